/*
 * Plays a video whose URL comes in the share_vid extra, caching it locally first, and lets the
 * user report it or, when opened from a public gallery, delete it. onCreate calls
 * show_native_dialog and starts DownloadVideo, which caches the file on a background thread into
 * str_result_SdPath; its onPostExecute dismisses the dialog and calls PlayVideo, which shows a
 * progress bar until the player is prepared. The report button's label decides its action: Delete
 * runs DeleteImage, which posts a delete request and closes the screen unless the request failed,
 * and any other label opens UserReportActivity with the feed item. PlayVideo does nothing while
 * the cached path is empty.
 */
package com.selrirex.jungledualframes.AudioRecorder;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.selrirex.jungledualframes.MopubInitilizer;
import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.Trending.FeedItems;
import com.selrirex.jungledualframes.UserReportActivity;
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

public class VideoPlayerOnline extends MopubInitilizer {

    private VideoView myVideoView;

    String IMAGE_DIRECTORY_NAME="JPFD/JDPFVid";

    /**
     * Local path of the cached video, empty until DownloadVideo sets it on its background thread;
     * PlayVideo does nothing while it is empty.
     */
    String str_result_SdPath="";

    ImageView BackBtn;
    TextView  loading_txt_progress;

    private int int_backPress=0;
    MediaPlayer mps;
    private Button btn_share;
    RelativeLayout rel_progress;
    /**
     * Feed item from the server_img extra; it is passed to the report screen and supplies the id
     * for deletion. If it is null, the get_id call in DeleteImage throws, and the catch there
     * turns that into a failed delete.
     */
    FeedItems userManualItems;
    TextView btn_report;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        AlertWithNative_new();

