/*
 * Shows frame thumbnails in a RecyclerView with no tap handling. Null entries count as ad slots:
 * they get the adview_items layout and are left unbound. Every other entry gets the square
 * new-grid row, with its sample resource loaded through Glide and the progress bar hidden once the
 * image is ready.
 */
package com.selrirex.jungledualframes.FrameImages;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.Utility.Shared;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

public class NewFrameResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<FrameResourceItems> imgItems;

    private UnifiedNativeAd nativeAd;
    /**
     * View type codes: getItemViewType returns AD_TYPE for a null entry and CONTENT_TYPE for any
     * other.
     */
    int AD_TYPE = 1;
    int CONTENT_TYPE = 2;

   public NewFrameResourceAdapter(Context mContext, ArrayList<FrameResourceItems> imgItems) {
        this.imgItems = imgItems;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = null;
        // Unlike FrameResourceAdapter, the view type picks the layout here, so ad slots get their
        // own row.
        if (viewType == AD_TYPE) {
            v = LayoutInflater.from(mContext).inflate(R.layout.adview_items, viewGroup, false);
        } else {

            // Both display IDs inflate the same square new-grid layout.
            if (Shared.str_catDisplayID.equalsIgnoreCase("1")) {

                v = LayoutInflater.from(mContext).inflate(R.layout.image_frame_sqaure_new_grid_row, viewGroup, false);


            } else if (Shared.str_catDisplayID.equalsIgnoreCase("2")) {

                v = LayoutInflater.from(mContext).inflate(R.layout.image_frame_sqaure_new_grid_row, viewGroup, false);

            }

        }

        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        // The cast holds because onCreateViewHolder returns this ViewHolder for ad rows as well.
        final ViewHolder holder = (ViewHolder) holder1;
        if (getItemViewType(position) == AD_TYPE) {

        } else {
            // Shown on each content bind and hidden only in onResourceReady, so a failed load
            // leaves it visible.
            holder.mProgress.setVisibility(View.VISIBLE);
            // Called on every content bind, before the thumbnail load starts.
            Shared.freeMemory();

            Glide.with(mContext)
                    .load(imgItems.get(position).getStr_frame_sampleLink())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.mProgress.setVisibility(View.GONE);
                            // Returning false in both callbacks leaves Glide's default handling in
                            // place, so the drawable is still set into mImage.
                            return false;

                        }
                    })
                    .into(holder.mImage);

        }
    }

    @Override
    public int getItemCount() {
        // Counts ad slots as well as frames.
        return imgItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (imgItems.get(position) == null) {
            return AD_TYPE;
        }
        return CONTENT_TYPE;
    }


    /**
     * Used for both view types; findViewById returns null for ids the ad layout lacks, and ad rows
     * never touch these fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImage, imageVid;
        public ProgressBar mProgress;
        public RelativeLayout mRlFrame;


        public ViewHolder(View itemView) {
            super(itemView);

            mImage = itemView.findViewById(R.id.imageOne);
            imageVid =  itemView.findViewById(R.id.imageVid);
            mProgress = itemView.findViewById(R.id.pbrOne);
            mRlFrame = itemView.findViewById(R.id.rlFrame);


        }
    }


}
