/*
 * Shows a grid of categories. Each tile has a title and an image that Glide loads from the item's
 * image name, with a spinner shown until that image is ready. Tapping a tile copies the category's
 * name, frame count, file link, ID and display ID into static fields of Shared and empties
 * Shared.cat_frame_list. It then logs a "category" analytics event and opens SuitPhotoActivity.
 * The analytics instance is fetched in onCreateViewHolder, so it exists before any bound tile can
 * be clicked and reach TrackEvent.
 */
package com.selrirex.jungledualframes.Category;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.SuitPhotoActivity;
import com.selrirex.jungledualframes.Utility.Shared;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * The adapter holds the caller's list itself, so getItemCount and every bind read whatever the
     * list holds at that moment.
     */
    private ArrayList<CategoryItems> catItems;
    private Context mContext;
    /**
     * Assigned in onCreateViewHolder; TrackEvent relies on it, and clicks only come from holders
     * made there.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    public CategoryAdapter(Context context, ArrayList<CategoryItems> arrayList) {
        this.catItems = arrayList;
        this.mContext = context;
    }

    /**
     * Caches the four views of one image_grid_with_title_row so a bind does not search the row
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder  {

        public TextView mTileImage;
        public ImageView mImage;
        public ProgressBar mProgress;
        public RelativeLayout rl_category;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mTileImage = itemView.findViewById(R.id.title_imgeOne);
            mImage = itemView.findViewById(R.id.imageOne);
            mProgress = itemView.findViewById(R.id.pbrOne);
            rl_category = itemView.findViewById(R.id.rlOne);

        }


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Runs on every holder creation; FirebaseAnalytics.getInstance hands back the shared
        // instance, so repeat calls only reassign the same object.
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params resolve against it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.image_grid_with_title_row, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mTileImage.setText(catItems.get(position).getStr_CatName());

        // Shown again on every bind because a recycled holder may still have it hidden from an
        // earlier item.
        holder.mProgress.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(catItems.get(position).getStr_CatImageName())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.mProgress.setVisibility(View.GONE);
                        // Returning false lets Glide go on and set the drawable into mImage
                        // itself.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves the failure to Glide's own handling of the
                        // target.
                        return false;
                    }
                })
                .into(holder.mImage);


        holder.rl_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The Intent below carries no extras, so the chosen category's data is left in
                // these static Shared fields, all written before the activity starts.
                Shared.str_cat_name = catItems.get(position).getStr_CatName();
                Shared.str_cat_frame_count = catItems.get(position).getStr_CatFrameCount();
                Shared.str_cat_file_link = catItems.get(position).getStr_CatFileLink();
                Shared.str_catID = catItems.get(position).getStr_CatID();
                Shared.str_catDisplayID = catItems.get(position).getStr_CatDisplayID();

                // Emptied so frames listed for a previously opened category are not kept in the
                // shared list.
                Shared.cat_frame_list.clear();

                Log.d("CID", "CatName:" + "------------------" + Shared.str_cat_name);
                Log.d("CID", "CatID:" + "------------------" + Shared.str_catID);

                TrackEvent(Shared.str_cat_name, Shared.str_catID);

                Intent gotoPhoto = new Intent(mContext, SuitPhotoActivity.class);
                mContext.startActivity(gotoPhoto);
            }

        });

    }

    @Override
    public int getItemCount() {
        return catItems.size();
    }

    /**
     * Logs the event "category" with category_name and category_id parameters; it needs
     * mFirebaseAnalytics, which onCreateViewHolder sets.
     */
    private void TrackEvent(String cat_name, String id) {
        Bundle params = new Bundle();
        params.putString("category_name", cat_name);
        params.putString("category_id", id);
        mFirebaseAnalytics.logEvent("category", params);
    }
}
