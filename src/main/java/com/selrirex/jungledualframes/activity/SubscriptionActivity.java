/*
 * Fills the plan line by formatting subscription_plan with the flavor AdManager reports, and sends
 * both the close button and back to Home while finishing itself.
 */
package com.selrirex.jungledualframes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selrirex.jungledualframes.R;

import ads.AdManager;

/**
 * The premium offer, opened from Splash and Home's drawer. No billing library is in this app, so
 * nothing can be bought and the plan stays the build's one flavor, "basic"; close goes back to Home.
 */
public class SubscriptionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_subscription);
        ((TextView) findViewById(R.id.subscriptionPlan)).setText(
                getString(R.string.subscription_plan, AdManager.Companion.getFlavor(this)));
        findViewById(R.id.subscriptionClose).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Close takes the same path as back.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP finishes the screens above an existing HomeActivity instead of stacking
        // another one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
