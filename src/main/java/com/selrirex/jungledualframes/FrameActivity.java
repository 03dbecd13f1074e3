/*
 * Shows a two-column grid of frame images for the category held in Shared. onCreate titles the
 * toolbar from Shared.str_cat_name, warns when offline, and starts a GetTrendingFrames task when a
 * frame count is set. That task shows a progress dialog, fills cat_frame_resource from
 * Shared.get_FrameImagesResource off the UI thread, then dismisses the dialog and calls
 * setupAdapter, which builds the grid or closes the activity when the list is empty. Back
 * navigation, and onResume when a permission is missing, relaunch MainActivity in a cleared task.
 * onDestroy cancels the task and dismisses the dialog.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrirex.jungledualframes.FrameImages.FrameResourceAdapter;
import com.selrirex.jungledualframes.FrameImages.FrameResourceItems;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.werb.permissionschecker.PermissionChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FrameActivity extends MopubInitilizer {

    FrameLayout bannerContainer = null;


    String TAG = "FrameActivity";

    private ActionBar actionBar;

    private ConnectionDetector cd;

    private Snackbar snackBar;

    int pos;

    private ProgressDialog prgDialog;

    private GridLayoutManager mLayoutManager;

    private RecyclerView mRecyclerView;

    private FrameResourceAdapter mAdapter;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Created once in onCreate, run at most once from there, and cancelled in onDestroy.
     */
    private GetTrendingFrames trending_task;

    private String APP_NAME = "com.selrirex.jungledualframes", ACCOUNT_NAME = "APPDEVELOPER202";

    /**
     * Replaced wholesale by the background task's result, then read by setupAdapter; a null or
     * empty list makes setupAdapter finish the activity.
     */
    public ArrayList<FrameResourceItems> cat_frame_resource = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fame_images);
        try {
            try {
                cat_frame_resource = new ArrayList<>();
                cd = new ConnectionDetector(this);

                Toolbar toolbar = findViewById(R.id.toolbar);
                //Toolbar
                toolbar.setTitle(Shared.str_cat_name);


                if (!cd.isConnectingToInternet()) {
                    showAlertMessage(getString(R.string.no_internet_connection), getString(R.string.no_internet_text));

                }

                trending_task = new GetTrendingFrames();

                //firebase event
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

                try {
                    mRecyclerView = findViewById(R.id.recycler_view);

                    if (cat_frame_resource != null) {

                        Log.e(TAG, "Remove all content");
                        cat_frame_resource.clear();
                        // mAdapter is only assigned in setupAdapter, so the notify runs only if a
                        // grid adapter already exists.
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (IndexOutOfBoundsException e) {

                }


                // onCreate already runs on the UI thread, so runOnUiThread runs this at once; the
                // Thread object serves only as a Runnable and is never started.
                runOnUiThread(new Thread(new Runnable() {
                    public void run() {
                        Looper.myLooper();
                        // Both halves test for a non-empty string, so the load starts only when
                        // Shared.str_cat_frame_count has a value; doInBackground later parses that
                        // same string with Integer.parseInt.
                        if (!Shared.str_cat_frame_count.equalsIgnoreCase("") || !Shared.str_cat_frame_count.isEmpty()) {

                            // A task still in PENDING is run; any other status closes the activity
                            // instead of loading.
                            if (trending_task.getStatus().equals(AsyncTask.Status.FINISHED) || trending_task.getStatus().equals(AsyncTask.Status.PENDING)) {
                                trending_task.execute();
                            } else {
                                finish();
                            }
                        }
                    }
                }));


                loadMopubBannerBottom();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IndexOutOfBoundsException e) {

        }
    }


    /**
     * Builds a dialog that can't be dismissed by tapping outside or pressing back; its single OK
     * button only closes it, and loading carries on either way.
     */
    private void showAlertMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.cancel();

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            String[] permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            PermissionChecker checker = new PermissionChecker(this);
            boolean lacksPermission = checker.isLackPermissions(permissions);

            // If either camera or storage permission is missing, MainActivity is started in a new,
            // cleared task, which also removes this activity.
            if (lacksPermission) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }

            Log.d("onResume", "onResume");
        } catch (IndexOutOfBoundsException e) {

        }


    }

    /**
     * Set up {@link FrameResourceAdapter} and its layout manager.
     */
    private void setupAdapter() {

        try {
            // With nothing to show, the activity closes rather than displaying an empty grid; for
            // example a task that returned an empty list ends here.
            if (cat_frame_resource == null || cat_frame_resource.size() < 1) {
                finish();

                return;
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return;
        }

        // Set up grid layout manager
        try {

            // Two columns, so for example seven frames fill four rows with one cell in the last.
            final GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
            mRecyclerView.setLayoutManager(layoutManager);

            FrameResourceAdapter adapter = new FrameResourceAdapter(this, cat_frame_resource);
            mAdapter = adapter;
            mRecyclerView.setAdapter(mAdapter);

            // Clear possible recycled views after change layout manager
            mRecyclerView.getRecycledViewPool().clear();

            // To trigger re-measure each item attached to the screen
            mAdapter.notifyDataSetChanged();

        } catch (IndexOutOfBoundsException e) {

        }

    }

    @Override
    public void onBackPressed() {

        // Clears the shared layout choice before leaving, so MainActivity starts without it.
        Shared.holy_layout = "";

        // Relaunches MainActivity in a cleared task instead of calling the default back handling,
        // so this activity is removed with the old task.
        Intent intent = new Intent(FrameActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        if (trending_task != null) {
            // cancel(true) may interrupt the background load, and a cancelled task does not reach
            // onPostExecute, so setupAdapter is not called on a destroyed activity.
            trending_task.cancel(true);
        }
        if (prgDialog != null && prgDialog.isShowing()) {
            prgDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * Logs a "cat_sub" Firebase event carrying the category name and the chosen frame number.
     */
    private void TrackEvent(String cat_name, String selected_frame_no) {

        //firebase event
        Bundle params = new Bundle();
        params.putString("cat", cat_name);
        params.putString("frame_no", selected_frame_no);
        mFirebaseAnalytics.logEvent("cat_sub", params);

        Map<String, String> attributes = new HashMap<>();
        attributes.put("cat", cat_name);
        attributes.put("frame_no", selected_frame_no);
    }


    /**
     * Logs a "category_menu" Firebase event with the category name and id, using a fresh
     * FirebaseAnalytics instance.
     */
    private void EventMenuCategory(String category_name, String category_id) {

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("category_name", category_name);
        params.putString("category_id", category_id);
        mFirebaseAnalytics.logEvent("category_menu", params);

        Map<String, String> attributes = new HashMap<>();
        attributes.put("category_name", category_name);
        attributes.put("category_id", category_id);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true with nothing inflated, so no menu items are added.
        return true;
    }


    /**
     * Runs onPreExecute, then doInBackground, then onPostExecute; the list is written on the
     * worker thread and read only after it finishes.
     */
    private class GetTrendingFrames extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... data) {


            try {
                // The count and the file link both come from Shared, set before this screen opens.
                cat_frame_resource = Shared.get_FrameImagesResource(FrameActivity.this, Integer.parseInt(Shared.str_cat_frame_count), Shared.str_cat_file_link);
            } catch (IndexOutOfBoundsException e) {

            }
            // The result is unused; the data travels through cat_frame_resource.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // dismiss progressbar after get response
            try {
                // The dialog is dismissed before setupAdapter because setupAdapter may call
                // finish.
                if (prgDialog != null && prgDialog.isShowing()) {
                    prgDialog.dismiss();
                }

                setupAdapter();
            } catch (IndexOutOfBoundsException e) {

            }
        }

        @Override
        protected void onPreExecute() {

            prgDialog = new ProgressDialog(FrameActivity.this);
            prgDialog.setMessage(getString(R.string.please_wait));
            // Not cancelable, so the user can't dismiss it while the frames load.
            prgDialog.setCancelable(false);
            prgDialog.show();

        }

    }


}
