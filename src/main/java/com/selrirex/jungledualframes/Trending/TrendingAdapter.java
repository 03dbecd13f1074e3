/*
 * Backs a RecyclerView grid of trending templates in which each list entry is either a
 * TrendingItems row or a null slot shown with the ad layout. For content rows it shows the item's
 * name, loads its sample image with Glide behind a progress spinner, and shows a video badge at a
 * fixed set of adapter positions. A tap hands the selection over through static fields of Shared
 * and starts the editor activity matched to the item's category code. Only taps at certain
 * positions also record ClickFromActivity and log an analytics event.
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
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.selrirex.jungledualframes.AnimalFacesActivity;
import com.selrirex.jungledualframes.DualFrameActivity;
import com.selrirex.jungledualframes.JungleArtActivity;
import com.selrirex.jungledualframes.MasterPieceActivity;
import com.selrirex.jungledualframes.OverlayActivity;
import com.selrirex.jungledualframes.PhotoinPhotoActivity;
import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.SingleFrameLandActivity;
import com.selrirex.jungledualframes.StickerActivity;
import com.selrirex.jungledualframes.Utility.Shared;
import com.selrirex.jungledualframes.WonderlandActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

/**
 * RecyclerView adapter that uses one ViewHolder class for both row kinds and tells them apart only
 * by whether the list entry is null.
 */
