/*
 * Loads the trending frame list on a background AsyncTask into the static
 * Shared.trending_frame_list and shows it in a two-column staggered grid through TrendingAdapter.
 * A list that is already loaded is shown at once, so recreating the view does not fetch again.
 * Shared.isInternetPresent is the connectivity flag that the fetch and setupAdapter read.
 * Swipe-to-refresh starts a new task, and setupAdapter turns the swipe off once it has shown data.
 * rel_ad is inherited from MopubInitilizerFragment and is handed to the adapter.
 */
package com.selrirex.jungledualframes.Fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selrirex.jungledualframes.MopubInitilizerFragment;
import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.Trending.TrendingAdapter;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;
import com.google.firebase.analytics.FirebaseAnalytics;


public class TrendingFragment extends MopubInitilizerFragment implements UpdateFragment {

    private TextView NoConnectionText;
    private ProgressBar progressBar;
    private ConnectionDetector cd;
    private int pos;
    private FirebaseAnalytics mFirebaseAnalytics;
    private View v;
    private GetTrendingFrames trending_task;
    String curURL;
    Context ctx;
    private GridLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    boolean trenNural = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            v = inflater.inflate(R.layout.inspiration_fragment, container, false);
            mRecyclerView = v.findViewById(R.id.recycler_view);

            NoConnectionText = v.findViewById(R.id.noconnectionText_id);
            progressBar = v.findViewById(R.id.progressbar_id);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            curURL = getActivity().getResources().getString(R.string.url_trending);
            ctx = getActivity();
            rel_ad = v.findViewById(R.id.rel_ad);
            cd = new ConnectionDetector(getActivity());
            // The flag is set here because doInBackground and setupAdapter read
            // Shared.isInternetPresent instead of querying cd again.
            Shared.isInternetPresent = cd.isConnectingToInternet();
            trending_task = new GetTrendingFrames();

            // When offline the spinner is hidden and the message shown, and the fetch below still
            // runs but loads nothing.
            if (!cd.isConnectingToInternet()) {
                progressBar.setVisibility(View.GONE);
                NoConnectionText.setVisibility(View.VISIBLE);
            } else {
                NoConnectionText.setVisibility(View.GONE);
            }

            swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);

            // A fetch starts only when the shared list is empty; a loaded list is shown at once.
            if (Shared.trending_frame_list.size() == 0) {
                // trending_task was created just above, so it is PENDING and this check passes; a
                // second execute on one AsyncTask instance would throw IllegalStateException.
                if (trending_task.getStatus().equals(AsyncTask.Status.FINISHED) ||
                        trending_task.getStatus().equals(AsyncTask.Status.PENDING))
                    trending_task.execute();
            } else {
                setupAdapter();
            }

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // Connectivity is checked again at swipe time, and the shared flag is updated
                    // for the task and setupAdapter.
                    Shared.isInternetPresent = cd.isConnectingToInternet();
                    if (Shared.isInternetPresent) {
                        progressBar.setVisibility(View.VISIBLE);
                        NoConnectionText.setVisibility(View.VISIBLE);
                        // A new task is needed for each refresh because an AsyncTask instance runs
                        // only once.
                        GetTrendingFrames trending_task = new GetTrendingFrames();
                        trending_task.execute();
                        // The swipe spinner stops at once; progressBar shows loading until
                        // setupAdapter hides it.
                        swipeRefreshLayout.setRefreshing(false);
                    } else
                        swipeRefreshLayout.setRefreshing(false);

                }
            });

        } catch (Exception e) {
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("onResume", "onResume");
    }

    /**
     * Called on the UI thread, either directly or from onPostExecute.
     */
    private void setupAdapter() {
        // Nothing changes when offline or when the list is empty, so the progress and
        // no-connection views stay as they were.
        if (Shared.isInternetPresent && Shared.trending_frame_list.size() != 0) {
            // Disabling the swipe means a successful load cannot be refreshed again while this
            // view exists.
            swipeRefreshLayout.setEnabled(false);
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
            StaggeredGridLayoutManager mStaggeredLayoutManager = new StaggeredGridLayoutManager(
                    2, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mStaggeredLayoutManager);

            mAdapter = new TrendingAdapter(getActivity(), Shared.trending_frame_list, rel_ad);
            mRecyclerView.setAdapter(mAdapter);

            NoConnectionText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshpage() {
    }

    /**
     * onPreExecute clears the shared list on the UI thread, doInBackground refills it off that
     * thread, and onPostExecute calls setupAdapter back on the UI thread.
     */
    private class GetTrendingFrames extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            if (Shared.isInternetPresent) {
                if (Shared.trending_frame_list.isEmpty()) {
                    // This replaces the shared list reference; any adapter built on the old list
                    // keeps the old object.
                    Shared.trending_frame_list = Shared.get_trendingImageslist(ctx, curURL);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            setupAdapter();
        }

        @Override
        protected void onPreExecute() {
            // Emptying the list here lets doInBackground's isEmpty check pass, so a refresh
            // fetches again rather than keeping stale frames.
            Shared.trending_frame_list.clear();
        }
    }

}
