/*
 * Shows the launch screen while remote config and the AppLovin SDK start, then hands off to
 * MainActivity after 2.5 seconds. When the application object is an ApplicationClass, the hand-off
 * waits for its showAdIfAllowed callback, so an app open ad may appear first; otherwise
 * MainActivity starts at once. startMainActivity finishes the splash so it is not left in the back
 * stack.
 */
package com.selrirex.jungledualframes;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class SplashActivity extends AppCompatActivity {

    private Boolean firstTime = true;
    public static long StartTime_Main;
    TextView textView;
    SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // A minimum fetch interval of 5 seconds means almost every launch fetches fresh
            // values.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(5)
                    .build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(@NonNull Task<Boolean> task) {
                            // Only a successful fetch is logged; a failure keeps the values that
                            // were already active.
                            if (task.isSuccessful()) {
                                boolean updated = task.getResult();
                                Log.d("bhdbhdd", ""+mFirebaseRemoteConfig.getString("cherry_server_ip"));
                            }
                        }
                    });

            // The mediation provider is set before initializeSdk is called.
            AppLovinSdk.getInstance(getApplicationContext()).setMediationProvider("max");
            AppLovinSdk.initializeSdk(getApplicationContext(), new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                }
            });
        } catch (IllegalArgumentException e) {
        }

        try {
            try {
                // Handler() binds to the main thread's looper here, so the delayed code runs on
                // the UI thread after 2500 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // If the application is not an ApplicationClass, start the MainActivity
                        // without showing the app open ad.
                        Application application = getApplication();
                        if (!(application instanceof ApplicationClass)) {
                            startMainActivity();
                            return;
                        }

                        // Show the app open ad.
                        ((ApplicationClass) application)
                                .showAdIfAllowed(
                                        SplashActivity.this,
                                        new ApplicationClass.OnShowAdCompleteListener() {
                                            @Override
                                            public void onComplete() {
                                                // MainActivity starts only once the ad flow reports
                                                // completion; the splash then finishes.
                                                startMainActivity();
                                            }
                                        });
                    }
                }, 2500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IllegalArgumentException exception) {

        }

    }

    /**
     * The splash finishes right after starting MainActivity, so pressing back from MainActivity
     * does not return here.
     */
    public void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

}
