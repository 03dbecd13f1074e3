/*
 * Runs a two-photo frame editor: the user puts two pictures behind a frame image, decorates them
 * with emoji and text stickers, and then moves on to an audio screen, a share screen or a
 * more-options screen. onCreate wires up ads, the toolbar, the views, the sticker icons and the
 * bottom navigation, then calls DownloadFrame to show the frame from a resource id or a URL.
 * Photos picked through Pix come back in onActivityResult, which binds them into slot one or two
 * and raises bool_add_image or bool_add_image1; AddVoice runs only once both flags are true. The
 * save, share and more tasks take a screenshot of the frame layout in onPreExecute and write it as
 * a JPEG under the public Pictures folder. They pass the path and URI on through static Shared
 * fields, and the next screen reads those fields too.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.selrirex.jungledualframes.AudioRecorder.AudioWithFrameActivity;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Screenshot;
import com.selrirex.jungledualframes.Utility.Shared;
import com.selrirex.jungledualframes.Utility.SingeltonAdmob;
import com.selrirex.jungledualframes.Utility.TouchImageView;
import com.selrirex.jungledualframes.Utility.TouchImageViewTwo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.werb.permissionschecker.PermissionChecker;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Inherits singleton_admob, loadInterstialAdmob and loadMopubBannerBottom from MopubInitilizer;
 * onCreate relies on all three before it builds the editor views.
 */
public class GifEditorActivity extends MopubInitilizer {

	/**
	 * Request codes for PictueEditor results. They differ from the Pix request codes 1 and 2, so
	 * in onActivityResult they never match int_image_type and reach their own branches.
	 */
	public static final int PRISMA_REQUEST_CODE_ONE = 1001;
	public static final int PRISMA_REQUEST_CODE_TWO = 1002;

	private final String TAG = "InMobi";

	private ImageView img_frame;
	private LinearLayout image_row, ll_image_view;
	private TouchImageView img_gallery_one;
	private TouchImageViewTwo img_gallery_two;
	/**
	 * Number of emoji drawables SetStickerButton lists: 10 for type 1 and 26 for type 2.
	 */
	private int int_image_count;
	private StickerView stickerView;
	private LinearLayout ll_frames;
	private ProgressBar pb_image;
	/**
	 * Chooses the analytics label in onBackPressed: "Back" when true, "Nothing" when false.
	 */
	boolean clickinActivity = false;
	FrameLayout bannerContainer = null;
	/**
	 * stickerClicks counts stickers on the canvas. Emoji taps and TextSticker add one and
	 * onStickerDeleted takes one away; when it drops below 1 the sticker view is locked.
	 */
	int clickCount = 1, savePress = 0, stickerClicks = 0;
	private String str_sticker_name;
	/**
	 * The frame_layout view that Screenshot.takeScreenshot captures for saving, sharing and the
	 * three AddVoice frames.
	 */
	View content = null;
	boolean clickSave = false;
	private Toolbar toolbar;
	boolean requestPermission = true;
	/**
	 * bool_add_image turns true once a photo is bound into slot one, and bool_add_image1 once one
	 * is bound into slot two. AddVoice needs both, and bool_add_voice is set to true before every
	 * AddVoice launch.
	 */
	boolean bool_add_image = false, bool_add_voice = true, bool_add_image1 = false;
	private ConnectionDetector cd;
	/**
	 * Folder name under the public Pictures directory; saveBitmap writes straight into it and
	 * saveBitmapMore into its temp subfolder.
	 */
	private static final String IMAGE_DIRECTORY_NAME = "JPFD";
	/**
	 * Set to 1 whenever a frame image has been shown in img_frame, and reset to 0 in onCreate
	 * before DownloadFrame runs.
	 */
	private int int_image_load = 0;
	private PermissionChecker permissionChecker;
	private boolean isCameraClick = false, isEmjClick = false, isTextClick = false,
			isShareClick = false, isMoreOptClick = false, isSaveClick = false;
	private String str_adsPlacement = "";
	private int int_back_press = 0;
	private int emojiType = 1;
	/**
	 * Text-style state kept across openings of dialog_Text: each of int_blod, int_italic and
	 * int_underline is 0 or 1. int_color starts at -1, which is the ARGB int 0xFFFFFFFF (opaque
	 * white), and holds whatever the colour picker last returned.
	 */
	private int int_blod = 0, int_italic = 0, int_underline = 0, int_color = -1;
	/**
	 * typeface is Roboto-Light for dialog labels; s_typeface is the last font chosen in the text
	 * dialog, and null means no font has been picked.
	 */
	private Typeface typeface, s_typeface = null;
	private BottomNavigation mBottomNavigation;
	private String str_image_path;
	/**
	 * Static slot selector: 1 or 2 for the photo slot the pending Pix pick fills. The same value
	 * is passed as the Pix request code, so onActivityResult can match the result against it.
	 */
	private static int int_image_type;
	/**
	 * Last text confirmed in dialog_Text; when it is not null it pre-fills and styles the edit box
	 * the next time the dialog opens.
	 */
	private String text;
	private String incentivizedPlacementId;
	Bitmap bmpSticker;

