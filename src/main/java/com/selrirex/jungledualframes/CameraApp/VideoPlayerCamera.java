/*
 * Plays a recorded video on loop, shares it through the system chooser, and can upload it to the
 * server for other users to watch. onCreate wires the views, reads the video path from the
 * "share_vid" extra, and builds a timestamped .mp4 path under a public Pictures sub-folder in
 * filepath. onResume hands the path to PlayVideo each time the screen comes to the front. An
 * upload runs in order: a click on the report button, when the base class's boolUSERIDExist is
 * set, opens the consent dialog in ShowMessageSnackBarSave. YES with a connection shows the
 * blocking AlertWithNative dialog and starts UploadFile, which sends the file as multipart data
 * and then, in onPostExecute, dismisses that dialog and reads the JSON reply's status.
 */
package com.selrirex.jungledualframes.CameraApp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.selrirex.jungledualframes.MopubInitilizer;
import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.UserSavedGallaryActivity;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.MultiPartsActivity;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class VideoPlayerCamera extends MopubInitilizer {
    ImageView BackBtn;
    AlertDialog alertDialog;
    TextView btn_report;
    /**
     * Target path built in onCreate from the Pictures sub-folder and the current time.
     */
    String filepath;
    private Button btn_share;
    private VideoView myVideoView;
    MediaPlayer mps;
    /**
     * Sub-folder under the public Pictures directory that onCreate creates for filepath.
     */
    String IMAGE_DIRECTORY_NAME="NPFD/NatureVideo";
    private static final String TAG = "Vid";
    RelativeLayout rel_ads;
    /**
     * Path of the video to play, share and upload. It starts empty and is set from the "share_vid"
     * extra in onCreate.
     */
    String str_result_SdPath="";
    /**
     * Connectivity check consulted before an upload starts.
     */
    private ConnectionDetector cd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            rel_ads=findViewById(R.id.rel_ads);
            btn_report=findViewById(R.id.btn_report);
            // The button is restyled as an upload button and then hidden, so its listener runs
            // only if the button is shown again.
            btn_report.setText("Upload");
            btn_report.setBackgroundResource(R.drawable.btn_strk_red);
            btn_report.setVisibility(View.GONE);
            cd = new ConnectionDetector(getApplicationContext());
            btn_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // boolUSERIDExist comes from the base class; without it a click does nothing.
                    if(boolUSERIDExist){
                        ShowMessageSnackBarSave();
                    }

                }
            });
            rel_ads.setVisibility(View.VISIBLE);
            rel_ads.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            BackBtn=findViewById(R.id.backbtn);
            BackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            loadMopubBannerBottom();


            mps = new MediaPlayer();
            btn_share=findViewById(R.id.btn_share);
            btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareVideo();
                }
            });
            myVideoView = findViewById(R.id.myvideoview);
            str_result_SdPath=getIntent().getStringExtra("share_vid");
            File mediaStorageDir = new File(
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    IMAGE_DIRECTORY_NAME);

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                // A failed mkdirs is only logged; filepath is still built inside the missing
                // folder.
                if (!mediaStorageDir.mkdirs()) {
                    Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                            + IMAGE_DIRECTORY_NAME + " directory");

                }}
            // The timestamp pattern yields names of the form yyyyMMdd_HHmmss.mp4, so two screens
            // opened within the same second get the same path.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                    Locale.getDefault()).format(new Date());


            // Create a media file name
            filepath = mediaStorageDir.getPath() + File.separator
                    + timeStamp + ".mp4";

    }

    /**
     * Despite its name, this shows an AlertDialog asking whether the video may be public. The
     * choice is logged as public_yes, public_No or No_Internet.
     */
    private void ShowMessageSnackBarSave() {
        AlertDialog.Builder alert = new AlertDialog.Builder(VideoPlayerCamera.this);

        alert.setTitle("Permission");
        alert.setMessage("Do you want the other users of this app to view your video as well?");

        alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // With no connection the upload never starts, and only a toast explains why.
                if (cd.isConnectingToInternet()) {
                    dialog.dismiss();
                    TrackEvent("public_yes");
                    AlertWithNative();
                    new UploadFile(VideoPlayerCamera.this).execute(getResources().getString(R.string.SERVER_PATH_FOR_UPLOAD_VIDEO));
                    // The snackbar appears at once, before the upload has finished or failed;
                    // setDuration(6000) overrides LENGTH_LONG and keeps it up for six seconds.
                    Snackbar make = Snackbar.make(myVideoView, "Video uploaded in public watch will only appear after approval.", Snackbar.LENGTH_LONG);
                    make.setDuration(6000).show();
                } else {
                    TrackEvent("No_Internet");
                    Toast.makeText(VideoPlayerCamera.this, "No Internet Connection, You need to have Mobile Data or wifi to access complete features of Editor.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                TrackEvent("public_No");
            }
        });

        AlertDialog al = alert.create();
        al.show();
    }


    @Override
    public void AlertWithNative(){
        // Builds a dialog the user cannot cancel. Storing it in alertDialog lets
        // UploadFile.onPostExecute dismiss it when the upload ends.
        alertDialog = new AlertDialog.Builder(VideoPlayerCamera.this).create();
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.native_list_view_fragment, null);
        alertDialog.setView(convertView);
        alertDialog.setCancelable(false);
        LinearLayout linear=convertView.findViewById(R.id.linear);

        alertDialog.show();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so the video is set up again after returning from the share
        // chooser.
        PlayVideo(str_result_SdPath);
    }

    /**
     * The parameter shadows the field of the same name; an empty path leaves the view untouched.
     */
    private void PlayVideo(String str_result_SdPath){
       if(!str_result_SdPath.equalsIgnoreCase("")){
           File file = new File(str_result_SdPath);
           myVideoView.setVideoPath(file.getAbsolutePath());
           myVideoView.setMediaController(new MediaController(this));
           myVideoView.requestFocus();
           // Looping is set once the player exists, and the player is stored in mps for
           // onBackPressed to release.
           myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
               @Override
               public void onPrepared(MediaPlayer mediaPlayer) {
                   mediaPlayer.setLooping(true);
                   mps = mediaPlayer;
               }
           });
           myVideoView.start();
       }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /*
     * shares the recorded video through the system chooser
     * */
    private void ShareVideo() {
        // Shares the video this screen plays ("share_vid"), turned from a plain path string into
        // a file URI. A null or empty value shares nothing.
        if (str_result_SdPath!= null && !str_result_SdPath.equals("")) {
            TrackEvent("share_video");
            Uri uri = Uri.fromFile(new File(str_result_SdPath));

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/mp4");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
        }
    }

    @Override
    public void onBackPressed() {
        // Only a playing video is stopped and its player released; otherwise the back press goes
        // straight to the default handling.
        if (myVideoView.isPlaying()){
            myVideoView.stopPlayback();
            if(mps != null){
                mps.release();
                mps = null;
            }}
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    /*
     * firebase analytics for tracking the chosen option on this screen
     * */
    private void TrackEvent(String value){
        // Logs a "VideoPlayerCamera" event whose "options" parameter is the value, so a YES with a
        // connection logs VideoPlayerCamera with options = public_yes.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString("options", value);
        mFirebaseAnalytics.logEvent("VideoPlayerCamera", bundle);

        Map<String, String> attributes = new HashMap<String, String>();

        attributes.put("options",value);

    }

    public void onReportClick(View view){
    }

    /*
     * uploads the recorded video to the server in a background thread
     * */
    private class UploadFile extends AsyncTask<String, Void, Void> {
        String data = "";
        private BufferedReader reader;
        private String Content = "";
        /**
         * onPostExecute checks this reference to see that the screen is alive and not finishing
         * before dismissing the dialog.
         */
        private final WeakReference<VideoPlayerCamera> savedual;
        public UploadFile(VideoPlayerCamera activity) { // only retain a weak reference to the activity
            savedual = new WeakReference<>(activity);

        }
        @Override
        protected Void doInBackground(String... params) {
            try {

                // The file is the video this screen plays ("share_vid"). The URL passed to
                // execute() is not read here; the upload URL is taken from resources again.
                File file=new File(str_result_SdPath);

                // The upload URL comes from resources here, with "UTF-8" passed as the charset.
                MultiPartsActivity multipart = new MultiPartsActivity(getResources().getString(R.string.SERVER_PATH_FOR_UPLOAD_VIDEO), "UTF-8");

                //addFormField() adds a plain form field
                multipart.addFormField("value", "upload_vid");
                // Appending "" turns userID, taken from the base class, into text: a value of 42
                // is sent as "42".
                multipart.addFormField("user_id", userID + "");
                multipart.addFormField("audio_name", "audio0");

                //addFilePart() adds the file to upload
                multipart.addFilePart("uploadedfile", file);

                // finish() returns the server's reply as a list of lines.
                List<String> responselist = multipart.finish();

                Log.v("rht", "SERVER REPLIED:");

                // Lines are joined with no separator, so a reply split as {"status": and "Record
                // inserted"} becomes one JSON text; null lines are skipped.
                for (String line : responselist) {
                    Log.v("rht", "Line : " + line);
                    if (line != null) {
                        Content+=line;
                    }
                }

            } catch (Exception e) {

                // On any failure the error is only printed, and Content keeps whatever was read
                // before it, possibly nothing.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // The dialog is dismissed only while the screen is alive and not finishing.
                if (savedual.get() != null && !savedual.get().isFinishing()) {
                    if (alertDialog != null) {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }

                    }
                }

            // Content starts as an empty string, so when nothing was read the JSONObject
            // constructor throws and the outer catch ends the method without showing anything.
            if(Content!=null) {
                JSONObject jsonObject = new JSONObject(Content);
                // A reply without a "status" key throws here and is likewise swallowed by the
                // outer catch.
                String status = jsonObject.getString("status");

                // Only the exact status "Record inserted" leads to the follow-up dialog; any other
                // status shows nothing.
                if(status.equals("Record inserted")){
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(VideoPlayerCamera.this);
                    builder1.setTitle("Video uploaded");
                    builder1.setMessage("Do you want to make more videos?");
                    // Yes only closes this screen, while No opens UserSavedGallaryActivity first
                    // and then closes it; each choice is logged.
                    builder1.setPositiveButton(
                            "Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.dismiss();
                                    TrackEvent("make_more_video");
                                    finish();
                                }
                            });

                    builder1.setNegativeButton(
                            "No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.dismiss();
                                    Intent i = new Intent(VideoPlayerCamera.this, UserSavedGallaryActivity.class);
                                    startActivity(i);
                                    TrackEvent("public_gallery");
                                    finish();

                                }
                            });

                    AlertDialog deleteDialog = builder1.create();
                    deleteDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    deleteDialog.show();

                }
            }





            } catch (Exception ex) {
            }
        }
    }

}
