/*
 * Shows the frames of the category currently held in Shared's static fields as a two-column
 * staggered grid. onCreate sets the toolbar title from Shared.str_cat_name and calls the inherited
 * loadMopubBannerBottom. It then parses the category's frame count, passes it with the file link
 * to Shared.get_PhotoSuitImages, and builds a PhotoSFrameAdapter over
 * Shared.photo_suit_resource_list. onResume and onBackPressed both send the user to MainActivity
 * in a fresh task; onResume does so only when camera or storage permission is missing. onStart
 * logs a Firebase screen event.
 */
package com.selrirex.jungledualframes;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selrirex.jungledualframes.FrameImages.PhotoSFrameAdapter;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.werb.permissionschecker.PermissionChecker;

import java.util.HashMap;

public class SuitPhotoActivity extends MopubInitilizer {

    private DrawerLayout mDrawerLayout;
    private RecyclerView.Adapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private ActionBar actionBar;
    private RecyclerView mRecyclerView;
    private Snackbar snackBar;
    private ConnectionDetector cd;
    FrameLayout bannerContainer = null;

    private String APP_NAME = "com.selrirex.jungledualframes";
    private String TAG = "SuitPhotoActivity";
    private String ACCOUNT_NAME = "EXAMPLEACCOUNT";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_images);

        // Any exception in these steps, such as a null action bar or a non-numeric frame count,
        // skips the rest of setup. The stack trace is printed and the activity stays open with
        // whatever was already done.
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
            actionBar.setTitle(Shared.str_cat_name);

            loadMopubBannerBottom();


            cd = new ConnectionDetector(SuitPhotoActivity.this);
            mRecyclerView = findViewById(R.id.recycler_view);

            // Both checks are true only for an empty string. finish() does not return from
            // onCreate, so setupAdapter below still runs.
            if(Shared.str_cat_frame_count.equalsIgnoreCase("") && Shared.str_cat_frame_count.isEmpty())
            {
                this.finish();
            }else{
                // A value like "12" gives 12. Text such as "12a" throws NumberFormatException,
                // which the catch below takes, so setupAdapter is skipped.
                int framecount=Integer.parseInt(Shared.str_cat_frame_count);
                Shared.get_PhotoSuitImages(SuitPhotoActivity.this,framecount,Shared.str_cat_file_link);
            }

            setupAdapter();

        }catch(Exception ex){
            ex.printStackTrace();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        final String[] NEEDED_PERMISSIONS = new String[]{
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        PermissionChecker checker = new PermissionChecker(this);

        // Without the permissions, go back to the main screen
        if (checker.isLackPermissions(NEEDED_PERMISSIONS)) {

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // NEW_TASK together with CLEAR_TASK removes every activity in the existing task, this
            // one included, before MainActivity starts.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        }


    }


    private void setupAdapter() {


        mLayoutManager = new GridLayoutManager(this, 3);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override

            public int getSpanSize(int position) {

                // Position 6 takes all three columns of this grid manager; every other position
                // takes one.
                if (position == 6) {

                    return 3; //set the span size

                } else

                    return 1;

            }

        });

        // This local shadows the mLayoutManager field and is the manager handed to the
        // RecyclerView: two columns, scrolling vertically.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new PhotoSFrameAdapter(SuitPhotoActivity.this, Shared.photo_suit_resource_list);

        mRecyclerView.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();

    }


    @Override

    public void onBackPressed() {

        // super.onBackPressed() is not called. Back always replaces the whole task with
        // MainActivity instead of returning to the previous screen.
        Intent intent = new Intent(SuitPhotoActivity.this, MainActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so the toolbar gets no menu items.
        return true;
    }


    @Override
    protected void onStart() {

        super.onStart();
        TrackEvent(TAG);

    }

    //Track the screens
    private void TrackEvent(String eventname) {

        //Firebase
        FirebaseAnalytics mFireFAnalytics = FirebaseAnalytics.getInstance(this);
        // The "screen" event carries one parameter, screen_name. onStart passes TAG, so each start
        // logs "SuitPhotoActivity".
        Bundle params = new Bundle();
        params.putString("screen_name", eventname);

        mFireFAnalytics.logEvent("screen", params);
        HashMap < String, Object > eventValue = new HashMap < String, Object > ();
        eventValue.put("screen_name", eventname);

    }

    //event on category menu item click

    private void EventMenuCategory(String categoryName, String catID) {
        // Logs a "category_menu" Firebase event whose two string parameters are the category name
        // and the category id.
        FirebaseAnalytics mFireFAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("category_name", categoryName);
        params.putString("category_id", catID);

        mFireFAnalytics.logEvent("category_menu", params);

        HashMap < String, Object > eventValues = new HashMap < String, Object > ();
        eventValues.put("category_name", categoryName);
        eventValues.put("category_id", catID);

    }

}
