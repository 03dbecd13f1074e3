/*
 * Binds a list of AudioItems to cards in a RecyclerView. Null entries use the ad layout and are
 * not bound. Other entries show their Image text. A tap opens Audios_Library with the entry's
 * audio path, its Nocall number as the position and the three frame extras passed in from
 * AudioActivity, then logs a Firebase event.
 */
package com.selrirex.jungledualframes.AudioRecorder;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrirex.jungledualframes.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String AD_MANAGER_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private Context mContext;
    private ArrayList<AudioItems> mAudios;
    private MediaPlayer mediaPlayer;
    int AD_TYPE = 1;
    private UnifiedNativeAd nativeAd;
    String app_frame_path, frame_type, is_server_img;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView name;

        public ViewHolder(View v) {
            super(v);
            cardView = v.findViewById(R.id.carview);
            name = v.findViewById(R.id.name);
        }
    }

    /**
     * Keeps the caller's list itself, so changes to it appear only after the adapter is notified.
     */
    public AudioAdapter(Context context, ArrayList<AudioItems> audios, String app_frame, String frame, String is_server) {
        mAudios = audios;
        mContext = context;
        mediaPlayer = new MediaPlayer();
        app_frame_path = app_frame;
        frame_type = frame;
        is_server_img = is_server;
    }

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // Fetched when a view is created, so TrackEvent has it by the time any card can be tapped.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        View layoutView;
        if (viewType == AD_TYPE) {
            layoutView = LayoutInflater.from(mContext)
                    .inflate(R.layout.adview_items, parent, false);
        } else {
            layoutView = LayoutInflater.from(mContext).inflate(R.layout.audiobtn_design, parent, false);
        }
        return new ViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        // Ad rows stay as inflated; only audio rows get text and a click handler.
        if (viewType != AD_TYPE) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.name.setText(mAudios.get(position).getImage());
            viewHolder.cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.transparent));

            viewHolder.cardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d("cardView", "Images");
                    Intent intent = new Intent(mContext, Audios_Library.class);
                    intent.putExtra("audio_link", mAudios.get(position).getAudioPath());
                    // Nocall must hold a decimal integer; null or any other text makes
                    // Integer.valueOf throw here.
                    intent.putExtra("position", Integer.valueOf(mAudios.get(position).getNocall()));
                    intent.putExtra("app_frame_path", app_frame_path);
                    intent.putExtra("frame_type", frame_type);
                    intent.putExtra("is_server_img", is_server_img);
                    mContext.startActivity(intent);
                    // Uses the position captured when the row was bound.
                    TrackEvent("" + mAudios.get(position).getImage(), String.valueOf(position));
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mAudios.get(position) == null) {
            return AD_TYPE;
        }
        return 2;
    }

    @Override
    public int getItemCount() {
        return mAudios.size();
    }

    /**
     * Logs a cat_sub event with the entry's label as cat and its list position as audio_no.
     */
    private void TrackEvent(String audio_no, String pos) {
        Bundle params = new Bundle();
        params.putString("cat", audio_no);
        params.putString("audio_no", pos);
        mFirebaseAnalytics.logEvent("cat_sub", params);
        Map<String, String> eventValue = new HashMap<String, String>();
        eventValue.put("cat", audio_no);
        eventValue.put("audio_no", pos);
    }
}