	/**
	 * Permissions checked in onResume; if either is missing, the user is sent back to
	 * MainActivity.
	 */
	private String[] PERMISSIONS = {Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gif_dual_edt);
		// Pans the window instead of resizing it when the keyboard opens, so the frame layout
		// keeps its size.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// The whole setup runs inside one try, and the empty catch below swallows any exception,
		// so every step after a failing one is simply skipped.
		try {
			// Gets the shared ad helper and preloads an interstitial before the editor views are
			// set up.
			singleton_admob = SingeltonAdmob.getInstance();
			singleton_admob.loadadmob_Singelton(this);
			loadInterstialAdmob();
			cd = new ConnectionDetector(this);
			permissionChecker = new PermissionChecker(this);
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

			toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			toolbar.setTitleTextColor(Color.WHITE);
			// The toolbar title is the category name held in Shared.str_cat_name.
			toolbar.setTitle(Shared.str_cat_name);
			int_back_press = 0;
			loadMopubBannerBottom();

			ll_image_view = findViewById(R.id.image_layout);
			typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
			// _____________________________ Frame Layout __________________________________
			content = findViewById(R.id.frame_layout);
			img_gallery_one = findViewById(R.id.gallery_image_one);

			// This button is hidden, but its listener runs the same two-photo check as
			// bottom-navigation item two.
			TextView Add_voice = findViewById(R.id.btn_add_voice);
			Add_voice.setVisibility(View.GONE);
			Add_voice.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Both slots must hold a photo before AddVoice may screenshot the frame;
					// otherwise only a toast is shown.
					if (bool_add_image && bool_add_image1) {
						bool_add_voice = true;
						TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "btn_add_voice");
						new AddVoice().execute();
					} else {
						Toast.makeText(GifEditorActivity.this, getString(R.string.please_select_image_first), Toast.LENGTH_SHORT).show();
					}
				}
			});

			// _____________________________ Two Picture Layout __________________________________
			img_gallery_one.setClickable(false);
			// Both photo views start disabled and not clickable; bindItem turns them on once a
			// picture has been set, so empty slots ignore touches.
			img_gallery_one.setEnabled(false);

			img_gallery_two = findViewById(R.id.gallery_image_two);
			img_gallery_two.setClickable(false);
			img_gallery_two.setEnabled(false);

			img_frame = findViewById(R.id.frame_view);
			pb_image = findViewById(R.id.pb_image);
			ll_frames = findViewById(R.id.rl_stickers);
			stickerView = findViewById(R.id.sticker_view);
			// Leaves stickers editable at start; StickerComponent also unlocks the view after
			// installing its icons.
			stickerView.setLocked(false);
			StickerComponent();

			// bottom navigation button
			BottomNavigationView navigation = findViewById(R.id.navigationView);
			// Item one opens the photo-source dialog; item two starts AddVoice when both photos
			// are present.
			navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
				@Override
				public boolean onNavigationItemSelected(@NonNull MenuItem item) {

					switch (item.getItemId()) {
						case R.id.bbn_item1:
							isCameraClick = true;
							TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Camera");
							// Locks the stickers and hides the emoji strip while the user picks a
							// photo, so touches go to the photo views.
							stickerView.setLocked(true);
							ll_frames.setVisibility(View.GONE);
							ImageSection(GifEditorActivity.this);
							break;
						case R.id.bbn_item2:
							if (bool_add_image && bool_add_image1) {
								bool_add_voice = true;
								TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "btn_add_voice");
								new AddVoice().execute();
							} else {
								Toast.makeText(GifEditorActivity.this, getString(R.string.please_select_image_first), Toast.LENGTH_SHORT).show();
							}
							break;
					}
					// Returning true marks the tapped item as selected in the bottom navigation.
					return true;
				}
			});

			// Clears the frame-loaded flag before DownloadFrame shows the frame for this screen.
			int_image_load = 0;
			DownloadFrame();

		} catch (Exception e) {
		}

	}


	/**
	 * Non-cancellable notice whose OK only closes the dialog, while showAlertMessage also finishes
	 * the activity.
	 */
	private void showAlertMessageInternet(String title, String Message) {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(GifEditorActivity.this);
		builder1.setCancelable(false);
		builder1.setTitle(title);
		builder1.setMessage(Message);
		builder1.setPositiveButton(
				R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder1.show();
	}

	/**
	 * Runs only when Shared.str_cat_file_link equals "p_", ignoring case. It shows three
	 * thumbnails named p_<position>_1s, _2s and _3s; for position_img 9 either branch gives
	 * p_9_1s. The first thumbnail reapplies the local frame, and the second and third download
	 * remote frames 2.png and 3.png into img_frame.
	 */
	private void framePopup() {
		if (Shared.str_cat_file_link.equalsIgnoreCase("p_")) {

			LayoutInflater inflater = getLayoutInflater();
			View dialoglayout = inflater.inflate(R.layout.frame_layout_smj, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog);
			builder.setView(dialoglayout);
			builder.setCancelable(false);
			final ImageView imageView = dialoglayout.findViewById(R.id.image);
			final ImageView imageView1 = dialoglayout
					.findViewById(R.id.image1);
			final ImageView imageView2 = dialoglayout.findViewById(R.id.image2);

			int int_image_one, int_image_two, int_image_three;

			// Subtracting 0 leaves the number unchanged, so both branches build the same drawable
			// names.
			if (Shared.position_img > 7) {
				int_image_one = getResources().getIdentifier("p_" + String.valueOf(Shared.position_img - 0) + "_1s", "drawable", getPackageName());
				int_image_two = getResources().getIdentifier("p_" + String.valueOf(Shared.position_img - 0) + "_2s", "drawable", getPackageName());
				int_image_three = getResources().getIdentifier("p_" + String.valueOf(Shared.position_img - 0) + "_3s", "drawable", getPackageName());
			} else {
				int_image_one = getResources().getIdentifier("p_" + Shared.position_img + "_1s", "drawable", getPackageName());
				int_image_two = getResources().getIdentifier("p_" + Shared.position_img + "_2s", "drawable", getPackageName());
				int_image_three = getResources().getIdentifier("p_" + Shared.position_img + "_3s", "drawable", getPackageName());
			}


			imageView.setBackgroundResource(int_image_one);
			imageView1.setBackgroundResource(int_image_two);
			imageView2.setBackgroundResource(int_image_three);


			final AlertDialog dialog = builder.create();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					dialog.dismiss();
					TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "frame1");
					// Reapplies the bundled frame only on screen 1, where str_cat_frame_link holds
					// a drawable id as a decimal string for Integer.parseInt.
					if (Shared.int_screen_num == 1) {
						if (Shared.str_cat_frame_link.length() != 0 && Shared.str_cat_frame_link != null) {
							img_frame.setImageResource(Integer.parseInt(Shared.str_cat_frame_link));
							ll_image_view.setVisibility(View.VISIBLE);
							pb_image.setVisibility(View.GONE);
							int_image_load = 1;
						}
					}
				}
			});

			imageView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Hides the image layout until the downloaded frame is ready; onResourceReady
					// shows it again.
					ll_image_view.setVisibility(View.GONE);
					if (cd.isConnectingToInternet()) {
						dialog.dismiss();
						// A non-cancellable progress dialog covers the download and is dismissed
						// in onResourceReady.
						final ProgressDialog progress_dialog = new ProgressDialog(GifEditorActivity.this);
						progress_dialog.setMessage(getString(R.string.please_wait));
						progress_dialog.setCancelable(false);
						progress_dialog.show();

						TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "frame2");
						if (Shared.position_img > 7) {
							// The remote image sits in a folder named after position_img.
							// Returning false from both callbacks lets Glide go on and set the
							// result into img_frame itself.
							Glide.with(GifEditorActivity.this).load("http://203.0.113.10/APPDeveloper/Jungle/Premium/p_" + String.valueOf(Shared.position_img - 0) + "s/2.png").listener(new RequestListener<Drawable>() {
								@Override
								public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
									return false;
								}

								@Override
								public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
									ll_image_view.setVisibility(View.VISIBLE);
									progress_dialog.dismiss();
									int_image_load = 1;
									return false;
								}
							}).into(img_frame);
						} else {
							Glide.with(GifEditorActivity.this).load("http://203.0.113.10/APPDeveloper/Jungle/Premium/p_" + Shared.position_img + "s/2.png").listener(new RequestListener<Drawable>() {
								@Override
								public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
									return false;
								}

								@Override
								public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
									ll_image_view.setVisibility(View.VISIBLE);
									int_image_load = 1;
									progress_dialog.dismiss();
									return false;
								}
							}).into(img_frame);
						}
					} else {
						showAlertMessageInternet(getString(R.string.no_internet_connection), getString(R.string.no_internet_text));
					}
				}
			});

			imageView2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same flow as the second thumbnail, but it loads remote image 3.png.
					ll_image_view.setVisibility(View.GONE);
					if (cd.isConnectingToInternet()) {

						dialog.dismiss();

						final ProgressDialog progress_dialog = new ProgressDialog(GifEditorActivity.this);
						progress_dialog.setMessage(getString(R.string.please_wait));
						progress_dialog.setCancelable(false);
						progress_dialog.show();

						TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "frame3");

						if (Shared.position_img > 7) {
							Glide.with(GifEditorActivity.this).load("http://203.0.113.10/APPDeveloper/Jungle/Premium/p_" + String.valueOf(Shared.position_img - 0) + "s/3.png").listener(new RequestListener<Drawable>() {
								@Override
								public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
									return false;
								}

								@Override
								public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
									ll_image_view.setVisibility(View.VISIBLE);
									int_image_load = 1;
									progress_dialog.dismiss();
									return false;
								}
							}).into(img_frame);
						} else {
							Glide.with(GifEditorActivity.this).load("http://203.0.113.10/APPDeveloper/Jungle/Premium/p_" + Shared.position_img + "s/3.png").listener(new RequestListener<Drawable>() {
								@Override
								public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
									return false;
								}

								@Override
								public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
									ll_image_view.setVisibility(View.VISIBLE);
									int_image_load = 1;
									progress_dialog.dismiss();
									return false;
								}
							}).into(img_frame);
						}
					} else {
						showAlertMessageInternet(getString(R.string.no_internet_connection), getString(R.string.no_internet_text));
					}
				}
			});
			dialog.show();
		}
	}


	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	/**
	 * Sticker Builder
	 */
	private void StickerComponent() {

		// Three corner icons: top-left deletes the selected sticker, bottom-right scales it and
		// top-right flips it horizontally.
		BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
				R.drawable.sticker_ic_close_white_18dp),
				BitmapStickerIcon.LEFT_TOP);
		deleteIcon.setIconEvent(new DeleteIconEvent());

		BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
				R.drawable.sticker_ic_scale_white_18dp),
				BitmapStickerIcon.RIGHT_BOTOM);
		zoomIcon.setIconEvent(new ZoomIconEvent());

		BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
				R.drawable.sticker_ic_flip_white_18dp),
				BitmapStickerIcon.RIGHT_TOP);
		flipIcon.setIconEvent(new FlipHorizontallyEvent());

		List<BitmapStickerIcon> icons = Arrays.asList(deleteIcon, zoomIcon, flipIcon);

		stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
			@Override
			public void onStickerAdded(@NonNull Sticker sticker) {

			}

			@Override
			public void onStickerClicked(@NonNull Sticker sticker) {


			}

			@Override
			public void onStickerDeleted(@NonNull Sticker sticker) {
				// Keeps the sticker count in step with deletions; once no sticker remains, the
				// view is locked.
				stickerClicks--;
				if (stickerClicks < 1) {
					stickerView.setLocked(true);
				}
			}

			@Override
			public void onStickerDragFinished(@NonNull Sticker sticker) {

			}

			@Override
			public void onStickerTouchedDown(@NonNull Sticker sticker) {

			}

			@Override
			public void onStickerZoomFinished(@NonNull Sticker sticker) {

			}

			@Override
			public void onStickerFlipped(@NonNull Sticker sticker) {

			}

			@Override
			public void onStickerDoubleTapped(@NonNull Sticker sticker) {

			}
		});

		// Icons must be set before stickers are added so each sticker shows these three controls.
		stickerView.setIcons(icons);
		stickerView.setLocked(false);
		stickerView.setConstrained(true);

	}


	/**
	 * Fills the emoji strip: type 1 lists emj_h1 to emj_h10 and type 2 lists emj_f1 to emj_f26;
	 * any other type keeps the previous count and name prefix.
	 */
	private void SetStickerButton(int type) {
		if (type == 1) {
			int_image_count = 10;
			str_sticker_name = "emj_h";
		} else if (type == 2) {
			int_image_count = 26;
			str_sticker_name = "emj_f";
		}
		// The Handler binds to the calling thread's looper, so the new thread only posts and the
		// rows are built on that calling thread.
		final Handler handler = new Handler();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				try {

					handler.post(new Runnable() {
						@Override
						public void run() {
							// Clears earlier rows so switching emoji sets replaces the strip
							// rather than appending to it.
							if (ll_frames != null)
								ll_frames.removeAllViews();

							for (int i = 1; i <= int_image_count; i++) {
								image_row = (LinearLayout) getLayoutInflater().inflate(R.layout.image_view, null);
								ImageView image_gallery = image_row.findViewById(R.id.image_gallery);
								image_gallery.setImageResource(getResources().getIdentifier(str_sticker_name + i, "drawable", getPackageName()));
								// Row ids run from 2 to count+1, i.e. i + 1.
								image_row.setId(i + 1);
								// A final copy of the loop counter, so each click listener keeps
								// its own emoji number.
								final int index = i;

								image_row.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										// Looks the drawable up again by name on each tap, unlocks
										// the view and adds a new DrawableSticker, so a repeated
										// tap adds another copy.
										int id = getResources().getIdentifier(str_sticker_name + index, "drawable", getPackageName());
										Drawable drawable = getResources().getDrawable(id);
										stickerView.setLocked(false);
										stickerView.addSticker(new DrawableSticker(drawable));
										TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "emoji_" + index);
										stickerClicks++;
									}
								});
								ll_frames.addView(image_row);
							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		Thread mythread = new Thread(runnable);
		mythread.start();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Sends the user to MainActivity as a new task and clears this task when a permission is
		// missing. requestPermission is cleared first so later resumes don't redirect again, until
		// the Settings button in the permission dialog sets it back to true.
		if (permissionChecker.isLackPermissions(PERMISSIONS) && requestPermission) {
			requestPermission = false;
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
		// Rechecks connectivity; the result is not stored here.
		cd.isConnectingToInternet();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void onRestart() {
		super.onRestart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Back finishes the screen only when Shared.Back is true; otherwise the press does nothing,
	 * since super is never called.
	 */
	public void onBackPressed() {

		if (Shared.Back) {
			if (!clickinActivity) {
				TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Nothing");
			} else {
				TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Back");
			}
			finish();
		}

	}

	/**
	 * Only resets Shared.ClickFromActivity to "NONE".
	 */
	private void StartAdVideo() {

		Shared.ClickFromActivity = "NONE";
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Handles request code 0; when any permission was refused, it shows a non-cancellable
		// choice between app Settings and leaving the screen.
		if (requestCode == 0) {
			if (!permissionChecker.hasAllPermissionsGranted(grantResults)) {
				androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this)
						.setMessage(getString(R.string.enable_permissions))
						.setPositiveButton(getString(R.string.settings_title),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Re-arms the onResume redirect before opening the app's
										// system settings page.
										requestPermission = true;
										dialog.dismiss();
										Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
												Uri.fromParts("package", getPackageName(), null));
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									}
								}
						).setNegativeButton(getString(R.string.back),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										finish();
									}
								}).show();
				alertDialog.setCancelable(false);
			}
		}
	}


	/**
	 * Download Online Frame
	 */
	private void DownloadFrame() {
		// Stores connectivity in Shared.isInternetPresent. On screen 1 it shows a bundled drawable
		// from its id string. On screen 2 it loads the link through Glide, with a progress bar
		// until onResourceReady. Other screen numbers change nothing.
		Shared.isInternetPresent = cd.isConnectingToInternet();
		if (Shared.int_screen_num == 1) {
			if (Shared.str_cat_frame_link.length() != 0 && Shared.str_cat_frame_link != null) {
				img_frame.setImageResource(Integer.parseInt(Shared.str_cat_frame_link));
				ll_image_view.setVisibility(View.VISIBLE);
				pb_image.setVisibility(View.GONE);
				int_image_load = 1;
			}
		} else if (Shared.int_screen_num == 2) {

			ll_image_view.setVisibility(View.GONE);

			// get Internet status
			if (Shared.isInternetPresent == true) {
				pb_image.setVisibility(View.VISIBLE);
				// An empty link on screen 2 leaves through onBackPressed, which finishes only when
				// Shared.Back is true.
				if (Shared.str_cat_frame_link.length() != 0 && Shared.str_cat_frame_link != null) {

					Glide.with(GifEditorActivity.this)
							.load(Shared.str_cat_frame_link)
							.listener(new RequestListener<Drawable>() {
								@Override
								public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
									return false;
								}

								@Override
								public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
									ll_image_view.setVisibility(View.VISIBLE);
									pb_image.setVisibility(View.GONE);
									int_image_load = 1;
									return false;
								}
							})

							.into(img_frame);

				} else {

					GifEditorActivity.this.onBackPressed();
				}
			} else {
				// With no connection the frame can't load, so this alert finishes the activity
				// once OK is pressed.
				showAlertMessage(getString(R.string.no_internet_connection), getString(R.string.no_internet_text));
			}


		}

	}

	/**
	 * Non-cancellable alert whose OK closes the dialog and finishes the activity.
	 */
	private void showAlertMessage(String Title, String Message) {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(GifEditorActivity.this);
		builder1.setCancelable(false);
		builder1.setTitle(Title);
		builder1.setMessage(Message);
		builder1.setPositiveButton(
				getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();
					}
				});
		builder1.show();
	}

	/**
	 * Yes locks the stickers and starts AddVoice when both photos are set; No runs the saves task,
	 * which captures and stores the frame.
	 */
	private void showAlertForVoice(String Title, String Message) {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(GifEditorActivity.this);
		builder1.setCancelable(false);
		builder1.setTitle(Title);
		builder1.setMessage(Message);
		builder1.setPositiveButton(
				getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						stickerView.setLocked(true);
						if (bool_add_image && bool_add_image1) {
							bool_add_voice = true;
							TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "btn_add_voice");
							new AddVoice().execute();
						} else {
							Toast.makeText(GifEditorActivity.this, getString(R.string.please_select_image_first), Toast.LENGTH_SHORT).show();
						}
					}
				});
		builder1.setNegativeButton(
				getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						new saves().execute();
					}
				});
		builder1.show();
	}


	/**
	 * Shows the emoji strip and fills it with the chosen set.
	 */
	private void EmojiSection(final int type) {

		ll_frames.setVisibility(View.VISIBLE);
		SetStickerButton(type);
	}

	/**
	 * Dialog with two choices, one for each photo slot. Each records the slot in int_image_type,
	 * sets the two Shared.onMeshureStop flags to opposite values, and starts Pix with the slot
	 * number as its request code.
	 */
	private void ImageSection(final Context context) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.camer_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		LinearLayout ll_one = dialog.findViewById(R.id.ll_one);
		LinearLayout ll_two = dialog.findViewById(R.id.ll_two);
		TextView txt_camera = dialog.findViewById(R.id.txt_one);
		TextView txt_gallery = dialog.findViewById(R.id.txt_two);
		txt_camera.setTypeface(typeface);
		txt_gallery.setTypeface(typeface);

		ll_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Shared.onMeshureStop = true;
				Shared.onMeshureStopTwo = false;
				int_image_type = 1;
				TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Camera1");
				Pix.start(GifEditorActivity.this, Options.init().setRequestCode(int_image_type));
				dialog.dismiss();
			}
		});

		ll_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Shared.onMeshureStop = false;
				Shared.onMeshureStopTwo = true;
				int_image_type = 2;
				TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Camera2");
				Pix.start(GifEditorActivity.this, Options.init().setRequestCode(int_image_type));
				dialog.dismiss();
			}
		});
		dialog.show();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or empty results end here before any request code is checked.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		if (data == null) {
			return;
		}

		// A Pix result counts only when its request code equals the slot recorded in ImageSection.
		if (resultCode == RESULT_OK && requestCode == int_image_type) {

			ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);

			// An empty list only shows a toast; the slot and its flag stay unchanged.
			if (returnValue.size() == 0) {
				Toast.makeText(this, getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
			} else {
				str_image_path = returnValue.get(0);
				// The first path is swapped for the compressed copy from Shared.compressImage, and
				// that copy is what gets displayed.
				str_image_path = Shared.compressImage(str_image_path, this);

				if (int_image_type == 1) {
					bool_add_image = true;
					Shared.ClickFromActivity = "NONE";
					bindItem(str_image_path, img_gallery_one);

				} else if (int_image_type == 2) {
					bool_add_image1 = true;
					Shared.ClickFromActivity = "NONE";
					bindItem(str_image_path, img_gallery_two);

				}
			}

		} else if (requestCode == PRISMA_REQUEST_CODE_ONE) {
			if (resultCode == RESULT_OK) {
				img_gallery_one.setImageBitmap(Shared.bm_result_prisma);
			}
		} else if (requestCode == PRISMA_REQUEST_CODE_TWO) {
			if (resultCode == RESULT_OK) {
				img_gallery_two.setImageBitmap(Shared.bm_result_prisma);
			}
		}
	}

	/**
	 * Decodes the file as a bitmap and resizes it with Shared.getResizedBitmap using 500. Out of
	 * memory or any other error shows a dialog that finishes the activity, and the method returns
	 * null.
	 */
	private Bitmap CreateBitmap(String ImagePath) {
		Bitmap bitmap = null;
		try {
			bitmap = (Shared.getResizedBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse("file://" + ImagePath)), 500));
		} catch (OutOfMemoryError e) {
			showAlertMessage(getString(R.string.memory_full));
		} catch (Exception ex) {
			showAlertMessage(getString(R.string.error_occured));
		}
		return bitmap;
	}

	/**
	 * Message-only alert; OK closes it and finishes the activity.
	 */
	private void showAlertMessage(String Message) {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(GifEditorActivity.this);
		builder1.setCancelable(false);
		builder1.setMessage(Message);
		builder1.setPositiveButton(
				getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();
					}
				});
		builder1.show();
	}


	/**
	 * Glide loads the file asynchronously; MATRIX scale type lets the view's image matrix place
	 * the picture. The view is then enabled for touch, and the ad placement label is set.
	 */
	void bindItem(String path, ImageView imageView) {

		Glide.with(this)
				.load(Uri.parse("file://" + path))
				.into(imageView);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setClickable(true);
		imageView.setEnabled(true);
		str_adsPlacement = "Placement : onSetImageResultActivity";


	}

	/**
	 * Yes stores the current path under the "bm_prisma" preference and opens PictueEditor with a
	 * "Path" extra. The request code is PRISMA_REQUEST_CODE_ONE or TWO, picked by int_image_type,
	 * so the edited bitmap returns to the same slot.
	 */
	public void ShowPrismaDialog() {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(GifEditorActivity.this);
		builder1.setCancelable(false);
		builder1.setMessage(getString(R.string.do_you_want_to_add_efftes));
		builder1.setPositiveButton(
				getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						TrackEventPrisma(Shared.str_cat_name, "", "Picture_editor_yes");
						Shared.SharedPrefrenceEditValues(GifEditorActivity.this, "bm_prisma", str_image_path);
						if (int_image_type == 1) {
							Intent intent = new Intent(GifEditorActivity.this, PictueEditor.class);
							intent.putExtra("Path", str_image_path);
							startActivityForResult(intent, PRISMA_REQUEST_CODE_ONE);
						} else if (int_image_type == 2) {
							Intent intent = new Intent(GifEditorActivity.this, PictueEditor.class);
							intent.putExtra("Path", str_image_path);
							startActivityForResult(intent, PRISMA_REQUEST_CODE_TWO);
						}
					}
				});
		builder1.setNegativeButton(
				getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						TrackEventPrisma(Shared.str_cat_name, "", "Picture_editor_no");
						dialog.cancel();
					}
				});
		builder1.show();
	}


	/**
	 * "More" (any case) goes to the fixed temp file; any other value goes to a timestamped save.
	 * An exception skips saving and leaves the Shared share fields as they were.
	 */
	void getScreenSnapShot(String opration) {
		try {

			Bitmap bitmap = Screenshot.takeScreenshot(content);

			if (opration.equalsIgnoreCase("More")) {
				saveBitmapMore(bitmap);
			} else {
				saveBitmap(bitmap);
			}

		} catch (Exception ex) {
		}
	}


	/**
	 * For More Option tools
	 *
	 * @param bitmap
	 */
	public void saveBitmapMore(Bitmap bitmap) {
		// A null bitmap returns at once, leaving the Shared share fields unchanged.
		if (bitmap == null) {
			return;
		}
		// Pictures/JPFD/temp holds one reusable file for the more-options flow.
		File pictureFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME + "/" + "temp");

		if (!pictureFileDir.exists()) {
			boolean isDirectoryCreated = pictureFileDir.mkdirs();
			if (!isDirectoryCreated) {
				Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
						+ IMAGE_DIRECTORY_NAME + " directory");
			}
		}

		String filename = pictureFileDir.getPath() + File.separator + "IMG_" + "More" + ".jpg";
		File pictureFile = new File(filename);
		// Removes the older IMG_More.jpg before writing, so each call replaces it.
		if (pictureFile.exists()) {
			pictureFile.delete();
		}

		try {
			FileOutputStream outputStream = new FileOutputStream(pictureFile);
			// JPEG at quality 100; the bitmap's width and height are recorded in Shared only after
			// the write succeeds.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.flush();
			outputStream.close();
			Shared.BitmapWidth = bitmap.getWidth();
			Shared.BitmapHeight = bitmap.getHeight();

		} catch (Exception e) {
			// A failed write clears image_shareUri, so MoreOption won't open its screen.
			Shared.image_shareUri = null;
			return;
		}

		File share_file = new File(filename);
		Shared.share_image_path = share_file.getAbsolutePath();
		Shared.image_shareUri = Uri.fromFile(share_file);
	}


	/**
	 * Stores the capture as Pictures/JPFD/IMG_yyyyMMdd_HHmmss.jpg, records the path in the
	 * "bm_share" preference and in Shared, and asks the media scanner to index the file. Two saves
	 * in the same second get the same name, and the second write replaces the first file.
	 */
	public void saveBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		File pictureFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

		if (!pictureFileDir.exists()) {
			boolean isDirectoryCreated = pictureFileDir.mkdirs();
			if (!isDirectoryCreated) {
				Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
						+ IMAGE_DIRECTORY_NAME + " directory");
			}
		}
		String photofile = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
				.format(new Date());
		String filename = pictureFileDir.getPath() + File.separator + "IMG_" + photofile + ".jpg";
		File pictureFile = new File(filename);
		try {
			FileOutputStream outputStream = new FileOutputStream(pictureFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.flush();
			outputStream.close();
		} catch (Exception e) {
			// Clearing the URI on failure stops saves and shares from opening ShareBarActivity.
			Shared.image_shareUri = null;
			return;
		}
		// ACTION_MEDIA_SCANNER_SCAN_FILE with the file URI makes the new image show up in gallery
		// apps.
		Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Shared.SharedPrefrenceEditValues(GifEditorActivity.this, "bm_share", filename);

		File share_file = new File(filename);
		Shared.share_image_path = share_file.getAbsolutePath();
		Shared.image_shareUri = Uri.fromFile(share_file);
		i.setData(Shared.image_shareUri);
		sendBroadcast(i);
	}


	/**
	 * Rate-us dialog: the confirm button opens the app's store page, and the cancel button allows
	 * back navigation and resets the click source.
	 */
	private void ShowMessageSnackBar(String message) {

		LayoutInflater inflater = getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.award_popup, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialoglayout);
		builder.setCancelable(false);

		final AlertDialog alertdialog = builder.create();


		LinearLayout linearLayout = dialoglayout.findViewById(R.id.colors);
		linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
		LinearLayout linearLayout1 = dialoglayout.findViewById(R.id.colors1);
		linearLayout1.setBackgroundColor(getResources().getColor(R.color.white));
		LinearLayout linearLayout2 = dialoglayout.findViewById(R.id.colors2);
		linearLayout2.setBackgroundColor(getResources().getColor(R.color.white));

		Button btn_yes = dialoglayout.findViewById(R.id.sure);
		Button btn_no = dialoglayout.findViewById(R.id.cancel);

		btn_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Setting Shared.Back lets onBackPressed still finish this screen.
				Shared.Back = true;
				alertdialog.dismiss();
				TrackEvent(Shared.str_cat_name, "", "dialog cancel");
				StartAdVideo();
			}
		});

		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertdialog.dismiss();
				TrackEvent(Shared.str_cat_name, "", "rate_us");
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.selrirex.jungledualframes"));
				startActivity(myIntent);

			}
		});
		// The size is set after show(): 85% of the visible width and 70% of its height, so a
		// 1080x1920 frame gives 918x1344.
		alertdialog.show();
		Rect displayRectangle = new Rect();
		Window window = this.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
		alertdialog.getWindow().setLayout((int) (displayRectangle.width() *
				0.85f), (int) (displayRectangle.height() * 0.7f));

		alertdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}


	/**********************************
	 * Text Dialog
	 *****************************************************/

	/**
	 * Text Sticker Dialog
	 */
	private void dialog_Text() {


		// Non-cancellable text editor dialog. Colour, style and font choices write straight into
		// the activity fields, so TextSticker and the next opening of this dialog see them.
		final Dialog dialog = new Dialog(GifEditorActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.text_layout);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_cornor);

		Button color_btn = dialog.findViewById(R.id.color_btn);
		final Button bold_btn = dialog.findViewById(R.id.bold_btn);
		Button italic_btn = dialog.findViewById(R.id.italic_btn);
		Button underline_btn = dialog.findViewById(R.id.underline_btn);

		Button yes_btn = dialog.findViewById(R.id.btn_yes);
		Button cancle_btn = dialog.findViewById(R.id.btn_cancle);

		Button style_font1 = dialog.findViewById(R.id.style_btn1);
		Button style_font2 = dialog.findViewById(R.id.style_btn2);
		Button style_font3 = dialog.findViewById(R.id.style_btn3);
		final Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/AlexBrush-Regular.ttf");
		final Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/Allura-Regular.otf");
		final Typeface font3 = Typeface.createFromAsset(getAssets(), "fonts/black_jack.ttf");

		style_font1.setTypeface(font1);
		style_font2.setTypeface(font2);
		style_font3.setTypeface(font3);

		final EditText ed_text_main = dialog.findViewById(R.id.main_edittext);
		ed_text_main.setBackgroundColor(Color.TRANSPARENT);
		Typeface tf_d = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

		// Restores the previous text, colour and style. If only underline was on, the existing
		// typeface is kept.
		if (text != null) {

			ed_text_main.setText(text);
			ed_text_main.setTextColor(int_color);
			if (int_blod == 1 && int_italic == 1) ed_text_main.setTypeface(s_typeface, Typeface.BOLD_ITALIC);
			else if (int_blod == 1) ed_text_main.setTypeface(s_typeface, Typeface.BOLD);
			else if (int_italic == 1) ed_text_main.setTypeface(s_typeface, Typeface.ITALIC);
			if (int_underline == 1) ed_text_main.setPaintFlags(ed_text_main.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		} else {
			// First opening: no earlier text, so the edit box uses Roboto-Light.
			ed_text_main.setTypeface(tf_d);
		}

		dialog.setCancelable(false);
		dialog.show();

		color_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				TrackEvent(Shared.str_cat_name, "", "color");
				colorpicker(ed_text_main);
			}
		});

		bold_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TrackEvent(Shared.str_cat_name, "", "bold");
				// Toggles bold and reapplies it together with the italic flag, using the chosen
				// font or, when none is set, a null typeface.
				if (int_blod == 0) {
					int_blod = 1;
					if (s_typeface != null) {
						if (int_italic == 1) ed_text_main.setTypeface(s_typeface, Typeface.BOLD_ITALIC);
						else ed_text_main.setTypeface(s_typeface, Typeface.BOLD);
					} else {
						if (int_italic == 1) ed_text_main.setTypeface(null, Typeface.BOLD_ITALIC);
						else ed_text_main.setTypeface(null, Typeface.BOLD);
					}

				} else if (int_blod == 1) {
					int_blod = 0;
					if (s_typeface != null) {
						if (int_italic == 1) ed_text_main.setTypeface(s_typeface, Typeface.ITALIC);
						else ed_text_main.setTypeface(s_typeface, Typeface.NORMAL);
					} else {
						if (int_italic == 1) ed_text_main.setTypeface(null, Typeface.ITALIC);
						else ed_text_main.setTypeface(null, Typeface.NORMAL);
					}
				}
			}
		});

		italic_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TrackEvent(Shared.str_cat_name, "", "italic");
				// Toggles italic, keeping bold if it is set.
				if (int_italic == 0) {
					int_italic = 1;
					if (s_typeface != null) {
						if (int_blod == 1) ed_text_main.setTypeface(s_typeface, Typeface.BOLD_ITALIC);
						else ed_text_main.setTypeface(s_typeface, Typeface.ITALIC);
					} else {
						if (int_blod == 1) ed_text_main.setTypeface(null, Typeface.BOLD_ITALIC);
						else ed_text_main.setTypeface(null, Typeface.ITALIC);
					}

				} else if (int_italic == 1) {
					int_italic = 0;
					if (s_typeface != null) {
						if (int_blod == 1) ed_text_main.setTypeface(s_typeface, Typeface.BOLD);
						else ed_text_main.setTypeface(s_typeface, Typeface.NORMAL);
					} else {
						// Turning italic off without a chosen font falls back to Roboto-Light,
						// where the bold toggle uses a null typeface.
						if (int_blod == 1) ed_text_main.setTypeface(tf_d, Typeface.BOLD);
						else ed_text_main.setTypeface(tf_d, Typeface.NORMAL);
					}
				}
			}
		});
		underline_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TrackEvent(Shared.str_cat_name, "", "underline");
				if (int_underline == 0) {
					int_underline = 1;
					ed_text_main.setPaintFlags(ed_text_main.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				} else if (int_underline == 1) {
					int_underline = 0;
					// Setting paint flags to 0 clears every paint flag, not just the underline
					// bit.
					ed_text_main.setPaintFlags(0);
				}
			}
		});

		// Applies the font with the current bold and italic flags and remembers it in s_typeface
		// for the sticker and later openings.
		style_font1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TrackEvent(Shared.str_cat_name, "", "font1");
				if (int_blod == 1 && int_italic == 1) ed_text_main.setTypeface(font1, Typeface.BOLD_ITALIC);
				else if (int_blod == 1) ed_text_main.setTypeface(font1, Typeface.BOLD);
				else if (int_italic == 1) ed_text_main.setTypeface(font1, Typeface.ITALIC);
				else ed_text_main.setTypeface(font1);
				s_typeface = font1;

			}
		});
		style_font2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TrackEvent(Shared.str_cat_name, "", "font2");
				if (int_blod == 1 && int_italic == 1) ed_text_main.setTypeface(font2, Typeface.BOLD_ITALIC);
				else if (int_italic == 1) ed_text_main.setTypeface(font2, Typeface.ITALIC);
				else if (int_blod == 1) ed_text_main.setTypeface(font2, Typeface.BOLD);
				else ed_text_main.setTypeface(font2);
				s_typeface = font2;
			}
		});

		style_font3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TrackEvent(Shared.str_cat_name, "", "font3");
				if (int_blod == 1 && int_italic == 1) ed_text_main.setTypeface(font3, Typeface.BOLD_ITALIC);
				else if (int_italic == 1) ed_text_main.setTypeface(font3, Typeface.ITALIC);
				else if (int_blod == 1) ed_text_main.setTypeface(font3, Typeface.BOLD);
				else ed_text_main.setTypeface(font3);
				s_typeface = font3;
			}
		});

		yes_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TrackEvent(Shared.str_cat_name, "", "txt_done");
				dialog.dismiss();
				// The text is kept for the next opening; an empty entry yields a "Sample Text"
				// sticker.
				text = ed_text_main.getText().toString();
				if (text.length() != 0 && text != null) {
					TextSticker(text);
				} else {
					TextSticker("Sample Text");
				}

			}
		});

		cancle_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TrackEvent(Shared.str_cat_name, "", "txt_cancel");
				dialog.dismiss();
			}
		});

	}

	/**
	 * Create Text Based Stickers
	 */
	private void TextSticker(String txt) {
		// Builds a text sticker from the current dialog state and counts it in stickerClicks.
		TextSticker sticker = new TextSticker(this);
		sticker.setText(txt);
		stickerClicks++;
		// A colour of 0 falls back to white; the starting value -1 is already opaque white.
		if (int_color != 0) {
			sticker.setTextColor(int_color);
		} else {
			sticker.setTextColor(Color.WHITE);
		}

		// Typeface.create picks the style variant; without a chosen font, the "" family name asks
		// for the system default.
		if (s_typeface != null) {
			if (int_italic == 1 && int_blod == 1)
				sticker.setTypeface(Typeface.create(s_typeface, Typeface.BOLD_ITALIC));
			else if (int_blod == 1) sticker.setTypeface(Typeface.create(s_typeface, Typeface.BOLD));
			else if (int_italic == 1) sticker.setTypeface(Typeface.create(s_typeface, Typeface.ITALIC));
			else sticker.setTypeface(Typeface.create(s_typeface, Typeface.NORMAL));

		} else {
			if (int_italic == 1 && int_blod == 1) sticker.setTypeface(Typeface.create("", Typeface.BOLD_ITALIC));
			else if (int_blod == 1) sticker.setTypeface(Typeface.create("", Typeface.BOLD));
			else if (int_italic == 1) sticker.setTypeface(Typeface.create("", Typeface.ITALIC));
			else sticker.setTypeface(Typeface.create("", Typeface.NORMAL));
		}

		sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
		// Fits the text to the sticker bounds before it is added to the view.
		sticker.resizeText();
		stickerView.addSticker(sticker);

	}

	/**
	 * The picker opens on Color.BLUE; OK stores the colour for later stickers and tints the edit
	 * box, and Cancel changes nothing.
	 */
	public void colorpicker(final EditText edt) {

		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.BLUE, new AmbilWarnaDialog.OnAmbilWarnaListener() {

			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
			}

			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {

				int_color = color;
				edt.setTextColor(int_color);
			}

		});
		dialog.show();
	}


	/*****************************************************************************************************/


	private class shares extends AsyncTask<String, Void, Boolean> {

		// doInBackground Methods
		@Override
		protected Boolean doInBackground(String... params) {

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			Shared.ClickFromActivity = "ShareBarActivity";
			if (Shared.image_shareUri != null) {
				Intent intent = new Intent(GifEditorActivity.this, ShareBarActivity.class);
				startActivity(intent);
			}
		}

		// onPreExecute Methods
		@Override
		protected void onPreExecute() {

			getScreenSnapShot("");
		}
	}


	/**
	 * Captures the frame layout three times for AudioWithFrameActivity, which opens in
	 * onPostExecute. The first capture uses the frame on screen; the next two use drawables
	 * gif_<pos>_2 and gif_<pos>_3, where pos is the "pos" intent extra. The frame is then set to
	 * gif_<pos>_1.
	 */
	private class AddVoice extends AsyncTask<String, Void, Boolean> {

		// onPreExecute Methods
		@Override
		protected void onPreExecute() {
			// The captures go into Shared.PrismaBitmap1 to 3 in the order the frames were shown.
			Shared.PrismaBitmap1 = Screenshot.takeScreenshot(content);
			img_frame.setImageResource(getResources().getIdentifier("gif_" + getIntent().getStringExtra("pos") + "_2", "drawable", getPackageName()));
			Shared.PrismaBitmap2 = Screenshot.takeScreenshot(content);
			img_frame.setImageResource(getResources().getIdentifier("gif_" + getIntent().getStringExtra("pos") + "_3", "drawable", getPackageName()));
			Shared.PrismaBitmap3 = Screenshot.takeScreenshot(content);
			img_frame.setImageResource(getResources().getIdentifier("gif_" + getIntent().getStringExtra("pos") + "_1", "drawable", getPackageName()));
		}

		// doInBackground Methods
		@Override
		protected Boolean doInBackground(String... params) {


			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			startActivity(new Intent(GifEditorActivity.this, AudioWithFrameActivity.class));

		}
	}


	/**
	 * Saves to the fixed temp file and opens MoreOptionsTools only when that save set a URI.
	 */
	private class MoreOption extends AsyncTask<String, Void, Boolean> {

		// doInBackground Methods
		@Override
		protected Boolean doInBackground(String... params) {

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (Shared.image_shareUri != null) {
				Intent intent = new Intent(GifEditorActivity.this, MoreOptionsTools.class);
				startActivity(intent);
			}
		}

		// onPreExecute Methods
		@Override
		protected void onPreExecute() {

			getScreenSnapShot("More");
		}
	}

	/**
	 * Save Image Async Task
	 */
	private class saves extends AsyncTask<String, Void, Boolean> {

		// doInBackground Methods
		@Override
		protected Boolean doInBackground(String... params) {

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// Opens the share screen only if a share URI is set, and marks that a save took place.
			if (Shared.image_shareUri != null) {
				Intent intent = new Intent(getApplicationContext(), ShareBarActivity.class);
				startActivity(intent);
			}
			// Records that a save has taken place, whether or not the share screen opened.
			clickSave = true;
		}

		// onPreExecute Methods
		@Override
		protected void onPreExecute() {

			getScreenSnapShot("");
		}
	}

	/**
	 * Logs a "gif_editor_dual" event with the category under "cat" and the label under "option";
	 * the Action argument is not sent.
	 */
	private void TrackEvent(String category, String Action, String label) {
		// Get analytics instance.
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Bundle b = new Bundle();
		b.putString("cat", category);
		b.putString("option", label);

		mFirebaseAnalytics.logEvent("gif_editor_dual", b);
		Map<String, String> eventValue = new HashMap<String, String>();
		eventValue.put("cat", category);
		eventValue.put("option", label);
	}

	/**
	 * Logs a "Picture_editor" event with the same "cat" and "option" keys, used for the yes/no
	 * answers in ShowPrismaDialog.
	 */
	private void TrackEventPrisma(String category, String Action, String label) {
		// Get analytics instance.
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Bundle b = new Bundle();
		b.putString("cat", category);
		b.putString("option", label);

		mFirebaseAnalytics.logEvent("Picture_editor", b);
		Map<String, String> eventValue = new HashMap<String, String>();
		eventValue.put("cat", category);
		eventValue.put("option", label);
	}

	/**
	 * Logs an "ads_analytics" event whose category_name is fixed to "DualFrameActivity" and whose
	 * option is the given event.
	 */
	private void sendGoogleAdsAnalytic(String event) {
		// Get analytics instance.
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Bundle b = new Bundle();
		b.putString("category_name", "DualFrameActivity");
		b.putString("option", event);

		mFirebaseAnalytics.logEvent("ads_analytics", b);
		Map<String, String> eventValue = new HashMap<String, String>();
		eventValue.put("category_name", "DualFrameActivity");
		eventValue.put("option", event);
	}

	/**
	 * Logs an "ads_error" event with the same fixed category_name and the given event as its
	 * option.
	 */
	private void sendGoogleAdsErrorAnalytic(String event) {
		// Get analytics instance.
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Bundle b = new Bundle();
		b.putString("category_name", "DualFrameActivity");
		b.putString("option", event);

		mFirebaseAnalytics.logEvent("ads_error", b);
		Map<String, String> eventValue = new HashMap<>();
		eventValue.put("category_name", "DualFrameActivity");
		eventValue.put("option", event);
	}

	/**
	 * Logs a "video_ads" event carrying the label under "vids_delegate".
	 */
	private void AdEvent(String label) {
		// Get analytics instance.

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		Bundle b = new Bundle();
		b.putString("vids_delegate", label);
		mFirebaseAnalytics.logEvent("video_ads", b);

		Map<String, String> eventValue = new HashMap<>();
		eventValue.put("vids_delegate", label);
	}

	/**
	 * Logs a "screen" event with the given name under "screen_name".
	 */
	private void TrackEvent(String name) {
		// Get analytics instance.
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Bundle b = new Bundle();
		b.putString("screen_name", name);
		mFirebaseAnalytics.logEvent("screen", b);
		Map<String, String> eventValue = new HashMap<>();
		eventValue.put("screen_name", name);
	}

}
