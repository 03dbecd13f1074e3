/*
 * Downloads a video named by the intent's vid_path extra and plays it on a loop, with a share
 * action. onCreate calls show_native_dialog and starts DownloadVideo, which saves the file on a
 * background thread and stores its local path in str_result_SdPath. Its onPostExecute then calls
 * PlayVideo and, after half a second, hides the overlay and dismisses the dialog. PlayVideo and
 * ShareVideo do nothing while that path is empty, so an onResume that comes before the download
 * ends has no effect. UploadFile posts the intent's fields plus the chosen videoName as a
 * multipart form, reads a new file name from the JSON reply into vPath and starts DownloadVideo
 * again.
 */
package com.selrirex.jungledualframes.AudioRecorder;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.selrirex.jungledualframes.MopubInitilizer;
import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.Utility.MultiPartsActivity;
import com.selrirex.jungledualframes.Utility.Shared;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class VideoPlayer extends MopubInitilizer {

    private VideoView myVideoView;

    /**
     * Directory argument passed to Shared.downloadVideoFile with each download.
     */
    String IMAGE_DIRECTORY_NAME="JPFD/JDPFVid";

    /**
     * Local path of the downloaded video, empty until DownloadVideo sets it. It is written on the
     * background thread and read on the main thread, and empty means PlayVideo and ShareVideo have
     * nothing to act on.
     */
    String str_result_SdPath="";

    /**
     * Set to video1 through video4 by the four buttons and sent as vid_value by UploadFile;
     * cleared once an upload reply has been handled.
     */
    String videoName="";
    ImageView BackBtn;

    Button video1,video2,video3,video4;
    private Button btn_share;
    /**
     * Starts as a fresh MediaPlayer, then is replaced in onPrepared by the player the VideoView
     * created, so onBackPressed releases the player that is actually playing.
     */
    MediaPlayer mps;

    TextView  loading_txt_progress;
    /**
     * Server file name appended to the download URL; it comes from the vid_path extra and is later
     * replaced by UploadFile's reply.
     */
    String vPath="";

    private int int_backPress=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);

        AlertWithNative_new();

        StrictMode.VmPolicy.Builder builder1 = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder1.build());

        TextView btn_report = findViewById(R.id.btn_report);
        btn_report.setVisibility(View.GONE);
        // rel_ad is the progress overlay; it stays visible until DownloadVideo's timer hides it.
        rel_ad=(RelativeLayout)findViewById(R.id.rel_progress);

        // Swallow clicks so the overlay blocks the views beneath it
        rel_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        loading_txt_progress=findViewById(R.id.loading_txt_progress);
        loading_txt_progress.setText(getString(R.string.please_wait));
        BackBtn=findViewById(R.id.backbtn);
        BackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayer.this.finish();
            }
        });
        video1 = findViewById(R.id.video1);

        video1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                videoName="video1";
            }
        });
        video2 = findViewById(R.id.video2);

        video2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                videoName="video2";

            }
        });

        video3 = findViewById(R.id.video3);

        video3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                videoName="video3";

            }
        });
        video4 = findViewById(R.id.video4);

        video4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                videoName="video4";

            }
        });

        loadMopubBannerBottom();


        mps=new MediaPlayer();
        btn_share=findViewById(R.id.btn_share);
        btn_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareVideo();
            }
        });
        myVideoView = findViewById(R.id.myvideoview);

        // If the extra is missing, vPath is null and string concatenation puts the text null into
        // the download URL.
        vPath=getIntent().getStringExtra("vid_path");

        show_native_dialog();
        // The download runs on a background thread; playback begins in its onPostExecute, not
        // here.
        new DownloadVideo(VideoPlayer.this).execute("");


    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts playback on return to the screen; before the download completes the path is
        // empty and this call does nothing.
        PlayVideo();
    }


    /**
     * Points the VideoView at the local file, attaches controls and starts it; looping can only be
     * set on the player once it is prepared, so that is done in onPrepared.
     */
    private void PlayVideo() {
        if (!str_result_SdPath.equalsIgnoreCase("")) {

            myVideoView.setVideoPath(str_result_SdPath);

            myVideoView.setMediaController(new MediaController(this));
            myVideoView.requestFocus();

            myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    mp.setLooping(true);
                    mps=mp;
                }
            });
            myVideoView.start();

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void ShareVideo()
    {
        // Sharing is only offered once a download has produced a path; the path is turned into a
        // file URI for the stream.
        if(!str_result_SdPath.equalsIgnoreCase(""))
        {  TrackEvent("share_video");
            Uri uriToImage = Uri.fromFile(new File(str_result_SdPath));
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("video/mp4");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));

        }
    }

    public void onSaveClick(View v)
    {

    }


    @Override
    public void onBackPressed() {
        // Releases only while playing; mps is set to null after release so a later pass skips it.
        if (myVideoView.isPlaying()){
            myVideoView.stopPlayback();
            if (mps != null) {
                mps.release();
                mps = null;
            }
        }
        super.onBackPressed();
    }


    /**
     * Fetches SERVER_PATH_IMAGE plus /jungleapi/download.php?filename= and vPath into a
     * time-stamped mp4 and records the local path; the activity is held weakly only for the dialog
     * checks.
     */
    private class DownloadVideo extends AsyncTask<String, Void, Void> {
        String data = "";
        private BufferedReader reader;
        private  String Content = "";
        private final WeakReference<VideoPlayer> savedual;
        public DownloadVideo(VideoPlayer activity){
            savedual=new WeakReference<VideoPlayer>(activity);
        }
        @Override
        protected Void doInBackground(String... sUrl) {
            try {
                // The name uses day, month and year, then 24-hour time to the second, so two
                // downloads within the same second get the same name.
                String str_fileName="Vid_"+new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(new Date())+".mp4";
                // If the download throws, the assignment never happens and str_result_SdPath keeps
                // its previous value, so on a first failure nothing plays.
                str_result_SdPath=Shared.downloadVideoFile(getResources().getString(R.string.SERVER_PATH_IMAGE)+"/jungleapi/download.php?filename="+vPath, str_fileName, IMAGE_DIRECTORY_NAME);
            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {

                // A single 500 ms timer delays hiding the overlay and dismissing the dialog, while
                // PlayVideo below runs at once.
                new CountDownTimer(500, 500) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        rel_ad.setVisibility(View.GONE);

                        // The dialog is only touched while the activity still exists and is not
                        // finishing.
                        if (savedual.get() != null && !savedual.get().isFinishing() && alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        if(savedual.get() != null && !savedual.get().isFinishing() && alertDialog != null && alertDialog.isShowing())
                        {
                            alertDialog.dismiss();
                        }
                    }
                }.start();

                PlayVideo();

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }



    /**
     * Posts a multipart form to SERVER_PATH_FOR_MAKE_VIDEO with the intent's extras, videoName and
     * the file named by the filepath extra, then joins the reply lines into Content without
     * separators.
     */
    private class UploadFile extends AsyncTask<String, Void, Void> {
        String data = "";
        private BufferedReader reader;
        private  String Content = "";
        private final WeakReference<VideoPlayer> savedual;
        public UploadFile(VideoPlayer activity){
            savedual=new WeakReference<VideoPlayer>(activity);
        }
        @Override
        protected Void doInBackground(String... sUrl) {
            try
            {

                File uploadFile1 = new File(getIntent().getStringExtra("filepath"));


                String requestURL = getResources().getString(R.string.SERVER_PATH_FOR_MAKE_VIDEO);

                MultiPartsActivity multipart = new MultiPartsActivity(requestURL, "UTF-8");
                multipart.addFormField("value",getIntent().getStringExtra("value"));
                multipart.addFormField("audio_file_name",getIntent().getStringExtra("audio_file_name"));
                multipart.addFormField("user_id",getIntent().getStringExtra("user_id")+"");
                multipart.addFormField("app_frame_path",getIntent().getStringExtra("app_frame_path"));
                multipart.addFormField("frame_type",getIntent().getStringExtra("frame_type"));
                multipart.addFormField("is_server_img",getIntent().getStringExtra("is_server_img"));
                multipart.addFormField("vid_value",videoName);

                multipart.addFilePart("uploadedfile", uploadFile1);

                List<String> response = multipart.finish();

                Log.v("rht", "SERVER REPLIED:");

                for (String line : response) {
                    Log.v("rht", "Line : "+line);
                    // Null lines are skipped rather than being appended as the text null.
                    if (line != null)
                        Content=Content+line;
                }
            }
            catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {

                if (savedual.get() != null && !savedual.get().isFinishing() && alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }

                // Content starts empty, so this check always passes; an empty or non-JSON reply
                // makes the JSONObject constructor throw, and the catch skips the rest.
                if(Content!=null) {
                    JSONObject json_tesdt = new JSONObject(Content);
                    String status = json_tesdt.getString("status");
                    // For example, a status of a/b/clip.mp4 splits into three parts and vPath
                    // becomes clip.mp4; a status with no slash is used whole.
                    String[] split1 = status.split("/");

                    // The server returns a path; only the last segment is the file name
                    vPath=split1[split1.length-1] ;
                    // Stops the current video before the new one is fetched; clearing videoName
                    // means a button must be pressed again before another upload carries a choice.
                    myVideoView.stopPlayback();
                    videoName="";
                    new DownloadVideo(VideoPlayer.this).execute("");
                }
            }
            catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    /**
     * Logs a VideoPlayer analytics event with the given string under the options key.
     */
    private  void TrackEvent(String str)
    {

        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(VideoPlayer.this);
        Bundle bundle = new Bundle();
        bundle.putString("options", str);
        mFirebaseAnalytics.logEvent("VideoPlayer",bundle);



        HashMap<String, String> params = new HashMap<>();
        params.put("options",str);


    }

    /**
     * Overridden with an empty body, so calls to it on this screen do nothing; onCreate uses
     * AlertWithNative_new instead.
     */
    @Override
    public void AlertWithNative() {

    }
}
