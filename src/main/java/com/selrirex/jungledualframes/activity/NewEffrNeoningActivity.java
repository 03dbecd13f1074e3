/*
 * Cuts the person out of a photo and places neon or shape overlays, stickers and an
 * effect-processed copy of the photo around the cut-out, then saves the composite and opens a
 * share screen. The image arrives through the static sourceBitmap, which setSourceBitmap fills
 * before launch. After layout, showCurrentBitmap scales the image, fills faceImage with the
 * processed background and starts segmentation, whose mask becomes processedBitmap in mainImage.
 * Overlays are asset image pairs drawn into backImage and frontImageView. Saving snapshots
 * contentRoot on the UI thread and writes a JPEG in the background, then waits 3.5 seconds, shows
 * an interstitial if one is loaded and opens the share screen.
 */
package com.selrirex.jungledualframes.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrirex.jungledualframes.ApplicationClass;
import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.custom.NewCstmTV;
import com.selrirex.jungledualframes.custom.stickerView.ViewImgStickerineclass;
import com.selrirex.jungledualframes.erase_tool.EraserStckActivity;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ads.AdManager;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import adapter.FrameListAdapter;
import adapter.StickerListAdapter;
import base.BaseActivity;
import listener.FrameSelectListener;
import listener.ItemClickListener;
import segmentation.SegmentationCallback;
import segmentation.SegmentationTask;
import sticker.DrawableStickerItem;
import sticker.StickerItem;
import touch.WingTouchListener;
import utils.BitmapUtils;
import utils.ImageEffectProcessor;
import utils.IntentKeys;
import utils.UriUtils;

/**
 * Serves as the frame list's FrameSelectListener and as the click listener for the check mark,
 * close and neon/shape list buttons, which are routed through onFrameSelected and onClick.
 */
public class NewEffrNeoningActivity extends BaseActivity implements FrameSelectListener, View.OnClickListener {
    List<Drawable> list = new ArrayList<>();
    /**
     * Filled outside this class with the eraser's output; onActivityResult reads it when request
     * code 1024 returns RESULT_OK.
     */
    public static Bitmap resultBitmap;

    private Bitmap currentBitmap; // Current displayed bitmap (processed or original)

    private Bitmap processedBitmap; // Processed bitmap (after segmentation or erasing)
    private Context context;
    private TabLayout tabLayout;
    private LinearLayout effectLayout, backgroundBlurLayout;
    private RecyclerView effectRecycler;
    private FrameListAdapter effectAdapter;
    private TextView neonTab, shapeTab;
    private ArrayList<String> neonNames = new ArrayList<>();
    private ArrayList<String> shapeNames = new ArrayList<>();
    private RecyclerView stickerRecycler;
    private ViewImgStickerineclass stickerView;
    private ImageView mainImage, faceImage;
    /**
     * Counts progress timer ticks across every processBitmap call and is never reset here, so a
     * later run continues from the earlier count.
     */
    public int ticks = 0;
    private ImageView backImage;
    /**
     * Static and public, so it can be reached without an instance of this activity; it is assigned
     * in initViews.
     */
    public static ImageView frontImageView;
    private Animation slideUpAnimation, slideDownAnimation;
    /**
     * SaveImageTask sets this after a successful write and openShareScreen reads it; it stays null
     * until the first save succeeds.
     */
    private Uri savedUri;
    private StickerItem currentSticker;
    private LinearLayout thirdDivisionLayout;
    /**
     * Only the pre-Android 10 save path uses this, to delete the previous file written by this
     * activity instance.
     */
    private String lastFileName;

    private RelativeLayout contentRoot;
    Dialog progressDialog;
    /**
     * Must be set through setSourceBitmap before the activity starts; onCreate copies it and
     * showCurrentBitmap rescales from it on each call.
     */
    private static Bitmap sourceBitmap;

    SeekBar bgOpacitySeekBar;
    /**
     * Nothing shown here assigns it; AdCallback sets it back to null once the ad shows or fails.
     */
    InterstitialAd interstitialAd;
    /**
     * Only the delayed runnable in onCreate clears this, so that path calls showCurrentBitmap at
     * most once.
     */
    boolean firstLoad = true;

