/*
 * Shows a paged, two-column staggered feed of items fetched from a server, and opens a preview
 * screen when one is tapped. onCreateView wires up the views and fires the first UploadFile
 * request. Each request POSTs a form body whose row range comes from limit, and onPostExecute
 * parses the JSON array reply into FeedItems appended to user_frame_list. The first page
 * (callCount 1) clears the list, inserts a null placeholder at index 4 and builds a fresh adapter
 * through setupAdapter, while pages asked for by the adapter's load-more callback are only
 * appended and announced. Pull-to-refresh puts callCount and limit back to their first-page values
 * and repeats the request.
 */
package com.selrirex.jungledualframes.Fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

import com.selrirex.jungledualframes.Interface.OnLoadMoreListener;
import com.selrirex.jungledualframes.MopubInitilizerFragment;
import com.selrirex.jungledualframes.PrismaPreviewImageActivity;
import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.RecyclerViewClickListener;
import com.selrirex.jungledualframes.RecyclerViewTouchListener;
import com.selrirex.jungledualframes.Trending.FeedItems;
import com.selrirex.jungledualframes.Trending.FeedPrismaAdapter;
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

public class FeedPrismaFragment extends MopubInitilizerFragment {
    private View v;
    int pos;
    ConnectionDetector cd;
    private RecyclerView mRecyclerView;
    /**
     * The backing list is handed to the adapter itself, so entries appended here show up after
     * notifyDataSetChanged; after a first page of four or more items it holds one null placeholder
     * at index 4.
     */
    public ArrayList<FeedItems> user_frame_list;
    private GridLayoutManager mLayoutManager;
    public FeedPrismaAdapter mAdapter;

