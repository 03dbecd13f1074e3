/*
 * Builds an editor screen that lays wing artwork from the assets folder "spiral/" behind and in
 * front of a person cut out of a photo, with stickers, a background effect slider and a hand-off
 * to an eraser screen, then saves the composed view as a JPEG and opens a share screen.
 * setSharedBitmap must be called before the activity starts, because onCreate copies that bitmap
 * into sourceBitmap. onCreate fills frameNames and calls setupViews, which wires the views and
 * loads a default wing after a delay. refreshPreview scales the photo to the measured photo view
 * and resizes the content root to match, then runSegmentation turns the segmentation mask into
 * resultBitmap and shows it. Saving runs through ImageSaveTask (snapshot, write, media refresh),
 * then showLoadingThenAd, finishLoading, an optional interstitial and openShareScreen. The static
 * fields sharedBitmap, pendingBitmap and frontImage let bitmaps and the front layer pass between
 * this class and other screens.
 */
package com.selrirex.jungledualframes.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrirex.jungledualframes.ApplicationClass;
import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.custom.NewCstmTV;
import com.selrirex.jungledualframes.custom.stickerView.ViewImgStickerineclass;
import com.selrirex.jungledualframes.erase_tool.EraserStckActivity;
import com.google.android.material.tabs.TabLayout;

import segmentation.SegmentationCallback;
import segmentation.SegmentationTask;
import touch.WingTouchListener;
import sticker.DrawableStickerItem;
import sticker.StickerItem;
import base.BaseActivity;
import adapter.FrameListAdapter;
import adapter.StickerListAdapter;
import listener.FrameSelectListener;
import listener.ItemClickListener;
import utils.BitmapUtils;
import utils.CrashHandler;
import utils.ImageEffectProcessor;
import utils.IntentKeys;
import utils.UriUtils;
import ads.AdManager;
import androidx.palette.graphics.Palette;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Objects;

public class NewWingeringActivity extends BaseActivity implements FrameSelectListener, View.OnClickListener {

    /**
     * Set through setSharedBitmap before launch; onCreate copies it into sourceBitmap, and
     * refreshPreview rescales it to the photo view's size each time it runs.
     */
    private static Bitmap sharedBitmap;

    private Context context;
    private LinearLayout effectLayout;
    private LinearLayout blurLayout;
    private RelativeLayout contentRootView;
    private ImageView backImage;
    private TabLayout tabLayout;
    private ImageView photoImage;
    private FrameListAdapter frameAdapter;

    private RecyclerView stickerRecycler;
    /**
     * Starts as the shared bitmap and is replaced by the scaled copy in refreshPreview;
     * segmentation and the background effect both read this scaled version.
     */
    private Bitmap sourceBitmap;
    /**
     * Holds the segmentation mask, scaled to sourceBitmap's size and shown in photoImage; it is
     * handed to the eraser screen and replaced by pendingBitmap when the eraser returns.
     */
    private Bitmap resultBitmap;
    private LinearLayout thirdDivisionLayout;
    private RecyclerView neonRecycler;

    private Animation slideUpAnimation;
    private Animation slideDownAnimation;

    Dialog loadingDialog;
    InterstitialAd interstitialAd;
    private Uri imageUri;
    private String lastFileName;

    /**
     * Highest frame number tried in onCreate; 16 numbers are excluded there, so 21 "w_" names plus
     * "none" give 22 list entries.
     */
    private int frameCount = 37;
    private ArrayList<String> frameNames = new ArrayList<>();
    /**
     * Read in onActivityResult for request 1024; it must hold the edited bitmap before that result
     * arrives, or the photo is left unchanged.
     */
    public static Bitmap pendingBitmap;

    private ViewImgStickerineclass stickerView;
    private StickerItem currentSticker;
    /**
     * Front wing layer; its alpha follows the frame opacity seek bar together with backImage.
     */
    public static ImageView frontImage;
    private ImageView faceImage;
    /**
     * Each countdown tick in runSegmentation adds one here and sets the bar to five times the
     * count, so the third tick gives 15; it is not reset between runs.
     */
    public int progressTicks = 0;

    /**
     * Strength passed to ImageEffectProcessor.applyEffect for the face layer; a progress of 0 is
     * sent as 1.
     */
    SeekBar backgroundSeekBar;
    
