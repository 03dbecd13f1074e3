/*
 * Binds an array of drawable ids to grid cells. Each image is loaded with Picasso, and a tapped
 * cell opens CropScreenPrisma with that drawable's resource entry name. getItemViewType marks
 * entries equal to 0 as ad cells and all others as image cells. onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills only image cells. While Shared.LockedShow is set, a
 * fixed set of positions shows the imageVid badge.
 */
package com.selrirex.jungledualframes.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.Utility.CropScreenPrisma;
import com.selrirex.jungledualframes.Utility.Shared;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.squareup.picasso.Picasso;

public class PrismaResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String AD_MANAGER_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    private Context mContext;
    private int[] imgItems;
    private UnifiedNativeAd nativeAd;
    /**
     * View type codes. getItemViewType returns AD_TYPE for an entry of 0 and CONTENT_TYPE for
     * anything else.
     */
    int AD_TYPE = 1;
    int CONTENT_TYPE = 2;


    /**
     * The activity argument is not stored. Only the context and the array are kept, and the array
     * is used as given.
     */
    public PrismaResourceAdapter(Context context, int[] imgItems, Activity activity) {

        this.imgItems = imgItems;
        this.mContext = context;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;

        // Ad cells get adview_items and any other type gets the image row layout. Both are wrapped
        // in the same ViewHolder class.
        if (viewType == AD_TYPE) {

            view = LayoutInflater.from(mContext).inflate(R.layout.adview_items, parent, false);

            return new ViewHolder(view);

        } else {

            view = LayoutInflater.from(mContext).inflate(R.layout.image_frame_sqaure_grid_row_prisma, parent, false);
            final ViewHolder holder = new ViewHolder(view);

        }

        return new ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder holder1 = ((ViewHolder) holder);
        // Ad cells are left unbound here.
        if (getItemViewType(position) != AD_TYPE) {
            holder1.mProgress.setVisibility(View.GONE);
            // Picasso loads the drawable by its resource id, so position 0 shows the first id in
            // the array.
            Picasso.get().load(imgItems[position]).into(holder1.mImage);

            // While LockedShow is false, imageVid keeps whatever visibility the row layout gave
            // it. While it is true, the listed positions show the badge and every other position
            // hides it.
            if (Shared.LockedShow){
                if(position==1 || position==5 || position==10 || position==14 || position==17 || position==21 || position==25 || position==29 || position==33 || position==37 || position==42 || position==45|| position==49|| position==53|| position==57|| position==61) {
                    holder1.imageVid.setVisibility(View.VISIBLE);
                } else {
                    holder1.imageVid.setVisibility(View.GONE);
                }
            }

            holder1.mRlFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // CropScreenPrisma receives the entry name of the tapped drawable under
                        // img_name, not its numeric id. For R.drawable.o01_style2_opr1 that name
                        // is o01_style2_opr1.
                        String resource_name = mContext.getResources().getResourceEntryName(imgItems[position]);

                        Intent intent = new Intent(mContext, CropScreenPrisma.class);
                        intent.putExtra("img_name", resource_name);
                        mContext.startActivity(intent);
                        Shared.creations_prisma = "no";

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Image holders are marked non-recyclable, so each cell gets a fresh holder instead of
            // one carrying another position's badge visibility.
            holder1.setIsRecyclable(false);

        }

    }

    @Override
    public int getItemCount() {
        return imgItems.length;
    }

    @Override
    public int getItemViewType(int position) {

        // An entry of 0 marks an ad slot.
        if (imgItems[position] == 0) {
            return AD_TYPE;

        } else {
            return CONTENT_TYPE;
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImage,imageVid;
        public RelativeLayout mRlFrame;
        public ProgressBar mProgress;

        public ViewHolder(View itemView) {
            super(itemView);
            imageVid = itemView.findViewById(R.id.imageVid);
            mImage = itemView.findViewById(R.id.imageOne);
            mProgress = itemView.findViewById(R.id.pbrOne);
            mRlFrame = itemView.findViewById(R.id.rlFrame);
        }
    }
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        try {
            // Runs when any holder detaches, ad cell or not, and destroys the native ad whenever
            // one is held. Any exception is printed and not rethrown.
            if (nativeAd != null) {
                nativeAd.destroy();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
