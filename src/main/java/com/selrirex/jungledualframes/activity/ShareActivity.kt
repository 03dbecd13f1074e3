/*
 * Shows a finished image passed in as a URI string extra, plays a bounce animation on it, and
 * offers share, home and back buttons. onCreate installs a crash handler, then initViews reads the
 * URI, loads the image and either loads or hides the banner ad. After that it builds a progress
 * dialog, logs an analytics event for the current effect type and asks the review API for an
 * in-app review flow. Back, the up arrow and the back button all go through onBackPressed, which
 * logs per-effect events and then finishes.
 */
package com.selrirex.jungledualframes.activity

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import com.selrirex.jungledualframes.ApplicationClass
import com.selrirex.jungledualframes.R
import com.bumptech.glide.Glide
import animation.BounceInterpolator
import com.google.android.play.core.review.ReviewManagerFactory
import views.ViewIds
import base.BaseActivity
import utils.CrashHandler
import utils.UriUtils
import ads.AdManager

class ShareActivity : BaseActivity() {
    private lateinit var  imageView: ImageView
    /**
     * Stays null when the intent carries no "uriImage" extra, because initViews catches the parse
     * failure.
     */
    private var imageUri: Uri? = null



    private fun onShareClick() {
        logEvent("share_share_btn_clicked", "initialized")
        showShareInfo()
    }

    private fun showShareInfo() {
        UriUtils.shareImage(
            this,
            getString(R.string.txt_app_share_info),
            imageUri
        )
    }

    private fun openHomeActivity(){
        val intent = Intent(this@ShareActivity,HomeActivity::class.java)
        // With CLEAR_TOP, an existing HomeActivity in the task is brought forward and the
        // activities above it, this one included, are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    private fun onHomeClick() {
        logEvent("share_home_btn_clicked", "initialized")
        openHomeActivity()
    }

    private fun onBackClick() {
        logEvent("share_back_btn_clicked", "initialized")
        // Calls onBackPressed rather than finish so the back-path analytics events are also
        // logged.
        onBackPressed()
    }