public class TrendingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes: getItemViewType returns them and RecyclerView passes them back to
     * onCreateViewHolder as its int argument.
     */
    int AD_TYPE = 1;
    int CONTENT_TYPE = 2;
    /**
     * Used to inflate rows, as the Glide context and to start activities on tap.
     */
    private Context mContext;
    /**
     * Held by reference from the constructor, so null entries placed in the caller's list become
     * ad rows here.
     */
    private ArrayList<TrendingItems> trendItems;
    private UnifiedNativeAd nativeAd;
    public TrendingAdapter(Context mContext, ArrayList<TrendingItems> trendItems, RelativeLayout adContainer) {
        this.trendItems = trendItems;

        this.mContext = mContext;
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Fetched on every holder creation; clicks only come from bound holders created here, so
        // the field is set before TrackEvent reads it.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        View view;
        // i is the type returned by getItemViewType, so AD_TYPE means the list entry at that
        // position is null.
        if(i == AD_TYPE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adview_items, viewGroup, false);
        }
        //inflating recycler item view
        else {
            view = LayoutInflater.from(mContext).inflate(R.layout.image_grid_trending_row,viewGroup, false);
            RecyclerView.ViewHolder viewHolder = new ViewHolder(view);
        }
        // Both layouts are wrapped in the same ViewHolder; onBindViewHolder casts and uses its
        // views only for content rows.
        return new ViewHolder(view);
    }

    /**
     * Null until the first onCreateViewHolder call.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Logs an event named "cat" whose bundle holds only catID under the key "cat"; catName does
     * not go into the bundle.
     */
    private void TrackEvent(String catName, String catID) {
        Bundle params = new Bundle();
        params.putString("cat", catID);
        mFirebaseAnalytics.logEvent("cat", params);

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {


        // Ad rows get no binding at all.
        if (getItemViewType(position) == AD_TYPE) {
        }
        else{



            // The cast holds because onCreateViewHolder returns this ViewHolder class for every
            // view type.
            final ViewHolder holder = (ViewHolder) viewHolder;


        // The TextView found by id title_imgeOne shows the item's display name.
        holder.mTileImage.setText(trendItems.get(position).getStr_TrendName());

        // The spinner is made visible on every bind because a recycled holder may have hidden it
        // for an earlier item.
        holder.mProgress.setVisibility(View.VISIBLE);

            // Loads the sample (preview) path, not the frame path that is handed over on tap.
            Glide.with(mContext).load(trendItems.get(position).getStr_TrendSamplePath()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide handle the failure itself; the spinner is not
                    // hidden on this path, so it stays visible.
                    return false;
                }
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                    // Hides the spinner once the image is ready; returning false still lets Glide
                    // put the drawable into mImage.
                    holder.mProgress.setVisibility(View.GONE);
                    return false;
                }
            }).into(holder.mImage);
        // rows at these positions show the video badge
        if(position==1 || position==2|| position==6||position==10||position==13||position==16||position==18||position==21||position==26||position==30||position==31||position==36) {
            holder.imgVid.setVisibility(View.VISIBLE);
        }
        else
        {
            // Hidden explicitly so a recycled holder that showed the badge does not keep it.
            holder.imgVid.setVisibility(View.GONE);
        }
        // The listener captures position at bind time, so the tap acts on the item that was at
        // that position when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before each tap so a file link left by an earlier selection is not
                // carried into the next activity.
                Shared.str_cat_file_link = "";
                // This position set differs from the badge set: 6, 13 and 21 show the badge but
                // fall to the else branch, which neither sets ClickFromActivity nor logs an event.
                if (position == 1 || position == 2 || position == 10 || position == 16 || position == 18
                || position == 26|| position == 30|| position == 31 || position == 36) {

                    // Set to 2 in both branches before the category is examined.
                    Shared.int_screen_num = 2;
                    // Category codes are compared ignoring case; "S" and "SL" both open
                    // SingleFrameLandActivity, and "A" or "F" open AnimalFacesActivity. A code
                    // matching none of the branches starts no activity.
                    if (trendItems.get(position).getStr_TrenCat().equalsIgnoreCase("S")) {
                        // ClickFromActivity receives the raw category code, for example "SQ" for a
                        // sticker item.
                        Shared.ClickFromActivity = trendItems.get(position).getStr_TrenCat();
                        Shared.str_cat_name = trendItems.get(position).getStr_TrendName();
                        // The full frame image path, not the sample path shown in the grid, is
                        // what is handed over.
                        Shared.str_cat_frame_link = trendItems.get(position).getStr_TrendImagePath();

                        Intent intent = new Intent(mContext, SingleFrameLandActivity.class);
                        mContext.startActivity(intent);
                    } else if (trendItems.get(position).getStr_TrenCat().equalsIgnoreCase("D")) {
                        Shared.ClickFromActivity = trendItems.get(position).getStr_TrenCat();
                        Shared.str_cat_name = trendItems.get(position).getStr_TrendName();
                        Shared.str_cat_frame_link = trendItems.get(position).getStr_TrendImagePath();

                        // In this branch each category records the selection in Shared, starts its
                        // activity and logs it.
                        Intent intent = new Intent(mContext, DualFrameActivity.class);
                        mContext.startActivity(intent);

                    } else if (trendItems.get(position).getStr_TrenCat().equalsIgnoreCase("SL")) {
                        Shared.ClickFromActivity = trendItems.get(position).getStr_TrenCat();
                        Shared.str_cat_name = trendItems.get(position).getStr_TrendName();
                        Shared.str_cat_frame_link = trendItems.get(position).getStr_TrendImagePath();

                        Intent intent = new Intent(mContext, SingleFrameLandActivity.class);
                        mContext.startActivity(intent);


                    } else if (trendItems.get(position).getStr_TrenCat().equalsIgnoreCase("P")) {
                        Shared.ClickFromActivity = trendItems.get(position).getStr_TrenCat();
                        Shared.str_cat_name = trendItems.get(position).getStr_TrendName();
                        Shared.str_cat_frame_link = trendItems.get(position).getStr_TrendImagePath();

                        Intent intent = new Intent(mContext, PhotoinPhotoActivity.class);
                        mContext.startActivity(intent);

                    } else if (trendItems.get(position).getStr_TrenCat().equalsIgnoreCase("O")) {
                        Shared.ClickFromActivity = trendItems.get(position).getStr_TrenCat();
                        Shared.str_cat_name = trendItems.get(position).getStr_TrendName();
                        Shared.str_cat_frame_link = trendItems.get(position).getStr_TrendImagePath();

                        Intent intent = new Intent(mContext, OverlayActivity.class);
                        mContext.startActivity(intent);

                    } else if (trendItems.get(position).getStr_TrenCat().equalsIgnoreCase("W")) {
                        Shared.ClickFromActivity = trendItems.get(position).getStr_TrenCat();
                        Shared.str_cat_name = trendItems.get(position).getStr_TrendName();
                        Shared.str_cat_frame_link = trendItems.get(position).getStr_TrendImagePath();

                        Intent intent = new Intent(mContext, WonderlandActivity.class);
                        mContext.startActivity(intent);

                    } else if (trendItems.get(position).getStr_TrenCat().equalsIgnoreCase("Prisma")) {
                        Shared.ClickFromActivity = trendItems.get(position).getStr_TrenCat();
                        Shared.str_cat_name = trendItems.get(position).getStr_TrendName();
                        Shared.str_cat_frame_link = trendItems.get(position).getStr_TrendImagePath();

                        Intent intent = new Intent(mContext, MasterPieceActivity.class);
                        mContext.startActivity(intent);

                    } else if (trendItems.get(position).getStr_TrenCat().equalsIgnoreCase("A") || trendItems.get(position).getStr_TrenCat().equalsIgnoreCase("F")) {
                        Shared.ClickFromActivity = trendItems.get(position).getStr_TrenCat();
                        Shared.str_cat_name = trendItems.get(position).getStr_TrendName();
                        Shared.str_cat_frame_link = trendItems.get(position).getStr_TrendImagePath();

                        Intent intent = new Intent(mContext, AnimalFacesActivity.class);
                        mContext.startActivity(intent);

                    } else if (trendItems.get(position).getStr_TrenCat().equalsIgnoreCase("SQ")) {
                        Shared.ClickFromActivity = trendItems.get(position).getStr_TrenCat();
                        Shared.str_cat_name = trendItems.get(position).getStr_TrendName();
                        Shared.str_cat_frame_link = trendItems.get(position).getStr_TrendImagePath();

                        Intent intent = new Intent(mContext, StickerActivity.class);
                        mContext.startActivity(intent);

                    }
                    else if (trendItems.get(position).getStr_TrenCat().equalsIgnoreCase("J")) {
                        Shared.ClickFromActivity = trendItems.get(position).getStr_TrenCat();
                        Shared.str_cat_name = trendItems.get(position).getStr_TrendName();
                        Shared.str_cat_frame_link = trendItems.get(position).getStr_TrendImagePath();

                        Intent intent = new Intent(mContext, JungleArtActivity.class);
                        mContext.startActivity(intent);

                    }


                    // Runs after whichever branch matched, or when none did; str_catID is not
                    // assigned in this handler, so the logged value is whatever Shared already
                    // holds.
                    TrackEvent(Shared.str_cat_name, Shared.str_catID);

                } else {
                    // Same code-to-activity mapping as above, but ClickFromActivity is left
                    // unchanged and nothing is logged; for example, a tap at position 6 on a "D"
                    // item sets the name and frame link and starts DualFrameActivity.
                    Shared.int_screen_num = 2;
                    if (trendItems.get(position).getStr_TrenCat().equalsIgnoreCase("S")) {
                        Shared.str_cat_name = trendItems.get(position).getStr_TrendName();
                        Shared.str_cat_frame_link = trendItems.get(position).getStr_TrendImagePath();

                        Intent intent = new Intent(mContext, SingleFrameLandActivity.class);
                        mContext.startActivity(intent);


                    } else if (trendItems.get(position).getStr_TrenCat().equalsIgnoreCase("D")) {
                        Shared.str_cat_name = trendItems.get(position).getStr_TrendName();
                        Shared.str_cat_frame_link = trendItems.get(position).getStr_TrendImagePath();

                        Intent intent = new Intent(mContext, DualFrameActivity.class);
                        mContext.startActivity(intent);

                    } else if (trendItems.get(position).getStr_TrenCat().equalsIgnoreCase("SL")) {
                        Shared.str_cat_name = trendItems.get(position).getStr_TrendName();
                        Shared.str_cat_frame_link = trendItems.get(position).getStr_TrendImagePath();

                        Intent intent = new Intent(mContext, SingleFrameLandActivity.class);
                        mContext.startActivity(intent);

                    } else if (trendItems.get(position).getStr_TrenCat().equalsIgnoreCase("P")) {
                        Shared.str_cat_name = trendItems.get(position).getStr_TrendName();
                        Shared.str_cat_frame_link = trendItems.get(position).getStr_TrendImagePath();

                        Intent intent = new Intent(mContext, PhotoinPhotoActivity.class);
                        mContext.startActivity(intent);

                    } else if (trendItems.get(position).getStr_TrenCat().equalsIgnoreCase("O")) {
                        Shared.str_cat_name = trendItems.get(position).getStr_TrendName();
                        Shared.str_cat_frame_link = trendItems.get(position).getStr_TrendImagePath();

                        Intent intent = new Intent(mContext, OverlayActivity.class);
                        mContext.startActivity(intent);

                    } else if (trendItems.get(position).getStr_TrenCat().equalsIgnoreCase("W")) {
                        Shared.str_cat_name = trendItems.get(position).getStr_TrendName();
                        Shared.str_cat_frame_link = trendItems.get(position).getStr_TrendImagePath();

                        Intent intent = new Intent(mContext, WonderlandActivity.class);
                        mContext.startActivity(intent);

                    } else if (trendItems.get(position).getStr_TrenCat().equalsIgnoreCase("Prisma")) {
                        Shared.str_cat_name = trendItems.get(position).getStr_TrendName();
                        Shared.str_cat_frame_link = trendItems.get(position).getStr_TrendImagePath();

                        Intent intent = new Intent(mContext, MasterPieceActivity.class);
                        mContext.startActivity(intent);

                    } else if (trendItems.get(position).getStr_TrenCat().equalsIgnoreCase("A") || trendItems.get(position).getStr_TrenCat().equalsIgnoreCase("F")) {
                        Shared.str_cat_name = trendItems.get(position).getStr_TrendName();
                        Shared.str_cat_frame_link = trendItems.get(position).getStr_TrendImagePath();

                        Intent intent = new Intent(mContext, AnimalFacesActivity.class);
                        mContext.startActivity(intent);

                    } else if (trendItems.get(position).getStr_TrenCat().equalsIgnoreCase("SQ")) {
                        Shared.str_cat_name = trendItems.get(position).getStr_TrendName();
                        Shared.str_cat_frame_link = trendItems.get(position).getStr_TrendImagePath();

                        Intent intent = new Intent(mContext, StickerActivity.class);
                        mContext.startActivity(intent);

                    }
                    else if (trendItems.get(position).getStr_TrenCat().equalsIgnoreCase("J")) {
                        Shared.str_cat_name = trendItems.get(position).getStr_TrendName();
                        Shared.str_cat_frame_link = trendItems.get(position).getStr_TrendImagePath();

                        Intent intent = new Intent(mContext, JungleArtActivity.class);
                        mContext.startActivity(intent);

                    }


                }

            }
        });


        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks an ad slot; for example, the list [item, null, item] yields the types
        // 2, 1, 2.
        return (trendItems.get(position) == null) ? AD_TYPE: CONTENT_TYPE;
    }


    @Override
    public int getItemCount() {
        // The count includes null ad slots, so every list index gets a row.
        return trendItems.size();
    }

    /**
     * Caches the row's child views by id once per holder so binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTileImage;
        public ImageView mImage;
        /**
         * Private, yet the adapter still sets it, because a nested class's private members are
         * accessible to its enclosing class.
         */
        private ImageView imgVid;
        public ProgressBar mProgress;
        public RelativeLayout rl_category;

        public ViewHolder(View itemView) {
            super(itemView);

            mTileImage = itemView.findViewById(R.id.title_imgeOne);
            mImage = itemView.findViewById(R.id.imageOne);
            imgVid = itemView.findViewById(R.id.imagevideo);

            mProgress = itemView.findViewById(R.id.pbrOne);
            rl_category = itemView.findViewById(R.id.rlOne);

        }

    }


}
