/*
 * Shows a grid of images in a RecyclerView, one row per HMPopularItems entry. Every row uses the
 * same layout. On bind, the row's progress bar is shown and Glide loads the entry's effect link
 * into the image, then hides the bar once the image is ready. Rows have no click handling, and
 * every entry is treated as content.
 */
package com.selrirex.jungledualframes.HotPopular;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrirex.jungledualframes.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class HMPopularAdapter extends RecyclerView.Adapter<HMPopularAdapter.ViewHolder> {

    private ArrayList<HMPopularItems> imgItems;
    private Context mContext;

    public HMPopularAdapter(Context context, ArrayList<HMPopularItems> subImgModels) {
        this.imgItems = subImgModels;
        this.mContext = context;
    }

    @NonNull
    @Override
    public HMPopularAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // One layout serves every row, since getItemViewType is not overridden and all entries
            // are drawn the same way.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.image_grid_row, parent, false);
        return new HMPopularAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final HMPopularAdapter.ViewHolder holder, final int position) {
            // Made visible on each bind because a recycled holder may carry the hidden state from
            // its previous row.
            holder.mProgress.setVisibility(View.VISIBLE);
            // Each list entry must be non-null, since its getter is called directly with nothing
            // around it to catch an exception.
            Glide.with(mContext).load(imgItems.get(position).getStr_imgEffectLink())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On failure the bar stays shown; returning false leaves error
                            // handling to Glide.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false after hiding the bar lets Glide still set the
                            // drawable into mImage.
                            holder.mProgress.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(holder.mImage);
    }

    @Override
    public int getItemCount() {
        return imgItems.size();
    }

    /**
     * Caches the image and progress views found by id in image_grid_row, so binding does no
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImage;
        public ProgressBar mProgress;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.imageOne);
            mProgress = itemView.findViewById(R.id.pbrOne);
        }
    }
}