    /**
     * Assigned in onCreate; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialog_progress: Dialog




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_shariing)

        // Replaces the process-wide default handler, so it covers every thread that has no handler
        // of its own.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(this))

        // Must follow setContentView, since initViews looks up views in that layout.
        initViews()

        val progressdialog = Dialog(this)
        this.dialog_progress = progressdialog
        progressdialog.setContentView(R.layout.progress_dialog)
        progressdialog.setCancelable(false)
        // The `!!` throws if the dialog has no window; the transparent drawable leaves only the
        // layout's own content visible.
        progressdialog.getWindow()!!
            .setBackgroundDrawable(resources.getDrawable(R.drawable.transparent))


        logEvent("share_img_screen", "initialized")

        // The effect type is compared as a string, and at most one branch logs; for example
        // "COLLAGE" logs "collage_to_share_screen", while an unlisted value logs nothing extra.
        if (ApplicationClass.getEffectType()=="BLUR_EFFECT"){
            logEvent("blur_to_share_screen", "initialized")
        }else if (ApplicationClass.getEffectType()=="NEON_EFFECT"){
            logEvent("neon_to_share_screen", "initialized")
        }else if (ApplicationClass.getEffectType()=="WINGS_EFFECT"){
            logEvent("wings_to_share_screen", "initialized")
        }else if (ApplicationClass.getEffectType()=="DRIP_EFFECT"){
            logEvent("drip_to_share_screen", "initialized")
        }else if (ApplicationClass.getEffectType()=="B_W_EFFECT"){
            logEvent("b_and_w_to_share_screen", "initialized")
        }else if (ApplicationClass.getEffectType()=="MOTION_EFFECT"){
            logEvent("motion_to_share_screen", "initialized")
        }else if (ApplicationClass.getEffectType()=="PIX_LAB_EFFECT"){
            logEvent("pixlab_share_screen", "initialized")
        }else if (ApplicationClass.getEffectType()=="FRAME_EFFECT"){
            logEvent("frame_to_share_screen", "initialized")
        }else if (ApplicationClass.getEffectType()=="COLLAGE"){
            logEvent("collage_to_share_screen", "initialized")
        }else if (ApplicationClass.getEffectType()=="CAMERA_FEATURE"){
            logEvent("camera_to_share_screen", "initialized")
        }


        // reviews
        val manager = ReviewManagerFactory.create(applicationContext)
        // The request is asynchronous; only a successful result launches the flow, and the flow's
        // completion listener is empty, so its outcome is ignored.
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { requestInfoTask ->
            if (requestInfoTask.isSuccessful) {
                val reviewInfo = requestInfoTask.result
                val flow = manager.launchReviewFlow(this@ShareActivity, reviewInfo)
                flow.addOnCompleteListener { task -> }
            }
        }

        // Listeners are set after initViews, once the layout and image are in place.
        findViewById<View>(R.id.iv_home).setOnClickListener { onHomeClick() }
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackClick() }
        findViewById<View>(R.id.iv_share).setOnClickListener { onShareClick() }
    }

    override fun onBackPressed() {

        logEvent("share_img_screen_back_btn", "initialized")
        // Same string chain as in onCreate but with back-event names, e.g. "FRAME_EFFECT" logs
        // "frames_share_back".
        if (ApplicationClass.getEffectType()=="BLUR_EFFECT"){
            logEvent("blur_share_back", "initialized")
        }else if (ApplicationClass.getEffectType()=="NEON_EFFECT"){
            logEvent("neon_share_back", "initialized")
        }
        else if (ApplicationClass.getEffectType()=="WINGS_EFFECT"){
            logEvent("wings_share_back", "initialized")
        }else if (ApplicationClass.getEffectType()=="DRIP_EFFECT"){
            logEvent("drip_share_back", "initialized")
        }else if (ApplicationClass.getEffectType()=="B_W_EFFECT"){
            logEvent("b_and_w_share_back", "initialized")
        }else if (ApplicationClass.getEffectType()=="MOTION_EFFECT"){
            logEvent("motion_share_back", "initialized")
        }else if (ApplicationClass.getEffectType()=="PIX_LAB_EFFECT"){
            logEvent("pixlab_share_back", "initialized")
        }else if (ApplicationClass.getEffectType()=="FRAME_EFFECT"){
            logEvent("frames_share_back", "initialized")
        }else if (ApplicationClass.getEffectType()=="COLLAGE"){
            logEvent("pfle_collage_share_back", "initialized")
        }else if (ApplicationClass.getEffectType()=="CAMERA_FEATURE"){
            logEvent("pfle_camera_share_back", "initialized")
        }
        // Closes the activity directly instead of calling super.onBackPressed.
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow reuses the back path; super is still called afterwards and its
            // result is returned.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    fun initViews() {
        imageView = findViewById(R.id.iv_create)
        try {
            // Uri.parse throws NullPointerException on a null string, which happens when the extra
            // is absent.
            imageUri = Uri.parse(intent.getStringExtra("uriImage"))
        } catch (e: NullPointerException) {
            // no image uri was passed in the intent
        }
        val banner_ad = findViewById<LinearLayout>(R.id.banner_ad)
        // Only ad type "basic" loads a banner; any other value hides both the container and the
        // cached ad view, and the `!!` throws if that view is not in the layout.
        if (AdManager.getAdType(applicationContext).equals("basic")) {
            loadBannerAd()
        } else {
            banner_ad.visibility = View.GONE
            findCachedViewById(ViewIds.adView)!!.visibility = View.GONE
        }
        // Glide loads the bitmap asynchronously, so the animation below may start before the image
        // appears.
        Glide.with(this).asBitmap().load(imageUri).into(imageView)
        val myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce)
        val interpolator = BounceInterpolator(0.2, 20.0)
        // Replaces the interpolator that came from the bounce animation resource.
        myAnim.interpolator = interpolator
        imageView.startAnimation(myAnim)
    }

    /**
     * Checks viewCache first and calls findViewById only on a miss; only non-null results are
     * stored, so a missing id is searched again on every call.
     */
    fun findCachedViewById(id: Int): View? {
        var view: View?
        if (viewCache.get(id) != null) {
            view = viewCache.get(id)
        } else {
            view = findViewById<View>(id)
            if (view != null) viewCache.put(id, view)
        }
        return view
    }

    /**
     * Initialized at construction, before onCreate runs, so findCachedViewById can use it even
     * though it is declared last; keys are view ids.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
}
