/*
 * Binds a list of DualItems to a RecyclerView grid of dual-frame tiles. A null entry in the list
 * is an ad slot: it gets the ad layout and is left unbound. A content entry loads its sample-path
 * thumbnail with Glide and shows a spinner while it loads. Tapping a tile puts the chosen image
 * path and the "Dual Frames" category into static Shared fields, starts DualFrameOptActivity and
 * logs a Firebase event through an analytics instance fetched in onCreateViewHolder.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrirex.jungledualframes.DualFrameOptActivity;
import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.Utility.Shared;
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

public class DualAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType maps a null entry to AD_TYPE and any other entry to CONTENT_TYPE.
     */
    int AD_TYPE = 1;
    int CONTENT_TYPE = 2;
    /**
     * The list is held by reference, so changes the caller makes later are seen here.
     */
    private ArrayList<DualItems> trendItems;
    private Context mContext;
    private FirebaseAnalytics mFirebaseAnalytics;
    private UnifiedNativeAd nativeAd;

    public DualAdapter(Context context, ArrayList<DualItems> tabs) {
        this.trendItems = tabs;
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Set before any holder can be bound, so it is ready for TrackEvent when a tile is
        // clicked; getInstance returns the same shared instance each time.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        if (viewType == AD_TYPE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adview_items, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.image_grid_trending_row, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
        }
        // Both branches wrap the view in the same ViewHolder class, which keeps the cast in
        // onBindViewHolder valid.
        return new DualAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        int viewType = getItemViewType(position);
        // Only content rows are bound; ad slots keep their inflated layout as it is.
        if (viewType != AD_TYPE) {

            // Holders are reused, so the title is hidden and the spinner shown again at every
            // bind.
            holder.mTileImage.setVisibility(View.GONE);
            holder.mProgress.setVisibility(View.VISIBLE);

            // The grid shows the sample path; the image path is used only when the tile is
            // clicked.
            Glide.with(mContext).load(trendItems.get(position).str_TrendSamplePath).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false keeps Glide's default failure handling, and the spinner
                    // stays visible.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets Glide still set the drawable into mImage after the
                    // spinner is hidden.
                    holder.mProgress.setVisibility(View.GONE);
                    return false;
                }
            }).into(holder.mImage);
            // The listener captures this bind's position to look up the clicked item.
            holder.rl_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selection is passed through static Shared fields, not Intent extras.
                    Shared.int_screen_num = 2;
                    Shared.str_cat_frame_link = trendItems.get(position).getStr_TrendImagePath();
                    Intent it_mainactivity = new Intent(mContext, DualFrameOptActivity.class);
                    mContext.startActivity(it_mainactivity);
                    Shared.str_cat_name = "Dual Frames";
                    // frame_no is the position plus one, so the first tile logs "1".
                    TrackEvent(Shared.str_cat_name, String.valueOf(position + 1));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Includes null ad-slot entries.
        return trendItems.size();
    }

    /**
     * Logs a Firebase "cat_sub" event with the category as cat_sub and the label as frame_no;
     * mFirebaseAnalytics must already be set by onCreateViewHolder.
     */
    private void TrackEvent(String category, String label) {

        Bundle bundle = new Bundle();
        bundle.putString("cat_sub", category);
        bundle.putString("frame_no", label);

        mFirebaseAnalytics.logEvent("cat_sub", bundle);
    }

    private void FlurryEvent(String category, String label) {
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("cat_sub", category);
        articleParams.put("frame_no", label);
    }

    @Override
    public int getItemViewType(int position) {
        // Null means an ad slot; an index outside the list throws IndexOutOfBoundsException.
        if (trendItems.get(position) == null) {
            return AD_TYPE;
        }
        return CONTENT_TYPE;
    }

    /**
     * Looks up the row's title, image, spinner and click container views once, when the holder is
     * created.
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
