/*
 * Binds a list of frame entries to a RecyclerView grid and turns a tap on a row into the launch of
 * a frame-editing activity. The row layout is chosen from the shared display id. Each row's
 * thumbnail is loaded with Glide while a progress bar shows, and null list entries are typed as ad
 * slots and left unbound. A tap writes the chosen frame link, screen number and frame number into
 * static fields of Shared, starts the activity that matches the entry's category type, and logs
 * the choice through TrackEvent. The analytics instance that TrackEvent uses is set only in
 * onCreateViewHolder, which always runs before a row exists that could be tapped.
 */
package com.selrirex.jungledualframes.FrameImages;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrirex.jungledualframes.DualFrameActivity;
import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.SingleFrameLandActivity;
import com.selrirex.jungledualframes.Utility.Shared;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhotoSFrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is stored, not copied; null entries stand for ad slots, as getItemViewType
     * shows.
     */
    private ArrayList<PhotoSuitItems> imgItems;
    private Context mContext;
    private UnifiedNativeAd nativeAd;
    /**
     * Assigned on every onCreateViewHolder call and read later by TrackEvent when a row is tapped.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * View-type codes returned by getItemViewType; only rows that are not AD_TYPE get an image and
     * a click handler in onBindViewHolder.
     */
    int AD_TYPE = 1;
    int CONTENT_TYPE = 2;

    public PhotoSFrameAdapter(Context context, ArrayList<PhotoSuitItems> subImgModels) {
        this.imgItems = subImgModels;
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        View itemView = null;
        ViewHolder viewHolder = null;
        try {
            // Display id "1" gives the square grid row and "2" the other grid row; the id is read
            // on each holder creation, so a change to Shared.str_catDisplayID affects only holders
            // created after it.
            if (Shared.str_catDisplayID.equalsIgnoreCase("1")){
                itemView = LayoutInflater.from(mContext).inflate(R.layout.image_frame_sqaure_grid_row, parent, false);
            }
            else if (Shared.str_catDisplayID.equalsIgnoreCase("2")){
                itemView = LayoutInflater.from(mContext).inflate(R.layout.image_frame_grid_row, parent, false);
            }
            viewHolder = new ViewHolder(itemView);
            viewHolder = new ViewHolder(itemView);
        }
        catch (NullPointerException ignored){}
        catch (IndexOutOfBoundsException ignored){}
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Ad slots (null entries) are skipped here, so the getters called on the entry below never
        // run on a null item.
        if (getItemViewType(position) != AD_TYPE) {
            try {
                // Shown on every bind because a recycled holder may still have it hidden from an
                // earlier row; only onResourceReady hides it again.
                viewHolder.mProgress.setVisibility(View.VISIBLE);
                // The sample value is an int, which Glide loads as a drawable resource id.
                Glide.with(mContext).load(imgItems.get(position).getStr_frame_sampleLink())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false leaves failure handling to Glide; the progress
                                // bar stays visible, since only onResourceReady hides it.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                viewHolder.mProgress.setVisibility(View.GONE);
                                // Returning false lets Glide still put the drawable into mImage.
                                return false;
                            }
                        }).into(viewHolder.mImage);
            }catch (NullPointerException ignored){}
            catch (IndexOutOfBoundsException ignored){}
            // The listener captures the position from bind time, so a tap acts on the entry that
            // was at that index when the row was bound.
            viewHolder.mRlFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The Shared fields are written before startActivity is called; for a
                        // category type other than "D" or "SL", no activity starts, but the frame
                        // number and the analytics event are still recorded.
                        Shared.int_screen_num = 2;
                        if (imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("D")) {
                            Shared.str_cat_frame_link = imgItems.get(position).getStr_frame_imgLink();
                            Intent intent = new Intent(mContext, DualFrameActivity.class);
                            mContext.startActivity(intent);
                        }
                        else if (imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("SL")){
                            Shared.str_cat_frame_link = imgItems.get(position).getStr_frame_imgLink();
                            Intent intent = new Intent(mContext, SingleFrameLandActivity.class);
                            mContext.startActivity(intent);
                        }
                        // Stored zero-based while the analytics value is one-based: position 0
                        // gives "0" here and "1" in the event.
                        Shared.str_frame_number = ""+position;
                        TrackEvent(Shared.str_cat_name, String.valueOf(position+1));
                    }
                    catch (NullPointerException ignored){}
                    catch (IndexOutOfBoundsException ignored){}

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return imgItems.size();
    }

    /**
     * Both row layouts inflated in onCreateViewHolder are searched with the same three ids, so
     * each layout must define them for these fields to be non-null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImage;
        public RelativeLayout mRlFrame;
        public ProgressBar mProgress;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.imageOne);
            mProgress = itemView.findViewById(R.id.pbrOne);
            mRlFrame = itemView.findViewById(R.id.rlFrame);
        }
    }
    // Logs the selected category and frame number to Firebase Analytics
    private void TrackEvent(final String category, final String frame_no) {
        try {
            Bundle params = new Bundle();
            params.putString("cat", category);
            params.putString("frame_no", frame_no);
            // Sent as event "cat_sub" with the category and the one-based frame number, both as
            // strings.
            mFirebaseAnalytics.logEvent("cat_sub", params);

            final Map<String, Object> parmas = new HashMap<>();
            parmas.put("cat", category);
            parmas.put("frame_no", frame_no);
        }catch (NullPointerException ignored){}
        catch (IndexOutOfBoundsException ignored){}
    }

    // A null entry marks an ad slot
    @Override
    public int getItemViewType(int position) {
        // Ad slots take real positions in imgItems, so they count in getItemCount just like
        // content rows.
        if (imgItems.get(position) == null) {
            return AD_TYPE;
        }
        return CONTENT_TYPE;
    }
}
