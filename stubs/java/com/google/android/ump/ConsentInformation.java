// Stand-in for Google's User Messaging Platform consent information, written for this app: consent
// is never required here and no consent form exists, so an update succeeds at once.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
    /** ConsentStatus NOT_REQUIRED. */
    private static final int NOT_REQUIRED = 1;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        // params are ignored and onFailure is never called; the SDK's update makes a network
        // request and can fail.
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() { return NOT_REQUIRED; }

    public boolean isConsentFormAvailable() { return false; }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
