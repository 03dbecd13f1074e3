/*
 * Lists a fixed menu of extra features whose tiles use local drawable resources. A tile's
 * position, not its data, picks the screen it opens. Positions 0 to 4 open the wallpaper, greeting
 * cards, pencil sketch, multiple photo blender and photo editor activities; later positions open
 * nothing. Every tap then stores the item's name in Shared.str_cat_name and logs a "cat" analytics
 * event. getItemViewType marks null list entries as AD_TYPE, and those rows are left unbound.
 */
package com.selrirex.jungledualframes.Category;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrirex.jungledualframes.GreetingCardsActivity;
import com.selrirex.jungledualframes.MultiplePhotoBlenders;
import com.selrirex.jungledualframes.PencilSketch;
import com.selrirex.jungledualframes.PhotoEditorActivity;
import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.Utility.Shared;
import com.selrirex.jungledualframes.WallpaperActivity;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CategoryMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<CategoryResourceItems> catItems;
    private Context mContext;
    private FirebaseAnalytics mFirebaseAnalytics;
    private UnifiedNativeAd nativeAd;

    /**
     * View-type codes returned by getItemViewType: a null entry in catItems gives AD_TYPE, and any
     * other entry gives CONTENT_TYPE.
     */
    int AD_TYPE = 1;
    int CONTENT_TYPE = 2;

    public CategoryMoreAdapter(Context context, ArrayList<CategoryResourceItems> arrayList) {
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
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {

        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        View view;

        // Both view types get this same row layout and holder, so the cast in onBindViewHolder
        // always matches.
        view = LayoutInflater.from(mContext).inflate(R.layout.image_grid_with_title_row, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        final ViewHolder viewHolder = (ViewHolder) holder;

        // AD_TYPE rows get no text, image or listener; testing first also keeps the getters below
        // from being called on a null entry.
        if (getItemViewType(position) != AD_TYPE) {

            viewHolder.mTileImage.setText(catItems.get(position).getStr_CatName());

            // The image is a resource ID set at once, with nothing to wait for, so the spinner is
            // hidden straight away.
            viewHolder.mProgress.setVisibility(View.GONE);
            viewHolder.mImage.setImageResource(catItems.get(position).getStr_CatImagePath());

            viewHolder.rl_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // For example, a tap on position 3 opens MultiplePhotoBlenders. The list's
                    // order must follow this chain for each tile to reach its screen.
                    if (position == 0) {
                        Intent gotoWall = new Intent(mContext, WallpaperActivity.class);
                        mContext.startActivity(gotoWall);
                    }else if (position == 1){
                        Intent gotoWall = new Intent(mContext, GreetingCardsActivity.class);
                        mContext.startActivity(gotoWall);
                    }else if (position == 2){
                        Intent gotoWall = new Intent(mContext, PencilSketch.class);
                        mContext.startActivity(gotoWall);
                    }else if (position == 3){
                        Intent gotoWall = new Intent(mContext, MultiplePhotoBlenders.class);
                        mContext.startActivity(gotoWall);
                    }else if (position == 4){
                        Intent gotoWall = new Intent(mContext, PhotoEditorActivity.class);
                        mContext.startActivity(gotoWall);
                    }

                    // Runs after whichever activity was started, and also for positions above 4.
                    // Those open no screen but still record the name and log the event.
                    Shared.str_cat_name = catItems.get(position).getStr_CatName();
                    TrackEvent(Shared.str_cat_name, "" + position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return catItems.size();
    }

    /**
     * Logs the event "cat" with one parameter, also named "cat", that holds the category name.
     */
    private void TrackEvent(String cat_name, String id) {

        Bundle params = new Bundle();
        params.putString("cat", cat_name);
        mFirebaseAnalytics.logEvent("cat", params);
    }

    private void FlurryEvent(String cat_name, String id) {

        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("cat", cat_name);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a list [item, null, item] gives CONTENT_TYPE, AD_TYPE, CONTENT_TYPE for
        // positions 0, 1 and 2.
        return catItems.get(position) == null ? AD_TYPE : CONTENT_TYPE;
    }

}
