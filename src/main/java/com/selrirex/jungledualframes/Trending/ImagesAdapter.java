/*
 * Shows a grid of media file paths, one row per list entry, and uses the image_grid layout for
 * every entry. A path containing "Vid" is treated as a video: a small thumbnail is made from the
 * file and the video marker is shown, while every other path is handed to Glide. A null entry
 * reports AD_TYPE but is bound through the same code as any other row. A tap only logs an
 * analytics event with the 1-based position, and the Firebase instance that event needs is fetched
 * when holders are created.
 */
package com.selrirex.jungledualframes.Trending;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selrirex.jungledualframes.R;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Paths rendered by the grid; an entry may be null, which getItemViewType reports as AD_TYPE.
     */
    private ArrayList<String> catItems;
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder inflates the same layout
     * whatever code it receives.
     */
    int AD_TYPE = 1;
    int CONTENT_TYPE = 2;
    int INMOBI_TYPE = 3;
    /**
     * Assigned in onCreateViewHolder rather than the constructor, so TrackEvent relies on a holder
     * having been created, as it has for any row that can be clicked.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    public ImagesAdapter(Context context, ArrayList<String> trendItems) {

        this.catItems = trendItems;
        this.mContext = context;
    }

    /**
     * Caches the row's child views by id so binding does not look them up again: the main image,
     * the video marker, the progress bar and the clickable container.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImage;
        public ImageView vid_img;
        public ProgressBar mProgress;
        public RelativeLayout rl_category;


        public ViewHolder(View view) {
            super(view);
            mImage = view.findViewById(R.id.imageOne);
            vid_img = view.findViewById(R.id.vid_img);
            mProgress = view.findViewById(R.id.pbrOne);
            rl_category = view.findViewById(R.id.rlOne);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        View view = null;


        view = LayoutInflater.from(mContext)
                .inflate(R.layout.image_grid, parent, false);

        return new ImagesAdapter.ViewHolder(view);
    }

    // Videos get a generated thumbnail and a video marker; images are loaded with Glide.
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        final ViewHolder img = (ViewHolder) holder;

        // The progress bar is hidden up front because neither branch below reports load progress.
        img.mProgress.setVisibility(View.GONE);
        // A null path fails this test and falls to the Glide branch. Example: "Vid_01.mp4"
        // contains "Vid" and gets a generated thumbnail; "IMG_01.jpg" does not.
        if (catItems.get(position) != null && catItems.get(position).contains("Vid")) {
            img.vid_img.setVisibility(View.VISIBLE);
            // MICRO_KIND asks for the smallest thumbnail size; the call can return null when no
            // frame can be read, which leaves the image view empty.
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(catItems.get(position), MediaStore.Video.Thumbnails.MICRO_KIND);
            img.mImage.setImageBitmap(thumb);
            Log.d("vidPath","file://"+catItems.get(position));
        } else {
            // The marker is hidden explicitly because a recycled holder may still show it from an
            // earlier video row.
            img.vid_img.setVisibility(View.GONE);
            Glide.with(mContext).load(catItems.get(position)).into(img.mImage);
        }


        // A new listener is set on every bind and replaces the one from the holder's previous
        // position.
        img.rl_category.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The position captured at bind time is made 1-based, so the first row logs "1".
                TrackEvent("Save Gallery", String.valueOf(position + 1));


            }
        });

    }

    // Return the size of your itemsData (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return catItems.size();
    }


    /**
     * Logs a "cat_sub" event whose bundle has the keys "cat" and "frame_no"; the other adapters in
     * this package log the same event name but put the category under "cat_sub".
     */
    private void TrackEvent(String str_Category_Name, String str_Category_id) {
        Bundle bundle = new Bundle();
        bundle.putString("cat", str_Category_Name);
        bundle.putString("frame_no", str_Category_id);
        mFirebaseAnalytics.logEvent("cat_sub", bundle);

    }

    private void FlurryEvent(String str_Category_Name, String str_Category_id) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("cat", str_Category_Name);
        articleParams.put("frame_no", str_Category_id);
    }

    /**
     * Only null entries map to AD_TYPE; every non-null path is CONTENT_TYPE.
     */
    @Override
    public int getItemViewType(int position) {
        Log.d("pospositionition", "" + position);

        if (catItems.get(position) == null) {

            return AD_TYPE;
        } else {
            return CONTENT_TYPE;
        }

    }
}
