/*
 * Shows a two-column grid of categories from Shared.cat_list_resource and opens a screen for the
 * tapped one, with an AppLovin MAX interstitial put in front of that step when the device is
 * online. onCreateView inflates the layout, starts loading the interstitial with this fragment as
 * its listener, and installs a touch listener. A tap records its position in pos, shows the rel_ad
 * overlay, and after 4000 ms either shows the ad or navigates at once. When an ad is shown,
 * onAdHidden or onAdDisplayFailed does the navigation, and onAdLoadFailed can also navigate while
 * the overlay is up. Every path picks the target with the same chain of position tests, copies the
 * chosen category's fields into static fields of Shared, logs a Firebase Analytics event and
 * starts the activity.
 */
package com.selrirex.jungledualframes.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.selrirex.jungledualframes.Category.CategoryResourceAdapter;
import com.selrirex.jungledualframes.CollageActivity;
import com.selrirex.jungledualframes.FrameActivity;
import com.selrirex.jungledualframes.MopubInitilizerFragment;
import com.selrirex.jungledualframes.MoreOptionActivity;
import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.RecyclerViewClickListener;
import com.selrirex.jungledualframes.RecyclerViewTouchListener;
import com.selrirex.jungledualframes.SuitPhotoActivity;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

public class CategoryFragmentResource extends MopubInitilizerFragment implements UpdateFragment, MaxAdListener {
    /**
     * Position of the most recent tap. onClick writes it; the delayed runnable and the ad
     * callbacks read it later. A second tap during the wait overwrites it, so whichever of them
     * runs next uses the newer position.
     */
    int pos;

    private RecyclerView mRecyclerView;
    /**
     * Replaced by a new CategoryResourceAdapter on every refreshpage call.
     */
    private RecyclerView.Adapter mAdapter;
    private GridLayoutManager mLayoutManager;
    static final String TAG = "MyActivity";
    /**
     * Created once per onCreateView. The tap runnable polls it with isReady(), and this fragment
     * receives its load and display callbacks.
     */
    private MaxInterstitialAd interstitialAd;
    /**
     * Used at creation and again on every tap, so each tap checks connectivity afresh rather than
     * trusting Shared.isInternetPresent.
     */
    private ConnectionDetector cd;
    private FirebaseAnalytics mFirebaseAnalytics;
    static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private View v;

    /**
     * Builds the interstitial, registers this fragment as its MaxAdListener and starts one load,
     * whose result arrives through onAdLoaded or onAdLoadFailed. A NullPointerException raised
     * while creating or loading is swallowed, leaving interstitialAd as it was before the call.
     */
    void createInterstitialAd() {
        // Create an ad request.
        try {
            interstitialAd = new MaxInterstitialAd("YOUR_MAX_AD_UNIT_ID", getActivity());
            // The listener is set before loadAd so that the outcome of this first load reaches
            // this fragment's callbacks.
            interstitialAd.setListener(this);

            // Load the first ad.
            interstitialAd.loadAd();
        } catch (NullPointerException e) {
        }
    }

