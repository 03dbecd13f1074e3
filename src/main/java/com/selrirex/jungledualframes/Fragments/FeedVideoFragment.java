/*
 * Shows a paged, two-column staggered feed of video entries fetched from a server, and opens a
 * player when an entry with a video path is tapped. onCreateView fires the first UploadFile
 * request. Each request POSTs a form body whose row range comes from limit, and onPostExecute
 * parses the JSON array reply into FeedVideoItems in user_frame_list. The first page (callCount 1)
 * clears the list, inserts a null placeholder at index 4 and builds a new adapter through
 * setupAdapter, while pages asked for by the adapter's load-more callback are appended and
 * announced with notifyDataSetChanged. Pull-to-refresh resets callCount and limit and starts over.
 */
package com.selrirex.jungledualframes.Fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.selrirex.jungledualframes.CameraApp.VideoPlayerCameraOnline;
import com.selrirex.jungledualframes.Interface.OnLoadMoreListener;
import com.selrirex.jungledualframes.MopubInitilizerFragment;
import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.RecyclerViewClickListener;
import com.selrirex.jungledualframes.RecyclerViewTouchListener;
import com.selrirex.jungledualframes.Trending.FeedVideoAdapter;
import com.selrirex.jungledualframes.Trending.FeedVideoItems;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedVideoFragment extends MopubInitilizerFragment {
    private View v;
    int pos;
    ConnectionDetector cd;
    private RecyclerView mRecyclerView;
    /**
     * The backing list is handed to the adapter itself, so appended entries show up after a
     * notify; it can hold a null placeholder at index 4.
     */
    public ArrayList<FeedVideoItems> user_frame_list;
    private GridLayoutManager mLayoutManager;
    public FeedVideoAdapter mAdapter;

    String curl;
    private TextView NoConnectionText;
    private ProgressBar progressBar;
    SwipeRefreshLayout swipeRefreshLayout;
    private FirebaseAnalytics mFirebaseAnalytics;
    boolean isLoading = false;
    /**
     * One-based number of the page being requested; 1 means the reply replaces the list.
     */
    int callCount = 1;
    /**
     * Upper row bound sent as limitend, kept at 10 times callCount.
     */
    int limit = 10;
    static boolean isLargeImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            v = inflater.inflate(R.layout.inspiration_fragment, container, false);
            mRecyclerView = v.findViewById(R.id.recycler_view);
            user_frame_list = new ArrayList<>();
            swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);
            cd = new ConnectionDetector(getActivity());

            NoConnectionText = v.findViewById(R.id.noconnectionText_id);
            progressBar = v.findViewById(R.id.progressbar_id);


            // This only toggles the status text; the first request below is sent regardless.
            if (!cd.isConnectingToInternet()) {
                progressBar.setVisibility(View.GONE);
                NoConnectionText.setVisibility(View.VISIBLE);
            } else {
                NoConnectionText.setVisibility(View.GONE);
            }
            new UploadFile().execute(getResources().getString(R.string.SERVER_PATH));
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // Updates the shared connectivity flag that setupAdapter checks before it
                    // builds the grid.
                    Shared.isInternetPresent = cd.isConnectingToInternet();
                    if (Shared.isInternetPresent) {
                        // Back to page one, so the reply clears the list and rebuilds the adapter.
                        callCount = 1;
                        swipeRefreshLayout.setRefreshing(false);
                        limit = 10;
                        new UploadFile().execute(getResources().getString(R.string.SERVER_PATH));
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                }
            });

            mRecyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(), mRecyclerView, new RecyclerViewClickListener() {
                @Override
                public void onClick(View view, int position) {

                    // Skips the null placeholder at index 4 and any entry without a video path.
                    if(user_frame_list.get(position)!=null && user_frame_list.get(position).get_video_path()!=null){
                        FeedVideoItems mInspiration = user_frame_list.get(position);

                        Intent i = new Intent(getActivity(), VideoPlayerCameraOnline.class);
                        // The player gets a download URL built from the stored path; a path of
                        // clip.mp4 gives SERVER_PATH_IMAGE +
                        // /jungleapi/download_camera.php?filename=clip.mp4.
                        i.putExtra("share_vid", getResources().getString(R.string.SERVER_PATH_IMAGE)
                                + "/jungleapi/download_camera.php?filename="
                                + user_frame_list.get(position).get_video_path());
                        // Passes the whole item as an extra, so FeedVideoItems has to be
                        // Serializable or Parcelable for this call to compile.
                        i.putExtra("server_img", mInspiration);
                        startActivity(i);
                    }



                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));

            rel_ad = v.findViewById(R.id.rel_ad);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Logs a Firebase event named "cat" whose "cat" parameter carries value.
     */
    private void TrackEvent(String cat_name, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("cat", value);
        mFirebaseAnalytics.logEvent("cat", bundle);

        Map<String, String> params = new HashMap<>();
        params.put("cat", value);
    }


    /**
     * One request for one page: onPreExecute builds the body from limit, doInBackground posts it
     * and buffers the reply in Content, and onPostExecute applies it on the UI thread. Each
     * request uses a new instance, since an AsyncTask runs only once.
     */
    private class UploadFile extends AsyncTask<String, Void, Void> {
        private String Content;
        String data = "";
        private BufferedReader reader;

        protected void onPreExecute() {


            try {
                // With limit 30 the body reads &value=getValue_video&limitstart=20&limitend=30.
                data += "&" + URLEncoder.encode("value", "UTF-8") + "=getValue_video";
                data += "&" + URLEncoder.encode("limitstart", "UTF-8") + "=" + String.valueOf(limit - 10);
                data += "&" + URLEncoder.encode("limitend", "UTF-8") + "=" + String.valueOf(limit);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        protected Void doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Counted in the default charset while the writer encodes UTF-8; both agree
                // because the body is ASCII.
                conn.setRequestProperty("Content-Length", "" + data.getBytes().length);
                conn.setRequestProperty("Connection", "Keep-Alive");

                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(data);
                writer.flush();
                writer.close();

                // Get the return value from the server
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String sb = "";
                String line = "";

                while ((line = reader.readLine()) != null) {
                    sb += line;
                }
                // Set only after the whole reply has been read; any exception leaves Content null,
                // which onPostExecute treats as a failed page.
                Content = sb;
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        protected void onPostExecute(Void params) {

            try {
                // Runs first, so it happens even when the request failed or the reply fails to
                // parse below.
                FeedVideoAdapter.setLoaded();
                // A failed later page steps back one page and restores limit to match, e.g.
                // callCount 3 becomes 2 and limit 20. A failed first page changes neither the list
                // nor the spinner.
                if (Content == null && callCount > 1) {
                    callCount--;
                    limit = 10 * callCount;
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (Content != null) {

                    // Only the first page replaces the list, dropping the old entries and the
                    // placeholder.
                    if (user_frame_list != null && user_frame_list.size() > 0 && callCount == 1) {
                        user_frame_list.clear();
                    }

                    swipeRefreshLayout.setEnabled(true);

                    // A reply that is not a JSON array throws into the catch below; on a first
                    // page the list has already been cleared by then.
                    JSONArray jarray = new JSONArray(Content);
                    for (int i = 0; i < jarray.length(); i++) {

                        FeedVideoItems fitem = new FeedVideoItems();

                        JSONObject obj = jarray.getJSONObject(i);
                        // Every field is read with getString, so an object missing any of these
                        // keys throws and ends parsing with the earlier items kept.
                        fitem.set_id(obj.getString("fld_id"));
                        fitem.set_user_id(obj.getString("fld_user_id"));
                        fitem.set_video_path(obj.getString("fld_video_path"));
                        fitem.set_audio_name(obj.getString("fld_audio_name"));
                        fitem.set_updated_date(obj.getString("fld_updated_date"));
                        fitem.set_status(obj.getString("fld_status"));

                        user_frame_list.add(fitem);

                    }

                    // Later pages reuse the existing adapter, which already wraps user_frame_list.
                    if (callCount > 1) {
                        mAdapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    } else {

                        // Insert a null placeholder item at position 4
                        if (user_frame_list.size() > 3) {
                            // The size check matches add(4), which needs at least four elements;
                            // with ten items the list grows to eleven.
                            user_frame_list.add(4, null);
                        }

                        // Each first page builds a new adapter and registers the load-more
                        // listener again.
                        setupAdapter();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupAdapter() {
        // Does nothing unless the shared connectivity flag is set; this class assigns that flag
        // only in the refresh listener.
        if (Shared.isInternetPresent) {

            // An empty first page leaves the progress bar visible and no adapter attached.
            if (user_frame_list.size() != 0) {


                mLayoutManager = new GridLayoutManager(getActivity(), 2);
                StaggeredGridLayoutManager gaggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
                        StaggeredGridLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(gaggeredGridLayoutManager);

                mAdapter = new FeedVideoAdapter(getActivity(), user_frame_list, mRecyclerView);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                NoConnectionText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // Moves on one page: from callCount 2, limit becomes 30 and the request
                        // asks for rows 20 to 30.
                        callCount++;
                        limit = 10 * callCount;

                        // The refresh spinner marks the load in progress; onPostExecute turns it
                        // off on success or when a later page fails.
                        swipeRefreshLayout.setRefreshing(true);
                        new UploadFile().execute(getResources().getString(R.string.SERVER_PATH));
                    }
                });


            }
        }

    }


}
