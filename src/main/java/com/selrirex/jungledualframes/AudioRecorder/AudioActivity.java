/*
 * Records a short voice clip next to a frame image taken from Shared.PrismaBitmap, plays it back,
 * and then saves that image or passes the clip to ShareAudio. Clicks on record, stop, play, pause,
 * make-video, save and share all go through onClick, which swaps button visibility and drives one
 * MediaRecorder and one MediaPlayer held in fields. Three flags (is_record_sound,
 * mediaRecorder_bool, audio_play_bool) carry state between clicks, and save, share and make-video
 * refuse to go on until a recording exists and has stopped. The clip, image and video paths all
 * share one timestamp fixed in onCreate, so a session's files are named alike. A list below shows
 * Shared.audio_item_list through AudioAdapter.
 */
package com.selrirex.jungledualframes.AudioRecorder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selrirex.jungledualframes.MopubInitilizer;
import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class AudioActivity extends MopubInitilizer implements View.OnClickListener {

    ImageView save, img_share,Backbtn;
    ImageView record, stop, play, pause;
    TextView btn_make_vid, loading_txt;
    RecyclerView AudioRecycler_View;
    MediaRecorder mediaRecorder;
    String TAG = "hy";

    /**
     * When true, onBackPressed only shows a toast instead of releasing media and closing.
     */
    boolean backGo = false;
    /**
     * Image copied from Shared.PrismaBitmap in onCreate, shown in frame_view and written to disk
     * by saveBitmap.
     */
    Bitmap btmp;
    /**
     * Progress total for mCountDownTimer, raised by 5 on each tick.
     */
    int i = 0;
    ImageView frame_view;
    /**
     * is_record_sound becomes true once recording has been started, and is cleared only if the
     * recorder setup fails. mediaRecorder_bool is true while the recorder runs. audio_play_bool is true while
     * playback runs.
     */
    boolean is_record_sound = false, mediaRecorder_bool = false, audio_play_bool = false;
    MediaPlayer mediaPlayer;
    /**
     * Full path of the clip; it is fixed once in onCreate, so every take on this screen is written
     * to the same file.
     */
    String AudioSavePathInDevice;
    private static final String IMAGE_DIRECTORY_NAME_Vid = "JPFD/JDPFVid";
    private static final String IMAGE_DIRECTORY_NAME = "JPFD/JDPFAudio";
    private static final String IMAGE_DIRECTORY_NAME_PIC = "JPFD";
    /**
     * timeStamp, set once in onCreate, is the shared suffix of the audio, video and image file
     * names.
     */
    String filepath, filePath, image, imagess, image2, VideoPath, timeStamp;

    private GridLayoutManager mLayoutManager;
    private AudioAdapter audioAdapter;
    ConnectionDetector cd;
    CountDownTimer mCountDownTimer, countDowntimer;
    ProgressBar progressBar;
    /**
     * Whole seconds left, shown in the label by mCountDownTimer.
     */
    int check;

    /**
     * Writes btmp to disk on a worker thread and then confirms with a dialog; it takes no
     * parameters and returns true whatever saveBitmap does, so the dialog always follows.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... param) {
            saveBitmap(btmp);
            return true;
        }

        /**
         * Runs on the UI thread, so building the dialog here is allowed; setCancelable(false)
         * leaves the single button as the only way to close it.
         */
        protected void onPostExecute(Boolean result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AudioActivity.this);
            builder.setMessage(getString(R.string.audio_saved))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.setTitle(getString(R.string.save));
            alert.show();
        }

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_activity);
        save = findViewById(R.id.save);
        img_share = findViewById(R.id.img_share);
        record = findViewById(R.id.record);
        stop = findViewById(R.id.stop);
        play = findViewById(R.id.play);
        pause = findViewById(R.id.pause);
        btn_make_vid = findViewById(R.id.btn_make_vid);
        loading_txt = findViewById(R.id.loading_txt);
        rel_ad = findViewById(R.id.rel_ad);
        progressBar = findViewById(R.id.progressBar);
        AudioRecycler_View = findViewById(R.id.audiorecycleview);
        frame_view = findViewById(R.id.frame_view);
        Backbtn = findViewById(R.id.backbtn);
        cd = new ConnectionDetector(AudioActivity.this);
        Backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs before refreshpage, which hands Shared.audio_item_list to the adapter.
        Shared.get_audioList(AudioActivity.this);
        refreshpage();
        // The save and share buttons start hidden; the btn_make_vid branch shows them once a
        // finished recording exists.
        rel_ad.setVisibility(View.GONE);
        save.setVisibility(View.GONE);
        img_share.setVisibility(View.GONE);
        rel_ad.setOnClickListener(this);
        btn_make_vid.setOnClickListener(this);
        pause.setOnClickListener(this);
        play.setOnClickListener(this);
        record.setOnClickListener(this);
        stop.setOnClickListener(this);
        save.setOnClickListener(this);
        img_share.setOnClickListener(this);
        getIntent().getStringExtra("activity");

        // A missing or zero-height bitmap closes the screen, but finish() does not end onCreate,
        // so the code below still runs with btmp null.
        if (Shared.PrismaBitmap == null || Shared.PrismaBitmap.getHeight() == 0) {
            Toast.makeText(this, getString(R.string.image_not_loaded_properly), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            btmp = Shared.PrismaBitmap;
        }
        frame_view.setImageBitmap(btmp);
        loadMopubBannerBottom();
        // Pattern yyyyMMddHHmmss gives 14 digits, so the clip becomes
        // Pictures/JPFD/JDPFAudio/AUD_<14 digits>.mp3 and the video path
        // Pictures/JPFD/JDPFVid/VID_<14 digits>.mp4.
        timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        filePath = getFilePath();
        AudioSavePathInDevice=filePath + ".mp3";
        VideoPath=getFilePathVid()+ ".mp4";
        // A 20-second countdown that ticks about once a second; each tick adds 5 to i, so 20 ticks
        // reach 100. The label shows whole seconds left: 14700 ms left shows 14.
        mCountDownTimer = new CountDownTimer(20000, 1000) {
            public void onTick(long millisUntilFinished) {
                i += 5;
                check = (int) millisUntilFinished / 1000;
                progressBar.setProgress(i);
                loading_txt.setText(" " + check + getString(R.string.sec_left));
            }

            public void onFinish() {
                loading_txt.setText(getString(R.string.processing_pleasewait));
            }
        };
        image = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +
                "/JPFD/IMG_20190306_092245.jpg";
        imagess = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +
                "/imgs.txt";
        image2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +
                "/JPFD/JDPFAudio/AUD_20190410_112803.mp3";
    }

    /**
     * Builds a new recorder that takes the microphone and writes AMR narrowband in a 3GPP
     * container to AudioSavePathInDevice. MediaRecorder needs the source set before the output
     * format and the format before the encoder; prepare and start are left to onRecordingStarted.
     */
    public void MediaRecorderReady() {
        mediaRecorder = null;
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(AudioSavePathInDevice);
    }

    /**
     * One handler for every button wired in onCreate except Backbtn. The img_share block is a
     * separate if, and img_share matches none of the branches after it.
     */
    @Override
    public void onClick(View view) {
        if (view == img_share) {

            try {

                // Any player is torn down first: it is stopped only while playing, then released
                // and cleared.
                if (mediaPlayer != null) {

                    mediaRecorder_bool = false;
                    play.setVisibility(View.VISIBLE);
                    record.setVisibility(View.VISIBLE);
                    stop.setVisibility(View.GONE);
                    pause.setVisibility(View.GONE);
                    if (audio_play_bool)
                        mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                // Share needs a recording that exists and is no longer running; the recorder,
                // already stopped, is released before ShareAudio starts.
                if (!is_record_sound)
                    showToast(getString(R.string.no_audio_record));
                else if (mediaRecorder_bool)
                    showToast(getString(R.string.audio_recording));
                else {
                    if (mediaRecorder != null) {
                        mediaRecorder.release();
                        mediaRecorder = null;
                    }
                    // ShareAudio plays and shares the file named by "vid_path": the recording.
                    startActivity(new Intent(AudioActivity.this, ShareAudio.class).putExtra("vid_path", AudioSavePathInDevice));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (view == rel_ad) {

        } else if (view == save) {
            TrackEvent("save_click");
            // Unlike share, this branch tears down the player only while it is playing.
            if (mediaPlayer != null) {

                if (audio_play_bool) {
                    mediaRecorder_bool = false;
                    play.setVisibility(View.VISIBLE);
                    record.setVisibility(View.VISIBLE);
                    stop.setVisibility(View.GONE);
                    pause.setVisibility(View.GONE);
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    audio_play_bool = false;
                }
            }

            // Same gate as share. Only btmp is written here; the clip is already on disk at
            // AudioSavePathInDevice.
            if (!is_record_sound)
                showToast(getString(R.string.no_audio_record));
            else if (mediaRecorder_bool)
                showToast(getString(R.string.audio_recording));
            else
                new saves().execute();

        } else if (view == stop) {
            try {
                // Cancelling first keeps the 10-second auto-stop from calling stop on a recorder
                // released in this branch.
                countDowntimer.cancel();
                // Disabled so a second tap cannot stop twice; the record branch enables it again.
                stop.setEnabled(false);
                TrackEvent("stop_audio_recorder_click");
                if (mediaRecorder_bool) {
                    mediaRecorder_bool = false;
                    record.setVisibility(View.VISIBLE);
                    stop.setVisibility(View.GONE);
                    play.setVisibility(View.VISIBLE);
                    pause.setVisibility(View.GONE);
                    // stop finalizes the file and must come before release; the field is then
                    // cleared so the next take builds a new recorder.
                    mediaRecorder.stop();
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (view == play) {
            TrackEvent("play_audio_click");
            if (!is_record_sound)
                showToast(getString(R.string.no_audio_record));
            else {
                stop.setVisibility(View.GONE);
                record.setVisibility(View.GONE);
                play.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
                // Each play tap makes a new player for the finished clip; prepare blocks until the
                // file is ready to play.
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(AudioSavePathInDevice);
                    mediaPlayer.prepare();
                    // When the clip ends on its own, the buttons return to idle and the player
                    // releases itself.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            TrackEvent("auto_stop_audio");
                            audio_play_bool = false;
                            play.setVisibility(View.VISIBLE);
                            record.setVisibility(View.VISIBLE);
                            stop.setVisibility(View.GONE);
                            pause.setVisibility(View.GONE);
                            mp.stop();
                            mp.release();
                        }
                    });
                } catch (IOException e) {
                    // An unreadable clip restores the idle buttons and returns before
                    // audio_play_bool is set, so the rest of the screen sees nothing playing.
                    e.printStackTrace();
                    play.setVisibility(View.VISIBLE);
                    record.setVisibility(View.VISIBLE);
                    pause.setVisibility(View.GONE);
                    mediaPlayer.release();
                    mediaPlayer = null;
                    return;
                }
                audio_play_bool = true;
                mediaPlayer.start();
            }
        } else if (view == pause) {
            // Pause ends playback fully: the player is stopped, reset and released, so the next
            // play starts from the beginning with a new player.
            TrackEvent("stop_audio_click");
            audio_play_bool = false;
            play.setVisibility(View.VISIBLE);
            record.setVisibility(View.VISIBLE);
            stop.setVisibility(View.GONE);
            pause.setVisibility(View.GONE);

            mediaPlayer.stop();  // stopping
            mediaPlayer.reset();  // reset
            mediaPlayer.release();  // Deinitializing player

        } else if (view == btn_make_vid) {
            // Ends playback before checking the recording. The recorder is then released only if a
            // finished recording exists, and save and share (hidden in onCreate) are offered.
            if (mediaPlayer != null) {
                if (audio_play_bool) {
                    mediaRecorder_bool = false;
                    play.setVisibility(View.VISIBLE);
                    record.setVisibility(View.VISIBLE);
                    stop.setVisibility(View.GONE);
                    pause.setVisibility(View.GONE);
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
            if (!is_record_sound)
                showToast(getString(R.string.no_audio_record));
            else if (mediaRecorder_bool)
                showToast(getString(R.string.audio_recording));
            else {
                if (mediaRecorder != null) {
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
                save.setVisibility(View.VISIBLE);
                img_share.setVisibility(View.VISIBLE);
            }


        } else if (view == record) {
            // Enables stop again after the stop branch disabled it.
            stop.setEnabled(true);
            TrackEvent("record_audio_click");
            // Set before setup so that onRecordingStarted can clear it again if setup fails.
            is_record_sound = true;
            onRecordingStarted();
            // A failed setup leaves mediaRecorder null; returning here keeps mediaRecorder_bool
            // false and starts no timer.
            if (mediaRecorder == null)
                return;
            mediaRecorder_bool = true;
            // Recording stops on its own after 10 seconds
            countDowntimer = new CountDownTimer(10000, 1000) {
                public void onTick(long millisUntilFinished) {

                }

                // Acts only while still recording; a stop tap cancels this timer and has already
                // cleared the flag.
                public void onFinish() {
                    try {
                        if (mediaRecorder_bool) {
                            try {
                                TrackEvent("auto_stop_audio_recorder");
                                mediaRecorder_bool = false;
                                record.setVisibility(View.VISIBLE);
                                stop.setVisibility(View.GONE);
                                play.setVisibility(View.VISIBLE);
                                pause.setVisibility(View.GONE);

                                mediaRecorder.stop();
                                mediaRecorder.release();
                                mediaRecorder = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        }
    }

    /**
     * prepare() must come after the output file is set and before start(). When setup throws, the
     * recorder is released, the idle buttons return and no toast is shown.
     */
    public void onRecordingStarted() {
        try {
            MediaRecorderReady();
            play.setVisibility(View.GONE);
            pause.setVisibility(View.GONE);
            record.setVisibility(View.GONE);
            stop.setVisibility(View.VISIBLE);

            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            is_record_sound = false;
            if (mediaRecorder != null)
                mediaRecorder.release();
            mediaRecorder = null;
            record.setVisibility(View.VISIBLE);
            stop.setVisibility(View.GONE);
            play.setVisibility(View.VISIBLE);
            return;
        }
        Toast.makeText(this, getString(R.string.recording_started), Toast.LENGTH_LONG).show();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns Pictures/JPFD/JDPFAudio/AUD_<timeStamp> without an extension, which the caller adds.
     * A failed mkdirs is only logged and the path is still returned; timeStamp must be set before
     * this is called.
     */
    public String getFilePath() {
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
            }
        }
        return mediaStorageDir.getPath() + File.separator
                + "AUD_" + timeStamp;
    }

    /**
     * Same steps as getFilePath, for Pictures/JPFD/JDPFVid with the VID_ prefix.
     */
    public String getFilePathVid() {
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME_Vid);
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME_Vid, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME_Vid + " directory");
            }
        }
        return mediaStorageDir.getPath() + File.separator
                + "VID_" + timeStamp;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to Pictures/JPFD/IMG_<timeStamp>.jpg, so repeated
     * saves on one screen write the same file. It runs on the saves worker thread, and a null
     * bitmap returns before any file or broadcast.
     */
    public void saveBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return;
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME_PIC);
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME_PIC, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME_PIC + " directory");
            }
        }
        filepath = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
        File imagePath = new File(filepath);
        FileOutputStream fos;
        // Write errors are swallowed; the code below still records the path and sends the scan.
        try {
            fos = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {

        }
        // Publishes the file path and URI through Shared, then asks the media scanner to index the
        // file so galleries can find it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(filepath);
        Shared.share_image_path = f.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(f);
        mediaScanIntent.setData(Shared.image_shareUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Unless backGo blocks it, releases the recorder (stopping it first if still recording) and a
     * playing player before closing. Any exception is printed and the screen stays open.
     */
    @Override
    public void onBackPressed() {
        try {
            if (backGo) {
                showToast(getString(R.string.process_running));
            } else {

                if (mediaRecorder != null) {
                    if (mediaRecorder_bool)
                        mediaRecorder.stop();
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
                if (mediaPlayer != null) {
                    if (audio_play_bool) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }

                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Logs an audio_activity Firebase event whose option parameter names the action, such as
     * record_audio_click.
     */
    private void TrackEvent(String option) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("option", option);
        firebaseAnalytics.logEvent("audio_activity", params);
        HashMap<String, String> eventValue = new HashMap<String, String>();
        eventValue.put("option", option);
    }

    /**
     * The local StaggeredGridLayoutManager shadows the GridLayoutManager field, so the list uses a
     * two-column vertical staggered grid. The adapter receives this screen's app_frame_path,
     * frame_type and is_server_img extras as they are.
     */
    public void refreshpage() {
        mLayoutManager = new GridLayoutManager(AudioActivity.this, 2);
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        AudioRecycler_View.setLayoutManager(mLayoutManager);
        audioAdapter = new AudioAdapter(AudioActivity.this, Shared.audio_item_list,
                getIntent().getStringExtra("app_frame_path"),
                getIntent().getStringExtra("frame_type"),
                getIntent().getStringExtra("is_server_img")
        );
        AudioRecycler_View.setAdapter(audioAdapter);
    }

}
