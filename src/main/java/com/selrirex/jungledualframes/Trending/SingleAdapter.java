/*
 * Shows single-frame samples as a grid of image tiles, where a null entry in the list is an ad row
 * that is inflated but never bound. Each content tile loads its sample path through Glide, with a
 * spinner that hides on success. Tapping a tile stores its image path and a screen number in the
 * static Shared fields, opens SingleFrameLandOptActivity and logs an analytics event.
 */
package com.selrirex.jungledualframes.Trending;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.SingleFrameLandOptActivity;
import com.selrirex.jungledualframes.Utility.Shared;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class SingleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    int AD_TYPE = 1;
    int CONTENT_TYPE = 2;
    private Context mContext;
    private UnifiedNativeAd nativeAd;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ArrayList<SingleItems> trendItems;

    public SingleAdapter(Context context, ArrayList<SingleItems> trendItems) {
        this.trendItems = trendItems;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Set before any bind, so TrackEvent inside a click handler always finds it.
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        View trendViewLayout;
        if (viewType == AD_TYPE) {
            trendViewLayout = LayoutInflater.from(mContext)
                    .inflate(R.layout.adview_items, parent, false);
        } else {
            trendViewLayout = LayoutInflater.from(mContext)
                    .inflate(R.layout.image_grid_trending_row, parent, false);
        }
        return new ViewHolder(trendViewLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {

        final ViewHolder holder = (ViewHolder) holder1;
        // Null entries are ad slots and keep their inflated layout without binding.
        if (getItemViewType(position) != AD_TYPE) {

            // The title is hidden and the spinner shown on every bind, because recycled holders
            // may still show a previous row's state.
            holder.mTileImage.setVisibility(View.GONE);
            holder.mProgress.setVisibility(View.VISIBLE);

            Glide.with(mContext)
                    .load(trendItems.get(position).str_TrendSamplePath)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.mProgress.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(holder.mImage);
            // position is captured at bind time, and the click uses that index even if the list
            // changes later.
            holder.rl_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Shared statics carry the selection to the next screen: screen number 2
                    // and the full image path rather than the sample path.
                    Shared.int_screen_num = 2;
                    Shared.str_cat_frame_link = trendItems.get(position).getStr_TrendImagePath();
                    Intent intent = new Intent(mContext, SingleFrameLandOptActivity.class);
                    mContext.startActivity(intent);
                    Shared.str_cat_name = "Single Frames";
                    // Frame numbers are 1-based, so position 0 is logged as "1".
                    TrackEvent(Shared.str_cat_name, String.valueOf(position + 1));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return trendItems.size();

    }

    /**
     * Logs a "cat_sub" event with the category under "cat_sub" and the frame number under
     * "frame_no".
     */
    private void TrackEvent(String eventName, String State_TName) {
        Bundle params = new Bundle();
        params.putString("cat_sub", eventName);
        params.putString("frame_no", State_TName);

        mFirebaseAnalytics.logEvent("cat_sub", params);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks an ad row.
        if (trendItems.get(position) == null) {
            return AD_TYPE;
        } else {
            return CONTENT_TYPE;
        }
    }

    /**
     * Lookups on the ad layout may yield null views, which goes unnoticed because ad rows are not
     * bound.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTileImage;
        public ImageView mImage;
        public ProgressBar mProgress;
        public RelativeLayout rl_category;

        public ViewHolder(View view) {
            super(view);
            mTileImage = view.findViewById(R.id.title_imgeOne);
            mImage = view.findViewById(R.id.imageOne);
            mProgress = view.findViewById(R.id.pbrOne);
            rl_category = view.findViewById(R.id.rlOne);
        }
    }
}
