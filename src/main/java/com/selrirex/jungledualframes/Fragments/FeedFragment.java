/*
 * Loads a paged user feed by POSTing the value, limitstart and limitend fields to the server path,
 * then parses the JSON array reply into FeedItems for a staggered grid. The first page (callCount
 * 1) replaces the list and builds a FeedAdapter through setupAdapter. That adapter's load-more
 * callback raises callCount, sets limit to ten times it and posts again, and later pages are
 * appended before the adapter is notified. Pull to refresh returns to page one. Tapping an item
 * opens the video player when its path contains "Videos" and the image preview otherwise.
 * callCount, limit and user_frame_list are shared by the UI callbacks and every UploadFile run.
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

import com.selrirex.jungledualframes.AudioRecorder.VideoPlayerOnline;
import com.selrirex.jungledualframes.Interface.OnLoadMoreListener;
import com.selrirex.jungledualframes.MopubInitilizerFragment;
import com.selrirex.jungledualframes.PreviewImageActivity;
import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.RecyclerViewClickListener;
import com.selrirex.jungledualframes.RecyclerViewTouchListener;
import com.selrirex.jungledualframes.Trending.FeedAdapter;
import com.selrirex.jungledualframes.Trending.FeedItems;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedFragment extends MopubInitilizerFragment {
    private GridLayoutManager mLayoutManager;
    public FeedAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View v;
    private TextView NoConnectionText;
    private ProgressBar progressBar;
    String curl;
    SwipeRefreshLayout swipeRefreshLayout;
    public ArrayList<FeedItems> user_frame_list;
    ConnectionDetector cd;
    private FirebaseAnalytics mFirebaseAnalytics;
    int pos;
    /**
     * Static, so every instance shares one value, and each parsed item copies it.
     */
    static boolean isLargeImage;
    boolean isLoading = false;
    /**
     * callCount is the 1-based page number and limit is the end index of the requested window.
     * Page n asks for items 10*(n-1) to 10*n; for example, page 3 sends limitstart 20 and limitend
     * 30.
     */
    int callCount = 1;
    int limit = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            v = inflater.inflate(R.layout.inspiration_fragment, container, false);
            mRecyclerView = v.findViewById(R.id.recycler_view);
            user_frame_list = new ArrayList<FeedItems>();
            swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);
            NoConnectionText = v.findViewById(R.id.noconnectionText_id);
            progressBar = v.findViewById(R.id.progressbar_id);
            cd = new ConnectionDetector(getActivity());
            // This check only changes the views and does not write Shared.isInternetPresent.
            // setupAdapter reads that flag, so the first page is bound only if the flag is already
            // set.
            if (!cd.isConnectingToInternet()) {
                // Internet Connection is not present
                progressBar.setVisibility(View.GONE);
                NoConnectionText.setVisibility(View.VISIBLE);
            } else {
                NoConnectionText.setVisibility(View.GONE);
            }
            // The first page is requested whether or not the check passed. A failed request leaves
            // Content null and goes to the else branch of onPostExecute.
            new UploadFile().execute(getResources().getString(R.string.SERVER_PATH));
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            Shared.isInternetPresent = cd.isConnectingToInternet();
                            if (Shared.isInternetPresent) {
                                // Going back to page one makes onPostExecute clear the list and
                                // build a new adapter instead of appending.
                                callCount = 1;
                                limit = 10;
                                swipeRefreshLayout.setRefreshing(false);
                                new UploadFile().execute(getResources().getString(R.string.SERVER_PATH));
                            } else {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
            );
            mRecyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(),
                    mRecyclerView, new RecyclerViewClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // Items whose image path is null ignore the tap.
                    if (user_frame_list.get(position).get_user_imgae_path() != null &&
                            user_frame_list.get(position).get_user_imgae_path().contains("Videos")) {
                        FeedItems click_feed_item = user_frame_list.get(position);
                        String path = user_frame_list.get(position).get_user_imgae_path();
                        // The file name is the last path segment; for example, a path ending in
                        // /Videos/a.mp4 gives a.mp4, which is then passed to the download
                        // endpoint.
                        String[] split_string = path.split("/");
                        String file_name = split_string[split_string.length - 1];
                        Intent intent = new Intent(getActivity(), VideoPlayerOnline.class);
                        String share_vid = getResources().getString(R.string.SERVER_PATH_IMAGE) + "/jungleapi/download.php?filename=" + file_name;
                        intent.putExtra("share_vid", share_vid);
                        intent.putExtra("server_img", click_feed_item);
                        intent.putExtra("from_activity", "FeedFragment");
                        startActivity(intent);
                    } else if (user_frame_list.get(position).get_user_imgae_path() != null) {
                        FeedItems click_feed_item = user_frame_list.get(position);
                        Intent intent = new Intent(getActivity(), PreviewImageActivity.class);
                        intent.putExtra("isPrisma", false);
                        intent.putExtra("server_img", click_feed_item);
                        intent.putExtra("from_activity", "Feed");
                        intent.putExtra("show_more", false);
                        getActivity().startActivity(intent);
                    }
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));

            // rel_ad comes from the superclass and is assigned last in the try block, so an
            // exception earlier leaves it unassigned.
            rel_ad = v.findViewById(R.id.rel_ad);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    private class UploadFile extends AsyncTask<String, Void, Void> {
        /**
         * Each task instance starts with an empty data string, so parameters never carry over
         * between requests; every pair, including the first, is prefixed with an ampersand.
         */
        String data = "";
        private BufferedReader reader;
        private String Content;

        @Override
        protected void onPreExecute() {
            try {
                // The window is read when the task starts, so callCount and limit must be updated
                // before execute is called; for example, limit 20 sends limitstart 10 and limitend
                // 20.
                data += "&" + URLEncoder.encode("value", "UTF-8") + "=" + "getValue";
                data += "&" + URLEncoder.encode("limitstart", "UTF-8") + "=" + (limit - 10);
                data += "&" + URLEncoder.encode("limitend", "UTF-8") + "=" + limit;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Defined URL  where to send data
                URL url = new URL(params[0]);
                // Send POST data request
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // The body is built only from URL-encoded names, digits and ASCII text, so its
                // byte count here equals the length of the UTF-8 body written below.
                conn.setRequestProperty("Content-Length", Integer.toString(data.getBytes().length));
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(data);
                writer.flush();
                writer.close();
                // Read Server Response
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // Append server response in string
                StringBuilder sb = new StringBuilder();
                String line = "";
                // Lines are joined without separators; the JSON array parse below does not need
                // them.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                // Content stays null on any failure, and then onPostExecute only resets the paging state.
                Content = sb.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (Content != null) {
                    if (user_frame_list != null) {
                        if (user_frame_list.size() > 0) {
                            // Only the first page clears the old items; later pages append to what
                            // is already shown.
                            if (callCount == 1) {
                                user_frame_list.clear();
                            }
                        }
                    }
                    swipeRefreshLayout.setEnabled(true);
                    // A reply that is not a JSON array throws into the catch below after any
                    // page-one clear, so the adapter is not updated for that reply.
                    JSONArray jsonArray = new JSONArray(Content);
                    // Marks the adapter's load-more as finished so further scrolling can request
                    // the next page.
                    FeedAdapter.setLoaded();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        FeedItems items = new FeedItems();
                        JSONObject obj = jsonArray.getJSONObject(i);
                        items.set_id(obj.getString("fld_id"));
                        items.set_user_imgae_path(obj.getString("fld_user_imgae_path"));
                        items.set_frame_imgae_path(obj.getString("fld_frame_imgae_path"));
                        items.set_frame_type(obj.getString("fld_frame_type"));
                        items.set_server_img(obj.getString("fld_server_img"));
                        items.set_updated_date(obj.getString("fld_updated_date"));
                        items.set_images_count(obj.getString("images_count"));
                        String path = obj.getString("fld_user_imgae_path");
                        String[] split_string = path.split("/");
                        String file_name = split_string[split_string.length - 1];
                        // The large variant puts _Large before the extension; for example, pic.jpg
                        // becomes pic_Large.jpg. Only the first two dot-separated parts are used,
                        // and a name without a dot throws, ending the parse of the rest of the
                        // page.
                        String[] split_name = file_name.split("\\.");
                        items.set_image_Large(isLargeImage);
                        items.set_user_imgae_path_large(getResources().getString(R.string.SERVER_PATH_IMAGE) +
                                "/jungleapi/download_img.php?filename=" + split_name[0] + "_Large." + split_name[1]);
                        user_frame_list.add(items);
                    }
                    // Later pages keep the existing adapter and only notify it. Page one goes
                    // through setupAdapter, which creates a new adapter and registers the
                    // load-more listener again.
                    if (callCount > 1) {
                        mAdapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        setupAdapter();
                    }
                } else {
                    // A failed request keeps the current page number and stops the spinner.
                    if (callCount > 1) {
                        // Stepping back one page makes the next load-more request the failed page
                        // again; for example, callCount 3 drops to 2 and limit to 20.
                        callCount--;
                        limit = 10 * callCount;
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    FeedAdapter.setLoaded();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs Shared.isInternetPresent to be set and the list to be nonempty; an empty first page
     * leaves the progress bar showing. Each call replaces the adapter, so it is used only for page
     * one.
     */
    private void setupAdapter() {
        if (Shared.isInternetPresent) {
            if (user_frame_list.size() != 0) {
                mLayoutManager = new GridLayoutManager(getActivity(), 2);
                StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(manager);
                mAdapter = new FeedAdapter(getActivity(), user_frame_list, mRecyclerView);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                NoConnectionText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // Updated before the task starts, because UploadFile reads limit in
                        // onPreExecute.
                        callCount++;
                        // Each page holds ten items, so the end index grows linearly with the page count
                        limit = 10 * callCount;
                        // The spinner shows while the next page loads; onPostExecute clears it on
                        // both success and failure.
                        swipeRefreshLayout.setRefreshing(true);
                        new UploadFile().execute(getResources().getString(R.string.SERVER_PATH));
                    }
                });
            }
        }
    }
}
