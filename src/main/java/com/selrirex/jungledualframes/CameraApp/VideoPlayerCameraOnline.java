/*
 * Plays a shared video after caching it on the device. onCreate reads the "server_img" feed item,
 * hides the record, share and ad views, loads the bottom banner, shows a dialog that cannot be
 * cancelled and starts DownloadVideo. The task stores the cached path in str_result_SdPath, closes
 * the dialog and calls PlayVideo. PlayVideo also runs on every onResume but does nothing while
 * that path is still empty. The prepared player is kept in mps so the back and report actions can
 * stop and release it before leaving.
 */
package com.selrirex.jungledualframes.CameraApp;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.selrirex.jungledualframes.MopubInitilizer;
import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.Trending.FeedVideoItems;
import com.selrirex.jungledualframes.UserReportVideoActivity;
import com.selrirex.jungledualframes.Utility.Shared;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VideoPlayerCameraOnline extends MopubInitilizer {
    ImageView BackBtn;
    private Button btn_share;
    FeedVideoItems userManualItems;
    Button btn_recording;
    RelativeLayout rel_ads;
    AlertDialog alertDialog;
    /**
     * Replaced by the VideoView's own player once it is prepared; it is set to null after release,
     * so the null check skips a second release.
     */
    MediaPlayer mps;
    private VideoView myVideoView;
    String IMAGE_DIRECTORY_NAME = "NPFD/NatureVideo";
    /**
     * Empty until DownloadVideo stores a path; PlayVideo reads the empty string as nothing to play
     * yet.
     */
    String str_result_SdPath = "";
    private int int_backPress = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        // An empty VM policy turns off all VM checks, including file URI exposure, so the file
        // Uri in ShareVideo is not rejected on API 24 and up.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Intent mIntent = getIntent();
        // Kept only so onReportClick can pass it on to the report screen.
        userManualItems = (FeedVideoItems) mIntent.getSerializableExtra("server_img");


        btn_recording = findViewById(R.id.btn_recording);
        btn_recording.setVisibility(View.GONE);
        btn_recording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideoRecordActivity();
            }
        });

        rel_ads = findViewById(R.id.rel_ads);
        rel_ads.setVisibility(View.GONE);
        rel_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        BackBtn = findViewById(R.id.backbtn);
        BackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadMopubBannerBottom();
        mps = new MediaPlayer();

        btn_share = findViewById(R.id.btn_share);
        btn_share.setVisibility(View.GONE);
        this.btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareVideo();
            }
        });


        myVideoView = findViewById(R.id.myvideoview);
        // The dialog opens before the download starts and stays up until onPostExecute closes it.
        AlertWithNative();
        // The argument is never read; doInBackground takes its source from the "share_vid" extra
        // instead.
        new DownloadVideo(VideoPlayerCameraOnline.this).execute("");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the screen, so a cached video starts again; before the download
        // has stored a path this does nothing.
        PlayVideo();
    }

    private void PlayVideo() {
        // An empty path means the download has not finished or threw before assigning, so nothing
        // is set up.
        if (str_result_SdPath.equalsIgnoreCase("")) {


        } else {

            final ProgressBar progres_bar = findViewById(R.id.progres_bar);
            // Stays visible until onPrepared hides it.
            progres_bar.setVisibility(View.VISIBLE);
            myVideoView.setVideoPath(str_result_SdPath);
            myVideoView.setMediaController(new MediaController(VideoPlayerCameraOnline.this));
            myVideoView.requestFocus();

            myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                // The parameter shadows the field, hence the explicit outer reference when storing
                // it.
                public void onPrepared(MediaPlayer mps) {
                    // Looping makes the video repeat until playback is stopped.
                    mps.setLooping(true);
                    VideoPlayerCameraOnline.this.mps = mps;
                    progres_bar.setVisibility(View.GONE);
                }

                @Override
                protected void finalize() throws Throwable {
                    super.finalize();
                }
            });
            // VideoView holds the start request until preparation completes, so it can be called
            // right after setVideoPath.
            myVideoView.start();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void ShareVideo() {
        // Sharing happens only when the launching intent carries a "vid_path" extra, but the file
        // sent is the cached copy at str_result_SdPath, not that extra's value.
        if (getIntent().getStringExtra("vid_path") != null) {
            TrackEvent("share_video");
            Uri uri = Uri.fromFile(new File(str_result_SdPath));
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("video/mp4");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, getString(R.string.share)));
        }
    }

    @Override
    public void onBackPressed() {
        // Playback is stopped and the player released only while the video is playing; a paused
        // video is not stopped here before the activity finishes.
        if (myVideoView.isPlaying()) {
            myVideoView.stopPlayback();
            if (mps != null) {
                mps.release();
                mps = null;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void AlertWithNative() {
        alertDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = getLayoutInflater();
        View convertView = (View) inflater.inflate(R.layout.native_list_view_fragment, null);
        alertDialog.setView(convertView);
        // Because it cannot be cancelled, back and outside taps cannot close it; only
        // onPostExecute dismisses it.
        alertDialog.setCancelable(false);
        final LinearLayout linear = convertView.findViewById(R.id.linear);

        alertDialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void TrackEvent(String videoplayer) {

        // Logs a "VideoPlayer" event whose "options" parameter holds the passed action name, such
        // as "share_video".
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("options", videoplayer);
        firebaseAnalytics.logEvent("VideoPlayer", bundle);

        Map<String, String> params= new HashMap<String, String>();
        params.put("options", videoplayer);
    }


    /**
     * Stops and releases the player as onBackPressed does, passes the same "server_img" item to
     * the report screen, and finishes so back does not return to this player.
     */
    public void onReportClick(View view) {
        if (myVideoView.isPlaying()) {
            myVideoView.stopPlayback();
            if (mps != null) {
                mps.release();
                mps = null;
            }
        }

        Intent mIntent = new Intent(VideoPlayerCameraOnline.this, UserReportVideoActivity.class);
        mIntent.putExtra("server_img", userManualItems);
        startActivity(mIntent);
        finish();


    }

    public void onSaveClick(View view) {

    }

    private class DownloadVideo extends AsyncTask<String, Void, Void> {        // Caches the shared video locally, then plays it


        String data = "";
        private String Content = "";
        private BufferedReader reader;

        /**
         * Holds the activity weakly so onPostExecute can check that it is still alive before
         * touching its dialog.
         */
        public DownloadVideo(VideoPlayerCameraOnline activity) {
            savedual = new WeakReference<VideoPlayerCameraOnline>(activity);
        }

        private final WeakReference<VideoPlayerCameraOnline> savedual;

        @Override
        protected Void doInBackground(String... params) {
            try {

                // The name encodes the current time to the second, following the pattern
                // ddMMyyyy_HHmmss.
                String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(new Date());
                String videoFileName = "Vid_" + timeStamp + ".mp4";
                // Passes the "share_vid" extra as the source and stores the returned path; if this
                // throws, the path keeps its previous value.
                str_result_SdPath = Shared.cacheVideoFile(VideoPlayerCameraOnline.this, getIntent().getStringExtra("share_vid"), videoFileName, IMAGE_DIRECTORY_NAME);


            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                // The dialog is dismissed only while the activity exists and is not finishing,
                // because dismissing a dialog whose window is gone throws.
                if (savedual != null && savedual.get() != null && !savedual.get().isFinishing()) {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }

                // Called even when the dismiss check failed; an empty path makes it do nothing.
                PlayVideo();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startVideoRecordActivity() {
    }

}
