/*
 * Lists the frames of the category held in Shared as a two-column staggered grid, loading them
 * first when Shared.cat_frame_list is empty. onCreate records connectivity in
 * Shared.isInternetPresent. When offline it shows an indefinite snackbar whose retry button
 * repeats the same check; when online it either starts GetCateFrames or builds the adapter at
 * once. GetCateFrames clears the list and disables the RecyclerView before the background fetch,
 * then builds the adapter and re-enables the view on the main thread. The toolbar's home button
 * opens the navigation drawer, and onStart logs a Firebase screen event named FrameActivity.
 */
package com.selrirex.jungledualframes;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selrirex.jungledualframes.Category.CategoryItems;
import com.selrirex.jungledualframes.FrameImages.FrameImageAdapter;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

public class SuitPhotoActivityold extends AppCompatActivity {

	private DrawerLayout mDrawerLayout;
	private RecyclerView.Adapter mAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
	private ActionBar actionBar;
	private RecyclerView mRecyclerView;
	private Snackbar snackBar;
	private ConnectionDetector cd;

	private String APP_NAME = "com.selrirex.jungledualframes";
	private String ACCOUNT_NAME = "EXAMPLEACCOUNT";



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_images);

		// An exception anywhere in this block ends onCreate with no log, so the list may never
		// load.
		try {
			Toolbar toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			actionBar = getSupportActionBar();
			actionBar.setTitle(Shared.str_cat_name);
			// The subtitle shows the frame count string as stored, for example "24", without
			// parsing it.
			actionBar.setSubtitle(Shared.str_cat_frame_count);

			// set the navigation view

			mDrawerLayout = findViewById(R.id.drawer_layout);

			cd = new ConnectionDetector(SuitPhotoActivityold.this);
			mRecyclerView = findViewById(R.id.recycler_view);

			Shared.isInternetPresent = cd.isConnectingToInternet();

			if (!Shared.isInternetPresent) {
				// Internet Connection is not present
				ShowSnackBar(getString(R.string.no_internet_connection), getString(R.string.retry));

			} else {

				// get full image

				if (Shared.cat_frame_list.size() == 0) {
					// The list is empty, so frames are fetched in the background; onPostExecute
					// then calls setupAdapter.
					new GetCateFrames().execute();

				} else {

					setupAdapter();

				}

			}

		}catch( Exception ex){



		}

	}
	private void setupAdapter(){
		mLayoutManager = new GridLayoutManager(this, 3);
		// This staggered local shadows the field and is the manager the RecyclerView actually
		// uses.
		StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

		mRecyclerView.setLayoutManager(mLayoutManager);
		// The adapter is given Shared.cat_frame_list, the same static list that GetCateFrames
		// clears before fetching.
		mAdapter = new FrameImageAdapter(SuitPhotoActivityold.this, Shared.cat_frame_list);
		mRecyclerView.setAdapter(mAdapter);

		mAdapter.notifyDataSetChanged();

	}
	@Override

	public boolean onOptionsItemSelected(MenuItem item) {


		if (item.getItemId() == android.R.id.home) {

			// The home button opens the drawer from the start edge instead of navigating up.
			mDrawerLayout.openDrawer(Gravity.START);

			return true;


		}

		return super.onOptionsItemSelected(item);

	}
	@Override

	public void onBackPressed() {

		super.onBackPressed();



	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}


	//Menu to set application category

	private void GetMenu( String menuText) {

		// Finds the category whose name matches menuText, ignoring case, and copies its name,
		// frame count, file link, id and display id into Shared. The first match wins; with no
		// match, Shared is left unchanged.
		for (int i = 0; i < Shared.cat_list.size(); i++) {

			CategoryItems _item = new CategoryItems();

			_item = Shared.cat_list.get(i);

			if (_item.getStr_CatName().equalsIgnoreCase(menuText)) {

				Shared.str_cat_name = _item.getStr_CatName();
				Shared.str_cat_frame_count = _item.getStr_CatFrameCount();
				Shared.str_cat_file_link = _item.getStr_CatFileLink();
				Shared.str_catID=_item.getStr_CatID();
				Shared.str_catDisplayID=_item.getStr_CatDisplayID();
				//analytics
				String eventname=Shared.str_cat_name + "Selected from Menu";
				// The logged name has "Selected from Menu" appended with no space, for example
				// "JungleSelected from Menu".
				EventMenuCategory(eventname, Shared.str_catID);


				break;

			}

		}

	}

	//notify new version present

	private void NewVersionPresent(String _msg,String action){


		snackBar = Snackbar

				.make(findViewById(R.id.coordinator), _msg, Snackbar.LENGTH_INDEFINITE)

				.setAction(action, new View.OnClickListener() {

					@Override

					public void onClick(View view) {

						// The action opens the store page only when Shared.isNewVersionPresent is
						// set; otherwise the click just dismisses the snackbar.
						if (Shared.isNewVersionPresent) {

							// open the store page of the app
							Intent u = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_NAME));
							u.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(u);
						}

					}

				});
		snackBar.setActionTextColor(Color.RED);
		snackBar.show();

	}

	private void ShowSnackBar(String _msg, String action) {


		// LENGTH_INDEFINITE keeps the message up until the action is pressed or another snackbar
		// replaces it.
		snackBar = Snackbar

				.make(findViewById(R.id.coordinator), _msg, Snackbar.LENGTH_INDEFINITE)

				.setAction(action, new View.OnClickListener() {

					@Override

					public void onClick(View view) {

						// Retry re-reads connectivity into Shared.isInternetPresent, which
						// doInBackground checks again before fetching.
						Shared.isInternetPresent = cd.isConnectingToInternet();
						if (Shared.isInternetPresent) {


							if (Shared.cat_frame_list.size() == 0) {


								new GetCateFrames().execute();


							} else {

								setupAdapter();

							}

						} else {

							// Still offline: a new snackbar is shown, so retry can be pressed any
							// number of times.
							ShowSnackBar(getString(R.string.no_internet_connection), getString(R.string.retry));

						}


					}

				});

		snackBar.setActionTextColor(Color.RED);
		snackBar.show();

	}

	//Fetch the category frames in the background
	private class GetCateFrames extends
			AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

			// The list is emptied on the main thread before the fetch, and the RecyclerView is
			// disabled so taps stay off it while it refills.
			Shared.cat_frame_list.clear();
			mRecyclerView.setEnabled(false);
			mRecyclerView.setClickable(false);

		}

		@Override
		protected String doInBackground(String... arg0) {

			// When the flag is false nothing is fetched, and onPostExecute still builds the
			// adapter over the cleared, empty list.
			if (Shared.isInternetPresent) {

				Shared.get_CatImageslist(SuitPhotoActivityold.this,Shared.str_cat_file_link);

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			setupAdapter();
			mRecyclerView.setEnabled(true);
			mRecyclerView.setClickable(true);


		}

	}
	@Override
	protected void onStart() {

		super.onStart();
		TrackEvent("FrameActivity");

	}

	//Track the screens
	private void TrackEvent(String eventname) {

		//Firebase
		FirebaseAnalytics mFireFAnalytics = FirebaseAnalytics.getInstance(this);
		Bundle params = new Bundle();
		params.putString("screen_name", eventname);

		mFireFAnalytics.logEvent("screen", params);
		HashMap<String, Object> eventValue = new HashMap<String,Object>();
		eventValue.put("screen_name", eventname);

	}
	//event on category menu item click

	private void EventMenuCategory(String categoryName, String catID) {
		FirebaseAnalytics mFireFAnalytics = FirebaseAnalytics.getInstance(this);
		Bundle params = new Bundle();
		params.putString("category_name", categoryName);
		params.putString("category_id", catID);

		mFireFAnalytics.logEvent("category_menu", params);

		HashMap<String, Object> eventValues = new HashMap<String,Object>();
		eventValues.put("category_name", categoryName);
		eventValues.put("category_id", catID);

	}

}
