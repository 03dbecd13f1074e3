/*
 * Fragment that lists saved files from the public Pictures/JPFD folder and its JDPFVid subfolder
 * in a two-column grid and opens the tapped one. A tap on a path containing "Vid" starts the video
 * player. Any other tap runs the shares task. That task records the file as the image to share in
 * Shared and in preferences, asks the media scanner to index it, and opens the share screen after
 * a one-second delay. The tapped position is kept in the pos field for the background task to
 * read.
 */
package com.selrirex.jungledualframes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrirex.jungledualframes.AudioRecorder.VideoPlayerSave;
import com.selrirex.jungledualframes.Trending.ImagesAdapter;
import com.selrirex.jungledualframes.Utility.Shared;
import com.selrirex.jungledualframes.Utility.SingeltonAdmob;

import java.io.File;
import java.util.ArrayList;

public class SaveGalleryActivity extends MopubInitilizerFragment {

	String[] fileNames = null,fileVidNames=null;
	RecyclerView mRecyclerView;
	private RecyclerView.Adapter mAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
	/**
	 * Full file paths in display order: JPFD entries first, then JDPFVid entries. The adapter and
	 * the click handler index into this list by position.
	 */
	private ArrayList<String> images;

	ProgressDialog pDailogue = null;
	String TAG = "SaveGalleryActivity";
	boolean flag = true;
	View v;
	private static final String IMAGE_DIRECTORY_NAME = "JPFD";
	/**
	 * Position of the last tapped item, written by the click handler before the shares task reads
	 * it.
	 */
	int pos;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v=inflater.inflate(R.layout.gallery_activity2, container,false);
		singleton_admob = SingeltonAdmob.getInstance();
		singleton_admob.loadadmob_Singelton(getActivity());
		rel_ad= v.findViewById(R.id.rel_ad);
		loadInterstialAdmob();

		images = getAllShownImagesPath(getActivity());

		mRecyclerView = v.findViewById(R.id.recycler_view);
		refreshpage();

		mRecyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(),mRecyclerView,new RecyclerViewClickListener(){

			@Override
			public void onClick(View view, int pos) {
				SaveGalleryActivity.this.pos=pos;
				// This is a plain substring test on the full path, so files listed from
				// .../JPFD/JDPFVid/ always match.
				if(images.get(pos).contains("Vid")) {
					Intent intent = new Intent(getActivity(), VideoPlayerSave.class);
					intent.putExtra("share_vid", images.get(pos));
					startActivity(intent);
				}
				else
				new shares().execute();

			}

			@Override
			public void onLongClick(View view, int position) {

			}
		}));
		return v;
	}
	@Override
	public void onResume() {
		super.onResume();
		// rel_ad is null until onCreateView has run.
		if(rel_ad!=null)
		rel_ad.setVisibility(View.GONE);
	}

	private class shares extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			pDailogue = new ProgressDialog(getActivity());
			pDailogue.setMessage("Please wait...");
			pDailogue.setCancelable(false);
			pDailogue.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Runs getScreenSnapShot off the UI thread; the result is always true.
			getScreenSnapShot();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean results) {
			// Waits 1000 ms before closing the dialog and opening the share screen.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					if (pDailogue != null && pDailogue.isShowing()) {
						pDailogue.dismiss();
					}

					Shared.ClickFromActivity = "ShareBarActivity";
					// The share screen opens only after a URI has been recorded, and only while
					// this fragment is still attached (the other tab may have replaced it).
					if (Shared.image_shareUri != null && isAdded()) {
						Intent iShare = new Intent(getActivity(),ShareBarActivity.class);
						startActivity(iShare);
					}

				}
			}, 1000);

		}

	}


	/**
	 * Stores the path under the "bm_share" preference key and in Shared.share_image_path. It also
	 * saves the file URI in Shared.image_shareUri and broadcasts a media-scan request for it.
	 */
	void getScreenSnapShot() {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(images.get(pos));

		Shared.SharedPrefrenceEditValues(getActivity(),
				"bm_share", images.get(pos));
		Shared.share_image_path = f.getAbsolutePath();
		Shared.image_shareUri = Uri.fromFile(f);

		mediaScanIntent.setData(Shared.image_shareUri);
		getActivity().sendBroadcast(mediaScanIntent);
	}

	/**
	 * Rebuilds the grid with a fresh ImagesAdapter over the current images list.
	 */
	public void refreshpage(){
		mLayoutManager =new GridLayoutManager(getActivity(),2);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mAdapter = new ImagesAdapter(getActivity(),images);
		mRecyclerView.setAdapter(mAdapter);
	}

	/**
	 * Resets images, then adds each entry of JPFD except temp, JDPFVid and JDPFAudio, compared
	 * case-insensitively. Each entry of JDPFVid is added with the same filter. A folder that is
	 * missing or returns a null listing adds nothing. If neither folder adds anything, a toast
	 * says no images are saved.
	 */
	private ArrayList<String> getAllShownImagesPath(Activity activity) {
		images=new ArrayList<>();
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				IMAGE_DIRECTORY_NAME);
		File mediaStorageimageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"JPFD/JDPFVid");
		if (mediaStorageDir.exists()) {
			fileNames = mediaStorageDir.list();
			if (fileNames != null) {
				for (String str : fileNames) {
					mediaStorageDir.getPath();
					if (!str.equalsIgnoreCase("temp") && !str.equalsIgnoreCase("JDPFVid") && !str.equalsIgnoreCase("JDPFAudio"))
						images.add(mediaStorageDir.getPath() + "/" + str);
				}
			}
		}
		if (mediaStorageimageDir.exists()) {
			fileVidNames = mediaStorageimageDir.list();
			if (fileVidNames != null) {
				for (String str : fileVidNames) {
					if (!str.equalsIgnoreCase("temp") && !str.equalsIgnoreCase("JDPFVid") && !str.equalsIgnoreCase("JDPFAudio"))
						images.add(mediaStorageimageDir.getPath() + "/" + str);
				}
			}
		}

		if(images==null||images.size()==0){
			Toast.makeText(getActivity(),"No saved Images ...",Toast.LENGTH_LONG).show();

		}

		return images;
	}
	private void setupAdMobBottom() {

	}

}
