/*
 * Lists the media files under Commons.MEDIA_DIR in a grid and opens a tapped file in an outside
 * viewer app. Every onResume rebuilds mediaFiles, and the adapter holds that same list, so a
 * refresh needs only notifyDataSetChanged. The upload button sends the first listed file to
 * VideoPlayerCamera under "share_vid".
 */
package com.selrirex.jungledualframes.CameraApp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.selrirex.jungledualframes.CameraApp.options.Commons;
import com.selrirex.jungledualframes.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of files in Commons.MEDIA_DIR whose full path matches the "filename" extra; with no
 * "filename" extra every file is listed.
 */
public class VideosActivity extends AppCompatActivity {

	GridView gallery;
	TextView mediaDir;
	Button upload;
	private MediaFileAdapter adapter;
	/**
	 * The adapter holds this same list instance; it is filled in place and never replaced.
	 */
	private List<File> mediaFiles = new ArrayList<>();
	/**
	 * Empty means no filter; onCreate may replace it with null, which also means no filter.
	 */
	String pattern="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videos);

		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			// With the key missing this is null; without extras it stays empty. Either way every
			// file is listed (onResume).
			pattern = extras.getString("filename");
		}

		upload=findViewById(R.id.upload);
		mediaDir = findViewById(R.id.media_dir);
		gallery = findViewById(R.id.gallery);

		mediaDir.setText(String.format("Media files are saved under:\n%s", Commons.MEDIA_DIR));
		adapter = new MediaFileAdapter(this, mediaFiles);
		gallery.setAdapter(adapter);
		// The tapped position indexes the shared list, so the file opened is the one drawn in that
		// cell.
		gallery.setOnItemClickListener((AdapterView<?> parent, View v, int position, long id) -> {
			File f = adapter.getItem(position);
			playOrViewMedia(f);
		});

		upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toast comes before the empty check, so it appears even when no file is
				// listed and nothing starts.
				Toast.makeText(VideosActivity.this, "Uploading File...", Toast.LENGTH_SHORT).show();
				// VideoPlayerCamera plays the listed video and uploads it.
				if (!mediaFiles.isEmpty()) {
					// Only the first file is sent; with a "filename" filter, the list holds only
					// files whose full path equals it.
					startActivity(new Intent(VideosActivity.this, VideoPlayerCamera.class).putExtra("share_vid", mediaFiles.get(0).getAbsolutePath()));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		File mediaDir = new File(Commons.MEDIA_DIR);
		if (mediaDir.isDirectory()) {
			mediaFiles.clear();
		}

		mediaDir.getAbsolutePath().toString();
		File mediaDir1 = new File(Commons.MEDIA_DIR);
		// If the directory is missing, the old list and grid stay as they were.
		if (mediaDir1.isDirectory()) {
			mediaFiles.clear();
			File[] files = mediaDir1.listFiles();
			// listFiles returns null on an I/O error, which leaves the list empty after the clear.
			if (files != null) {
				for (File f : files) {
					// MEDIA_DIR comes from File.toString, which drops the trailing slash, hence
					// the added "/". The match ignores case; no "filename" lists every file.
					if(pattern == null || pattern.isEmpty() || (Commons.MEDIA_DIR + "/" + f.getName()).equalsIgnoreCase(pattern)){
						mediaFiles.add(f);
					}
				}
			}
			// Runs after every rescan, including one that found nothing, so the grid empties too.
			adapter.notifyDataSetChanged();
		}
	}

	private void playOrViewMedia(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String authority = getApplicationContext().getPackageName() + ".provider";
		// The content Uri is requested on every API level, so the file must lie under paths the
		// provider exposes even when the file Uri is used below.
		Uri fileLoc = FileProvider.getUriForFile(VideosActivity.this, authority, file);
		// Below Android 7 a plain file Uri is passed; from 7 on, the content Uri is used together
		// with the read grant.
		Uri uriData = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file) : fileLoc;
		// The type follows isVideo, so anything not ending in ".mp4" is labelled as a JPEG image.
		String type = isVideo(file) ? "video/mp4" : "image/jpg";
		intent.setDataAndType(uriData, type);
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// Checking for a handler first keeps startActivity from throwing when no app can view the
		// type.
		boolean canHandlerExists = getPackageManager().queryIntentActivities(intent, 0).size() > 0;
		if (canHandlerExists) {
			startActivity(intent);
		} else {
			Toast.makeText(this, "No media viewer found", Toast.LENGTH_SHORT).show();
		}
	}

	private boolean isVideo(File file) {
		// The check is case-sensitive: "clip.mp4" counts as a video, "CLIP.MP4" does not.
		return file != null && file.getName().endsWith(".mp4");
	}


	private class MediaFileAdapter extends BaseAdapter {

		private Context context;
		private List<File> files;

		MediaFileAdapter(Context context, List<File> files) {
			this.context = context;
			this.files = files;
		}

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public File getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift whenever the list is rebuilt.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated only when no recycled view is passed in; a recycled cell gets its
				// indicator reset below.
				convertView = getLayoutInflater().inflate(R.layout.item_media, parent, false);
			}
			ImageView mediaImage = convertView.findViewById(R.id.item_image);
			View indicator = convertView.findViewById(R.id.item_indicator);
			// Load image
			File file = getItem(position);
			if (isVideo(file)) {
				indicator.setVisibility(View.VISIBLE);
			} else {
				indicator.setVisibility(View.GONE);
			}
			// Glide loads the file straight into the cell for images and videos alike.
			Glide.with(context).load(file).into(mediaImage);
			return convertView;
		}
	}


}
