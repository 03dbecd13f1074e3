/*
 * Runs the home screen: each feature button stores the chosen effect in the effectType field and
 * as a string in ApplicationClass.prefs, then proceedWithEffect opens the gallery, the collage
 * picker or the saved-images list. Images come back through onActivityResult. Crop-based effects
 * first go to CropPhotoActivity, and its result returns here to be decoded and handed to an editor
 * through a static setter plus SharedBitmapHolder. The shared state includes effectType, which
 * must survive the round trips between activities, and the static contentWidth/contentHeight,
 * which are set in onCreate before any decode. On the side, the screen loads a native ad, runs the
 * consent update and form chain, and fetches overlay and texture link lists into prefs with
 * Volley.
 */
package com.selrirex.jungledualframes.activity

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider
import androidx.drawerlayout.widget.DrawerLayout
import com.selrirex.jungledualframes.ApplicationClass
import com.selrirex.jungledualframes.R
import com.selrirex.jungledualframes.motion_tool.NewMultiMotionActivity
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.navigation.NavigationView
import cache.SharedBitmapHolder
import views.ViewIds
import base.BaseActivity
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import utils.CrashHandler
import utils.IntentKeys
import utils.UriUtils
import utils.NetworkUtils
import ads.AdManager
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import java.io.File
import java.io.IOException

class HomeActivity : BaseActivity() {
    /**
     * Feature the user last picked. It stays in the field while other activities run, so
     * onActivityResult and openSelectedEffect can branch on it; the camera button never changes
     * it.
     */
    enum class EffectType {
        COLLAGE, PIX_LAB_EFFECT, B_W_EFFECT, BLUR_EFFECT, NEON_EFFECT,
        WINGS_EFFECT, FRAME_EFFECT, DRIP_EFFECT, MY_PHOTOS, MOTION_EFFECT
    }

