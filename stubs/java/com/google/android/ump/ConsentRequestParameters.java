// Stand-in for Google's User Messaging Platform request parameters, written for this app.
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {}

    public static class Builder {
        /**
         * Both setters discard their value, so build returns an empty object.
         */
        public Builder setAdMobAppId(String appId) { return this; }
        public Builder setTagForUnderAgeOfConsent(boolean underAge) { return this; }
        public ConsentRequestParameters build() { return new ConsentRequestParameters(); }
    }
}
