/*
 * Shows the frames of the category named in Shared as a grid and opens the matching editor when
 * one is tapped. onCreate titles the toolbar from Shared, registers the tap listener and runs
 * GetTrendingFrames, which loads the list in the background behind a progress dialog;
 * onPostExecute then calls setupAdapter, which binds Shared.new_cat_frame_resource_list to the
 * RecyclerView or closes the screen if the list is null or empty. A tap reads the tapped item's
 * type, writes the chosen link, screen number and frame number into static Shared fields, logs an
 * analytics event and only then starts the editor, so those writes must come before startActivity.
 * onDestroy cancels the task and dismisses the dialog.
 */
package com.selrirex.jungledualframes;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selrirex.jungledualframes.FrameImages.NewFrameResourceAdapter;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Grid of the frames in the category held in Shared. The list is loaded in the background, and a
 * tap routes to an editor screen by the frame's type. The choice is handed over through static
 * Shared fields rather than Intent extras, except for the CropBitmapPotrait "style" extra.
 */
public class NewFrameActivity extends MopubInitilizer {

    private Snackbar snackBar;
    /**
     * Found in onCreate; it gets its layout manager and adapter only in setupAdapter, after the
     * background load.
     */
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private ActionBar actionBar;
    private DrawerLayout mDrawerLayout;

    FrameLayout bannerContainer = null;
    private ConnectionDetector cd;

