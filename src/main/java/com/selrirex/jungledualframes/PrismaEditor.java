/*
 * Shows a cropped photo, restyles it on a remote server and blends an optional overlay over the
 * result. The photo comes from Shared.CropBitmap; the style and overlay codes come from the
 * "img_name" extra. The photo is posted as a Base64 form field, and the reply's status names an
 * output image that Glide downloads. Unless the overlay code is "opr0", a drawable with that name
 * is blended over the download. The composite is kept in bitmapOverlay, which the save, upload and
 * share tasks write to a JPEG under the public Pictures folder. So nothing can be saved until the
 * styled image has arrived, and most state passes through fields and static Shared fields.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrirex.jungledualframes.AudioRecorder.AudioActivity;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Imageutils;
import com.selrirex.jungledualframes.Utility.MultiPartsActivity;
import com.selrirex.jungledualframes.Utility.Screenshot;
import com.selrirex.jungledualframes.Utility.Shared;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.munon.turboimageview.MultiTouchObject;
import com.munon.turboimageview.TurboImageView;
import com.munon.turboimageview.TurboImageViewListener;
import com.squareup.picasso.Picasso;
import com.werb.permissionschecker.PermissionChecker;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Besides clicks, the class gets sticker-canvas callbacks from TurboImageView (most are empty),
 * image picks from Imageutils and tab changes from the bottom navigation.
 */
@SuppressWarnings( "DEPRECATION" )
public class PrismaEditor extends MopubInitilizer implements View.OnClickListener, TurboImageViewListener,Imageutils.ImageAttachmentListener,BottomNavigation.OnMenuItemSelectionListener {

    BottomNavigation mBottomNavigation;
    /**
     * Static, so the value outlives this activity; image_attachment sets it to "0" when a picked
     * image arrives.
     */
    public static String str_image_type = "";
    /**
     * PRISMA_REQUEST_CODE and CROP_REQUEST_CODE are matched in onActivityResult; any other request
     * code is passed to imageutils.
     */
    private static final int PRISMA_REQUEST_CODE = 10;
    private static final int CROP_REQUEST_CODE = 11;
    /**
     * One folder name used in two places: under the external storage root for picked images and
     * under Pictures for saved results. It is also the log tag in saveBitmap.
     */
    private static final String IMAGE_DIRECTORY_NAME = "JPFD";
    private LinearLayout effects_layout;
    private LinearLayout overlay_layout;
    private LinearLayout prisma_layout;
    /**
     * Decoded from the drawable resource whose name equals overlayname; AdsInOverlay blends it
     * over the styled image.
     */
    Bitmap overlayBitmap;
    private TurboImageView layout_emoticon;
    private ImageView img_photo;
    private Bitmap bitmap;
    private ProgressDialog prgDialog;
    private int screenheight;
    int bmpwidth;

    int bmphieght;
    boolean clickinActivity=false;

    /**
     * When true, a successful saves task shows the success dialog once and then clears this flag.
     */
    boolean isOnlySave = true;
    /**
     * Set by UploadImages after an upload attempt; a later saves task then hides rel_ad.
     */
    boolean isSave = false;
    private Uri contentUri;
    private ConnectionDetector cd;
    /**
     * "-1" means there is no ready result URL, so ApplyEffect posts the photo to the server
     * instead of loading a URL.
     */
    private String str_output_1 = "-1";
    private Boolean isInternetPresent = false;
 private String server_url="https://203.0.113.1/";
    private Imageutils imageutils;
    private String status;
    private ImageView rl_overlay;
    /**
     * Path of the last JPEG written by saveBitmap, or null if that write failed; UploadImages
     * sends this file.
     */
    private String UploadFilePath = "";
    private String overlayname;
    /**
     * The final image, with the overlay blended in if there is one. It stays null until the server
     * result arrives, and the save and share tasks write only when it is set.
     */
    private Bitmap bitmapOverlay = null;
    /**
     * Overlay opacity in tenths, 0 to 10; set_alpha maps it to a view alpha.
     */
    private int int_alpha_value = 0;
    /**
     * First "_"-separated part of the image name; sent to the server as the "style" field.
     */
    private String style;
    private Bitmap bm_bitmap_prisma;
    private int height = 0;
    private int widths = 0;
    /**
     * Checked against 2 in several places; when it matches, it is reset to 0 and
     * Shared.ClickFromActivity is set to "NONE".
     */
    private int int_adz_type = 0;
    private ImageView imgShare, imgsave;




