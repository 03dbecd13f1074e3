/*
 * Shows nature frames from a URL in a two-column staggered grid, keeping the list in
 * Shared.nature_frame_list so a re-created view can reuse it. onCreateView checks connectivity,
 * reads the URL from string resources, and either starts GetTrendingFrames when the shared list is
 * empty or binds the list at once. GetTrendingFrames clears the shared list on the main thread,
 * fills it in the background through Shared.get_NatureImageslist, and then calls setupAdapter back
 * on the main thread. setupAdapter binds only when Shared.isInternetPresent is true and the list
 * has items, and it then turns off pull-to-refresh.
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
import com.selrirex.jungledualframes.Trending.NatureAdapter;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;

public class NatureFragment extends Fragment implements UpdateFragment {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private ProgressBar progressBar;
    /**
     * Created fresh in each onCreateView. An AsyncTask can be executed only once, so the refresh
     * listener starts a new GetTrendingFrames instead of reusing this one.
     */
    private GetTrendingFrames trending_task;
    private View v;
    String curURL;
    Context ctx;
    private TextView NoConnectionText;
    private ConnectionDetector cd;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        try
        {
            v = inflater.inflate(R.layout.inspiration_fragment, container, false);
            mRecyclerView = v.findViewById(R.id.recycler_view);
            NoConnectionText = v.findViewById(R.id.noconnectionText_id);
            progressBar=v.findViewById(R.id.progressbar_id);
            cd = new ConnectionDetector(getActivity());
            // The result goes into the shared flag because setupAdapter and
            // GetTrendingFrames.doInBackground both read it rather than checking again.
            Shared.isInternetPresent = cd.isConnectingToInternet();
            if (!Shared.isInternetPresent) {
                NoConnectionText.setVisibility(View.VISIBLE);
            } else {
                NoConnectionText.setVisibility(View.GONE);
            }

            curURL=getActivity().getResources()
                    .getString(R.string.url_nature);

            ctx= getActivity();
            trending_task = new GetTrendingFrames();

            swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);
            swipeRefreshLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Connectivity is checked again on each pull, since the flag set in
                    // onCreateView may no longer hold.
                    Shared.isInternetPresent = cd.isConnectingToInternet();
                    if (Shared.isInternetPresent) {
                        // A new task clears the shared list in onPreExecute and then reloads it.
                        // The spinner is stopped right away in both branches, not when loading
                        // finishes.
                        new GetTrendingFrames().execute();
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            } );
            // An empty shared list means nothing is kept from an earlier view, so a load starts.
            // Otherwise the kept frames are bound at once without a network call.
            if(Shared.nature_frame_list.size()==0){
                // A task created just above is PENDING, so this check passes here.
                if (trending_task.getStatus().equals(AsyncTask.Status.FINISHED) || trending_task.getStatus().equals(AsyncTask.Status.PENDING)){
                    trending_task.execute();
                }
            } else {
                setupAdapter();
            }
        }catch(Exception ex){

        }
        // Any exception in the setup above is caught silently, and the view is returned however
        // far it got.
        return v;
    }

    private void setupAdapter() {
        // Binding is skipped while offline or when the list is empty, which leaves the progress
        // bar and the no-connection text as they were.
        if (Shared.isInternetPresent && Shared.nature_frame_list.size() != 0) {
            // Pull-to-refresh is switched off once frames are shown, so this fragment offers a
            // refresh only before the first successful bind.
            swipeRefreshLayout.setEnabled(false);

            // mLayoutManager gets a lookup that gives position 4 both columns. The RecyclerView
            // itself is laid out by the StaggeredGridLayoutManager below.
            mLayoutManager = new GridLayoutManager(getActivity(),2);

            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch(position) {
                        case 4:
                            return 2;
                        default:
                            return 1;
                    }
                }
            });

            StaggeredGridLayoutManager  staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(staggeredGridLayoutManager);

            mAdapter = new NatureAdapter(getActivity(), Shared.nature_frame_list);
            mRecyclerView.setAdapter(mAdapter);
            NoConnectionText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshpage() {

    }

    private class GetTrendingFrames extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... strings) {
            // onPreExecute has just cleared the list, so when online the empty check passes and
            // the fetch runs.
            if (Shared.isInternetPresent && Shared.nature_frame_list.isEmpty()) {
                Shared.nature_frame_list = Shared.get_NatureImageslist(ctx,curURL);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // onPostExecute runs on the main thread, where setupAdapter can touch the views.
            setupAdapter();
        }

        @Override
        protected void onPreExecute() {
            // The list is cleared on the main thread before the background step. If the fetch is
            // skipped while offline, setupAdapter therefore sees an empty list and binds nothing.
            Shared.nature_frame_list.clear();
        }
    }

}
