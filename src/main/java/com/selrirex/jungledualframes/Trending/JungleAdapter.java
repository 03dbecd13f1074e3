/*
 * Binds a list of JungleItems to a grid of thumbnails and turns a tap into a move to
 * WallpaperEditorActivity. For each non-null item it loads the sample path with Glide while a
 * progress bar spins. A tap writes the item's full image path and a screen number into static
 * Shared fields, starts the activity, then records the category name and logs an analytics event.
 * Null entries count as AD_TYPE and are not bound, yet every entry of either type uses the
 * trending row layout. The Firebase instance used for logging is obtained in onCreateViewHolder.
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

public class JungleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Items to display; null entries stand for ad slots and are skipped when binding.
     */
    private ArrayList<JungleItems> trendItems;
    private UnifiedNativeAd nativeAd;
    /**
     * Codes returned by getItemViewType; here onCreateViewHolder ignores them and inflates one
     * layout for all rows.
     */
    int AD_TYPE = 1;
    int CONTENT_TYPE = 2;
    private FirebaseAnalytics mFirebaseAnalytics;

    public JungleAdapter(Context context, ArrayList<JungleItems> trendsItems) {

        this.trendItems = trendsItems;
        this.mContext = context;
    }

    /**
     * Holds the row's title, image, progress bar and clickable container, looked up once per
     * inflated row.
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

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getInstance returns the app-wide analytics object, so fetching it again for each new
        // holder leaves the same instance in the field.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        View view = null;


        view = LayoutInflater.from(mContext)
                    .inflate(R.layout.image_grid_trending_row, parent, false);


        return new JungleAdapter.ViewHolder(view);
    }

    // Replace the contents of the view based on whether it has an ad or not.
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


           final  ViewHolder img = (ViewHolder) holder;

            // Ad entries fall through with no binding at all.
            if (getItemViewType(position) != AD_TYPE) {
                // The title is hidden and the spinner shown before the load starts; only a
                // successful load hides the spinner again.
                img.mTileImage.setVisibility(View.GONE);
                img.mProgress.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(trendItems.get(position).str_TrendSamplePath).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its own failure handling; the
                        // spinner stays visible because only onResourceReady hides it.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        img.mProgress.setVisibility(View.GONE);
                        // Returning false lets Glide still set the drawable on the image view
                        // itself.
                        return false;
                    }
                }).into(img.mImage);


                img.rl_category.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The Intent carries no extras; the selection is left in these static
                        // Shared fields, which are written before startActivity.
                        Shared.int_screen_num = 2;
                        Shared.str_cat_frame_link = trendItems.get(position).getStr_TrendImagePath();

                        Intent intent = new Intent(mContext, WallpaperEditorActivity.class);
                        mContext.startActivity(intent);

                        // The category name doubles as the analytics category: tapping position 0
                        // logs "Jungle Wallpaper" with frame_no "1".
                        Shared.str_cat_name = "Jungle Wallpaper";
                        TrackEvent(Shared.str_cat_name, String.valueOf(position + 1));

                        Log.d("CID", "Wallpaper CatName:------------------BA: " + Shared.str_cat_name);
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
     * Sends a "cat_sub" event whose bundle stores the category under the key "cat_sub" and the
     * 1-based position under "frame_no".
     */
    private void TrackEvent(String str_Category_Name, String str_Category_id) {
        Bundle bundle = new Bundle();
        bundle.putString("cat_sub",str_Category_Name);
        bundle.putString("frame_no",str_Category_id);
        mFirebaseAnalytics.logEvent("cat_sub", bundle);

    }


    @Override
    public int getItemViewType(int position) {

        // Only null entries count as ads, and getItemCount includes them, so they still take grid
        // slots.
        if (trendItems.get(position) == null) {
            return AD_TYPE;
        } else
            {
            return CONTENT_TYPE;
        }

    }
}
