/*
 * Shows a paged two-column grid of feed entries related to the item passed in the "server_img"
 * extra. Each UploadFile posts that item's frame image path and a row range to the server and
 * turns the JSON reply into FeedItems held in user_frame_list. onCreate sends the first request. A
 * first-page reply (callCount 1) replaces the list and builds a fresh adapter through
 * setupAdapter, while pages asked for by the adapter's load-more callback are appended to the same
 * list. callCount and limit are the shared paging state: limit is always 10 times callCount, and a
 * failed later page rolls both back.
 */
package com.selrirex.jungledualframes;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selrirex.jungledualframes.Interface.OnLoadMoreListener;
import com.selrirex.jungledualframes.Trending.FeedItems;
import com.selrirex.jungledualframes.Trending.UserFeedAdapter;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class UserFeedActivity extends MopubInitilizer {

    private RecyclerView mRecyclerView;
    public UserFeedAdapter mAdapter;
    private GridLayoutManager mLayoutManager;
    ConnectionDetector cd;
    boolean isLoading = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    FeedItems userManualItems;
    public ArrayList<FeedItems> user_frame_list;
    /**
     * Page number of the latest request; 1 means the reply replaces the list instead of extending
     * it.
     */
    int callCount = 1;
    /**
     * End of the requested row range; the start is limit minus 10, so callCount 3 gives limitstart
     * 20 and limitend 30.
     */
    int limit = 10;
    String curl;
    /**
     * Copied into every parsed item as its large-image flag.
     */
    static boolean isLargeImage;
    SwipeRefreshLayout swipeRefreshLayout;
    private TextView NoConnectionText;
    private ProgressBar progressBar;
    private View v;
    int pos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            setContentView(R.layout.inspiration_fragment);

            mRecyclerView = findViewById(R.id.recycler_view);
            NoConnectionText = findViewById(R.id.noconnectionText_id);
            progressBar = findViewById(R.id.progressbar_id);
            // onPreExecute reads this item's frame image path for every request, so it must be
            // present before any UploadFile runs.
            userManualItems = (FeedItems) getIntent().getSerializableExtra("server_img");
            user_frame_list = new ArrayList<>();

            swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
            cd = new ConnectionDetector(this);

            // Only the offline message is toggled here; the first request below is sent whether or
            // not a connection is found.
            if (!cd.isConnectingToInternet()) {
                progressBar.setVisibility(View.GONE);
                NoConnectionText.setVisibility(View.VISIBLE);
            } else {
                NoConnectionText.setVisibility(View.GONE);
            }

            // First page: callCount 1 and limit 10 ask for rows 0 to 10.
            new UploadFile().execute(getResources().getString(R.string.SERVER_PATH));

            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            swipeRefreshLayout.setOnRefreshListener(

                    new SwipeRefreshLayout.OnRefreshListener() {

                        @Override
                        public void onRefresh() {
                            // Updates the shared flag that setupAdapter checks before building the
                            // grid.
                            Shared.isInternetPresent = cd.isConnectingToInternet();
                            if (Shared.isInternetPresent) {

                                swipeRefreshLayout.setRefreshing(false);
                                limit = 10;
                                // Start again from the first page so the list is replaced, not appended
                                callCount = 1;
                                new UploadFile().execute(getResources().getString(R.string.SERVER_PATH));
                            } else {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
            );

            // Taps are mapped by position into user_frame_list, the same list handed to the
            // adapter, so the null slot at index 4 keeps positions aligned.
            mRecyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(this, mRecyclerView, new RecyclerViewClickListener() {
                @Override
                public void onClick(View view, final int position) {
                    FeedItems feed = user_frame_list.get(position);
                    // The null placeholder inserted at index 4 has no content to preview, so taps
                    // on it are ignored.
                    if (feed == null) {
                        return;
                    }
                    Intent intent = new Intent(UserFeedActivity.this, PreviewImageActivity.class);
                    intent.putExtra("isPrisma", false);
                    intent.putExtra("from_activity", "FeedAct");
                    intent.putExtra("server_img", feed);
                    intent.putExtra("show_more", true);
                    startActivity(intent);
                    // The feed closes once the preview opens, so it does not stay on the back
                    // stack.
                    finish();
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs an analytics event named "cat" with the category as its "cat" parameter.
     */
    private void TrackEvent(String itemName, String category) {
        Bundle params = new Bundle();
        params.putString("cat", category);
        mFirebaseAnalytics.logEvent("cat", params);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("cat", category);
    }

    /**
     * Builds a new staggered grid and adapter over user_frame_list. It is called only for a
     * first-page reply and does nothing when Shared.isInternetPresent is false or the list is
     * empty.
     */
    private void setupAdapter() {
        if (Shared.isInternetPresent) {
            if (user_frame_list.size() != 0) {
                // Grid layout with two columns
                mLayoutManager = new GridLayoutManager(this, 2);
                StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                // Setting custom layout manager for RecyclerView
                mRecyclerView.setLayoutManager(staggeredGridLayoutManager);

                // Adding the RecyclerView adapter
                mAdapter = new UserFeedAdapter(this, user_frame_list, mRecyclerView);
                mRecyclerView.setAdapter(mAdapter);

                NoConnectionText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();

                // Advances the paging state; from callCount 1 it becomes 2 and limit 20, so the
                // next request asks for rows 10 to 20.
                mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {

                        callCount++;
                        limit = 10 * callCount;
                        Log.d("Call", "onLoad>" + limit);
                        // The spinner marks the pending page and is cleared in onPostExecute on
                        // both success and failure.
                        swipeRefreshLayout.setRefreshing(true);
                        new UploadFile().execute(getResources().getString(R.string.SERVER_PATH));
                    }
                });
            }
        }


    }


    /**
     * The form body and the reply are kept in instance fields, so each page needs a new instance.
     */
    private class UploadFile extends AsyncTask<String, Void, Void> {

        private BufferedReader reader;
        private String Content;
        String data = "";

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work, so the row range is fixed from
            // limit as it stands when execute is called.
            try {

                // Each key=value pair is URL-encoded and prefixed with '&'.
                data += "&" + URLEncoder.encode("value", "UTF-8") + "=getValue_user_feed";
                data += "&" + URLEncoder.encode("server_image", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(userManualItems.get_frame_imgae_path()), "UTF-8");
                data += "&" + URLEncoder.encode("limitstart", "UTF-8") + "=" + (limit - 10);
                data += "&" + URLEncoder.encode("limitend", "UTF-8") + "=" + limit;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(String... uri) {
            // Any failure here leaves Content null, which onPostExecute treats as a failed page.
            try {
                URL url = new URL(uri[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");

                //connection_settings
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);

                conn.setRequestProperty("Content-Length", "" + data.getBytes().length);
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setDoOutput(true);

                OutputStream outputStream = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(data);
                writer.flush();
                writer.close();

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();

                String line = null;

                // Lines are joined without separators, which the JSON parser does not need.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                Content = sb.toString();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void args) {

            //process message
            try {
                // Any reply text counts as success here; a body that is not a JSON array throws
                // into the catch below.
                if (Content != null) {

                    if (user_frame_list != null) {
                        // Only a first-page reply discards existing entries, which is how
                        // pull-to-refresh replaces the old list.
                        if (user_frame_list.size() > 0 && callCount == 1) {
                            user_frame_list.clear();
                        }
                    }

                    swipeRefreshLayout.setEnabled(true);


                    JSONArray jsonArray = new JSONArray(Content);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        FeedItems feed = new FeedItems();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // getString throws when a field is missing, ending the loop; items added
                        // before that stay in the list.
                        feed.set_id(jsonObject.getString("fld_id"));
                        feed.set_user_imgae_path(jsonObject.getString("fld_user_imgae_path"));
                        feed.set_frame_imgae_path(jsonObject.getString("fld_frame_imgae_path"));
                        feed.set_frame_type(jsonObject.getString("fld_frame_type"));
                        feed.set_server_img(jsonObject.getString("fld_server_img"));
                        feed.set_updated_date(jsonObject.getString("fld_updated_date"));
                        feed.set_images_count(jsonObject.getString("images_count"));

                        // Builds the large-image URL from the file name: "dir/abc.jpg" gives "abc"
                        // and "jpg", so the URL ends in filename=abc_Large.jpg. Only the parts
                        // before the first and second dots are used.
                        String[] str = jsonObject.getString("fld_user_imgae_path").split("/");
                        String img_name = str[str.length - 1];

                        String[] img_name_List = img_name.split("\\.");
                        feed.set_image_Large(isLargeImage);
                        feed.set_user_imgae_path_large(getResources().getString(R.string.SERVER_PATH_IMAGE) + "/jungleapi/download_img.php?filename=" + img_name_List[0] + "_Large." + img_name_List[1]);
                        user_frame_list.add(feed);
                    }
                    // setLoaded is called here after a parsed reply and again in the failure
                    // branch, so both outcomes reach the adapter.
                    UserFeedAdapter.setLoaded();

                    // Later pages only notify the existing adapter, which reads the appended items
                    // from the shared list.
                    if (callCount > 1) {

                        mAdapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);

                    } else {

                        // The first page gets a null entry at index 4 once it holds at least 4
                        // items, so 10 items become 11 with the null fifth; with exactly 4 it is
                        // appended at the end.
                        if (user_frame_list.size() >= 4) {
                            user_frame_list.add(4, null);
                        }

                        setupAdapter();
                    }

                } else {
                    // On failure a later page is undone: callCount 3 and limit 30 drop back to 2
                    // and 20, so the next load-more asks for the same rows again. A failed first
                    // page keeps callCount at 1.
                    UserFeedAdapter.setLoaded();
                    swipeRefreshLayout.setRefreshing(false);
                    if (callCount > 1) {
                        callCount--;
                        limit = 10 * callCount;
                    }
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }


}