    /**
     * Source image for the next editor. It is set from a captured file, a picker URI or the
     * cropped-image extra, and openSelectedEffect reads it.
     */
    private var imageUri: Uri? = null
    /**
     * Filesystem path that matches imageUri. Every result branch that fills it checks it with
     * UriUtils.isValidPath before going on.
     */
    private var currentPath: String? = null
    private var cameraPath: String? = null
    private var nativeAd: NativeAd? = null
    lateinit var dialog_progress: Dialog
    lateinit var exit_dialog: Dialog
    private lateinit var consentInformation: ConsentInformation
    private lateinit var consentForm: ConsentForm
    var effectType = EffectType.PIX_LAB_EFFECT
    /**
     * Scratch parse state shared by parseOverlays and parseTextures. loadOverlays and loadTextures
     * reset it to null before each request.
     */
    private var overlaysArray: JSONArray? = null
    private var currentOverlay: JSONObject? = null
    /**
     * Both endpoint fields are built in onCreate from the AdManager host before any fetch can
     * start.
     */
    private var overlaysUrl: String = ""
    private var texturesUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_screen)
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(this))

        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        // Drawing area used when decoding images for editors. If dpToPx turns 4 dp into 11 px on a
        // 1080 px wide screen, contentWidth is 1080 - 11 = 1069.
        contentWidth = outMetrics.widthPixels - IntentKeys.dpToPx(this, 4)
        // The height subtracts a larger 109 dp margin, so decoded bitmaps fit the space left over
        // for the editor canvas.
        contentHeight = outMetrics.heightPixels - IntentKeys.dpToPx(this, 109)

        // The holder is prepared and then emptied here. Each effect branch repeats this pair
        // before it stores a new bitmap, so a stale image is never handed to an editor.
        SharedBitmapHolder.prepare(this, null)
        SharedBitmapHolder.clear(this, null)

        // The initialization callback goes to onAdSdkInitialized, whose body is empty, so nothing
        // waits on it.
        MobileAds.initialize(this) { onAdSdkInitialized(it) }

        // Only the "basic" ad mode loads the native ad. Every other mode just writes a 1200 ms
        // adDelay preference.
        if (AdManager.getAdMode(applicationContext) == "basic") {
            loadNativeAd()
        } else {
            ApplicationClass.prefs.adDelay = 1200L
        }

        logEvent("home_screen", "initialized")

        // Story selection, the counters and the pending-item fields are reset every time the home
        // screen is created, so values from an earlier flow are not carried into a new one.
        val prefs = ApplicationClass.prefs
        prefs.storyId = ""
        prefs.counterE = 0
        prefs.counterF = 0
        prefs.counterG = 0
        prefs.counterD = 0
        prefs.pendingUri = ""
        prefs.pendingName = ""
        prefs.pendingTitle = ""
        prefs.pendingTag = ""

        // Progress dialog with a transparent window that the user cannot cancel.
        dialog_progress = Dialog(this)
        dialog_progress.setContentView(R.layout.progress_dialog)
        dialog_progress.setCancelable(false)
        dialog_progress.window!!.setBackgroundDrawable(
            resources.getDrawable(R.drawable.transparent)
        )

        // Consent setup for UMP
        val params = ConsentRequestParameters.Builder()
            .setAdMobAppId("ca-app-pub-0000000000000000~0000000000")
            .setTagForUnderAgeOfConsent(false)
            .build()
        // The update runs asynchronously. On success, onConsentUpdated may load the form; on
        // error, onConsentUpdateError does nothing.
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        consentInformation.requestConsentInfoUpdate(
            this, params,
            { onConsentUpdated() },
            { onConsentUpdateError(it) }
        )

        overlaysUrl = "https://${AdManager.getBaseHost(applicationContext)}/example-web-pannel/api/overlays.php"
        texturesUrl = "https://${AdManager.getBaseHost(applicationContext)}/example-web-pannel/api/textures.php"
        // At most one request starts here. Empty overlays trigger loadOverlays, which chains
        // loadTextures after it parses. Otherwise empty textures trigger loadTextures alone. If
        // both lists are filled, no request is made, and any exception is swallowed.
        try {
            if (prefs.overlayLinks.isEmpty()) loadOverlays() else if (prefs.textureLinks.isEmpty()) loadTextures()
        } catch (e: Exception) {}

        // A transparent scrim keeps the content behind the open drawer from being dimmed.
        findViewById<DrawerLayout>(ViewIds.drawerLayout).setScrimColor(Color.TRANSPARENT)
        findViewById<DrawerLayout>(ViewIds.drawerLayout).addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            // Shrinks and slides the content in step with the drawer. The title is hidden on any
            // movement, and nothing in this listener shows it again.
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                findViewById<TextView>(ViewIds.textTitle).visibility = View.INVISIBLE
                // With minScale at 1f, scaleDiff is always 0 and scale stays 1. At slideOffset 0.5
                // with a 300 px drawer, xOffset is 300 * 0.5 - width * 0 / 2 = 150 px.
                val scaleDiff = (1 - minScale) * slideOffset
                val scale = 1 - scaleDiff
                findViewById<LinearLayout>(ViewIds.contentLayout).scaleX = scale
                findViewById<LinearLayout>(ViewIds.contentLayout).scaleY = scale
                val xOffset = drawerView.width * slideOffset - findViewById<LinearLayout>(ViewIds.contentLayout).width * scaleDiff / 2
                findViewById<LinearLayout>(ViewIds.contentLayout).translationX = xOffset
            }
            override fun onDrawerOpened(drawerView: View) {
                findViewById<TextView>(ViewIds.textTitle).visibility = View.INVISIBLE
            }
        })

        findViewById<AppCompatImageView>(ViewIds.menuButton).setOnClickListener { onMenuClick(it) }
        findViewById<TextView>(ViewIds.rateButton).setOnClickListener { onRateClick(it) }
        findViewById<TextView>(ViewIds.shareButton).setOnClickListener { onShareClick(it) }

        // The subscribe entry is visible only when the subsVariant preference equals
        // "subs_variant".
        if (ApplicationClass.prefs.subsVariant == "subs_variant")
            findViewById<TextView>(ViewIds.subscribeButton).visibility = View.VISIBLE
        else
            findViewById<TextView>(ViewIds.subscribeButton).visibility = View.GONE

        findViewById<TextView>(ViewIds.subscribeButton).setOnClickListener { onSubscribeClick(it) }

        // Hide subscribe button in unlock mode
        if (AdManager.getAdMode(applicationContext) == "unlock_app") {
            // This runs after the variant check, so unlock mode hides the button even when the
            // variant would have shown it.
            findViewById<TextView>(ViewIds.subscribeButton).visibility = View.GONE
        }

        findViewById<TextView>(ViewIds.blogButton).setOnClickListener { onBlogClick(it) }

        if (AdManager.getAdMode(applicationContext) == "unlock_app") {
            AdManager.applyUnlockMode(applicationContext)
        }

        // Each story row writes its own id ("1" to "7") to prefs before it opens the player.
        findViewById<LinearLayout>(ViewIds.story1).setOnClickListener { onStory1Click(it) }
        findViewById<LinearLayout>(ViewIds.story2).setOnClickListener { onStory2Click(it) }
        findViewById<LinearLayout>(ViewIds.story3).setOnClickListener { onStory3Click(it) }
        findViewById<LinearLayout>(ViewIds.story4).setOnClickListener { onStory4Click(it) }
        findViewById<LinearLayout>(ViewIds.story5).setOnClickListener { onStory5Click(it) }
        findViewById<LinearLayout>(ViewIds.story6).setOnClickListener { onStory6Click(it) }
        findViewById<LinearLayout>(ViewIds.story7).setOnClickListener { onStory7Click(it) }
        findViewById<LinearLayout>(ViewIds.collageButton).setOnClickListener { onCollageClick(it) }
        // The effect buttons below follow one pattern. They set isFromStory to "no", write the
        // effect name to prefs in the same spelling as the enum constant, update effectType and
        // log the click. Then they continue only when NetworkUtils reports a connection, and
        // otherwise show a toast.
        findViewById<AppCompatImageView>(ViewIds.pixLabButton).setOnClickListener {
            ApplicationClass.prefs.isFromStory = "no"
            ApplicationClass.prefs.effectType = "PIX_LAB_EFFECT"
            effectType = EffectType.PIX_LAB_EFFECT
            logEvent("home_pixlab_btn", "clicked")
            if (NetworkUtils.isOnline(this@HomeActivity)) {
                proceedWithEffect()
            } else {
                Toast.makeText(applicationContext, "No Internet Found", Toast.LENGTH_LONG).show()
            }
        }
        findViewById<ImageView>(ViewIds.bwButton).setOnClickListener {
            ApplicationClass.prefs.isFromStory = "no"
            ApplicationClass.prefs.effectType = "B_W_EFFECT"
            effectType = EffectType.B_W_EFFECT
            logEvent("home_blackwhite_btn", "clicked")
            if (NetworkUtils.isOnline(this@HomeActivity)) {
                proceedWithEffect()
            } else {
                Toast.makeText(applicationContext, "No Internet Found", Toast.LENGTH_LONG).show()
            }
        }
        findViewById<ImageView>(ViewIds.blurButton).setOnClickListener {
            ApplicationClass.prefs.isFromStory = "no"
            ApplicationClass.prefs.effectType = "BLUR_EFFECT"
            effectType = EffectType.BLUR_EFFECT
            logEvent("home_blur_btn", "clicked")
            if (NetworkUtils.isOnline(this@HomeActivity)) {
                proceedWithEffect()
            } else {
                Toast.makeText(applicationContext, "No Internet Found", Toast.LENGTH_LONG).show()
            }
        }
        findViewById<ImageView>(ViewIds.neonButton).setOnClickListener {
            ApplicationClass.prefs.isFromStory = "no"
            ApplicationClass.prefs.effectType = "NEON_EFFECT"
            effectType = EffectType.NEON_EFFECT
            logEvent("home_neon_btn", "clicked")
            if (NetworkUtils.isOnline(this@HomeActivity)) {
                proceedWithEffect()
            } else {
                Toast.makeText(applicationContext, "No Internet Found", Toast.LENGTH_LONG).show()
            }
        }
        findViewById<ImageView>(ViewIds.wingsButton).setOnClickListener {
            ApplicationClass.prefs.isFromStory = "no"
            ApplicationClass.prefs.effectType = "WINGS_EFFECT"
            effectType = EffectType.WINGS_EFFECT
            logEvent("home_wings_btn", "clicked")
            if (NetworkUtils.isOnline(this@HomeActivity)) {
                proceedWithEffect()
            } else {
                Toast.makeText(applicationContext, "No Internet Found", Toast.LENGTH_LONG).show()
            }
        }
        findViewById<ImageView>(ViewIds.framesButton).setOnClickListener {
            ApplicationClass.prefs.isFromStory = "no"
            ApplicationClass.prefs.effectType = "FRAME_EFFECT"
            effectType = EffectType.FRAME_EFFECT
            logEvent("home_frames_btn", "clicked")
            if (NetworkUtils.isOnline(this@HomeActivity)) {
                proceedWithEffect()
            } else {
                Toast.makeText(applicationContext, "No Internet Found", Toast.LENGTH_LONG).show()
            }
        }
        findViewById<ImageView>(ViewIds.dripButton).setOnClickListener {
            ApplicationClass.prefs.isFromStory = "no"
            ApplicationClass.prefs.effectType = "DRIP_EFFECT"
            effectType = EffectType.DRIP_EFFECT
            logEvent("home_drip_btn", "clicked")
            if (NetworkUtils.isOnline(this@HomeActivity)) {
                proceedWithEffect()
            } else {
                Toast.makeText(applicationContext, "No Internet Found", Toast.LENGTH_LONG).show()
            }
        }
        // The saved-photos button skips the connectivity check and does not write the effectType
        // preference. It only switches the local field to MY_PHOTOS.
        findViewById<LinearLayout>(ViewIds.savedButton).setOnClickListener {
            ApplicationClass.prefs.isFromStory = "no"
            effectType = EffectType.MY_PHOTOS
            logEvent("home_saved_btn", "clicked")
            proceedWithEffect()
        }
        findViewById<ImageView>(ViewIds.motionButton).setOnClickListener {
            ApplicationClass.prefs.isFromStory = "no"
            ApplicationClass.prefs.effectType = "MOTION_EFFECT"
            effectType = EffectType.MOTION_EFFECT
            logEvent("home_motion_btn", "clicked")
            if (NetworkUtils.isOnline(this@HomeActivity)) {
                proceedWithEffect()
            } else {
                Toast.makeText(applicationContext, "No Internet Found", Toast.LENGTH_LONG).show()
            }
        }
        findViewById<AppCompatImageView>(ViewIds.cameraButton).setOnClickListener { onCameraClick(it) }
    }

    /**
     * storyId and sourceTag are cleared on every return to this screen. openStoryPlayer reads
     * storyId right after a story click, so the id only needs to last until the player is
     * launched.
     */
    override fun onResume() {
        super.onResume()
        ApplicationClass.prefs.storyId = ""
        ApplicationClass.prefs.sourceTag = ""
    }

    /**
     * The ad is released before the activity is torn down. This covers both a loaded ad and no ad,
     * because of the safe call.
     */
    override fun onDestroy() {
        nativeAd?.destroy()
        super.onDestroy()
    }

    /**
     * Requests one native ad and places it in the fl_adplaceholder frame. Load failures are
     * ignored, so the placeholder keeps whatever it had, and ad clicks are logged as analytics
     * events.
     */
    private fun loadNativeAd() {
        val builder = AdLoader.Builder(this, getString(R.string.admob_native_id))
        builder.forNativeAd { nativeAd ->
            val activityDestroyed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) isDestroyed else false
            // An ad that arrives after the activity is destroyed, finishing or recreating is
            // released at once and never shown. Before API 17, isDestroyed is unavailable and is
            // treated as false.
            if (activityDestroyed || isFinishing || isChangingConfigurations) {
                nativeAd.destroy()
                return@forNativeAd
            }
            // Any ad already shown is destroyed before the new one replaces it, so only one
            // NativeAd is held at a time.
            if (this@HomeActivity.nativeAd != null) this@HomeActivity.nativeAd!!.destroy()
            this@HomeActivity.nativeAd = nativeAd
            val frameLayout = findViewById<FrameLayout>(R.id.fl_adplaceholder)
            val adView = layoutInflater.inflate(R.layout.ad_unified, null) as NativeAdView
            bindNativeAd(nativeAd, adView)
            frameLayout.removeAllViews()
            frameLayout.addView(adView)
        }
        builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {}
            override fun onAdClicked() {
                super.onAdClicked()
                Log.d("native_ad_clckd", "native")
                logEvent("ads_click", "clicked")
            }
        }).build().loadAd(AdRequest.Builder().build())
    }

    /**
     * Registers the asset views on the NativeAdView and then fills them from the ad. The
     * registration has to happen before setNativeAd, which is called last.
     */
    private fun bindNativeAd(nativeAd: NativeAd, adView: NativeAdView) {
        adView.mediaView = adView.findViewById(R.id.ad_media) as MediaView
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)

        adView.headlineView.let { (it as TextView).setText(nativeAd.headline) }
        adView.mediaView!!.setMediaContent(nativeAd.mediaContent)

        // A missing body or call to action becomes INVISIBLE and keeps its layout space. A missing
        // icon below becomes GONE and collapses its space.
        if (nativeAd.body == null) {
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }
        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }
        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon!!.drawable)
            adView.iconView.visibility = View.VISIBLE
        }
        adView.setNativeAd(nativeAd)

        // The lifecycle callback is attached only when the media content reports video. The
        // not-null assertion assumes mediaContent is present.
        val vc = nativeAd.mediaContent!!.getVideoController()
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(VideoEndCallback())
        }
    }

    /**
     * Opens or closes the navigation drawer depending on its current state. The drawer click
     * handlers call it first, so the drawer closes before they act.
     */
    fun toggleDrawer() {
        if (findViewById<DrawerLayout>(ViewIds.drawerLayout).isDrawerOpen(findViewById<NavigationView>(ViewIds.navigationView)))
            findViewById<DrawerLayout>(ViewIds.drawerLayout).closeDrawer(findViewById<NavigationView>(ViewIds.navigationView))
        else
            findViewById<DrawerLayout>(ViewIds.drawerLayout).openDrawer(findViewById<NavigationView>(ViewIds.navigationView))
    }

    private fun onMenuClick(view: View){ toggleDrawer() }
    private fun onRateClick(view: View){ toggleDrawer(); rateApp() }
    private fun onShareClick(view: View){ toggleDrawer(); shareApp() }
    /**
     * Opens the subscription screen with is_from_check set to "drawer" to mark where it was opened
     * from.
     */
    private fun onSubscribeClick(view: View){
        toggleDrawer()
        val i = Intent(this, SubscriptionActivity::class.java)
        i.putExtra("is_from_check", "drawer")
        startActivity(i)
    }
    /**
     * Any failure to open the blog link is swallowed, for example when no app can handle the view
     * intent.
     */
    private fun onBlogClick(view: View){
        toggleDrawer()
        try { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://studio-blog.example"))) } catch (e: Exception) {}
    }

    /**
     * Loads the consent form asynchronously. Loaded forms go to onConsentFormLoaded, and load
     * errors are ignored.
     */
    fun loadConsentForm() {
        UserMessagingPlatform.loadConsentForm(this,
            { onConsentFormLoaded(it) },
            { onConsentFormError(it) })
    }

    private fun onConsentFormLoaded(form: ConsentForm) {
        // The form is kept in consentForm but shown only for status 2. For any other status it is
        // loaded and left unused.
        consentForm = form
        // Status 2: consent is required
        if (consentInformation.consentStatus == 2)
            form.show(this) { onConsentFormDismissed(it) }
    }

    /**
     * Consent and SDK errors reach these empty handlers, so nothing is retried or reported when
     * they fail.
     */
    private fun onConsentFormError(formError: FormError?) {}

    private fun onConsentFormDismissed(formError: FormError?) {
        // After the form is dismissed, it is loaded again. If the status is still 2,
        // onConsentFormLoaded shows it once more, and this repeats until the status changes.
        consentInformation.consentStatus
        loadConsentForm()
    }

    /**
     * Success callback of requestConsentInfoUpdate from onCreate.
     */
    private fun onConsentUpdated() {
        // The form is requested only when consentInformation.isConsentFormAvailable is true.
        if (consentInformation.isConsentFormAvailable) loadConsentForm()
    }

    private fun onConsentUpdateError(formError: FormError?) {}

    private fun onAdSdkInitialized(result: InitializationStatus) {}

    /**
     * Collage is the only effect button that sets isFromStory to "yes". It still needs a
     * connection before the multi-image picker opens.
     */
    private fun onCollageClick(view: View){
        val prefs = ApplicationClass.prefs
        prefs.isFromStory = "yes"
        prefs.effectType = "COLLAGE"
        effectType = EffectType.COLLAGE
        logEvent("home_collage_btn", "clicked")
        if (NetworkUtils.isOnline(this)) {
            proceedWithEffect()
        } else {
            Toast.makeText(applicationContext, "No Internet Found", Toast.LENGTH_LONG).show()
        }
    }
    /**
     * Records the camera choice in prefs and logs it, but leaves effectType unchanged and only
     * shows a toast.
     */
    private fun onCameraClick(view: View){
        ApplicationClass.prefs.isFromStory = "no"
        ApplicationClass.prefs.effectType = "CAMERA_FEATURE"
        logEvent("home_camera_btn", "clicked")
        Toast.makeText(applicationContext, "Coming Soon.", Toast.LENGTH_LONG).show()
    }

    private fun onStory1Click(view: View){
        val prefs = ApplicationClass.prefs
        prefs.storyId = "1"
        prefs.isFromStory = "yes"
        logEvent("story_1_clckd", "clicked")
        openStoryPlayerAsync()
    }

    private fun onStory2Click(view: View){
        val prefs = ApplicationClass.prefs
        prefs.storyId = "2"
        prefs.isFromStory = "yes"
        logEvent("story_2_clckd", "clicked")
        openStoryPlayerAsync()
    }

    private fun onStory3Click(view: View){
        val prefs = ApplicationClass.prefs
        prefs.storyId = "3"
        prefs.isFromStory = "yes"
        logEvent("story_3_clckd", "clicked")
        openStoryPlayerAsync()
    }

    private fun onStory4Click(view: View){
        val prefs = ApplicationClass.prefs
        prefs.storyId = "4"
        prefs.isFromStory = "yes"
        logEvent("story_4_clckd", "clicked")
        openStoryPlayerAsync()
    }

    private fun onStory5Click(view: View){
        val prefs = ApplicationClass.prefs
        prefs.storyId = "5"
        prefs.isFromStory = "yes"
        logEvent("story_5_clckd", "clicked")
        openStoryPlayerAsync()
    }

    private fun onStory6Click(view: View){
        val prefs = ApplicationClass.prefs
        prefs.storyId = "6"
        prefs.isFromStory = "yes"
        logEvent("story_6_clckd", "clicked")
        openStoryPlayerAsync()
    }

    private fun onStory7Click(view: View){
        val prefs = ApplicationClass.prefs
        prefs.storyId = "7"
        prefs.isFromStory = "yes"
        logEvent("story_7_clckd", "clicked")
        openStoryPlayerAsync()
    }

    /**
     * Posts the launch to the UI thread. When called from a click handler, which is already on
     * that thread, runOnUiThread runs it right away.
     */
    fun openStoryPlayerAsync() {
        this@HomeActivity.runOnUiThread { openStoryPlayer() }
    }

    /**
     * Chooses an intent from the storyId preference. Every id from "1" to "7" rewrites the same
     * value and opens StoryPlayerActivity. Any other value, such as the "" set in onResume, gives
     * null, and nothing starts.
     */
    private fun openStoryPlayer(){
        val prefs = ApplicationClass.prefs
        val intent = when {
            prefs.storyId == "1" -> { prefs.storyId = "1"; Intent(this, StoryPlayerActivity::class.java) }
            prefs.storyId == "2" -> { prefs.storyId = "2"; Intent(this, StoryPlayerActivity::class.java) }
            prefs.storyId == "3" -> { prefs.storyId = "3"; Intent(this, StoryPlayerActivity::class.java) }
            prefs.storyId == "4" -> { prefs.storyId = "4"; Intent(this, StoryPlayerActivity::class.java) }
            prefs.storyId == "5" -> { prefs.storyId = "5"; Intent(this, StoryPlayerActivity::class.java) }
            prefs.storyId == "6" -> { prefs.storyId = "6"; Intent(this, StoryPlayerActivity::class.java) }
            prefs.storyId == "7" -> { prefs.storyId = "7"; Intent(this, StoryPlayerActivity::class.java) }
            else -> null
        }
        if (intent != null) startActivity(intent)
    }

    /**
     * Three paths. A successful capture builds imageUri from the camera file. A result with a data
     * URI takes the picked image. A crop result with no data URI decodes the cropped image and
     * opens its editor directly. Only the first two reach openSelectedEffect at the end.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Capture path for request 2. It stops if the saved path is invalid or the file does not
        // exist.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE_CAPTURE) {
            currentPath = cameraPath
            if (!UriUtils.isValidPath(currentPath)) return
            val file = File(currentPath!!)
            if (!file.exists()) return
            imageUri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) Uri.fromFile(file)
            else FileProvider.getUriForFile(this, "com.selrirex.jungledualframes.provider", file)
        } else if (data != null && data.data != null) {
            // Request code 3 is the picker. Its URI is turned into a path with
            // IntentKeys.getPathFromUri, and resultCode is not checked on this branch.
            if (requestCode == 3) {
                imageUri = data.data
                if (imageUri == null) Toast.makeText(this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show()
                else currentPath = IntentKeys.getPathFromUri(this, imageUri!!)
            } else {
                // Any other request that returns a data URI reuses cameraPath as the source path.
                currentPath = cameraPath
            }
            // The effect opens only when the resolved path passes the check; otherwise the result
            // is dropped.
            if (!UriUtils.isValidPath(currentPath)) return
        } else {
            // Crop result for PIX_LAB. It is reached only when the crop intent carries no data URI
            // and the image comes as the croppedUri extra. The image is decoded to at most 1080 x
            // 1080 and handed to PicsEditorActivity, which opens only if decoding produced a
            // bitmap.
            if (resultCode == Activity.RESULT_OK && data != null && requestCode == REQUEST_CROP_MOTION_IMAGE && effectType == EffectType.PIX_LAB_EFFECT) {
                if (data.hasExtra("croppedUri")) {
                    // Show the cropped bitmap in PicsEditor
                    imageUri = data.getParcelableExtra<Uri>("croppedUri")
                    var bitmap: Bitmap? = null
                    // An IOException leaves bitmap null, so the editor is not launched.
                    try { bitmap = IntentKeys.decodeScaledBitmap(this@HomeActivity, imageUri, 1080f, 1080f); PicsEditorActivity.setSourceBitmap(bitmap) } catch (e: IOException) { e.printStackTrace() }
                    if (bitmap != null) {
                        val intent = Intent(this@HomeActivity, PicsEditorActivity::class.java)
                        intent.putExtra("FromMain", this.getString(R.string.txt_gallery))
                        startActivity(intent)
                        overridePendingTransition(R.anim.enter, R.anim.exit)
                    }
                }
                return
            } else if (resultCode == Activity.RESULT_OK && data != null && requestCode == REQUEST_CROP_MOTION_IMAGE && effectType == EffectType.DRIP_EFFECT) {
                // DRIP crop result. It decodes at the content size worked out in onCreate, hands
                // the bitmap to ActivityDrippering statically and also stores it in the holder
                // before launching.
                try {
                    imageUri = data.getParcelableExtra<Uri>("croppedUri")
                    SharedBitmapHolder.prepare(this@HomeActivity, null)
                    SharedBitmapHolder.clear(this@HomeActivity, null)
                    val bitmap = IntentKeys.decodeScaledBitmap(this@HomeActivity, imageUri, contentWidth.toFloat(), contentHeight.toFloat())
                    ActivityDrippering.setSourceBitmap(bitmap)
                    SharedBitmapHolder.store(this@HomeActivity, bitmap)
                    startActivity(Intent(this@HomeActivity, ActivityDrippering::class.java))
                } catch (e: IOException) { e.printStackTrace() }
                return
            } else if (resultCode == Activity.RESULT_OK && data != null && requestCode == REQUEST_CROP_MOTION_IMAGE && effectType == EffectType.MOTION_EFFECT) {
                // MOTION crop result. It follows the same steps as DRIP but targets
                // NewMultiMotionActivity.
                try {
                    imageUri = data.getParcelableExtra<Uri>("croppedUri")
                    SharedBitmapHolder.prepare(this@HomeActivity, null)
                    SharedBitmapHolder.clear(this@HomeActivity, null)
                    val bitmap = IntentKeys.decodeScaledBitmap(this@HomeActivity, imageUri, contentWidth.toFloat(), contentHeight.toFloat())
                    NewMultiMotionActivity.setSourceBitmap(bitmap)
                    SharedBitmapHolder.store(this@HomeActivity, bitmap)
                    startActivity(Intent(this@HomeActivity, NewMultiMotionActivity::class.java))
                } catch (e: IOException) { e.printStackTrace() }
                return
            } else return
        }
        // Reached only from the capture and picker paths, after imageUri and currentPath are set.
        openSelectedEffect()
    }

    /**
     * Sends the chosen image to its effect. PIX_LAB, DRIP and MOTION go through CropPhotoActivity
     * with request 4, and the crop result comes back to onActivityResult while effectType still
     * holds the choice. NEON, WINGS and FRAME decode right away. The other effect types do nothing
     * here.
     */
    fun openSelectedEffect() {
        when (effectType) {
            EffectType.PIX_LAB_EFFECT, EffectType.DRIP_EFFECT, EffectType.MOTION_EFFECT -> {
                val intent = Intent(this@HomeActivity, CropPhotoActivity::class.java)
                intent.putExtra("cropUri", imageUri.toString())
                startActivityForResult(intent, REQUEST_CROP_MOTION_IMAGE)
            }
            EffectType.NEON_EFFECT -> try {
                SharedBitmapHolder.prepare(this@HomeActivity, null)
                SharedBitmapHolder.clear(this@HomeActivity, null)
                // These direct branches pass the Int content size instead of the Float values used
                // by the crop paths. Any exception is only logged, and no editor opens.
                val bitmap2 = IntentKeys.decodeScaledBitmap(this@HomeActivity, imageUri, contentWidth, contentHeight)
                NewEffrNeoningActivity.setSourceBitmap(bitmap2)
                SharedBitmapHolder.store(this@HomeActivity, bitmap2)
                startActivity(Intent(this@HomeActivity, NewEffrNeoningActivity::class.java))
            } catch (e: Exception) { e.printStackTrace() }
            EffectType.WINGS_EFFECT -> try {
                SharedBitmapHolder.prepare(this@HomeActivity, null)
                SharedBitmapHolder.clear(this@HomeActivity, null)
                val bitmap2 = IntentKeys.decodeScaledBitmap(this@HomeActivity, imageUri, contentWidth, contentHeight)
                NewWingeringActivity.setSharedBitmap(bitmap2)
                SharedBitmapHolder.store(this@HomeActivity, bitmap2)
                startActivity(Intent(this@HomeActivity, NewWingeringActivity::class.java))
            } catch (e: Exception) { e.printStackTrace() }
            EffectType.FRAME_EFFECT -> try {
                SharedBitmapHolder.prepare(this@HomeActivity, null)
                SharedBitmapHolder.clear(this@HomeActivity, null)
                val bitmap2 = IntentKeys.decodeScaledBitmap(this@HomeActivity, imageUri, contentWidth, contentHeight)
                NewFramingActivity.setSourceBitmap(bitmap2)
                SharedBitmapHolder.store(this@HomeActivity, bitmap2)
                startActivity(Intent(this@HomeActivity, NewFramingActivity::class.java))
            } catch (e: Exception) { e.printStackTrace() }
            else -> {}
        }
    }

    /**
     * The gallery starts with plain startActivity and no request code.
     */
    fun openGallery() { startActivity(Intent(this@HomeActivity, GalleryActivity::class.java)) }

    /**
     * Every photo-editing effect first opens the gallery. MY_PHOTOS goes to the saved list, and
     * COLLAGE opens the multi-image picker tagged "iv_collage".
     */
    fun proceedWithEffect() {
        when (effectType) {
            EffectType.PIX_LAB_EFFECT, EffectType.B_W_EFFECT, EffectType.BLUR_EFFECT,
            EffectType.NEON_EFFECT, EffectType.WINGS_EFFECT, EffectType.FRAME_EFFECT,
            EffectType.DRIP_EFFECT, EffectType.MOTION_EFFECT -> openGallery()
            EffectType.MY_PHOTOS -> openSavedImages()
            EffectType.COLLAGE -> {
                val intent = Intent(applicationContext, MultipleImagePickerActivity::class.java)
                intent.putExtra("from_intent", "iv_collage")
                startActivity(intent)
            }
            else -> {}
        }
    }

    /**
     * The saved-images screen opens with the same enter/exit animation pair used for the editor.
     */
    protected fun openSavedImages() {
        startActivity(Intent(this@HomeActivity, SavedImagesActivity::class.java))
        overridePendingTransition(R.anim.enter, R.anim.exit)
    }

    /**
     * Shares a plain-text message with the app name and its store link. FLAG_ACTIVITY_NEW_DOCUMENT
     * makes the share chooser open as its own document in recents.
     */
    fun shareApp(){
        val sharingIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            val str = resources.getString(R.string.app_name) +
                    ":\n                    " + "https://play.google.com/store/apps/details?id=" + packageName
            // The text is "\n" + indent + name + ":\n" + indent + link + "\n" + indent. trimIndent
            // drops the first and last blank lines and the common 20-space indent, which leaves
            // "Name:\nlink".
            putExtra(Intent.EXTRA_TEXT,
                ("\n                    " + str + "\n                    ").trimIndent())
        }
        startActivity(sharingIntent)
    }

    fun rateApp(){
        // Tries the market: scheme first. If no app handles it, the resulting
        // ActivityNotFoundException falls back to the https store page.
        try { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + applicationContext.packageName))) }
        catch (e: ActivityNotFoundException) { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + applicationContext.packageName))) }
    }

    fun showExitDialog() {
        // A new dialog is built on every call and replaces the lateinit field, so the click
        // handlers always refer to the newest dialog.
        exit_dialog = Dialog(this)
        exit_dialog.setContentView(R.layout.exit_dialog_home)
        exit_dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        exit_dialog.setTitle(null)
        val btn_yes = exit_dialog.findViewById<Button>(R.id.btnyes)
        val btn_no = exit_dialog.findViewById<Button>(R.id.btnno)
        btn_yes.setOnClickListener { onExitYesClick(it) }
        btn_no.setOnClickListener { onExitNoClick(it) }
        // The dialog is shown through runOnUiThread, which also lets this method be called off the
        // main thread.
        runOnUiThread { displayExitDialog() }
    }

    /**
     * Yes does not finish the activity. It launches the launcher's home intent in a new task, so
     * this screen stays in the back stack, and security or remote exceptions are swallowed.
     */
    private fun onExitYesClick(view: View) {
        try {
            if (exit_dialog.isShowing) exit_dialog.dismiss()
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (e: SecurityException) {
        } catch (e: RemoteException) {}
    }

    private fun onExitNoClick(view: View) { exit_dialog.dismiss() }

    /**
     * Any showing instance is dismissed before show, so a repeated back press does not stack two
     * dialogs.
     */
    private fun displayExitDialog() {
        if (exit_dialog.isShowing) exit_dialog.dismiss()
        exit_dialog.show()
    }

    /**
     * Starts the overlay request. A new Volley queue is created for each call, and Volley delivers
     * the response to parseOverlays, or the failure to onOverlaysError, on the main thread.
     */
    private fun loadOverlays() {
        overlaysArray = null
        currentOverlay = null
        try {
            val stringRequest = StringRequest(Request.Method.GET, overlaysUrl, { response -> parseOverlays(response) }, { error -> onOverlaysError(error) })
            Volley.newRequestQueue(this).add(stringRequest)
        } catch (e: Exception) {}
    }

    /**
     * Appends each element's "frame_link" to prefs.overlayLinks without clearing it first. For
     * [{"frame_link":"a"},{"x":1}], "a" is added, the second getString throws, the method returns
     * and textures are not requested.
     */
    private fun parseOverlays(response: String) {
        try {
            overlaysArray = JSONArray(response)
            val size = overlaysArray!!.length()
            for (i in 0 until size) {
                currentOverlay = overlaysArray!!.getJSONObject(i)
                ApplicationClass.prefs.overlayLinks.add(currentOverlay!!.getString("frame_link"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            return
        }
        // The texture fetch is chained only after overlays parse, and only when no texture links
        // are stored yet.
        try {
            if (ApplicationClass.prefs.textureLinks.isEmpty()) { Log.d("load_overlays", "if - first time"); loadTextures() }
            else Log.d("load_overlays", "ELSE already loaded")
        } catch (e: Exception) {}
    }

    /**
     * An overlay failure is only logged, and textures are not requested from this path.
     */
    private fun onOverlaysError(error: VolleyError?) { Log.d("load_overlays_on_error", "load textures failed.") }

    /**
     * Reuses the overlay scratch fields for the texture request. Only one of the two parsers runs
     * at a time, because textures start after overlays finish.
     */
    private fun loadTextures() {
        overlaysArray = null
        currentOverlay = null
        try {
            val stringRequest = StringRequest(Request.Method.GET, texturesUrl, { response -> parseTextures(response) }, { error -> onTexturesError(error) })
            Volley.newRequestQueue(this).add(stringRequest)
        } catch (e: Exception) {}
    }

    /**
     * Reads the same "frame_link" key into prefs.textureLinks. A JSON error leaves the links
     * before the bad element in place.
     */
    private fun parseTextures(response: String) {
        try {
            overlaysArray = JSONArray(response)
            val size = overlaysArray!!.length()
            for (i in 0 until size) {
                currentOverlay = overlaysArray!!.getJSONObject(i)
                ApplicationClass.prefs.textureLinks.add(currentOverlay!!.getString("frame_link"))
            }
        } catch (e: JSONException) { e.printStackTrace() }
    }

    /**
     * A texture failure is only logged, and nothing retries it.
     */
    private fun onTexturesError(error: VolleyError?) { Log.d("load_textures_on_error", "load textures failed.") }

    /**
     * super is not called, so back never finishes this screen directly. An open drawer is closed,
     * and the exit dialog is then shown in both cases.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(ViewIds.drawerLayout).isDrawerOpen(findViewById<NavigationView>(ViewIds.navigationView)))
            findViewById<DrawerLayout>(ViewIds.drawerLayout).closeDrawer(findViewById<NavigationView>(ViewIds.navigationView))
        showExitDialog()
    }

    /**
     * Static values shared by all instances. They are written in each onCreate and read through
     * the contentWidth0/contentHeight0 getters.
     */
    companion object {
        private var contentWidth = 0
        private var contentHeight = 0
        val contentHeight0: Int get() = contentHeight
        val contentWidth0: Int get() = contentWidth
        /**
         * Capture uses 2 and crop uses 4, while the picker result is matched against the literal 3
         * in onActivityResult.
         */
        private const val REQUEST_IMAGE_CAPTURE = 2
        private const val REQUEST_CROP_MOTION_IMAGE = 4
        /**
         * The drawer animation shrinks content to this scale when fully open. At 1f the content
         * keeps its size and only slides.
         */
        private const val minScale = 1f
    }

    /**
     * This callback is registered only when the video controller reports video content.
     */
    class VideoEndCallback : VideoController.VideoLifecycleCallbacks() {
        /**
         * Registered only for ads with video content. It only passes the end event to the base
         * implementation.
         */
        override fun onVideoEnd() { super.onVideoEnd() }
    }
}