    /**
     * Lets the one-second delayed refresh in onCreate run refreshPreview only once, and only after
     * sourceBitmap is non-null.
     */
    boolean firstLoad = true;
    /**
     * Must be called before the activity is created, since onCreate reads the field once into
     * sourceBitmap.
     */
    public static void setSharedBitmap(Bitmap bitmap) {
        sharedBitmap = bitmap;
    }

    /**
     * Adds four tabs in a fixed order; onTabSelected depends on it: position 0 effect, 1 stickers,
     * 2 erase, 3 background.
     */
    private void addTabs() {

        // Each tab inflates its own view, because one View instance can only belong to one parent.
        View tabView = LayoutInflater.from(this).inflate(R.layout.cust_tabber_ne, null);
        TextView label = (NewCstmTV) tabView.findViewById(R.id.text);
        ImageView icon = tabView.findViewById(R.id.image);
        label.setText(getString(R.string.txt_effect));
        icon.setImageResource(R.drawable.ic_neon_effect_svg);
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));

        tabView = LayoutInflater.from(this).inflate(R.layout.cust_tabber_ne, null);
                label = (NewCstmTV) tabView.findViewById(R.id.text);
                icon = tabView.findViewById(R.id.image);
        label.setText(getString(R.string.txt_stickers));
        icon.setImageResource(R.drawable.ic_stickers);
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));

        tabView = LayoutInflater.from(this).inflate(R.layout.cust_tabber_ne, null);
                label = (NewCstmTV) tabView.findViewById(R.id.text);
                icon = tabView.findViewById(R.id.image);
        label.setText(getString(R.string.txt_erase));
        icon.setImageResource(R.drawable.ic_erase);
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
        
        tabView = LayoutInflater.from(this).inflate(R.layout.cust_tabber_ne, null);
        label = (NewCstmTV) tabView.findViewById(R.id.text);
        icon = tabView.findViewById(R.id.image);
        label.setText(getString(R.string.txt_background));
        icon.setImageResource(R.drawable.ic_backchange);
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));

    }

    /**
     * The snapshot is taken in ImageSaveTask.onPreExecute on the UI thread before the background
     * write starts.
     */
    private void applyAndSave() {
        
        new ImageSaveTask().execute();
    
    }

    /**
     * Needs photoImage to be laid out, since its width and height are the scaling target; it is
     * therefore called from posted runnables.
     */
    private void refreshPreview() {
        if (sharedBitmap != null) {
            sourceBitmap = BitmapUtils.scaleToFit(
                    context,
                    sharedBitmap,
                    photoImage.getWidth(),
                    photoImage.getHeight()
            );

            // Sizing the root to the scaled bitmap's pixels keeps the overlays aligned with the
            // photo, and it sets the size of the snapshot that drawViewToBitmap saves.
            contentRootView.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            sourceBitmap.getWidth(),
                            sourceBitmap.getHeight()
                    )
            );

            if (sourceBitmap != null && faceImage != null) {
                ImageEffectProcessor faceImageEffectProcessor = new ImageEffectProcessor();

                // Uses the current background seek bar value, with 0 replaced by 1, the same way
                // onStopTrackingTouch does.
                faceImage.setImageBitmap(
                        faceImageEffectProcessor.applyEffect(
                                sourceBitmap,
                                1.0f,
                                backgroundSeekBar.getProgress() == 0 ? 1 : backgroundSeekBar.getProgress()
                        )
                );
            }

            // Must come after sourceBitmap is reassigned above, because the segmentation callback
            // reads its size and pixels.
            runSegmentation();
        }
    }

    /**
     * Stickers stay unlocked while editing and are constrained by the sticker view; the listener
     * keeps currentSticker in step with deletes and touches.
     */
    private void setupStickerListener() {
        
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        
        stickerView.setStickerListener(new ViewImgStickerineclass.StickerListener() {
            
            @Override
            public void onStickerDeleted(StickerItem sticker) {
                
                // After a delete, the selection moves to the last remaining sticker, or to null
                // when none are left.
                removeCurrentSticker();
                Log.e("TAG", "onStickerDeleted");
            }
            
            @Override
            public void onStickerClicked(StickerItem sticker) {
                
                Log.e("TAG", "onStickerClicked");
            }
            
            @Override
            public void onStickerDoubleTapped(StickerItem sticker) {
                
                Log.e("TAG", "onDoubleTapped: double tap will be with two click");
            }
            
            @Override
            public void onStickerDragFinished(StickerItem sticker) {
                
                Log.e("TAG", "onStickerDragFinished");
            }
            
            @Override
            public void onStickerZoomFinished(StickerItem sticker) {
                
                Log.e("TAG", "onStickerZoomFinished");
            }
            
            @Override
            public void onStickerTouchedDown(StickerItem sticker) {
                
                // Touching a sticker makes it the current one and selects its index in the sticker
                // view.
                selectSticker(sticker);
            }
            
            @Override
            public void onStickerAdded(StickerItem sticker) {
                
                Log.e("TAG", "onStickerAdded");
            }
        });
        
    }

    /**
     * Dismisses the progress dialog, then shows the interstitial if one is loaded;
     * WingeringAdListener opens the share screen when the ad ends or fails, and with no ad the
     * share screen opens at once.
     */
    private void finishLoading(ProgressDialog dialog) {
        
        dialog.dismiss();

        if (interstitialAd != null) {
            interstitialAd.show(this);

            interstitialAd.setFullScreenContentCallback(new WingeringAdListener(this));
        } else {
            openShareScreen();
        }
    }

    /**
     * Maps tab positions to panels; the erase tab starts another activity and returns before any
     * panel slides, and positions above 3 do nothing.
     */
    private void onTabSelected(TabLayout.Tab tab) {
        
        View target = null;
        if (tab.getPosition() == 0) {
            target = effectLayout;
            findViewById(R.id.ivShowHomeOption).setVisibility(View.VISIBLE);
        } else if (tab.getPosition() == 1) {
            target = stickerRecycler;
            findViewById(R.id.ivShowHomeOption).setVisibility(View.VISIBLE);
            findViewById(R.id.recyclerSticker).setVisibility(View.VISIBLE);
        } else if (tab.getPosition() == 2) {
            // The static hand-off has to be set before the eraser starts, because it receives the
            // bitmap only through this field.
            EraserStckActivity.inputBitmap = resultBitmap;
            Intent intent = new Intent(this, EraserStckActivity.class);
            intent.putExtra(IntentKeys.EXTRA_KEY, IntentKeys.EXTRA_VALUE);
            // Request code 1024 is the one onActivityResult checks.
            startActivityForResult(intent, 1024);
            return;
        }else if (tab.getPosition() == 3) {
            findViewById(R.id.ivShowHomeOption).setVisibility(View.VISIBLE);
            target = blurLayout;
        } else {
            return;
        }

        // Slides the chosen panel in and the tab bar out; onBackPressed runs the reverse
        // transition.
        slideTransition(target, tabLayout);
    }

    /**
     * Removes the tracked sticker, then falls back to the last sticker still present so
     * currentSticker never points at a removed item.
     */
    private void removeCurrentSticker() {
        
        stickerView.remove(currentSticker);
        
        currentSticker = null;
        
        if (stickerView.getStickerCount() != 0) {
            
            currentSticker = stickerView.getLastSticker();
        }
    }

    /**
     * "Yes" logs an event and opens GalleryActivity; "No" only closes the dialog; tapping outside
     * also closes it because the dialog is cancelable.
     */
    private void showExitDialog() {
        
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.ly_dia_leve);
        // Full-width window with a transparent background so the custom layout supplies the
        // visible frame.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        final Button btnYes = (AppCompatButton) dialog.findViewById(R.id.btn_yes);
        final Button btnNo = (AppCompatButton) dialog.findViewById(R.id.btn_no);
        
        btnYes.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                logEvent("wings_editor_back_btn", "initialized");
                
                dialog.dismiss();
                
                Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                
                startActivity(intent);
            }
        });
        
        btnNo.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                dialog.dismiss();
            }
        });
        
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface arg0) {
            }
        });
        
        dialog.show();
    }

    /**
     * Order matters here: neonRecycler must be found before setupFrameAdapter attaches the
     * adapter, and stickerView before setupStickerListener registers on it.
     */
    private void setupViews() {
        
        try {
            loadingDialog = new Dialog(this);
            // Feature 1 is Window.FEATURE_NO_TITLE, and ColorDrawable(0) is fully transparent, so
            // only the progress layout shows; an IllegalArgumentException while building the
            // dialog is ignored.
            loadingDialog.requestWindowFeature(1);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            loadingDialog.setContentView(R.layout.progress_dialog);
        } catch (IllegalArgumentException e) {
        }
        
        findViewById(R.id.ivShowHomeOption).setVisibility(View.GONE);

        stickerView = findViewById(R.id.sticker_view);
        contentRootView = findViewById(R.id.mContentRootView);

        frontImage = findViewById(R.id.setfront);
        backImage = findViewById(R.id.setback);

        faceImage = findViewById(R.id.iv_face);
        photoImage = findViewById(R.id.setimg);
        
        // Tapping the face layer clears the sticker selection so no handles remain around a
        // sticker.
        faceImage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                if (stickerView.getCurrentSticker() != null) {
                    
                    stickerView.getCurrentSticker().deselect();
                }
            }
        });
        effectLayout = findViewById(R.id.linEffect);
        tabLayout = findViewById(R.id.tabs);
        addTabs();
        tabLayout.getTabAt(0);
        // Reselecting a tab goes through the same handler, so tapping the active tab opens its
        // panel or the eraser again.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                NewWingeringActivity.this.onTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                NewWingeringActivity.this.onTabSelected(tab);
            }

        });
        neonRecycler = findViewById(R.id.recyclerNeonEffect);
        neonRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        blurLayout = findViewById(R.id.linBackgroundBlur);
        setupFrameAdapter();
        ((AppCompatImageView) findViewById(R.id.ivCheckMark)).setOnClickListener(this);
        ((AppCompatImageView) findViewById(R.id.ivClose)).setOnClickListener(this);
        stickerRecycler = findViewById(R.id.recyclerSticker);
        stickerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thirdDivisionLayout = findViewById(R.id.linThirdDivisionOption);
        setupStickerListener();
        // Loads the drawables sticker_n1 to sticker_n30 into the sticker list.
        loadStickers(30);
        tabLayout.setVisibility(View.VISIBLE);
        effectLayout.setVisibility(View.GONE);
        blurLayout.setVisibility(View.GONE);
        findViewById(R.id.ivShowHomeOption).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // frameNames is already filled by onCreate before setupViews runs.
        frameAdapter.setItems(frameNames);

        faceImage.setRotationY(0);

        // Posting defers refreshPreview until photoImage has been measured, so scaleToFit gets a
        // real width and height.
        photoImage.post(new Runnable() {
            @Override
            public void run() {
                refreshPreview();
            }
        });

        // Both wing layers take an alpha of progress times 0.01, so a progress of 50 gives 0.5 on
        // back and front.
        final SeekBar tvMultiplyVal = findViewById(R.id.sbFrameOpacity);
        tvMultiplyVal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (backImage != null && frontImage != null) {
                    float backImageVal = 0.0f + (progress * 0.01f);
                    float frontImageVal = 0.0f + (progress * 0.01f);

                    backImage.setAlpha(backImageVal);
                    frontImage.setAlpha(frontImageVal);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        backgroundSeekBar = findViewById(R.id.sbBackgroundOpacity);
        backgroundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The effect is recomputed only when the user releases the thumb, not at each drag
            // step.
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (sourceBitmap != null && faceImage != null) {
                    ImageEffectProcessor faceImageEffectProcessor = new ImageEffectProcessor();

                    faceImage.setImageBitmap(
                            faceImageEffectProcessor.applyEffect(
                                    sourceBitmap,
                                    1.0f,
                                    seekBar.getProgress() == 0 ? 1 : seekBar.getProgress()
                            )
                    );
                }
            }
        });

        // The stored spiral mode picks the default wing: "0" loads w_22, "1" loads w_13, "2" loads
        // w_32; any other value loads none and no loading dialog is shown.
        if (ApplicationClass.prefs.getSpiralMode().equals("0")) {
            // Dismissing first avoids stacking another show on a dialog that is already visible;
            // the delayed runnable in loadWingImages dismisses it.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog.show();

            String itmName = "w_22";

            loadWingImages(itmName, itmName);

        } else if (ApplicationClass.prefs.getSpiralMode().equals("1")) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog.show();

            String itmName = "w_13";

            loadWingImages(itmName, itmName);
        } else if (ApplicationClass.prefs.getSpiralMode().equals("2")) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog.show();

            String itmName = "w_32";
            loadWingImages(itmName, itmName);
        }

    }

    /**
     * Shows a timed progress bar while SegmentationTask runs; the callback builds resultBitmap
     * from the mask and shows it in photoImage.
     */
    public void runSegmentation() {
        
        final ProgressBar progressBar = findViewById(R.id.crop_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        
        // Ticks every second for five seconds, and the bar is only moved while its progress is 90
        // or less.
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {
                progressTicks++;
                if (progressBar.getProgress() <= 90) {
                    progressBar.setProgress(progressTicks * 5);
                }
            }
            
            @Override
            public void onFinish() {
            }
        }.start();
        
        SegmentationTask task = new SegmentationTask(
                new SegmentationCallback() {
                    
                    @Override
                    public void onSegmentationComplete(Bitmap bitmapMask, Bitmap scaledBackground, int maskWidth, int maskHeight) {
                        
                        sourceBitmap.getWidth();
                        sourceBitmap.getHeight();
                        
                        // The scaled source size sets the bitmap sizes used below, so the mask
                        // ends up matching the photo's pixels.
                        int width = sourceBitmap.getWidth();
                        int height = sourceBitmap.getHeight();
                        int[] pixels = new int[width * height];
                        sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                        // Blank (fully transparent) pixels for the intermediate bitmap
                        final int[] colors = new int[width * height];
                        
                        final Bitmap processedImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        processedImage.setPixels(colors, 0, width, 0, 0, width, height);
                        
                        // mergeBitmaps gets sourceBitmap and the blank overlay at the same size;
                        // only its width and height are used next, because resultBitmap is then
                        // replaced by the scaled mask.
                        resultBitmap = BitmapUtils.mergeBitmaps(context, sourceBitmap, processedImage, width, height);
                        
                        Bitmap finalBmp = null;
                        // Passing false turns off filtering, so scaling does not blend mask edges
                        // into intermediate values.
                        finalBmp = Bitmap.createScaledBitmap(bitmapMask, resultBitmap.getWidth(), resultBitmap.getHeight(), false);
                        
                        resultBitmap = finalBmp;
                        
                        // View updates go through runOnUiThread, which works on whichever thread
                        // the callback arrives.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null dominant swatch is taken to mean no person was found; the
                                // toast is shown, but the mask is still set on the photo view.
                                if (Palette.from(resultBitmap).generate().getDominantSwatch() == null) {
                                    Toast.makeText(NewWingeringActivity.this, getString(R.string.txt_not_detect_human), Toast.LENGTH_SHORT).show();
                                }

                                photoImage.setImageBitmap(resultBitmap);
                            }
                        });
                    }
                },
                this,
                progressBar
        );
        
        task.execute();
    }

    /**
     * To show a panel: make it visible, slide it up and scroll the list to the start. To hide one:
     * slide it down and set it GONE only when the animation ends, so it stays visible while it
     * moves.
     */
    public void toggleSlidePanel(LinearLayout viewToShow, RecyclerView targetRecycler, boolean shouldShow) {

        if (shouldShow) {
            viewToShow.setVisibility(View.VISIBLE);
            slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            viewToShow.startAnimation(slideUpAnimation);
            targetRecycler.scrollToPosition(0);
        } else {
            slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            viewToShow.startAnimation(slideDownAnimation);

            slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    viewToShow.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * imageUri is set by ImageSaveTask, so this must run only after a successful save; the URI is
     * passed as a string under "uriImage".
     */
    public void openShareScreen() {
        
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("uriImage", imageUri.toString());
        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Resource ids are looked up by name; getIdentifier returns 0 for a name with no drawable, and
     * that 0 is still added to the list.
     */
    public void loadStickers(int stickerCount) {
        
        final ArrayList<Integer> drawableIds = new ArrayList<>();
        
        for (int i = 1; i <= stickerCount; i++) {
            
            String stickerName = "sticker_n" + i;
            int resId = getResources().getIdentifier(stickerName, "drawable", getPackageName());
            drawableIds.add(Integer.valueOf(resId));
        }
        
        // Finds the sticker list again and gives it a new horizontal layout manager, replacing the
        // one set in setupViews.
        stickerRecycler = findViewById(R.id.recyclerSticker);
        stickerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        
        StickerListAdapter adapter = new StickerListAdapter(this, drawableIds, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                
                // The clicked index maps straight to drawableIds, so adapter positions must follow
                // the same 1 to stickerCount order.
                Drawable res = getResources().getDrawable(drawableIds.get(index).intValue());
                stickerView.addSticker(new DrawableStickerItem(res));
            }
        });
        
        stickerRecycler.setAdapter(adapter);
    }

    /**
     * Back opens the exit dialog; apply starts the save pipeline.
     */
    public void setupToolbar() {
        ((TextView) findViewById(R.id.tv_title)).setText("Wings Editor");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        findViewById(R.id.tv_applay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyAndSave();
            }
        });
    }

    /**
     * This activity receives frame clicks through onFrameSelected; the items are set here and
     * again in setupViews.
     */
    public void setupFrameAdapter() {

        frameAdapter = new FrameListAdapter(context);
        frameAdapter.setFrameSelectListener(this);
        neonRecycler.setAdapter(frameAdapter);

        frameAdapter.setItems(frameNames);

    }

    /**
     * After 2300 ms on the main looper, closes the loading dialog and loads
     * "spiral/back/<rightImage>.png" and "spiral/front/<leftImage>.png", so "w_22" reads
     * spiral/back/w_22.png; a NullPointerException inside leaves the layers as they were.
     */
    public void loadWingImages(String leftImage, String rightImage) {

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                try {

                    try {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                       } 
                    catch (IllegalArgumentException ia) {
                    }
                    
                    Bitmap backIMg = null;
                    Bitmap frontImg = null;

                    backIMg = BitmapUtils.loadFromAssets(context, "spiral/back/" + rightImage + ".png");
                    frontImg = BitmapUtils.loadFromAssets(context, "spiral/front/" + leftImage + ".png");

                    backImage.setImageBitmap(backIMg);
                    frontImage.setImageBitmap(frontImg);
                    // The touch listener on the back layer lets the wing be moved once artwork is
                    // present.
                    backImage.setOnTouchListener(new WingTouchListener(NewWingeringActivity.this ,true));
                } catch (NullPointerException e) {

                }
            }
        }, 2300);

    }

    /**
     * Shows a non-cancelable progress dialog, then calls finishLoading after 3500 ms on the main
     * thread.
     */
    public void showLoadingThenAd() {

        AdManager.Companion.getAdType(getApplicationContext()).equals("basic");

        ProgressDialog dialog = new ProgressDialog(this);

        dialog.setMessage(getString(R.string.please_wait1));
        dialog.setTitle(getString(R.string.laoding_text));
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> finishLoading(dialog), 3500);
    }

    /**
     * Unlocks the sticker view and points currentSticker and the view's selected index at the
     * touched sticker.
     */
    public void selectSticker(StickerItem sticker) {
        
        stickerView.setLocked(false);
        
        currentSticker = sticker;

        stickerView.setSelectedIndex(stickerView.getStickerIndex(sticker));

        Log.e("TAG", "onStickerTouchedDown");
    }

    /**
     * The shown view is visible at once and slides up; the hidden view slides down and turns GONE
     * when its animation ends.
     */
    public void slideTransition(View show, View hide) {
        
        show.setVisibility(View.VISIBLE);
        
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        
        show.startAnimation(slideUpAnimation);
        
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        
        hide.startAnimation(slideDownAnimation);
        
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            
            public void onAnimationStart(Animation animation) {
            }
            
            public void onAnimationRepeat(Animation animation) {
            }
            
            public void onAnimationEnd(Animation animation) {
                hide.setVisibility(View.GONE);
            }
        });
        
    }

    /**
     * Only request 1024 with RESULT_OK and a non-null pendingBitmap replaces resultBitmap and the
     * photo; every other result leaves them as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 1024) {
            if (NewWingeringActivity.pendingBitmap != null) {
                resultBitmap = NewWingeringActivity.pendingBitmap;

                photoImage.setImageBitmap(resultBitmap);

            }
        }
    }

    /**
     * Back closes an open panel first, checked in order: effect, blur, third division and sticker
     * list; only when none is visible does it show the exit dialog.
     */
    @Override
    public void onBackPressed() {
        findViewById(R.id.ivShowHomeOption).setVisibility(View.GONE);
        if (effectLayout.getVisibility() == View.VISIBLE) {
            slideTransition(tabLayout, effectLayout);
            return;
        } else if (blurLayout.getVisibility() == View.VISIBLE) {
            slideTransition(tabLayout, blurLayout);
            return;
        } else if (thirdDivisionLayout.getVisibility() == View.VISIBLE) {
            // Goes through onClick so the close logic lives in one place.
            findViewById(R.id.ivClose).performClick();
            return;
        } else if (stickerRecycler.getVisibility() == View.VISIBLE) {
            slideTransition(tabLayout, stickerRecycler);
            return;
        }
        showExitDialog();
    }

    /**
     * Both buttons run the same code: while the third division panel is visible, currentSticker is
     * filled from the sticker view if it is null, and the panel slides away only when the sticker
     * list is also visible.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCheckMark:
            case R.id.ivClose:
                if (thirdDivisionLayout.getVisibility() == View.VISIBLE) {
                    if (this.currentSticker == null) {
                        this.currentSticker = stickerView.getCurrentSticker();
                    }
                    if (stickerRecycler.getVisibility() == View.VISIBLE) {
                        toggleSlidePanel(thirdDivisionLayout, stickerRecycler, false);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * setContentView must come before any findViewById; the uncaught-exception handler is
     * installed before any other setup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_winging);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        logEvent("wings_editor", "initialized");

        context = this;

        sourceBitmap = sharedBitmap;

        LinearLayout banner_ad_frame = findViewById(R.id.banner_ad);
        if (AdManager.Companion.getAdType(getApplicationContext()).equals("basic")) {
            loadBannerAd();
        } else {
            banner_ad_frame.setVisibility(View.GONE);
        }

        // Delayed refresh after one second; firstLoad guards only this path, and the post in
        // setupViews calls refreshPreview on its own.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                photoImage.post(new Runnable() {
                    @Override
                    public void run() {
                        if (firstLoad) {
                            // When sourceBitmap is null, firstLoad stays true, but nothing
                            // schedules another try.
                            if (sourceBitmap != null) {
                                firstLoad = false;
                                refreshPreview();
                            }
                        }
                    }
                });
            }
        }, 1000);
        // Position 0 is "none", which onFrameSelected treats as clearing both wing layers.
        frameNames.add("none");

        // Frame numbers listed here are left out of the frame list
        for (int i = 1; i <= frameCount; i++) {
            // Every other number from 1 to 37 is added, e.g. 4 becomes "w_4" and 37 becomes
            // "w_37".
            if (i == 1 || i == 2 || i == 3 || i == 5 || i == 7 || i == 8 || i == 9 || i == 11 || i == 12 || i == 16 || i == 24 || i == 26 || i == 33 || i == 34 || i == 35 || i == 36) {
            } else {
                frameNames.add("w_" + i);
            }
        }
        // Runs after frameNames is filled, because setupViews gives the list to the frame adapter.
        setupViews();
        setupToolbar();

    }

    /**
     * Each resume, including the return from the eraser, puts the tab bar back and hides the
     * effect, blur and sticker panels.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tabLayout.setVisibility(View.VISIBLE);
        effectLayout.setVisibility(View.GONE);
        blurLayout.setVisibility(View.GONE);
        stickerRecycler.setVisibility(View.GONE);
    }

    /**
     * Maps the selected name to asset paths: "w_4" loads spiral/back/w_4.png and
     * spiral/front/w_4_front.png, while names starting with "b" use a "_back.png" suffix for the
     * back layer.
     */
    @Override
    public void onFrameSelected(View itemView, int position) {
        if (position != 0) {
            Bitmap backIMg = null;
            Bitmap frontImg = null;

            backIMg = BitmapUtils.loadFromAssets(context, "spiral/back/" + frameAdapter.getItems().get(position) + (frameAdapter.getItems().get(position).startsWith("b") ? "_back.png" : ".png"));
            frontImg = BitmapUtils.loadFromAssets(context, "spiral/front/" + frameAdapter.getItems().get(position) + "_front.png");

            backImage.setImageBitmap(backIMg);
            frontImage.setImageBitmap(frontImg);
        } else {
            // Resource id 0 leaves the image views with no drawable, which removes both wing
            // layers.
            backImage.setImageResource(0);
            frontImage.setImageResource(0);
        }
        // The wing touch listener is attached again on every selection, including "none".
        backImage.setOnTouchListener(new WingTouchListener(this ,true));
    }

    /**
     * onPreExecute snapshots the content root on the UI thread; doInBackground writes that bitmap
     * as a JPEG; onPostExecute either continues to the ad and share flow or shows the error.
     */
    private class ImageSaveTask extends AsyncTask<String, String, Exception> {
        
        private Bitmap capturedBitmap;
        
        /**
         * On Android Q and later, the image goes into MediaStore under Pictures/<app_folder2>.
         * Earlier versions write a file to external storage and first delete the previous file
         * this activity saved.
         */
        protected Exception doInBackground(String... params) {
            Bitmap bmp = capturedBitmap;
            
            // The name is the app prefix plus the current milliseconds and ".jpg", so saves made
            // at different milliseconds never share a name.
            long currentTimeMillis = System.currentTimeMillis();
            String appPrefix = getString(R.string.app_file);
            String fileName = appPrefix + currentTimeMillis + ".jpg";

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    ContentResolver contentResolver = getContentResolver();

                    ContentValues contentValues = new ContentValues();
                    // These keys are the MediaStore column names for display name, MIME type and
                    // relative path.
                    contentValues.put("_display_name", fileName);
                    contentValues.put("mime_type", "image/jpeg");

                    contentValues.put("relative_path", Environment.DIRECTORY_PICTURES + File.separator + getString(R.string.app_folder2));

                    Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    // insert may return null; requireNonNull turns that into an exception, which
                    // the outer catch returns as the task's error.
                    Objects.requireNonNull(imageUri);
                    FileOutputStream fOut = (FileOutputStream) contentResolver.openOutputStream(imageUri);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    Objects.requireNonNull(fOut).close();

                    // Stored on the activity so that openShareScreen can pass it on later.
                    NewWingeringActivity.this.imageUri = imageUri;

                    PicsEditorActivity.refreshGallery(NewWingeringActivity.this, imageUri.getPath());

                    return null;
                }

                File dir = new File(Environment.getExternalStorageDirectory().toString() + getString(R.string.app_folder));
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, fileName);

                // Keeps one file per activity instance on older versions: the earlier save is
                // removed before the new one is written.
                if (lastFileName != null) {
                    File lastFile = new File(dir, lastFileName);
                    if (lastFile.exists()) {
                        lastFile.delete();
                    }
                }

                lastFileName = fileName;

                try {
                    FileOutputStream fOut = new FileOutputStream(file);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                    fOut.close();

                    // Without a media store row the share screen gets the saved file itself.
                    Uri uri = UriUtils.getUri(NewWingeringActivity.this, file.getAbsolutePath());
                    NewWingeringActivity.this.imageUri = uri != null ? uri : Uri.fromFile(file);

                    PicsEditorActivity.refreshGallery(NewWingeringActivity.this, dir.getAbsolutePath());

                    return null;
                } catch (Exception e) {
                    return e;
                }
            } catch (Exception e) {
                return e;
            }
        }

        /**
         * The view must have a nonzero size, or Bitmap.createBitmap throws
         * IllegalArgumentException; the bitmap is drawn at the view's current width and height.
         */
        public Bitmap drawViewToBitmap(View v) {
            
            Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(returnedBitmap));
            
            return returnedBitmap;
        }

        /**
         * On success the ad and share flow starts; on failure the exception text is shown in a
         * toast and no share screen opens.
         */
        protected void onPostExecute(Exception error) {
            
            super.onPostExecute(error);
            findViewById(R.id.ivShowHomeOption).setVisibility(View.GONE);
            if (error == null) {
                showLoadingThenAd();
            } else {
                Toast.makeText(NewWingeringActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
            
        }

        protected void onPreExecute() {
            
            super.onPreExecute();
            findViewById(R.id.ivShowHomeOption).setVisibility(View.GONE);
            // Locking the stickers before capture keeps them from being moved while the snapshot
            // is drawn.
            stickerView.setLocked(true);
            contentRootView.setDrawingCacheEnabled(true);
            capturedBitmap = drawViewToBitmap(contentRootView);
            contentRootView.setDrawingCacheEnabled(false);
        }
    }

}
