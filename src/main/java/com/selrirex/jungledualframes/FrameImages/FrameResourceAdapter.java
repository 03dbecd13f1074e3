/*
 * Shows a grid of frame thumbnails in a RecyclerView and, when one is tapped, hands the chosen
 * frame to one of several editor screens. Binding loads each item's sample resource with Glide and
 * hides the row's progress bar once the image is ready, while null list entries are treated as ad
 * slots and left unbound. A tap writes the frame's link, category type and screen mode into static
 * fields of Shared, logs a Firebase Analytics event and starts the activity chosen by the item's
 * category type. The layout choice and the badge display also read Shared, so those fields must be
 * set before the list is bound.
 */
package com.selrirex.jungledualframes.FrameImages;

import android.app.Activity;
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
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.selrirex.jungledualframes.DoubleExpsureActivity;
import com.selrirex.jungledualframes.DualFrameActivity;
import com.selrirex.jungledualframes.GifEditorActivity;
import com.selrirex.jungledualframes.GifSingleEditorActivity;
import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.SingleFrameLandActivity;
import com.selrirex.jungledualframes.StickerActivity;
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

public class FrameResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<FrameResourceItems> imgItems;

    private UnifiedNativeAd nativeAd;
    /**
     * View type codes: getItemViewType returns AD_TYPE for a null entry and CONTENT_TYPE for any
     * other.
     */
    private int AD_TYPE = 1;
    private int CONTENT_TYPE = 2;

    /**
     * The list is kept by reference, not copied, so later changes to it show once the adapter is
     * notified; mContext must be an Activity for the empty-list path in the click handler, which
     * casts it.
     */
    public FrameResourceAdapter(Context mContext, ArrayList<FrameResourceItems> imgItems) {
        this.imgItems = imgItems;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = null;
        // Layout depends on the category display style
        if (Shared.str_catDisplayID.equalsIgnoreCase("1")) {
            v = LayoutInflater.from(mContext).inflate(R.layout.image_frame_sqaure_grid_row, viewGroup, false);
        } else if (Shared.str_catDisplayID.equalsIgnoreCase("2")) {
            v = LayoutInflater.from(mContext).inflate(R.layout.image_frame_grid_row, viewGroup, false);
        }


        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        final ViewHolder holder = (ViewHolder) holder1;
        if (imgItems.size() < 1)
            return;
        // Null entries (AD_TYPE) get no binding at all: no image load, no badge and no click
        // listener.
        if (getItemViewType(position) == AD_TYPE) {

        } else {
        // The bar is shown on every bind and hidden only in onResourceReady, so a failed load
        // leaves it visible.
        holder.mProgress.setVisibility(View.VISIBLE);
        // getStr_frame_sampleLink returns an int, so Glide treats it as an Android resource id.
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

        // The badge is changed only while Shared.LockedShow is set; positions are zero-based, so
        // the 2nd, 8th, 12th, 15th and 19th rows show it.
        if (Shared.LockedShow) {
            if (position == 1 || position == 7 || position == 11 || position == 14 || position == 18) {
                holder.imageVid.setVisibility(View.VISIBLE);
            } else {
                holder.imageVid.setVisibility(View.GONE);

            }
        }

        // The listener captures the position from this bind call, and each tap starts by resetting
        // Shared.int_screen_num to 1.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Shared.int_screen_num = 1;
                    // One-based frame number, e.g. position 6 gives 7; the Gif branch uses it to
                    // choose the editor.
                    final int int_screen_00000 = position + 1;

                    // With an empty list, shows a toast and finishes the host screen through the
                    // Activity cast.
                    if (imgItems.size() == 0) {
                        imgItems.clear();
                        Toast.makeText(mContext, mContext.getString(R.string.frames_not_loaded), Toast.LENGTH_SHORT).show();
                        ((Activity) mContext).finish();
                    }
                    if (Shared.LockedShow) {
                        // This path runs only when the position equals one of these listed values;
                        // it mirrors the main dispatch below but leaves int_screen_num at 1
                        // instead of the item's load type, and its dispatch starts no screen for
                        // "SQ".
                        if (position == 1111 || position == 5111 || position == 7111 || position == 11111 || position == 14111 || position == 18111) {
                            Shared.int_screen_num = 1;
                            if (imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("E")) {
                                Shared.ClickFromActivity = imgItems.get(position).getStr_frame_cat_type();
                                Shared.str_cat_frame_link = imgItems.get(position).getStr_frame_imgLink() + "";
                                // Category code plus the one-based number, e.g. an "E" item at
                                // position 2 stores "E3".
                                Shared.str_exposure_frame = imgItems.get(position).getStr_frame_cat_type() + (position + 1);
                            } else if (imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("D")) {
                                Shared.ClickFromActivity = imgItems.get(position).getStr_frame_cat_type();
                                Shared.position_img = position + 1;
                                Shared.str_cat_frame_link = imgItems.get(position).getStr_frame_imgLink() + "";

                            } else if (imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("Db")) {
                                Shared.int_screen_num = 1;
                                Shared.ClickFromActivity = imgItems.get(position).getStr_frame_cat_type();
                                Shared.str_cat_frame_link = imgItems.get(position).getStr_frame_imgLink() + "";

                            } else if (imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("SL")) {

                                Shared.ClickFromActivity = imgItems.get(position).getStr_frame_cat_type();
                                Shared.str_cat_frame_link = imgItems.get(position).getStr_frame_imgLink() + "";
                            } else if (imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("SLb")) {
                                Shared.int_screen_num = 1;
                                Shared.ClickFromActivity = imgItems.get(position).getStr_frame_cat_type();
                                Shared.str_cat_frame_link = imgItems.get(position).getStr_frame_imgLink() + "";
                            } else if (imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("SQ")) {
                                Shared.ClickFromActivity = imgItems.get(position).getStr_frame_cat_type();
                                Log.d("JDPF", "----------------------link: " + imgItems.get(position).getStr_style_name());
                                Shared.str_cat_frame_link = imgItems.get(position).getStr_style_name();
                            } else if (imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("Gif")) {
                                Shared.ClickFromActivity = imgItems.get(position).getStr_frame_cat_type();
                                Log.d("JDPF", "----------------------link: " + imgItems.get(position).getStr_style_name());
                                Shared.str_cat_frame_link = imgItems.get(position).getStr_frame_imgLink();
                            }
                            // Stored zero-based, while the analytics event below gets the
                            // one-based number.
                            Shared.str_frame_number = position + "";

                            TrackEvent(Shared.str_cat_name, String.valueOf(position + 1));
                            if (Shared.ClickFromActivity.equalsIgnoreCase("E")) {
                                Intent mActivityIntent = new Intent(mContext, DoubleExpsureActivity.class);
                                mContext.startActivity(mActivityIntent);
                            } else if (Shared.ClickFromActivity.equalsIgnoreCase("D")) {
                                Intent mActivityIntent = new Intent(mContext, DualFrameActivity.class);
                                mContext.startActivity(mActivityIntent);
                            } else if (Shared.ClickFromActivity.equalsIgnoreCase("Db")) {
                                Intent mActivityIntent = new Intent(mContext, DualFrameActivity.class);
                                mContext.startActivity(mActivityIntent);
                            } else if (Shared.ClickFromActivity.equalsIgnoreCase("SL")) {
                                Intent mActivityIntent = new Intent(mContext, SingleFrameLandActivity.class);
                                mContext.startActivity(mActivityIntent);
                            } else if (Shared.ClickFromActivity.equalsIgnoreCase("SLb")) {
                                Intent mActivityIntent = new Intent(mContext, SingleFrameLandActivity.class);
                                mContext.startActivity(mActivityIntent);
                            } else if (Shared.ClickFromActivity.equalsIgnoreCase("Gif")) {
                                Intent mActivityIntent = new Intent(mContext, GifEditorActivity.class);
                                // Frame numbers 1 to 5 open GifEditorActivity and 6 and above
                                // GifSingleEditorActivity; the number goes along as the string
                                // extra "pos".
                                if (int_screen_00000 > 5) {
                                    mActivityIntent = new Intent(mContext, GifSingleEditorActivity.class);
                                }
                                mActivityIntent.putExtra("pos", String.valueOf(int_screen_00000));
                                mContext.startActivity(mActivityIntent);
                            }
                            // Returning here keeps the main dispatch below from running a second
                            // time for the same tap.
                            return;

                        }
                    }
                    Shared.int_screen_num = 1;

                    // Main dispatch: each category stores the item's type in ClickFromActivity and
                    // its link in str_cat_frame_link, replaces int_screen_num with the item's load
                    // type, then starts its screen; matching ignores case, and an unknown type
                    // starts nothing.
                    if (imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("E")) {
                        Shared.ClickFromActivity = imgItems.get(position).getStr_frame_cat_type();
                        Shared.str_cat_frame_link = imgItems.get(position).getStr_frame_imgLink() + "";
                        Shared.int_screen_num = imgItems.get(position).getIntLoadImageType();

                        Shared.str_exposure_frame = imgItems.get(position).getStr_frame_cat_type() + (position + 1);

                        Intent mActivityIntent = new Intent(mContext, DoubleExpsureActivity.class);
                        mContext.startActivity(mActivityIntent);


                    } else if (imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("D")) {
                        Shared.ClickFromActivity = imgItems.get(position).getStr_frame_cat_type();
                        Shared.str_cat_frame_link = imgItems.get(position).getStr_frame_imgLink() + "";

                        // Only "D" records the one-based position in position_img; "Db" opens the
                        // same DualFrameActivity without it.
                        Shared.position_img = position + 1;
                        Shared.int_screen_num = imgItems.get(position).getIntLoadImageType();

                        Intent mActivityIntent = new Intent(mContext, DualFrameActivity.class);
                        mContext.startActivity(mActivityIntent);

                    } else if (imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("Db")) {
                        Shared.ClickFromActivity = imgItems.get(position).getStr_frame_cat_type();
                        Shared.str_cat_frame_link = imgItems.get(position).getStr_frame_imgLink() + "";
                        Shared.int_screen_num = imgItems.get(position).getIntLoadImageType();

                        Intent mActivityIntent = new Intent(mContext, DualFrameActivity.class);
                        mContext.startActivity(mActivityIntent);

                    } else if (imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("SL")) {

                        Shared.ClickFromActivity = imgItems.get(position).getStr_frame_cat_type();
                        Shared.str_cat_frame_link = imgItems.get(position).getStr_frame_imgLink() + "";
                        Shared.int_screen_num = imgItems.get(position).getIntLoadImageType();

                        // "SL" and "SLb" write the same fields and open the same
                        // SingleFrameLandActivity.
                        Intent mActivityIntent = new Intent(mContext, SingleFrameLandActivity.class);
                        mContext.startActivity(mActivityIntent);

                    } else if (imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("SLb")) {
                        Shared.ClickFromActivity = imgItems.get(position).getStr_frame_cat_type();
                        Shared.str_cat_frame_link = imgItems.get(position).getStr_frame_imgLink() + "";
                        Shared.int_screen_num = imgItems.get(position).getIntLoadImageType();

                        Intent mActivityIntent = new Intent(mContext, SingleFrameLandActivity.class);
                        mContext.startActivity(mActivityIntent);

                    } else if (imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("SQ")) {
                        Shared.ClickFromActivity = imgItems.get(position).getStr_frame_cat_type();
                        Log.d("JDPF", "----------------------link: " + imgItems.get(position).getStr_style_name());
                        // "SQ" passes the style name rather than the image link, and opens
                        // StickerActivity.
                        Shared.str_cat_frame_link = imgItems.get(position).getStr_style_name();
                        Shared.int_screen_num = imgItems.get(position).getIntLoadImageType();


                        Intent mActivityIntent = new Intent(mContext, StickerActivity.class);
                        mContext.startActivity(mActivityIntent);
                    } else if (imgItems.get(position).getStr_frame_cat_type().equalsIgnoreCase("Gif")) {
                        Shared.ClickFromActivity = imgItems.get(position).getStr_frame_cat_type();
                        Shared.str_cat_frame_link = imgItems.get(position).getStr_frame_imgLink();
                        Shared.int_screen_num = imgItems.get(position).getIntLoadImageType();

                        // Same cut-off as the locked path: position 5 gives frame 6, which opens
                        // GifSingleEditorActivity.
                        int int_screen_0 = position + 1;
                        Intent mActivityIntent = new Intent(mContext, GifEditorActivity.class);

                            if (int_screen_0 > 5) {
                                mActivityIntent = new Intent(mContext, GifSingleEditorActivity.class);
                            }
                            mActivityIntent.putExtra("pos", String.valueOf(int_screen_0));
                            mContext.startActivity(mActivityIntent);

                    }
                    // This step and the analytics call run for every type, including one that
                    // matched no branch.
                    Shared.str_frame_number = position + "";
                    //Analytics
                    TrackEvent(Shared.str_cat_name, String.valueOf(position + 1));

                } catch (Exception e) {
                    // Any exception thrown while handling the tap, e.g. from a null category type,
                    // is printed and the tap ends there; Shared fields already written keep their
                    // new values.
                    e.printStackTrace();
                }

            }
        });
        }
    }

    @Override
    public int getItemCount() {
        // Counts null ad slots as well as frames.
        return imgItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks an ad slot; any other entry is frame content.
        if (imgItems.get(position) == null) {
            return AD_TYPE;
        }
        return CONTENT_TYPE;
    }

    /**
     * Holder for every row; findViewById returns null for any id the inflated layout lacks.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImage, imageVid;
        public ProgressBar mProgress;
        public RelativeLayout mRlFrame;


        public ViewHolder(View itemView) {
            super(itemView);

            mImage = itemView.findViewById(R.id.imageOne);
            imageVid = itemView.findViewById(R.id.imageVid);
            mProgress = itemView.findViewById(R.id.pbrOne);
            mRlFrame = itemView.findViewById(R.id.rlFrame);


        }
    }


    /**
     * Logs a "cat_sub" Firebase Analytics event with the category name and the one-based frame
     * number as string parameters.
     */
    private void TrackEvent(String cat, String frame_no) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        Bundle params = new Bundle();
        params.putString("cat", cat);
        params.putString("frame_no", frame_no);
        firebaseAnalytics.logEvent("cat_sub", params);


        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("cat", cat);
        eventValue.put("frame_no", frame_no);


    }

}
