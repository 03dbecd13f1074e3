/*
 * Shows frame thumbnails in a RecyclerView grid and, on a tap, opens the editing screen that
 * matches the frame's category type. FrameImageItems supplies each cell's preview link, full image
 * link and type code. The tap handler hands its data to the next screen by writing static fields
 * on Shared, such as the chosen frame link and frame number, before starting that activity. Each
 * tap is then logged to Firebase Analytics together with Shared's current category name.
 */
package com.selrirex.jungledualframes.FrameImages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selrirex.jungledualframes.AnimalFacesActivity;
import com.selrirex.jungledualframes.DoubleExpsureActivity;
import com.selrirex.jungledualframes.DualFrameActivity;
import com.selrirex.jungledualframes.JungleArtActivity;
import com.selrirex.jungledualframes.MasterPieceActivity;
import com.selrirex.jungledualframes.OverlayActivity;
import com.selrirex.jungledualframes.PhotoinPhotoActivity;
import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.SingleFrameActivity;
import com.selrirex.jungledualframes.SingleFrameLandActivity;
import com.selrirex.jungledualframes.StickerActivity;
import com.selrirex.jungledualframes.Utility.Shared;
import com.selrirex.jungledualframes.WonderlandActivity;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Binds one FrameImageItems per cell; it holds the caller's list itself, so later changes to that
 * list show up once the adapter is notified.
 */
public class FrameImageAdapter extends RecyclerView.Adapter<FrameImageAdapter.ViewHolder> {

    private ArrayList<FrameImageItems> imgItems;
    private Context mContext;
    private FirebaseAnalytics mFirebaseAnalytics;

    public FrameImageAdapter(Context context, ArrayList<FrameImageItems> data) {
        this.imgItems = data;
        this.mContext = context;
    }

    @Override
    public FrameImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The analytics instance is fetched here rather than in the constructor, so it is set
        // before any holder can be bound or clicked and TrackEvent can use it.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        View view = null;
        // Shared.str_catDisplayID picks the cell layout, compared without regard to case: "1"
        // inflates the square grid row and "2" the regular grid row.
        if (Shared.str_catDisplayID.equalsIgnoreCase("1")) {
            view = LayoutInflater.from(mContext).inflate(R.layout.image_frame_sqaure_grid_row, parent, false);
        } else if (Shared.str_catDisplayID.equalsIgnoreCase("2")) {
            view = LayoutInflater.from(mContext).inflate(R.layout.image_frame_grid_row, parent, false);
        }
        return new FrameImageAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( final FrameImageAdapter.ViewHolder holder, final int position) {

        // The spinner is shown first and hidden right after Glide is asked to load the preview,
        // not when the image arrives; with a null preview link it stays visible.
        holder.mProgress.setVisibility(View.VISIBLE);
        if (imgItems.get(position).getStr_frame_sampleLink() != null) {
            Glide.with(mContext).load(imgItems.get(position).getStr_frame_sampleLink()).into(holder.mImage);
            holder.mProgress.setVisibility(View.GONE);
        }
        // The listener captures the position at bind time, so a tap uses the item that sat at that
        // index when the cell was bound.
        holder.mRlFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each type branch stores the full image link in Shared.str_cat_frame_link before
                // starting its activity, so the opened screen can read which frame was picked.
                Shared.int_screen_num = 2;
                if (imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("S")) {
                    Shared.str_cat_frame_link = imgItems.get(position).getStr_frame_imgLink();
                    Intent intent = new Intent(mContext, SingleFrameActivity.class);
                    mContext.startActivity(intent);
                } else if (imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("E")) {
                    // Builds a label from the stored type text plus a 1-based index: the item at
                    // position 0 with type "E" gives "E1", and one stored as "e" gives "e1".
                    Shared.str_exposure_frame = imgItems.get(position).getStr_frame_cat_type() + (position + 1);

                    Shared.str_cat_frame_link = imgItems.get(position).getStr_frame_imgLink();
                    Intent intent = new Intent(mContext, DoubleExpsureActivity.class);
                    mContext.startActivity(intent);
                } else if (imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("D")) {
                    Shared.str_cat_frame_link = imgItems.get(position).getStr_frame_imgLink();
                    Intent intent = new Intent(mContext, DualFrameActivity.class);
                    mContext.startActivity(intent);
                } else if (imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("SL")) {
                    Shared.str_cat_frame_link = imgItems.get(position).getStr_frame_imgLink();
                    Intent intent = new Intent(mContext, SingleFrameLandActivity.class);
                    mContext.startActivity(intent);
                }
                else if (imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("P")) {
                    Shared.str_cat_frame_link = imgItems.get(position).getStr_frame_imgLink();
                    Intent intent = new Intent(mContext, PhotoinPhotoActivity.class);
                    mContext.startActivity(intent);
                } else if (imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("O")) {
                    Shared.str_cat_frame_link = imgItems.get(position).getStr_frame_imgLink();
                    Intent intent = new Intent(mContext, OverlayActivity.class);
                    mContext.startActivity(intent);
                } else if (imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("W")) {
                    Shared.str_cat_frame_link = imgItems.get(position).getStr_frame_imgLink();
                    Intent intent = new Intent(mContext, WonderlandActivity.class);
                    mContext.startActivity(intent);
                }
                else if (imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("Prisma")) {
                    Shared.str_cat_frame_link = imgItems.get(position).getStr_frame_imgLink();
                    Intent intent = new Intent(mContext, MasterPieceActivity.class);
                    mContext.startActivity(intent);
                }
                else if (imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("A") || imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("F")) {
                    Shared.str_cat_frame_link = imgItems.get(position).getStr_frame_imgLink();
                    Intent intent = new Intent(mContext, AnimalFacesActivity.class);
                    mContext.startActivity(intent);
                }
                else if (imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("SQ")) {
                    Shared.str_cat_frame_link = imgItems.get(position).getStr_frame_imgLink();
                    Intent intent = new Intent(mContext, StickerActivity.class);
                    mContext.startActivity(intent);
                }
                else if (imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("J")) {
                    Shared.str_cat_frame_link = imgItems.get(position).getStr_frame_imgLink();
                    Intent intent = new Intent(mContext, JungleArtActivity.class);
                    mContext.startActivity(intent);
                }

                // Runs for every type, including codes no branch matches; those start no activity
                // but are still recorded and tracked. The number is 0-based, so the fifth cell
                // gives "4".
                Shared.str_frame_number = position + "";
                TrackEvent(Shared.str_cat_name, "" + position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imgItems.size();
    }

    /**
     * Logs a "frame_gallery" event whose parameters are the category name and frame number as
     * strings.
     */
    private void TrackEvent(String category_name, String frame_no) {

        Bundle bundle_Track_event = new Bundle();
        bundle_Track_event.putString("category_name", category_name);
        bundle_Track_event.putString("frame_no", frame_no);
        mFirebaseAnalytics.logEvent("frame_gallery", bundle_Track_event);

        Map<String, String> params = new HashMap<>();
        params.put("category_name", category_name);
        params.put("frame_no", frame_no);

    }

    /**
     * Caches the cell's views; both grid row layouts must define imageOne, pbrOne and rlFrame for
     * these lookups to find them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        // init the item view's
        public ImageView mImage;
        public ProgressBar mProgress;
        public RelativeLayout mRlFrame;

        public ViewHolder(View itemView) {
            super(itemView);
            // get the reference of item view's

            mImage = itemView.findViewById(R.id.imageOne);
            mProgress = itemView.findViewById(R.id.pbrOne);
            mRlFrame = itemView.findViewById(R.id.rlFrame);

        }
    }
}
