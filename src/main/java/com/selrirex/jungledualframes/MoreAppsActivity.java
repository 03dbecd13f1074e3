/*
 * Cross-promotion screen with one image button that logs a Firebase Analytics event and opens the
 * promoted app's Google Play listing. It tries the Play Store app first and falls back to the web
 * page.
 */
package com.selrirex.jungledualframes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

public class MoreAppsActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView mountain_ad;

    private String APP_ONE = "com.selrirex.mountainsdualframes";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);

        mountain_ad = findViewById(R.id.mountain_ad);
        mountain_ad.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if(view == mountain_ad) {

            EventMenuCategoryCross("main_activity", "Mountain download");

            Intent mIntent = null;
            try{
                mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+APP_ONE));
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent);
            }catch (Exception ignored){
                ignored.printStackTrace();
                try{
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+APP_ONE)));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Logs a "cross_promo" event whose "selection_option" parameter is the label passed by
     * onClick.
     */
    private void EventMenuCategoryCross(String FirebaseStr, String catogery) {
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString("selection_option",catogery);
        mFirebaseAnalytics.logEvent("cross_promo", bundle);


        HashMap<String, Object> Logparams = new HashMap<>();
        Logparams.put("selection_option", catogery);
    }
}
