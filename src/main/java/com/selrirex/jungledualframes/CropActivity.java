/*
 * Shows Shared.PrismaBitmap, shrunk by Shared.getResizedBitmap to 800, under a fixed cut-out
 * template and lets the user pan, pinch-scale and twist it. The gesture listeners only update the
 * shared scale, rotation and focus fields; onTouch feeds each event to all three detectors and
 * then rebuilds the image matrix from those fields. The crop button cuts bm_bitmap with a path
 * from a string resource, scaled to the bitmap's own bounds, so the gesture matrix plays no part
 * in the cut. It returns the result through Shared.result_Cropface with RESULT_OK. The Pix picker
 * result and CropHandler's DISPLAY_IMAGE message write to the same fields.
 */
package com.selrirex.jungledualframes;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selrirex.jungledualframes.Cropping.BitmapUtils;
import androidx.core.graphics.PathParser;
import com.selrirex.jungledualframes.Utility.Shared;
import com.selrirex.jungledualframes.gestures.MoveGestureDetector;
import com.selrirex.jungledualframes.gestures.RotateGestureDetector;
import com.fxn.pix.Options;
import com.fxn.pix.Pix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The activity registers itself as mImg's touch listener in onCreate, so every touch on the image
 * reaches onTouch.
 */
public class CropActivity extends AppCompatActivity implements View.OnTouchListener {
    private static final String IMAGE_DIRECTORY_NAME = "FaceDance";
    public static final int MEDIA_GALLERY = 1;
    public static final int DISPLAY_IMAGE = 3;
    public static final int TEMPLATE_SELECTION = 2;

    private static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Target longest side, in pixels, that calculateImageSize turns into an inSampleSize in
     * setSelectedImage; the MDPI value is used only on a 320x480 screen.
     */
    private static final int IMG_MAX_SIZE = 1000;
    private static final int IMG_MAX_SIZE_MDPI = 400;

    private Uri mImageCaptureUri = null;
    private ImageView mImg;
    private ImageView mTemplateImg;
    private Button btn_gallery;
    public Bitmap bitmap;
    Bitmap bm_bitmap;

    private int mImageHeight;
    private int mImageWidth;
    private int mScreenWidth, mScreenHeight;
    private int mTemplateWidth, mTemplateHeight;

    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    /**
     * Gesture state shared by the listeners and onTouch: mScaleFactor is cumulative and clamped to
     * 0.1–10 by ScaleListener, mRotationDegrees is a running angle, and mFocusX/mFocusY is where
     * onTouch places the scaled image centre in view coordinates.
     */
    private Matrix mMatrix = new Matrix();
    private float mScaleFactor = .8f;
    private float mRotationDegrees = 0.f;
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;

    private static ProgressDialog progress_dialog;
    private static final int PICK_FROM_CAMERA = 100;
    private int RequestCode = 0;

    private String mCurrentPhotoPath;

    /**
     * Static flag set to 1 whenever an image is put on mImg; onCropImageButton refuses to crop
     * while it is 0. Being static, it keeps its value across instances in the same process.
     */
    public static int in_set_image = 0;
    private CropHandler mCropHandler;
    private boolean camera_permission = false, storage_permission = false;
    private int int_camera = 0;

    private String str_image_type = "", str_image_path = "";
    private static final int ACTION_REQUEST_GALLERY = 99;

    /**
     * Static result slot written by onCropImageButton and by CropHandler; both also copy it into
     * Shared.result_Cropface.
     */
    public static Bitmap cropface;
    Bitmap returnBitmap;
    static String style = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        //ADD ID
        mImg = findViewById(R.id.cp_img);
        mTemplateImg = findViewById(R.id.cp_face_template);

        //BIND EVENTS
        mImg.setOnTouchListener(this);

        // getStringExtra gives null when the launching intent has no "style" extra.
        style = getIntent().getStringExtra("style");

        //GET SCREEN SIZE
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        mScreenHeight = metrics.heightPixels;
        mScreenWidth = metrics.widthPixels;

