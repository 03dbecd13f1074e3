package com.selrirex.jungledualframes.Trending;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selrirex.jungledualframes.Interface.OnLoadMoreListener;
import com.selrirex.jungledualframes.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

/**
 * Grid adapter for UserFeedActivity, the feed of pictures made with one frame. It has the same
 * rows and paging as FeedPrismaAdapter (UserPrismaFeedActivity's adapter): the scroll listener
 * asks for more items near the end, and null list entries mark ad slots.
 *
 * There is no click wiring here: UserFeedActivity's RecyclerViewTouchListener opens
 * PreviewImageActivity for the tapped position.
 */
public class UserFeedAdapter extends RecyclerView.Adapter {
    private ArrayList<FeedItems> trendItems;
    private Context mContext;
    public OnLoadMoreListener onLoadMoreListener;
    int AD_TYPE = 1;
    int CONTENT_TYPE = 2;
    int[] lastPositions;
    int[] lastVisibleItemlist;
    private int lastVisibleItem = 10, totalItemCount;
    /**
     * Static, so one flag is shared by every instance of this adapter. Once set, no further
     * load-more calls happen until setLoaded() runs.
     */
    static boolean isLoading;

    /**
     * Clears the shared flag for all instances. Call it after each page arrives, or paging stops.
     */
    public static void setLoaded() {
        isLoading = false;
    }

    public UserFeedAdapter(final Context mContext, ArrayList<FeedItems> data, RecyclerView recyclerView) {
        // The RecyclerView must already have a StaggeredGridLayoutManager set before this
        // constructor runs.
        final StaggeredGridLayoutManager linearLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        trendItems = data;
        this.mContext = mContext;
        // Requests more items once the scroll comes within a few items of the end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Allocated once with one slot per span, because the layout manager needs at least
                // that many slots.
                if (lastPositions == null)
                    lastPositions = new int[linearLayoutManager.getSpanCount()];

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItemlist = linearLayoutManager.findLastCompletelyVisibleItemPositions(lastPositions);
                // Only the first span is consulted. A -1 means no item in that span is fully
                // visible, so the previous value (10 at first) is kept.
                if (lastPositions.length > 0)
                    if (lastPositions[0] != -1)
                        lastVisibleItem = lastPositions[0];

                // Fires when the list is within six items of the end.
                if (!isLoading && (totalItemCount <= (lastVisibleItem + 6))) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is attached, so paging stays blocked until
                    // setLoaded().
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == AD_TYPE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adview_items, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.image_grid_frame_prisma, parent, false);
        }
        // Ad rows and content rows share one holder class. Binding skips ad rows, so their views
        // are never touched.
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final UserFeedAdapter.ViewHolder holder = (UserFeedAdapter.ViewHolder) viewHolder;
        if (getItemViewType(position) != AD_TYPE) {

            holder.mTileImage.setText("Clicks: " + trendItems.get(position).get_images_count());
            holder.mProgress.setVisibility(View.VISIBLE);
            // Only the last path segment is sent as the filename, e.g. "a/Videos/x.mp4" gives
            // "x.mp4". Paths containing "Videos" are shown as video thumbnails.
            String[] url_new = trendItems.get(position).get_user_imgae_path().split("/");
            String fileName = url_new[url_new.length - 1];
            if (trendItems.get(position).get_user_imgae_path().contains("Videos")) {
                holder.image_vid.setVisibility(View.VISIBLE);
                holder.mProgress.setVisibility(View.GONE);
                Glide.with(mContext).load(mContext.getResources().getString(R.string.SERVER_PATH_IMAGE) + "/jungleapi/download.php?filename" + "=" + fileName).into(holder.mImage);
            } else {
                holder.image_vid.setVisibility(View.GONE);
                // The spinner is hidden only when the bitmap arrives. If the load fails, it stays
                // visible.
                Glide.with(mContext).asBitmap().load(mContext.getResources().getString(R.string.SERVER_PATH_IMAGE) + "/jungleapi/download_img.php?filename" + "=" + fileName).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        holder.mProgress.setVisibility(View.GONE);
                        holder.mImage.setImageBitmap(resource);
                    }
                });
            }
            // Fixed positions that show the video badge
            if (position == 1 || position == 2 || position == 6 || position == 8 || position == 12 || position == 16
                    || position == 18 || position == 21 || position == 23 || position == 26 || position == 28 || position == 31) {
                holder.imgVid.setVisibility(View.VISIBLE);
            } else {
                holder.imgVid.setVisibility(View.GONE);
            }

            // Keeps this holder out of the recycle pool, so a late bitmap from the target above
            // can only land in the row it was requested for.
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
        // A null entry in the list stands for an ad slot. getItemCount counts these too.
        return (trendItems.get(position) == null) ? AD_TYPE : CONTENT_TYPE;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTileImage;
        public ImageView mImage;
        public ProgressBar mProgress;
        public ImageView image_vid;
        private ImageView imgVid;

        public ViewHolder(View itemView) {
            super(itemView);
            image_vid = itemView.findViewById(R.id.image_vid);
            imgVid = itemView.findViewById(R.id.imagevideo);
            mTileImage = itemView.findViewById(R.id.title_imgeOne);
            mImage = itemView.findViewById(R.id.imageOne);
            mProgress = itemView.findViewById(R.id.pbrOne);
        }
    }
}
