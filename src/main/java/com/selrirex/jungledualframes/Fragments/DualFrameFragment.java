/*
 * Shows dual frames from Shared.dual_frame_list in a two-column vertical staggered grid, loading
 * them from the URL in R.string.url_dual when the list is empty. onCreateView sets up the views,
 * writes the connectivity result to Shared.isInternetPresent and wires pull to refresh. It then
 * either runs GetTrendingFrames or binds the list it already has. The task clears the shared list
 * before it runs, replaces it in the background, and calls setupAdapter when it is done. The list
 * is static, so it outlives this fragment, and a later instance reuses it without fetching.
 */
package com.selrirex.jungledualframes.Fragments;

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
import com.selrirex.jungledualframes.Trending.DualAdapter;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;

public class DualFrameFragment extends Fragment implements UpdateFragment {
    private GridLayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView mRecyclerView;
    private View v;
    private TextView NoConnectionText;
    private ProgressBar progressBar;
    String curURL;
    SwipeRefreshLayout swipeRefreshLayout;
    private ConnectionDetector cd;
    private GetTrendingFrames trending_task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            v = inflater.inflate(R.layout.inspiration_fragment, container, false);
            mRecyclerView = v.findViewById(R.id.recycler_view);
            NoConnectionText = v.findViewById(R.id.noconnectionText_id);
            progressBar = v.findViewById(R.id.progressbar_id);
            cd = new ConnectionDetector(getActivity());
            curURL = getActivity().getResources().getString(R.string.url_dual);
            trending_task = new GetTrendingFrames();
            // setupAdapter and doInBackground both read this static flag, so it is written here
            // before the first fetch can start.
            Shared.isInternetPresent = cd.isConnectingToInternet();
            if (!Shared.isInternetPresent) {
                // Internet Connection is not present
                NoConnectionText.setVisibility(View.VISIBLE);
            } else {
                NoConnectionText.setVisibility(View.GONE);
            }

            swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);

            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // Each refresh re-reads connectivity and runs a new task instance,
                            // because a finished AsyncTask cannot be run again. The spinner is
                            // cleared immediately, not after the load.
                            Shared.isInternetPresent = cd.isConnectingToInternet();
                            if (Shared.isInternetPresent) {
                                new GetTrendingFrames().execute();
                                swipeRefreshLayout.setRefreshing(false);
                            } else {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
            );

            // The network is used only when the shared list is empty. A list filled earlier is
            // bound straight away.
            if (Shared.dual_frame_list.size() == 0) {
                // trending_task was created just above, so its status is PENDING here and execute
                // runs once.
                if (trending_task.getStatus().equals(AsyncTask.Status.FINISHED)
                        || trending_task.getStatus().equals(AsyncTask.Status.PENDING)) {
                    trending_task.execute();
                }
            } else {
                setupAdapter();
            }

        } catch (Exception e) {
        }
        return v;
    }

    /**
     * Does nothing unless connected and the list is nonempty. An empty result therefore leaves the
     * progress bar visible. Disabling swipe refresh after binding means the refresh handler cannot
     * run while items are shown.
     */
    private void setupAdapter() {
        if (Shared.isInternetPresent) {
            if (Shared.dual_frame_list.size() != 0) {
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
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(layoutManager);
                mAdapter = new DualAdapter(getActivity(), Shared.dual_frame_list);
                mRecyclerView.setAdapter(mAdapter);
                NoConnectionText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void refreshpage() {

    }

    private class GetTrendingFrames extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Emptying the list first lets the isEmpty check in doInBackground succeed, so each
            // run reloads while connected.
            Shared.dual_frame_list.clear();
        }

        @Override
        protected String doInBackground(String... voids) {
            if (Shared.isInternetPresent && Shared.dual_frame_list.isEmpty()) {
                // The fetched list becomes the new shared reference. The DualAdapter created in
                // setupAdapter is given this reference.
                Shared.dual_frame_list = Shared.get_DualImageslist(getActivity(), curURL);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread, so setupAdapter can update the views here.
            setupAdapter();
        }
    }
}
