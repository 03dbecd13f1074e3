/*
 * Lets the user record a short microphone clip over the first of three shared frame bitmaps, play
 * it back, save the frames as JPEG files and hand the clip to ShareAudio. onCreate checks and
 * rescales the three bitmaps held in Shared and fixes one timestamp that names the audio, video
 * and image files, so every save during one visit writes to the same paths. All buttons route
 * through onClick, which moves the screen between idle (play and record shown), recording (stop
 * shown) and playing (pause shown) by toggling visibility, while mediaRecorder_bool,
 * audio_play_bool and is_record_sound track the state. Recording begins in onRecordingStarted
 * after MediaRecorderReady configures the recorder, and ends by the stop button or an 8-second
 * timer. Save, share and make-video each refuse with a toast until a clip exists and recording has
 * stopped.
 */
package com.selrirex.jungledualframes.AudioRecorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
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

import com.selrirex.jungledualframes.MopubInitilizer;
import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.Utility.Shared;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Keeps the recorder, the player and their state flags in fields, so each click branch can stop or
 * release whatever the others left running before it acts.
 */
public class AudioWithFrameActivity extends MopubInitilizer implements View.OnClickListener {

    /**
     * Subfolder of the public Pictures directory for recorded audio; getFilePath creates it on
     * demand.
     */
    private static final String IMAGE_DIRECTORY_NAME = "JPFD/JDPFAudio";
    /**
     * Subfolder for the video path built by getFilePathVid.
     */
    private static final String IMAGE_DIRECTORY_NAME_Vid = "JPFD/JDPFVid";
    /**
     * Folder where saveBitmap writes the frame JPEGs.
     */
    private static final String IMAGE_DIRECTORY_NAME_PIC = "JPFD";
/**
 * Audio path without extension, "AUD_" plus the 14-digit timestamp; the ".mp3" suffix is added in
 * onCreate.
 */
String filePath;

