/*
 * Shows the single-frame list held in the static Shared.single_frame_list as a two-column
 * staggered grid. When a view is created while that list is empty, a GetTrendingFrames task
 * fetches a new list from the url_single resource through Shared.get_SingleImageslist on a
 * background thread, then builds the adapter on the main thread. A non-empty list is shown again
 * without a fetch. Pull-to-refresh starts another task, and both paths end in setupAdapter, which
 * acts only while Shared.isInternetPresent is true.
 */
package com.selrirex.jungledualframes.Fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.Trending.SingleAdapter;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;

public class SingleFrameFragment extends Fragment implements UpdateFragment {
    private RecyclerView.Adapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private View rootView;
    SwipeRefreshLayout swipeRefreshLayout;
    private TextView NoConnectionText;
    Context ctx;
    String curURL;
    private ProgressBar progressBar;
    private ConnectionDetector cd;
    private GetTrendingFrames trending_task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.inspiration_fragment, container, false);
            mRecyclerView = rootView.findViewById(R.id.recycler_view);
            NoConnectionText = rootView.findViewById(R.id.noconnectionText_id);
            progressBar = rootView.findViewById(R.id.progressbar_id);

            cd = new ConnectionDetector(getActivity());
            // Toggles the message and saves the live check in Shared.isInternetPresent, which the
            // fetch uses.
            Shared.isInternetPresent = cd.isConnectingToInternet();
            if (!Shared.isInternetPresent) {
                NoConnectionText.setVisibility(View.VISIBLE);
            } else {
                NoConnectionText.setVisibility(View.GONE);
            }

            curURL = getActivity().getResources().getString(R.string.url_single);
            ctx = getActivity();
            // A new task is made for each created view, so it starts PENDING and the status check
            // below lets it run.
            trending_task = new GetTrendingFrames();
            swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
            // adding listener for Swiperefresh layout
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Shared.isInternetPresent = cd.isConnectingToInternet();
                    if (Shared.isInternetPresent) {

                        // The spinner is hidden at once, not when the fetch finishes.
                        new GetTrendingFrames().execute();
                        swipeRefreshLayout.setRefreshing(false);
                    } else {

                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
            // The list is static, so data fetched for an earlier view of this fragment is shown
            // again without a request.
            if (Shared.single_frame_list.size() == 0) {
                if (trending_task.getStatus().equals(AsyncTask.Status.FINISHED) || trending_task.getStatus().equals(AsyncTask.Status.PENDING)) {
                    trending_task.execute();
                }
            } else {
                setupAdapter();
            }
        } catch (Exception e) {
        }
        // Exceptions above are dropped, so the view may be returned only partly set up.
        return rootView;
    }

    // Setting  apdater to recycler view
    private void setupAdapter() {

        if (Shared.isInternetPresent && Shared.single_frame_list.size() != 0) {
            // Once data is shown, pull-to-refresh is switched off, so refresh works only before
            // the first data arrives.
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
            int orientation = StaggeredGridLayoutManager.VERTICAL;
            int numberOfColumns = 2;
            StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(numberOfColumns, orientation);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            mAdapter = new SingleAdapter(getActivity(), Shared.single_frame_list);
            mRecyclerView.setAdapter(mAdapter);
            NoConnectionText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    }

    //Async task
    private class GetTrendingFrames extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            // Runs on the main thread before the fetch, so the emptiness check in doInBackground
            // passes unless another task has filled the list meanwhile.
            Shared.single_frame_list.clear();
        }

        @Override
        protected String doInBackground(String... params) {

            // Replaces the shared list reference instead of filling the old list; with the
            // connection flag false nothing is fetched, the list stays empty, and setupAdapter
            // then does nothing.
            if (Shared.isInternetPresent && Shared.single_frame_list.isEmpty())
                Shared.single_frame_list = Shared.get_SingleImageslist(ctx, curURL);
            return null;
        }

        protected void onPostExecute(String content) {
            // Runs on the main thread, where the RecyclerView may be changed.
            setupAdapter();
        }
    }

    /**
     * Required by UpdateFragment; it does nothing here.
     */
    @Override
    public void refreshpage() {

    }
}
