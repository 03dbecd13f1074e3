/*
 * Feeds MissYouItems into a RecyclerView grid and launches CardsFrameActivity when an entry is
 * tapped. Each null entry is reported as AD_TYPE and inflated from adview_items without further
 * binding. Every other entry uses the trending row and shows a progress bar while Glide loads its
 * sample path. On a tap it stores the image path, screen number 2 and the category "Miss You" in
 * static Shared fields before an analytics event is logged, and the Firebase instance for that
 * event is fetched in onCreateViewHolder.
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

public class MissYouAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Source list; null entries are ad slots that still count toward getItemCount.
     */
    private ArrayList<MissYouItems> trendItems;
    private UnifiedNativeAd nativeAd;
    /**
     * AD_TYPE and CONTENT_TYPE are the only codes getItemViewType returns and the only ones
     * onCreateViewHolder tells apart.
     */
    int AD_TYPE = 1;
    int CONTENT_TYPE = 2;
    private FirebaseAnalytics mFirebaseAnalytics;

    public MissYouAdapter(Context context, ArrayList<MissYouItems> trendsItems) {

        this.trendItems = trendsItems;
        this.mContext = context;
    }

    /**
     * Caches the title, image, progress bar and tap target; the same holder class wraps both the
     * ad layout and the content layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImage;
        public TextView mTileImage;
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

    // Create appropriate view holder for current view based on the view type.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getInstance hands back the app-wide analytics object, so fetching it again for each
        // holder keeps the same instance in the field.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        View view = null;


        // viewType comes from getItemViewType for the position being created, so null entries land
        // here.
        if (viewType == AD_TYPE) {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.adview_items, parent, false);

        } else {

            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.image_grid_trending_row, parent, false);

        }
        return new MissYouAdapter.ViewHolder(view);
    }

    // Replace the contents of the view based on whether it has an ad or not.
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        final ViewHolder img = (ViewHolder) holder;

        // Only content rows are bound; an ad row keeps its inflated layout unchanged.
        if (getItemViewType(position) != AD_TYPE) {
            img.mTileImage.setVisibility(View.GONE);
            img.mProgress.setVisibility(View.VISIBLE);
            // The thumbnail comes from the sample path, while the tap below passes on the separate
            // image path.
            Glide.with(mContext).load(trendItems.get(position).str_TrendSamplePath).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false leaves failure handling to Glide, and the spinner remains
                    // shown.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Hiding the spinner here and returning false lets Glide still draw the image.
                    img.mProgress.setVisibility(View.GONE);
                    return false;
                }
            }).into(img.mImage);


            img.rl_category.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The Intent has no extras, so the selection travels only through these static
                    // fields, written before startActivity.
                    Shared.int_screen_num = 2;
                    Shared.str_cat_frame_link = trendItems.get(position).getStr_TrendImagePath();

                    Intent intent = new Intent(mContext, CardsFrameActivity.class);
                    mContext.startActivity(intent);

                    Shared.str_cat_name = "Miss You";
                    // position + 1 makes the logged frame number 1-based: tapping the first row
                    // sends "1".
                    TrackEvent(Shared.str_cat_name, String.valueOf(position + 1));
                    Log.d("CID", "BirthdayAdapter CatName:------------------BA: " + Shared.str_cat_name);
                }
            });
        }


    }

    // Return the size of your itemsData (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return trendItems.size();
    }


    /**
     * Builds the bundle with the category under "cat_sub" and the frame number under "frame_no",
     * then logs it as a "cat_sub" event.
     */
    private void TrackEvent(String str_Category_Name, String str_Category_id) {
        Bundle bundle = new Bundle();
        bundle.putString("cat_sub",str_Category_Name);
        bundle.putString("frame_no",str_Category_id);
        mFirebaseAnalytics.logEvent("cat_sub", bundle);


    }

    private void FlurryEvent(String str_Category_Name, String str_Category_id) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("cat_sub", str_Category_Name);
        articleParams.put("frame_no", str_Category_id);
    }

    @Override
    public int getItemViewType(int position) {

        // An entry is an ad exactly when it is null.
        if (trendItems.get(position) == null) {

            return AD_TYPE;
        } else {
            return CONTENT_TYPE;
        }

    }
}
