/*
 * Runs a color-splash editor: it loads a picture from the launching intent, the gallery or the
 * camera, and keeps a full-color original and a grayscale copy in static bitmaps. One of them is
 * handed to the drawing view as the brush source, so painting uses the original colors, gray, or a
 * tinted gray copy. Toolbar clicks switch the brush source and the touch mode. Seek bars set the
 * brush width, the opacity and the touch offset, and a magnifier or an offset preview is shown
 * while a bar is dragged. Undo reads numbered JPEG snapshots from a temp folder, which is emptied
 * on creation, on each load or reset and on a confirmed exit. Saving writes the drawing bitmap as
 * a JPEG, shows a 3.5 s progress dialog, then opens the share screen, after an interstitial ad
 * when one is held.
 */
package com.selrirex.jungledualframes.color_splash_tool;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.FileProvider;

import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.activity.GalleryActivity;
import com.selrirex.jungledualframes.activity.PicsEditorActivity;
import com.selrirex.jungledualframes.activity.ShareActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.Vector;

import ads.AdManager;
import base.BaseActivity;
import utils.CrashHandler;
import utils.IntentKeys;
import utils.UriUtils;
import yuku.ambilwarna.AmbilWarnaDialog;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * The activity listens to every toolbar click and to all three seek bars itself. The static fields
 * below belong to the class, not the instance, so each onCreate reassigns them and they can be
 * reached without an activity reference.
 */
