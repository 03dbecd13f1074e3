/*
 * Shows a two-column grid of garden frames kept in the static list Shared.garden_frame_list, and
 * fetches that list in the background only when it is empty. onCreateView stores a connectivity
 * check in Shared.isInternetPresent, a flag that every fragment here writes. It then either starts
 * the GetTrendingFrames task or, if frames are already cached, calls setupAdapter at once. The
 * task clears the list, loads it off the UI thread and calls setupAdapter when it finishes.
 * setupAdapter does nothing unless the flag is true and the list is non-empty.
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
import com.selrirex.jungledualframes.Trending.GardenAdapter;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;

public class GardenFragment extends Fragment implements UpdateFragment{
    private ProgressBar progressBar;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private TextView NoConnectionText;
    /**
     * Created once per view, and an AsyncTask instance can execute only once, so the swipe handler
     * builds a fresh task each time instead of reusing this one.
     */
    private GetTrendingFrames trending_task;
    private View rootView;
    private ConnectionDetector cd;
    SwipeRefreshLayout swipeRefreshLayout;
    String curURL;

    /**
     * Activity captured here so that the background fetch can pass it to
     * Shared.get_GardenImageslist.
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

            curURL = getActivity().getResources().getString(R.string.url_garden);
            ctx = getActivity();
            trending_task = new GardenFragment.GetTrendingFrames();
            // This check sets the label and is saved in Shared.isInternetPresent, which the fetch
            // and setupAdapter both read.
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
                                // The spinner is stopped straight after the task starts, not when
                                // the load ends, so a pull returns at once while the fetch keeps
                                // running.
                                new GardenFragment.GetTrendingFrames().execute();
                                swipeRefreshLayout.setRefreshing(false);
                            } else if (!Shared.isInternetPresent) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
            );

            // The shared list outlives this view, so a recreated view with frames already loaded
            // skips the fetch and shows the cached list. trending_task was just created, so its
            // status is PENDING and execute is reached.
            if(Shared.garden_frame_list.size() == 0){
                if (trending_task.getStatus().equals(AsyncTask.Status.FINISHED) || trending_task.getStatus().equals(AsyncTask.Status.PENDING))
                    trending_task.execute();

            } else
                setupAdapter();
        }
        catch(Exception e){}
        return rootView;
    }

    private void setupAdapter() {
        // With no connection, or after a fetch that returned no frames, nothing here runs, and the
        // progress bar and label keep their current state.
        if(Shared.isInternetPresent && Shared.garden_frame_list.size() != 0) {
            // Once frames are shown, pull-to-refresh is switched off, so the refresh listener can
            // fire only before the first successful load.
            swipeRefreshLayout.setEnabled(false);

            mLayoutManager = new GridLayoutManager(getActivity(),2);

            // In mLayoutManager, the item at position 4 (the fifth) spans both of the 2 columns,
            // and every other position spans one.
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    return (position == 4 ? 2 : 1);
                }
            });


            int orientation = StaggeredGridLayoutManager.VERTICAL;
            int spanCount = 2;

            StaggeredGridLayoutManager sgl = new StaggeredGridLayoutManager(spanCount, orientation);

            mRecyclerView.setLayoutManager(sgl);

            // specify an adapter
            mAdapter = new GardenAdapter(getActivity(), Shared.garden_frame_list);
            GardenAdapter mygardenadapter = ((GardenAdapter) mAdapter);
            mRecyclerView.setAdapter(mygardenadapter);
            NoConnectionText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    }




    private class GetTrendingFrames extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the fetch. Emptying the list lets the isEmpty test in
            // doInBackground pass, so a refresh reloads even when frames were cached.
            Shared.garden_frame_list.clear();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Runs off the UI thread and reads whichever connectivity result was stored last. If
            // that result is false, the cleared list stays empty and setupAdapter changes nothing.
            if(Shared.isInternetPresent && Shared.garden_frame_list.isEmpty())
                Shared.garden_frame_list = Shared.get_GardenImageslist(ctx, curURL);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, which is why the views can be touched from here.
            setupAdapter();
        }

    }

    @Override
    public void refreshpage() {

    }
}