    String curl;
    private TextView NoConnectionText;
    private ProgressBar progressBar;
    SwipeRefreshLayout swipeRefreshLayout;
    private FirebaseAnalytics mFirebaseAnalytics;
    boolean isLoading = false;
    /**
     * One-based number of the page being requested; while it is 1 the next reply replaces the list
     * instead of being appended to it.
     */
    int callCount = 1;
    /**
     * Upper row bound sent as limitend, kept at 10 times callCount so each request spans ten rows.
     */
    int limit = 10;
    /**
     * Copied into every parsed item through set_image_Large.
     */
    static boolean isLargeImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            v = inflater.inflate(R.layout.inspiration_fragment, container, false);
            Shared.creations_prisma = "yes";
            mRecyclerView = v.findViewById(R.id.recycler_view);
            user_frame_list = new ArrayList<>();
            swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);
            cd = new ConnectionDetector(getActivity());
            curl = getActivity().getResources().getString(R.string.url_trending);
            NoConnectionText = v.findViewById(R.id.noconnectionText_id);
            progressBar = v.findViewById(R.id.progressbar_id);
            rel_ad = v.findViewById(R.id.rel_ad);
            // This only toggles the status text; the request below is sent whether or not a
            // connection was found, and a failed first request leaves the list empty.
            if (!cd.isConnectingToInternet()) {
                progressBar.setVisibility(View.GONE);
                NoConnectionText.setVisibility(View.VISIBLE);
            } else {
                NoConnectionText.setVisibility(View.GONE);
            }
            // First page: limit is 10 here, so the body asks for rows 0 to 10.
            new UploadFile().execute(getResources().getString(R.string.SERVER_PATH));


            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // Updates the shared connectivity flag, which setupAdapter also checks before
                    // it builds the grid.
                    Shared.isInternetPresent = cd.isConnectingToInternet();
                    if (Shared.isInternetPresent) {
                        // Going back to page one makes onPostExecute clear the list and rebuild
                        // the adapter instead of appending.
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

                    // Returns early on the null placeholder that onPostExecute inserts at index 4.
                    FeedItems mInspiration = user_frame_list.get(position);
                    if (mInspiration == null) {
                        return;
                    }
                    Intent i = new Intent(getActivity(), PrismaPreviewImageActivity.class);
                    i.putExtra("isPrisma", true);
                    // Passes the whole item as an extra, so FeedItems has to be Serializable or
                    // Parcelable for this putExtra call to compile.
                    i.putExtra("server_img", mInspiration);
                    i.putExtra("show_more", false);
                    getActivity().startActivity(i);


                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));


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
     * One request for one page: onPreExecute builds the body from the current limit,
     * doInBackground posts it and buffers the reply in Content, and onPostExecute applies the
     * result on the UI thread. Each request needs a new instance, because an AsyncTask runs only
     * once.
     */
    private class UploadFile extends AsyncTask<String, Void, Void> {
        private String Content;
        String data = "";
        private BufferedReader reader;

        protected void onPreExecute() {


            try {

                // The body starts with "&"; with limit 20 it reads
                // &value=getValuePrisma&limitstart=10&limitend=20.
                data += "&" + URLEncoder.encode("value", "UTF-8") + "=getValuePrisma";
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
                // The length is counted in the platform default charset while the writer encodes
                // UTF-8; both agree because URL-encoded names and decimal digits are ASCII.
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

                // Lines are joined without separators, which leaves JSON text parseable.
                while ((line = reader.readLine()) != null) {
                    sb += line;
                }
                // Set only after the whole reply has been read; any exception leaves Content null,
                // and onPostExecute treats that as a failed page.
                Content = sb;
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        protected void onPostExecute(Void params) {

            try {

                    // Content stays null when the request threw, so the list is left as it was and
                    // only the spinner and the adapter's loaded state are reset.
                    if (Content != null) {

                        // Only the first page replaces the list, so a refresh drops the old
                        // entries, including the placeholder, before parsing.
                        if (user_frame_list != null && user_frame_list.size() > 0 && callCount == 1) {
                            user_frame_list.clear();
                        }

                        swipeRefreshLayout.setEnabled(true);

                        // A reply that is not a JSON array throws into the catch below, which
                        // skips setLoaded and the adapter update; on a first page the list has
                        // already been cleared by then.
                        JSONArray jarray = new JSONArray(Content);
                        for (int i = 0; i < jarray.length(); i++) {

                            FeedItems fitem = new FeedItems();

                            JSONObject obj = jarray.getJSONObject(i);

                            fitem.set_id(obj.getString("fld_id"));
                            fitem.set_user_imgae_path(obj.getString("fld_user_imgae_path"));
                            fitem.set_frame_imgae_path(obj.getString("fld_frame_imgae_path"));
                            fitem.set_frame_type(obj.getString("fld_frame_type"));
                            fitem.set_server_img(obj.getString("fld_server_img"));
                            fitem.set_updated_date(obj.getString("fld_updated_date"));
                            fitem.set_images_count(obj.getString("images_count"));

                            // Derives the large-image URL from the last path segment:
                            // uploads/abc.jpg gives abc.jpg, which is split into abc and jpg and
                            // becomes download_img.php?filename=abc_Large.jpg. A name with no dot
                            // makes str_split[1] throw, so the loop ends in the catch with the
                            // earlier items kept.
                            String[] str = obj.getString("fld_user_imgae_path").split("/");
                            String filename = str[str.length - 1];

                            String[] str_split = filename.split("\\.");

                            fitem.set_image_Large(isLargeImage);
                            fitem.set_user_imgae_path_large(getResources().getString(R.string.SERVER_PATH_IMAGE)
                                    + "/jungleapi/download_img.php?filename="
                                    + str_split[0] + "_Large" + "." + str_split[1]);
                            user_frame_list.add(fitem);
                            Log.d("IMGAGENEWWW", getResources().getString(R.string.SERVER_PATH_IMAGE)
                                    + "/jungleapi/download_img.php?filename="
                                    + str_split[0] + "_Large" + "." + str_split[1]
                            );

                        }
                        // Reached only when the whole reply parsed; the failure branch below makes
                        // the same call.
                        FeedPrismaAdapter.setLoaded();
                        // Later pages reuse the existing adapter, which already wraps
                        // user_frame_list, so a notify is enough.
                        if (callCount > 1) {
                            mAdapter.notifyDataSetChanged();
                            swipeRefreshLayout.setRefreshing(false);
                        } else {

                            // Insert a null placeholder item at position 4
                            if(user_frame_list.size()>3){
                                // With ten items the null goes in as the fifth entry and the list
                                // grows to eleven; the size check matches add(4), which needs at
                                // least four elements.
                                user_frame_list.add(4, null);
                            }

                            // Each first page builds a new adapter, replacing the old one and
                            // registering the load-more listener again.
                            setupAdapter();
                        }
                    } else {
                        if (callCount > 1) {
                            // Undoes the increment from onLoadMore so the same page is asked for
                            // next time; limit needs no reset because onLoadMore recomputes it
                            // from callCount.
                            callCount--;
                        }
                        FeedPrismaAdapter.setLoaded();
                        swipeRefreshLayout.setRefreshing(false);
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

                mAdapter = new FeedPrismaAdapter(getActivity(), user_frame_list, mRecyclerView);
                NoConnectionText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // Moves on one page: from callCount 1, limit becomes 20 and the request
                        // asks for rows 10 to 20.
                        callCount++;
                        limit = 10 * callCount;
                        Log.d("Call", "onLoad>" + limit);

                        // The refresh spinner also serves as the load-more indicator;
                        // onPostExecute turns it off.
                        swipeRefreshLayout.setRefreshing(true);
                        new UploadFile().execute(getResources().getString(R.string.SERVER_PATH));

                    }
                });


            }
        }

    }

}
