// Stand-in for Google's User Messaging Platform consent form, written for this app: none is ever
// loaded (UserMessagingPlatform.loadConsentForm fails).
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener onDismissed);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