        //SELECTION TEMPLATE ==============================
        Bitmap x = BitmapFactory.decodeResource(getResources(), R.drawable.crop_cutting);
        mTemplateWidth = x.getWidth();
        mTemplateHeight = x.getHeight();
        // Only a 320x480 screen gets the template scaled to 218x300 and set on the template view;
        // elsewhere the view keeps its layout image and the sizes stay those of the decoded
        // resource.
        if(mScreenWidth==320 && mScreenHeight==480){
            mTemplateWidth=218;
            mTemplateHeight=300;
            Bitmap bitmap1 = Bitmap.createScaledBitmap(x, 218, 300, true);
            mTemplateImg.setImageBitmap(bitmap1);
        }

        //IMAGE SELECTION ===========================================
        bitmap = Shared.PrismaBitmap;


        bm_bitmap = Shared.getResizedBitmap(bitmap,800);
        mImg.setImageBitmap(bm_bitmap);
        mImageHeight = bm_bitmap.getHeight();
        mImageWidth = bm_bitmap.getWidth();
        // Focus starts at the scaled centre, e.g. an 800x600 bitmap at 0.8 gives (320, 240), so
        // the first onTouch computes a zero translation.
        mFocusX = (mImageWidth * mScaleFactor) / 2;
        mFocusY = (mImageHeight * mScaleFactor) / 2;
        in_set_image = 1;


        // Matches what onTouch builds with no rotation and no focus offset, so the image does not
        // jump on the first touch.
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mImg.setImageMatrix(mMatrix);