public class BlackAndWhiteActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Folder of canvasLog<N>.jpg snapshots that undo steps back through. clearTempFolder and the
     * exit dialog delete its contents.
     */
    public static String tempDirPath = Environment.getExternalStorageDirectory().toString() + "/Pictures/Tempp2";
    public static int screenWidth;
    public static SeekBar widthSeekBar;
    public static SeekBar offsetSeekBar;
    public static SeekBar opacitySeekBar;
    /**
     * Grayscale or tinted derivative of originalBitmap. It is rebuilt from originalBitmap on load,
     * on reset and on each recolor pick, so a new pick starts from gray rather than from the last
     * tint.
     */
    public static Bitmap filteredBitmap;
    /**
     * Full-color source image. The color brush paints from it and every grayscale or tinted brush
     * is derived from it. It holds the transparent drawable until a picture loads.
     */
    public static Bitmap originalBitmap;
    public static ImageviewNewTouching drawingView;
    public static ImageView preview;
    public static File tempFolder;
    /**
     * Raw Vector with one entry per undo step. Undo removes its last element, and a load or reset
     * clears it.
     */
    public static Vector historyStack;
    /**
     * Brush preview, visible only while the width or opacity bar is being dragged.
     */
    public static NewViewBrushing magnifyView;

    /**
     * Name of the file written by the last pre-Q save, so that the next save there can delete it
     * first.
     */
    private String lastSavedName;
    public Uri imageUri;
    public String imagePath;
    /**
     * Path of the file handed to the camera app. createCameraFile sets it and onActivityResult
     * reads it back.
     */
    public String cameraPath;
    private RelativeLayout imageContainer;
    private ImageView colorBtn;
    private ImageView grayBtn;
    private ImageView zoomBtn;
    private ImageView recolorBtn;
    private ImageView offsetBtn;
    private ImageView offsetDemo;
    /**
     * Kept in a field so the runnable can re-post itself by reference.
     */
    private Runnable periodicRunnable;
    private LinearLayout offsetLayout;
    /**
     * Hand icon scaled to 120x120, drawn under the target circle in the offset preview.
     */
    private Bitmap handBitmap;

    /**
     * When non-null, a save shows this ad before the share screen. ShareAfterAdListener sets it
     * back to null once the ad shows or fails.
     */
    InterstitialAd interstitialAd;
    /**
     * onCreate creates this folder if it is missing.
     */
    private String autoSaveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + "Auto Background Changer1";

    /**
     * Dismisses the saving dialog first. It then either shows the held interstitial, whose
     * callback opens the share screen afterwards, or opens ShareActivity at once with the URI
     * passed as the uriImage string extra.
     */
    private void openShareScreen(final ProgressDialog progressDialog, final Uri uri) {
        progressDialog.dismiss();
        if (interstitialAd != null) {
            interstitialAd.show(this);
            interstitialAd.setFullScreenContentCallback(new ShareAfterAdListener(this, uri));
        } else {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("uriImage", uri.toString());
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path;
        super.onActivityResult(requestCode, resultCode, data);
        // On camera success the photo is already in the file made by createCameraFile, so the
        // result intent's data is not needed.
        if (resultCode == RESULT_OK && requestCode == 2) {
            this.imagePath = this.cameraPath;
            if (UriUtils.isValidPath(this.cameraPath)) {
                File file = new File(this.imagePath);
                if (!file.exists()) {
                    return;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    this.imageUri = Uri.fromFile(file);
                } else {
                    this.imageUri = FileProvider.getUriForFile(this, "com.selrirex.jungledualframes.provider", file);
                }
            } else {
                return;
            }
        } else if (data == null || data.getData() == null) {
            Log.e("TAG", "");
            return;
        } else {
            if (requestCode == 3) {
                this.imageUri = data.getData();
                if (this.imageUri == null) {
                    Toast.makeText(this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                } else {
                    path = IntentKeys.getPathFromUri(this, this.imageUri);
                    this.imagePath = path;
                }
            } else {
                path = this.cameraPath;
                this.imagePath = path;
            }
            if (!UriUtils.isValidPath(this.imagePath)) {
                return;
            }
        }
        // Reached only with a path that passed isValidPath.
        loadSelectedImage();
    }

    private void onNewPhotoRequested() {
        showSelectPhotoDialog();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View view) {
        Log.wtf("Click : ", "Inside onclick");
        switch (view.getId()) {
            case R.id.colorBtn:
                // Touch mode 0 paints; only the zoom button sets mode 1.
                drawingView.touchMode = 0;
                recolorBtn.setBackgroundColor(Color.WHITE);
                grayBtn.setBackgroundColor(Color.WHITE);
                zoomBtn.setBackgroundColor(Color.WHITE);
                colorBtn.setBackgroundColor(getResources().getColor(R.color.selected));
                // The color brush paints straight from the original; colorMode -1 marks this
                // source.
                drawingView.brushBitmap = originalBitmap;
                drawingView.updateBrushBitmap();
                drawingView.refreshBrush();
                drawingView.colorMode = -1;
                return;
            case R.id.fitBtn:
                // Fit returns the zoom to scale 1, so the radius becomes progress + 50. For
                // example, progress 100 gives 150.
                drawingView.currentScale = 1.0f;
                drawingView.brushRadius = ((float) (widthSeekBar.getProgress() + 50)) / drawingView.currentScale;
                magnifyView.setShapeRadiusRatio(((float) (widthSeekBar.getProgress() + 50)) / drawingView.currentScale);
                drawingView.resetZoom();
                drawingView.refreshView();
                return;
            case R.id.grayBtn:
                drawingView.touchMode = 0;
                recolorBtn.setBackgroundColor(Color.WHITE);
                colorBtn.setBackgroundColor(Color.WHITE);
                zoomBtn.setBackgroundColor(Color.WHITE);
                grayBtn.setBackgroundColor(getResources().getColor(R.color.selected));
                // Builds a fresh grayscale copy on each click; colorMode -2 marks the gray source.
                drawingView.brushBitmap = toGrayscale(originalBitmap);
                drawingView.updateBrushBitmap();
                drawingView.refreshBrush();
                drawingView.colorMode = -2;
                return;
            case R.id.ic_back:
                showExitDialog();
                return;
            case R.id.newBtn:
                onNewPhotoRequested();
                return;
            case R.id.offsetBtn:
                offsetBtn.setBackgroundColor(getResources().getColor(R.color.selected));
                offsetLayout.setVisibility(View.VISIBLE);
                return;
            case R.id.offsetOk:
                offsetBtn.setBackgroundColor(Color.WHITE);
                offsetLayout.setVisibility(View.INVISIBLE);
                return;
            case R.id.recolorBtn:
                drawingView.touchMode = 0;
                colorBtn.setBackgroundColor(Color.WHITE);
                zoomBtn.setBackgroundColor(Color.WHITE);
                recolorBtn.setBackgroundColor(getResources().getColor(R.color.selected));
                grayBtn.setBackgroundColor(Color.WHITE);
                // Opens a color picker preset to a fixed color. Cancelling leaves the recolor
                // button highlighted but does not change the brush.
                new AmbilWarnaDialog(this, Color.parseColor("#4149b6"), true, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog ambiColorPicker) {
                    }

                    @Override
                    public void onOk(AmbilWarnaDialog ambiColorPicker, int color) {
                        // Starts from a new grayscale copy so the tint does not compound with an
                        // earlier one.
                        filteredBitmap = toGrayscale(originalBitmap);
                        // Each byte of the picked color is divided by 256 to give a multiplier
                        // from 0 to just under 1. Red byte 255 gives 0.996, so a gray value of 200
                        // becomes about 199 in red, while a byte of 0 zeroes that channel.
                        float red = (color >> 16 & 255) / 256.0f;
                        float green = (color >> 8 & 255) / 256.0f;
                        float blue = (color & 255) / 256.0f;
                        float alpha = (color >> 24 & 255) / 256.0f;
                        Canvas canvas = new Canvas(filteredBitmap);
                        Paint paint = new Paint();
                        // Tint the grayscale copy with the picked color
                        paint.setColorFilter(new ColorMatrixColorFilter(new float[]{red, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, green, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, blue, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, alpha, 0.0f}));
                        // Draws the bitmap onto its own canvas through the filter, which tints it
                        // in place.
                        canvas.drawBitmap(filteredBitmap, 0.0f, 0.0f, paint);
                        drawingView.brushBitmap = filteredBitmap;
                        drawingView.updateBrushBitmap();
                        drawingView.refreshBrush();
                        // The picked ARGB int replaces -1 or -2 as colorMode.
                        drawingView.colorMode = color;
                    }
                }).show();
                return;
            case R.id.resetBtn:
                showResetDialog();
                return;
            // Share and save run the same path; the share screen opens once the save succeeds.
            case R.id.shareBtn:
            case R.id.saveBtn:
                requestSave();
                return;
            case R.id.undoBtn:
                // Undo steps back one snapshot. With canvasLogIndex 3 it loads canvasLog2.jpg,
                // deletes canvasLog3.jpg, lowers the index to 2 and pops the last history entry.
                // If the previous snapshot file does not exist, nothing changes.
                int previousIndex = drawingView.canvasLogIndex - 1;
                String previousLogPath = tempDirPath + "/" + "canvasLog" + previousIndex + ".jpg";
                Log.wtf("Current Image ", previousLogPath);
                File file = new File(previousLogPath);
                if (file.exists()) {
                    drawingView.drawingBitmap = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The bitmap is decoded as mutable ARGB_8888 so the drawing canvas can keep
                    // painting onto it.
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inMutable = true;
                    drawingView.drawingBitmap = BitmapFactory.decodeFile(previousLogPath, options);
                    drawingView.setImageBitmap(drawingView.drawingBitmap);
                    // Rebinds the drawing canvas so later strokes land on the restored bitmap and
                    // not on the discarded one.
                    drawingView.drawingCanvas.setBitmap(drawingView.drawingBitmap);
                    String currentLogPath = tempDirPath + "/" + "canvasLog" + drawingView.canvasLogIndex + ".jpg";
                    File file2 = new File(currentLogPath);
                    if (file2.exists()) {
                        file2.delete();
                    }
                    drawingView.canvasLogIndex--;
                    historyStack.remove(historyStack.size() - 1);
                    return;
                }
                return;
            case R.id.zoomBtn:
                // Zoom mode leaves the brush source and colorMode as they were.
                drawingView.touchMode = 1;
                recolorBtn.setBackgroundColor(Color.WHITE);
                grayBtn.setBackgroundColor(Color.WHITE);
                colorBtn.setBackgroundColor(Color.WHITE);
                zoomBtn.setBackgroundColor(getResources().getColor(R.color.selected));
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_black_and_white);
        // Uncaught exceptions on any thread that has no handler of its own go to CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        logEvent("black_white_editor", "initialized");

        LinearLayout banner = findViewById(R.id.banner_ad);
        // The banner is loaded only for the basic plan; other plans hide its container.
        if (AdManager.Companion.getPlanType(getApplicationContext()).equals("basic")) {
            loadBannerAd();
        } else {
            banner.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        // The launching intent must carry an imageUri extra. imagePath may be absent, and then no
        // picture loads at the end of onCreate.
        imageUri = Uri.parse(intent.getStringExtra("imageUri"));
        imagePath = intent.getStringExtra("imagePath");


        imageContainer = findViewById(R.id.imageViewContainer);


        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Video is LOADING");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Please wait...");


        // Each creation starts a fresh undo history.
        historyStack = new Vector();
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // Screen width in pixels, kept in the static field.
        screenWidth = point.x;
        handBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hand);
        handBitmap = Bitmap.createScaledBitmap(handBitmap, 120, 120, true);
        drawingView = findViewById(R.id.drawingImageView);
        preview = findViewById(R.id.preview);
        // Until a picture loads, both brush sources are built from a transparent drawable.
        originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.transparent);
        filteredBitmap = toGrayscale(originalBitmap);
        offsetLayout = findViewById(R.id.offsetLayout);
        ImageView newPhotoButton = findViewById(R.id.newBtn);
        ImageView resetButton = findViewById(R.id.resetBtn);
        ImageView undoButton = findViewById(R.id.undoBtn);
        ImageView fitButton = findViewById(R.id.fitBtn);
        ImageView saveButton = findViewById(R.id.saveBtn);
        ImageView shareButton = findViewById(R.id.shareBtn);
        colorBtn = findViewById(R.id.colorBtn);
        recolorBtn = findViewById(R.id.recolorBtn);
        grayBtn = findViewById(R.id.grayBtn);
        zoomBtn = findViewById(R.id.zoomBtn);
        ImageView backBtn = findViewById(R.id.ic_back);

        offsetBtn = findViewById(R.id.offsetBtn);
        Button offsetOkBtn = findViewById(R.id.offsetOk);
        offsetDemo = findViewById(R.id.offsetDemo);
        newPhotoButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        fitButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        colorBtn.setOnClickListener(this);
        recolorBtn.setOnClickListener(this);
        grayBtn.setOnClickListener(this);
        zoomBtn.setOnClickListener(this);
        offsetBtn.setOnClickListener(this);
        offsetOkBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        offsetSeekBar = findViewById(R.id.offsetBar);
        widthSeekBar = findViewById(R.id.widthSeekBar);
        opacitySeekBar = findViewById(R.id.opacitySeekBar);
        magnifyView = findViewById(R.id.magnifyingView);
        magnifyView.setShapeRadiusRatio((float) widthSeekBar.getProgress() / widthSeekBar.getMax());
        // Sets the ranges: width 0..300 starting at the drawing view's radius, offset 0..100
        // starting at 0, and opacity 0..240 starting at brushOpacity.
        widthSeekBar.setMax(300);
        widthSeekBar.setProgress((int) drawingView.brushRadius);
        offsetSeekBar.setProgress(0);
        offsetSeekBar.setMax(100);
        opacitySeekBar.setMax(240);
        opacitySeekBar.setProgress(drawingView.brushOpacity);
        // The listeners are attached after the initial values are set, so those setProgress calls
        // never reach onProgressChanged.
        widthSeekBar.setOnSeekBarChangeListener(this);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        offsetSeekBar.setOnSeekBarChangeListener(this);
        File autoSaveDirectory = new File(autoSaveDir);
        if (!autoSaveDirectory.exists()) {
            autoSaveDirectory.mkdirs();
        }
        // Removes snapshots left by an earlier session before the drawing view is initialized.
        clearTempFolder();
        drawingView.initDrawing();
        // Stores show=no with commit, which writes synchronously instead of queueing the write.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("show", "no").commit();
        onAfterSetup();
        // Re-posts itself every two seconds until the activity is destroyed
        final Handler handler = new Handler();
        handler.post(periodicRunnable = new Runnable() {
            public void run() {
                if (!isDestroyed()) handler.postDelayed(periodicRunnable, 2000);
            }
        });
        // Loads at once only when the intent supplied a valid path; otherwise the transparent
        // placeholder stays.
        if (UriUtils.isValidPath(this.imagePath)) {
            loadSelectedImage();
        }
    }

    /**
     * Empty hook, called after setup and before the image load, that subclasses can override.
     */
    public void onAfterSetup() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The settings item is consumed without any action.
        if (menuItem.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        // The offset bar redraws a 300x300 preview: the target circle sits at (150, 150 -
        // progress) above the hand drawn at (95, 150). With progress 40 the circle is at y 110.
        if (id == R.id.offsetBar) {
            Bitmap createBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            Bitmap copy = createBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(copy);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.GREEN);
            canvas.drawCircle((float) (Math.round(300) / 2), (float) ((Math.round(300) / 2) - offsetSeekBar.getProgress()), 30.0f, paint);
            canvas.drawBitmap(handBitmap, (float) ((Math.round(300) / 2) - 55), (float) (Math.round(300) / 2), null);
            offsetDemo.setImageBitmap(copy);
        } else if (id == R.id.opacitySeekBar) {
            // The preview takes the raw progress 0..240 as its alpha, while the brush gets
            // progress + 15, which gives 15..255, so the brush opacity stays at 15 or above.
            magnifyView.widthMode = false;
            magnifyView.setShapeRadiusRatio(drawingView.brushRadius);
            magnifyView.brushShape.setAlpha(opacitySeekBar.getProgress());
            magnifyView.invalidate();
            drawingView.brushOpacity = progress + 15;
            drawingView.updateBrush();
        } else if (id == R.id.widthSeekBar) {
            magnifyView.widthMode = true;
            magnifyView.brushShape.setAlpha(255);
            magnifyView.setShapeRadiusRatio(((float) (widthSeekBar.getProgress() + 50)) / drawingView.currentScale);
            Log.wtf("radious :", "" + widthSeekBar.getProgress());
            magnifyView.invalidate();
            // The width is progress + 50 divided by the current zoom, so at scale 1 it is at least
            // 50. Progress 100 at scale 2 gives 75.
            drawingView.brushRadius = ((float) (widthSeekBar.getProgress() + 50)) / drawingView.currentScale;
            drawingView.updateBrush();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() != R.id.offsetBar) {
            magnifyView.setVisibility(View.VISIBLE);
            return;
        }
        offsetDemo.setVisibility(View.VISIBLE);
        Bitmap createBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Bitmap copy = createBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GREEN);
        canvas.drawCircle((float) (Math.round(300) / 2), (float) ((Math.round(300) / 2) - offsetSeekBar.getProgress()), 30.0f, paint);
        canvas.drawBitmap(handBitmap, (float) ((Math.round(300) / 2) - 55), (float) (Math.round(300) / 2), null);
        offsetDemo.setImageBitmap(copy);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.offsetBar) {
            offsetDemo.setVisibility(View.INVISIBLE);
        } else {
            magnifyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Confirming deletes each file in the snapshot folder and starts GalleryActivity; declining
     * only dismisses the dialog.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.ly_dia_leve);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Button yesButton = (AppCompatButton) dialog.findViewById(R.id.btn_yes);
        Button noButton = (AppCompatButton) dialog.findViewById(R.id.btn_no);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("black_white_editor_back_btn", "initialized");
                File dir = new File(tempDirPath);

                if (dir.isDirectory()) {

                    String[] children = dir.list();
                    for (int i = 0; i < children.length; i++) {
                        new File(dir, children[i]).delete();
                    }
                }
                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                startActivity(intent);
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Recreates an empty file with a fixed name under external storage and records its path in
     * cameraPath. If creation throws, the File object is still returned and cameraPath keeps its
     * earlier value.
     */
    private File createCameraFile() {
        File imageFile = null;
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.jungledualframes/CamPic/");
        mediaStorageDir.mkdirs();
        try {
            imageFile = new File(mediaStorageDir, getString(R.string.app_folder3));
            // The old file is deleted so the camera writes into a new empty file each time.
            if (imageFile.exists()) {
                imageFile.delete();
            }
            imageFile.createNewFile();
            cameraPath = imageFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageFile;
    }

    private void requestSave() {
        saveEditedImage();
    }

    public void loadSelectedImage() {
        // Posting to the container queues the work on the UI thread behind the pending layout, so
        // the measured size the picture is decoded against is set. Afterwards the snapshots, zoom
        // and history are reset and the color tool is selected.
        imageContainer.post(new Runnable() {
            public void run() {
                try {
                    originalBitmap = IntentKeys.decodeScaledBitmap(BlackAndWhiteActivity.this, imageUri, imageContainer.getMeasuredWidth(), imageContainer.getMeasuredHeight());
                    filteredBitmap = toGrayscale(originalBitmap);

                    clearTempFolder();
                    drawingView.initDrawing();
                    drawingView.currentScale = 1.0f;
                    drawingView.resetZoom();
                    drawingView.refreshView();
                    drawingView.updateBrush();
                    grayBtn.setBackgroundColor(Color.WHITE);
                    zoomBtn.setBackgroundColor(Color.WHITE);
                    colorBtn.setBackgroundColor(getResources().getColor(R.color.selected));
                    recolorBtn.setBackgroundColor(Color.WHITE);
                    historyStack.clear();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it; the save-id button
     * confirms the reset.
     */
    public void showResetDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.ly_dia_rest);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Button cancelButton = (AppCompatButton) dialog.findViewById(R.id.cancel);
        Button saveButton = (AppCompatButton) dialog.findViewById(R.id.save);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                resetEdits();
            }
        });
        dialog.show();
    }

    /**
     * Repeats the reset done by a load but keeps originalBitmap, rebuilding only the grayscale
     * copy and resetting the snapshots, zoom, history and tool buttons.
     */
    public void resetEdits() {
        filteredBitmap = toGrayscale(originalBitmap);
        clearTempFolder();
        drawingView.initDrawing();
        drawingView.currentScale = 1.0f;
        drawingView.resetZoom();
        drawingView.refreshView();
        drawingView.updateBrush();
        grayBtn.setBackgroundColor(Color.WHITE);
        zoomBtn.setBackgroundColor(Color.WHITE);
        colorBtn.setBackgroundColor(getResources().getColor(R.color.selected));
        recolorBtn.setBackgroundColor(Color.WHITE);
        historyStack.clear();
    }

    public void saveEditedImage() {
        // Does nothing while the drawing bitmap is null. The JPEG is written at quality 100 under
        // a name made of the app-file prefix and the current milliseconds.
        if (drawingView.drawingBitmap != null) {
            String fName = getString(R.string.app_file) + System.currentTimeMillis() + ".jpg";
            try {
                String savedPath;
                // From Android Q, inserts a MediaStore row under Pictures/<app folder> and streams
                // into the returned URI, so no file path is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_display_name", fName);
                    contentValues.put("mime_type", "image/jpeg");
                    contentValues.put("relative_path", Environment.DIRECTORY_PICTURES + File.separator + getString(R.string.app_folder2));
                    Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    Objects.requireNonNull(imageUri);
                    FileOutputStream fos = (FileOutputStream) resolver.openOutputStream(imageUri);
                    drawingView.drawingBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    Objects.requireNonNull(fos).close();
                    showLoadingThenShare(imageUri);
                    savedPath = imageUri.getPath();
                } else {
                    File folder = new File(Environment.getExternalStorageDirectory().toString() + getString(R.string.app_folder));
                    if (!folder.exists()) {

                        folder.mkdirs();
                    }

                    File savedPhoto = new File(folder, fName);
                    // Deletes the file written by the previous save in this activity instance, so
                    // only the newest of those stays in the folder.
                    if (!(lastSavedName == null)) {
                        File prev = new File(folder, lastSavedName);
                        if (prev.exists()) prev.delete();
                    }

                    lastSavedName = fName;

                    FileOutputStream out = new FileOutputStream(savedPhoto);
                    drawingView.drawingBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    Uri uri1 = UriUtils.getUri(this, savedPhoto.getAbsolutePath());
                    // The share screen opens only if UriUtils yields a URI; the gallery refresh
                    // runs either way.
                    if (uri1 != null) {
                        showLoadingThenShare(uri1);
                    }
                    savedPath = folder.getAbsolutePath();
                }
                PicsEditorActivity.refreshGallery(this, savedPath);
            } catch (Exception e) {
                return;
            } finally {
                imageContainer.setDrawingCacheEnabled(false);
            }
        }
    }

    public void showSelectPhotoDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_select_photo);
        dialog.setCancelable(false);
        // The width is 90% of the screen, with the integer division done first. A width of 1080
        // gives 1080 / 100 = 10, times 90 = 900 px, not 972.
        dialog.getWindow().setLayout((UriUtils.getScreenWidth(this) / 100) * 90, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        LinearLayout cameraBtn = dialog.findViewById(R.id.camera_item);
        LinearLayout galleryBtn = dialog.findViewById(R.id.gallery_item);
        ImageView closeBtn = dialog.findViewById(R.id.cancel);
        galleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery pick uses request code 3, which onActivityResult matches.
                Intent pickIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickIntent.setType("image/*");
                pickIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(Intent.createChooser(pickIntent, getString(R.string.txt_select_picture)), 3);
                // Dismisses only while the dialog is showing and the activity is not finishing.
                if (dialog.isShowing() && !isFinishing()) {
                    dialog.dismiss();
                }
            }
        });

        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The camera output is a FileProvider URI for a new file from createCameraFile.
                // The file is created even when no camera app resolves the intent and request code
                // 2 is never sent.
                cameraIntent.putExtra("output", FileProvider.getUriForFile(getApplicationContext(), "com.selrirex.jungledualframes.provider", createCameraFile()));
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (cameraIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                    startActivityForResult(cameraIntent, 2);
                }
                if (dialog.isShowing() && !isFinishing()) {
                    dialog.dismiss();
                }
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then after 3.5 s on the main looper passes
     * it to openShareScreen, which dismisses it.
     */
    public void showLoadingThenShare(final Uri uri) {
        AdManager.Companion.getPlanType(getApplicationContext()).equals("basic");
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait1));
        progressDialog.setTitle(getString(R.string.laoding_text));
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(() -> openShareScreen(progressDialog, uri), 3500);
    }

    public void clearTempFolder() {
        tempFolder = new File(tempDirPath);
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }
        // Returns only when the path is not a directory and cannot be listed; otherwise each entry
        // is deleted, and File.delete leaves non-empty subfolders in place.
        if (!tempFolder.isDirectory() && tempFolder.list() == null) {
            return;
        }
        for (String str : tempFolder.list()) {
            new File(tempFolder, str).delete();
        }
    }

    /**
     * Returns a new bitmap of the same size with saturation 0 applied and leaves the source
     * untouched. ARGB_4444 keeps 4 bits per channel, so the gray comes out in 16 levels.
     */
    public Bitmap toGrayscale(Bitmap originalImage) {
        Bitmap toGrayImage = Bitmap.createBitmap(originalImage.getWidth(), originalImage.getHeight(), Bitmap.Config.ARGB_4444);

        final Canvas bwCanvas = new Canvas(toGrayImage);

        final Paint paint = new Paint();
        final ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        paint.setColorFilter(filter);

        bwCanvas.drawBitmap(originalImage, 0, 0, paint);
        return toGrayImage;

    }
}
