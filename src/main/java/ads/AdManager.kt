/*
 * Answers every flavor, app, ad, mode and plan question with one fixed string, so a caller
 * comparing against any other value takes its non-matching branch. The base host comes from a
 * string resource. storeUrl writes into ApplicationClass.prefs, and applyUnlockMode does nothing.
 */
package ads

import android.content.Context
import com.selrirex.jungledualframes.ApplicationClass
import com.selrirex.jungledualframes.R

/**
 * Tells which ad flavor of the app runs. This build has only the ad-supported "basic" flavor, the
 * one in which ApplicationClass loads and shows app open ads, so every plan, ad and app type the
 * screens ask for is "basic".
 */
class AdManager {
    companion object {
        @JvmStatic fun getFlavor(context: Context): String = "basic"
        /**
         * These five all delegate to getFlavor, so changing its result changes all of them
         * together.
         */
        @JvmStatic fun getAppType(context: Context): String = getFlavor(context)
        @JvmStatic fun getAdType(context: Context): String = getFlavor(context)
        @JvmStatic fun getAdMode(context: Context): String = getFlavor(context)
        @JvmStatic fun getPlanType(context: Context): String = getFlavor(context)
        @JvmStatic fun getUserPlan(context: Context): String = getFlavor(context)

        /** Host (and port) of the content server that serves the overlay and texture lists. */
        @JvmStatic fun getBaseHost(context: Context): String = context.getString(R.string.base_host)

        /** Keeps the link that remote config names. */
        @JvmStatic fun storeUrl(context: Context, url: String) { ApplicationClass.prefs.url = url }

        /** The "unlock_app" flavor is not part of this build: there is nothing to unlock. */
        @JvmStatic fun applyUnlockMode(context: Context) {}
    }
}
