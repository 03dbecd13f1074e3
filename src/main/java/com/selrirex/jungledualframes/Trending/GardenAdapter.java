/*
 * Shows a grid of garden wallpaper samples and, on a tap, opens WallpaperEditorActivity for the
 * chosen frame. Each GardenItems entry carries two paths: the sample path is loaded into the row's
 * image, and the image path goes into Shared.str_cat_frame_link when the row is clicked. The click
 * also sets a screen number, starts the activity, sets the category name and logs a Firebase
 * "cat_sub" event with the 1-based position. Null entries get the ad layout and are left unbound,
 * and there is no paging here.
 */
package com.selrirex.jungledualframes.Trending;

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

public class GardenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<GardenItems> trendItems;
    private Context mContext;

    int AD_TYPE = 1;
    int CONTENT_TYPE = 2;

    private UnifiedNativeAd nativeAd;
    private FirebaseAnalytics mFirebaseAnalytics;

    public GardenAdapter(final Context mContext, ArrayList<GardenItems> data) {
        trendItems = data;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // Clicks can only happen after holders exist, so TrackEvent always finds this set.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        if (viewType == AD_TYPE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adview_items, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.image_grid_trending_row, parent, false);
            holder = new ViewHolder(view);
        }
        holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final GardenAdapter.ViewHolder holder = (GardenAdapter.ViewHolder) viewHolder;
        if (getItemViewType(position) != AD_TYPE) {

            // The title view is hidden and the spinner shown before the async load; the listener
            // hides the spinner on success only, so a failed load keeps it visible.
            holder.mTileImage.setVisibility(View.GONE);
            holder.mProgress.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(trendItems.get(position).getStr_TrendSamplePath())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.mProgress.setVisibility(View.GONE);
                            // Returning false lets Glide go on to put the drawable into mImage
                            // itself; returning true would leave that to the listener.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })


                    .into(holder.mImage);

            holder.rl_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The editor's inputs are set in static Shared fields rather than Intent
                    // extras; str_cat_name is assigned after startActivity within the same click
                    // handler.
                    Shared.int_screen_num = 2;
                    // position is the final value captured at bind time, so it indexes the entry
                    // that was shown when this row was bound.
                    Shared.str_cat_frame_link = trendItems.get(position).getStr_TrendImagePath();
                    mContext.startActivity(new Intent(mContext, WallpaperEditorActivity.class));
                    Shared.str_cat_name = "Garden Wallpaper";
                    // frame_no is the 1-based row: the first row, position 0, logs "1" with
                    // cat_sub "Garden Wallpaper".
                    TrackEvent(Shared.str_cat_name, String.valueOf(position + 1));
                    Log.d("CID", "Garden CatName:------------------BA: " + Shared.str_cat_name);

                }
            });


        }
    }

    @Override
    public int getItemCount() {
        return trendItems.size();
    }

    /**
     * Logs event "cat_sub" with the category name and frame number as its two parameters.
     */
    private void TrackEvent(String TrackID, String CatInfo) {
        Bundle params = new Bundle();
        params.putString("cat_sub", TrackID);
        params.putString("frame_no", CatInfo);
        mFirebaseAnalytics.logEvent("cat_sub", params);
    }


    /**
     * Builds the same two key-value pairs as TrackEvent into a local map.
     */
    private void FlurryEvent(String TrackID, String CatInfo) {
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("cat_sub", TrackID);
        articleParams.put("frame_no", CatInfo);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks an ad slot and gets the adview_items layout.
        return (trendItems.get(position) == null) ? AD_TYPE : CONTENT_TYPE;
    }


    /**
     * Finds its four views once in the constructor; holders built on the ad layout are never
     * bound, so their fields are not touched.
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
