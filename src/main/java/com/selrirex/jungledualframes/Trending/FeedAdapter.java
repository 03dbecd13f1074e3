/*
 * Feeds a staggered grid of user images and videos that pages in more data as the user scrolls.
 * The constructor attaches a scroll listener: when the last fully visible item in the first span
 * comes within six of the item count, and no load is pending, it calls onLoadMoreListener and sets
 * the static isLoading flag. The caller clears that flag with setLoaded once new items are added,
 * which allows the next request. Binding takes the last path segment of each item's user image
 * path and builds a server download URL from it, using one endpoint for videos and another for
 * images. Glide loads the bitmap into a custom target, and a null list entry is treated as an ad
 * slot.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selrirex.jungledualframes.Interface.OnLoadMoreListener;
import com.selrirex.jungledualframes.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

public class FeedAdapter extends RecyclerView.Adapter {

    /**
     * Static, so one flag is shared by every FeedAdapter instance. While it is true the scroll
     * listener requests no further pages.
     */
    static boolean isLoading;
    private static final String AD_MANAGER_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    int AD_TYPE = 1;
    int CONTENT_TYPE = 2;
    private ArrayList<FeedItems> trendItems;
    private Context mContext;
    private FirebaseAnalytics mFirebaseAnalytics;
    private UnifiedNativeAd nativeAd;
    /**
     * Per-span buffer for findLastCompletelyVisibleItemPositions. It is created on the first
     * scroll and sized to the span count.
     */
    int[] lastPositions;
    int[] lastVisibleItemlist;
    public OnLoadMoreListener onLoadMoreListener;
    private int visibleThreshold = 5;
    private int totalItemCount;
    /**
     * Starts at 10, so a short feed pages right away: with 12 items, 12 <= 10 + 6 and the first
     * scroll requests more, while with 20 items it does not.
     */
    private int lastVisibleItem = 10;

    /**
     * Called by the owner after a page has been appended, so the next near-end scroll can trigger
     * another load.
     */
    public static void setLoaded() {
        isLoading = false;
    }

    /**
     * Marks a load as pending, which blocks requests from the scroll listener until setLoaded is
     * called.
     */
    public static void setLoadedTrue() {
        isLoading = true;
    }

    public FeedAdapter(Context context, ArrayList<FeedItems> tabs, RecyclerView recyclerView) {

        // Precondition: the RecyclerView must already have a StaggeredGridLayoutManager, or this
        // cast throws ClassCastException.
        final StaggeredGridLayoutManager linearLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

        this.trendItems = tabs;
        this.mContext = context;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (lastPositions == null) {
                    lastPositions = new int[linearLayoutManager.getSpanCount()];
                }

                totalItemCount = linearLayoutManager.getItemCount();
                // Writes one last-fully-visible position per span into lastPositions in place.
                lastVisibleItemlist = linearLayoutManager.findLastCompletelyVisibleItemPositions(lastPositions);
                // Only the first span's value is used. A -1 means no item in that span is fully
                // visible, and then the previous lastVisibleItem is kept.
                if (lastPositions.length > 0 && lastPositions[0] != -1) {
                    lastVisibleItem = lastPositions[0];

                }
                // Request the next page once the end of the list comes near
                if (!isLoading && (totalItemCount <= (lastVisibleItem + 6))) {
                    // Example: with 30 items, lastVisibleItem 24 triggers a load (30 <= 30), but
                    // 23 does not (30 <= 29 is false).
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // The flag is set even when no listener is registered, so paging then stays
                    // blocked until setLoaded runs.
                    isLoading = true;
                }

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Fetched per holder creation; getInstance returns the same instance each time.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        if (viewType == AD_TYPE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adview_items, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.image_grid_frame2, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
        }
        // Ad and content rows share this ViewHolder class, so the cast in onBindViewHolder holds
        // for both.
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        int viewType = getItemViewType(position);
        if (viewType != AD_TYPE) {
            // The count is kept as a string and shown as-is, for example "Clicks: 12".
            String str = trendItems.get(position).get_images_count();
            holder.mTileImage.setText("Clicks: " + str);
            holder.mProgress.setVisibility(View.VISIBLE);

            // A case-sensitive match on "Videos" anywhere in the path chooses the video endpoint
            // and shows the image_vid overlay.
            if (trendItems.get(position).get_user_imgae_path().contains("Videos")) {
                holder.image_vid.setVisibility(View.VISIBLE);
                holder.imgVid.setVisibility(View.GONE);

                // The last "/" segment is the file name: "a/Videos/x.mp4" gives "x.mp4", a path
                // with no slash is used whole, and a trailing slash is ignored because split drops
                // trailing empty strings.
                String[] parts = trendItems.get(position).get_user_imgae_path().split("/");
                String fileName = parts[parts.length - 1];
                // The URL is the SERVER_PATH_IMAGE string resource, then
                // "/jungleapi/download.php?filename=", then the file name, added without URL
                // encoding. The custom target sets the bitmap itself, so onLoadCleared has nothing
                // to release.
                Glide.with(mContext).asBitmap().load(mContext.getResources().getString(R.string.SERVER_PATH_IMAGE) + "/jungleapi/download.php?filename=" + fileName).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        holder.mProgress.setVisibility(View.GONE);
                        holder.mImage.setImageBitmap(resource);
                        holder.mImage.buildDrawingCache();
                    }
                });
            } else {
                holder.image_vid.setVisibility(View.GONE);
                holder.imgVid.setVisibility(View.GONE);

                String[] parts = trendItems.get(position).get_user_imgae_path().split("/");
                String fileName = parts[parts.length - 1];
                // Images use the download_img.php endpoint and the same way of extracting the file
                // name.
                Glide.with(mContext).asBitmap().load(mContext.getResources().getString(R.string.SERVER_PATH_IMAGE) + "/jungleapi/download_img.php?filename=" + fileName).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The spinner is hidden only when a bitmap arrives; after a failed load it
                        // keeps spinning.
                        holder.mProgress.setVisibility(View.GONE);
                        holder.mImage.setImageBitmap(resource);
                    }
                });
            }

            if (position == 1 || position == 2 || position == 6 || position == 8 || position == 12 || position == 16 ||
                    position == 18 || position == 21 || position == 23 || position == 26 || position == 28 || position == 31) {
                holder.imgVid.setVisibility(View.GONE);
            } else {
                holder.imgVid.setVisibility(View.GONE);
            }

            // Because holders are not recycled, a bitmap that arrives late through these custom
            // targets can only land in the row it was requested for.
            holder.setIsRecyclable(false);
        }
    }

    /**
     * The listener set here is the one the scroll listener calls when it is near the end of the
     * list.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemCount() {
        return trendItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is an ad slot, and an index outside the list throws
        // IndexOutOfBoundsException.
        if (trendItems.get(position) == null) {
            return AD_TYPE;
        }
        return CONTENT_TYPE;
    }

    /**
     * Logs a Firebase "cat" event whose "cat" parameter is the label. It depends on
     * mFirebaseAnalytics having been set in onCreateViewHolder.
     */
    private void TrackEvent(String catName, String label) {
        Bundle bundle = new Bundle();
        bundle.putString("cat", label);

        mFirebaseAnalytics.logEvent("cat", bundle);
        new HashMap<String, String>().put("cat", label);
    }

    /**
     * Besides the shared title, image, spinner and container views, it holds the two video overlay
     * image views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image_vid;
        public TextView mTileImage;
        public ImageView mImage;
        public ProgressBar mProgress;
        public RelativeLayout rl_category;
        private ImageView imgVid;

        public ViewHolder(View view) {
            super(view);

            image_vid = view.findViewById(R.id.image_vid);

            imgVid = view.findViewById(R.id.imagevideo);

            mTileImage = view.findViewById(R.id.title_imgeOne);
            mImage = view.findViewById(R.id.imageOne);
            mProgress = view.findViewById(R.id.pbrOne);
            rl_category = view.findViewById(R.id.rlOne);
        }
    }
}
