/*
 * Plays a local video file on loop and lets the user share it through the system chooser. onCreate
 * wires the back and share buttons and reads the file path from the "share_vid" intent extra into
 * str_result_SdPath. onResume then calls PlayVideo, so the video is set up again each time the
 * screen returns to the front. Once the player is prepared it is kept in mps, which onBackPressed
 * releases after stopping playback. The inner DownloadVideo task can replace str_result_SdPath
 * with a downloaded file, dismiss the dialog AlertWithNative shows, and hand off to PlayVideo.
 */
package com.selrirex.jungledualframes.AudioRecorder;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.selrirex.jungledualframes.MopubInitilizer;
import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.Utility.Shared;
import com.balsikandar.crashreporter.CrashReporter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VideoPlayerSave extends MopubInitilizer {
    ImageView BackBtn;
    AlertDialog alertDialog;
    RelativeLayout rel_ads;
    MediaPlayer mps;
    private Button btn_share;
    /**
     * Sub-folder name that DownloadVideo hands to Shared.downloadVideoFile as the place to save
     * the download.
     */
    String IMAGE_DIRECTORY_NAME="JPFD/JDPFVid";
    private VideoView myVideoView;
    /**
     * Path of the video to play and share. It starts empty, is set from the intent in onCreate,
     * and may be overwritten by DownloadVideo; PlayVideo does nothing while it is empty.
     */
    String str_result_SdPath="";
    private int int_backPress=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        // Any exception in the setup below is handed to CrashReporter, and the remaining steps are
        // skipped.
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            rel_ads=findViewById(R.id.rel_ads);
            TextView btn_report=findViewById(R.id.btn_report);
            btn_report.setVisibility(View.GONE);
            rel_ads.setVisibility(View.GONE);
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

        }catch (Exception e){
            CrashReporter.logException(e);
        }

    }


    /**
     * Shows a dialog with the inflated layout that back press and outside taps cannot close. It is
     * kept in alertDialog so DownloadVideo.onPostExecute can dismiss it when its work ends.
     */
    @Override
    public void AlertWithNative(){
        alertDialog = new AlertDialog.Builder(VideoPlayerSave.this).create();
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
        // Running playback setup here rather than in onCreate restarts the video whenever the user
        // comes back, for example after the share chooser closes.
        PlayVideo();


    }

    private void PlayVideo(){
       if(!str_result_SdPath.equalsIgnoreCase("")){
           File file = new File(str_result_SdPath);
           myVideoView.setVideoPath(file.getAbsolutePath());
           myVideoView.setMediaController(new MediaController(this));
           myVideoView.requestFocus();
           // Looping can only be set once the player exists, which is at preparation; the same
           // player is stored in mps for onBackPressed.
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
     * shares the saved video through the system chooser
     * */
    private void ShareVideo() {
        // Shares the video this screen plays, the "share_vid" path.
        if (getIntent().getStringExtra("share_vid")!= null) {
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
        // Only a playing video is stopped and its player released; when paused, the back press
        // goes straight to the default handling.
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
        // Logs one "VideoPlayer" event whose "options" parameter is the given value, so
        // ShareVideo's call logs VideoPlayer with options = share_video.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString("options", value);
        mFirebaseAnalytics.logEvent("VideoPlayer", bundle);

        Map<String, String> attributes = new HashMap<String, String>();

        attributes.put("options",value);

    }

    public void onReportClick(View view){
    }

    /*
     * downloads the video from the server in a background thread and plays it afterwards
     * */
    private class DownloadVideo extends AsyncTask<String, Void, Void> {
        String data = "";
        private BufferedReader reader;
        private String Content = "";
        /**
         * onPostExecute reads this reference to check that the screen is still alive and not
         * finishing before touching the dialog.
         */
        private final WeakReference<VideoPlayerSave> savedual;
        public DownloadVideo(VideoPlayerSave activity) { // only retain a weak reference to the activity
            savedual = new WeakReference<>(activity);

        }
        @Override
        protected Void doInBackground(String... params) {
            try {
                // Names the download "Vid_" plus the current time in ddMMyyyy_HHmmss form plus
                // ".mp4", so two downloads within the same second get the same name.
                SimpleDateFormat s = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault());
                String format = s.format(new Date());
                String name_vid="Vid_"+format+".mp4";
                // The download URL joins the server base from resources, "/jungleapi/" and the
                // "vid_path" intent extra.
                String surl=getResources().getString(R.string.SERVER_PATH_IMAGE)+"/jungleapi/"+getIntent().getStringExtra("vid_path");
                // The returned path replaces the one from onCreate. If the download throws, the
                // old path stays and the error is only printed.
                str_result_SdPath= Shared.downloadVideoFile(surl,name_vid,IMAGE_DIRECTORY_NAME);

            } catch (Exception ex) {

                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (savedual.get() != null && !savedual.get().isFinishing()) {
                    if (alertDialog != null) {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }

                    }
                }
                // Playback starts whether or not the download succeeded, using whatever path
                // str_result_SdPath holds at this point.
                PlayVideo();

            }catch (Exception w){
                w.printStackTrace();
            }
        }
    }

}
