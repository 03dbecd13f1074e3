/*
 * Loads morning frames into the static list Shared.morning_frame_list and shows them in a
 * two-column staggered grid. onCreateView saves a connectivity check in the shared flag
 * Shared.isInternetPresent and sets the label from it. It then fetches if the list is empty, or
 * displays the cached frames right away. GetTrendingFrames clears the list on the UI thread,
 * assigns the fetched list in the background and calls setupAdapter afterwards. The swipe listener
 * re-checks connectivity and starts a new task, and it stays usable only until setupAdapter turns
 * refresh off.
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
import com.selrirex.jungledualframes.Trending.MorningAdapter;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;

public class MorningFragment extends Fragment implements UpdateFragment {
    private ProgressBar progressBar;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private TextView NoConnectionText;
    /**
     * Runs only the first load; an AsyncTask can execute once, so refreshes construct new tasks.
     */
    private GetTrendingFrames trending_task;
    private View rootView;
    private ConnectionDetector cd;
    SwipeRefreshLayout swipeRefreshLayout;
    String curURL;

    /**
     * Activity kept for the background call to Shared.get_morningImageslist, which takes a
     * Context.
     */
    Context ctx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try{

            rootView = inflater.inflate(R.layout.inspiration_fragment, container, false);
            mRecyclerView = rootView.findViewById(R.id.recycler_view);
            NoConnectionText = rootView.findViewById(R.id.noconnectionText_id);
            progressBar = rootView.findViewById(R.id.progressbar_id);

            cd = new ConnectionDetector(getActivity());

            // Assigned before the task is started, because doInBackground passes curURL to the
            // fetch.
            curURL = getActivity().getResources().getString(R.string.url_morning);
            ctx = getActivity();
            trending_task = new MorningFragment.GetTrendingFrames();
            // The label follows this live check, which is also saved in Shared.isInternetPresent
            // for the task and setupAdapter.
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
                                // Each pull needs a new instance. The spinner is stopped
                                // immediately, and the fetch finishes in the background.
                                new MorningFragment.GetTrendingFrames().execute();
                                swipeRefreshLayout.setRefreshing(false);
                            } else if (!Shared.isInternetPresent) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
            );

            // The static list survives view recreation, so frames loaded earlier are displayed
            // again with no network request.
            if(Shared.morning_frame_list.size() == 0){
                if (trending_task.getStatus().equals(AsyncTask.Status.FINISHED) || trending_task.getStatus().equals(AsyncTask.Status.PENDING))
                    trending_task.execute();

            } else
                setupAdapter();
        }
        catch(Exception e){}
        return rootView;
    }

    private void setupAdapter() {
        // With no connection, or a fetch that produced no frames, this returns without changes,
        // and the progress bar stays visible.
        if(Shared.isInternetPresent && Shared.morning_frame_list.size() != 0) {
            // Turning refresh off after display limits pull-to-refresh to the period before the
            // first successful load.
            swipeRefreshLayout.setEnabled(false);

            mLayoutManager = new GridLayoutManager(getActivity(),2);

            // For mLayoutManager, position 4 maps to 2 spans (full width) and any other position
            // maps to 1.
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    return (position == 4 ? 2 : 1);
                }
            });


            int orientation = StaggeredGridLayoutManager.VERTICAL;
            int spanCount = 2;

            // The RecyclerView uses this 2-column vertical staggered grid.
            StaggeredGridLayoutManager sgl = new StaggeredGridLayoutManager(spanCount, orientation);

            mRecyclerView.setLayoutManager(sgl);

            // specify an adapter
            mAdapter = new MorningAdapter(getActivity(), Shared.morning_frame_list);
            MorningAdapter mymorningadapter = ((MorningAdapter) mAdapter);
            mRecyclerView.setAdapter(mymorningadapter);
            NoConnectionText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    }




    private class GetTrendingFrames extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // The list is cleared before the fetch, so the isEmpty check in doInBackground
            // succeeds even on refresh.
            Shared.morning_frame_list.clear();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Reads the connectivity result stored last by any fragment; if it is false, the list
            // stays empty and no grid is built.
            if(Shared.isInternetPresent && Shared.morning_frame_list.isEmpty())
                Shared.morning_frame_list = Shared.get_morningImageslist(ctx, curURL);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Called on the UI thread once the background assignment is done.
            setupAdapter();
        }

    }

    @Override
    public void refreshpage() {

    }
}
