/*
 * Shows a grid of category tiles built from local drawable resource IDs and titles, with no action
 * tied to a tap. Null list entries count as AD_TYPE and are skipped when binding. Every other row
 * gets its image and title, a hidden spinner, and a small badge whose visibility depends only on
 * the row's position.
 */
package com.selrirex.jungledualframes.Category;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrirex.jungledualframes.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

public class CategoryResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<CategoryResourceItems> catItems;
    private Context mContext;
    private UnifiedNativeAd nativeAd;


    /**
     * Codes from getItemViewType: null entries are AD_TYPE, and all others CONTENT_TYPE.
     */
    int AD_TYPE = 1;
    int CONTENT_TYPE = 2;

    public CategoryResourceAdapter(Context context, ArrayList<CategoryResourceItems> arrayList) {

        this.catItems = arrayList;
        this.mContext = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTileImage;
        public ImageView mImage;
        public ProgressBar mProgress;
        public RelativeLayout rl_category;
        public ImageView mImageAD;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mTileImage = itemView.findViewById(R.id.title_imgeOne);
            mImage = itemView.findViewById(R.id.imageOne);
            mImageAD = itemView.findViewById(R.id.imagevideo);
            mProgress = itemView.findViewById(R.id.pbrOne);
            rl_category = itemView.findViewById(R.id.rlOne);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;

        // Uses the parent's own context; every view type gets this row layout, so the cast in
        // onBindViewHolder holds.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_grid_with_title_row, parent, false);

        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        ViewHolder viewHolder = (ViewHolder) holder;

        // Only non-null entries are bound, which also keeps the getters below off null items.
        if (getItemViewType(position) != AD_TYPE) {

            viewHolder.mImage.setImageResource(catItems.get(position).getStr_CatImagePath());
            viewHolder.mTileImage.setText(catItems.get(position).getStr_CatName());

            // Resource images need no loading, so the spinner is hidden.
            viewHolder.mProgress.setVisibility(View.GONE);

            // The imagevideo badge shows only at positions 10, 13 and 15; position 12, for
            // example, hides it. The else branch matters because a recycled holder may still show
            // the badge from an earlier position.
            if (position == 10 || position == 13 || position == 15){
                viewHolder.mImageAD.setVisibility(View.VISIBLE);
            }else {
                viewHolder.mImageAD.setVisibility(View.GONE);
            }


            viewHolder.rl_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }

            });


        }

    }


    @Override
    public int getItemViewType(int position) {
        // Example: [item, null] gives CONTENT_TYPE at position 0 and AD_TYPE at position 1.
        return catItems.get(position) == null ? AD_TYPE : CONTENT_TYPE;
    }

    @Override
    public int getItemCount() {
        return catItems.size();
    }

}
