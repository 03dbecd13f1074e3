/*
 * Shows a staggered grid of feed entries, each with a click count and a thumbnail from the server,
 * and asks for more data as the user nears the end of the list. The scroll listener installed in
 * the constructor calls the OnLoadMoreListener and sets the static isLoading flag. That flag
 * blocks further requests until setLoaded is called, so the caller should append entries, notify
 * the adapter and then call setLoaded. Null entries in the list are ad rows: getItemViewType maps
 * them to a separate layout and onBindViewHolder leaves them untouched.
 */
package com.selrirex.jungledualframes.Trending;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FeedPrismaAdapter extends RecyclerView.Adapter {
    private ArrayList<FeedItems> trendItems;
    private Context mContext;
    public OnLoadMoreListener onLoadMoreListener;
    int AD_TYPE = 1;
    int CONTENT_TYPE = 2;
    int[] lastPositions;
    int[] lastVisibleItemlist;
    private int visibleThreshold = 5;
    /**
     * lastVisibleItem keeps its last known value between scroll events and starts at 10, so until
     * a real position is read the trigger compares the item count against 16.
     */
    private int lastVisibleItem = 10, totalItemCount;
    /**
     * Static, so every instance of this adapter shares one flag; a load started from one grid
     * blocks requests from another until setLoaded clears it.
     */
    static boolean isLoading;
    private UnifiedNativeAd nativeAd;
    private static final String AD_MANAGER_AD_UNIT_ID = "YOUR_AD_MANAGER_AD_UNIT_ID";
    private FirebaseAnalytics mFirebaseAnalytics;

    public static void setLoaded() {
        isLoading = false;
    }

    /**
     * The RecyclerView must already have a StaggeredGridLayoutManager set; it is cast once here
     * and captured by the scroll listener.
     */
    public FeedPrismaAdapter(final Context mContext, ArrayList<FeedItems> data, RecyclerView recyclerView) {
        final StaggeredGridLayoutManager linearLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        trendItems = data;
        this.mContext = mContext;
        // Requests more items once the scroll comes within a few items of the end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Sized once to the span count, then refilled in place on each scroll event.
                if (lastPositions == null)
                    lastPositions = new int[linearLayoutManager.getSpanCount()];

                totalItemCount = linearLayoutManager.getItemCount();
                // Fills in one last completely visible position per span. Only span 0 is read
                // below, and a value of -1 (span 0 has no fully visible item) keeps the previous
                // lastVisibleItem.
                lastVisibleItemlist = linearLayoutManager.findLastCompletelyVisibleItemPositions(lastPositions);
                if (lastPositions.length > 0)
                    if (lastPositions[0] != -1)
                        lastVisibleItem = lastPositions[0];


                // Fires when span 0's last fully visible position is within six of the item count.
                // For example, with 30 items, position 24 gives 30 <= 30 and loads, while position
                // 23 gives 30 <= 29 and waits. isLoading is set even with no listener attached, so
                // the check stays off until setLoaded.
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
        // getInstance returns one shared instance per app; fetching it here means TrackEvent has
        // it once any holder has been created.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        // Both branches end with the same ViewHolder type, so the ad layout goes through the same
        // findViewById lookups; any id it lacks leaves that field null.
        if (viewType == AD_TYPE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adview_items, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.image_grid_frame_prisma, parent, false);
            holder = new ViewHolder(view);
        }
        holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final FeedPrismaAdapter.ViewHolder holder = (FeedPrismaAdapter.ViewHolder) viewHolder;
        // Ad rows are skipped here, so none of the holder's view fields are touched for them.
        if (getItemViewType(position) != AD_TYPE) {

            holder.mTileImage.setText("Clicks: " + trendItems.get(position).get_images_count());
            holder.mProgress.setVisibility(View.VISIBLE);
            // Paths containing "Videos" get the image_vid badge and a thumbnail from download.php,
            // loaded straight into the ImageView with the spinner hidden at once. Other paths
            // fetch a bitmap from download_img.php and hide the spinner only when it arrives, so
            // it stays visible if that load fails.
            if (trendItems.get(position).get_user_imgae_path().contains("Videos")) {
                holder.image_vid.setVisibility(View.VISIBLE);
                holder.mProgress.setVisibility(View.GONE);
                // The filename sent to the server is the last "/" segment of the stored path, e.g.
                // "media/Videos/clip.mp4" becomes "clip.mp4"; a path with no slash is sent whole.
                String[] url_new = trendItems.get(position).get_user_imgae_path().split("/");
                String vidName = url_new[url_new.length - 1];
                Glide.with(mContext).load(mContext.getResources().getString(R.string.SERVER_PATH_IMAGE) + "/jungleapi/download.php?filename" + "=" + vidName).into(holder.mImage);
            } else {
                holder.image_vid.setVisibility(View.GONE);

                String[] url_new = trendItems.get(position).get_user_imgae_path().split("/");
                String vidName = url_new[url_new.length - 1];
                Glide.with(mContext).asBitmap().load(mContext.getResources().getString(R.string.SERVER_PATH_IMAGE) + "/jungleapi/download_img.php?filename" + "=" + vidName).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        holder.mProgress.setVisibility(View.GONE);
                        holder.mImage.setImageBitmap(resource);
                    }


                });


            }
            // Fixed positions that show the video badge
            if (((position == 1 || (position == 2) || (position == 6) || (position == 8) || (position == 12) || (position == 16) || (position == 18) || (position == 21) || (position == 23) || position == 26 || (position == 28) || (position == 31)))) {
                holder.imgVid.setVisibility(View.VISIBLE);
            } else {
                holder.imgVid.setVisibility(View.GONE);
            }

            holder.rl_category.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                }
            });


            // Holders are kept out of recycling so the asynchronous bitmap callback, which writes
            // into the captured holder, cannot land on a row rebound to another position.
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
        // A null entry marks an ad slot, e.g. [item, null, item] gives CONTENT_TYPE, AD_TYPE,
        // CONTENT_TYPE.
        return (trendItems.get(position) == null) ? AD_TYPE : CONTENT_TYPE;

    }


    /**
     * One holder type serves both layouts; it resolves its views once in the constructor, and
     * onBindViewHolder writes into them directly.
     */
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
     * Logs a Firebase "cat" event carrying CatInfo; TrackID is not read. mFirebaseAnalytics is
     * assigned only in onCreateViewHolder, so at least one holder must have been created first.
     */
    private void TrackEvent(String TrackID, String CatInfo) {
        Bundle params = new Bundle();
        params.putString("cat", CatInfo);
        mFirebaseAnalytics.logEvent("cat", params);
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("cat", CatInfo);
    }

}
