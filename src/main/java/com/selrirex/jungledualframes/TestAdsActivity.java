/*
 * Sets activity_test_ads as its content on creation and has no other behavior; its one field is
 * typed as AppLovin's mediation banner view, MaxAdView.
 */
package com.selrirex.jungledualframes;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.ads.MaxAdView;

public class TestAdsActivity extends AppCompatActivity {
    private MaxAdView adViewBanner;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_ads);

    }

}
