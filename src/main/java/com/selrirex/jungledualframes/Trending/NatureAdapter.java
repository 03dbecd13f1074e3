/*
 * Shows nature wallpaper thumbnails in a RecyclerView, with null list entries treated as ad slots
 * that are inflated with the ad layout and left unbound. getItemViewType decides the layout per
 * entry, and onCreateViewHolder inflates it and obtains the analytics instance. onBindViewHolder
 * loads each sample path through Glide with a spinner and attaches a tap handler. The handler
 * stores the full image path and screen number in Shared's static fields, launches
 * WallpaperEditorActivity and records the category with a one-based frame number in Firebase
 * Analytics.
 */
package com.selrirex.jungledualframes.Trending;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.Utility.Shared;
import com.selrirex.jungledualframes.WallpaperEditorActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NatureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Codes compared in onCreateViewHolder and onBindViewHolder; getItemViewType returns AD_TYPE
     * for a null entry and CONTENT_TYPE otherwise.
     */
    int AD_TYPE = 1;
    int CONTENT_TYPE = 2;
    /**
     * The list reference supplied by the caller; a null element reserves a position for an ad.
     */
    private ArrayList<NatureItems> trendItems;
    private Context mContext;
    private UnifiedNativeAd nativeAd;
    /**
     * Filled in by onCreateViewHolder, which always runs before a holder can be bound and tapped,
     * so TrackEvent reaches it after it is set.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    public NatureAdapter(Context context, ArrayList<NatureItems> items) {
        this.trendItems = items;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        View v;
        if (viewType == AD_TYPE) {
            v = LayoutInflater.from(mContext).inflate(R.layout.adview_items, parent, false);
        } else {
            v = LayoutInflater.from(mContext).inflate(R.layout.image_grid_trending_row, parent, false);
            ViewHolder vh = new ViewHolder(v);
        }
        // One holder type serves both layouts. Its lookups matter only for content rows, since
        // onBindViewHolder does nothing for ad rows.
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder mholder, @SuppressLint("RecyclerView") final int position) {
        int viewType = getItemViewType(position);

        final NatureAdapter.ViewHolder holder = (NatureAdapter.ViewHolder) mholder;

        // Binding applies only to content rows; an ad row keeps its inflated state.
        if (viewType != AD_TYPE) {
            // Recycled holders may still show a previous image, so every bind hides the title and
            // shows the spinner again before the new load starts.
            holder.mTileImage.setVisibility(View.GONE);
            holder.mProgress.setVisibility(View.VISIBLE);

            Glide.with(mContext).load(trendItems.get(position).str_TrendSamplePath).listener(new RequestListener<Drawable>() {
                // Both callbacks return false, so Glide still applies the result to mImage. Only a
                // successful load hides the spinner; a failed one leaves it showing.
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.mProgress.setVisibility(View.GONE);
                    return false;
                }
            }).into(holder.mImage);

            // The click reads trendItems at the position captured when this row was bound.
            holder.rl_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These static values are what the next screen reads, so they are set before
                    // the activity is started.
                    Shared.int_screen_num = 2;
                    Shared.str_cat_frame_link = trendItems.get(position).getStr_TrendImagePath();
                    final Intent i = new Intent(mContext, WallpaperEditorActivity.class);
                    mContext.startActivity(i);
                    Shared.str_cat_name = "Nature Wallpaper";
                    // Logs the tile index plus one, so the first tile is reported as frame "1".
                    TrackEvent(Shared.str_cat_name, String.valueOf(position + 1));
                    Log.d("CID", "Wallpaper CatName:------------------BA: " + Shared.str_cat_name);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return trendItems.size();
    }

    /**
     * Builds a "cat_sub" event with the parameters "cat_sub" and "frame_no". It uses the analytics
     * instance obtained in onCreateViewHolder.
     */
    private void TrackEvent(String cat, String frameNo) {
        Bundle params = new Bundle();
        params.putString("cat_sub", cat);
        params.putString("frame_no", frameNo);
        mFirebaseAnalytics.logEvent("cat_sub", params);
    }

    private void FlurryEvent(String cat, String frameNo) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("cat_sub", cat);
        articleParams.put("frame_no", frameNo);
    }

    @Override
    public int getItemViewType(int position) {
        if (trendItems.get(position) == null) {
            return AD_TYPE;
        } else {
            return CONTENT_TYPE;
        }
    }

    /**
     * Caches the title, image, spinner and clickable container of a row, so binding works on
     * stored references.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTileImage;
        public ImageView mImage;
        public ProgressBar mProgress;
        public RelativeLayout rl_category;

        public ViewHolder(View itemView) {
            super(itemView);
            mTileImage = itemView.findViewById(R.id.title_imgeOne);
            mImage = itemView.findViewById(R.id.imageOne);
            mProgress = itemView.findViewById(R.id.pbrOne);
            rl_category = itemView.findViewById(R.id.rlOne);
        }
    }
}
