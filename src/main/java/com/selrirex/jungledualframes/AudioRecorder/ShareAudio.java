/*
 * Plays the video whose path comes in the "vid_path" extra once, as soon as it is prepared. A
 * share button sends the same path as a video/mp4 stream through the system chooser and logs the
 * click to Firebase Analytics.
 */
package com.selrirex.jungledualframes.AudioRecorder;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.selrirex.jungledualframes.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.HashMap;

public class ShareAudio extends AppCompatActivity {

    File file;
    private Button btn_share;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_audio);

        btn_share = findViewById(R.id.btn_share);
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent("share_click");
                Intent sharIntent = new Intent(Intent.ACTION_SEND);
                sharIntent.setType("video/mp4");
                // Sharing wraps the path as a file Uri, while playback below parses the same
                // string directly as a Uri.
                sharIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(getIntent().getStringExtra("vid_path"))));
                startActivity(Intent.createChooser(sharIntent, getString(R.string.share_video)));
            }
        });

        videoView = findViewById(R.id.videoView);

        Uri vidUri = Uri.parse(getIntent().getStringExtra("vid_path"));

        videoView.setVideoURI(vidUri);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is turned off so the video plays once, then stops.
                mp.setLooping(false);
                videoView.start();
            }
        });
    }

    /**
     * Logs the "audio_share_activity" event with the given name in its "option" parameter.
     */
    private void TrackEvent(String event) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("option", event);

        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("option", event);

        mFirebaseAnalytics.logEvent("audio_share_activity", params);
    }
}