        // Setup Scale Listener
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());

        // The handler keeps only a weak reference, so a message still queued does not hold the
        // activity alive.
        mCropHandler = new CropHandler(this);
    }





    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 is a camera grant and code 1 a storage grant; each one opens the Pix picker with
        // RequestCode. Both int_camera branches open it, and the second also resets int_camera to
        // 0.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                camera_permission = true;
                Pix.start(this, Options.init().setRequestCode(RequestCode));
            }
        } else if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                storage_permission = true;
                if (int_camera == 0) {
                    Pix.start(this, Options.init().setRequestCode(RequestCode));
                } else if (int_camera == 1) {
                    int_camera = 0;
                    Pix.start(this, Options.init().setRequestCode(RequestCode));
                }
            }
        } else if (requestCode == 2) {
            // For the combined request, index 0 is read as the camera result and index 1 as
            // storage; further entries are ignored and no picker is opened.
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (i == 0) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            camera_permission = true;
                        } else {
                            camera_permission = false;
                        }
                    } else if (i == 1) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            storage_permission = true;
                        } else {
                            storage_permission = false;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    private Bitmap convertToHeart(Bitmap bitmap) {
        // BitmapUtils.getCroppedBitmap does the cut; this method only pairs the bitmap with a path
        // sized to it.
        return BitmapUtils.getCroppedBitmap(bitmap, getHeartPath(bitmap));
    }

    private Path getHeartPath(Bitmap bitmap) {

        Path path = PathParser.createPathFromPathData(getString(R.string.Cropping));
        path = resizePath(path, bitmap.getWidth(), bitmap.getHeight());
        return path;
    }

    /**
     * Fits a copy of the path inside 0..width x 0..height, keeping aspect ratio and centring it.
     * Example: path bounds 100x50 into 800x600 gives scale min(8, 12) = 8, so 800x400 shifted down
     * by (600 - 400) / 2 = 100.
     */
    public static Path resizePath(Path path, float width, float height) {
        RectF bounds = new RectF(0, 0, width, height);

        // Working on a copy leaves the caller's path untouched.
        Path resizedPath = new Path(path);
        RectF bounds2 = new RectF();
        resizedPath.computeBounds(bounds2, true);

        Matrix matrix = new Matrix();
        // Mapping from the path's own bounds drops any offset the path data has from the origin.
        matrix.setRectToRect(bounds2, bounds, Matrix.ScaleToFit.CENTER);

        resizedPath.transform(matrix);

        return resizedPath;
    }


    /**
     * Crops bm_bitmap, the bitmap loaded in onCreate, and passes it back through the static Shared
     * field; the returned intent is only the launching one and carries no image.
     */
    public void onCropImageButton(View view) {
        if (in_set_image == 1) {
            //TO FINISH
            cropface = convertToHeart(bm_bitmap);
            Shared.result_Cropface=cropface;
            setResult(RESULT_OK, getIntent());
            finish();
        } else {
            // Reached only while in_set_image is still 0.
            Toast.makeText(this, getResources().getString(R.string.please_select_image_from_camera), Toast.LENGTH_LONG).show();
        }
    }




    /**
     * Masks imageBitmap with the crop_cutting drawable stretched to the image size, then trims the
     * transparent margin via Shared.cropTransparentAreaPrisma.
     */
    public Bitmap draw(Bitmap imageBitmap, Bitmap maskedBitmap) {
        Bitmap result = Bitmap.createBitmap(imageBitmap.getWidth(), imageBitmap.getHeight(), imageBitmap.getConfig());
        Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.crop_cutting);
        maskBitmap=Bitmap.createScaledBitmap(maskBitmap,imageBitmap.getWidth(),imageBitmap.getHeight(),true);
        Canvas mCanvas = new Canvas(result);
        Bitmap mutableBitmap = Bitmap.createBitmap( imageBitmap.getWidth(), imageBitmap.getHeight(), Bitmap.Config.ARGB_8888);;
        Canvas tempCanvas = new Canvas(mutableBitmap);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the destination, which is the image drawn first, only where the mask has
        // alpha, scaled by that alpha; drawing in the other order would keep the mask instead.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        tempCanvas.drawBitmap(imageBitmap, 0, 0, null);
        tempCanvas.drawBitmap(maskBitmap, 0, 0, mPaint);
        mPaint.setXfermode(null);

        mCanvas.drawBitmap(mutableBitmap,0,0,new Paint());

        // The trimmed copy of the masked bitmap is what the caller gets.
        return Shared.cropTransparentAreaPrisma(mutableBitmap);

    }

    /**
     * Decodes in two passes: the first reads only the size into options, and the second decodes
     * with the sample size worked out from it.
     */
    private void setSelectedImage(String selectedImage) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(selectedImage, options);


        if(mScreenWidth==320 && mScreenHeight==480){
            options.inSampleSize = calculateImageSize(options, IMG_MAX_SIZE_MDPI);

        }else{
            options.inSampleSize = calculateImageSize(options, IMG_MAX_SIZE);
        }


        options.inJustDecodeBounds = false;
        // Updates the stored size, so the next onTouch recentres on the new image; the matrix and
        // focus are not reset here.
        Bitmap bitmap = BitmapFactory.decodeFile(selectedImage, options);
        mImageHeight = bitmap.getHeight();
        mImageWidth = bitmap.getWidth();
        mImg.setImageBitmap(bitmap);


    }

    /**
     * Returns a path only when the intent has no MIME type, by reading the MediaStore DATA column
     * of the first row for the URI; otherwise it returns an empty string.
     */
    private String getGalleryImagePath(Intent data) {
        Uri selectedImageUri = data.getData();
        String selectedImagePath = "";

        String picType = data.getType();
        if (picType == null) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            selectedImagePath = cursor.getString(columnIndex);
            cursor.close();
        }

        return selectedImagePath;
    }

    /**
     * Returns the longer side divided by the target, rounded. Example: 4000x3000 with 1000 gives
     * 4; 1400x900 gives round(1.4) = 1; 300x200 gives 0, which BitmapFactory treats the same as 1.
     */
    private int calculateImageSize(BitmapFactory.Options options, int oldSize) {
        // Ratio between the longer image side and the target size
        int imgHeight = options.outHeight;
        int imgWidth = options.outWidth;
        int scale = 1;

        if (imgWidth >= imgHeight) {
            scale = Math.round((float) imgWidth / (float) oldSize);
        } else {
            scale = Math.round((float) imgHeight / (float) oldSize);
        }

        return scale;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Scale Listener invoke
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);

        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

        // The matrix is rebuilt from the state on each event instead of being chained, so rounding
        // never builds up. Example: 800x600 at 0.8 with focus (400, 300) gives centre (320, 240)
        // and a (80, 60) shift.
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, scaledImageCenterX, scaledImageCenterY);
        // Puts the scaled centre on (mFocusX, mFocusY). Focus starts at the scaled centre, so the
        // first touch keeps the image where onCreate placed it.
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);

        ((ImageView) v).setImageMatrix(mMatrix);

        // Returning true consumes ACTION_DOWN, so the view keeps getting the rest of the gesture.
        return true;
    }

    /**
     * Save image uri when image is captured using camera
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // save file uri in bundle
        outState.putParcelable("file_uri", mImageCaptureUri);
    }

    /*
     * Restore the saved image uri
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // get the file uri
        mImageCaptureUri = savedInstanceState.getParcelable("file_uri");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only a successful result whose code matches RequestCode (0) replaces the image.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCode) {


                // Pix returns a list of file paths; only the first is used.
                ArrayList<String> returnValue = result.getStringArrayListExtra(Pix.IMAGE_RESULTS);

                if (returnValue.size()==0){
                    Toast.makeText(this, getResources().getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Shared.compressImage gives the path of the copy that is then decoded.
                str_image_path = Shared.compressImage(returnValue.get(0), this);
                File imgFile = new File(str_image_path);

                BitmapFactory.Options options = new BitmapFactory.Options();


                bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                // Resized to 800 like in onCreate; the stored size is updated so onTouch centres
                // on this image, while the current scale, rotation and focus carry over.
                Bitmap resizedBitmap = Shared.getResizedBitmap(bitmap,800);
                mImg.setImageBitmap(resizedBitmap);
                mImageHeight = resizedBitmap.getHeight();
                mImageWidth = resizedBitmap.getWidth();
                in_set_image = 1;
            }
        }
    }


    /*
     * After Clicking from camera load the camera img and set the image on display
     */
    private void LoadCameraImage() {
        // If the file cannot be opened the exception is swallowed and the shown image and
        // in_set_image stay as they were.
        Uri u = Uri.parse(mCurrentPhotoPath);
        File imgFile = new File(u.getPath());

        Bitmap camera_bm_bitmap = null;
        try {
            camera_bm_bitmap = Shared.getResizedBitmap(BitmapFactory.decodeStream(new FileInputStream(imgFile)),800);
              mImg.setImageBitmap(camera_bm_bitmap);
            mImageHeight = camera_bm_bitmap.getHeight();
            mImageWidth = camera_bm_bitmap.getWidth();
            in_set_image = 1;
        } catch (FileNotFoundException e) {
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor compounds per event; e.g. 0.8 times 1.5 gives 1.2, and repeated spreads
            // stop at 10.
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            return true;
        }
    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The delta is subtracted from the running angle that onTouch passes to postRotate
            // around the scaled centre.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // Moves the target point of the image centre by the finger movement since the last
            // event.
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;

            return true;
        }
    }



    /**
     * Static class plus WeakReference, so it does not hold an implicit reference to the activity.
     */
    private static class CropHandler extends Handler {
        WeakReference<CropActivity> mThisCA;

        CropHandler(CropActivity activity) {
            mThisCA = new WeakReference<CropActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final CropActivity ca = mThisCA.get();
            if (msg.what == DISPLAY_IMAGE) {

                // msg.obj is cast to a Bitmap, so the sender must put one there.
                cropface = (Bitmap) msg.obj;
                if (progress_dialog != null && progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }

                // Sets one pixel transparent: the bottom-right one when the bitmap is narrower
                // than 279 and shorter than 334, otherwise the pixel at (279, 334).
                if(cropface != null && cropface.getWidth()<279 && cropface.getHeight()<334)
                    cropface.setPixel(cropface.getWidth() - 1, cropface.getHeight() - 1, Color.TRANSPARENT);
                else
                    cropface.setPixel(279, 334, Color.TRANSPARENT);


                // Scales to fit 220x260 keeping aspect ratio; e.g. 440x400 scales by min(0.5,
                // 0.65) = 0.5, and createBitmap sizes the output to the mapped bounds, 220x200.
                Rect before = new Rect(0, 0, cropface.getWidth(), cropface.getHeight());
                Rect after = new Rect(0, 0, 220, 260);

                Matrix transform = new Matrix();
                transform.setRectToRect(new RectF(before), new RectF(after), Matrix.ScaleToFit.CENTER);

                cropface = Bitmap.createBitmap(cropface, 0, 0, cropface.getWidth(), cropface.getHeight(), transform, true);

                // The scaled bitmap is stored in Shared, shown in the result view, and the
                // activity then finishes with RESULT_OK.
                Shared.result_Cropface=cropface;
                Log.d("FaceDance", "---------------------AfterSize: "+Shared.result_Cropface.getWidth()+","+Shared.result_Cropface.getHeight() );
                ((ImageView) ca.findViewById(R.id.result)).setImageBitmap(cropface);
                if (Shared.result_Cropface != null) {

                    ca.setResult(RESULT_OK, ca.getIntent());
                    ca.finish();

                }
            }
        }
    }


}
