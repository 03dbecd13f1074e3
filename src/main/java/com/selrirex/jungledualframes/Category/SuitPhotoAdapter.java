/*
 * Lists local category tiles with a title and a drawable image, with no badge and no action on
 * tap. Null entries count as AD_TYPE and get the adview_items layout with no binding. Every other
 * entry gets image_grid_with_title_row, filled with its name and resource image, and a hidden
 * spinner.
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

public class SuitPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<CategoryResourceItems> catItems;
    private Context mContext;
    private UnifiedNativeAd nativeAd;

    private static final String PRODUCT_ID_bundle_Request_all = "category_new";

    /**
     * Codes from getItemViewType: null entries are AD_TYPE, and all others CONTENT_TYPE.
     */
    int AD_TYPE = 1;
    int CONTENT_TYPE = 2;

    public SuitPhotoAdapter(Context context, ArrayList<CategoryResourceItems> arrayList) {

        this.catItems = arrayList;
        this.mContext = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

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
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;

        // viewType comes from getItemViewType, so only null entries get the adview_items layout.
        if (viewType == AD_TYPE) {

            view = LayoutInflater.from(mContext).inflate(R.layout.adview_items, parent, false);

        } else {

            view = LayoutInflater.from(mContext).inflate(R.layout.image_grid_with_title_row, parent, false);

            ViewHolder holder = new ViewHolder(view);
        }

        // Both layouts are wrapped in the same ViewHolder type, which onBindViewHolder casts to.
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        ViewHolder viewHolder = (ViewHolder) holder;

        // AD_TYPE rows are skipped, so no getter runs on a null entry.
        if (getItemViewType(position) != AD_TYPE) {

            viewHolder.mTileImage.setText(catItems.get(position).getStr_CatName());

            // The image is a resource ID set in the same pass, so the spinner is hidden at once.
            viewHolder.mProgress.setVisibility(View.GONE);

            if (position >= 1) {
                viewHolder.mImage.setImageResource(catItems.get(position).getStr_CatImagePath());
            } else {
                viewHolder.mImage.setImageResource(catItems.get(position).getStr_CatImagePath());
            }


            viewHolder.rl_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }

            });
        }

    }

    @Override
    public int getItemCount() {
        return catItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: [item, item, null] gives CONTENT_TYPE, CONTENT_TYPE, AD_TYPE.
        return catItems.get(position) == null ? AD_TYPE : CONTENT_TYPE;
    }

}
