/*
 * Gives subclass screens two helpers. One logs a Firebase Analytics event that carries a single
 * string parameter, and the other requests a banner ad for an AdView. Both look their views up in
 * the current content view, so they only find them after setContentView.
 */
package base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selrirex.jungledualframes.R;

/**
 * Base of the other version's screens: analytics events and the banner at the bottom of a screen.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Logs an analytics event named after the screen or button, with the action as its
     * "status" parameter.
     */
    public void logEvent(String name, String status) {
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        FirebaseAnalytics.getInstance(this).logEvent(name, bundle);
    }

    /** The layout's banner container, R.id.banner_ad. */
    public View getBannerLayout() {
        return findViewById(R.id.banner_ad);
    }

    /** Requests a banner for the layout's AdView, R.id.adView, if it has one. */
    public void loadBannerAd() {
        AdView adView = findViewById(R.id.adView);
        // A layout without that id gives null and is skipped, so screens with no banner can call
        // this too.
        if (adView != null) adView.loadAd(new AdRequest.Builder().build());
    }
}