        StrictMode.VmPolicy.Builder builder1 = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder1.build());


        userManualItems=(FeedItems) getIntent().getSerializableExtra("server_img");
        if(userManualItems!=null) {

            // Copies the share_vid URL into the item before it is passed on to the report screen.
            userManualItems.set_user_imgae_path_large(getIntent().getStringExtra("share_vid"));
        }

        btn_report = findViewById(R.id.btn_report);

        loading_txt_progress=findViewById(R.id.loading_txt_progress);
        rel_progress=findViewById(R.id.rel_progress);
        // Hidden at start; it is shown only while a delete request runs and hidden again in
        // DeleteImage's onPostExecute.
        rel_progress.setVisibility(View.GONE);

        // Swallow clicks so the overlay blocks the views beneath it
        rel_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        BackBtn=findViewById(R.id.backbtn);
        BackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayerOnline.this.finish();
            }
        });


        loadMopubBannerBottom();



        mps=new MediaPlayer();
        btn_share=findViewById(R.id.btn_share);
        // getStringExtra returns null when the extra is absent, and equals would then throw, so
        // from_activity must be supplied. Both gallery sources relabel the button to Delete, and
        // the click handler reads that label back to pick its action.
        if(getIntent().getStringExtra("from_activity").equals("public_gallery_nature_img") || getIntent().getStringExtra("from_activity").equals("public_gallery_nature_vid"))
        {
            btn_report.setText("Delete");
        }
        btn_report.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Relies on the exact text set above; any other label, including the layout's
                // default, leads to the report screen.
                if(btn_report.getText().toString().equals("Delete"))
                {
                    rel_progress.setVisibility(View.VISIBLE);
                    new DeleteImage(VideoPlayerOnline.this).execute();
                }
                else {
                    Intent i = new Intent(VideoPlayerOnline.this, UserReportActivity.class);
                    i.putExtra("server_img", userManualItems);
                    startActivity(i);
                    // The player closes itself after handing off to the report screen.
                    finish();
                }
            }
        });
        btn_share=findViewById(R.id.btn_share);

        // The share button is hidden on this screen; the listener below is still attached.
        btn_share.setVisibility(View.GONE);

        btn_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareVideo();
            }
        });
        myVideoView = findViewById(R.id.myvideoview);

        show_native_dialog();
        new DownloadVideo(VideoPlayerOnline.this).execute("");


    }

    @Override
    public void onResume() {
        super.onResume();

        PlayVideo();
    }

    /**
     * Shows the progress bar, points the VideoView at the cached file and starts it. onPrepared
     * turns looping on, keeps the player in mps for onBackPressed and onReportClick, and hides the
     * bar.
     */
    private void PlayVideo() {
        if (!str_result_SdPath.equalsIgnoreCase("")) {
            final ProgressBar progres_bar = findViewById(R.id.progres_bar);
            progres_bar.setVisibility(View.VISIBLE);
            myVideoView.setVideoPath(str_result_SdPath);

            myVideoView.setMediaController(new MediaController(this));
            myVideoView.requestFocus();

            myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                // Hide the progress bar once the video is ready
                @Override
                public void onPrepared(MediaPlayer mp) {

                    mp.setLooping(true);
                    mps=mp;
                    progres_bar.setVisibility(View.GONE);

                }

                @Override
                protected void finalize() throws Throwable {
                    super.finalize();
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

        // Share depends on the vid_path extra being present, but the stream it sends is the cached
        // file, not that extra.
        if(getIntent().getStringExtra("vid_path")!=null)
        {  TrackEvent("share_video");
            Uri uriToImage = Uri.fromFile(new File(str_result_SdPath));
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("video/mp4");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));

        }
    }


    /**
     * Dialog built by AlertWithNative; it is separate from the inherited alertDialog that
     * DownloadVideo dismisses.
     */
    AlertDialog alertDialogg;
    @Override
    public void onBackPressed() {
        if (myVideoView.isPlaying()){
            myVideoView.stopPlayback();
            if (mps!= null) {
                mps.release();
                mps = null;
            }
        }
        super.onBackPressed();
    }
    /**
     * Shows a non-cancelable dialog with the native_list_view_fragment layout; because back does
     * not dismiss it, only code can close it.
     */
    @Override
    public void AlertWithNative() {

        alertDialogg = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = this.getLayoutInflater();
        View convertVie = inflater.inflate(R.layout.native_list_view_fragment, null);
        alertDialogg.setView(convertVie);
        alertDialogg.setCancelable(false);
        LinearLayout linear= convertVie.findViewById(R.id.linear);

        alertDialogg.show();
    }


    /**
     * Stops and releases playback first, then opens the report screen with the feed item and
     * closes this one, the same result as the report button's non-delete path.
     */
    public void onReportClick(View v)
    {

        if (myVideoView.isPlaying()){
            myVideoView.stopPlayback();
            if (mps!= null) {
                mps.release();
                mps = null;
            }
        }
        Intent i = new Intent(this, UserReportActivity.class);
        i.putExtra("server_img",userManualItems);
        startActivity(i);
        finish();
    }
    public void onSaveClick(View v)
    {

    }


    /**
     * Caches the share_vid video through Shared.cacheVideoFile under a time-stamped mp4 name,
     * then, on the main thread, dismisses the dialog and starts playback.
     */
    private class DownloadVideo extends AsyncTask<String, Void, Void> {
        String data = "";
        private BufferedReader reader;
        private  String Content = "";
        private final WeakReference<VideoPlayerOnline> savedual;
        public DownloadVideo(VideoPlayerOnline activity){
            savedual=new WeakReference<VideoPlayerOnline>(activity);
        }
        @Override
        protected Void doInBackground(String... sUrl) {
            try {
                String str_fileName="Vid_"+new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(new Date())+".mp4";
                // An exception here leaves str_result_SdPath empty, so PlayVideo does nothing,
                // though the dialog is still dismissed.
                str_result_SdPath=Shared.cacheVideoFile(VideoPlayerOnline.this,getIntent().getStringExtra("share_vid"), str_fileName, IMAGE_DIRECTORY_NAME);

            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {

                // The dialog is only touched while the activity is alive and not finishing.
                if (savedual.get() != null && !savedual.get().isFinishing() && alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                PlayVideo();

            } catch (Exception e) {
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
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(VideoPlayerOnline.this);
        Bundle bundle = new Bundle();
        bundle.putString("options", str);
        mFirebaseAnalytics.logEvent("VideoPlayer",bundle);



        HashMap<String, String> params = new HashMap<>();
        params.put("options",str);


    }


    /**
     * Posts value=delete_video with a table name and the item's id to SERVER_PATH. responceText
     * ends up null on any exception and holds the joined reply text otherwise, which onPostExecute
     * uses to choose its message.
     */
    private class DeleteImage extends AsyncTask<String, Void, Void> {
        String data = "";
        private BufferedReader reader;
        private String responceText;
        List<String> response;
        private final WeakReference<VideoPlayerOnline> savedual;
        public DeleteImage(VideoPlayerOnline activity){
            savedual=new WeakReference<VideoPlayerOnline>(activity);
        }

        @Override
        protected void onPreExecute() {

        }
        @Override
        protected Void doInBackground(String... sUrl) {
            try
            {
                String charset = "UTF-8";
                String requestURL = getResources().getString(R.string.SERVER_PATH);
                MultiPartsActivity multipart = new MultiPartsActivity(requestURL, charset);
                multipart.addFormField("value","delete_video");

                // Sources from the public image gallery target the image table; every other
                // source, including public_gallery_nature_vid, targets video.
                if(getIntent().getStringExtra("from_activity").equals("public_gallery_nature_img"))
                {
                    multipart.addFormField("tbl","image");
                }
                else {
                    multipart.addFormField("tbl", "video");
                }
                multipart.addFormField("id", userManualItems.get_id());
                response = multipart.finish();
                // Reset before reading, so reply lines are joined without separators; for example,
                // lines ok and 1 become ok1.
                responceText="";
                Log.v("rht", "SERVER REPLIED:");

                for (String line : response) {
                    responceText=responceText+line;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                responceText=null;

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {


                // This runs after doInBackground returns, whether it succeeded or caught an
                // exception. A null responceText means the request failed, so the screen stays
                // open; otherwise the reply is not inspected before the screen closes.
                rel_progress.setVisibility(View.GONE);
                if (responceText == null) {
                    Toast.makeText(VideoPlayerOnline.this,"Video could not be deleted", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(VideoPlayerOnline.this,"Video deleted successfully", Toast.LENGTH_SHORT).show();
                VideoPlayerOnline.this.finish();
            }
            catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

}
