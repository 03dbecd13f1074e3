/*
 * Binds a list of BirthdayItems to a RecyclerView grid of birthday frame tiles. A null entry in
 * the list marks an ad slot: it gets the ad layout and is skipped during binding. A content entry
 * loads its sample-path thumbnail through Glide and shows a spinner until the image arrives.
 * Tapping a tile stores the chosen image path and category in static Shared fields, starts
 * CardsFrameActivity and logs a Firebase event. The analytics instance is fetched in
 * onCreateViewHolder, which always runs before any tile can be bound or clicked.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrirex.jungledualframes.CardsFrameActivity;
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

public class BirthdayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. getItemViewType returns AD_TYPE for a null list entry and CONTENT_TYPE for
     * any other entry.
     */
    int AD_TYPE = 1;
    int CONTENT_TYPE = 2;
    /**
     * The constructor stores the caller's list by reference, so later changes to it show up here
     * once the adapter is notified.
     */
    private ArrayList<BirthdayItems> trendItems;
    private Context mContext;
    private FirebaseAnalytics mFirebaseAnalytics;
    private UnifiedNativeAd nativeAd;

    public BirthdayAdapter(Context context, ArrayList<BirthdayItems> tabs) {
        this.trendItems = tabs;
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Fetched here so TrackEvent has an instance by the time a tile is clicked; repeated calls
        // return the same process-wide instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        if (viewType == AD_TYPE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adview_items, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.image_grid_trending_row, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
        }
        // Both view types are wrapped in the same ViewHolder class, so the cast in
        // onBindViewHolder holds for either one.
        return new BirthdayAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        int viewType = getItemViewType(position);
        // Ad slots get no binding here; only content rows are filled.
        if (viewType != AD_TYPE) {

            // A recycled holder may still show the previous row's state, so the title is hidden
            // and the spinner is turned back on at every bind.
            holder.mTileImage.setVisibility(View.GONE);
            holder.mProgress.setVisibility(View.VISIBLE);

            // The thumbnail comes from the sample path, while a click passes on the image path, so
            // each item carries two separate URLs.
            Glide.with(mContext).load(trendItems.get(position).str_TrendSamplePath).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide handle the failure its usual way; the spinner
                    // stays visible after a failed load.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false afterwards lets Glide still put the drawable into mImage;
                    // this listener only hides the spinner.
                    holder.mProgress.setVisibility(View.GONE);
                    return false;
                }
            }).into(holder.mImage);
            // The click handler captures the position from this bind and uses it to look up the
            // item when the tile is tapped.
            holder.rl_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selection travels through static Shared fields rather than Intent
                    // extras.
                    Shared.int_screen_num = 2;
                    Shared.str_cat_frame_link = trendItems.get(position).getStr_TrendImagePath();
                    Intent it_mainactivity = new Intent(mContext, CardsFrameActivity.class);
                    mContext.startActivity(it_mainactivity);
                    Shared.str_cat_name = "BirthDay";
                    // The frame number is 1-based: a tap at position 0 logs frame_no "1".
                    TrackEvent(Shared.str_cat_name, String.valueOf(position + 1));
                    Log.d("CID", "BirthdayAdapter CatName:------------------BA: " + Shared.str_cat_name);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count includes null ad slots, because they take up positions in the same list.
        return trendItems.size();
    }

    /**
     * Sends a Firebase "cat_sub" event with cat_sub set to the category and frame_no set to the
     * label. It needs mFirebaseAnalytics, which onCreateViewHolder sets.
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
        // A null entry marks an ad slot. A position outside the list throws
        // IndexOutOfBoundsException.
        if (trendItems.get(position) == null) {
            return AD_TYPE;
        }
        return CONTENT_TYPE;
    }

    /**
     * Looks up the title, image, spinner and clickable container views by id once per inflated
     * row, so binding does not repeat the lookups.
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