    /**
     * Compresses the bitmap to JPEG at quality 100, Base64-encodes the bytes and URL-encodes that
     * text so it can sit inside a form body. Any failure, including running out of memory, is
     * printed and the method returns the empty initial value.
     */
    @SuppressWarnings( "deprecation" )
    static String ConvertBitmapToString(Bitmap bitmap) {
        String encodedImage = "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress( Bitmap.CompressFormat.JPEG, 100, baos );
        byte[] b = baos.toByteArray();
        try {
            encodedImage = URLEncoder.encode( Base64.encodeToString( b, Base64.DEFAULT ), "UTF-8" );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedImage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.prisma_editor );
        try {
            // A VmPolicy built with no options enables no VM checks, so file Uris such as the one
            // saveBitmap makes with Uri.fromFile can be passed to other apps without a StrictMode
            // penalty.
            StrictMode.setVmPolicy( new StrictMode.VmPolicy.Builder().build());
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            AlertWithNative_new();
            cd = new ConnectionDetector( this );
            // Without a connection the alert is shown, and its OK button finishes this activity.
            if (!cd.isConnectingToInternet()) {
                showAlertMessage( "No Internet Connection",
                        "You need to have Mobile Data or wifi to access complete features of this app." );
            }
            screenheight = getWindowManager().getDefaultDisplay().getHeight();
            height = metrics.heightPixels;
            widths = metrics.widthPixels;
            Math.round( height / 1.33333 );
            img_photo = findViewById( R.id.gallery_image );

            layout_emoticon = findViewById( R.id.turboImageView );
            layout_emoticon.setListener( this );

            imgShare = findViewById( R.id.img_save );
            imgShare.setOnClickListener( this );

            imgsave = findViewById( R.id.img_cancel );
            imgsave.setOnClickListener( this );

            effects_layout = findViewById( R.id.effects_list );

            overlay_layout = findViewById( R.id.overlay_list );

            prisma_layout = findViewById( R.id.prisma_list );
            TextView btn_add_voice = findViewById( R.id.btn_add_voice );
            // The voice button is hidden, but its listener is still set; it would put a screenshot
            // of the content view into Shared.PrismaBitmap.
            btn_add_voice.setVisibility( View.GONE );
            btn_add_voice.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Shared.ClickFromActivity_audio="audio_prisma";
                    Shared.PrismaBitmap = Screenshot.takeScreenshot(content);

                }
            } );
            mBottomNavigation = findViewById(R.id.BottomNavigation);
            if (mBottomNavigation != null) {
                mBottomNavigation.setOnMenuItemClickListener(this);
            }
            // The bar is hidden, so onMenuItemSelect only switches panels if something else makes
            // it visible.
            mBottomNavigation.setVisibility(View.GONE);

            loadMopubBannerBottom();

            imageutils = new Imageutils( this );
            rl_overlay = findViewById( R.id.main_overlay );

            // bitmap is set right away so Effect has a source before Glide calls back; the
            // callback then replaces it with the decoded copy and records its size.
            bitmap = Shared.CropBitmap;
            Glide.with( this ).asBitmap().load( Shared.CropBitmap ).into( new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    bitmap = resource;
                    img_photo.setImageBitmap( bitmap );
                    bitmap=resource;
                    bmpwidth = bitmap.getWidth();
                    bmphieght = bitmap.getHeight();
                }
            } );

            String str_img_name = "";

            // The "no" case drops the first four characters of the extra, e.g. "abc_s3_opr1"
            // becomes "s3_opr1". The flag is cleared so a recreated activity takes the
            // savedInstanceState branch instead.
            if (Shared.creations_prisma.equalsIgnoreCase( "no" )) {
                str_img_name = getIntent().getStringExtra( "img_name" ).substring( 4 );
                Shared.creations_prisma = "";
            } else if (Shared.creations_prisma.equalsIgnoreCase( "yes" )) {
                str_img_name = getIntent().getStringExtra( "img_name" );
                Shared.creations_prisma = "";
            } else if (savedInstanceState != null) {
                str_img_name = savedInstanceState.getString( "img_name" );
            }

            // image name is "<style>_<overlay>"
            String[] img_name = str_img_name.split( "_" );

            style = img_name[0];
            overlayname = img_name[1];

            // str_output_1 is still "-1" here, so this call takes the server-upload path.
            ApplyEffect( str_output_1, img_name[0] );
        } catch (Exception e) {
            Toast.makeText( this, "Sorry, please try again.", Toast.LENGTH_SHORT ).show();
            finish();
            e.printStackTrace();
        }
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState( outState );
        // Stores the already-stripped "<style>_<overlay>" form, so the savedInstanceState branch
        // in onCreate can split it without removing a prefix.
        outState.putString( "img_name", style + "_" + overlayname );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If camera or storage permission has been withdrawn, MainActivity starts as a new task
        // with the old task cleared, which removes this editor.
        String[] permissions =
                {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionChecker permissionChecker = new PermissionChecker( this );
        boolean isLackPermission = permissionChecker.isLackPermissions( permissions );
        if (isLackPermission) {
            Intent welcome = new Intent( getApplicationContext(), MainActivity.class );
            welcome.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            welcome.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK );
            startActivity( welcome );
        }
    }


    /**
     * The dialog can't be cancelled; the only way out is OK, which also finishes the activity.
     */
    private void showAlertMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setCancelable( false );
        builder.setTitle( title );
        builder.setMessage( message );
        builder.setPositiveButton( "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        } );
        builder.show();
    }

    /**
     * The result has bmp1's size and config, and bmp2 is stretched to that size without filtering.
     * Codes opr1, opr2, opr5 and opr8 blend the overlay in SCREEN mode, result = a + b − a·b per
     * channel, so 0.5 over 0.5 gives 0.75 and the image gets brighter. Other codes draw the
     * overlay normally over the base, so its alpha decides what shows through. The result is also
     * stored in bitmapOverlay, which is what the save tasks write.
     */
    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2, String str_overlay) {
        Bitmap bmOverlay = Bitmap.createBitmap( bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig() );
        bmp2 = Bitmap.createScaledBitmap( bmp2, bmp1.getWidth(), bmp1.getHeight(), false );
        Canvas canvas = new Canvas( bmOverlay );
        if (str_overlay.equalsIgnoreCase( "opr1" ) || str_overlay.equalsIgnoreCase( "opr2" )
                || str_overlay.equalsIgnoreCase( "opr5" ) || str_overlay.equalsIgnoreCase( "opr8" )) {
            Paint paint = new Paint();
            paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SCREEN ) );
            canvas.drawRect( 0, 0, bmp1.getWidth(), bmp1.getHeight(), paint );
            canvas.drawBitmap( bmp1, new Matrix(), null );
            canvas.drawBitmap( bmp2, new Matrix(), paint );
        } else {
            canvas.drawBitmap( bmp1, new Matrix(), null );
            canvas.drawBitmap( bmp2, new Matrix(), null );
        }

        bitmapOverlay = bmOverlay;

        return bmOverlay;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A styled result from the other screen arrives in Shared.resultBitmap and is only
        // displayed; bitmapOverlay does not change.
        if (requestCode == PRISMA_REQUEST_CODE) {

            if (resultCode == RESULT_OK) {

                Shared.ClickFromActivity = "NONE";
                bm_bitmap_prisma = Shared.resultBitmap;
                img_photo.setImageBitmap( bm_bitmap_prisma );

            }

        } else if (requestCode == CROP_REQUEST_CODE) {

            // A new crop replaces the source bitmap and the displayed image.
            if (resultCode == RESULT_OK) {

                bitmap = Shared.CropBitmap;

                img_photo.setImageBitmap( bitmap );

            }

        } else {
            // Results for other request codes go to imageutils only on RESULT_OK; cancelling such
            // a request closes the editor.
            if (resultCode == RESULT_OK) {
                imageutils.onActivityResult(requestCode, resultCode, data);

            }
            else if(resultCode == RESULT_CANCELED){
                finish();
            }

        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        imageutils.request_permission_result( requestCode, permissions, grantResults );
    }

    @Override
    protected void onPause() {
        // The progress dialog is dismissed and dropped before the activity goes into the
        // background, so no window stays attached to it.
        if (prgDialog != null && prgDialog.isShowing()) {
            prgDialog.dismiss();
            prgDialog = null;
        }
        super.onPause();
    }

    /**
     * Maps int_alpha_value to tenths, e.g. 7 gives 0.7 and 10 gives 1.0. Any value outside 0 to 10
     * leaves 0.0, which makes the overlay view fully transparent.
     */
    private void set_alpha() {
        float alpha_value = 0;

        if (int_alpha_value == 0)
            alpha_value = 0.0f;
        else if (int_alpha_value == 1)
            alpha_value = 0.1f;
        else if (int_alpha_value == 2)
            alpha_value = 0.2f;
        else if (int_alpha_value == 3)
            alpha_value = 0.3f;
        else if (int_alpha_value == 4)
            alpha_value = 0.4f;
        else if (int_alpha_value == 5)
            alpha_value = 0.5f;
        else if (int_alpha_value == 6)
            alpha_value = 0.6f;
        else if (int_alpha_value == 7)
            alpha_value = 0.7f;
        else if (int_alpha_value == 8)
            alpha_value = 0.8f;
        else if (int_alpha_value == 9)
            alpha_value = 0.9f;
        else if (int_alpha_value == 10)
            alpha_value = 1.0f;

        rl_overlay.setAlpha( alpha_value );
    }




    @Override
    public void onClick(View v) {
        // imgsave holds the img_cancel view and imgShare holds img_save. Both buttons run shares,
        // and only imgShare first checks that the photo view has a bitmap.
        clickinActivity=true;
        if (v == imgsave) {
            isOnlySave = true;
            new shares().execute();
        }
        else if (v == imgShare) {
                if (!hasImage( img_photo )) {
                    Toast.makeText( PrismaEditor.this, "Please select images first...!!!", Toast.LENGTH_SHORT ).show();
                } else {
                    new shares().execute();
                }
        }
    }

    /**
     * A drawable that is not a BitmapDrawable counts as an image whenever it is non-null; a
     * BitmapDrawable counts only if it still holds a bitmap.
     */
    private boolean hasImage(ImageView view) {
        Drawable drawable = view.getDrawable();
        boolean hasImage = (drawable != null);

        if (hasImage && (drawable instanceof BitmapDrawable)) {
            hasImage = ((BitmapDrawable) drawable).getBitmap() != null;
        }

        return hasImage;
    }

    /**
     * A null styled image closes the editor. Otherwise the composite built by overlay() is shown;
     * the view is cleared to null first so the new bitmap replaces the old one.
     */
    private void AdsInOverlay(Bitmap mScr, Bitmap overlayBmp, String str_name) {
        if (mScr == null) {
            finish();
            Toast.makeText( this, "Image not found-ads in overlay", Toast.LENGTH_SHORT ).show();
        } else {
            img_photo.setImageBitmap( null );
            img_photo.setImageBitmap( overlay( mScr, overlayBmp, str_name ) );
            if (int_adz_type == 2) {
                int_adz_type = 0;
                Shared.ClickFromActivity="NONE";
            }


        }
    }

    /**
     * A real URL is shown directly with Picasso. For "-1" the native dialog opens and Effect is
     * posted with a 0 ms delay, so it runs only after the current main-thread work, such as
     * onCreate, has finished.
     */
    private void ApplyEffect(String str_Url, String str_filename) {
        if (!str_Url.equalsIgnoreCase( "-1" )) {
            LoadBitmap( str_Url );
        } else {
            show_native_dialog();
            int int_wait_timer = 0;

            new Handler().postDelayed( new Runnable() {
                @Override
                public void run() {
                    Effect();
                }
            }, int_wait_timer );
        }
    }

    private void LoadBitmap(String URL) {
        // Only the field is set here; set_alpha is not called, so the overlay view keeps its
        // current alpha.
        int_alpha_value = 10;
        Picasso.get().load( URL )
                .into( img_photo );
    }

    private void Effect() {
        // Level 10 makes the overlay view fully opaque before the upload starts.
        int_alpha_value = 10;
        set_alpha();
        if (bitmap == null) {
            finish();
            Toast.makeText( this, "Image not found-effect", Toast.LENGTH_SHORT ).show();
            return;
        }
        img_photo.setImageBitmap( bitmap );
        // Upload reads the bitmap field, which this method has just checked is non-null.
        Upload();

    }

    /**
     * Without a connection only a toast is shown and no request is made.
     */
    private void Upload() {

        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            try {
                UploadFile uploadFile = new UploadFile();
                // The thread-pool executor lets this request run while serial tasks such as
                // UploadImages are busy.
                uploadFile.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, server_url + "/neuralstyle/photoframe.php" );
            } catch (Exception e) {
                if (alertDialog != null && alertDialog.isShowing()){
                    alertDialog.dismiss();
                }
                e.printStackTrace();
            }
        } else {
            Toast.makeText( this, "No Internet connection, please connect to Internet and retry.", Toast.LENGTH_LONG ).show();
        }
    }


    /**
     * Yes uploads to the public effects, after checking for a connection: it shows rel_ad with a
     * loading text and runs saves_online. Without a connection the dialog stays open. No saves the
     * image locally with saves.
     */
    public void ShowMessageSnackBarSave() {
        final AlertDialog alertDialog = new AlertDialog.Builder( this ).create();
        View inflatedLayout = getLayoutInflater().inflate( R.layout.native_save, null );
        alertDialog.setView( inflatedLayout );
        alertDialog.setCancelable( false );

        LinearLayout linear_layout = inflatedLayout.findViewById( R.id.linear );
        Button btn_yes = inflatedLayout.findViewById( R.id.btn_yes );
        Button btn_no = inflatedLayout.findViewById( R.id.btn_no );

        btn_yes.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cd.isConnectingToInternet()) {
                    alertDialog.dismiss();
                    Toast.makeText( PrismaEditor.this, "Image uploaded in public effects will only appear after approval.", Toast.LENGTH_LONG ).show();
                    isOnlySave = false;
                    rel_ad.setVisibility( View.VISIBLE );
                    ((TextView) findViewById( R.id.loading_txt )).setText( "Please wait image is Uploading..." );
                    saves_online save_online = new saves_online( PrismaEditor.this );
                    save_online.execute();
                }
                else {
                    Toast.makeText(PrismaEditor.this,
                            "No Internet Connection, You need to have Mobile Data or wifi to access complete features of Editor." , Toast.LENGTH_SHORT).show();
                }

            }
        } );

        btn_no.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                isOnlySave = true;
                saves saves = new saves( PrismaEditor.this );
                saves.execute();
            }
        } );

        alertDialog.show();
    }

    /**
     * Writes the composite to a file and then starts UploadImages for that file; doInBackground
     * does no work.
     */
    private class saves_online extends AsyncTask<String, Void, Boolean> {

        private final WeakReference<PrismaEditor> savedual;

        public saves_online(PrismaEditor savedual) {
            this.savedual = new WeakReference<>(savedual);
        }

        @Override
        protected void onPreExecute() {
            // The JPEG is written here on the main thread. With no composite, UploadFilePath keeps
            // whatever value it had before.
            if (bitmapOverlay != null) {
                saveBitmap(bitmapOverlay);
            }
        }

        @Override
        protected Boolean doInBackground(String... param) {

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Started from onPostExecute so the file from onPreExecute exists before UploadImages
            // reads UploadFilePath. The URL argument is not read; doInBackground looks up
            // SERVER_PATH itself.
            UploadImages updServer =  new UploadImages(PrismaEditor.this);
            updServer.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, getResources().getString(R.string.SERVER_PATH));
        }
    }

    @Override
    public void onImageObjectDropped() {

    }

    @Override
    public void onImageObjectSelected(MultiTouchObject imageObject) {

    }

    @Override
    public void AlertWithNative() {

    }

    @Override
    public void image_attachment(int from, String filename, Bitmap file, Uri uri) {

        // The resized copy becomes the source for the next upload. The full-size picked bitmap is
        // what is shown and what is written to the external JPFD folder.
        Shared.CropBitmap = Shared.getResizedBitmap( file, 800 );
        bitmap = Shared.CropBitmap;

        img_photo.setImageBitmap( file );
        str_image_type = "0";

        String path = Environment.getExternalStorageDirectory() + File.separator + IMAGE_DIRECTORY_NAME + File.separator;
        imageutils.createImage( file, filename, path, false );

    }

    /**
     * Posts the source photo and style to the styling endpoint, then loads the result and finishes
     * the composite. The body is built on the main thread in onPreExecute, the request runs in the
     * background, and the reply is handled back on the main thread.
     */
    private class UploadFile extends AsyncTask<String, Void, Void> {
        private BufferedReader reader;
        private String Content;
        String data = "";

        @Override
        protected void onPreExecute() {
            try {
                // The body begins with "&". The image value gets a "data:image/png;base64," prefix
                // followed by the URL-encoded Base64 of a JPEG. The style value is added without
                // URL encoding.
                data += "&" + URLEncoder.encode( "image", "UTF-8" ) + "=" + "data:image/png;base64," + ConvertBitmapToString( bitmap );
                data += "&" + URLEncoder.encode( "style", "UTF-8" ) + "=" + style;
                data += "&" + URLEncoder.encode( "name", "UTF-8" ) + "=" + "ATS";

            } catch (UnsupportedEncodingException e) {
                if (alertDialog != null && alertDialog.isShowing()){
                    alertDialog.dismiss();
                }
                e.printStackTrace();
            }
        }

        @SuppressWarnings( "deprecation" )
        @Override
        protected Void doInBackground(String... urls) {
            try {
                URL url = new URL( urls[0] );
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod( "POST" );
                connection.setUseCaches( false );
                connection.setDoInput( true );
                connection.setDoOutput( true );
                // Content-Length counts the body's bytes in the platform default charset; the body
                // is then written as UTF-8.
                connection.setRequestProperty( "Content-Length", "" + data.getBytes().length );
                connection.setRequestProperty( "Connection", "Keep-Alive" );
                connection.setDoOutput( true );
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter( os, "UTF-8" ) );
                writer.write( data );
                writer.flush();
                writer.close();
                reader = new BufferedReader(
                        new InputStreamReader( connection.getInputStream() ) );
                StringBuilder sb = new StringBuilder();
                String line;
                // All reply lines are joined with no separators, since the reply is parsed as a
                // single JSON text.
                while ((line = reader.readLine()) != null) {
                    sb.append( line );
                }
                Content = sb.toString();
            } catch (Exception e) {
                if (alertDialog != null && alertDialog.isShowing()){
                    alertDialog.dismiss();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (Content != null) {
                    // A reply that is not valid JSON closes the dialog and reports "Server busy".
                    if (!Shared.isJsonValid( Content )) {
                        if (alertDialog != null && alertDialog.isShowing()){
                            alertDialog.dismiss();
                        }
                        if (int_adz_type == 2) {
                            int_adz_type = 0;
                            Shared.ClickFromActivity = "NONE";
                        }
                        Toast.makeText( getApplicationContext(), "Server busy please try again.", Toast.LENGTH_SHORT ).show();
                    } else {
                        JSONObject jObject = new JSONObject( Content );
                        status = jObject.getString( "status" );
                        // A status of "0" means the server did not produce an output. Any other
                        // status is a file name, added to the outputs path of the same host.
                        if ("0".equals( status )) {
                            Toast.makeText( getApplicationContext(), "Server busy please try again.", Toast.LENGTH_SHORT ).show();
                        } else {
                            Glide.with(PrismaEditor.this).asBitmap().load(server_url + "/neuralstyle/images/outputs/" + status).into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                                        close_native_dialog();
                                    if (int_adz_type == 2) {
                                        int_adz_type = 0;
                                        Shared.ClickFromActivity="NONE";
                                    }

                                    // "opr0" means no overlay: the downloaded image is shown as is
                                    // and becomes bitmapOverlay. Any other code is looked up as a
                                    // drawable resource name and blended by AdsInOverlay.
                                    if (!overlayname.equalsIgnoreCase("opr0")) {
                                        overlayBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(overlayname, "drawable", getPackageName()));
                                        AdsInOverlay(resource, overlayBitmap, overlayname);
                                    } else {
                                        bitmapOverlay=resource;
                                        img_photo.setImageBitmap(resource);
                                       }
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                }
                            });

                        }
                    }
                } else {
                    if (alertDialog != null && alertDialog.isShowing()){
                        alertDialog.dismiss();
                    }
                    Toast.makeText( getApplicationContext(), "Server busy please try again.", Toast.LENGTH_SHORT ).show();
                }
                // This check runs after every branch above. If the flag is still 2, the editor
                // reports that no image was found and closes.
                if (int_adz_type == 2) {
                    int_adz_type = 0;
                    Shared.ClickFromActivity="NONE";
                    cd.isConnectingToInternet();
                    close_native_dialog();
                    Toast.makeText( PrismaEditor.this, "No Image found for effect.", Toast.LENGTH_LONG ).show();
                    finish();
                }

            } catch (Exception e) {
                if (alertDialog != null && alertDialog.isShowing()){
                    alertDialog.dismiss();

                    alertDialog=null;
                    Toast.makeText( PrismaEditor.this, "No Internet connection, please connect to Internet and retry.", Toast.LENGTH_LONG ).show();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * The file is IMG_ plus a seconds-resolution timestamp plus .jpg, so two saves within the same
     * second write to the same file. The path is stored in UploadFilePath and in the "bm_share"
     * preference before the write. If the write fails, UploadFilePath and Shared.image_shareUri
     * become null, so shares opens no share screen and saves shows no success dialog.
     */
    public void saveBitmap(Bitmap bitmap) {
        File mediaStorageDir = new File( Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES ), IMAGE_DIRECTORY_NAME );
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // A failure to create the folder is only logged; the write below then fails and takes
            // the error path.
            if (!mediaStorageDir.mkdirs()) {
                Log.d( IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory" );
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat( "yyyyMMdd_HHmmss", Locale.getDefault() ).format( new Date() );
        String mImageName = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";

        UploadFilePath=mImageName;

        Shared.SharedPrefrenceEditValues(PrismaEditor.this, "bm_share", mImageName);

        File imageFile = new File( mImageName );
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream( imageFile );
            bitmap.compress( Bitmap.CompressFormat.JPEG, 100, fout );
            fout.flush();
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
            UploadFilePath = null;
            Shared.image_shareUri = null;
            return;
        }
        Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE );
        File f = new File( mImageName );
        // Only a written file is recorded in the "image_shareUri" preference and in the static
        // share fields.
        Shared.SharedPrefrenceEditValues(PrismaEditor.this, "image_shareUri", mImageName);

        Shared.share_image_path = f.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(f);
        mediaScanIntent.setData( Shared.image_shareUri );
        // The media scanner broadcast lets the gallery index the new file.
        this.sendBroadcast( mediaScanIntent );

    }



    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed, so neither is left attached to a destroyed activity.
        if (prgDialog != null && prgDialog.isShowing()) {
            prgDialog.dismiss();
            prgDialog = null;
        }
        if (alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onCanvasTouched() {
        // Tapping empty canvas clears the selection on every sticker.
        layout_emoticon.deselectAll();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Logs a "screen" event whose screen-name parameter is the given name.
     */
    private void TrackEvent(String name) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance( this );
        Bundle bundle = new Bundle();
        bundle.putString( FirebaseAnalytics.Param.SCREEN_NAME, name );
        mFirebaseAnalytics.logEvent( "screen", bundle );

        Map<String, String> param = new HashMap<>();
        param.put( FirebaseAnalytics.Param.SCREEN_NAME, name );
    }
    /**
     * Logs an "editor_picture" event with the category in Shared.str_cat_name and the given frame
     * label.
     */
    private void sendAnalytic(String nm)
    {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance( this );
        Bundle bundle = new Bundle();
        bundle.putString( "cat", Shared.str_cat_name);
        bundle.putString( "frame_no",nm);
        mFirebaseAnalytics.logEvent( "editor_picture", bundle );

        Map<String, String> param = new HashMap<>();
        param.put( "cat", Shared.str_cat_name );
        param.put( "frame_no",nm);

    }
    /**
     * The same "editor_picture" event as sendAnalytic, but with an "option" parameter in place of
     * "frame_no".
     */
    private void sendAnalyticopt(String opt)
    {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance( this );
        Bundle bundle = new Bundle();
        bundle.putString( "cat", Shared.str_cat_name);
        bundle.putString( "option",opt);
        mFirebaseAnalytics.logEvent( "editor_picture", bundle );

        Map<String, String> param = new HashMap<>();
        param.put( "cat", Shared.str_cat_name );
         param.put( "option",opt);

    }

    @Override
    public void onBackPressed() {
        // Clearing the flag stops the next editor launch from reusing this launch's name-prefix
        // rule.
        Shared.creations_prisma = "";
        finish();
    }

    /**
     * Tab 0 shows the style list and tab 1 shows the overlay list; the effects list is hidden in
     * both cases, and any other index changes nothing.
     */
    @Override
    public void onMenuItemSelect(int i, int i1) {
        if (i1 == 0) {
            prisma_layout.setVisibility( View.VISIBLE );
            effects_layout.setVisibility( View.GONE );
            overlay_layout.setVisibility( View.GONE );

        } else if (i1 == 1) {

            overlay_layout.setVisibility( View.VISIBLE);

            prisma_layout.setVisibility( View.GONE );
            effects_layout.setVisibility( View.GONE );
        }
    }

    /**
     * Reselecting a tab shows the same panels as selecting it.
     */
    @Override
    public void onMenuItemReselect(int i, int i1) {
        if (i1 == 0) {
            prisma_layout.setVisibility( View.VISIBLE );

            effects_layout.setVisibility( View.GONE );
            overlay_layout.setVisibility( View.GONE );

        } else if (i1 == 1) {
            overlay_layout.setVisibility( View.VISIBLE );
            prisma_layout.setVisibility( View.GONE );
            effects_layout.setVisibility( View.GONE );
        }
    }

    /**
     * The message argument is not shown. Cancel sets Shared.Back and logs an analytics event; the
     * other button logs "rate_us" and opens the app's store page with ACTION_VIEW.
     */
    private void ShowMessageSnackBar(String message) {
        View mView = getLayoutInflater().inflate( R.layout.award_popup, null );
        AlertDialog.Builder mBuilder = new AlertDialog.Builder( PrismaEditor.this );
        mBuilder.setView( mView );
        mBuilder.setCancelable( false );
        android.app.AlertDialog dialog = mBuilder.create();
        final LinearLayout rel = mView.findViewById( R.id.colors );
        rel.setBackgroundColor(getResources().getColor(R.color.white));
        final LinearLayout rel1 = mView.findViewById( R.id.colors1 );
        rel1.setBackgroundColor(getResources().getColor(R.color.white));
        final LinearLayout rel2 = mView.findViewById( R.id.colors2 );
        rel2.setBackgroundColor(getResources().getColor(R.color.white));
        final Button cancel = mView.findViewById( R.id.cancel );
        cancel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Shared.Back = true;
                dialog.dismiss();
                sendAnalytic("dialog cancel");
            }
        } );

        Button sure = mView.findViewById( R.id.sure );
        sure.setOnClickListener( new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                dialog.dismiss();
                TrackEvent("rate_us");
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.photoeditor"));
                startActivity(marketIntent);
            }
        } );
        dialog.show();

        // The window is sized after show(), using 85% × 70% of the visible frame; e.g. a 1080×2000
        // frame gives a 918×1400 dialog.
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame( r );

        dialog.getWindow().setLayout( (int) (((r.width()) * 0.85f)), (int) ((r.height()) * 0.70f) );
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );

    }

    /**
     * A local save: the JPEG is written on the main thread in onPreExecute, and the result is
     * shown in onPostExecute. The activity is held by a WeakReference so the task does not keep it
     * alive.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {

        private final WeakReference<PrismaEditor> savedual;

        public saves(PrismaEditor savedual) {
            this.savedual = new WeakReference<>( savedual );
        }

        @Override
        protected void onPreExecute() {
            if (bitmapOverlay != null) {
                saveBitmap( bitmapOverlay );
            }
        }

        @Override
        protected Boolean doInBackground(String... param) {

            return true;

        }

        @Override
        protected void onPostExecute(Boolean result) {

            // A missing composite closes the editor, but the checks below still run in the same
            // call.
            if (bitmapOverlay == null) {
                Toast.makeText( PrismaEditor.this, "Image not find", Toast.LENGTH_SHORT ).show();
                finish();
            }

            // Shared.image_shareUri is static, so it may still hold the Uri of an earlier save.
            // Clearing isOnlySave makes the dialog appear once per save.
            if(isOnlySave && Shared.image_shareUri != null) {
                if (savedual.get() != null && !savedual.get().isFinishing()) {
                    ShowMessageSnackBar( "Your image has been saved successfully" );
                    isOnlySave = false;
                }
            }
            // rel_ad is the loading overlay that ShowMessageSnackBarSave shows for an upload; it
            // is hidden here once isSave is set.
            if (isSave) {
                rel_ad.setVisibility( View.GONE );
            }
        }
    }

    private class UploadImages extends AsyncTask<String, Void, Void> {
        private final WeakReference<PrismaEditor> savedual;
        private BufferedReader reader;
        private String Content;
        String data = "";

        public UploadImages(PrismaEditor savedual) {
            this.savedual = new WeakReference<>( savedual );

        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * Sends one multipart form with fixed "value", "frame_type" and "is_server_img" fields,
         * the user id, the full "img_name" extra (prefix included) and the saved JPEG from
         * UploadFilePath. finish() is called after all parts are added; the reply is not read, and
         * any error is only printed.
         */
        @Override
        protected Void doInBackground(String... strings) {
            try {
                String strgPathCreation = "";
                File sourceFile = new File( UploadFilePath );
                String serverURL = getResources().getString( R.string.SERVER_PATH );
                MultiPartsActivity multipart = new MultiPartsActivity( serverURL, "UTF-8" );
                multipart.addFormField( "value", "insert_tbl" );
                multipart.addFormField( "user_id", String.valueOf( userID ) );
                strgPathCreation = getIntent().getStringExtra( "img_name" );
                multipart.addFormField( "app_frame_path", strgPathCreation );
                multipart.addFormField( "frame_type", "prs" );
                multipart.addFormField( "is_server_img", "false" );
                multipart.addFilePart( "uploadedfile", sourceFile );
                multipart.finish();
                Log.v( "rht", "SERVER REPLIED:" );
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        /**
         * This runs whether or not the upload threw, because doInBackground catches every
         * exception. It hides the loading overlay, shows the success dialog if the activity is
         * still alive, and sets the save flags.
         */
        @Override
        protected void onPostExecute(Void unused) {
            try {
                rel_ad.setVisibility( View.GONE );
                if (savedual.get() != null && !savedual.get().isFinishing()) {
                    ShowMessageSnackBar( "Your image has been saved successfully" );
                }
                isSave = true;
                isOnlySave = false;

            } catch (Exception e) {
            }
        }
    }

    private class shares extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        /**
         * Unlike saves, this task writes the JPEG on a background thread.
         */
        @Override
        protected Boolean doInBackground(String... param) {

            if (bitmapOverlay != null) {
                saveBitmap( bitmapOverlay );
            }
            return true;

        }

        @Override
        protected void onPostExecute(Boolean result) {

            // The share screen opens only if a share Uri exists; it may be left over from an
            // earlier save when no composite was written this time.
            if(Shared.image_shareUri != null){
                Intent intent = new Intent(PrismaEditor.this,ShareBarActivity.class);
                startActivity(intent);
            }


        }
    }






    /**
     * Takes a screenshot of the frame_holder view into Shared.PrismaBitmap on the main thread,
     * before doing nothing in the background, and then opens AudioActivity.
     */
    private class AddVoice extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {

            content = findViewById(R.id.frame_holder);
            Shared.PrismaBitmap = Screenshot.takeScreenshot(content);

        }

        @Override
        protected Boolean doInBackground(String... param) {

            return true;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            startActivity(new Intent(PrismaEditor.this, AudioActivity.class));

        }
    }

    /**
     * Assigned by AddVoice; the hidden voice button's listener also reads it.
     */
    View content;

}
