/*
 * Share screen. It previews the image whose path arrives in the "imagePath" extra, logs analytics
 * events keyed by the effect type stored in preferences, and offers home, back and share buttons.
 * On creation it also prepares a non-cancelable progress dialog, starts the ads SDK and picks
 * between a banner and hidden ad views. It then asks the Play in-app review API for review info
 * and launches the review flow when that request succeeds. Views are looked up through
 * findCachedView, which memoises findViewById results in viewCache.
 */
package com.selrirex.jungledualframes.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.selrirex.jungledualframes.ApplicationClass;
import com.selrirex.jungledualframes.R;
import com.bumptech.glide.Glide;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import com.google.android.play.core.tasks.Task;

import views.ViewIds;
import base.BaseActivity;
import com.google.android.gms.ads.MobileAds;
import utils.UriUtils;
import ads.AdManager;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ImageShareActivity extends BaseActivity {
    /**
     * Set from the extras in onCreate and left null when the intent has none; both the Glide
     * preview and the share button read it.
     */
    private String IMAGE_PATH;
    private Bundle extras;
    /**
     * Maps a resource id to its view. findCachedView fills it lazily and stores only lookups that
     * found a view.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Built in onCreate with the progress layout and a transparent window background; the
     * accessors below wrap it.
     */
    public Dialog dialog_progress;

    public ImageShareActivity() {
    }

    public final Dialog getDialog_progress() {
        return this.dialog_progress;
    }

    public final void setDialog_progress(Dialog dialog) {
        this.dialog_progress = dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_image_share);
        android.os.StrictMode.VmPolicy.Builder builder = new android.os.StrictMode.VmPolicy.Builder();
        // A builder with nothing enabled replaces the whole VM policy with one that runs no checks
        // and applies no penalties.
        StrictMode.setVmPolicy(builder.build());
        this.setDialog_progress(new Dialog(this));
        this.getDialog_progress().setContentView(R.layout.progress_dialog);
        // Not cancelable, so back presses and outside taps do not dismiss it while it is shown.
        this.getDialog_progress().setCancelable(false);
        Window window = this.getDialog_progress().getWindow();
        window.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.transparent));
        // Each screen open logs the generic event, then at most one effect-specific event. An
        // effect type not in the chain logs only the generic one.
        this.logEvent("share_img_screen", "initialized");
        if (ApplicationClass.prefs.getEffectType().equals("BLUR_EFFECT")) {
            this.logEvent("blur_to_share_screen", "initialized");
        } else if (ApplicationClass.prefs.getEffectType().equals("NEON_EFFECT")) {
            this.logEvent("neon_to_share_screen", "initialized");
        } else if (ApplicationClass.prefs.getEffectType().equals("WINGS_EFFECT")) {
            this.logEvent("wings_to_share_screen", "initialized");
        } else if (ApplicationClass.prefs.getEffectType().equals("DRIP_EFFECT")) {
            this.logEvent("drip_to_share_screen", "initialized");
        } else if (ApplicationClass.prefs.getEffectType().equals("B_W_EFFECT")) {
            this.logEvent("b_and_w_to_share_screen", "initialized");
        } else if (ApplicationClass.prefs.getEffectType().equals("MOTION_EFFECT")) {
            this.logEvent("motion_to_share_screen", "initialized");
        } else if (ApplicationClass.prefs.getEffectType().equals("PIX_LAB_EFFECT")) {
            this.logEvent("pixlab_share_screen", "initialized");
        } else if (ApplicationClass.prefs.getEffectType().equals("FRAME_EFFECT")) {
            this.logEvent("frame_to_share_screen", "initialized");
        } else if (ApplicationClass.prefs.getEffectType().equals("COLLAGE")) {
            this.logEvent("collage_to_share_screen", "initialized");
        } else if (ApplicationClass.prefs.getEffectType().equals("CAMERA_FEATURE")) {
            this.logEvent("camera_to_share_screen", "initialized");
        }

        // The completion callback is empty; initialization is only started here.
        MobileAds.initialize(this, status -> onAdSdkInitialized(status));
        if (AdManager.Companion.getAdType(this.getApplicationContext()).equals("basic")) {
            this.loadBannerAd();
        } else {
            this.getBannerLayout().setVisibility(View.GONE);
            // When the ad type is not "basic", both the base layout's banner and the view under
            // ViewIds.bannerAd are hidden.
            this.findCachedView(ViewIds.bannerAd).setVisibility(View.GONE);
        }

        Bundle bundle = this.getIntent().getExtras();
        this.extras = bundle;
        if (bundle != null) {
            this.IMAGE_PATH = bundle.getString("imagePath");
        }

        final ReviewManager manager = ReviewManagerFactory.create(this.getApplicationContext());
        // requestReviewFlow runs asynchronously, and the listener below fires when it completes,
        // whether it succeeded or not.
        Task request = manager.requestReviewFlow();
        final ImageShareActivity activity = this;
        request.addOnCompleteListener(task -> onReviewFlowRequested(manager, activity, task));
        this.findCachedView(ViewIds.btnHome).setOnClickListener(view -> onClickHome(activity, view));
        this.findCachedView(ViewIds.btnBack).setOnClickListener(view -> onShareBackClick(activity, view));
        this.findCachedView(ViewIds.btnShare).setOnClickListener(view -> onShareButtonClick(activity, view));
        Glide.with(this).asBitmap().load(this.IMAGE_PATH).into((ImageView) this.findCachedView(ViewIds.imagePreview));
    }

    private static final void onClickHome(ImageShareActivity activity, View view) {
        activity.logEvent("share_home_btn_clicked", "initialized");
        activity.goToHome();
    }

    private static final void onShareButtonClick(ImageShareActivity activity, View view) {
        activity.logEvent("share_share_btn_clicked", "initialized");
        // The stored path is parsed into a Uri and passed with the share text to
        // UriUtils.shareImage.
        UriUtils.shareImage(activity, activity.getString(R.string.txt_app_share_info), Uri.parse(activity.IMAGE_PATH));
    }

    private static final void onShareBackClick(ImageShareActivity activity, View view) {
        activity.logEvent("share_back_btn_clicked", "initialized");
        activity.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Logs the generic back event plus one effect-specific event, mirroring the chain in
        // onCreate with back-event names, then finishes without calling super.
        this.logEvent("share_img_screen_back_btn", "initialized");
        if (ApplicationClass.prefs.getEffectType().equals("BLUR_EFFECT")) {
            this.logEvent("blur_share_back", "initialized");
        } else if (ApplicationClass.prefs.getEffectType().equals("NEON_EFFECT")) {
            this.logEvent("neon_share_back", "initialized");
        } else if (ApplicationClass.prefs.getEffectType().equals("WINGS_EFFECT")) {
            this.logEvent("wings_share_back", "initialized");
        } else if (ApplicationClass.prefs.getEffectType().equals("DRIP_EFFECT")) {
            this.logEvent("drip_share_back", "initialized");
        } else if (ApplicationClass.prefs.getEffectType().equals("B_W_EFFECT")) {
            this.logEvent("b_and_w_share_back", "initialized");
        } else if (ApplicationClass.prefs.getEffectType().equals("MOTION_EFFECT")) {
            this.logEvent("motion_share_back", "initialized");
        } else if (ApplicationClass.prefs.getEffectType().equals("PIX_LAB_EFFECT")) {
            this.logEvent("pixlab_share_back", "initialized");
        } else if (ApplicationClass.prefs.getEffectType().equals("FRAME_EFFECT")) {
            this.logEvent("frames_share_back", "initialized");
        } else if (ApplicationClass.prefs.getEffectType().equals("COLLAGE")) {
            this.logEvent("pfle_collage_share_back", "initialized");
        } else if (ApplicationClass.prefs.getEffectType().equals("CAMERA_FEATURE")) {
            this.logEvent("pfle_camera_share_back", "initialized");
        }

        this.finish();
    }

    private final void goToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // If a HomeActivity already exists in its task, CLEAR_TOP finishes the activities above it
        // and brings it forward. This screen does not finish itself here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }

    /**
     * Returns the cached view when present and otherwise calls findViewById. A found view is
     * cached; a lookup that finds nothing returns null and is searched again on the next call. For
     * example, the first call for btnShare searches the layout, and the second returns the map
     * entry.
     */
    public View findCachedView(int resId) {
        View value = this.viewCache.get(resId);
        if (value == null) {
            View found = this.findViewById(resId);
            if (found != null) {
                value = found;
                this.viewCache.put(resId, value);
            }
        }

        return value;
    }

    private static final void onAdSdkInitialized(InitializationStatus status) {
    }

    // Launches the in-app review once the review info has been fetched
    private static final void onReviewFlowRequested(ReviewManager manager, ImageShareActivity activity, Task task) {
        // An unsuccessful request is ignored and no review is shown.
        if (task.isSuccessful()) {
            // The ReviewInfo from the successful task is needed to launch the flow. The completion
            // listener is empty, so the outcome is not checked.
            Task flow = manager.launchReviewFlow(activity, (ReviewInfo) task.getResult());
            flow.addOnCompleteListener(it -> onReviewFlowFinished(it));
        }
    }

    private static final void onReviewFlowFinished(Task it) {
    }

}
