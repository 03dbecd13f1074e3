/*
 * Displays miss-you frames from the static list Shared.miss_frame_list in a two-column staggered
 * grid, loading them only when the list is empty. Here, unlike the others, the label's visibility
 * and the shared flag Shared.isInternetPresent come from two separate isConnectingToInternet
 * calls. GetTrendingFrames clears the list, fetches it in the background with exceptions caught
 * and printed, then calls setupAdapter. setupAdapter builds the grid only if connected and the
 * list has items. Swipe refresh re-checks connectivity and starts another task.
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
import com.selrirex.jungledualframes.Trending.MissYouAdapter;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;

public class MissYouFragment extends Fragment implements UpdateFragment {

    private ProgressBar progressBar;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private GridLayoutManager mLayoutManager;
    SwipeRefreshLayout swipeRefreshLayout;
    private TextView NoConnectionText;
    /**
     * Used for the first load only, since an AsyncTask instance executes once; refreshes create
     * their own.
     */
    private GetTrendingFrames trending_task;
    private View rootView;
    String curURL;
    ConnectionDetector cd;

    Context ctx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try{
            rootView = inflater.inflate(R.layout.inspiration_fragment, container, false);
            mRecyclerView = rootView.findViewById(R.id.recycler_view);
            NoConnectionText = rootView.findViewById(R.id.noconnectionText_id);
            progressBar = rootView.findViewById(R.id.progressbar_id);
            curURL = getActivity().getResources().getString(R.string.url_miss_you);
            ctx = getActivity();

            cd = new ConnectionDetector(getActivity());
            // Only the label depends on this first check; the flag read by the task and
            // setupAdapter is set by a second call below.
            if (!cd.isConnectingToInternet()) {
                NoConnectionText.setVisibility(View.VISIBLE);

            } else {
                NoConnectionText.setVisibility(View.GONE);

            }


            // Set before the task is created and started, so doInBackground sees this value.
            Shared.isInternetPresent = cd.isConnectingToInternet();
            trending_task = new MissYouFragment.GetTrendingFrames();

            swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);

            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            Shared.isInternetPresent = cd.isConnectingToInternet();
                            if (Shared.isInternetPresent) {
                                // A fresh task is required because a used one cannot execute
                                // again. The indicator is stopped right away, without waiting for
                                // the fetch.
                                new MissYouFragment.GetTrendingFrames().execute();
                                swipeRefreshLayout.setRefreshing(false);
                            } else if (!Shared.isInternetPresent) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
            );

            // An empty shared list triggers a fetch; a filled one came from an earlier view and is
            // displayed directly.
            if(Shared.miss_frame_list.size() == 0){
                if (trending_task.getStatus().equals(AsyncTask.Status.FINISHED) || trending_task.getStatus().equals(AsyncTask.Status.PENDING))
                    trending_task.execute();
            }else
                setupAdapter();
        }
        catch(Exception e){}
        return rootView;
    }

    private void setupAdapter() {
        // If the fetch threw, the list is still the empty one cleared in onPreExecute, so this
        // test fails and the progress bar keeps showing.
        if(Shared.isInternetPresent && Shared.miss_frame_list.size() != 0) {
            // Refresh is disabled once frames are displayed, so the pull gesture works only until
            // the first load succeeds.
            swipeRefreshLayout.setEnabled(false);

            mLayoutManager = new GridLayoutManager(getActivity(),2);

            // In mLayoutManager, position 4 (the fifth item) spans 2 columns; every other position
            // spans 1.
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    return (position == 4 ? 2 : 1);
                }


            });


            int orientation = StaggeredGridLayoutManager.VERTICAL;
            int spanCount = 2;

            // The RecyclerView is laid out by this manager: 2 columns, vertical scrolling.
            StaggeredGridLayoutManager sgl = new StaggeredGridLayoutManager(spanCount, orientation);

            mRecyclerView.setLayoutManager(sgl);

            // specify an adapter
            mAdapter = new MissYouAdapter(getActivity(), Shared.miss_frame_list);
            MissYouAdapter myAdapter = ((MissYouAdapter) mAdapter);



            mRecyclerView.setAdapter(myAdapter);
            NoConnectionText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    }




    private class GetTrendingFrames extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Emptying the list on the UI thread lets the isEmpty test pass, so a refresh reloads
            // cached frames.
            Shared.miss_frame_list.clear();

        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                if(Shared.isInternetPresent && Shared.miss_frame_list.isEmpty()){

                    Shared.miss_frame_list = Shared.get_missYouImageslist(ctx, curURL);
                }


            }catch (Exception e)
            {
                // The exception is only printed, so onPostExecute still runs and setupAdapter
                // makes the decision from the list's size.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground returns, so the views can be updated.
            setupAdapter();
        }

    }

    @Override
    public void refreshpage() {

    }
}
