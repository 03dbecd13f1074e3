package ads;

import android.content.Context;

/**
 * Tells which ad flavor of the app runs. This build has only the ad-supported "basic" flavor, the
 * one in which ApplicationClass loads and shows app open ads.
 */
public final class AdManager {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public String getFlavor(Context context) {
            return "basic";
        }
    }
}
