/*
 * Fills the screen with a WebView made in code and loads the privacy policy address kept in the
 * string resources.
 */
package com.selrirex.jungledualframes;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the privacy policy page, opened from the policy link on PrivacyPolicy.
 */
public class WebViewPrivacy extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // Links stay inside this view instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        // The address is a string resource, so it can change without touching this code.
        webView.loadUrl(getString(R.string.privacy_policy_url));
    }
}