    /**
     * Builds the view and wires the tap flow. Each inner try swallows NullPointerException, so a
     * failure during analytics or ad setup does not stop the touch listener from being installed.
     * The outer try swallows any other Exception so the method still returns v. If inflation
     * itself throws on first creation, v is still null when it is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            try {
                v = inflater.inflate(R.layout.category_fragment, container, false);
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());


                mRecyclerView = v.findViewById(R.id.recycler_view);


                cd = new ConnectionDetector(getContext());
                // Records connectivity at creation time in Shared. Taps do not read this copy;
                // they call cd.isConnectingToInternet() again.
                Shared.isInternetPresent= cd.isConnectingToInternet();
                // The overlay shown while a tap waits. onAdLoadFailed reads its visibility to tell
                // whether a tap is pending.
                rel_ad=(RelativeLayout)v.findViewById(R.id.rel_ad);

                // Starts the Google Mobile Ads SDK with an empty completion callback; nothing here
                // waits for it to finish.
                MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {

                    }
                });

                // The load starts at view creation, so it has the time before the first tap plus
                // the 4000 ms delay to become ready.
                createInterstitialAd();
            } catch (NullPointerException ex) {
            }


            ////onclick
            try {
                // The touch listener turns touches into onClick and onLongClick with the item
                // position. The adapter it maps positions against is attached by refreshpage at
                // the end of this same try.
                mRecyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(getContext(), mRecyclerView, new RecyclerViewClickListener() {
                    @Override
                    public void onClick(View view, final int position) {

                        // Stored in the field rather than only captured by the closure, because
                        // the ad callbacks that navigate after an interstitial run outside this
                        // closure and need the position too.
                        pos = position;

                        // Offline taps skip the ad and open nothing; they only show the
                        // no-internet alert.
                        if (cd.isConnectingToInternet()) {

                            // Overlay stays up during the 4000 ms wait and is hidden again at the
                            // end of the runnable, unless the fragment was detached meanwhile.
                            rel_ad.setVisibility(View.VISIBLE);
                            // new Handler() binds to the calling thread's looper, here the main
                            // thread, so the runnable can change views and start activities. Each
                            // tap posts its own runnable. Every runnable reads the shared pos when
                            // it runs, not the position of its own tap.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // Detached during the wait (back pressed in MainActivity):
                                    // nothing is opened.
                                    if (!isAdded()) {
                                        return;
                                    }

                                    // When an ad is ready it is shown and this runnable opens
                                    // nothing. The category screen then opens from onAdHidden
                                    // after the user closes the ad, or from onAdDisplayFailed.
                                    // When no ad is ready, the tap navigates right away without
                                    // waiting any longer.
                                    if (interstitialAd.isReady()) {
                                        interstitialAd.showAd();

                                    } else {

                                        // Only positions 9, 11, 12 and 13 pass this test: pos < 14
                                        // already excludes 14, and 10 is removed explicitly. The
                                        // chain then tests 6, everything above 14, then 7, 8 and
                                        // 1. All remaining positions (0, 2, 3, 4, 5, 10, 14) fall
                                        // to the final else. For example, pos 12 opens
                                        // FrameActivity here, pos 10 reaches the final else and
                                        // also opens FrameActivity, and pos 15 opens
                                        // SuitPhotoActivity.
                                        if (pos >= 9 && pos != 10 && pos != 14
                                                && pos < 14   ) {

                                            // Five fields of the tapped category are copied into
                                            // Shared. The Intent below carries no extras, so these
                                            // Shared fields are the only category data this code
                                            // hands to the next screen.
                                            Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                                                    .getStr_CatName();
                                            Shared.str_cat_frame_count = Shared.cat_list_resource.get(pos)
                                                    .getStr_CatFrameCount();
                                            Shared.str_cat_file_link = Shared.cat_list_resource.get(pos)
                                                    .getStr_CatFileLink();
                                            Shared.str_catID = Shared.cat_list_resource.get(pos)
                                                    .getStr_CatID();
                                            Shared.str_catDisplayID = Shared.cat_list_resource.get(pos)
                                                    .getStr_CatDisplayID();


                                            // Empties the shared frame list before FrameActivity
                                            // starts. The final else branch skips this step,
                                            // although onResume also clears the list each time
                                            // this fragment resumes.
                                            Shared.cat_frame_resource_list.clear();
                                            // Only the name reaches the analytics event;
                                            // TrackEvent ignores its ID argument.
                                            TrackEvent(Shared.str_cat_name, Shared.str_catID);


                                            try {
                                                Intent i = new Intent(getContext(), FrameActivity.class);
                                                startActivity(i);
                                            } catch (NullPointerException ex) {
                                            }

                                        } else if (pos == 6) {

                                            // Position 6 copies only the name. Shared.str_catID
                                            // keeps the ID from an earlier selection and is passed
                                            // to TrackEvent, which does not send it.
                                            try {
                                                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                                                        .getStr_CatName();
                                                TrackEvent(Shared.str_cat_name, Shared.str_catID);

                                                Intent i = new Intent(getContext(), MoreOptionActivity.class);
                                                startActivity(i);

                                            } catch (NullPointerException ex) {
                                            }
                                        }
                                        else if (pos > 14 ) {

                                            // Positions above 14, for example 15 or 20, lead to
                                            // SuitPhotoActivity. This branch clears
                                            // photo_suit_resource_list instead of the frame list.
                                            // The name is read twice, and the second read repeats
                                            // the first.
                                            try {
                                                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                                                        .getStr_CatName();
                                                Shared.photo_suit_resource_list.clear();

                                                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                                                        .getStr_CatName();
                                                Shared.str_cat_frame_count = Shared.cat_list_resource.get(pos)
                                                        .getStr_CatFrameCount();
                                                Shared.str_cat_file_link = Shared.cat_list_resource.get(pos)
                                                        .getStr_CatFileLink();
                                                Shared.str_catID = Shared.cat_list_resource.get(pos)
                                                        .getStr_CatID();
                                                Shared.str_catDisplayID = Shared.cat_list_resource.get(pos)
                                                        .getStr_CatDisplayID();


                                                TrackEvent(Shared.str_cat_name, Shared.str_catID);

                                                Intent i = new Intent(getContext(), SuitPhotoActivity.class);
                                                startActivity(i);

                                            } catch (NullPointerException ex) {
                                            }

                                        } else if (pos == 7) {

                                            // CollageActivity gets only the updated name; the
                                            // other Shared category fields keep the values of the
                                            // previous selection.
                                            Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                                                    .getStr_CatName();
                                            TrackEvent(Shared.str_cat_name, Shared.str_catID);

                                            Intent i = new Intent(getContext(), CollageActivity.class);
                                            startActivity(i);
                                        } else if (pos == 8) {

                                            // Same field copies and frame-list clearing as the
                                            // first branch. Because 8 is tested before the final
                                            // else, it gets the list cleared, which the else
                                            // branch does not do.
                                            try {
                                                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                                                        .getStr_CatName();
                                                Shared.str_cat_frame_count = Shared.cat_list_resource.get(pos)
                                                        .getStr_CatFrameCount();
                                                Shared.str_cat_file_link = Shared.cat_list_resource.get(pos)
                                                        .getStr_CatFileLink();
                                                Shared.str_catID = Shared.cat_list_resource.get(pos)
                                                        .getStr_CatID();
                                                Shared.str_catDisplayID = Shared.cat_list_resource.get(pos)
                                                        .getStr_CatDisplayID();


                                                Shared.cat_frame_resource_list.clear();
                                                TrackEvent(Shared.str_cat_name, Shared.str_catID);


                                                Intent i = new Intent(getContext(), FrameActivity.class);
                                                startActivity(i);

                                            } catch (NullPointerException ex) {
                                            }

                                        } else if  (pos == 1) {

                                            // Position 1 is handled like 8: all five fields are
                                            // copied and the frame list is cleared before
                                            // FrameActivity opens.
                                            try {
                                                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                                                        .getStr_CatName();
                                                Shared.str_cat_frame_count = Shared.cat_list_resource.get(pos)
                                                        .getStr_CatFrameCount();
                                                Shared.str_cat_file_link = Shared.cat_list_resource.get(pos)
                                                        .getStr_CatFileLink();
                                                Shared.str_catID = Shared.cat_list_resource.get(pos)
                                                        .getStr_CatID();
                                                Shared.str_catDisplayID = Shared.cat_list_resource.get(pos)
                                                        .getStr_CatDisplayID();

                                                Shared.cat_frame_resource_list.clear();
                                                TrackEvent(Shared.str_cat_name, Shared.str_catID);

                                                Intent i = new Intent(getContext(), FrameActivity.class);
                                                startActivity(i);

                                            } catch (NullPointerException ex) {
                                            }

                                        }

                                        else {
                                            // Reached by 0, 2, 3, 4, 5, 10 and 14. It opens
                                            // FrameActivity like the first branch but leaves
                                            // Shared.cat_frame_resource_list as it is.
                                            Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                                                    .getStr_CatName();
                                            Shared.str_cat_frame_count = Shared.cat_list_resource.get(pos)
                                                    .getStr_CatFrameCount();
                                            Shared.str_cat_file_link = Shared.cat_list_resource.get(pos)
                                                    .getStr_CatFileLink();
                                            Shared.str_catID = Shared.cat_list_resource.get(pos)
                                                    .getStr_CatID();
                                            Shared.str_catDisplayID = Shared.cat_list_resource.get(pos)
                                                    .getStr_CatDisplayID();

                                            TrackEvent(Shared.str_cat_name, Shared.str_catID);


                                            try {
                                                Intent i = new Intent(getContext(), FrameActivity.class);
                                                startActivity(i);
                                            } catch (NullPointerException ex) {
                                            }
                                        }

                                    }

                                    // Runs after both outcomes, including after showAd, so the
                                    // overlay is already gone when the ad's later callbacks fire.
                                    // onAdLoadFailed relies on this to ignore failures that no tap
                                    // is waiting for.
                                    rel_ad.setVisibility(View.GONE);

                                }
                            }, 4000);


                        } else {

                            // Both texts come from string resources, which needs the fragment to
                            // be attached when the tap happens.
                            showAlertMessage(getString(R.string.no_internet_connection), getString(R.string.no_internet_text));
                        }
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));

                // Called before refreshpage, whose new adapter is built over
                // Shared.cat_list_resource.
                Shared.get_CatlistResource(getContext());

                refreshpage();
            } catch (NullPointerException ex) {
            }
        } catch (Exception ex) {
        }


        return v;
    }


    /**
     * Shows a modal dialog that only its OK button closes, since setCancelable(false) blocks back
     * presses and outside touches. A NullPointerException while building or showing it is
     * swallowed, and then no dialog appears.
     */
    private void showAlertMessage(String title, String message) {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setCancelable(false);
            builder.setTitle(title);


            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // cancel() closes the dialog and would also fire a cancel listener,
                            // but none is set here.
                            dialog.cancel();


                        }
                    });


            // Create the AlertDialog
            builder.show();
        } catch (NullPointerException ex) {
        }
    }

    /**
     * Follows the same single-button pattern as showAlertMessage, but sets the title on the
     * created dialog rather than on the builder. Nothing here catches exceptions, so it must run
     * while the fragment is attached, because getActivity() and getString depend on that.
     */
    private void AlertDailogue() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.server_text)).setCancelable(false).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.alert));
        alert.show();
    }


    /**
     * Runs every time the fragment resumes, including on return from an opened activity, so
     * Shared.cat_frame_resource_list is empty again before the next selection.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            Log.d("onResume", "onResume");
            Shared.cat_frame_resource_list.clear();


        } catch (NullPointerException ex) {
        }
    }


    /**
     * On every call, builds a vertical StaggeredGridLayoutManager with 2 spans and a fresh
     * CategoryResourceAdapter over Shared.cat_list_resource, replacing any earlier adapter and
     * layout manager. If mRecyclerView is null, the NullPointerException is swallowed and nothing
     * changes.
     */
    @Override
    public void refreshpage() {

        try {

            StaggeredGridLayoutManager layoutManager =
                    new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
            mAdapter = new CategoryResourceAdapter(getContext(),
                    Shared.cat_list_resource);
            mRecyclerView.setAdapter(mAdapter);
        } catch (NullPointerException ex) {
        }
    }

    /**
     * Shows the message as a long toast, with the host activity as context.
     */
    private void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }


    /**
     * Logs an analytics event named "cat" whose single parameter, also named "cat", holds the
     * category name. The str_catID argument is accepted but never put into the bundle. If
     * mFirebaseAnalytics was never assigned because setup in onCreateView failed first, the
     * resulting NullPointerException is swallowed and nothing is logged.
     */
    private void TrackEvent(String str_cat_name, String str_catID) {

        try {
            Bundle bundle = new Bundle();
            bundle.putString("cat", str_cat_name);
            mFirebaseAnalytics.logEvent("cat", bundle);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Empty: readiness is not pushed to the tap flow; the delayed runnable polls isReady()
     * instead.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {

    }

    /**
     * Empty; the overlay was already hidden by the runnable before the ad appears.
     */
    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    /**
     * Opens the screen for pos once the user closes the interstitial, using the same position
     * tests and Shared updates as the tap runnable. Most branches call getContext().startActivity,
     * while the pos > 14 branch uses the fragment's own startActivity. Everything sits inside one
     * try that swallows NullPointerException, so with a null getContext() nothing opens.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        try {
            // For example, pos 11 copies all five fields, clears the frame list and opens
            // FrameActivity, while pos 10 skips this branch and reaches the final else.
            if (pos >= 9 && pos != 10 && pos != 14 && pos < 14   ) {

                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                        .getStr_CatName();
                Shared.str_cat_frame_count = Shared.cat_list_resource.get(pos)
                        .getStr_CatFrameCount();
                Shared.str_cat_file_link = Shared.cat_list_resource.get(pos)
                        .getStr_CatFileLink();
                Shared.str_catID = Shared.cat_list_resource.get(pos)
                        .getStr_CatID();
                Shared.str_catDisplayID = Shared.cat_list_resource.get(pos)
                        .getStr_CatDisplayID();


                Shared.cat_frame_resource_list.clear();
                TrackEvent(Shared.str_cat_name, Shared.str_catID);


                Intent i = new Intent(getContext(), FrameActivity.class);
                getContext().startActivity(i);

            } else if (pos == 6) {

                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                        .getStr_CatName();
                TrackEvent(Shared.str_cat_name, Shared.str_catID);

                Intent i = new Intent(getContext(), MoreOptionActivity.class);
                getContext().startActivity(i);
            } else if (pos > 14   ) {

                // The only branch in this method that starts its activity through the fragment
                // rather than through getContext().
                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                        .getStr_CatName();
                Shared.photo_suit_resource_list.clear();


                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                        .getStr_CatName();
                Shared.str_cat_frame_count = Shared.cat_list_resource.get(pos)
                        .getStr_CatFrameCount();
                Shared.str_cat_file_link = Shared.cat_list_resource.get(pos)
                        .getStr_CatFileLink();
                Shared.str_catID = Shared.cat_list_resource.get(pos)
                        .getStr_CatID();
                Shared.str_catDisplayID = Shared.cat_list_resource.get(pos)
                        .getStr_CatDisplayID();


                TrackEvent(Shared.str_cat_name, Shared.str_catID);

                Intent i = new Intent(getContext(), SuitPhotoActivity.class);
                startActivity(i);
            } else if (pos == 7) {

                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                        .getStr_CatName();


                TrackEvent(Shared.str_cat_name, Shared.str_catID);


                Intent i = new Intent(getContext(), CollageActivity.class);
                getContext().startActivity(i);
            } else if (pos == 8) {

                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                        .getStr_CatName();
                Shared.str_cat_frame_count = Shared.cat_list_resource.get(pos)
                        .getStr_CatFrameCount();
                Shared.str_cat_file_link = Shared.cat_list_resource.get(pos)
                        .getStr_CatFileLink();
                Shared.str_catID = Shared.cat_list_resource.get(pos)
                        .getStr_CatID();
                Shared.str_catDisplayID = Shared.cat_list_resource.get(pos)
                        .getStr_CatDisplayID();

                Shared.cat_frame_resource_list.clear();
                TrackEvent(Shared.str_cat_name, Shared.str_catID);

                Intent i = new Intent(getContext(), FrameActivity.class);
                getContext().startActivity(i);
            }

            else if  (pos == 1 ) {

                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                        .getStr_CatName();
                Shared.str_cat_frame_count = Shared.cat_list_resource.get(pos)
                        .getStr_CatFrameCount();
                Shared.str_cat_file_link = Shared.cat_list_resource.get(pos)
                        .getStr_CatFileLink();
                Shared.str_catID = Shared.cat_list_resource.get(pos)
                        .getStr_CatID();
                Shared.str_catDisplayID = Shared.cat_list_resource.get(pos)
                        .getStr_CatDisplayID();

                Shared.cat_frame_resource_list.clear();
                TrackEvent(Shared.str_cat_name, Shared.str_catID);

                Intent i = new Intent(getContext(), FrameActivity.class);
                getContext().startActivity(i);
            }


            else {
                // Positions 0, 2, 3, 4, 5, 10 and 14. As in the tap runnable, the frame list is
                // not cleared here.
                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                        .getStr_CatName();
                Shared.str_cat_frame_count = Shared.cat_list_resource.get(pos)
                        .getStr_CatFrameCount();
                Shared.str_cat_file_link = Shared.cat_list_resource.get(pos)
                        .getStr_CatFileLink();
                Shared.str_catID = Shared.cat_list_resource.get(pos)
                        .getStr_CatID();
                Shared.str_catDisplayID = Shared.cat_list_resource.get(pos)
                        .getStr_CatDisplayID();

                TrackEvent(Shared.str_cat_name, Shared.str_catID);


                Intent i = new Intent(getContext(), FrameActivity.class);
                getContext().startActivity(i);
            }

        } catch (NullPointerException ex) {
        }
    }

    /**
     * Called by the ad SDK whenever a load fails, independent of any tap. It navigates only while
     * a tap waits for the ad (its overlay rel_ad is shown), for the position of that tap.
     */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // This check sits outside the try, so rel_ad must already be set when a load fails.
        // Because the tap runnable hides rel_ad when it finishes, a failure after a tap has been
        // handled returns here. A failure during the 4000 ms wait navigates from this method
        // instead.
        if (rel_ad.getVisibility() != View.VISIBLE) {
            return;
        }
        try {
            // Every branch in this method starts its activity through the fragment's
            // startActivity, unlike most branches of onAdHidden.
            if (pos >= 9 && pos != 10 && pos != 14 && pos < 14   ) {

                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                        .getStr_CatName();
                Shared.str_cat_frame_count = Shared.cat_list_resource.get(pos)
                        .getStr_CatFrameCount();
                Shared.str_cat_file_link = Shared.cat_list_resource.get(pos)
                        .getStr_CatFileLink();
                Shared.str_catID = Shared.cat_list_resource.get(pos)
                        .getStr_CatID();
                Shared.str_catDisplayID = Shared.cat_list_resource.get(pos)
                        .getStr_CatDisplayID();


                Shared.cat_frame_resource_list.clear();
                TrackEvent(Shared.str_cat_name, Shared.str_catID);


                Intent i = new Intent(getContext(), FrameActivity.class);
                startActivity(i);

            } else if (pos == 6) {

                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                        .getStr_CatName();
                TrackEvent(Shared.str_cat_name, Shared.str_catID);

                Intent i = new Intent(getContext(), MoreOptionActivity.class);
                startActivity(i);
            } else if (pos > 14   ) {

                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                        .getStr_CatName();
                Shared.photo_suit_resource_list.clear();


                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                        .getStr_CatName();
                Shared.str_cat_frame_count = Shared.cat_list_resource.get(pos)
                        .getStr_CatFrameCount();
                Shared.str_cat_file_link = Shared.cat_list_resource.get(pos)
                        .getStr_CatFileLink();
                Shared.str_catID = Shared.cat_list_resource.get(pos)
                        .getStr_CatID();
                Shared.str_catDisplayID = Shared.cat_list_resource.get(pos)
                        .getStr_CatDisplayID();


                TrackEvent(Shared.str_cat_name, Shared.str_catID);

                Intent i = new Intent(getContext(), SuitPhotoActivity.class);
                startActivity(i);
            } else if (pos == 7) {

                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                        .getStr_CatName();


                TrackEvent(Shared.str_cat_name, Shared.str_catID);


                Intent i = new Intent(getContext(), CollageActivity.class);
                startActivity(i);
            } else if (pos == 8) {

                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                        .getStr_CatName();
                Shared.str_cat_frame_count = Shared.cat_list_resource.get(pos)
                        .getStr_CatFrameCount();
                Shared.str_cat_file_link = Shared.cat_list_resource.get(pos)
                        .getStr_CatFileLink();
                Shared.str_catID = Shared.cat_list_resource.get(pos)
                        .getStr_CatID();
                Shared.str_catDisplayID = Shared.cat_list_resource.get(pos)
                        .getStr_CatDisplayID();

                Shared.cat_frame_resource_list.clear();
                TrackEvent(Shared.str_cat_name, Shared.str_catID);

                Intent i = new Intent(getContext(), FrameActivity.class);
                 startActivity(i);
            }

            else if  (pos == 1 ) {

                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                        .getStr_CatName();
                Shared.str_cat_frame_count = Shared.cat_list_resource.get(pos)
                        .getStr_CatFrameCount();
                Shared.str_cat_file_link = Shared.cat_list_resource.get(pos)
                        .getStr_CatFileLink();
                Shared.str_catID = Shared.cat_list_resource.get(pos)
                        .getStr_CatID();
                Shared.str_catDisplayID = Shared.cat_list_resource.get(pos)
                        .getStr_CatDisplayID();

                Shared.cat_frame_resource_list.clear();
                TrackEvent(Shared.str_cat_name, Shared.str_catID);

                Intent i = new Intent(getContext(), FrameActivity.class);
                startActivity(i);
            }


            else {
                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                        .getStr_CatName();
                Shared.str_cat_frame_count = Shared.cat_list_resource.get(pos)
                        .getStr_CatFrameCount();
                Shared.str_cat_file_link = Shared.cat_list_resource.get(pos)
                        .getStr_CatFileLink();
                Shared.str_catID = Shared.cat_list_resource.get(pos)
                        .getStr_CatID();
                Shared.str_catDisplayID = Shared.cat_list_resource.get(pos)
                        .getStr_CatDisplayID();

                TrackEvent(Shared.str_cat_name, Shared.str_catID);


                Intent i = new Intent(getContext(), FrameActivity.class);
                startActivity(i);
            }

        } catch (NullPointerException ex) {
        }
    }

    /**
     * Called when an ad that was asked to show could not be displayed. It still navigates for pos,
     * so the tap reaches its screen, using the same tests as the other paths. Unlike
     * onAdLoadFailed, it does not check rel_ad first.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        try {
            // For example, pos 13 opens FrameActivity here, pos 6 opens MoreOptionActivity, and
            // pos 7 opens CollageActivity.
            if (pos >= 9 && pos != 10 && pos != 14 && pos < 14   ) {

                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                        .getStr_CatName();
                Shared.str_cat_frame_count = Shared.cat_list_resource.get(pos)
                        .getStr_CatFrameCount();
                Shared.str_cat_file_link = Shared.cat_list_resource.get(pos)
                        .getStr_CatFileLink();
                Shared.str_catID = Shared.cat_list_resource.get(pos)
                        .getStr_CatID();
                Shared.str_catDisplayID = Shared.cat_list_resource.get(pos)
                        .getStr_CatDisplayID();


                Shared.cat_frame_resource_list.clear();
                TrackEvent(Shared.str_cat_name, Shared.str_catID);


                Intent i = new Intent(getContext(), FrameActivity.class);
                startActivity(i);

            } else if (pos == 6) {

                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                        .getStr_CatName();
                TrackEvent(Shared.str_cat_name, Shared.str_catID);

                Intent i = new Intent(getContext(), MoreOptionActivity.class);
                startActivity(i);
            } else if (pos > 14   ) {

                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                        .getStr_CatName();
                Shared.photo_suit_resource_list.clear();


                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                        .getStr_CatName();
                Shared.str_cat_frame_count = Shared.cat_list_resource.get(pos)
                        .getStr_CatFrameCount();
                Shared.str_cat_file_link = Shared.cat_list_resource.get(pos)
                        .getStr_CatFileLink();
                Shared.str_catID = Shared.cat_list_resource.get(pos)
                        .getStr_CatID();
                Shared.str_catDisplayID = Shared.cat_list_resource.get(pos)
                        .getStr_CatDisplayID();


                TrackEvent(Shared.str_cat_name, Shared.str_catID);

                Intent i = new Intent(getContext(), SuitPhotoActivity.class);
                startActivity(i);
            } else if (pos == 7) {

                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                        .getStr_CatName();


                TrackEvent(Shared.str_cat_name, Shared.str_catID);


                Intent i = new Intent(getContext(), CollageActivity.class);
                startActivity(i);
            } else if (pos == 8) {

                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                        .getStr_CatName();
                Shared.str_cat_frame_count = Shared.cat_list_resource.get(pos)
                        .getStr_CatFrameCount();
                Shared.str_cat_file_link = Shared.cat_list_resource.get(pos)
                        .getStr_CatFileLink();
                Shared.str_catID = Shared.cat_list_resource.get(pos)
                        .getStr_CatID();
                Shared.str_catDisplayID = Shared.cat_list_resource.get(pos)
                        .getStr_CatDisplayID();

                Shared.cat_frame_resource_list.clear();
                TrackEvent(Shared.str_cat_name, Shared.str_catID);

                Intent i = new Intent(getContext(), FrameActivity.class);
                startActivity(i);
            }

            else if  (pos == 1 ) {

                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                        .getStr_CatName();
                Shared.str_cat_frame_count = Shared.cat_list_resource.get(pos)
                        .getStr_CatFrameCount();
                Shared.str_cat_file_link = Shared.cat_list_resource.get(pos)
                        .getStr_CatFileLink();
                Shared.str_catID = Shared.cat_list_resource.get(pos)
                        .getStr_CatID();
                Shared.str_catDisplayID = Shared.cat_list_resource.get(pos)
                        .getStr_CatDisplayID();

                Shared.cat_frame_resource_list.clear();
                TrackEvent(Shared.str_cat_name, Shared.str_catID);

                Intent i = new Intent(getContext(), FrameActivity.class);
                startActivity(i);
            }


            else {
                Shared.str_cat_name = Shared.cat_list_resource.get(pos)
                        .getStr_CatName();
                Shared.str_cat_frame_count = Shared.cat_list_resource.get(pos)
                        .getStr_CatFrameCount();
                Shared.str_cat_file_link = Shared.cat_list_resource.get(pos)
                        .getStr_CatFileLink();
                Shared.str_catID = Shared.cat_list_resource.get(pos)
                        .getStr_CatID();
                Shared.str_catDisplayID = Shared.cat_list_resource.get(pos)
                        .getStr_CatDisplayID();

                TrackEvent(Shared.str_cat_name, Shared.str_catID);


                Intent i = new Intent(getContext(), FrameActivity.class);
                startActivity(i);
            }

        } catch (NullPointerException ex) {
        }
    }

    /**
     * Empty: a click on the ad does not navigate; that waits for onAdHidden.
     */
    @Override
    public void onAdClicked(MaxAd ad) {

    }
}
