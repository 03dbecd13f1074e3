/*
 * Shows a staggered grid of video entries as thumbnails fetched from the server, with the video
 * badge on every row, and requests more entries as scrolling nears the end. Paging works as in
 * FeedPrismaAdapter but with this class's own static isLoading flag. The constructor's scroll
 * listener calls the OnLoadMoreListener and sets the flag, and the caller must call this class's
 * setLoaded after appending entries before another request can fire. Null entries become ad rows
 * that are inflated but never bound.
 */
package com.selrirex.jungledualframes.Trending;

import android.content.Context;
import android.graphics.Bitmap;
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
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selrirex.jungledualframes.Interface.OnLoadMoreListener;
import com.selrirex.jungledualframes.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FeedVideoAdapter extends RecyclerView.Adapter {
    private ArrayList<FeedVideoItems> trendItems;
    private Context mContext;
    public OnLoadMoreListener onLoadMoreListener;
    int AD_TYPE = 1;
    int CONTENT_TYPE = 2;
    int[] lastPositions;
    int[] lastVisibleItemlist;
    private int visibleThreshold = 5;
    /**
     * Starts at 10 and is overwritten only by a real span-0 position, so before one is seen the
     * trigger fires for lists of 16 items or fewer.
     */
    private int lastVisibleItem = 10, totalItemCount;
    /**
     * Static and separate from FeedPrismaAdapter's flag, so the two adapters page independently,
     * but all FeedVideoAdapter instances share this one.
     */
    static boolean isLoading;
    private UnifiedNativeAd nativeAd;
    private static final String AD_MANAGER_AD_UNIT_ID = "YOUR_AD_MANAGER_AD_UNIT_ID";
    private FirebaseAnalytics mFirebaseAnalytics;

    public static void setLoaded() {
        isLoading = false;
    }

    /**
     * Requires a StaggeredGridLayoutManager already set on the RecyclerView; it is cast here and
     * captured by the listener.
     */
    public FeedVideoAdapter(final Context mContext, ArrayList<FeedVideoItems> data, RecyclerView recyclerView) {
        final StaggeredGridLayoutManager linearLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        trendItems = data;
        this.mContext = mContext;
        // Requests more items once the scroll comes within a few items of the end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (lastPositions == null)
                    lastPositions = new int[linearLayoutManager.getSpanCount()];

                totalItemCount = linearLayoutManager.getItemCount();
                // Refills lastPositions with one last completely visible position per span; only
                // index 0 is used, and -1 leaves lastVisibleItem unchanged.
                lastVisibleItemlist = linearLayoutManager.findLastCompletelyVisibleItemPositions(lastPositions);
                if (lastPositions.length > 0)
                    if (lastPositions[0] != -1)
                        lastVisibleItem = lastPositions[0];


                // Loads when itemCount <= lastVisibleItem + 6; for example, 40 items trigger once
                // span 0 fully shows position 34. The flag is set even without a listener.
                if (!isLoading && (totalItemCount <= (lastVisibleItem + 6))) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // Fetched here so TrackEvent can use it once any holder exists.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        if (viewType == AD_TYPE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adview_items, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.image_grid_frame, parent, false);
            holder = new ViewHolder(view);
        }
        holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final FeedVideoAdapter.ViewHolder holder = (FeedVideoAdapter.ViewHolder) viewHolder;
        if (getItemViewType(position) != AD_TYPE) {

            holder.mProgress.setVisibility(View.VISIBLE);
            // Every content row shows the imagevideo badge and hides image_vid, whereas
            // FeedPrismaAdapter decides both per row.
            holder.imgVid.setVisibility(View.VISIBLE);
            holder.image_vid.setVisibility(View.GONE);
            // The whole stored video path is appended as the filename value with no splitting,
            // e.g. "clip.mp4" gives the server base followed by
            // "/jungleapi/download_camera.php?filename=clip.mp4".
            String vidName = mContext.getResources().getString(R.string.SERVER_PATH_IMAGE) + "/jungleapi/download_camera.php?filename" + "=" + trendItems.get(position).get_video_path();


            // The bitmap arrives asynchronously; the spinner is hidden only on success, and
            // onLoadCleared leaves the current bitmap in place.
            Glide.with(mContext).asBitmap().load(vidName).into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(Drawable placeholder) {

                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    holder.mProgress.setVisibility(View.GONE);
                    holder.mImage.setImageBitmap(resource);
                    holder.mImage.buildDrawingCache();
                }
            });

            // Not recycled, so the target callback above always writes into the row bound to this
            // position.
            holder.setIsRecyclable(false);
        }
    }


    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    @Override
    public int getItemCount() {
        return trendItems.size();
    }


    @Override
    public int getItemViewType(int position) {
        // A null entry marks an ad slot and gets the adview_items layout.
        return (trendItems.get(position) == null) ? AD_TYPE : CONTENT_TYPE;

    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTileImage;
        public ImageView mImage;
        public ProgressBar mProgress;
        public RelativeLayout rl_category;
        public ImageView image_vid;
        private ImageView imgVid;


        public ViewHolder(View itemView) {
            super(itemView);
            image_vid = itemView.findViewById(R.id.image_vid);
            imgVid = itemView.findViewById(R.id.imagevideo);
            mTileImage = itemView.findViewById(R.id.title_imgeOne);
            mImage = itemView.findViewById(R.id.imageOne);
            mProgress = itemView.findViewById(R.id.pbrOne);
            rl_category = itemView.findViewById(R.id.rlOne);
        }
    }

    /**
     * Logs a Firebase "cat" event with CatInfo; it depends on mFirebaseAnalytics, which is set
     * only once a holder has been created.
     */
    private void TrackEvent(String TrackID, String CatInfo) {
        Bundle params = new Bundle();
        params.putString("cat", CatInfo);
        mFirebaseAnalytics.logEvent("cat", params);
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("cat", CatInfo);
    }

}
