/*
 * Consent screen where the user either agrees, which stores the choice and moves to the splash
 * screen, or declines, which stores it and closes. Shared flags gate the decline button. It is
 * enabled only once the policy text has been scrolled to its end, or needs no scrolling, and the
 * policy page has been opened. Each choice is reported to Firebase Analytics and Flurry through
 * logScreenEvent.
 */
package com.selrirex.jungledualframes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class PrivacyPolicy extends AppCompatActivity implements View.OnClickListener {
    /**
     * Editor on the first_time preferences, created in onCreate before any click can use it.
     */
    public SharedPreferences.Editor editor;
    public TextView privacyPolicyView, agreeButton, dontAgreeButton;
    public ScrollView scrollView;
    /**
     * True until the end of the text is first reached; after that, scrolling back up no longer
     * clears hasReadPolicy.
     */
    public boolean awaitingScrollToEnd = true;
    public boolean hasReadPolicy = false;
    public boolean hasOpenedPolicyLink = false;

    /**
     * A screenOrEvent of 1 logs a screen event carrying only the name; any other value logs a
     * section event that also carries the gdpr choice. Each Flurry event is started as timed and
     * ended at once.
     */
    public final void logScreenEvent(String screenName, String gdpr, int screenOrEvent) {

        if (screenOrEvent == 1) {
            // Get the FirebaseAnalytics instance.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString("screen_name", screenName);
            mFirebaseAnalytics.logEvent("screen", bundle);

            // Log the event with the second analytics service.
            Map<String, String> properties = new HashMap<>();
            properties.put("screen_name", screenName);
            FlurryAgent.logEvent("screen", properties, true);
            FlurryAgent.endTimedEvent("screen");
        } else {
            // Get the FirebaseAnalytics instance.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString("screen_name", screenName);
            bundle.putString("gdpr", gdpr);
            mFirebaseAnalytics.logEvent("section", bundle);

            // Log the event with the second analytics service.
            Map<String, String> properties = new HashMap<>();
            properties.put("screen_name", screenName);
            properties.put("gdpr", gdpr);
            FlurryAgent.logEvent("section", properties, true);
            FlurryAgent.endTimedEvent("section");
        }
    }

    public void updateDontAgreeButton() {
        // Both flags are required, and no branch disables the button again.
        if (hasReadPolicy && hasOpenedPolicyLink) {
            dontAgreeButton.setEnabled(true);
            dontAgreeButton.setAlpha(1.0f);
        }
    }

    public final boolean isLinearContentScrollable(ScrollView scrollView) {
        LinearLayout linearLayout = findViewById(R.id.linear);
        int contentHeight = linearLayout.getHeight();
        return scrollView.getHeight() < contentHeight + scrollView.getPaddingTop() + scrollView.getPaddingBottom();
    }

    public final boolean isChildScrollable(ScrollView scrollView) {
        View child = scrollView.getChildAt(0);
        if (child != null) {
            int contentHeight = child.getHeight();
            // Example: an 800 px view with 16 px top and bottom padding around 1000 px of content
            // gives 800 < 1032, so it scrolls.
            return scrollView.getHeight() < contentHeight + scrollView.getPaddingTop() + scrollView.getPaddingBottom();
        }
        // An empty scroll view has nothing to scroll.
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.agree:
                editor.putBoolean("firstTime", false);
                // commit writes synchronously, so the flag is stored before the splash screen
                // starts.
                editor.commit();
                logScreenEvent("privay_policy", "agree", 2);
                Intent intent = new Intent(PrivacyPolicy.this, SplashActivity.class);
                // Finishing first removes this screen from the back stack, so Back from the splash
                // screen does not return here.
                finish();
                startActivity(intent);
                break;
            case R.id.dont_agree:
                // Declining leaves firstTime true and only closes this screen.
                editor.putBoolean("firstTime", true);
                editor.commit();
                logScreenEvent("privay_policy", "dont_agree", 2);
                finish();
                break;
            case R.id.privay_policy:
                // A policy that needs no scrolling counts as read
                if (!isChildScrollable(scrollView)) {
                    hasReadPolicy = true;
                }
                hasOpenedPolicyLink = true;

                // Open the privacy policy page
                try {
                    // Refreshing the button before leaving lets it show as enabled on return when
                    // the text was also read.
                    updateDontAgreeButton();
                    startActivity(new Intent(PrivacyPolicy.this, WebViewPrivacy.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        SharedPreferences sharedPreferences = getSharedPreferences("first_time", MODE_PRIVATE);
        sharedPreferences.getBoolean("firstTime", true);
        editor = sharedPreferences.edit();
        privacyPolicyView = findViewById(R.id.privay_policy);
        privacyPolicyView.setOnClickListener(this);
        dontAgreeButton = findViewById(R.id.dont_agree);
        dontAgreeButton.setOnClickListener(this);
        agreeButton = findViewById(R.id.agree);
        agreeButton.setOnClickListener(this);

        scrollView = findViewById(R.id.scroll_view);

        if (!isLinearContentScrollable(scrollView)) {
            hasReadPolicy = false;
        }

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollView != null) {
                    // The end counts as reached when the child's bottom edge lies within the
                    // visible area, e.g. bottom 2000, height 800 and scrollY 1200 give 2000 <=
                    // 2000.
                    if (scrollView.getChildAt(0).getBottom() <= (scrollView.getHeight() + scrollView.getScrollY())) {
                        awaitingScrollToEnd = false;
                        // User has scrolled down to the end
                        hasReadPolicy = true;
                        updateDontAgreeButton();
                    } else if (awaitingScrollToEnd) {
                        // Until the end is first reached, any scroll that stops short of it resets
                        // the read flag.
                        hasReadPolicy = false;
                    }
                }
            }
        });

    }
}