    /**
     * Set in onCreate before any tap can occur; TrackEvent relies on it, so a tap handler would
     * fail if onCreate stopped before that assignment.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Tag string held for logging; the calls shown pass their own tags instead.
     */
    String TAG = "FrameActivity";
    private String APP_NAME = "com.selrirex.jungledualframes";
    private String ACCOUNT_NAME = "EXAMPLEDEVELOPER";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);
        try{
            cd = new ConnectionDetector(this);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            cd = new ConnectionDetector(this);
            actionBar = getSupportActionBar();
            trending_task = new GetTrendingFrames();
            // Both values must be set by the caller before this screen starts; str_cat_frame_count
            // is later parsed as the number of frames to load.
            actionBar.setTitle(Shared.str_cat_name);
            actionBar.setSubtitle(Shared.str_cat_frame_count);


                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

           loadMopubBannerBottom();



            mRecyclerView = findViewById(R.id.recycler_view);
            //-----------------------------------------------------------------------------------------------------------------------------
            mRecyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(this, mRecyclerView, new RecyclerViewClickListener() {

                @Override
                public void onClick(View view, final int position) {

                    // An empty list means nothing was loaded, so the user is told and the screen
                    // is asked to close.
                    if (Shared.new_cat_frame_resource_list.size() == 0) {
                        Shared.new_cat_frame_resource_list.clear();
                        Toast.makeText(NewFrameActivity.this, getString(R.string.frames_not_loaded), Toast.LENGTH_SHORT).show();
                        NewFrameActivity.this.finish();
                    }

                    // This branch is taken only when Shared.LockedShow is set and the position is
                    // one of the listed values; every other position goes to the general branch
                    // below.
                    if (Shared.LockedShow && (position == 441 || position == 445 || position == 447 || position == 4411
                            || position == 144 || position == 148)) {

                        // Default screen number for this branch; the Db and SLb types raise it to
                        // 2.
                        Shared.int_screen_num = 1;

                        // Types are matched ignoring case; for E the exposure name is the type
                        // plus the 1-based position, so type E at position 5 gives "E6".
                        if (Shared.new_cat_frame_resource_list.get(position).getStr_frame_cat_type().equalsIgnoreCase("E")) {
                            Shared.ClickFromActivity = Shared.new_cat_frame_resource_list.get(position).getStr_frame_cat_type();
                            Shared.str_cat_frame_link = "" + Shared.new_cat_frame_resource_list.get(position).getStr_frame_imgLink();
                            Shared.str_exposure_frame = Shared.new_cat_frame_resource_list.get(position).getStr_frame_cat_type() + (position + 1);

                        } else if (Shared.new_cat_frame_resource_list.get(position).getStr_frame_cat_type().equalsIgnoreCase("D")) {
                            Shared.ClickFromActivity = Shared.new_cat_frame_resource_list.get(position).getStr_frame_cat_type();
                            // D keeps the 1-based position, e.g. 5 becomes 6.
                            Shared.position_img = (position + 1);
                            Shared.str_cat_frame_link = "" + Shared.new_cat_frame_resource_list.get(position).getStr_frame_imgLink();

                        } else if (Shared.new_cat_frame_resource_list.get(position).getStr_frame_cat_type().equalsIgnoreCase("Db")) {
                            Shared.int_screen_num = 2;
                            Shared.ClickFromActivity = Shared.new_cat_frame_resource_list.get(position).getStr_frame_cat_type();
                            Shared.str_cat_frame_link = "" + Shared.new_cat_frame_resource_list.get(position).getStr_frame_imgLink();

                        } else if (Shared.new_cat_frame_resource_list.get(position).getStr_frame_cat_type().equalsIgnoreCase("SL")) {
                            Shared.ClickFromActivity = Shared.new_cat_frame_resource_list.get(position).getStr_frame_cat_type();
                            Shared.str_cat_frame_link = "" + Shared.new_cat_frame_resource_list.get(position).getStr_frame_imgLink();

                        } else if (Shared.new_cat_frame_resource_list.get(position).getStr_frame_cat_type().equalsIgnoreCase("SLb")) {
                            Shared.int_screen_num = 2;
                            Shared.ClickFromActivity = Shared.new_cat_frame_resource_list.get(position).getStr_frame_cat_type();
                            Shared.str_cat_frame_link = "" + Shared.new_cat_frame_resource_list.get(position).getStr_frame_imgLink();

                        } else if (Shared.new_cat_frame_resource_list.get(position).getStr_frame_cat_type().equalsIgnoreCase("SQ")) {
                            Shared.ClickFromActivity = Shared.new_cat_frame_resource_list.get(position).getStr_frame_cat_type();
                            Log.d("JDPF", "----------------------link: "+Shared.new_cat_frame_resource_list.get(position).getStr_style_name());
                            // SQ frames pass their style name in place of an image link.
                            Shared.str_cat_frame_link = Shared.new_cat_frame_resource_list.get(position).getStr_style_name();

                        }

                        // The frame number is stored 0-based while the event gets the 1-based
                        // value: position 5 stores "5" and logs "6".
                        Shared.str_frame_number = "" + position;
                        TrackEvent(Shared.str_cat_name, String.valueOf(position + 1));

                        // Dispatch reads ClickFromActivity as just set; D and Db both open
                        // DualFrameActivity and SL and SLb both open SingleFrameLandActivity, told
                        // apart only by int_screen_num. If the type matched none of the six,
                        // ClickFromActivity keeps whatever value an earlier tap stored, and
                        // dispatch follows that value.
                        if (Shared.ClickFromActivity.equalsIgnoreCase("E")) {
                            Intent i = new Intent(NewFrameActivity.this, DoubleExpsureActivity.class);
                            NewFrameActivity.this.startActivity(i);
                        } else if (Shared.ClickFromActivity.equalsIgnoreCase("D")) {
                            Intent i = new Intent(NewFrameActivity.this, DualFrameActivity.class);
                            NewFrameActivity.this.startActivity(i);
                        } else if (Shared.ClickFromActivity.equalsIgnoreCase("Db")) {
                            Intent i = new Intent(NewFrameActivity.this, DualFrameActivity.class);
                            NewFrameActivity.this.startActivity(i);
                        } else if (Shared.ClickFromActivity.equalsIgnoreCase("SL")) {
                            Intent i = new Intent(NewFrameActivity.this, SingleFrameLandActivity.class);
                            NewFrameActivity.this.startActivity(i);
                        } else if (Shared.ClickFromActivity.equalsIgnoreCase("SLb")) {
                            Intent i = new Intent(NewFrameActivity.this, SingleFrameLandActivity.class);
                            NewFrameActivity.this.startActivity(i);
                        } else if (Shared.ClickFromActivity.equalsIgnoreCase("SQ")) {
                            Intent i = new Intent(NewFrameActivity.this, StickerActivity.class);
                            NewFrameActivity.this.startActivity(i);
                        }

                    } else if (position != 2) {
                        int int_ne = 0;
                        int_ne = position;

                        // For type E at index 1 the name is "E2", and at index 3 it is "E3",
                        // following the rule in the comment below.
                        if (Shared.new_cat_frame_resource_list.get(int_ne).getStr_frame_cat_type().equalsIgnoreCase("E")) {
                            Shared.int_screen_num = 1;
                            Shared.ClickFromActivity = Shared.new_cat_frame_resource_list.get(int_ne).getStr_frame_cat_type();
                            Shared.str_cat_frame_link = "" + Shared.new_cat_frame_resource_list.get(int_ne).getStr_frame_imgLink();
                            // The list's index 2 is the ad slot, so frames from the third on sit at their own number.
                            Shared.str_exposure_frame = Shared.new_cat_frame_resource_list.get(int_ne).getStr_frame_cat_type() + (int_ne < 2 ? int_ne + 1 : int_ne);

                            Intent i = new Intent(NewFrameActivity.this, DoubleExpsureActivity.class);
                            NewFrameActivity.this.startActivity(i);
                        } else if (Shared.new_cat_frame_resource_list.get(int_ne).getStr_frame_cat_type().equalsIgnoreCase("SQA")) {
                            Shared.int_screen_num = 1;
                            if (Shared.str_cat_file_link.equalsIgnoreCase("sf_") || Shared.str_cat_file_link.equalsIgnoreCase("nr_") || Shared.str_cat_file_link.equalsIgnoreCase("mc_")
                                    || Shared.str_cat_file_link.equalsIgnoreCase("zs_") || Shared.str_cat_file_link.equalsIgnoreCase("ht_")) {
                                Shared.int_screen_num = 2;
                            }

                            Shared.ClickFromActivity = Shared.new_cat_frame_resource_list.get(int_ne).getStr_frame_cat_type();
                            Shared.str_cat_frame_link = "" + Shared.new_cat_frame_resource_list.get(int_ne).getStr_frame_imgLink();
                            // Unlike the E branch, no adjustment for index 2 is made here: index 3
                            // gives "SQA4".
                            Shared.str_exposure_frame = Shared.new_cat_frame_resource_list.get(int_ne).getStr_frame_cat_type() + (int_ne+1);
                            Shared.position_img = (int_ne+1);
                            Intent k = new Intent(NewFrameActivity.this, NewDoubleExpsureActivity.class);
                            NewFrameActivity.this.startActivity(k);
                        }  else if (Shared.new_cat_frame_resource_list.get(int_ne).getStr_frame_cat_type().equalsIgnoreCase("PRI")) {
                            Shared.int_screen_num = 2;
                            Shared.ClickFromActivity = Shared.new_cat_frame_resource_list.get(int_ne).getStr_frame_cat_type();
                            Shared.str_cat_frame_link = "" + Shared.new_cat_frame_resource_list.get(int_ne).getStr_frame_imgLink();
                            Shared.position_img = (int_ne+1);
                            // PRI frames pick a CropBitmapPotrait style from the position, per category
                            // prefix. The prefixes are distinct, so at most one of these blocks
                            // starts an activity. Positions other than 0, 1, 3 and 4 start
                            // CropBitmapPotrait with no "style" extra.
                            if(Shared.str_cat_file_link.equalsIgnoreCase("ff_")){
                                Intent j = new Intent(NewFrameActivity.this, CropBitmapPotrait.class);
                                // For "ff_", index 0 gives "m6", 1 gives "m7", 3 gives "m9" and 4
                                // gives "m15".
                                if (int_ne == 0) {
                                    j.putExtra("style", "m6");
                                } else if (int_ne == 1) {
                                    j.putExtra("style", "m7");
                                } else if (int_ne == 3) {
                                    j.putExtra("style", "m9");
                                } else if (int_ne == 4) {
                                    j.putExtra("style", "m15");
                                }
                                NewFrameActivity.this.startActivity(j);
                            }
                            // For "hh_", Shared.animal_number is set to the same number as the
                            // style suffix, e.g. index 3 gives 17 and "m17".
                            if(Shared.str_cat_file_link.equalsIgnoreCase("hh_")){
                                Intent k = new Intent(NewFrameActivity.this, CropBitmapPotrait.class);
                                if (int_ne == 0) {
                                    Shared.animal_number = 5;
                                    k.putExtra("style", "m5");
                                } else if (int_ne == 1) {
                                    Shared.animal_number = 9;
                                    k.putExtra("style", "m9");
                                } else if (int_ne == 3) {
                                    Shared.animal_number = 17;
                                    k.putExtra("style", "m17");
                                } else if (int_ne == 4) {
                                    Shared.animal_number = 20;
                                    k.putExtra("style", "m20");
                                }
                                NewFrameActivity.this.startActivity(k);
                            }
                            // For "mp_", indexes 0, 1, 3 and 4 give "style7", "style3", "style1"
                            // and "style11".
                            if(Shared.str_cat_file_link.equalsIgnoreCase("mp_")){
                                Intent l = new Intent(NewFrameActivity.this, CropBitmapPotrait.class);
                                if (int_ne == 0) {

                                    l.putExtra("style", "style7");
                                } else if (int_ne == 1) {

                                    l.putExtra("style", "style3");
                                } else if (int_ne == 3) {

                                    l.putExtra("style", "style1");
                                } else if (int_ne == 4) {

                                    l.putExtra("style", "style11");
                                }
                                NewFrameActivity.this.startActivity(l);
                            }
                            // For "sp_", indexes 0, 1, 3 and 4 give "style33" through "style36" in
                            // order.
                            if(Shared.str_cat_file_link.equalsIgnoreCase("sp_")){
                                Intent m = new Intent(NewFrameActivity.this, CropBitmapPotrait.class);
                                if (int_ne == 0) {

                                    m.putExtra("style", "style33");
                                } else if (int_ne == 1) {

                                    m.putExtra("style", "style34");
                                } else if (int_ne == 3) {

                                    m.putExtra("style", "style35");
                                } else if (int_ne == 4) {

                                    m.putExtra("style", "style36");
                                }
                                NewFrameActivity.this.startActivity(m);
                            }
                            // Opens CommonPrismaSketch instead of CropBitmapPotrait; positions 0 and 4
                            // both map to "style1".
                            if(Shared.str_cat_file_link.equalsIgnoreCase("ab_")){
                                // Sets the same 1-based value already stored above for every PRI
                                // frame.
                                Shared.position_img = (int_ne+1);
                                Intent n = new Intent(NewFrameActivity.this, CommonPrismaSketch.class);
                                if (int_ne == 0) {

                                    n.putExtra("style", "style1");
                                } else if (int_ne == 1) {

                                    n.putExtra("style", "style39");
                                } else if (int_ne == 3) {

                                    n.putExtra("style", "style46");
                                } else if (int_ne == 4) {

                                    n.putExtra("style", "style1");
                                }
                                NewFrameActivity.this.startActivity(n);
                            }
                        } else if (Shared.new_cat_frame_resource_list.get(int_ne).getStr_frame_cat_type().equalsIgnoreCase("SL")) {
                            Shared.int_screen_num = 2;
                            Shared.ClickFromActivity = Shared.new_cat_frame_resource_list.get(int_ne).getStr_frame_cat_type();
                            Shared.str_cat_frame_link = "" + Shared.new_cat_frame_resource_list.get(int_ne).getStr_frame_imgLink();

                            Intent i = new Intent(NewFrameActivity.this, SingleFrameLandActivity.class);
                            NewFrameActivity.this.startActivity(i);
                        }

                        // Reached for every position other than 2, including types that matched no
                        // branch and so started nothing.
                        Shared.str_frame_number = "" + int_ne;
                        TrackEvent(Shared.str_cat_name, String.valueOf(position + 1));
                    }

                }


                // Long presses are received but ignored.
                @Override
                public void onLongClick(View view, int position) {
                }
            }));

            //-----------------------------------------------------------------------------------------------------------------------------
            if (!Shared.str_cat_frame_count.equalsIgnoreCase("") || !Shared.str_cat_frame_count.isEmpty()) {
                // The task made earlier in onCreate is still PENDING here, so it runs; a task in
                // the RUNNING state would close the screen instead.
                if (trending_task.getStatus().equals(AsyncTask.Status.FINISHED) || trending_task.getStatus().equals(AsyncTask.Status.PENDING))
                    trending_task.execute();
                else
                    this.finish();
            }
        }catch (Exception e){
        }

    }//-------------------------- END OF ONCREATE -----------------------------

    /**
     * Only logs; the list is not reloaded on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("onResume", "onResume");
    }

//-----------------------------------------------------------------------------------------------------------------------------

    private ProgressDialog prgDialog;
    /**
     * Made in onCreate, executed once there, and cancelled in onDestroy.
     */
    private GetTrendingFrames trending_task;

    /**
     * Runs the load off the UI thread: onPreExecute shows the dialog, doInBackground calls the
     * Shared loader, and onPostExecute dismisses the dialog and binds the result. The String
     * result is always null and is unused.
     */
    private class GetTrendingFrames extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // NOTE: You can call UI Element here.

            //Start Progress Dialog (Message)
            prgDialog = new ProgressDialog(NewFrameActivity.this);
            prgDialog.setMessage(getString(R.string.please_wait));
            // Not cancelable, so the back key cannot dismiss the dialog while the load runs; only
            // onPostExecute or onDestroy close it.
            prgDialog.setCancelable(false);
            prgDialog.show();

        }

        // Call after onPreExecute method
        @Override
        protected String doInBackground(final String... args) {

            // str_cat_frame_count must hold a decimal integer such as "12"; Integer.parseInt
            // throws NumberFormatException for anything else. The file prefix in str_cat_file_link
            // is passed along with it.
            Shared.get_NewFrameImagesResource(NewFrameActivity.this, Integer.parseInt(Shared.str_cat_frame_count), Shared.str_cat_file_link);

            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            //--------------------STOP Progress Dialog-----------------------------

            if (prgDialog != null && prgDialog.isShowing()) {
                // The check skips the dismiss if the dialog was never made or is already gone.
                prgDialog.dismiss();
            }

            //----------------------------------------------------------------------------------------------------------------------------

            setupAdapter();

            //----------------------------------------------------------------------------------------------------------------------------

        }
    }

    /**
     * Runs on the UI thread after the load, reading the list from Shared rather than from the
     * task's result.
     */
    private void setupAdapter() {

        // A null or empty list leads to the else branch, which closes the screen.
        if (Shared.new_cat_frame_resource_list != null && Shared.new_cat_frame_resource_list.size() >= 1) {

            mLayoutManager = new GridLayoutManager(this, 2);
            //-------------------------------------------------------------------------------------------------------------------------------------
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // Returns 2 for position 2 and 1 for every other position.
                @Override
                public int getSpanSize(final int position) {
                    // the item at position 2 spans both columns
                    if (position != 2) {
                        return 1;
                    }
                    return 2;
                }
            });

            //-------------------------------------------------------------------------------------------------------------------------------------
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // The grid shown is this two-column vertical staggered layout.
            mRecyclerView.setLayoutManager(staggeredGridLayoutManager);

            //----------------------------------------------------------------------------------------------------------------

            mAdapter = new NewFrameResourceAdapter(NewFrameActivity.this, Shared.new_cat_frame_resource_list);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            // Closes the screen when nothing was loaded.
            this.finish();
        }

