/*
 * Lets the user place one photo under a frame image, add emoji and text stickers over it, then
 * save, upload or share a flattened snapshot of the composition. onCreate wires the views and
 * loads the frame through DownloadFrame. Bottom-menu choices reach GoNext only after
 * int_image_load becomes 1. A picked photo returns through onActivityResult, is compressed, bound
 * by bindItem and can be sent to PictueEditor for effects. Every save, share and voice path first
 * captures the content view, and most state passes between screens through static fields of
 * Shared.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import com.selrirex.jungledualframes.AudioRecorder.AudioActivity;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.MultiPartsActivity;
import com.selrirex.jungledualframes.Utility.Screenshot;
import com.selrirex.jungledualframes.Utility.Shared;
import com.selrirex.jungledualframes.Utility.SingeltonAdmob;
import com.selrirex.jungledualframes.Utility.TouchImageView;
import com.bumptech.glide.Glide;
import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SingleFrameLandOptActivity extends MopubInitilizer implements
		BottomNavigation.OnMenuItemSelectionListener {

	/**
	 * Net count of stickers placed: emoji taps and TextSticker add one, and deletions subtract
	 * one. When the count drops below 1, the sticker view is locked again.
	 */
	int stickerClicks = 0;
	/**
	 * Set to true once a saves or saves_online task has finished its post-execute step.
	 */
	boolean clickSave = false;
	/**
	 * Becomes true on the first menu action through GoNext, and chooses between the "Back" and
	 * "Nothing" labels that onBackPressed logs.
	 */
	boolean clickinActivity = false;

	FrameLayout bannerContainer = null;
	String TAG = "SingleFrameLandOptActivity";
	/**
	 * Path of the last JPEG written by saveBitmap, or null after a failed write. saves_online
	 * checks it before UploadFile opens the file.
	 */
	String UploadFilePath;

	/**
	 * Set by DownloadFrame and sent with the upload. For screen 1 it is the drawable's entry name
	 * with isServerImg "false"; for screen 2 it is the frame URL with isServerImg "true".
	 */
	private String imageName;
	private String isServerImg;

	/**
	 * Sub-folder of the public Pictures directory where saveBitmap writes snapshots.
	 */
	private static final String IMAGE_DIRECTORY_NAME = "JPFD";
	/**
	 * Makes onResume request permissions only once. It is reset to true when the user picks the
	 * settings button after a denial, so the next resume asks again.
	 */
	boolean requestPermission = true;

	/**
	 * The frame_layout view; its drawing is what every save, share and voice capture records.
	 */
	View content = null;

	private ProgressBar pb_image;
	private LinearLayout ll_frames;
	private TouchImageView img_gallery_one;

	private String str_sticker_name;
	private LinearLayout image_row;
	private Toolbar toolbar;
	private LinearLayout ll_image_view;
	private BottomNavigation mBottomNavigation;
	private PermissionChecker permissionChecker;
	private ConnectionDetector cd;
	/**
	 * Stays 0 until the frame image is shown or has failed to load. onMenuItemSelect and
	 * onMenuItemReselect ignore taps until then.
	 */
	private int int_image_load = 0;
	private ImageView img_frame;
	private String text;
	private int int_image_count;
	private StickerView stickerView;
	private int int_back_press = 0;
	Bitmap bmpSticker;
	private int savePress = 0;
	/**
	 * 1 selects the emj_h drawable set (10 images) and 2 selects the emj_f set (26 images). It
	 * changes only in EmorticanButtonCheck, so the emoji menu reopens on the last chosen set.
	 */
	private int emojiType = 1;
	/**
	 * Each flag records that an action was used. BackButtonCheck hides the matching button for
	 * emoji, text, save and share.
	 */
	private boolean isCameraClick = false;
	private boolean isEmjClick = false;
	private boolean isTextClick = false;
	private boolean isShareClick = false;
	private boolean isSaveClick = false;
	private int clickCount = 0;
	/**
	 * Style toggles that hold only 0 or 1. They outlive the text dialog, so the next dialog and
	 * the next TextSticker reuse the same bold, italic and underline state.
	 */
	private int int_blod = 0, int_italic = 0, int_underline = 0;
	/**
	 * As an ARGB int, -1 is 0xFFFFFFFF, opaque white, so text starts white until colorpicker
	 * stores another color.
	 */
	private int int_color = -1;
	/**
	 * Font chosen in the last text dialog, or null while none has been picked.
	 */
	private Typeface s_typeface = null;
	private Boolean isAdColonyReady = false;
	private String str_adsPlacement = "";
	/**
	 * Compressed copy of the picked photo, returned by Shared.compressImage. It is handed to
	 * PictueEditor and stored under the "bm_prisma" preference.
	 */
	private String str_image_path = "";
	private String[] PERMISSIONS = { Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	/**
	 * True once a photo has been picked. The voice paths check it before capturing the
	 * composition.
	 */
	boolean bool_add_image = false;
	boolean bool_add_voice = false;
	/**
	 * Updated by the save dialog and by UploadFile. Only a plain save leaves isOnlySave true.
	 */
	boolean isOnlySave = true;
	boolean isSave = false;

	/**
	 * Request code for PictueEditor results. It is kept apart from code 1, which the Pix picker
	 * uses, so onActivityResult can tell the two results apart.
	 */
	public static final int PRISMA_REQUEST_CODE_ONE = 1001;

	private String incentivizedPlacementId;

	/**
	 * The upload-or-save choice dialog built by ShowMessageSnackBarSave. Both of its buttons
	 * dismiss it before starting their task.
	 */
	AlertDialog alertDialogg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_single_land_edt_frame);

		// ADJUST_PAN shifts the window so a focused text field stays visible, without resizing the
		// frame layout.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// Setup runs in a fixed order: the views must be found before StickerComponent and
		// DownloadFrame, which use stickerView, img_frame, pb_image and ll_image_view.
		try {
			permissionChecker = new PermissionChecker(this);
			singleton_admob = SingeltonAdmob.getInstance();
			singleton_admob.loadadmob_Singelton(this);
			loadInterstialAdmob();

		    AlertWithNative_new();
		    load_native_dialog();

			int_back_press = 0;
			toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			setTitle(Shared.str_cat_name);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			toolbar.setTitleTextColor(Color.WHITE);

			content = findViewById(R.id.frame_layout);

			cd = new ConnectionDetector(SingleFrameLandOptActivity.this);

			loadMopubBannerBottom();

			// This button captures the current composition into Shared.PrismaBitmap and opens
			// AudioActivity, but only after a photo has been picked.
			TextView btnSaveImg = findViewById(R.id.btn_add_voice);
			btnSaveImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The sticker view is locked before the capture so sticker touches stop while
					// the screenshot is taken.
					stickerView.setLocked(true);
					if (bool_add_image) {
						bool_add_voice = true;
						TrackEvent(Shared.str_cat_name,
								"Frame No: " + Shared.str_frame_number,
								"btn_add_voice");
						Shared.PrismaBitmap = Screenshot
								.takeScreenshot(content);
						Shared.ClickFromActivity_audio = "audio";
						startActivity(new Intent(SingleFrameLandOptActivity.this, AudioActivity.class));
					} else {
						Toast.makeText(SingleFrameLandOptActivity.this,
								getString(R.string.no_image_selected),
								Toast.LENGTH_SHORT).show();
					}
				}
			});

			ll_image_view = findViewById(R.id.image_layout);

			img_gallery_one = findViewById(R.id.gallery_image_one);
			// The photo view stays inert until bindItem enables it after a photo has been loaded.
			img_gallery_one.setClickable(false);
			img_gallery_one.setEnabled(false);

			img_frame = findViewById(R.id.frame_view);

			pb_image = findViewById(R.id.pb_image);

			mBottomNavigation = findViewById(R.id.BottomNavigation);

			if (mBottomNavigation != null) {

				Typeface typeface = Typeface.createFromAsset(getAssets(),
						"fonts/Roboto-Light.ttf");
				mBottomNavigation.setOnMenuItemClickListener(this);
				mBottomNavigation.setDefaultTypeface(typeface);
			}

			ll_frames = findViewById(R.id.rl_stickers);
			stickerView = findViewById(R.id.sticker_view);

			// Left unlocked so stickers can be moved at once. StickerComponent sets the same state
			// again after installing the icons.
			stickerView.setLocked(false);

			StickerComponent();

			int_image_load = 0;

			// When the frame loads for screen 1, int_image_load becomes 1 right here; for screen 2
			// it waits for the Picasso callback.
			DownloadFrame();

		} catch (Exception e) {
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	/**
	 * Installs three corner handles on the sticker view: delete at top left, scale at bottom right
	 * and flip at top right. Of the operation callbacks, only deletion does anything, by keeping
	 * stickerClicks in step.
	 */
	private void StickerComponent() {

		Drawable drawableClose = ContextCompat.getDrawable(this,
				R.drawable.sticker_ic_close_white_18dp);
		BitmapStickerIcon deleteIcon = new BitmapStickerIcon(drawableClose,
				BitmapStickerIcon.LEFT_TOP);
		deleteIcon.setIconEvent(new DeleteIconEvent());

		Drawable drawableScale = ContextCompat.getDrawable(this,
				R.drawable.sticker_ic_scale_white_18dp);
		final BitmapStickerIcon zoomIcon = new BitmapStickerIcon(drawableScale,
				BitmapStickerIcon.RIGHT_BOTOM);
		zoomIcon.setIconEvent(new ZoomIconEvent());

		Drawable drawableFlip = ContextCompat.getDrawable(this,
				R.drawable.sticker_ic_flip_white_18dp);
		BitmapStickerIcon flipIcon = new BitmapStickerIcon(drawableFlip,
				BitmapStickerIcon.RIGHT_TOP);
		flipIcon.setIconEvent(new FlipHorizontallyEvent());

		stickerView
				.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
					@Override
					public void onStickerAdded(final Sticker sticker) {
					}

					@Override
					public void onStickerClicked(final Sticker sticker) {
					}

					@Override
					public void onStickerDeleted(final Sticker sticker) {
						// Example: after two stickers are added the counter is 2. Deleting both
						// brings it to 0, which is below 1, so the view locks.
						stickerClicks--;
						if (stickerClicks < 1) {
							stickerView.setLocked(true);
						}
					}

					@Override
					public void onStickerDragFinished(final Sticker sticker) {

					}

					@Override
					public void onStickerTouchedDown(final Sticker sticker) {

					}

					@Override
					public void onStickerZoomFinished(final Sticker sticker) {

					}

					@Override
					public void onStickerFlipped(final Sticker sticker) {

					}

					@Override
					public void onStickerDoubleTapped(final Sticker sticker) {
					}
				});

		stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
		stickerView.setLocked(false);
		// Constrained mode keeps stickers inside the sticker view's bounds while they are dragged.
		stickerView.setConstrained(true);
	}

	/**
	 * Fills ll_frames with one tappable thumbnail per drawable in the chosen set. A type other
	 * than 1 or 2 leaves the previous count and name in place.
	 */
	private void SetStickerButton(final int type) {

		if (type == 1) {
			int_image_count = 10;
			str_sticker_name = "emj_h";
		} else if (type == 2) {
			int_image_count = 26;
			str_sticker_name = "emj_f";
		}

		// The Handler is made on the calling UI thread, and the worker thread only posts to it, so
		// all view inflation below runs on the UI thread.
		final Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {

				try {

					handler.post(new Runnable() {
						@Override
						public void run() {

							if (ll_frames != null)
								ll_frames.removeAllViews();

							// Names are built from 1 upward, for example emj_f1 to emj_f26 for
							// type 2. getIdentifier returns 0 when no drawable has that name.
							for (int i = 1; i <= int_image_count; i++) {

								image_row = (LinearLayout) getLayoutInflater()
										.inflate(R.layout.image_view, null);

								final ImageView imageView = image_row
										.findViewById(R.id.image_gallery);

								final int index = i;

								String uri = str_sticker_name + index;

								int drawableResourceId = getResources()
										.getIdentifier(uri, "drawable",
												getPackageName());

								imageView.setImageResource(drawableResourceId);

								// Row ids are offset by one, so for type 1 the ten rows get ids 2
								// to 11.
								image_row.setId(index + 1);

								image_row
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
																				
												// The set name is read from the field when the row
												// is tapped. The rows are rebuilt whenever the set
												// changes, so the name matches the thumbnail.
												int resId = getResources().getIdentifier(str_sticker_name+index, "drawable", getPackageName());

												Drawable drawable = getResources().getDrawable(resId);
												stickerView.setLocked(false);
												stickerView
														.addSticker(new DrawableSticker(
																drawable));
												
												TrackEvent(
														Shared.str_cat_name,
														"Frame No: "
																+ Shared.str_frame_number,
														"emoji_" + index);

												// Counted only after the sticker is added;
												// onStickerDeleted decrements it.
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
		new Thread(runnable).start();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Permissions are requested only when at least one is missing and requestPermission still
		// allows asking.
		if (permissionChecker.isLackPermissions(PERMISSIONS)) {
			if (requestPermission) {
				requestPermission = false;
				permissionChecker.requestPermissions();
			}
		}
		cd.isConnectingToInternet();
	}

	private void StartAdVideo() {

		Shared.ClickFromActivity = "ShareBarActivity";
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {

		// Only request code 0 is handled. On denial a non-cancelable dialog offers the app
		// settings, which re-arms the request, or back, which closes the activity.
		if (requestCode == 0) {

			if (permissionChecker.hasAllPermissionsGranted(grantResults)) {

			} else {

				new androidx.appcompat.app.AlertDialog.Builder(
						SingleFrameLandOptActivity.this)
						.setMessage(getString(R.string.enable_permissions))
						.setPositiveButton(
								getString(R.string.settings_title),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										requestPermission = true;
										dialog.dismiss();
										Intent intent = new Intent(
												Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
												Uri.fromParts(
														"package",
														SingleFrameLandOptActivity.this
																.getPackageName(),
														null));
										// NEW_TASK opens the settings screen in its own task,
										// apart from this activity's stack.
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									}
								})
						.setNegativeButton(getString(R.string.back),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										SingleFrameLandOptActivity.this
												.finish();
									}
								}).show().setCancelable(false);
			}
		}
	}

	private void DownloadFrame() {

		Shared.isInternetPresent = cd.isConnectingToInternet();

		// Screen 1 stores a drawable resource id as a decimal string in str_cat_frame_link. Screen
		// 2 stores an image URL. In both cases int_image_load becomes 1 only once the frame is
		// shown or has failed to load.
		if (Shared.int_screen_num == 1) {

			if (Shared.str_cat_frame_link.length() != 0
					&& Shared.str_cat_frame_link != null) {
				// For screen 1 the link must be a decimal resource id; a non-numeric link makes
				// parseInt throw, and onCreate's catch stops the rest of setup.
				img_frame.setImageResource(Integer
						.parseInt(Shared.str_cat_frame_link));

				imageName = getResources().getResourceEntryName(
						Integer.valueOf(Shared.str_cat_frame_link));
				isServerImg = "false";

				ll_image_view.setVisibility(View.VISIBLE);
				pb_image.setVisibility(View.GONE);
				int_image_load = 1;
			}

		} else if (Shared.int_screen_num == 2) {

			// The image area stays hidden for screen 2 until Picasso reports success or failure.
			ll_image_view.setVisibility(View.GONE);

			if (Shared.isInternetPresent) {

				pb_image.setVisibility(View.VISIBLE);

				if (Shared.str_cat_frame_link.length() != 0
						&& Shared.str_cat_frame_link != null) {
					Picasso.get()
							.load(Shared.str_cat_frame_link)
							.into(img_frame, new Callback() {
								@Override
								public void onSuccess() {

									isServerImg = "true";
									imageName = Shared.str_cat_frame_link;

									int_image_load = 1;
									ll_image_view.setVisibility(View.VISIBLE);

									pb_image.setVisibility(View.GONE);
								}

								// On a load error the menu is unlocked as on success, without the
								// frame, and the user is told.
								@Override
								public void onError(Exception e) {
									int_image_load = 1;
									ll_image_view.setVisibility(View.VISIBLE);
									pb_image.setVisibility(View.GONE);
									Toast.makeText(SingleFrameLandOptActivity.this, "Frame could not be loaded", Toast.LENGTH_SHORT).show();
								}
							});
				} else {
					// An empty link leaves through onBackPressed, which finishes only while
					// Shared.Back is true.
					onBackPressed();
				}
			} else {
				// Without a connection the frame cannot load, and the dialog's OK button closes
				// the activity.
				showAlertMessage(getString(R.string.no_internet_connection),
						getString(R.string.no_internet_text));
			}
		}
	}

	/**
	 * Non-cancelable message dialog whose only button closes the activity, so it is used for
	 * states where editing cannot go on.
	 */
	private void showAlertMessage(String title, String msg) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				SingleFrameLandOptActivity.this);

		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(msg);

		alertDialogBuilder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();
					}
				});

		alertDialogBuilder.show();
	}

	@Override
	public void onBackPressed() {

		// While Shared.Back is false, back presses are ignored. The cancel button in
		// ShowMessageSnackBar sets it to true.
		if (!Shared.Back) {
			return;
		}

		// clickinActivity chooses the label: "Nothing" when no menu action was taken, "Back"
		// otherwise.
		if (!clickinActivity) {
			TrackEvent(Shared.str_cat_name,
					"Frame No: " + Shared.str_frame_number, "Nothing");
		} else {
			TrackEvent(Shared.str_cat_name,
					"Frame No: " + Shared.str_frame_number, "Back");
		}

		finish();
	}

	/**
	 * Yes with a photo starts AddVoice. Yes without one opens the front-facing picker with request
	 * code 1. No closes the activity.
	 */
	private void showDialogueForVoice() {

		final Dialog alertDialog = new Dialog(SingleFrameLandOptActivity.this);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setCancelable(false);
		alertDialog.setContentView(R.layout.native_main_finish2);
		LinearLayout linearLayout = alertDialog
				.findViewById(R.id.linear);
		
		TextView header = alertDialog.findViewById(R.id.txt_progress);
		  header.setText("Try our background music feature!");
		Button btn_rate = alertDialog.findViewById(R.id.btn_rate_us);
		btn_rate.setText("Yes");

		Button btn_later = alertDialog.findViewById(R.id.btn_exit);
		btn_later.setText("No");
		btn_rate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
				stickerView.setLocked(true);
				if (bool_add_image) {
					bool_add_voice = true;
					TrackEvent(Shared.str_cat_name, "", "btn_add_voice");
					new AddVoice().execute();
				} else {
					Pix.start(SingleFrameLandOptActivity.this,
							Options.init().setFrontfacing(true)
									.setRequestCode(1));
				}
			}
		});

		btn_later.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
				finish();
			}
		});

		alertDialog.show();
	}

	@Override
	public void onMenuItemSelect(int i, int i1) {

		// Menu items are ignored until the frame has loaded or failed to load, which is when
		// int_image_load is 1.
		if (int_image_load == 1) {
			GoNext(i1);
		}
	}

	@Override
	public void onMenuItemReselect(int i, int i1) {

		if (int_image_load == 1) {
			GoNext(i1);
		}
	}

	/**
	 * pos is the bottom-menu index: 0 picks a photo, 1 opens emoji, 2 adds text, 3 saves and 4
	 * shares. Each call marks the activity as used and logs its choice.
	 */
	private void GoNext(int pos) {

		clickinActivity = true;

		if (pos == 0) {

			// onMeshureStop is set true only for the photo picker; every other action sets it
			// false.
			Shared.onMeshureStop = true;
			isCameraClick = true;

			TrackEvent(Shared.str_cat_name,
					"Frame No: " + Shared.str_frame_number, "Camera1");

			// Request code 1 routes the picker result to the photo branch of onActivityResult.
			Pix.start(this, Options.init().setRequestCode(1));

		} else if (pos == 1) {

			Shared.onMeshureStop = false;
			isEmjClick = true;

			TrackEvent(Shared.str_cat_name,
					"Frame No: " + Shared.str_frame_number, "emoji_click");

			stickerView.setLocked(false);

			// The strip is filled with the current set, then the set chooser dialog opens on top
			// of it.
			EmojiSection(emojiType);
			EmorticanButtonCheck();

		} else if (pos == 2) {

			Shared.onMeshureStop = false;
			isTextClick = true;

			TrackEvent(Shared.str_cat_name,
					"Frame No: " + Shared.str_frame_number, "Text");

			stickerView.setLocked(false);
			ll_frames.setVisibility(View.GONE);

			dialog_Text();
		} else if (pos == 3) {

			Shared.onMeshureStop = false;
			isSaveClick = true;

			TrackEvent(Shared.str_cat_name,
					"Frame No: " + Shared.str_frame_number, "Save");
			stickerView.setLocked(true);

			savePress++;

			// Saving without a photo opens the picker instead; the save is not resumed after a
			// photo is picked.
			if (!hasImage(img_gallery_one)) {
				Toast.makeText(SingleFrameLandOptActivity.this,
						"Please select image first...!!!", Toast.LENGTH_SHORT)
						.show();
				TrackEvent(Shared.str_cat_name, "", "camera_click_save");
				Pix.start(SingleFrameLandOptActivity.this,
						Options.init().setRequestCode(1));
			} else {
				// An image is present, so the user chooses between uploading and a plain local
				// save.
				isOnlySave = true;
				ShowMessageSnackBarSave();
			}
		} else if (pos == 4) {

			Shared.onMeshureStop = false;
			isShareClick = true;

			TrackEvent(Shared.str_cat_name,
					"Frame No: " + Shared.str_frame_number, "Share");
			stickerView.setLocked(true);
			if (!hasImage(img_gallery_one)) {
				Toast.makeText(SingleFrameLandOptActivity.this,
						"Please select images first...!!!", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Capture and write run here on the UI thread. If the write fails, image_shareUri
				// is cleared and ShareBarActivity does not open.
				getScreenSnapShot();
				Shared.ClickFromActivity = "ShareBarActivity";
				if (Shared.image_shareUri != null) {
					startActivity(new Intent(SingleFrameLandOptActivity.this, ShareBarActivity.class));
				}
			}
		}
	}

	/**
	 * True when the view holds a drawable; for a BitmapDrawable its bitmap must also be non-null.
	 * Other drawable types count as present whenever set.
	 */
	private boolean hasImage(@NonNull ImageView view) {

		Drawable drawable = view.getDrawable();
		boolean hasImage = (drawable != null);

		if (hasImage && (drawable instanceof BitmapDrawable)) {
			hasImage = ((BitmapDrawable) drawable).getBitmap() != null;
		}

		return hasImage;
	}

	/**
	 * Opens the text editor dialog. When text exists from an earlier dialog, its content, color
	 * and style are restored from the fields; otherwise Roboto Light is used.
	 */
	private void dialog_Text() {

		final Dialog builder = new Dialog(this);
		builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.text_layout);
		builder.getWindow()
				.setBackgroundDrawableResource(R.drawable.dialog_cornor);

		Button color_btn = builder.findViewById(R.id.color_btn);
		Button bold_btn = builder.findViewById(R.id.bold_btn);
		Button italic_btn = builder.findViewById(R.id.italic_btn);
		Button underline_btn = builder
				.findViewById(R.id.underline_btn);
		Button btn_yes = builder.findViewById(R.id.btn_yes);
		Button btn_cancle = builder.findViewById(R.id.btn_cancle);
		final Button font1 = builder.findViewById(R.id.style_btn1);
		final Button font2 = builder.findViewById(R.id.style_btn2);
		final Button font3 = builder.findViewById(R.id.style_btn3);

		final Typeface face1 = Typeface.createFromAsset(getAssets(),
				"fonts/AlexBrush-Regular.ttf");
		final Typeface face2 = Typeface.createFromAsset(getAssets(),
				"fonts/Allura-Regular.otf");
		final Typeface face3 = Typeface.createFromAsset(getAssets(),
				"fonts/black_jack.ttf");

		font1.setTypeface(face1);
		font2.setTypeface(face2);
		font3.setTypeface(face3);

		final EditText ed_text_main = builder
				.findViewById(R.id.main_edittext);

		ed_text_main.setBackgroundColor(Color.TRANSPARENT);

		final Typeface tf_d = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Light.ttf");

		if (text != null) {
			ed_text_main.setText(text);
			ed_text_main.setTextColor(int_color);

			if (int_blod == 1 && int_italic == 1)
				ed_text_main.setTypeface(s_typeface, Typeface.BOLD_ITALIC);
			else if (int_blod == 1)
				ed_text_main.setTypeface(s_typeface, Typeface.BOLD);
			else if (int_italic == 1)
				ed_text_main.setTypeface(s_typeface, Typeface.ITALIC);

			if (int_underline == 1)
				ed_text_main.setPaintFlags(ed_text_main.getPaintFlags()
						| Paint.UNDERLINE_TEXT_FLAG);

		} else {
			ed_text_main.setTypeface(tf_d);

		}

		// Not cancelable, so the dialog closes only through the done or cancel button.
		builder.setCancelable(false);
		builder.show();

		color_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TrackEvent(Shared.str_cat_name, "", "color");
				colorpicker(ed_text_main);
			}
		});

		bold_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				TrackEvent(Shared.str_cat_name, "", "bold");

				// Flips between 0 and 1, then reapplies the matching typeface: the chosen font, or
				// the default family when none has been picked.
				if (int_blod == 0)
					int_blod = 1;
				else if (int_blod == 1)
					int_blod = 0;

				if (int_blod == 1) {
					if (s_typeface != null) {
						if (int_italic == 1)
							ed_text_main.setTypeface(s_typeface,
									Typeface.BOLD_ITALIC);
						else
							ed_text_main.setTypeface(s_typeface, Typeface.BOLD);
					} else {
						if (int_italic == 1)
							ed_text_main.setTypeface(null, Typeface.BOLD_ITALIC);
						else
							ed_text_main.setTypeface(null, Typeface.BOLD);
					}
				} else if (int_blod == 0) {
					if (s_typeface != null) {
						if (int_italic == 1)
							ed_text_main
									.setTypeface(s_typeface, Typeface.ITALIC);
						else
							ed_text_main
									.setTypeface(s_typeface, Typeface.NORMAL);

					} else {
						if (int_italic == 1)
							ed_text_main.setTypeface(null, Typeface.ITALIC);
						else
							ed_text_main.setTypeface(null, Typeface.NORMAL);
					}
				}
			}
		});

		italic_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				TrackEvent(Shared.str_cat_name, "", "italic");

				if (int_italic == 0)
					int_italic = 1;
				else if (int_italic == 1)
					int_italic = 0;

				if (int_italic == 1) {
					if (s_typeface != null) {
						if (int_blod == 1)
							ed_text_main.setTypeface(s_typeface,
									Typeface.BOLD_ITALIC);
						else
							ed_text_main.setTypeface(s_typeface,
									Typeface.ITALIC);

					} else {
						if (int_blod == 1)
							ed_text_main.setTypeface(null, Typeface.BOLD_ITALIC);
						else
							ed_text_main.setTypeface(null, Typeface.ITALIC);
					}
				} else if (int_italic == 0) {
					if (s_typeface != null) {
						if (int_blod == 1)
							ed_text_main.setTypeface(s_typeface, Typeface.BOLD);
						else
							ed_text_main.setTypeface(s_typeface,
									Typeface.NORMAL);

					} else {
						// With no font chosen, turning italic off falls back to Roboto Light,
						// while the bold handler above uses the default family.
						if (int_blod == 1)
							ed_text_main.setTypeface(tf_d, Typeface.BOLD);
						else
							ed_text_main.setTypeface(tf_d, Typeface.NORMAL);
					}
				}
			}
		});

		underline_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				TrackEvent(Shared.str_cat_name, "", "underline");

				if (int_underline == 0) {
					int_underline = 1;
					ed_text_main.setPaintFlags(ed_text_main.getPaintFlags()
							| Paint.UNDERLINE_TEXT_FLAG);
				} else if (int_underline == 1) {
					int_underline = 0;
					// Setting paint flags to 0 clears every paint flag on the field, not only
					// UNDERLINE_TEXT_FLAG.
					ed_text_main.setPaintFlags(0);
				}
			}
		});

		font1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				TrackEvent(Shared.str_cat_name, "", "font1");

				if (int_blod == 1 && int_italic == 1)
					ed_text_main.setTypeface(face1, Typeface.BOLD_ITALIC);
				else if (int_blod == 1)
					ed_text_main.setTypeface(face1, Typeface.BOLD);
				else if (int_italic == 1)
					ed_text_main.setTypeface(face1, Typeface.ITALIC);
				else
					ed_text_main.setTypeface(face1);

				// Recorded after the typeface is applied; TextSticker and the next dialog read it.
				s_typeface = face1;
			}
		});

		font2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				TrackEvent(Shared.str_cat_name, "", "font2");

				if (int_blod == 1 && int_italic == 1)
					ed_text_main.setTypeface(face2, Typeface.BOLD_ITALIC);
				else if (int_italic == 1)
					ed_text_main.setTypeface(face2, Typeface.ITALIC);
				else if (int_blod == 1)
					ed_text_main.setTypeface(face2, Typeface.BOLD);
				else
					ed_text_main.setTypeface(face2);

				s_typeface = face2;

			}
		});

		font3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				TrackEvent(Shared.str_cat_name, "", "font3");

				if (int_blod == 1 && int_italic == 1)
					ed_text_main.setTypeface(face3, Typeface.BOLD_ITALIC);
				else if (int_italic == 1)
					ed_text_main.setTypeface(face3, Typeface.ITALIC);
				else if (int_blod == 1)
					ed_text_main.setTypeface(face3, Typeface.BOLD);
				else
					ed_text_main.setTypeface(face3);
				s_typeface = face3;

			}
		});

		btn_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				TrackEvent(Shared.str_cat_name, "", "txt_done");
				builder.dismiss();
				// Stored in the field so the next dialog opens prefilled. Empty input still adds a
				// sticker reading "Sample Text".
				text = ed_text_main.getText().toString();
				if (text.length() != 0 && text != null) {
					TextSticker(text);
				} else {
					TextSticker("Sample Text");
				}
			}
		});

		btn_cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				TrackEvent(Shared.str_cat_name, "", "txt_cancel");
				builder.dismiss();
			}
		});
	}

	/**
	 * Builds a text sticker from the current color and style fields and adds it centered to the
	 * sticker view.
	 */
	private void TextSticker(String text) {

		TextSticker sticker = new TextSticker(this);
		sticker.setText(text);

		// Counted as soon as the sticker is built, matching the decrement in onStickerDeleted.
		stickerClicks++;
		// A color value of 0 falls back to white; the default -1 is already opaque white.
		if (int_color != 0) {
			sticker.setTextColor(int_color);
		} else {
			sticker.setTextColor(Color.WHITE);
		}

		// Typeface.create applies the bold and italic toggles to the chosen font, mirroring the
		// choices made in the dialog's EditText.
		if (s_typeface != null) {
			if (int_italic == 1 && int_blod == 1) {
				sticker.setTypeface(Typeface.create(s_typeface,
						Typeface.BOLD_ITALIC));
			} else if (int_blod == 1)
				sticker.setTypeface(Typeface.create(s_typeface, Typeface.BOLD));
			else if (int_italic == 1)
				sticker.setTypeface(Typeface.create(s_typeface, Typeface.ITALIC));
			else
				sticker.setTypeface(Typeface.create(s_typeface, Typeface.NORMAL));
		} else {
			if (int_italic == 1 && int_blod == 1) {
				sticker.setTypeface(Typeface.create("", Typeface.BOLD_ITALIC));
			} else if (int_blod == 1)
				sticker.setTypeface(Typeface.create("", Typeface.BOLD));
			else if (int_italic == 1)
				sticker.setTypeface(Typeface.create("", Typeface.ITALIC));
			else
				sticker.setTypeface(Typeface.create("", Typeface.NORMAL));
		}

		sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
		sticker.resizeText();

		stickerView.addSticker(sticker);
	}

	/**
	 * Shows a color picker. OK stores the color in int_color and applies it to the given field;
	 * cancel keeps the previous color.
	 */
	public void colorpicker(final EditText ed) {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(
				SingleFrameLandOptActivity.this, 0xff0000ff,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						int_color = color;
						ed.setTextColor(int_color);
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
					}
				});

		dialog.show();
	}

	/**
	 * Shows the sticker strip and refills it with the set for emo_type.
	 */
	private void EmojiSection(int emo_type) {
		ll_frames.setVisibility(View.VISIBLE);
		SetStickerButton(emo_type);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results and results without data are dropped before either request code is
		// checked.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		if (data == null) {
			return;
		}

		if (resultCode == RESULT_OK && requestCode == 1) {
			ArrayList<String> returnValue = data
					.getStringArrayListExtra(Pix.IMAGE_RESULTS);

			// Only the first returned path is used. It is compressed first, and the compressed
			// copy is what gets displayed and passed on.
			if (returnValue.size() != 0) {
				str_image_path = Shared.compressImage(returnValue.get(0),
						SingleFrameLandOptActivity.this);
				bool_add_image = true;
				bindItem(str_image_path, img_gallery_one);
			} else {
				Toast.makeText(this,
						getString(R.string.no_image_selected),
						Toast.LENGTH_SHORT).show();
			}
		}
		// Prisma
		else if (requestCode == PRISMA_REQUEST_CODE_ONE) {
			// PictueEditor places its result in Shared.bm_result_prisma, which replaces the photo
			// that Glide bound earlier.
			if (resultCode == RESULT_OK) {
				img_gallery_one.setImageBitmap(Shared.bm_result_prisma);
			}
		}
	}

	/**
	 * Loads the file into the view through Glide and enables touch on the view. It then asks
	 * whether to open the effects editor, once per picked photo.
	 */
	void bindItem(String uriString, ImageView imageView) {
		try {
			File f = new File(uriString);
			Glide.with(this).load(f).into(imageView);
			// MATRIX scale type lets the view's own matrix position the image instead of a fixed
			// fit.
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			imageView.setClickable(true);
			imageView.setEnabled(true);
			str_adsPlacement = "Placement : onSetImageResultActivity";
			Shared.ClickFromActivity = "NONE";
			ShowPrismaDialog();
		} catch (Exception e) {

		}
	}

	public void ShowPrismaDialog() {

		final Dialog dialog = new Dialog(SingleFrameLandOptActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.award_popup_1);
		TextView text_dialog = dialog.findViewById(R.id.text_dialog);
		text_dialog.setText(R.string.do_you_want_to_add_efftes);
		Button btn_cancle = dialog.findViewById(R.id.btn_yes);
		Button btn_not_now = dialog.findViewById(R.id.btn_no);

		btn_cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// The path is stored in a preference and also decoded into Shared.bm_prisma before
				// PictueEditor starts, so the editor can use either source.
				Shared.SharedPrefrenceEditValues(
						SingleFrameLandOptActivity.this, "bm_prisma",
						str_image_path);
				TrackEvent(Shared.str_cat_name, "", "Picture_editor_yes");
				Shared.bm_prisma = CreateBitmap(str_image_path);
				Intent int_edt = new Intent(SingleFrameLandOptActivity.this,
						PictueEditor.class);
				int_edt.putExtra("Path", str_image_path);
				// The result comes back under PRISMA_REQUEST_CODE_ONE, where onActivityResult
				// swaps in Shared.bm_result_prisma.
				startActivityForResult(int_edt, PRISMA_REQUEST_CODE_ONE);
				dialog.dismiss();
			}
		});

		btn_not_now.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				TrackEvent(Shared.str_cat_name, "", "Picture_editor_no");
				dialog.cancel();
			}
		});
		dialog.show();

	}

	private Bitmap CreateBitmap(String str_image_path2) {

		Bitmap bitmap_bg = null;
		try {
			bitmap_bg = Shared.getResizedBitmap(
					MediaStore.Images.Media.getBitmap(getContentResolver(),
							Uri.parse("file://" + str_image_path2)), 500);
		} catch (OutOfMemoryError error) {
			showAlertMessage(getString(R.string.memory_full));
		} catch (Exception e) {
			showAlertMessage(getString(R.string.error_occured));
		}

		return bitmap_bg;
	}

	/**
	 * Same closing dialog as the two-argument form, without a title.
	 */
	private void showAlertMessage(String msg) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				SingleFrameLandOptActivity.this);

		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setMessage(msg);

		alertDialogBuilder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();
					}
				});

		alertDialogBuilder.show();
	}

	/**
	 * Renders content into a new ARGB_8888 bitmap of the view's current size, then hands it to
	 * saveBitmap. For example, a 1080 by 720 view needs 1080 × 720 × 4 = 3,110,400 bytes. A view
	 * not yet laid out has zero width, which makes createBitmap throw.
	 */
	void getScreenSnapShot() {
		Bitmap screenshot = Bitmap.createBitmap(content.getWidth(),
				content.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screenshot);
		// The background is painted first, or white when there is none, so transparent areas do
		// not come out black in the JPEG.
		Drawable bgDrawable = content.getBackground();
		if (bgDrawable != null)
			bgDrawable.draw(canvas);
		else
			canvas.drawColor(Color.WHITE);

		// This is called from onPreExecute of saves, saves_online and shares as well as from the
		// share menu item.
		content.draw(canvas);
		saveBitmap(screenshot);
	}

	/**
	 * Writes the bitmap as a full-quality JPEG under Pictures/JPFD. It then publishes the path in
	 * the "bm_share" preference, Shared.share_image_path and Shared.image_shareUri.
	 */
	public void saveBitmap(Bitmap bitmap) {

		File mediaStorageDir = new File(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				IMAGE_DIRECTORY_NAME);

		// A failed mkdirs is only logged; the write below then fails and is handled in the catch.
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d(IMAGE_DIRECTORY_NAME,
						"Oops! Failed create " + IMAGE_DIRECTORY_NAME
								+ " directory");
			}
		}

		// Names look like IMG_20240101_120000.jpg. Two saves within the same second get the same
		// name, and the second replaces the first.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.getDefault()).format(new Date());

		String filePath = mediaStorageDir.getPath() + File.separator + "IMG_"
				+ timeStamp + ".jpg";
		UploadFilePath = filePath;
		File imagePath = new File(filePath);

		FileOutputStream fos;
		// If writing fails, the partial file is removed and the upload and share paths are
		// cleared, so the stored preference, share path and scanner broadcast below do not run.
		try {
			fos = new FileOutputStream(imagePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			Log.e(TAG, "Could not write " + filePath, e);
			imagePath.delete();
			UploadFilePath = null;
			Shared.image_shareUri = null;
			return;
		}

		Shared.SharedPrefrenceEditValues(SingleFrameLandOptActivity.this,
				"bm_share", filePath);

		// The media scanner broadcast makes the new file visible to gallery apps.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(filePath);
		Shared.share_image_path = f.getAbsolutePath();
		Uri contentUri = Uri.fromFile(f);
		Shared.image_shareUri = contentUri;
		intent.setData(contentUri);

		sendBroadcast(intent);

	}

	/**
	 * Shows a non-cancelable dialog with two buttons: cancel re-enables the back button, and the
	 * other opens the app's store page.
	 */
	private void ShowMessageSnackBar(String msg) {

		LayoutInflater inflater = getLayoutInflater();
		View alertLayout = inflater.inflate(R.layout.award_popup, null);

		AlertDialog.Builder alert = new AlertDialog.Builder(
				SingleFrameLandOptActivity.this);
		alert.setView(alertLayout);
		alert.setCancelable(false);

		final AlertDialog dialog = alert.create();

		LinearLayout clrs = alertLayout
				.findViewById(R.id.colors);
		clrs.setBackgroundColor(getResources().getColor(R.color.white));

		LinearLayout clrs1 = alertLayout
				.findViewById(R.id.colors1);
		clrs1.setBackgroundColor(getResources().getColor(R.color.white));

		LinearLayout clrs2 = alertLayout
				.findViewById(R.id.colors2);
		clrs2.setBackgroundColor(getResources().getColor(R.color.white));

		Button cancel = alertLayout.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This is the only place shown where Shared.Back becomes true; until then
				// onBackPressed ignores back presses.
				Shared.Back = true;
				dialog.dismiss();

				TrackEvent(Shared.str_cat_name, "", "dialog cancel");

				StartAdVideo();
			}
		});

		Button sure = alertLayout.findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				dialog.dismiss();

				TrackEvent(Shared.str_cat_name, "", "rate_us");

				Intent int_rate = new Intent(Intent.ACTION_VIEW);
				int_rate.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.selrirex.jungledualframes"));
			      startActivity(int_rate);
			}
		});

		dialog.show();

		// The dialog is sized after show() to the visible display frame. For example, a 1080 by
		// 1920 frame gives 918 by 1344 pixels at 85% and 70%.
		Rect displayRectangle = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

		dialog.getWindow().setLayout(
				(int) (displayRectangle.width() * 0.85f),
				(int) (displayRectangle.height() * 0.7f));

		// A ColorDrawable of 0 is fully transparent, so only the inflated layout shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * Offers the actions not yet used, plus leave and stay buttons. Save here goes straight to a
	 * local save task without the upload choice, and share runs the shares task.
	 */
	private void BackButtonCheck() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View alertLayout = getLayoutInflater().inflate(
				R.layout.alert_back_button, null);
		builder.setView(alertLayout);
		LinearLayout len_top = alertLayout
				.findViewById(R.id.len_top);
		TextView text_viewww = alertLayout
				.findViewById(R.id.text_viewww);
		Button bt_save = alertLayout.findViewById(R.id.bt_save);
		Button bt_emt = alertLayout.findViewById(R.id.bt_emt);
		Button bt_text = alertLayout.findViewById(R.id.bt_text);
		Button bt_share = alertLayout.findViewById(R.id.bt_share);
		Button bt_more_opt = alertLayout
				.findViewById(R.id.bt_more_opt);

		bt_more_opt.setVisibility(View.GONE);

		Button bt_back = alertLayout.findViewById(R.id.bt_back);
		Button bt_no = alertLayout.findViewById(R.id.bt_no);

		final AlertDialog alertDialog = builder.create();

		// Buttons for actions already used are hidden using the flags set in GoNext and in the
		// handlers below.
		if (isEmjClick) {
			bt_emt.setVisibility(View.GONE);
		}
		if (isSaveClick) {
			bt_save.setVisibility(View.GONE);
		}
		if (isShareClick) {
			bt_share.setVisibility(View.GONE);
		}
		if (isTextClick) {
			bt_text.setVisibility(View.GONE);
		}

		text_viewww.setText(getString(R.string.back_presss_text));

		bt_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				alertDialog.dismiss();

				isSaveClick = true;
				TrackEvent(Shared.str_cat_name,
						"Frame No: " + Shared.str_frame_number,
						"alert_Dialog_Save");
				stickerView.setLocked(true);
				ll_frames.setVisibility(View.GONE);

				savePress++;

				if (!hasImage(img_gallery_one)) {
					Toast.makeText(SingleFrameLandOptActivity.this,
							"Please select image first...!!!",
							Toast.LENGTH_SHORT).show();
					TrackEvent(Shared.str_cat_name, "", "camera_click_save");
					Pix.start(SingleFrameLandOptActivity.this,
							Options.init().setRequestCode(1));
				} else {
					isOnlySave = true;
					new saves().execute();
				}

			}
		});

		bt_emt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				alertDialog.dismiss();

				isEmjClick = true;
				TrackEvent(Shared.str_cat_name,
						"Frame No: " + Shared.str_frame_number,
						"alert_Dialog_emoji_click");

				stickerView.setLocked(false);

				EmojiSection(emojiType);
				EmorticanButtonCheck();

			}
		});

		bt_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				alertDialog.dismiss();

				isShareClick = true;

				stickerView.setLocked(true);
				ll_frames.setVisibility(View.GONE);

				TrackEvent(Shared.str_cat_name,
						"Frame No: " + Shared.str_frame_number,
						"alert_Dialog_Share");

				if (!hasImage(img_gallery_one)) {
					Toast.makeText(SingleFrameLandOptActivity.this,
							"Please select images first...!!!",
							Toast.LENGTH_SHORT).show();
				} else {
					new shares().execute();
				}
			}
		});

		bt_text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				alertDialog.dismiss();

				isTextClick = true;
				TrackEvent(Shared.str_cat_name,
						"Frame No: " + Shared.str_frame_number,
						"alert_Dialog_Text");

				stickerView.setLocked(false);

				ll_frames.setVisibility(View.GONE);
				dialog_Text();
			}
		});

		bt_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		bt_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * Yes attaches audio when a photo exists, otherwise it only shows a toast. No falls back to a
	 * plain save.
	 */
	private void showAlertForVoice(String title, String msg) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				SingleFrameLandOptActivity.this);

		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(msg);

		alertDialogBuilder.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						stickerView.setLocked(true);
						if (bool_add_image) {
							bool_add_voice = true;
							TrackEvent(Shared.str_cat_name,
									"Frame No: " + Shared.str_frame_number,
									"btn_add_voice");
							new AddVoice().execute();
						} else {
							Toast.makeText(SingleFrameLandOptActivity.this,
									getString(R.string.please_select_image_first),
									Toast.LENGTH_SHORT).show();
						}
					}
				});

		alertDialogBuilder.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						new saves().execute();
					}
				});

		alertDialogBuilder.show();
	}

	/**
	 * Lets the user pick a sticker set. The choice is stored in emojiType, so later emoji menu
	 * taps reopen the same set.
	 */
	private void EmorticanButtonCheck() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View alertLayout = getLayoutInflater().inflate(
				R.layout.emootican_button, null);
		builder.setView(alertLayout);

		final AlertDialog alertDialog = builder.create();
		alertDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		ImageView ems_heart = alertLayout
				.findViewById(R.id.ems_heart);
		ImageView ems_fruits = alertLayout
				.findViewById(R.id.ems_fruits);
		Button bt_back = alertLayout.findViewById(R.id.bt_back);

		ems_heart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				alertDialog.dismiss();

				TrackEvent(Shared.str_cat_name, "", "ems_heart");

				stickerView.setLocked(false);

				emojiType = 1;
				EmojiSection(emojiType);
			}
		});

		ems_fruits.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				alertDialog.dismiss();

				TrackEvent(Shared.str_cat_name, "", "ems_fruits");

				stickerView.setLocked(false);

				emojiType = 2;
				EmojiSection(emojiType);
			}
		});

		bt_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});

		alertDialog.show();
	}

	/**
	 * Posts the last saved snapshot to the server path from resources as a multipart request. It
	 * reads UploadFilePath, imageName, isServerImg and userID from the enclosing activity.
	 */
	private class UploadFile extends AsyncTask<String, Void, Void> {

		String data = "";
		private BufferedReader reader;
		private String Content;
		/**
		 * Weak reference to the activity, checked for null or finishing in the timer's onFinish.
		 */
		private final WeakReference<SingleFrameLandOptActivity> savedual;

		public UploadFile(SingleFrameLandOptActivity context) {
			savedual = new WeakReference<>(context);
		}

		@Override
		protected void onPreExecute() {
		}

		// Call after onPreExecute method
		@Override
		protected Void doInBackground(String... params) {

			// Exceptions, including a null UploadFilePath or a failed request, are printed and not
			// reported to the user; onPostExecute runs either way.
			try {
				File imageFile = new File(UploadFilePath);
				// creates a new file instance
				String charset = "UTF-8";
				// set url to where a post request can be made
				String requestURL = getResources().getString(R.string.SERVER_PATH);

				// creates a MultiPartsActivity instance
				MultiPartsActivity multipart = new MultiPartsActivity(requestURL,
						charset);
				// The upload sends the captured JPEG with frame_type "SL", the frame name and
				// whether that frame came from the server.
				multipart.addFormField("value", "insert_tbl");
				multipart.addFormField("user_id", "" + userID);
				multipart.addFormField("app_frame_path", imageName);
				multipart.addFormField("frame_type", "SL");
				multipart.addFormField("is_server_img", isServerImg);
				multipart.addFilePart("uploadedfile", imageFile);
				multipart.finish();
				Log.v("rht", "SERVER REPLIED:");

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		// Call after AsyncTask ends
		@Override
		protected void onPostExecute(Void unused) {
			try {

				rel_ad.setVisibility(View.GONE);
				isSave = true;
				isOnlySave = false;
				// Waits 3.5 seconds; the 650 ms ticks do nothing. Then, if the progress dialog is
				// still showing, it is replaced by the post-save dialog.
				new CountDownTimer(3500L, 650) {

					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						if (alertDialog.isShowing()) {
							alertDialog.dismiss();
							ShowMessageSnackBar("Your image has been saved successfully");
						}
						final SingleFrameLandOptActivity activity = savedual.get();
						if (activity == null || activity.isFinishing()) {
							return;
						}
					}
				}.start();

			} catch (Exception e) {

			}
		}
	}

	/**
	 * Local save: the capture runs in onPreExecute on the UI thread. doInBackground only returns
	 * true, and afterwards ShareBarActivity opens if the write produced a Uri.
	 */
	private class saves extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			getScreenSnapShot();
		}

		@Override
		protected Boolean doInBackground(String... params) {

			return true;
		}

		@Override
		protected void onPostExecute(Boolean isupdated) {

			clickSave = true;

			if (Shared.image_shareUri != null) {
				Intent intent = new Intent(getApplicationContext(), ShareBarActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Capture then upload. A failed write leaves UploadFilePath null, so the progress dialog is
	 * closed with a toast instead of uploading.
	 */
	private class saves_online extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			getScreenSnapShot();
		}

		@Override
		protected Boolean doInBackground(String... params) {

			return true;
		}

		@Override
		protected void onPostExecute(Boolean isupdated) {

			clickSave = true;

			if (UploadFilePath == null) {
				alertDialog.dismiss();
				Toast.makeText(SingleFrameLandOptActivity.this, "Image upload failed, please try again.", Toast.LENGTH_SHORT).show();
				return;
			}
			new UploadFile(SingleFrameLandOptActivity.this).execute(getResources().getString(R.string.SERVER_PATH));
		}
	}

	/**
	 * Same capture-then-open flow as the share menu item, with ClickFromActivity set before
	 * ShareBarActivity opens.
	 */
	private class shares extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			getScreenSnapShot();
		}

		@Override
		protected Boolean doInBackground(String... params) {

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Shared.ClickFromActivity = "ShareBarActivity";
			if (Shared.image_shareUri != null) {
				Intent intent = new Intent(SingleFrameLandOptActivity.this,
						ShareBarActivity.class);
				startActivity(intent);
			}
		}

	}

	/**
	 * Captures the composition through Screenshot into Shared.PrismaBitmap, then opens
	 * AudioActivity.
	 */
	private class AddVoice extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			Shared.PrismaBitmap = Screenshot.takeScreenshot(content);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return true;
		}

		@Override
		protected void onPostExecute(Boolean isupdated) {
			startActivity(new Intent(SingleFrameLandOptActivity.this, AudioActivity.class));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Logs the event "editor_more_single" with cat_sub and option. The frame_name argument is not
	 * put into the bundle.
	 */
	private void TrackEvent(String cat_sub, String frame_name, String options) {

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics
				.getInstance(this);

		Bundle bundle = new Bundle();
		bundle.putString("cat_sub", cat_sub);
		bundle.putString("option", options);
		mFirebaseAnalytics.logEvent("editor_more_single",bundle);

		Map<String, String> params = new HashMap<>();
		params.put("cat_sub", cat_sub);
		params.put("option", options);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Builds the upload-or-save dialog. Upload needs a connection and starts saves_online behind a
	 * progress dialog; the other button does a local save through saves.
	 */
	public void ShowMessageSnackBarSave() {

		alertDialogg = new AlertDialog.Builder(SingleFrameLandOptActivity.this).create();
		View alertLayout = getLayoutInflater().inflate(
				R.layout.native_save, null);

		alertDialogg.setView(alertLayout);
		alertDialogg.setCancelable(false);


		LinearLayout clrs = alertLayout
				.findViewById(R.id.linear);

		Button rate = alertLayout.findViewById(R.id.btn_yes);
		Button later = alertLayout.findViewById(R.id.btn_no);


		rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {


				// Without a connection only a toast is shown, and the dialog stays open so the
				// user can still choose a local save.
				if(cd.isConnectingToInternet())
				{

					alertDialogg.dismiss();

					Toast.makeText(SingleFrameLandOptActivity.this,"Image uploaded in public stories will only appear after approval.",Toast.LENGTH_LONG).show();


					isOnlySave = false;
					rel_ad.setVisibility(View.GONE);

			// The loading text is looked up in the activity's layout and set before
			// show_native_dialog displays the progress dialog.
			TextView header = findViewById(R.id.loading_txt); 
			  header.setText("Please wait, image is uploading...");

					show_native_dialog();

					// Capture and write happen in this task's onPreExecute, before UploadFile
					// reads UploadFilePath.
					new saves_online().execute();

				}
				else
				{
				
					Toast.makeText(SingleFrameLandOptActivity.this, "No Internet Connection, You need to have Mobile Data or wifi to access complete features of Editor.", Toast.LENGTH_SHORT).show();
				}


			}
		});

		later.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			

				alertDialogg.dismiss();		
				isOnlySave = true;
                new saves().execute();
			}
		});

		

		alertDialogg.show();

	}
}
