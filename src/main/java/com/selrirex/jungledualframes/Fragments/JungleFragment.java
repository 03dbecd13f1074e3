/*
 * Shows the jungle frames in a two-column staggered grid, using the static list
 * Shared.jungle_frame_list as a cache shared across views. onCreateView records connectivity in
 * the shared flag Shared.isInternetPresent and shows or hides the no-connection label. It then
 * starts the GetTrendingFrames task if the list is empty, or builds the adapter straight away. The
 * task clears the list on the UI thread, replaces it from the jungle URL in the background, and
 * calls setupAdapter when done. Pulling to refresh re-checks connectivity and runs a new task.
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
import com.selrirex.jungledualframes.Trending.JungleAdapter;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;

public class JungleFragment extends Fragment implements UpdateFragment {
    private ProgressBar progressBar;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private TextView NoConnectionText;
    /**
     * Used only for the first load; AsyncTask allows one execute per instance, so refreshes create
     * new instances.
     */
    private GetTrendingFrames trending_task;
    private View rootView;
    private ConnectionDetector cd;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Jungle endpoint, taken from string resources before any task runs, because doInBackground
     * reads it.
     */
    String curURL;

    Context ctx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {

            rootView = inflater.inflate(R.layout.inspiration_fragment, container, false);
            mRecyclerView = rootView.findViewById(R.id.recycler_view);
            NoConnectionText = rootView.findViewById(R.id.noconnectionText_id);
            progressBar = rootView.findViewById(R.id.progressbar_id);

            cd = new ConnectionDetector(getActivity());

            curURL = getActivity().getResources().getString(R.string.url_jungle);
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
                                // A new task each pull, since a finished instance cannot run
                                // again. The refresh indicator is cleared immediately instead of
                                // waiting for the result.
                                new GetTrendingFrames().execute();
                                swipeRefreshLayout.setRefreshing(false);
                            } else if (!Shared.isInternetPresent) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
            );

            // An empty shared list means no load has succeeded yet, so fetch. Otherwise the frames
            // are cached from an earlier view and are displayed without a network call.
            if(Shared.jungle_frame_list.size() == 0){
                if (trending_task.getStatus().equals(AsyncTask.Status.FINISHED) || trending_task.getStatus().equals(AsyncTask.Status.PENDING))
                    trending_task.execute();

            } else
                setupAdapter();
        }
        catch(Exception e){}
        return rootView;
    }

    private void setupAdapter() {
        // Skipped while offline or while the list is empty, so a failed or empty load leaves the
        // progress bar showing.
        if(Shared.isInternetPresent && Shared.jungle_frame_list.size() != 0) {
            // After the grid appears, pull-to-refresh is disabled, so the listener above is
            // reachable only until the first successful load.
            swipeRefreshLayout.setEnabled(false);
            int orientation = StaggeredGridLayoutManager.VERTICAL;
            int spanCount = 2;

            // Two vertical columns, so 6 frames fill 3 rows when each takes one column.
            StaggeredGridLayoutManager sgl = new StaggeredGridLayoutManager(spanCount, orientation);

            mRecyclerView.setLayoutManager(sgl);

            // specify an adapter
            mAdapter = new JungleAdapter(getActivity(), Shared.jungle_frame_list);
            JungleAdapter myJunlgeadapter = ((JungleAdapter) mAdapter);
            mRecyclerView.setAdapter(myJunlgeadapter);
            NoConnectionText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    }




    private class GetTrendingFrames extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Clearing before the fetch makes the isEmpty test in doInBackground true, so even a
            // refresh over cached frames reloads.
            Shared.jungle_frame_list.clear();
        }

        @Override
        protected String doInBackground(String... urls) {
            // getActivity() is read here on the background thread at fetch time, rather than the
            // ctx captured in onCreateView.
            if(Shared.isInternetPresent && Shared.jungle_frame_list.isEmpty())
                Shared.jungle_frame_list = Shared.get_JungleImageslist(getActivity(), curURL);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Back on the UI thread, so the adapter and view visibility can be changed here.
            setupAdapter();
        }

    }

    @Override
    public void refreshpage() {

    }
}
