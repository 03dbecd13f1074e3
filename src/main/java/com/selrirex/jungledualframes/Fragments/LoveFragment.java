/*
 * Lists love-themed frames in a two-column staggered grid, backed by the static list
 * Shared.love_frame_list, which persists across views. When the view is created, connectivity is
 * checked and kept in the shared flag Shared.isInternetPresent, and the label is shown or hidden
 * to match. If the list is empty, GetTrendingFrames loads it: the list is cleared on the UI
 * thread, fetched in the background and displayed by setupAdapter. If the list is not empty,
 * setupAdapter displays it immediately. Swipe refresh re-checks connectivity and launches another
 * task.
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
import com.selrirex.jungledualframes.Trending.LoveAdapter;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;

public class LoveFragment extends Fragment implements UpdateFragment {
    private ProgressBar progressBar;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private TextView NoConnectionText;
    /**
     * Holds the task for the initial load only; because an AsyncTask executes once, the refresh
     * listener makes new ones.
     */
    private GetTrendingFrames trending_task;
    private View rootView;
    private ConnectionDetector cd;
    SwipeRefreshLayout swipeRefreshLayout;
    String curURL;
    /**
     * Activity kept so the background fetch has a Context for Shared.get_LoveImageslist.
     */
    Context ctx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {

            rootView = inflater.inflate(R.layout.inspiration_fragment, container, false);
            mRecyclerView = rootView.findViewById(R.id.recycler_view);
            NoConnectionText = rootView.findViewById(R.id.noconnectionText_id);
            progressBar = rootView.findViewById(R.id.progressbar_id);

            cd = new ConnectionDetector(getActivity());

            // Must be set before the task starts, since doInBackground reads curURL.
            curURL = getActivity().getResources().getString(R.string.url_love);
            ctx = getActivity();
            trending_task = new GetTrendingFrames();
            // The label follows this live check, which is also saved in Shared.isInternetPresent
            // for the fetch and setupAdapter.
            Shared.isInternetPresent = cd.isConnectingToInternet();
            if (!Shared.isInternetPresent) {

                NoConnectionText.setVisibility(View.VISIBLE);

            } else {

                NoConnectionText.setVisibility(View.GONE);

            }

            swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            Shared.isInternetPresent = cd.isConnectingToInternet();
                            if (Shared.isInternetPresent) {
                                // Another instance is required because a used task cannot execute
                                // again. The indicator is turned off at once, while the fetch
                                // continues on its own.
                                new GetTrendingFrames().execute();
                                swipeRefreshLayout.setRefreshing(false);
                            } else if (!Shared.isInternetPresent) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
            );

            // A non-empty shared list means an earlier view already loaded it, so the grid is
            // rebuilt from memory and no fetch runs.
            if(Shared.love_frame_list.size() == 0){
                if (trending_task.getStatus().equals(AsyncTask.Status.FINISHED) || trending_task.getStatus().equals(AsyncTask.Status.PENDING))
                    trending_task.execute();

            }else
                setupAdapter();
        }
        catch(Exception e){}
        return rootView;
    }

    private void setupAdapter() {
        // Nothing happens offline or with an empty list; in those cases the progress bar stays
        // visible and the label keeps the state set in onCreateView.
        if(Shared.isInternetPresent && Shared.love_frame_list.size() != 0) {
            // Disabling refresh after display means a pull works only until the first load
            // succeeds.
            swipeRefreshLayout.setEnabled(false);

            mLayoutManager = new GridLayoutManager(getActivity(),2);

            // For mLayoutManager, position 4 returns 2, so the fifth item would span both columns;
            // positions 0 to 3 and 5 onward return 1.
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    return (position == 4 ? 2 : 1);
                }
            });


            int orientation = StaggeredGridLayoutManager.VERTICAL;
            int spanCount = 2;

            // This staggered grid, 2 columns scrolling vertically, is the manager the RecyclerView
            // is given.
            StaggeredGridLayoutManager sgl = new StaggeredGridLayoutManager(spanCount, orientation);

            mRecyclerView.setLayoutManager(sgl);

            // specify an adapter
            mAdapter = new LoveAdapter(getActivity(), Shared.love_frame_list);
            LoveAdapter myloveadapter = ((LoveAdapter) mAdapter);
            mRecyclerView.setAdapter(myloveadapter);
            NoConnectionText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    }




    private class GetTrendingFrames extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // On the UI thread, before the fetch; with the list emptied, the isEmpty check below
            // passes on refreshes too.
            Shared.love_frame_list.clear();
        }

        @Override
        protected String doInBackground(String... urls) {
            // The flag may have been set by another fragment's later check, since all of them
            // write the same field.
            if(Shared.isInternetPresent && Shared.love_frame_list.isEmpty())
                Shared.love_frame_list = Shared.get_LoveImageslist(ctx, curURL);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // setupAdapter runs on the UI thread here, after the background assignment has
            // completed.
            setupAdapter();
        }

    }

    @Override
    public void refreshpage() {

    }
}