    ImageView pause, play, stop, record, save, img_share;
    TextView btn_make_vid,loading_txt;
    RelativeLayout rel_ads;
    String image,image2,imagess;
    String timeStamp,VideoPath;
    /**
     * filepath is the JPEG most recently written by saveBitmap; filepath0, filepath1 and filepath2
     * keep the path for the suffixes "", "1" and "2".
     */
    String filepath, filepath0, filepath1, filepath2;
    ProgressBar progressBar;
    MediaRecorder mediaRecorder;
    MediaPlayer mediaPlayer;
    /**
     * Single target for the recorder output, the player source, the duration lookup and the share
     * intent, so each new recording overwrites the previous one.
     */
    String AudioSavePathInDevice;
    /**
     * Whole seconds left on mCountDownTimer, shown in loading_txt.
     */
    int check;
    String TAG = "hy";
    /**
     * While true, a back press only shows a toast and the activity stays open.
     */
    boolean backGo = false;
    CountDownTimer countDowntimer;
    /**
     * Progress value raised by 5 on each tick of mCountDownTimer.
     */
    int i = 0;
    /**
     * is_record_sound means a clip file should exist, mediaRecorder_bool means the recorder is
     * running, and audio_play_bool means the player has been started and not yet stopped.
     */
    boolean is_record_sound = false, mediaRecorder_bool = false, audio_play_bool = false;
    CountDownTimer mCountDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_activity);

        try {

            save = findViewById(R.id.save);
            img_share = findViewById(R.id.img_share);
            record = findViewById(R.id.record);
            stop = findViewById(R.id.stop);
            play = findViewById(R.id.play);
            pause = findViewById(R.id.pause);
            btn_make_vid = findViewById(R.id.btn_make_vid);
            loading_txt = findViewById(R.id.loading_txt);
            rel_ads = findViewById(R.id.rel_ads);
            progressBar = findViewById(R.id.progressBar);
            // Ads, save and share start hidden; save and share appear only after make-video
            // succeeds.
            rel_ads.setVisibility(View.GONE);
            save.setVisibility(View.GONE);
            img_share.setVisibility(View.GONE);

            rel_ads.setOnClickListener(this);
            btn_make_vid.setOnClickListener(this);
            pause.setOnClickListener(this);
            play.setOnClickListener(this);
            record.setOnClickListener(this);
            stop.setOnClickListener(this);
            save.setOnClickListener(this);
            img_share.setOnClickListener(this);

            ImageView imageView = findViewById(R.id.frame_view);
            // All three bitmaps must be non-null with a non-zero height; otherwise a toast is
            // shown and the activity asks to finish.
            if (Shared.PrismaBitmap1 != null && Shared.PrismaBitmap1.getHeight() != 0 && Shared.PrismaBitmap2 != null && Shared.PrismaBitmap2.getHeight() != 0 && Shared.PrismaBitmap3 != null && Shared.PrismaBitmap3.getHeight() != 0) {

            } else {
                Toast.makeText(this, getString(R.string.image_not_loaded_properly), Toast.LENGTH_SHORT).show();
                finish();
            }
            // Any frame 700 pixels tall or less is rescaled to 860 by 620, for example a 640-tall
            // bitmap; a 720-tall one is kept as it is. The scaled copy replaces the shared field,
            // so later screens see it too.
            if (Shared.PrismaBitmap1.getHeight() <= 700) {
                Shared.PrismaBitmap1 = Bitmap.createScaledBitmap(Shared.PrismaBitmap1, 860, 620, true);
            }
            if (Shared.PrismaBitmap2.getHeight() <= 700) {
                Shared.PrismaBitmap2 = Bitmap.createScaledBitmap(Shared.PrismaBitmap2, 860, 620, true);
            }
            if (Shared.PrismaBitmap3.getHeight() <= 700) {
                Shared.PrismaBitmap3 = Bitmap.createScaledBitmap(Shared.PrismaBitmap3, 860, 620, true);
            }
            imageView.setImageBitmap(Shared.PrismaBitmap1);
            loadMopubBannerBottom();
            // Computed once, so the audio, video and image names made below all share the same
            // stamp.
            timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
            filePath=getFilePath();
            AudioSavePathInDevice = filePath+".mp3";
            VideoPath = getFilePathVid()+".mp4";

            // Twenty one-second ticks over 20 seconds; with i rising by 5 each tick the bar
            // reaches about 100. At 15000 ms left, check is 15 and the label reads " 15" followed
            // by the sec_left text.
            mCountDownTimer = new CountDownTimer(20000, 1000) {
                public void onTick(long millisUntilFinished) {
                    Log.v("Log_tag", "Tick of Progress" + i + millisUntilFinished);
                    i = i + 5;
                    check = (int) millisUntilFinished / 1000;
                    progressBar.setProgress(i);

                    loading_txt.setText(" " + check + getString(R.string.sec_left));
                }

                public void onFinish() {
                    loading_txt.setText(getString(R.string.process_running));
                }
            };

            image = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + "JPFD" + "/" + "IMG_20190306_092245.jpg";
            imagess = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + "imgs.txt";
            image2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + "JPFD" + "/" + "JDPFAudio" + "/" + "AUD_20190410_112803.mp3";



        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Source, output format and encoder are set in this order because MediaRecorder accepts the
     * encoder only after the format, and the format only after the source. Any earlier recorder is
     * dropped without release, so callers release it first when needed.
     */
    public void MediaRecorderReady() {
        mediaRecorder = null;
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(AudioSavePathInDevice);
    }

    @Override
    public void onClick(View v) {
        // Stops the player only while audio_play_bool is set, because stopping a player that is
        // not playing can throw; it is then released either way.
        if (v == img_share) {
            try {
                if (mediaPlayer != null) {
                    mediaRecorder_bool = false;
                    play.setVisibility(View.VISIBLE);
                    record.setVisibility(View.VISIBLE);
                    stop.setVisibility(View.GONE);
                    pause.setVisibility(View.GONE);
                    if (audio_play_bool) {

                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                if (!is_record_sound) {
                    showToast(getString(R.string.no_audio_record));
                    return;
                } else if (mediaRecorder_bool) {
                    showToast(getString(R.string.audio_recording));
                    return;
                } else {
                    // The recorder is released before the share screen opens, so the clip file is
                    // no longer held open.
                    if (mediaRecorder != null) {
                        mediaRecorder.release();
                        mediaRecorder = null;
                    }
                    // ShareAudio plays and shares the file named by "vid_path": the recording.
                    Intent i = new Intent(AudioWithFrameActivity.this, ShareAudio.class).putExtra("vid_path", AudioSavePathInDevice);
                    startActivity(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (v == save) {
        TrackEvent("save_click");
            // Playback is stopped only when it is actually running, and the save then runs on the
            // background task.
            if (mediaPlayer != null&&audio_play_bool) {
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

                if (!is_record_sound) {
                    showToast(getString(R.string.no_audio_record));
                    return;
                } else if (mediaRecorder_bool) {
                    showToast(getString(R.string.audio_recording));
                    return;
                } else {
                    new saves().execute();
                }

            }


        if (v == stop) {
                try {


                    // Cancelling the timer keeps its onFinish from touching the recorder after
                    // this manual stop.
                    countDowntimer.cancel();
                    // Disabled so a second press cannot stop twice; the record branch enables it
                    // again.
                    stop.setEnabled(false);
                    TrackEvent("stop_audio_recorder_click");
                    // stop() is called only while recording, since MediaRecorder throws when
                    // stopped in any other state.
                    if (mediaRecorder_bool) {
                        mediaRecorder_bool = false;
                        record.setVisibility(View.VISIBLE);
                        stop.setVisibility(View.GONE);
                        play.setVisibility(View.VISIBLE);
                        pause.setVisibility(View.GONE);
                        mediaRecorder.stop();
                        mediaRecorder.release();
                        mediaRecorder = null;
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

        if (v == play) {
            TrackEvent("play_audio_click");
            if (!is_record_sound) {
                showToast(getString(R.string.no_audio_record));
                return;
            }
            stop.setVisibility(View.GONE);
            record.setVisibility(View.GONE);
            play.setVisibility(View.GONE);
            pause.setVisibility(View.VISIBLE);
            // A new player is built for each play; the completion listener below releases it when
            // the clip ends.
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(AudioSavePathInDevice);
                // prepare runs synchronously on the UI thread; a missing or unreadable file throws
                // IOException and goes to the catch branch.
                mediaPlayer.prepare();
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
                // On a failed prepare the player is released and the idle buttons are restored, so
                // audio_play_bool stays false.
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
                play.setVisibility(View.VISIBLE);
                record.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
                return;
            }

            // Set only after prepare succeeded, so the other branches stop this player only when
            // it really started.
            audio_play_bool = true;
            mediaPlayer.start();

        }

        // Stops and releases the running player and returns to the idle buttons.
        if (v == pause) {
            TrackEvent("stop_audio_click");
            audio_play_bool = false;
            play.setVisibility(View.VISIBLE);
            record.setVisibility(View.VISIBLE);
            stop.setVisibility(View.GONE);
            pause.setVisibility(View.GONE);
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();

        }
        if (v == btn_make_vid) {
            if (mediaPlayer != null&&audio_play_bool) {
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
            if (!is_record_sound) {
                showToast(getString(R.string.no_audio_record));
                return;
            } else if (mediaRecorder_bool) {
                showToast(getString(R.string.audio_recording));
                return;
            } else {
                // Releases the recorder before the clip is read for its duration.
                if (mediaRecorder != null) {
                    mediaRecorder.release();
                    mediaRecorder = null;

                }

                try {


                    // The suffixes "", "1" and "2" give three file names under one timestamp; each
                    // call overwrites Shared.share_image_path, so after these three it holds the
                    // third image.
                    saveBitmap(Shared.PrismaBitmap1, "");
                    saveBitmap(Shared.PrismaBitmap2, "1");
                    saveBitmap(Shared.PrismaBitmap3, "2");


                } catch (Exception e) {
                    e.printStackTrace();
                }

                TrackEvent("btn_make_vid");

                // A video left from an earlier press under the same timestamp is deleted first.
                File file = new File(VideoPath);
                if (file.exists())
                    file.delete();

                long timeInMillisec;
                try {
                    // If the clip has no readable duration, extractMetadata can return null,
                    // Long.parseLong then throws NumberFormatException, a RuntimeException, and
                    // the user sees the no-recording toast.
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(AudioSavePathInDevice);
                    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    timeInMillisec = Long.parseLong(time);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.no_audio_record));
                    return;
                }
                // Converts to whole seconds, then to the seconds within a minute; a 7500 ms clip
                // gives duration 7 and seconds 7, and a 65000 ms clip gives 65 and 5.
                long duration = timeInMillisec / 1000;
                long seconds = duration % 60;
                // Save and share were hidden in onCreate; they are offered once the frames are saved.
                save.setVisibility(View.VISIBLE);
                img_share.setVisibility(View.VISIBLE);

            }
        }

        if (v == record) {

            stop.setEnabled(true);
            TrackEvent("record_audio_click");

            // Set before recording starts. onRecordingStarted clears it if prepare or start throws.
            is_record_sound = true;

            // When prepare or start fails, onRecordingStarted leaves mediaRecorder null, and the
            // return below skips the running flag and the timer.
            onRecordingStarted();
            if (mediaRecorder == null)
                return;
            mediaRecorder_bool = true;


            // Recording stops automatically after 8 seconds
            countDowntimer = new CountDownTimer(8000, 1000) {

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    try {
                        // Stops only if the user has not already pressed stop, so the recorder is
                        // never stopped twice.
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
     * The buttons switch before prepare. When prepare or start throws, the recorder is released,
     * the idle buttons return and no toast is shown.
     */
    public void onRecordingStarted() {

        try {
            // Creates the recorder and sets its source, format, encoder and output path before
            // prepare and start are called.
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
            // The recorder may already be null if MediaRecorderReady itself threw, hence the check
            // before release.
            if (mediaRecorder != null)
                mediaRecorder.release();
            mediaRecorder = null;
            record.setVisibility(View.VISIBLE);
            stop.setVisibility(View.GONE);
            play.setVisibility(View.VISIBLE);
            return;
        }
        // The toast is shown only after start succeeded.
        Toast.makeText(this, getString(R.string.recording_started), Toast.LENGTH_LONG).show();
    }


    private void showToast(String s) {
        Toast.makeText(AudioWithFrameActivity.this, s, Toast.LENGTH_SHORT).show();
    }


    /**
     * Builds the audio base path under the Pictures directory, creating the folder if needed; a
     * failed mkdirs is only logged and the path is still returned.
     */
    public String getFilePath() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

        /**Create the storage directory if it does not exist*/
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
            }
        }

        /**Create a media file name*/


        String mImageName = mediaStorageDir.getPath() + File.separator + "AUD_" + timeStamp;
        return mImageName;
    }

    /**
     * Same as getFilePath but for the video folder and the "VID_" prefix; onCreate adds ".mp4".
     */
    public String getFilePathVid() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME_Vid);

        /**Create the storage directory if it does not exist*/
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME_Vid, "Oops! Failed create " + IMAGE_DIRECTORY_NAME_Vid + " directory");
            }
        }

        /**Create a media file name*/


        String mImageName = mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp;
        return mImageName;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named by the shared timestamp plus the suffix, so
     * repeated saves overwrite the same file. A null bitmap is skipped.
     */
    public void saveBitmap(Bitmap bitmap, String number) {
        if (bitmap == null) {
            return;
        }


        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME_PIC);

        /**Create the storage directory if it does not exist*/
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME_PIC, "Oops! Failed create " + IMAGE_DIRECTORY_NAME_PIC + " directory");
            }
        }

        // An empty suffix falls to default and fills filepath0; "1" and "2" fill filepath1 and
        // filepath2. filepath always ends up holding the path just written.
        switch (number) {
            default:

                filepath=filepath0 = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp+ number + ".jpg";
                break;
            case "1":
                filepath=filepath1 = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp+ number + ".jpg";
                break;
            case "2":
                filepath=filepath2 = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp+ number + ".jpg";
                break;

        }
        File out = new File(filepath);
        // A write failure is swallowed, and the path is still published and scanned below.
        try {
            FileOutputStream outStream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
        }
        // Asks the media scanner to index the new file so gallery apps can see it, and records its
        // path and Uri in Shared for sharing.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(filepath);
        Shared.share_image_path=f.getAbsolutePath();
        Shared.image_shareUri=Uri.fromFile(f);
        Uri contentUri = Uri.fromFile(f);
        intent.setData(contentUri);
        sendBroadcast(intent);
    }


    @Override
    public void onBackPressed() {
        try {
            if (backGo) {
                showToast(getString(R.string.process_running));
                return;
            }

            // Stops the recorder only while it is recording, then releases it, so leaving
            // mid-recording still closes the clip file.
            if (mediaRecorder != null) {
                if (mediaRecorder_bool) {
                    mediaRecorder.stop();
                }
                mediaRecorder.release();
                mediaRecorder = null;
            }
            // The player is stopped and released only while audio_play_bool is set.
            if (mediaPlayer != null && audio_play_bool) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs one analytics event named "audio_with_frame_activity" whose "option" parameter is the
     * passed action name.
     */
    private void TrackEvent(String string) {

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params1 = new Bundle();
        params1.putString("option", string);
        mFirebaseAnalytics.logEvent("audio_with_frame_activity", params1);

        new HashMap<String, String>().put("option", string);
    }

    /**
     * Saves the first frame off the UI thread, then confirms with a dialog.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {


        @Override
        protected Boolean doInBackground(String... url) {
            // Only the first bitmap is written here, under the empty suffix, so it replaces the
            // JPEG from make-video that has the same timestamp.
            if (Shared.PrismaBitmap1 != null) {
                saveBitmap(Shared.PrismaBitmap1, "");
            }

            // Always reports success, so the confirmation dialog appears even if the write failed
            // inside saveBitmap.
            return true;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Runs on the UI thread after the save; the dialog cannot be cancelled and closes only
            // through its OK button.
            android.app.AlertDialog.Builder builder2 = new android.app.AlertDialog.Builder(AudioWithFrameActivity.this);
            builder2.setMessage(getString(R.string.audio_saved))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();
                        }
                    });

            android.app.AlertDialog alert11 = builder2.create();
            alert11.setTitle(getString(R.string.save));
            alert11.show();

        }
    }

}
