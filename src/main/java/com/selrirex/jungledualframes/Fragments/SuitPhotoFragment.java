/*
 * Shows the shared suit-photo category list in a two-column staggered grid and opens
 * SuitPhotoActivity when the user taps an entry. onCreateView inflates the layout and attaches a
 * tap listener. It then calls BillingService, which starts SuitPhotoActivity right away, runs
 * Shared.get_SuitPhotoImages, and finally calls refreshpage to attach a SuitPhotoAdapter over
 * Shared.photo_suit_list. A tap copies the chosen entry's fields into static Shared fields, which
 * are the values passed on to the next screen.
 */
package com.selrirex.jungledualframes.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selrirex.jungledualframes.Category.SuitPhotoAdapter;
import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.RecyclerViewClickListener;
import com.selrirex.jungledualframes.RecyclerViewTouchListener;
import com.selrirex.jungledualframes.SuitPhotoActivity;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SuitPhotoFragment extends Fragment implements UpdateFragment {

    /**
     * Built once in onCreateView and queried again on every tap, so connectivity is checked at tap
     * time rather than at creation.
     */
    private ConnectionDetector cd;
    private View v;
    /**
     * Holds the most recently tapped adapter position; the click handler reads it right after
     * storing it.
     */
    int pos;
    private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
    private static final String PRODUCT_ID_bundle_Request_all = "category_new";
    private static final String MERCHANT_ID = null;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Any exception during setup is caught and dropped, so the method returns whatever v holds
        // at that point.
        try {


            v = inflater.inflate(R.layout.category_fragment, container, false);
            mRecyclerView = v.findViewById(R.id.recycler_view);

            cd = new ConnectionDetector(getActivity());


            mRecyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(), mRecyclerView, new RecyclerViewClickListener() {
                @Override
                public void onClick(View view, int position) {


                    pos = position;


                    // Without a connection only the alert appears, and the shared fields keep
                    // their previous values.
                    if (!cd.isConnectingToInternet()) {
                        showAlertMessage(getString(R.string.no_internet_connection), getString(R.string.no_internet_text));
                    } else {
                        // Position 4 starts nothing, so tapping it has no visible effect.
                        if (pos != 4) {
                            // This runs at tap time, outside the try in onCreateView, so an index
                            // past the end of Shared.photo_suit_list throws
                            // IndexOutOfBoundsException uncaught.
                            Shared.str_cat_name = Shared.photo_suit_list.get(pos).getStr_CatName();
                            Shared.str_cat_frame_count = Shared.photo_suit_list.get(pos).getStr_CatFrameCount();
                            Shared.str_cat_file_link = Shared.photo_suit_list.get(pos).getStr_CatFileLink();
                            Shared.str_catID = Shared.photo_suit_list.get(pos).getStr_CatID();
                            Shared.str_catDisplayID = Shared.photo_suit_list.get(pos).getStr_CatDisplayID();
                            // The resource list is emptied before the activity starts, so the next
                            // screen never begins with the previous category's resources.
                            Shared.photo_suit_resource_list.clear();

                            // Only the category name reaches the analytics event; see TrackEvent.
                            TrackEvent(Shared.str_cat_name, Shared.str_catID);
                            Intent i = new Intent(getActivity(), SuitPhotoActivity.class);
                            getActivity().startActivity(i);
                        }

                    }


                }

                @Override
                public void onLongClick(View view, int position) {
                }

            }));
            // Starts SuitPhotoActivity each time this view is created, before any tap and
            // regardless of connectivity.
            BillingService();




            // Runs before refreshpage, so the adapter is built only after this loading step has
            // returned.
            Shared.get_SuitPhotoImages(getActivity());
            refreshpage();


        } catch (Exception e) {
        }


        return v;
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch; only the OK button closes it,
     * through cancel().
     */
    private void showAlertMessage(String title, String message) {
        AlertDialog.Builder alertMessageBuilder = new AlertDialog.Builder(getActivity());
        alertMessageBuilder.setCancelable(false);
        alertMessageBuilder.setTitle(title);
        alertMessageBuilder.setMessage(message);
        alertMessageBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.cancel();
            }
        });
        alertMessageBuilder.show();
    }

    private void payment_dialog() {
        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        View mView = layoutInflaterAndroid.inflate(R.layout.video_payment_popup, null);
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilderUserInput = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        alertDialogBuilderUserInput.setView(mView);
        alertDialogBuilderUserInput.setCancelable(false);

        final androidx.appcompat.app.AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
        LinearLayout rate_popup = mView.findViewById(R.id.thrtyFive_requests);
        rate_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialogAndroid.dismiss();

            }
        });
        TextView no_thank = mView.findViewById(R.id.no_thanks);
        no_thank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialogAndroid.dismiss();

            }
        });

        alertDialogAndroid.show();

        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        final float percentage = 1f;
        float percentageh = 1f;
        alertDialogAndroid.getWindow().setLayout(
                (int) (displayRectangle.width() * percentage),
                (int) (displayRectangle.height() * percentageh));
        alertDialogAndroid.getWindow().setBackgroundDrawable(new ColorDrawable(0));

    }


    private void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Depends on getActivity() being non-null, which holds while onCreateView is running.
     */
    private void BillingService() {

        Intent i = new Intent(getActivity(), SuitPhotoActivity.class);
        getActivity().startActivity(i);



    }


    /**
     * Each call replaces the adapter with a new one over the current Shared.photo_suit_list, so a
     * changed list shows only after another call.
     */
    @Override
    public void refreshpage() {

        mLayoutManager = new GridLayoutManager(getActivity(), 2);


        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (position) {
                    case 4:
                        return 2;

                    default:
                        return 1;
                }
            }
        });
        // This two-column vertical staggered manager is the one actually attached to the
        // RecyclerView.
        StaggeredGridLayoutManager mStaggeredLayoutManager = new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mStaggeredLayoutManager);


        mAdapter = new SuitPhotoAdapter(getActivity(), Shared.photo_suit_list);
        mRecyclerView.setAdapter(mAdapter);


    }

    /**
     * A new Bundle is built for each call, and both the event name and its single key are "cat".
     */
    private void TrackEvent(String name, String id) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString("cat", name);
        mFirebaseAnalytics.logEvent("cat", bundle);
    }


}
