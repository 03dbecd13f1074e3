/*
 * Plays one bundled raw audio track, chosen by the "position" extra, while showing the bitmap held
 * in Shared, then turns that pair into a server-made video. onCreate wires the views and creates
 * the player, onResume starts playback and a 100 ms progress loop, and onStop cancels the loop and
 * rewinds. The make-video click pauses playback, saves the bitmap as a JPEG (which sets filepath)
 * and shows a dialog whose answer sets value before UploadFile starts. UploadFile reads both
 * fields, posts a multipart form with the image, parses the JSON reply and opens VideoPlayer with
 * the returned file name. saveBitmap must therefore run before any upload.
 */
package com.selrirex.jungledualframes.AudioRecorder;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selrirex.jungledualframes.MopubInitilizer;
import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.MultiPartsActivity;
import com.selrirex.jungledualframes.Utility.Shared;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class Audios_Library extends MopubInitilizer implements View.OnClickListener {

    /**
     * Subfolder of the public Pictures directory that saveBitmap writes into; it is also used as
     * the log tag when creating the folder fails.
     */
    private static final String IMAGE_DIRECTORY_NAME_PIC = "JPFD";

    private ImageView Frame_view;
    private ImageView Pause_btn;
    private ImageView Play_Btn;
    private ImageView Back_Btn;

    private TextView TimeLeft;
    private TextView TimeRight;

    /**
     * oTime becomes 1 once the seek bar maximum has been set, so startMedia reads the duration
     * only on its first call; sTime holds the last read playback position in milliseconds.
     */
    int oTime = 0;
    int sTime = 0;

    int i = 0;

    private SeekBar seekBar;

    private MediaPlayer mediaPlayer = null;

    private Handler hdlr = new Handler();

    String timeStamp;
    Bitmap btmp;
    String filepath;
    String videoName = "";

    TextView btn_make_vid;

    RelativeLayout rel_ads;
    LinearLayout Share_Audio, Share_App;

    ProgressBar progressBar;
    TextView loading_txt;

    CountDownTimer mCountDownTimer;

    private ConnectionDetector cd;
    String value, audioPath, filePath, Audio_Uri;

    int audioPosition, check;
    int[] resID = {R.raw.audio1, R.raw.audio2, R.raw.audio3,R.raw.audio4,R.raw.audio5,R.raw.audio6,R.raw.audio7};
    String VideoPath;

    /**
     * Position in milliseconds saved by the pause button and sought to by the play button; onStop
     * resets it to 0.
     */
    private int stopPosition;
    int resId;
    String AudioSavePathInDevice = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audios_library);

        Log.d("Library","Images");

        AlertWithNative_new();
        load_native_dialog();

        // The setup below runs on the UI thread
        runOnUiThread(new Thread(new Runnable() {
            @Override

            public void run() {
                Looper.myLooper();

                audioPath = getIntent().getStringExtra("audio_link");
                // A missing "position" extra defaults to 1, and the raw resource is found by name,
                // e.g. position 3 looks up "audio3" and the upload later names "audio3.mp3".
                audioPosition = getIntent().getIntExtra("position", 1);

                resId =  getResources().getIdentifier("audio"+audioPosition,"raw", getPackageName());
                Back_Btn = findViewById(R.id.backbtn);
                TimeLeft = findViewById(R.id.timeleft);
                TimeRight = findViewById(R.id.timeright);
                Play_Btn = findViewById(R.id.play_id);
                Pause_btn = findViewById(R.id.pause_id);
                seekBar = findViewById(R.id.seekbar_id);
                Frame_view = findViewById(R.id.frame_view);

                btn_make_vid = findViewById(R.id.btn_make_vid);
                btn_make_vid.setOnClickListener(Audios_Library.this);

                rel_ads = findViewById(R.id.rel_ads);
                rel_ads.setVisibility(View.GONE);

                progressBar = findViewById(R.id.progressBar);
                loading_txt = findViewById(R.id.loading_txt);

                cd = new ConnectionDetector(getApplicationContext());

                mediaPlayer = MediaPlayer.create(Audios_Library.this, resId);

                // Taken once per screen, so every saveBitmap call here writes the same
                // IMG_<yyyyMMddHHmmss>.jpg name and a second save overwrites the first.
                timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());

                // The shared bitmap is rescaled to a fixed 700x525 without filtering; finish()
                // does not leave run(), so with no bitmap the remaining setup still runs with btmp
                // null.
                if (Shared.PrismaBitmap != null && Shared.PrismaBitmap.getHeight() != 0) {
                    btmp = Shared.PrismaBitmap;
                    btmp = Bitmap.createScaledBitmap(btmp, 700, 525, false);
                } else {
                    Toast.makeText(Audios_Library.this, getString(R.string.image_not_loaded_properly), Toast.LENGTH_SHORT).show();
                    finish();
                }
                Frame_view.setImageBitmap(btmp);

                loadMopubBannerBottom();

                onClickintialize();
            }
        }));
    }

    /**
     * Pauses playback, shows the play button, logs the event and saves the bitmap, but unlike the
     * make-video click it shows no upload dialog.
     */
    public void requestMerge() {
        if (mediaPlayer != null || mediaPlayer.isPlaying()) {
            Play_Btn.setVisibility(View.VISIBLE);
            Pause_btn.setVisibility(View.GONE);
            mediaPlayer.pause();
        }
        TrackEvent("btn_make_vid");
        saveBitmap(btmp);
    }


    private void onClickintialize() {

        Pause_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent("pause_audio_click");
                {
                    // Recording the position here lets the play button resume from the same point.
                    stopPosition = mediaPlayer.getCurrentPosition(); //stop position
                    mediaPlayer.pause();
                    Play_Btn.setVisibility(View.VISIBLE);
                    Pause_btn.setVisibility(View.GONE);
                }
            }
        });

        Play_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent("play_audio_click");
                // Seeks back to the stored position before starting; after onStop that position is
                // 0, so playback restarts from the top.
                mediaPlayer.seekTo(stopPosition); //start from stop position
                mediaPlayer.start();
                Play_Btn.setVisibility(View.GONE);
                Pause_btn.setVisibility(View.VISIBLE);
            }
        });

        Back_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying() || mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                finish();
            }
        });
    }


    /**
     * Converts whole seconds to HH:MM:SS, e.g. 3725 gives 1 hour, remainder 125 gives 2 minutes
     * and 5 seconds, so "01:02:05"; hours are not capped at 99.
     */
    private String getTime(int secs) {
        int hours = secs / 3600;
        secs = secs % 3600;
        int mins = secs / 60;
        secs = secs % 60;

        return (String.format("%02d", hours) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", secs));
    }


    /**
     * Called from every onResume; removing pending callbacks before posting keeps repeated resumes
     * from running more than one progress loop.
     */
    public void startMedia() {

        seekBar.setEnabled(true);
        seekBar.setClickable(true);
        // Resets the bar to 0, then to the last known position in milliseconds, which is 0 on the
        // first call.
        seekBar.setProgress(0);
        seekBar.setProgress(sTime);
        hdlr.removeCallbacks(UpdateSongTime);
        hdlr.postDelayed(UpdateSongTime, 100);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.start();
        sTime = mediaPlayer.getCurrentPosition();

        if (oTime == 0) {
            // The maximum is the duration in milliseconds, matching the millisecond progress set
            // by UpdateSongTime.
            seekBar.setMax((int) mediaPlayer.getDuration());
            oTime = 1;
        }

        // Milliseconds are divided by 1000 before formatting, e.g. 65400 ms becomes 65 s and shows
        // "00:01:05".
        TimeLeft.setText(getTime((int) sTime / 1000));
        TimeRight.setText(getTime((int) mediaPlayer.getDuration() / 1000));
    }

    /**
     * Runs every 100 ms by reposting itself until onStop or startMedia removes it; each tick reads
     * the position, updates the left label and seek bar, and registers a completion listener
     * again.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {

            sTime = mediaPlayer.getCurrentPosition();

            TimeLeft.setText(getTime((int) sTime / 1000));

            seekBar.setProgress((int) sTime);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                    // When the track ends, the play button is shown so the user can start it
                    // again.
                    Pause_btn.setVisibility(View.GONE);
                    Play_Btn.setVisibility(View.VISIBLE);

                }
            });

            hdlr.postDelayed(this, 100);
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared so the next play-button press starts from the beginning after the screen comes
        // back.
        stopPosition = 0;
        // Stops the 100 ms loop so it does not touch the player while the screen is not visible.
        hdlr.removeCallbacks(UpdateSongTime);
        // Back has already stopped the player.
        if (!isFinishing()) {
            // Rewinding to 0 means the startMedia call from the next onResume plays the track from
            // the start.
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }
        Play_Btn.setVisibility(View.GONE);
        Pause_btn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the buttons change here; the player itself is paused later, in onStop.
        Play_Btn.setVisibility(View.VISIBLE);
        Pause_btn.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startMedia();
    }

    @Override
    public void onBackPressed() {
        if (mediaPlayer.isPlaying() || mediaPlayer != null) {
            mediaPlayer.stop();
        }
        finish();
    }

    @Override
    public void onClick(View v) {

        // Saving the bitmap before showing the dialog matters because UploadFile reads filepath,
        // which saveBitmap sets.
        if (v == btn_make_vid) {
            if (mediaPlayer != null || mediaPlayer.isPlaying()) {
                Play_Btn.setVisibility(View.VISIBLE);
                Pause_btn.setVisibility(View.GONE);
                mediaPlayer.pause();
            }
            TrackEvent("btn_make_vid");
            saveBitmap(btmp);
            // Asks whether to make the video public, then posts the picture and track.
            ShowMessageSnackBarSave();
        }
    }

    /**
     * Overridden with an empty body, so a call to AlertWithNative on this screen does nothing.
     */
    @Override
    public void AlertWithNative() {

    }

    /**
     * Non-cancelable prompt whose two buttons differ only in value: "getvalue_public" for yes and
     * "getvalue_no" for no. Both buttons need a connection, show the loading dialog and start the
     * upload; without a connection they only show a toast.
     */
    private void ShowMessageSnackBarSave() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.award_popup_1);

        TextView text = dialog.findViewById(R.id.text_dialog);
        text.setText("Do you want to upload and make the images available for all users?");

        Button dialogButton = dialog.findViewById(R.id.btn_yes);
        Button dialogButton1 = dialog.findViewById(R.id.btn_no);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cd.isConnectingToInternet()) {

                    value = "getvalue_public";

                    show_native_dialog();
                    // The URL passed here is not read by doInBackground, which looks up the same
                    // string resource itself.
                    new UploadFile(Audios_Library.this).execute(getResources().getString(R.string.SERVER_PATH_FOR_MAKE_VIDEO));
                } else {
                    Toast.makeText(Audios_Library.this, "No Internet Connection, You need to have Mobile Data or wifi to access complete features of Editor.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialogButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cd.isConnectingToInternet()) {
                    value = "getvalue_no";

                    show_native_dialog();
                    new UploadFile(Audios_Library.this).execute(getResources().getString(R.string.SERVER_PATH_FOR_MAKE_VIDEO));
                } else {
                    Toast.makeText(Audios_Library.this, "No Internet Connection, You need to have Mobile Data or wifi to access complete features of Editor.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }

    /**
     * Runs the multipart upload off the UI thread, gathering the server reply into Content;
     * onPostExecute closes the loading dialog and opens the returned video.
     */
    private class UploadFile extends AsyncTask<String, Void, Void> {

        /**
         * Checked in onPostExecute so the loading dialog is dismissed only while the activity
         * exists and is not finishing.
         */
        private final WeakReference<Audios_Library> savedual;
        private String Content = "";
        String data = "";
        private BufferedReader reader;

        public UploadFile(Audios_Library activity) {
            savedual = new WeakReference<>(activity);
        }

        protected Void doInBackground(String... urlString) {

            try {
                File sourceFile = new File(filepath);
                String requestURL = getResources().getString(R.string.SERVER_PATH_FOR_MAKE_VIDEO);

                MultiPartsActivity multipart = new MultiPartsActivity(requestURL, "UTF-8");
                multipart.addFormField("value", value);
                multipart.addFormField("audio_file_name", "audio"+ audioPosition+".mp3");
                multipart.addFormField("user_id", "" + userID);
                multipart.addFormField("app_frame_path", getIntent().getStringExtra("app_frame_path"));
                // The frame type gets the track position as a suffix, e.g. "X" with position 3
                // becomes "X_3".
                multipart.addFormField("frame_type", getIntent().getStringExtra("frame_type")+"_"+ audioPosition );
                multipart.addFormField("is_server_img", getIntent().getStringExtra("is_server_img"));
                multipart.addFormField("vid_value", "video4");
                // The image part is the JPEG written by saveBitmap at filepath.
                multipart.addFilePart("uploadedfile", sourceFile);


                List<String> response = multipart.finish();
                Log.v("rht", "SERVER REPLIED:");

                // Null lines are skipped and the rest are joined without separators before JSON
                // parsing.
                for (String line : response) {
                    Log.v("rht", "Line : " + line);
                    if(line != null)
                    {
                        Content = Content + line;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void sResponse) {
            try {

                if (savedual.get() != null && !savedual.get().isFinishing()) {

                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }

                // Dismisses the dialog a second time after 2500 ms, in case it is still showing;
                // the 650 ms ticks do nothing.
                new CountDownTimer(2500, 650) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                }.start();

                // Content starts as "" and is never null, so an empty reply reaches JSONObject,
                // which throws, and the catch below skips navigation.
                if(Content != null) {

                    JSONObject object = new JSONObject(Content);
                    // Keeps only the text after the last "/" in "status", e.g. "a/b/c.mp4" gives
                    // "c.mp4".
                    String vidPath = object.getString("status").split("/")[object.getString("status").split("/").length-1];
                    Intent ivideoPath = new Intent(Audios_Library.this,VideoPlayer.class);
                    ivideoPath.putExtra("vid_path",vidPath);
                    startActivity(ivideoPath);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG, stores its path and file Uri in Shared and
     * broadcasts a media scan so the gallery picks it up; a null bitmap returns before filepath is
     * set.
     */
    public void saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME_PIC);
        if (!file.exists()) {
            // A failed mkdirs is only logged; the write below then fails inside the try block.
            if (!file.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME_PIC,
                        "Oops! Failed create "
                                + IMAGE_DIRECTORY_NAME_PIC + " directory");
            }
        }

        filepath = file.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg";
        File pictureFile = new File(filepath);

        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
        }

        Intent intent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(filepath);

        Shared.share_image_path = f.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(f);

        intent.setData(Shared.image_shareUri);
        sendBroadcast(intent);
    }

    /**
     * Logs the "audio_library_activity" event with the given name in its "option" parameter.
     */
    private void TrackEvent(String event) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("option", event);

        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("option", event);

        mFirebaseAnalytics.logEvent("audio_library_activity", params);
    }

}
