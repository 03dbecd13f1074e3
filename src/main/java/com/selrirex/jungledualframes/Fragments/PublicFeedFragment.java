/*
 * Shows a two-column staggered grid of public gallery entries, fetched by POSTing a form to the
 * server path string and parsing the reply as a JSON array of FeedItems. Each fetch runs in a
 * fresh UploadFile task, started by onResume, by pull-to-refresh or by the adapter's load-more
 * callback. The callCount field decides what onPostExecute does with the rows. At 1 it clears the
 * list and builds a new adapter through setupAdapter, and above 1 it appends to the list and
 * notifies the existing adapter. Tapping a cell opens a video player or an image preview, chosen
 * from the row's paths.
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
import com.selrirex.jungledualframes.Trending.FeedItems;
import com.selrirex.jungledualframes.Trending.PublicFeedAdapter;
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

public class PublicFeedFragment extends MopubInitilizerFragment {
  public PublicFeedAdapter mAdapter;
  public ArrayList<FeedItems> user_frame_list;
  private RecyclerView mRecyclerView;
  private GridLayoutManager mLayoutManager;
  private View rootView;
  private FirebaseAnalytics mFirebaseAnalytics;
  private ProgressBar progressBar;
  /**
   * Copied into each FeedItems by set_image_Large; being static, one value is seen by every
   * instance of this fragment.
   */
  static boolean isLargeImage;
  private TextView NoConnectionText;
  ConnectionDetector cd;
  SwipeRefreshLayout swipeRefreshLayout;
  boolean isLoading = false;
  /**
   * Page counter: reset to 1 by refresh and resume, raised by each load-more; onPostExecute reads
   * it to choose between rebuilding and appending.
   */
  int callCount = 1;
  int pos;
  /**
   * Reset to 10 together with callCount; load-more multiplies it by the new count, so after a
   * reset the log shows 20, then 60, then 240.
   */
  int limit = 10;
  String curl;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    try {
      rootView = inflater.inflate(R.layout.inspiration_fragment2, container, false);
      mRecyclerView = rootView.findViewById(R.id.recycler_view);
      user_frame_list = new ArrayList<>();
      swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);

      cd = new ConnectionDetector(getActivity());
      NoConnectionText = rootView.findViewById(R.id.noconnectionText_id);
      progressBar = rootView.findViewById(R.id.progressbar_id);
      NoConnectionText.setVisibility(View.GONE);
      progressBar.setVisibility(View.GONE);
      mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
      swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
          // Stores the live check in Shared.isInternetPresent, which setupAdapter also requires
          // before it builds the grid.
          Shared.isInternetPresent = cd.isConnectingToInternet();
          if (Shared.isInternetPresent) {

            // Back to the first page, so the result replaces the list instead of being appended to
            // it.
            callCount = 1;
            swipeRefreshLayout.setRefreshing(false);
            limit = 10;
            // An AsyncTask instance can run only once, so each fetch needs a new UploadFile.
            new UploadFile().execute(getResources().getString(R.string.SERVER_PATH));

          } else {
            swipeRefreshLayout.setRefreshing(false);
          }
        }

      });

      // Taps are routed in this order: an image path containing "Videos" wins, then one containing
      // "jungleimages", then a non-null video path; a row matching none of them does nothing.
      mRecyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(), mRecyclerView, new RecyclerViewClickListener() {
        @Override
        public void onClick(View view, final int position) {

          if (user_frame_list.get(position).get_user_imgae_path() != null && user_frame_list.get(position).get_user_imgae_path().contains("Videos")) {
            FeedItems feedItems = user_frame_list.get(position);
            String vid = user_frame_list.get(position).get_user_imgae_path();
            // Only the last path segment is sent, e.g. "media/Videos/clip.mp4" gives "clip.mp4" as
            // the download filename.
            String[] vidarr = vid.split("/");
            String vidname = vidarr[vidarr.length - 1];
            Intent in = new Intent(getActivity(), VideoPlayerOnline.class);
            in.putExtra("share_vid", getResources().getString(R.string.SERVER_PATH_IMAGE) + "/jungleapi/download.php?filename=" + vidname);
            in.putExtra("from_activity", "public_gallery_nature_img");
            in.putExtra("server_img", feedItems);
            startActivity(in);
          } else if (user_frame_list.get(position).get_user_imgae_path() != null && user_frame_list.get(position).get_user_imgae_path().contains("jungleimages")) {
            FeedItems feedItems = user_frame_list.get(position);
            Intent in = new Intent(getActivity(), PreviewImageActivity.class);
            in.putExtra("isPrisma", false);
            in.putExtra("from_activity", "public_gallery");
            in.putExtra("server_img", feedItems);
            in.putExtra("show_more", false);
            getActivity().startActivity(in);
          } else if (user_frame_list.get(position).get_video_path() != null) {
            FeedItems feedItems = user_frame_list.get(position);
            Intent in = new Intent(getActivity(), VideoPlayerOnline.class);
            // In this case the stored video path is passed whole as the filename, unlike the
            // "Videos" case above.
            in.putExtra("share_vid", getResources().getString(R.string.SERVER_PATH_IMAGE) + "/jungleapi/download_camera.php?filename=" + user_frame_list.get(position).get_video_path());
            in.putExtra("from_activity", "public_gallery_nature_vid");
            in.putExtra("server_img", feedItems);
            startActivity(in);
          }
        }

        @Override
        public void onLongClick(View view, int position) {

        }
      }));

    } catch (Exception e) {
      e.printStackTrace();
    }
    return rootView;
  }

  private void TrackEvent(String eventName, String categoryName) {
    Bundle params = new Bundle();
    params.putString("cat", categoryName);
    mFirebaseAnalytics.logEvent("cat", params);
    HashMap<String, String> map = new HashMap<String, String>();

    map.put("cat", categoryName);

  }

  private void setupAdapter() {

    // With the connection flag false or no rows, nothing is attached and the grid stays as it was.
    if (Shared.isInternetPresent && user_frame_list.size() != 0) {
      mLayoutManager = new GridLayoutManager(getActivity(), 2);
      int orientation = StaggeredGridLayoutManager.VERTICAL;
      int numberOfColumns = 2;
      StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(numberOfColumns, orientation);
      mRecyclerView.setLayoutManager(gridLayoutManager);

      mAdapter = new PublicFeedAdapter(getActivity(), user_frame_list, mRecyclerView);
      mRecyclerView.setAdapter(mAdapter);
      mAdapter.notifyDataSetChanged();
      // The listener is set on the adapter built just above, so each rebuild registers it again.
      mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
          callCount++;
          limit = limit * callCount;
          Log.d("Call", "onLoad>" + limit);
          // The refresh spinner serves as the loading indicator; onPostExecute stops it only on
          // the append path (callCount > 1).
          swipeRefreshLayout.setRefreshing(true);
          new UploadFile().execute(getResources().getString(R.string.SERVER_PATH));

        }
      });

    }
  }


  // Posts the request to the server and loads the public gallery feed
  private class UploadFile extends AsyncTask<String, Void, Void> {
    /**
     * Form body for this one request; held per task instance, so each new task starts from an
     * empty string.
     */
    String data = "";
    private String Content;
    private BufferedReader reader;

    @Override
    protected void onPreExecute() {
      try {
        data += "&" + URLEncoder.encode("value", "UTF-8") + "=" + "getValue_public_gallery";
        // userID is inherited; every pair is prefixed with "&", so the body starts with it, e.g.
        // "&value=getValue_public_gallery&user_id=42".
        data += "&" + URLEncoder.encode("user_id", "UTF-8") + "=" + userID;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    protected Void doInBackground(String... params) {
      try {
        URL url = new URL(params[0]);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setUseCaches(false);
        httpURLConnection.setDoInput(true);
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setRequestProperty("Content-Length", "" + data.getBytes().length);
        httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
        httpURLConnection.setDoOutput(true);
        //Setting up the output stream with the values to be sent in the form of post
        OutputStream outputStream = httpURLConnection.getOutputStream();
        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
        bufferedWriter.write(data);
        bufferedWriter.flush();
        bufferedWriter.close();
        //Reads data returned from the server
        reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
        // Lines are joined without separators; JSON treats line breaks only as whitespace, so the
        // joined text still parses.
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
          sb.append(line);
        }
        Content = sb.toString();
      } catch (Exception e) {
        e.printStackTrace();
      }
      // If any step above throws, Content stays null and onPostExecute skips every update.
      return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
      try {
        if (Content != null) {

          // Only a first-page result clears the list; later pages are appended to it.
          if (user_frame_list != null && user_frame_list.size() > 0 && callCount == 1) {
            user_frame_list.clear();
          }
          swipeRefreshLayout.setEnabled(true);
          // A body that is not a JSON array throws here; the catch below swallows it after the
          // first-page clear has already run, and no adapter update follows.
          JSONArray jsonarray = new JSONArray(Content);

          for (int i = 0; i < jsonarray.length(); i++) {
            FeedItems feedItems = new FeedItems();
            JSONObject jsonObject = jsonarray.getJSONObject(i);

            // A missing key leaves the field null, except images_count, which defaults to "0".
            if (jsonObject.has("fld_id")) {
              feedItems.set_id(jsonObject.getString("fld_id"));
            } else {
              feedItems.set_id(null);
            }
            if (jsonObject.has("fld_user_id")) {
              feedItems.set_user_id(jsonObject.getString("fld_user_id"));
            } else {
              feedItems.set_user_id(null);
            }
            if (jsonObject.has("images_count")) {
              feedItems.set_images_count(jsonObject.getString("images_count"));
            } else {
              feedItems.set_images_count("0");
            }

            if (jsonObject.has("fld_user_imgae_path")) {
              feedItems.set_user_imgae_path(jsonObject.getString("fld_user_imgae_path"));

              String imagename = jsonObject.getString("fld_user_imgae_path");
              // Builds the large-image URL by inserting "_Large" before the extension of the last
              // path segment, e.g. "jungleimages/pic.jpg" gives filename "pic_Large.jpg"; a name
              // without a dot makes imgname[1] throw, and the outer catch ends the parse.
              String image[] = imagename.split("/");
              String imag = image[image.length - 1];
              String imgname[] = imag.split("\\.");
              // setting large url image.
              feedItems.set_image_Large(isLargeImage);
              feedItems.set_user_imgae_path_large(getResources().getString(R.string.SERVER_PATH_IMAGE) + "/jungleapi/download_img.php?filename=" + imgname[0] + "_Large." + imgname[1]);

            } else {
              feedItems.set_user_imgae_path(null);
              feedItems.set_user_imgae_path_large(null);
            }
            if (jsonObject.has("fld_frame_imgae_path")) {
              feedItems.set_frame_imgae_path(jsonObject.getString("fld_frame_imgae_path"));
            } else {
              feedItems.set_frame_imgae_path(null);
            }
            if (jsonObject.has("fld_video_path")) {
              feedItems.set_video_path(jsonObject.getString("fld_video_path"));
            } else {
              feedItems.set_video_path(null);
            }
            if (jsonObject.has("fld_status")) {
              feedItems.set_status(jsonObject.getString("fld_status"));
            } else {
              feedItems.set_status(null);
            }

            // adding frame item to array list
            user_frame_list.add(feedItems);
          }

          // Static call on the adapter class, made after every successful parse, before either the
          // append or the rebuild path.
          PublicFeedAdapter.setLoaded();
          if (callCount > 1) {
            mAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
          } else {
            // The first page builds a fresh adapter; setupAdapter still needs
            // Shared.isInternetPresent from an earlier check, since onResume does not set it.
            setupAdapter();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // boolUSERIDExist is inherited; when it is false no fetch starts here, and the list fills only
    // from a pull-to-refresh.
    if (boolUSERIDExist) {
      callCount = 1;
      limit = 10;
      new UploadFile().execute(getResources().getString(R.string.SERVER_PATH));
    }
  }

}
