/*
 * Lists new frame categories from Shared.new_list_resource in a two-column staggered grid and
 * opens NewFrameActivity for a tapped category. onCreateView wires a touch listener. When the
 * device is online, the listener copies the tapped item's name, frame count, file link and ids
 * into Shared static fields and then starts that activity. When it is offline, a tap shows an
 * alert instead. After wiring the listener, onCreateView launches NewFrameActivity once through
 * BillingService, asks Shared to load the category list, and binds it through refreshpage.
 * onResume empties Shared.cat_frame_resource_list each time the fragment resumes.
 */
package com.selrirex.jungledualframes.Fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selrirex.jungledualframes.Category.NewResourceAdapter;
import com.selrirex.jungledualframes.MopubInitilizerFragment;
import com.selrirex.jungledualframes.NewFrameActivity;
import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.RecyclerViewClickListener;
import com.selrirex.jungledualframes.RecyclerViewTouchListener;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;
import com.google.firebase.analytics.FirebaseAnalytics;

public class NewFragmentResource extends MopubInitilizerFragment implements UpdateFragment {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private GridLayoutManager mLayoutManager;

    private View v;
    private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
    private static final String MERCHANT_ID = null;
    private ConnectionDetector cd;
    private static final String PRODUCT_ID_bundle_Request_all="category_new";
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            v = inflater.inflate(R.layout.category_fragment, container, false);
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

            mRecyclerView = v.findViewById(R.id.recycler_view);
            cd = new ConnectionDetector(getActivity());
            Shared.isInternetPresent = cd.isConnectingToInternet();

            // rel_ad is a field of MopubInitilizerFragment. It is assigned here from this
            // fragment's layout.
            rel_ad = v.findViewById(R.id.rel_ad);

            mRecyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(), mRecyclerView, new RecyclerViewClickListener() {
                @Override
                public void onClick(View view, final int position) {
                    // Connectivity is checked live on every tap, not read from the
                    // Shared.isInternetPresent value stored above.
                    if (!cd.isConnectingToInternet()) {
                        showAlertMessage(getString(R.string.no_internet_connection), getString(R.string.no_internet_text));

                    } else {
                        // Positions whose frames show the locked badge
                        if(position==36|| position==14|| position==34|| position==64|| position==36|| position==14|| position==34|| position==64) {
                            // LockedShow becomes true only for positions 14, 34, 36 and 64, and
                            // any other online tap resets it to false. PrismaResourceAdapter reads
                            // this flag to decide whether to show its badges.
                            Shared.LockedShow =true;
                        } else {
                            Shared.LockedShow =false;
                        }

                        // Positions 104, 134 and 144 take the tracked path. The category is logged
                        // to Firebase and ClickFromActivity is set before NewFrameActivity opens.
                        if(position==104 || position==134|| position==144) {

                            // The five category fields are copied into Shared statics before
                            // startActivity, so they are already set when NewFrameActivity starts.
                            Shared.str_cat_name = Shared.new_list_resource.get(position).getStr_CatName();
                            Shared.str_cat_frame_count = Shared.new_list_resource.get(position).getStr_CatFrameCount();
                            Shared.str_cat_file_link = Shared.new_list_resource.get(position).getStr_CatFileLink();
                            Shared.str_catID = Shared.new_list_resource.get(position).getStr_CatID();
                            Shared.str_catDisplayID = Shared.new_list_resource.get(position).getStr_CatDisplayID();

                            TrackEvent(Shared.str_cat_name, Shared.str_catID);  //Firebase event bundle

                            // Only this path sets ClickFromActivity. The other path leaves it
                            // holding whatever value it had before.
                            Shared.ClickFromActivity="NewFrame";
                            Intent frames = new Intent(getActivity(), NewFrameActivity.class);
                            getActivity().startActivity(frames);

                        } else {
                            // A tap on position 2 opens nothing. Apart from resetting LockedShow,
                            // it has no effect.
                            if (position != 2) {
                                Shared.str_cat_name = Shared.new_list_resource.get(position).getStr_CatName();
                                Shared.str_cat_frame_count = Shared.new_list_resource.get(position).getStr_CatFrameCount();
                                Shared.str_cat_file_link = Shared.new_list_resource.get(position).getStr_CatFileLink();
                                Shared.str_catID = Shared.new_list_resource.get(position).getStr_CatID();
                                Shared.str_catDisplayID = Shared.new_list_resource.get(position).getStr_CatDisplayID();

                                Intent frames = new Intent(getActivity(), NewFrameActivity.class);
                                getActivity().startActivity(frames);
                            }
                        }

                    }
                }
                @Override
                public void onLongClick(View view, int position) {
                }
            }));

            // Starts NewFrameActivity as soon as the view is built, before the category list is
            // loaded or bound.
            BillingService();
            // refreshpage runs right after this call and binds whatever Shared.new_list_resource
            // holds at that point.
            Shared.get_NewlistResource(getActivity());
            refreshpage();

        }catch(Exception ex) {

        }
        return v;
    }


    private void showToast(String message)
    {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Only starts NewFrameActivity with a plain intent and no extras.
     */
    private void BillingService() {
        Intent frames = new Intent(getActivity(), NewFrameActivity.class);
        getActivity().startActivity(frames);
    }

    /**
     * Builds a non-cancelable dialog from video_payment_popup. Because Back cannot dismiss it,
     * tapping the thrtyFive_requests row or the no-thanks text is the only way to close it, and
     * both simply dismiss it.
     */
    private void payment_dialog() {
        LayoutInflater inflater1 = getLayoutInflater();
        View dialoglayout = inflater1.inflate(R.layout.video_payment_popup, null);
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setView(dialoglayout);
        builderSingle.setCancelable(false);
        final AlertDialog alertDialog = builderSingle.create();
        LinearLayout layoutTwohundredFiftyRequests = dialoglayout.findViewById(R.id.thrtyFive_requests);

        layoutTwohundredFiftyRequests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        TextView no_thanks = dialoglayout.findViewById(R.id.no_thanks);
        no_thanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });


        alertDialog.show();
        // After show(), the dialog window is sized to the activity's visible display frame scaled
        // by 1, so it covers the whole visible area. The transparent background lets the popup
        // layout draw its own backdrop.
        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        alertDialog.getWindow().setLayout((int) (displayRectangle.width() * 1f),(int) (displayRectangle.height() * 1f));
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }



    @Override
    public void onResume() {
        super.onResume();
        Log.d("onResume", "onResume");
        // Each resume empties the shared category frame list, including when the user comes back
        // from NewFrameActivity.
        Shared.cat_frame_resource_list.clear();

    }

    /**
     * Uses the framework AlertDialog, not the AppCompat one used in payment_dialog. The dialog is
     * not cancelable, so it closes only through OK.
     */
    private void showAlertMessage(String title, String message){
        android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(getActivity());
        builder1.setCancelable(false);
        builder1.setTitle(title);
        builder1.setMessage(message);
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // create alert dialog
        android.app.AlertDialog alertDialog = builder1.create();
        // show it
        alertDialog.show();
    }

    @Override
    public void refreshpage() {

        // mLayoutManager gets a span lookup that gives position 2 both columns. The RecyclerView
        // itself is laid out by the two-column vertical StaggeredGridLayoutManager below.
        mLayoutManager = new GridLayoutManager(getActivity(),2);

        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch(position) {
                    case 2:
                        return 2;
                    default:
                        return 1;
                }
            }
        });

        StaggeredGridLayoutManager  staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);

        // The adapter receives the shared list itself, so the click handler's get(position)
        // indexes the same list the grid displays.
        mAdapter = new NewResourceAdapter(getActivity(), Shared.new_list_resource);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Logs a Firebase event named cat. Its bundle carries only the category name, also under the
     * key cat, and catId is not added.
     */
    private void TrackEvent(String catName, String catId) {
        Bundle bundle1 = new Bundle();
        bundle1.putString("cat", catName);
        mFirebaseAnalytics.logEvent("cat", bundle1);
    }



}