//-----------------------------------------------------------------------------------------------------------------------------
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    protected void onStart () {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // cancel(true) may interrupt the background thread, and a cancelled AsyncTask calls
        // onCancelled instead of onPostExecute, so setupAdapter does not run against a destroyed
        // activity.
        if (trending_task != null) {
            trending_task.cancel(true);
        }
        // Dismissing here keeps the dialog window from outliving the activity that owns it.
        if (prgDialog != null && prgDialog.isShowing()) {
            prgDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Logs a "cat_sub" event with the category name and the frame number the callers pass, which
     * is 1-based.
     */
    private void TrackEvent(String cat, String frame_no) {
        Bundle params = new Bundle();
        params.putString("cat", cat);
        params.putString("frame_no", frame_no);
        mFirebaseAnalytics.logEvent("cat_sub", params);


        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("cat", cat);
        articleParams.put("frame_no", frame_no);
    }

    /**
     * Logs a "category_menu" event through its own FirebaseAnalytics instance, without using the
     * field set in onCreate.
     */
    private void EventMenuCategory(String cat_name, String cat_id) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle params = new Bundle();
        params.putString("category_name", cat_name);
        params.putString("category_id", cat_id);
        mFirebaseAnalytics.logEvent("category_menu", params);


        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("category_name", cat_name);
        articleParams.put("category_id", cat_id);
    }

    /**
     * Returns true without adding any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