    private int neonCount = 57; // b_1 to b_57
    private int shapeCount = 35; // shape_1 to shape_35

    public static void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_neoning);
        context = this;
        // currentBitmap starts as the unscaled source, so the delayed check below can tell whether
        // an image was supplied.
        currentBitmap = sourceBitmap;

        logEvent("neon_editor", "initialized");
        LinearLayout adLayout = findViewById(R.id.banner_ad);
        // Only the basic plan loads a banner; any other plan hides its container.
        if (AdManager.Companion.getPlanType(getApplicationContext()).equals("basic")) {
            loadBannerAd();
        } else {
            adLayout.setVisibility(View.GONE);
        }
        // About one second after creation, and after mainImage has been laid out, this shows the
        // image if a bitmap was supplied; initViews also posts showCurrentBitmap, so both paths
        // can run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mainImage.post(new Runnable() {
                    @Override
                    public void run() {
                        // Process bitmap once loaded
                        if (firstLoad && currentBitmap != null) {
                            firstLoad = false;
                            showCurrentBitmap();
                        }
                    }
                });
            }
        }, 1000);

        // "none" sits at index 0 of both lists; onFrameSelected treats position 0 as clearing both
        // overlay images.
        neonNames.add("none");
        shapeNames.add("none");
        for (int i = 1; i <= neonCount; i++) {
            // Numbers 36 and 40 are skipped, so from there on a list position runs ahead of its
            // number: position 35 is b_35 but position 36 is b_37, and the list holds 56 entries
            // counting none.
            if (i != 36 && i != 40)
                neonNames.add("b_" + i);
        } // b_1 to b_57

        for (int i = 1; i <= shapeCount; i++) {
            // Shapes 5, 7, 31 and 34 are skipped, leaving 32 entries with none; for example
            // position 5 loads shape_6 and position 6 loads shape_8.
            if (i != 5 && i != 7 && i != 31 && i != 34)
                shapeNames.add("shape_" + i);
        } // shape_1 to shape_35
        initViews();
        setupHeaderAndButtons();
    }

    /**
     * Adds four tabs in a fixed order: Effect, Stickers, Erase, Background. onTabSelected relies
     * on that order as positions 0 to 3.
     */
    private void initEffectTabs() {
        View tabView1 = LayoutInflater.from(this).inflate(R.layout.cust_tabber_ne, null);
        NewCstmTV tabText1 = tabView1.findViewById(R.id.text);
        ImageView tabIcon1 = tabView1.findViewById(R.id.image);
        tabText1.setText(getString(R.string.txt_effect));
        tabIcon1.setImageResource(R.drawable.ic_neon_effect_svg);
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView1));


        View tabView2 = LayoutInflater.from(this).inflate(R.layout.cust_tabber_ne, null);
        NewCstmTV tabText2 = tabView2.findViewById(R.id.text);
        ImageView tabIcon2 = tabView2.findViewById(R.id.image);
        tabText2.setText(getString(R.string.txt_stickers));

        tabIcon2.setImageResource(R.drawable.ic_stickers);
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView2));


        View tabView3 = LayoutInflater.from(this).inflate(R.layout.cust_tabber_ne, null);
        NewCstmTV tabText3 = tabView3.findViewById(R.id.text);
        ImageView tabIcon3 = tabView3.findViewById(R.id.image);
        tabText3.setText(getString(R.string.txt_erase));

        tabIcon3.setImageResource(R.drawable.ic_erase);
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView3));

        View tabView4 = LayoutInflater.from(this).inflate(R.layout.cust_tabber_ne, null);
        NewCstmTV tabText4 = tabView4.findViewById(R.id.text);
        ImageView tabIcon4 = tabView4.findViewById(R.id.image);
        tabText4.setText(getString(R.string.txt_background));

        tabIcon4.setImageResource(R.drawable.ic_backchange);
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView4));
    }

    /**
     * The task snapshots contentRoot on the UI thread before any file work starts in the
     * background.
     */
    private void saveCompositeImage() {
        new SaveImageTask().execute();

    }
    /**
     * Reads mainImage's width and height, so it is only called from posted runnables that run
     * after mainImage has been measured.
     */
    private void showCurrentBitmap() {
        if (sourceBitmap != null) {

            currentBitmap = BitmapUtils.scaleToFit(context,sourceBitmap,
                    mainImage.getWidth(), mainImage.getHeight());

            // contentRoot is sized to exactly the scaled bitmap, so the snapshot taken when saving
            // has the image's dimensions rather than the screen's.
            contentRoot.setLayoutParams(new LinearLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));



            if (currentBitmap != null && faceImage != null) {
                ImageEffectProcessor processEffect = new ImageEffectProcessor();
                // A seek bar at 0 is passed as 1, so the last argument of applyEffect is never
                // zero; the background seek bar uses the same rule when it is released.
                faceImage.setImageBitmap(processEffect.applyEffect(currentBitmap, 1.0f, bgOpacitySeekBar.getProgress() == 0 ? 1 : bgOpacitySeekBar.getProgress()));
            }
            processBitmap();
        }
    }
    /**
     * Sticker events only log, with two exceptions: deletion picks a new current sticker and
     * touch-down selects the touched one.
     */
    private void setupStickerListener() {
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        stickerView.setStickerListener(new ViewImgStickerineclass.StickerListener() {
            @Override
            public void onStickerDeleted(StickerItem sticker) {
                // Handle sticker deletion
                refreshCurrentSticker(  ); // Refresh the current sticker after deletion
                Log.e("TAG", "onStickerDeleted");
            }

            @Override
            public void onStickerClicked(StickerItem sticker) {
                // Handle single click on sticker
                Log.e("TAG", "onStickerClicked");
            }

            @Override
            public void onStickerDoubleTapped(StickerItem sticker) {
                // Handle double tap on sticker
                Log.e("TAG", "onDoubleTapped: double tap will be with two click");
            }

            @Override
            public void onStickerDragFinished(StickerItem sticker) {
                // Handle event when sticker dragging has finished
                Log.e("TAG", "onStickerDragFinished");
            }

            @Override
            public void onStickerZoomFinished(StickerItem sticker) {
                // Handle event when sticker zooming has finished
                Log.e("TAG", "onStickerZoomFinished");
            }

            @Override
            public void onStickerTouchedDown(StickerItem sticker) {
                NewEffrNeoningActivity.this.onStickerTouched(sticker);
            }

            @Override
            public void onStickerAdded(StickerItem sticker) {
                Log.e("TAG", "onStickerAdded");
            }
        });
    }

    /**
     * Runs 3.5 seconds after showLoadingDialog. Both branches end at openShareScreen: directly
     * when no ad is loaded, or through AdCallback once the ad closes or fails to show.
     */
    private void onLoadingFinished(ProgressDialog loadingDialog) {
        loadingDialog.dismiss();

        if (interstitialAd != null) {

            interstitialAd.show(this);
            // The callback is attached right after show. AdCallback then clears interstitialAd and
            // continues to the share screen.
            interstitialAd.setFullScreenContentCallback(new AdCallback(this));
        } else {
            openShareScreen();

        }


    }
    private void onTabSelected(TabLayout.Tab tab) {
        // Each panel tab shows the home option and slides its panel in while the tab bar slides
        // out.
        if (tab.getPosition() == 0) {
            findViewById(R.id.ivShowHomeOption).setVisibility(View.VISIBLE);
            switchPanels(effectLayout, tabLayout);
        } else if (tab.getPosition() == 1) {
            findViewById(R.id.ivShowHomeOption).setVisibility(View.VISIBLE);
            findViewById(R.id.recyclerSticker).setVisibility(View.VISIBLE);
            switchPanels(stickerRecycler, tabLayout);
        } else if (tab.getPosition() == 2) {
            // The eraser receives the segmented bitmap through a static field instead of the
            // intent; it opens as a separate screen, so the tab bar stays in place.
            EraserStckActivity.inputBitmap = processedBitmap;
            Intent intent_select = new Intent(this, EraserStckActivity.class);
            intent_select.putExtra(IntentKeys.EXTRA_KEY,IntentKeys.EXTRA_VALUE);
            // Its result comes back through resultBitmap in onActivityResult under request code
            // 1024.
            startActivityForResult(intent_select, 1024);
        } else if (tab.getPosition() == 3) {
            findViewById(R.id.ivShowHomeOption).setVisibility(View.VISIBLE);
            switchPanels(backgroundBlurLayout, tabLayout);
        }
    }




    /**
     * Removes the tracked sticker, then falls back to the last remaining one, or leaves
     * currentSticker null when none remain.
     */
    private void refreshCurrentSticker() {
        stickerView.remove(currentSticker);
        currentSticker = null;
        if (stickerView.getStickerCount() != 0) {
            currentSticker = stickerView.getLastSticker();
        }
    }

    /**
     * onPreExecute takes the snapshot on the UI thread and doInBackground writes it. onPostExecute
     * then starts the loading and ad step, or shows the exception text.
     */
    private class SaveImageTask extends AsyncTask<String, String, Exception> {

        /**
         * The composite captured from contentRoot before the background step starts.
         */
        private Bitmap createBitmap;

        public SaveImageTask() {
        }


        @Override
        protected Exception doInBackground(String... strArr) {
            // A millisecond timestamp keeps each save name distinct: the app's file prefix, then
            // the current time, then .jpg.
            String str = NewEffrNeoningActivity.this.getString(R.string.app_file)+ System.currentTimeMillis() + ".jpg";
            try {
                // On Android 10 and later the image goes through MediaStore into Pictures plus the
                // app folder, with no direct file path.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    // Use MediaStore for Android 10+
                    android.content.ContentResolver resolver = getContentResolver();
                    android.content.ContentValues values = new android.content.ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, str);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + getString(R.string.app_folder2));

                    Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    // requireNonNull turns a failed insert into a NullPointerException, which the
                    // catch below returns to onPostExecute for a Toast.
                    FileOutputStream fos = (FileOutputStream) resolver.openOutputStream(java.util.Objects.requireNonNull(uri));
                    // Quality 100 is the highest JPEG setting; the alpha channel of the ARGB
                    // snapshot is not kept in the JPEG format.
                    createBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    java.util.Objects.requireNonNull(fos).close();
                    savedUri = uri;
                    PicsEditorActivity.refreshGallery(NewEffrNeoningActivity.this, uri.getPath());
                } else {
                    // Fallback for older versions
                    String path = Environment.getExternalStorageDirectory().toString() + getString(R.string.app_folder);
                    File dir = new File(path);
                    // If the folder can't be created, FileOutputStream below throws and the
                    // exception is returned like any other failure.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(dir, str);

                    // Delete the previous saved file if it exists
                    if (NewEffrNeoningActivity.this.lastFileName != null) {
                        File lastFile = new File(dir, NewEffrNeoningActivity.this.lastFileName);
                        if (lastFile.exists()) {
                            boolean deleted = lastFile.delete();
                        }
                    }
                    NewEffrNeoningActivity.this.lastFileName = str; // Update for future deletion

                    FileOutputStream fos = new FileOutputStream(file);
                    createBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    Uri uri = UriUtils.getUri(NewEffrNeoningActivity.this, file.getAbsolutePath());
                    // Without a media store row the share screen gets the saved file itself.
                    savedUri = uri != null ? uri : Uri.fromFile(file);
                    PicsEditorActivity.refreshGallery(NewEffrNeoningActivity.this, dir.getAbsolutePath());
                }
            } catch (Exception e) {
                // Any failure is handed to onPostExecute as the result, so it ends as a Toast on
                // the UI thread.
                return e;
            }
            return null;
        }




        /**
         * Draws the view at its current size into a new ARGB_8888 bitmap; the view must already be
         * laid out, because Bitmap.createBitmap rejects a zero width or height.
         */
        public Bitmap createBitmapFromView(View view) {

            Bitmap createBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(createBitmap));
            return createBitmap;
        }

        @Override
        protected void onPostExecute(Exception exc) {
            super.onPostExecute(exc);
            NewEffrNeoningActivity.this.findViewById(R.id.ivShowHomeOption).setVisibility(View.GONE);
            // Success leads to the timed loading dialog and then to the ad or share screen;
            // failure shows the exception text and stays in the editor.
            if (exc == null) {

                NewEffrNeoningActivity.this.showLoadingDialog();
            } else {
                Toast.makeText(NewEffrNeoningActivity.this, exc.toString(), Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            NewEffrNeoningActivity.this.findViewById(R.id.ivShowHomeOption).setVisibility(View.GONE);

            // The sticker view stays locked after the snapshot until a sticker is touched again,
            // which unlocks it in onStickerTouched.
            stickerView.setLocked(true);
            createBitmap = createBitmapFromView(NewEffrNeoningActivity.this.contentRoot);

        }
    }

    /**
     * The back arrow asks before leaving, and the apply button starts the save-and-share flow.
     */
    public void setupHeaderAndButtons() {
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.txt_neon_editor));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        findViewById(R.id.tv_applay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCompositeImage();
            }
        });
    }

    /**
     * Yes logs the event and opens the gallery screen; No or a cancel only dismisses the dialog.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.ly_dia_leve);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        AppCompatButton btnYes = dialog.findViewById(R.id.btn_yes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                logEvent("neon_editor_back_btn", "initialized");
                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                startActivity(intent);

            }
        });
        dialog.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        dialog.show();
    }

    /**
     * Resets both list tabs to the unselected look, then highlights neon for 1 or shape for 2; any
     * other index leaves both unselected.
     */
    private void updateTabSelection(int index) {
        neonTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bottom_tab_back_unselected));
        neonTab.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
        shapeTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bottom_tab_back_unselected));
        shapeTab.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
        if (index == 1) {
            neonTab.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            neonTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bottom_tab_back_selected));
        } else if (index == 2) {
            shapeTab.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            shapeTab.setBackground(ContextCompat.getDrawable(this, R.drawable.bottom_tab_back_selected));
        }
    }

    /**
     * The order matters. The tabs and effect adapter must exist before neonTab.performClick fills
     * the list. bgOpacitySeekBar must be bound before the posted showCurrentBitmap reads its
     * progress.
     */
    private void initViews() {
        try {
            // Initialize your progress dialog
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow()
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.progress_dialog);
        } catch (IllegalArgumentException e) {}
        findViewById(R.id.ivShowHomeOption).setVisibility(View.GONE);
        stickerView = findViewById(R.id.sticker_view);
        contentRoot = findViewById(R.id.mContentRootView);
        frontImageView = findViewById(R.id.setfront);
        backImage = findViewById(R.id.setback);
        faceImage = findViewById(R.id.iv_face);
        mainImage = findViewById(R.id.setimg);
        // Tapping the background image deselects the current sticker.
        faceImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (stickerView.getCurrentSticker() != null) {
                    stickerView.getCurrentSticker().deselect();
                }
            }
        });

        effectLayout = findViewById(R.id.linEffect);
        tabLayout = findViewById(R.id.tabs);

        initEffectTabs();
        tabLayout.getTabAt(0);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab fVar) {
                NewEffrNeoningActivity.this.onTabSelected(fVar);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab fVar) {}

            // Reselecting routes to the same handler, because after back closes a panel the tab
            // bar still has that tab selected and a tap would otherwise do nothing.
            @Override
            public void onTabReselected(TabLayout.Tab fVar) {
                NewEffrNeoningActivity.this.onTabSelected(fVar);
            }
        });

        effectRecycler = findViewById(R.id.recyclerNeonEffect);
        effectRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        backgroundBlurLayout = findViewById(R.id.linBackgroundBlur);
        setupEffectAdapter();
        // The check mark and close button share one branch in onClick.
        findViewById(R.id.ivCheckMark).setOnClickListener(this);
        findViewById(R.id.ivClose).setOnClickListener(this);
        stickerRecycler = findViewById(R.id.recyclerSticker);
        stickerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thirdDivisionLayout = findViewById(R.id.linThirdDivisionOption);
        setupStickerListener();
        // Offers thirty stickers, sticker_n1 through sticker_n30.
        loadStickers(30);

        // The editor starts with only the tab bar visible; a panel appears when a tab is picked.
        tabLayout.setVisibility(View.VISIBLE);
        effectLayout.setVisibility(View.GONE);
        backgroundBlurLayout.setVisibility(View.GONE);
        findViewById(R.id.ivShowHomeOption).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });


        neonTab = findViewById(R.id.tvNeonList);
        shapeTab = findViewById(R.id.tvShapeList);
        neonTab.setOnClickListener(this);
        shapeTab.setOnClickListener(this);
        // Set the initial tab and effect list BEFORE showing currentBitmap
        neonTab.performClick();
        faceImage.setRotationY(0.0f);
        // Posting waits for mainImage to be laid out, so showCurrentBitmap can size the image from
        // it.
        mainImage.post(new Runnable() {
            public void run() {
                showCurrentBitmap();
            }
        });
        SeekBar seekBar = findViewById(R.id.sbFrameOpacity);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (NewEffrNeoningActivity.this.backImage != null && NewEffrNeoningActivity.frontImageView != null) {
                    // Progress maps to alpha in hundredths, so 50 gives 0.5; both overlay layers
                    // get the same value and fade together.
                    float alpha = ((float) progress) * 0.01f;
                    NewEffrNeoningActivity.this.backImage.setAlpha(alpha);
                    NewEffrNeoningActivity.frontImageView.setAlpha(alpha);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        bgOpacitySeekBar = findViewById(R.id.sbBackgroundOpacity);
        bgOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The effect is recomputed only when the drag ends, so it runs once per gesture
            // instead of on every progress step.
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (currentBitmap != null && faceImage != null) {
                    ImageEffectProcessor processEffect = new ImageEffectProcessor();
                    faceImage.setImageBitmap(processEffect.applyEffect(currentBitmap, 1.0f, seekBar.getProgress() == 0 ? 1 : seekBar.getProgress()));
                }
            }
        });

        //Sprial Effect
        ApplicationClass.AppPrefs prefs = ApplicationClass.prefs;
        // Spiral modes 0, 1 and 2 preload the b_39, shape_35 and b_27 overlay pairs; any other
        // value leaves the overlays empty and shows no dialog. loadSpiralImages dismisses the
        // dialog once the images are set.
        if (prefs.getSpiralMode().equals("0")) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog.show();
            loadSpiralImages("b_39_front", "b_39_back");

        } else if (prefs.getSpiralMode().equals("1")) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            progressDialog.show();
            loadSpiralImages("shape_35_front", "shape_35_back");
        } else if (prefs.getSpiralMode().equals("2")) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog.show();
            loadSpiralImages("b_27_front", "b_27_back");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        tabLayout.setVisibility(View.VISIBLE);
        effectLayout.setVisibility(View.GONE);
        backgroundBlurLayout.setVisibility(View.GONE);
        stickerRecycler.setVisibility(View.GONE);


    }

    /**
     * Shows the crop progress bar and advances it on a five-second timer. It also runs
     * SegmentationTask with this activity and the bar; the resulting mask, resized, becomes
     * processedBitmap and is shown in mainImage.
     */
    public void processBitmap() {

        ProgressBar progressBar = findViewById(R.id.crop_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With a tick about once a second the bar goes 5, 10, 15 and so on; once it is
                // above 90 it is no longer updated here.
                ticks++;
                if (progressBar.getProgress() <= 90) {
                    progressBar.setProgress(ticks * 5);

                }
            }

            @Override
            public void onFinish() {

            }
        }.start();

        new SegmentationTask(new SegmentationCallback() {
            @Override
            public void onSegmentationComplete(Bitmap segmentImage, Bitmap other, int scaleWidth, int scaleHeight) {

                int i = currentBitmap.getWidth();
                int i2 = currentBitmap.getHeight();
                int width =currentBitmap.getWidth();
                int height =currentBitmap.getHeight();
                int[] iArr = new int[(width * height)];
                currentBitmap.getPixels(iArr, 0, width, 0, 0, width, height);
                int[] iArr2 = new int[(width * height)];

                Bitmap blank = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                blank.setPixels(iArr2, 0, width, 0, 0, width, height);
                processedBitmap = BitmapUtils.mergeBitmaps(context, currentBitmap, blank, width, height);

                // The mask is scaled without filtering to the merged bitmap's size and then
                // replaces it as processedBitmap.
                segmentImage = Bitmap.createScaledBitmap(segmentImage, processedBitmap.getWidth(), processedBitmap.getHeight(), false);


                processedBitmap = segmentImage;
                // Posting to the UI thread keeps the Toast and image view updates valid, whichever
                // thread the callback arrives on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A result with no dominant color swatch, such as a fully transparent
                        // mask, is reported as no person found; the image is still shown.
                        if (Palette.from(processedBitmap).generate().getDominantSwatch() == null) {
                            Toast.makeText(NewEffrNeoningActivity.this,
                                    getString(R.string.txt_not_detect_human), Toast.LENGTH_SHORT).show();
                        }
                        mainImage.setImageBitmap(processedBitmap);

                    }
                });
            }
        }, this, progressBar).execute();


    }

    /**
     * Showing makes the layout visible before it slides up and scrolls the list to its first item.
     * Hiding slides it down and sets it gone only when the animation ends, so it stays drawn while
     * moving.
     */
    public void toggleLayoutAnimated(LinearLayout linearLayout, RecyclerView recyclerView, boolean z) {
        if (z) {
            linearLayout.setVisibility(View.VISIBLE);
            slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            linearLayout.startAnimation(slideUpAnimation);
            recyclerView.scrollToPosition(0);
        } else {
            slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            linearLayout.startAnimation(slideDownAnimation);
            slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    linearLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        }
    }


    /**
     * Passes the saved image URI as a string under uriImage. savedUri is set by SaveImageTask, and
     * this method is reached only after a successful save.
     */
    public void openShareScreen() {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("uriImage", savedUri.toString());
        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Looks up drawables sticker_n1 to sticker_n{count} by name; a name with no matching drawable
     * yields resource id 0.
     */
    public void loadStickers(int count) {
        ArrayList<Integer> stickerList = new ArrayList<>();
        // Prepare sticker images from drawables
        // Stickers are named sticker_n1, sticker_n2, ..., sticker_nN
        for (int i = 1; i <= count; i++) {
            stickerList.add(getResources().getIdentifier("sticker_n" + i, "drawable", getPackageName()));
        }

        stickerRecycler = findViewById(R.id.recyclerSticker);
        stickerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Each tap adds a new sticker item, so the same image can be placed several times.
        StickerListAdapter adapter = new StickerListAdapter(this, stickerList, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Get the selected sticker drawable
                android.graphics.drawable.Drawable sticker = getResources().getDrawable(stickerList.get(position));
                // Add sticker to the ViewImgStickerineclass using DrawableStickerItem
                stickerView.addSticker(new DrawableStickerItem(sticker));
            }
        });
        stickerRecycler.setAdapter(adapter);
    }

    /**
     * Starts on neonNames; selections come back to onFrameSelected in this activity.
     */
    public void setupEffectAdapter() {
        effectAdapter = new FrameListAdapter(context);
        effectAdapter.setFrameSelectListener(this);
        effectRecycler.setAdapter(effectAdapter);

        effectAdapter.setItems(neonNames);
    }


    /**
     * Waits 2.3 seconds on the main thread and closes the progress dialog opened in initViews. It
     * then loads spiral/back/<back>.png and spiral/front/<front>.png into the two overlay views,
     * for example b_39_back and b_39_front.
     */
    public void loadSpiralImages(String spiral_img, String spiral_back) {

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        if (progressDialog.isShowing()) //check if dialog is showing.

                        {
                            progressDialog.dismiss();
                        }
                    } catch (IllegalArgumentException e) {
                    }

                    Bitmap bitmap = BitmapUtils.loadFromAssets(context, "spiral/back/" + spiral_back + ".png");
                    Bitmap bitmap1 = BitmapUtils.loadFromAssets(context, "spiral/front/" + spiral_img + ".png");

                    backImage.setImageBitmap(bitmap);
                    frontImageView.setImageBitmap(bitmap1);
                    // Touches go to backImage; its listener moves and scales frontImageView with it.
                    backImage.setOnTouchListener(new WingTouchListener(NewEffrNeoningActivity.this, true));


                } catch (NullPointerException e) {
                }
            }
        }, 2300);

    }

    /**
     * Shows a dialog that back and outside taps can't cancel; after 3.5 seconds onLoadingFinished
     * closes it and moves on to the ad or the share screen.
     */
    public void showLoadingDialog() {
        if (AdManager.Companion.getPlanType(getApplicationContext()).equals("basic")) {

        }
        ProgressDialog loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.please_wait1));
        loadingDialog.setTitle(getString(R.string.laoding_text));
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(() -> onLoadingFinished(loadingDialog), 3500);
    }

    /**
     * Unlocks the sticker view, which saving leaves locked, then records the touched sticker and
     * selects it by its index.
     */
    public void onStickerTouched(StickerItem sticker) {
        stickerView.setLocked(false);
        currentSticker = sticker;
        stickerView.setSelectedIndex(stickerView.getStickerIndex(sticker));
        Log.e("TAG", "onStickerTouchedDown");


    }
    /**
     * Both panels animate at once. The new one is visible from the start and slides up, while the
     * old one slides down and becomes gone only when its animation ends.
     */
    public void switchPanels(View newPanelToBeShown, View currentPanel) {
        newPanelToBeShown.setVisibility(View.VISIBLE);
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        newPanelToBeShown.startAnimation(slideUpAnimation);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        currentPanel.startAnimation(slideDownAnimation);
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

                currentPanel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1024) {
            if (resultBitmap != null ) {
                processedBitmap = resultBitmap;

                mainImage.setImageBitmap(resultBitmap);
            }
        }
    }

    @Override
    public void onBackPressed() {
        findViewById(R.id.ivShowHomeOption).setVisibility(View.GONE);

        if (effectLayout.getVisibility() == View.VISIBLE) {
            switchPanels(tabLayout, effectLayout);
        } else if (backgroundBlurLayout.getVisibility() == View.VISIBLE) {
            switchPanels(tabLayout, backgroundBlurLayout);
        } else if (thirdDivisionLayout.getVisibility() == View.VISIBLE) {
            findViewById(R.id.ivClose).performClick();
        } else if (stickerRecycler.getVisibility() == View.VISIBLE) {
            switchPanels(tabLayout, stickerRecycler);
        } else {
            showExitDialog();
        }
    }


    @Override
    public void onClick(View view) {
        int id=view.getId();
        // With the third division layout open, this takes the view's current sticker if none is
        // tracked; while the sticker list is visible, it also slides that layout away.
        if (id==R.id.ivCheckMark || id==R.id.ivClose) {
            if (thirdDivisionLayout.getVisibility() == View.VISIBLE) {
                if (currentSticker == null) {
                    currentSticker = stickerView.getCurrentSticker();
                }
                if (stickerRecycler.getVisibility() == View.VISIBLE) {
                    toggleLayoutAnimated(thirdDivisionLayout, stickerRecycler, false);
                }
            }
        } else if (id==R.id.tvNeonList) {
            // Switching lists keeps the same adapter, so onFrameSelected reads names from
            // whichever list is current.
            effectAdapter.setItems(neonNames);
            updateTabSelection(1);
        } else if (id==R.id.tvShapeList) {
            effectAdapter.setItems(shapeNames);
            updateTabSelection(2);
        }
    }

    /**
     * Position 0 is none and clears both overlays. Any other position builds asset names from the
     * current list: for example, b_5 loads spiral/back/b_5_back.png and
     * spiral/front/b_5_front.png.
     */
    @Override
    public void onFrameSelected(View view, int position) {
        try {
            if (position != 0) {

                Bitmap bitmap = BitmapUtils.loadFromAssets(context, "spiral/back/" + effectAdapter.getItems().get(position) + "_back" + ".png");
                Bitmap bitmap1 = BitmapUtils.loadFromAssets(context, "spiral/front/" + effectAdapter.getItems().get(position) + "_front" + ".png");

                backImage.setImageBitmap(bitmap);
                frontImageView.setImageBitmap(bitmap1);
            } else {
                backImage.setImageResource(0);
                frontImageView.setImageResource(0);
            }

            // The touch listener is attached again after every selection, including none; an
            // out-of-range position throws before this line, so it is ignored and no listener is
            // attached.
            backImage.setOnTouchListener(new WingTouchListener(NewEffrNeoningActivity.this, true));
        }catch (IndexOutOfBoundsException e){}
    }
}
