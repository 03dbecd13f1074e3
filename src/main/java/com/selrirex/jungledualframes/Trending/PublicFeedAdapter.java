/*
 * Lists feed entries in a staggered grid, where a null entry in the list is an ad row and every
 * other entry is drawn as a picture tile labelled "Approved" or "In review". Binding picks one of
 * three server download endpoints from the entry's image path and hands the URL to Glide. A scroll
 * listener registered in the constructor asks the OnLoadMoreListener for more entries near the end
 * of the list. That request is gated by the static isLoading flag, which the listener and
 * setLoaded both write.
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

public class PublicFeedAdapter extends RecyclerView.Adapter {

    int AD_TYPE = 1;
    int CONTENT_TYPE = 2;
    String TAG = "PublicFeedAdapter";
    public OnLoadMoreListener onLoadMoreListener;
    /**
     * Static, so one flag is shared by every instance; the scroll listener calls onLoadMore only
     * while it is false and sets it to true right after.
     */
    static boolean isLoading = true;
    private int visibleThreshold = 5;
    /**
     * Last fully visible position in the first span; it starts at 10 so the near-end check has a
     * value before any scroll reports one.
     */
    private int lastVisibleItem = 10;
    private int totalItemCount;
    int[] lastVisibleItemlist;
    /**
     * Buffer sized to the span count and refilled by the layout manager on each scroll event.
     */
    int[] lastPositions;
    private Context mContext;
    private UnifiedNativeAd nativeAd;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ArrayList<FeedItems> trendItems;
    private static final String AD_MANAGER_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /**
     * Sets the shared flag to true, the same value the scroll listener writes after requesting
     * more.
     */
    public static void setLoaded() {
        isLoading = true;
    }

    public PublicFeedAdapter(Context context, ArrayList<FeedItems> trendItems,
                             RecyclerView recyclerView) {

        // The RecyclerView must already have a StaggeredGridLayoutManager attached, or this cast
        // throws ClassCastException.
        final StaggeredGridLayoutManager linearLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        this.trendItems = trendItems;
        this.mContext = context;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Allocated once, on the first scroll, because its size comes from the layout
                // manager's span count.
                if (lastPositions == null)
                    lastPositions = new int[linearLayoutManager.getSpanCount()];
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItemlist = linearLayoutManager.findLastCompletelyVisibleItemPositions(lastPositions);
                // A value of -1 means no item is fully visible in the first span, so the previous
                // lastVisibleItem is kept.
                if (lastPositions.length > 0) {
                    if (lastPositions[0] != -1) {
                        lastVisibleItem = lastPositions[0];
                    }
                }

                // Request more items once the last visible item is close to the end of the list
                if (!isLoading && totalItemCount <= (lastVisibleItem + 6)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is attached, so no further request fires until the
                    // flag is false again; e.g. 20 items with the last visible at 14 gives 20 <=
                    // 14 + 6 and triggers once.
                    isLoading = true;
                }
            }
        });


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Fetched here, so NativeAdsEvent works only after at least one holder has been created.
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        View trendViewLayout;
        // Both layouts use the same ViewHolder, whose lookups may find nothing in the ad layout,
        // but ad rows are never bound below.
        if (viewType == AD_TYPE) {
            trendViewLayout = LayoutInflater.from(mContext)
                    .inflate(R.layout.adview_items, parent, false);
        } else {
            trendViewLayout = LayoutInflater.from(mContext)
                    .inflate(R.layout.image_grid_frame, parent, false);
        }
        return new ViewHolder(trendViewLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {

        final ViewHolder holder = (ViewHolder) holder1;
        // Ad rows (null entries) keep their inflated layout; only content rows are bound.
        if (getItemViewType(position) != AD_TYPE) {
            holder.mProgress.setVisibility(View.VISIBLE);
            // Three cases by image path: one containing "jungleimages" loads a still image, one
            // containing "Videos" loads a video thumbnail, and anything else, null included, uses
            // the entry's video path on the camera endpoint.
            if (trendItems.get(position).get_user_imgae_path() != null &&
                    trendItems.get(position).get_user_imgae_path().contains("jungleimages")) {
                // get_status must be non-null for content rows; only "1" shows Approved.
                if (trendItems.get(position).get_status().equals("1")) {
                    holder.mTileImage.setText("Approved");
                } else {
                    holder.mTileImage.setText("In review");
                }
                holder.image_vid.setVisibility(View.GONE);
                // Only the last path segment is sent to the server, e.g. "x/jungleimages/a.jpg"
                // becomes "a.jpg".
                String[] seperated = trendItems.get(position).get_user_imgae_path().split("/");
                String fileName = seperated[seperated.length - 1];

                // Loaded as a Bitmap into a SimpleTarget so the spinner is hidden when the image
                // arrives; if loading fails the spinner stays visible.
                Glide.with(mContext).asBitmap().load(mContext.getResources().getString(R.string.SERVER_PATH_IMAGE) + "/jungleapi/download_img.php?filename=" + fileName).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        holder.mProgress.setVisibility(View.GONE);
                        holder.mImage.setImageBitmap(resource);
                    }
                });
            } else {
                if (trendItems.get(position).get_user_imgae_path() != null &&
                        trendItems.get(position).get_user_imgae_path().contains("Videos")) {
                    {
                        if (trendItems.get(position).get_status().equals("1")) {
                            holder.mTileImage.setText("Approved");
                        } else {
                            holder.mTileImage.setText("In review");
                        }
                        // The spinner is hidden at once here because Glide writes straight into
                        // mImage.
                        holder.image_vid.setVisibility(View.VISIBLE);
                        holder.imgVid.setVisibility(View.GONE);
                        holder.mProgress.setVisibility(View.GONE);
                        String[] seperated = trendItems.get(position).get_user_imgae_path().split("/");
                        String fileName = seperated[seperated.length - 1];
                        Glide.with(mContext)
                                .load(mContext.getResources().getString(R.string.SERVER_PATH_IMAGE) + "/jungleapi/download.php?filename=" + fileName)
                                .into(holder.mImage);

                    }
                } else {
                    if (trendItems.get(position).get_status().equals("1")) {
                        holder.mTileImage.setText("Approved");
                    } else {
                        holder.mTileImage.setText("In review");
                    }
                    holder.image_vid.setVisibility(View.GONE);
                    holder.imgVid.setVisibility(View.VISIBLE);
                    holder.mProgress.setVisibility(View.GONE);
                    // The video path is used whole as the file name, without splitting.
                    String fileName = trendItems.get(position).get_video_path();
                    Glide.with(mContext)
                            .load(mContext.getResources().getString(R.string.SERVER_PATH_IMAGE) + "/jungleapi/download_camera.php?filename=" + fileName)
                            .into(holder.mImage);

                }
            }
            if (position == 1 || position == 2 || position == 6 || position == 8 ||
                    position == 12 || position == 16 || position == 18 || position == 21
                    || position == 23 || position == 26 || position == 28 || position == 31) {
                holder.imgVid.setVisibility(View.GONE);
            } else {
                holder.imgVid.setVisibility(View.GONE);
            }
            // The click handler is empty, so tapping a tile has no effect.
            holder.rl_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Stops RecyclerView from reusing this holder, so the SimpleTarget callback writes
            // into a view that no other position will be bound to.
            holder.setIsRecyclable(false);
        }
    }

    /**
     * Fields whose ids are absent from the inflated layout stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTileImage;
        public ImageView mImage;
        public ProgressBar mProgress;
        public RelativeLayout rl_category, rel_title;
        private ImageView imgVid;
        public ImageView image_vid;

        public ViewHolder(View view) {
            super(view);
            image_vid = view.findViewById(R.id.image_vid);
            imgVid = view.findViewById(R.id.imagevideo);
            mTileImage = view.findViewById(R.id.title_imgeOne);
            mImage = view.findViewById(R.id.imageOne);
            mProgress = view.findViewById(R.id.pbrOne);
            rl_category = view.findViewById(R.id.rlOne);
            rel_title = view.findViewById(R.id.rel_title);
        }
    }

    /**
     * Must be set for load-more requests to reach the caller.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemCount() {
        // Ad slots count as items, since they are null entries in the same list.
        return trendItems.size();

    }

    @Override
    public int getItemViewType(int position) {

        // A null entry marks an ad slot.
        if (trendItems.get(position) == null) {
            return AD_TYPE;
        } else {
            return CONTENT_TYPE;
        }
    }



    /**
     * Logs a "NativeADS" analytics event with State_TName under the "listener" key; eventName is
     * not sent. It relies on mFirebaseAnalytics having been set in onCreateViewHolder.
     */
    private void NativeAdsEvent(String eventName, String State_TName) {
        Bundle params = new Bundle();
        params.putString("listener", State_TName);
        mFirebaseAnalytics.logEvent("NativeADS", params);

        Map<String, Object> transform = new HashMap();
        transform.put("cat", State_TName);
    }
}
