/*
 * An activity that lays sticker or letter images over a photo read from Shared.str_more_opt_path
 * and saves the composed result as a JPEG. onCreate decodes the photo and sizes its container to
 * the photo's pixel size. It then fills a thumbnail strip chosen by the "tools" intent extra, and
 * tapping a thumbnail adds that bitmap to the multi-touch view. The save and share buttons start
 * tasks whose onPreExecute clears the selection and calls getScreenSnapShot, which renders the
 * holder view and passes it to saveBitmap; onPostExecute then shows a rating dialog or opens
 * ShareBarActivity. State passes between screens through static fields of Shared, such as the
 * photo size, the Back flag, ClickFromActivity and the share Uri.
 */
package com.selrirex.jungledualframes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.selrirex.jungledualframes.Utility.Imageutils;
import com.selrirex.jungledualframes.Utility.Shared;
import com.selrirex.jungledualframes.Utility.SingeltonAdmob;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.munon.turboimageview.MultiTouchObject;
import com.munon.turboimageview.TurboImageView;
import com.munon.turboimageview.TurboImageViewListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Handles clicks on the delete, save and share buttons, receives callbacks from the sticker
 * canvas, and receives images returned through Imageutils.
 */
public class ToolsEditor extends MopubInitilizer implements View.OnClickListener, TurboImageViewListener,Imageutils.ImageAttachmentListener{
	
	/**
	 * Multi-touch canvas that holds the added sticker bitmaps; both capture tasks call deselectAll
	 * on it before the snapshot is taken.
	 */
	private TurboImageView layout_emoticon;
	private Button btn_save, btn_share, btn_del;
	private ImageView img_photo;
	// Directory name to store captured images
	private static final String IMAGE_DIRECTORY_NAME = "JPFD";
	/**
	 * bm_bitmap_from receives the output of the effects task; bm_bitmap_prisma receives
	 * Shared.resultBitmap when the PRISMA request returns OK.
	 */
	private Bitmap bm_bitmap_from,bm_bitmap_prisma;
	private ProgressDialog prgDialog;
	/**
	 * Overlay image whose opacity set_alpha controls; AdsInOverlay fills it with a bitmap scaled
	 * to the photo's size.
	 */
	private ImageView rl_overlay;

	private LinearLayout ll_frames, image_row, ll_seekbar;
	FrameLayout bannerContainer = null;
	private Uri contentUri;
	/**
	 * Set true by any button click; onBackPressed uses it to log "Back" when true and "Nothing"
	 * when false.
	 */
	boolean clickinActivity =false;
	String TAG = "ToolsEditor";
	private Imageutils imageutils;
	/**
	 * image_bitmap starts as the decoded photo and is replaced by crop or attachment results, or
	 * by a fresh decode in AdsInOverlay and the effects task; orignal_image is only assigned from
	 * Shared.CropBitmap.
	 */
	private Bitmap orignal_image,image_bitmap;

	/**
	 * Copies the bar's position into int_alpha_value and applies it at once; set_alpha gives an
	 * opacity only for positions 0 to 10.
	 */
	SeekBar.OnSeekBarChangeListener onBBlueChange = new SeekBar.OnSeekBarChangeListener() {

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			int progress_value = progress;
			int_alpha_value = progress_value;
			set_alpha();

		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};

	/**
	 * Filter helper used by the effects task; its int_effect_chk is set to 1 before a filter runs
	 * and compared with 2 afterwards.
	 */
	private EffectActivity effects = new EffectActivity();

	private int width = 0;

	private int int_alpha_value = 0;
	private int int_check_num = 0;

	/**
	 * widthss and heights hold the photo's pixel size once it is known, and stay 0 until then;
	 * widths holds the screen width; int_adz_type counts deletes and emoji additions.
	 */
	private int heights,widths, int_image_count, int_adz_type;
	private int widthss = 0;
	private int int_backPress;

	private int height;

	/**
	 * Request codes that onActivityResult checks first; any other code is handed to imageutils.
	 */
	private static final int CROP_REQUEST_CODE = 11;
	private static final int PRISMA_REQUEST_CODE = 10;
	private String str_sticker_name;

	/**
	 * Static, so the value outlives this activity; image_attachment sets it to "0".
	 */
	public static String str_image_type = "";
	private int screenheight;

	@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activirt_tools_e);

			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());

			DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
			width = displaymetrics.widthPixels;
			int_backPress = 0;

			// Ad loading is done before the views are looked up; the loaders are inherited or live
			// in the singleton.
			singleton_admob = SingeltonAdmob.getInstance();
			singleton_admob.loadadmob_Singelton(this);

			loadInterstialAdmob();
			
			loadMopubBannerBottom();

			Display display = getWindowManager().getDefaultDisplay();
			screenheight = display.getHeight();

			height = displaymetrics.heightPixels;
			widths = displaymetrics.widthPixels;

			int Bitmap1 = (int) Math.round(height / 1.33333);



			img_photo = findViewById(R.id.gallery_image);
			// Turbo Image View
			layout_emoticon = findViewById(R.id.turboImageView);
			layout_emoticon.setListener(this);
			btn_save = findViewById(R.id.btn_save);
			btn_save.setOnClickListener(this);
			btn_share = findViewById(R.id.btn_share);
			btn_share.setOnClickListener(this);
			btn_del = findViewById(R.id.btn_del);
			btn_del.setOnClickListener(this);


			ll_frames = findViewById(R.id.effects_list);

			prgDialog = new ProgressDialog(this);
			prgDialog.setMessage(getString(R.string.please_wait));
			prgDialog.setCancelable(false);


			imageutils = new Imageutils(this);

			// finish() only schedules the activity to close, so after a missing file or a failed
			// decode the rest of onCreate still runs.
			try{

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;

				File file_obj = new File(Shared.str_more_opt_path);

				if (file_obj.exists()) {
					image_bitmap = BitmapFactory.decodeFile(Shared.str_more_opt_path, options);
				}else{
					finish();
				}

				if(image_bitmap == null){
					Toast.makeText(ToolsEditor.this, getString(R.string.no_image_selected), Toast.LENGTH_LONG).show();
					finish();
				}



				// Both Glide caches are disabled, so the view shows the file's current bytes even
				// when the same path has been rewritten.
				if(Shared.str_more_opt_path!=null)
				{
					Glide.with(this)
							.load(new File(Shared.str_more_opt_path))
							.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
							.skipMemoryCache(true))
							.into(img_photo);

				}

				// If an earlier screen recorded the size, the container is sized at once; for
				// example 1080 by 1350 gives a centred 1080 by 1350 pixel box. Otherwise the else
				// branch sizes it later, once Glide has decoded the file.
				if(Shared.BitmapHeight !=0 && Shared.BitmapWidth !=0) {

					RelativeLayout container_frme = findViewById(R.id.relturbo);
					RelativeLayout.LayoutParams imageLayoutParam = new RelativeLayout.LayoutParams(Shared.BitmapWidth,Shared.BitmapHeight);
					imageLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
					container_frme.setLayoutParams(imageLayoutParam);

					widthss = Shared.BitmapWidth;
					heights = Shared.BitmapHeight;

				}
				else{
					// Runs asynchronously, so widthss and heights stay 0 until the callback fires;
					// the callback also writes the size into Shared for later screens.
					Glide.with(this)
							.asBitmap()
							.load(Shared.str_more_opt_path)
							.into(new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {


									Shared.BitmapWidth = resource.getWidth();
									Shared.BitmapHeight = resource.getHeight();

									RelativeLayout container_frme = findViewById(R.id.relturbo);
									RelativeLayout.LayoutParams imageLayoutParam = new RelativeLayout.LayoutParams(Shared.BitmapWidth,Shared.BitmapHeight);
									imageLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
									container_frme.setLayoutParams(imageLayoutParam);

									widthss = Shared.BitmapWidth;
									heights = Shared.BitmapHeight;
								}
							});

				}
			}catch(Exception e){
				e.printStackTrace();
				finish();
			}


			
			ll_seekbar = findViewById(R.id.seekbar_side);

			rl_overlay = findViewById(R.id.main_overlay);



			// The extra must be present; getScreenSnapShot reads it again. "Fancy Text" loads 26
			// thumbnails named c1 to c26, "Sticker" loads 40 named em1 to em40, and any other
			// value leaves the strip empty.
			String tools = getIntent().getStringExtra("tools");

			if (tools.equalsIgnoreCase("Fancy Text")) {
				SetStickerButton(1);
				Shared.int_selected_type = 2;
				sendAnalytic("Fancy Text");
			}else if (tools.equalsIgnoreCase("Sticker")) {
				SetStickerButton(2);
				sendAnalytic("Sticker");
			}

		}


	@Override
		protected void onResume() {
			super.onResume();
			// Called on every resume, so returning from another screen logs the screen view again.
			recordScreenView();

		}

	@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
			super.onActivityResult(requestCode, resultCode, intent);
			// Crop and PRISMA results come back through static fields on Shared rather than
			// through the intent.
			if(requestCode == PRISMA_REQUEST_CODE){

				if (resultCode == Activity.RESULT_OK) {
					bm_bitmap_prisma = Shared.resultBitmap;
					img_photo.setImageBitmap(bm_bitmap_prisma);
					Shared.ClickFromActivity="NONE";
				}
			}
			else if(requestCode == CROP_REQUEST_CODE){

				if (resultCode == Activity.RESULT_OK) {

					image_bitmap = Shared.CropBitmap;
					orignal_image = Shared.CropBitmap;
					img_photo.setImageBitmap(image_bitmap);

				}
			}
			else{
				// For other requests, a cancelled result closes the editor, while OK is passed to
				// Imageutils, which reports back through image_attachment.
				if (resultCode == Activity.RESULT_OK) {
					imageutils.onActivityResult(requestCode, resultCode,intent);
				} else if (resultCode == Activity.RESULT_CANCELED) {
					finish();
				}
			}

		}


	@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			// Pass any permission result back to the Imageutils so it can be handled there
			imageutils.request_permission_result(requestCode, permissions, grantResults);
		}


	/**
	 * Maps positions 0 to 10 to opacities 0.0 to 1.0 in steps of 0.1, so position 7 gives 0.7; any
	 * other value keeps 0, which makes the overlay fully transparent.
	 */
	private void set_alpha() {
		int progress_value = int_alpha_value;
		float alpha_value = 0;
		if (progress_value == 0) { alpha_value = 0; }

		else if (progress_value == 1) { alpha_value = (float) 0.1; }
		else if (progress_value == 2) { alpha_value = (float) 0.2; }
		else if (progress_value == 3) { alpha_value = (float) 0.3; }
		else if (progress_value == 4) { alpha_value = (float) 0.4; }
		else if (progress_value == 5) { alpha_value = (float) 0.5; }
		else if (progress_value == 6) { alpha_value = (float) 0.6; }
		else if (progress_value == 7) { alpha_value = (float) 0.7; }
		else if (progress_value == 8) { alpha_value = (float) 0.8; }
		else if (progress_value == 9) { alpha_value = (float) 0.9; }
		else if (progress_value == 10) { alpha_value = (float) 1; }

		rl_overlay.setAlpha(alpha_value);

	}

	@Override
		public void onClick(View v) {
			clickinActivity =true;
			// Buttons are compared by reference with the fields that onCreate filled in.
			if (v == btn_del) {
				int_adz_type++;
				layout_emoticon.removeSelectedObject();
				sendAnalyticopt("Delete");
			} else if (v == btn_save) {
				sendAnalyticopt("Save");

				// Save and share both refuse to run while the photo view holds no usable drawable.
				if(!hasImage(img_photo)){
					// if image not exist show error
					Toast.makeText(ToolsEditor.this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();
				}else{

					// run async to capture layout in bitmap
					new saves().execute("");
				}


			} else if (v == btn_share) {

				sendAnalyticopt("Share");

				if(!hasImage(img_photo)){
					//  if image not exist show error
					Toast.makeText(ToolsEditor.this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();
				}else{
					// run async to capture layout in bitmap
					new shares().execute();
				}

			}
		}

	/**
	 * All the work happens on the UI thread in onPreExecute, and doInBackground only returns true;
	 * onPostExecute reads the contentUri that saveBitmap left behind.
	 */
	private class saves extends AsyncTask<String, Void, Boolean> {


		@Override
		protected void onPreExecute() {
			prgDialog.show();
			layout_emoticon.deselectAll();
			getScreenSnapShot();

		}

		@Override
		protected Boolean doInBackground(String... params){
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			prgDialog.dismiss();
			// saveBitmap sets contentUri to null after a failed write; otherwise it holds the Uri
			// of the file just written.
			if (contentUri == null) {
				Toast.makeText(ToolsEditor.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
				return;
			}
			try{
				// Any exception thrown while building or showing the rating dialog is ignored.
				ShowMessageSnackBar("");
			}catch (Exception e){

			}

		}
	}


	/**
	 * Captures the same way as saves; ShareBarActivity opens only when Shared.image_shareUri is
	 * non-null, and saveBitmapMore is the method in this class that sets that field.
	 */
	private class shares extends AsyncTask<String, Void, Boolean> {


		@Override
		protected void onPreExecute() {
			prgDialog.show();
			layout_emoticon.deselectAll();
			getScreenSnapShot();

		}

		@Override
		protected Boolean doInBackground(String... params){
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			prgDialog.dismiss();
			// Set whether or not ShareBarActivity is started.
			Shared.ClickFromActivity="ShareBarActivity";
			if (Shared.image_shareUri != null) {
				startActivity(new Intent(ToolsEditor.this, ShareBarActivity.class));
			}
		}
	}

	/**
	 * Overwrites Pictures/JPFD/temp/IMG_More.jpg, records the bitmap's size in Shared and
	 * publishes its path and Uri for sharing. A null bitmap returns with Shared unchanged.
	 */
	public void saveBitmapMore(Bitmap bm) {

		if(bm==null) {return;}
		File imgFile;

		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),IMAGE_DIRECTORY_NAME + "/temp");

		// A failed mkdirs is only logged; the FileOutputStream below then throws, and the catch
		// clears the share Uri.
		if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
			Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
		}

		String path = mediaStorageDir.getPath() + File.separator + "IMG_More.jpg";
		imgFile= new File(path);

		if (imgFile.exists()) {
			imgFile.delete();
		}

		try {

			FileOutputStream out = new FileOutputStream(imgFile);


			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();


			Shared.BitmapWidth = bm.getWidth();
			Shared.BitmapHeight = bm.getHeight();

		} catch (Exception e) {
			Shared.image_shareUri = null;
			return;
		}
		File imgFiles = new File(path);

		Shared.share_image_path = imgFiles.getAbsolutePath();
		Shared.image_shareUri = Uri.fromFile(imgFiles);

	}




	/**
	 * Counts any non-null drawable as an image, so a ColorDrawable passes; a BitmapDrawable passes
	 * only if its bitmap is non-null.
	 */
	private boolean hasImage(ImageView view) {
		Drawable drawable = view.getDrawable();
		boolean hasImage = (drawable != null);

		if (hasImage && (drawable instanceof BitmapDrawable)) {
			hasImage = ((BitmapDrawable)drawable).getBitmap() != null;
		}

		return hasImage;
	}


	/**
	 * Picks the thumbnail count and resource prefix, then builds the strip. The Handler is created
	 * on the thread that calls this method, which is the UI thread from onCreate, so the posted
	 * block does all view work there; the new thread only posts it.
	 */
	private void SetStickerButton(int num){

		// setup sticker button number of sticker based on type
		if(num == 1) {
			int_image_count = 26;
			str_sticker_name = "c";
		} else if (num == 2) {
			int_image_count = 40;
			str_sticker_name = "em";
		}

		final Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {

					handler.post(new Runnable() {
						@Override
						public void run() {
							if (ll_frames != null) {
								ll_frames.removeAllViews();
							}

							// Resource names are the prefix plus a 1-based index, so prefix "em"
							// and i = 3 look up drawable "em3"; getIdentifier returns 0 when no
							// such drawable exists.
							for (int i = 1; i <= int_image_count; i++) {

								image_row = (LinearLayout) getLayoutInflater().inflate(
										R.layout.image_view, null);

								ImageView img_fram = image_row.findViewById(R.id.image_gallery);

								int resID = getResources().getIdentifier(str_sticker_name + i, "drawable", getPackageName());
								img_fram.setImageResource(resID);

								int id = i;
								image_row.setTag(id);

								// Each listener captures its own copy of the index; the click
								// handler reads str_sticker_name at click time, not when the row
								// was built.
								final int ii = i;
								image_row.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {

										if(str_sticker_name.equalsIgnoreCase("c")){
											int resID = getResources().getIdentifier(str_sticker_name + ii, "drawable", getPackageName());
											Bitmap decodeResource = BitmapFactory.decodeResource(getResources(),resID);
											layout_emoticon.addObject(ToolsEditor.this,decodeResource);
											sendAnalytic("Alphabet_"+ii+" indx_"+str_sticker_name);
										} else if (str_sticker_name.equalsIgnoreCase("em")) {
											int_adz_type++;
											int resID = getResources().getIdentifier(str_sticker_name + ii, "drawable", getPackageName());
											Bitmap decodeResource = BitmapFactory.decodeResource(getResources(),resID);
											layout_emoticon.addObject(ToolsEditor.this,decodeResource);
											sendAnalytic("Emoji_"+ii);
										}

									}
								});
								// add new row to layout
								ll_frames.addView(image_row);
							}
						}
					});

				} catch (Exception ignored) {
					ignored.printStackTrace();
				}
			}
		};

		new Thread(runnable).start();




	}


	/**
	 * Re-decodes the photo from Shared.str_more_opt_path after recycling the current bitmap, then
	 * stretches myLogo to the photo's exact pixel size; for example, a 500 by 500 logo becomes
	 * 1080 by 1350 on a 1080 by 1350 photo.
	 */
	private void AdsInOverlay(final Bitmap myLogo) {

		if (image_bitmap != null && !image_bitmap.isRecycled()) {
			image_bitmap.recycle();
			image_bitmap = null;
		}
		//full path to the image we'd like to load
		File file_obj = new File(Shared.str_more_opt_path);

		if(file_obj.exists()) {
			image_bitmap = BitmapFactory.decodeFile(file_obj.getAbsolutePath());
		}

		if( widthss !=0 && heights !=0){

			Bitmap dest = Bitmap.createScaledBitmap(myLogo, widthss, heights, true);
			rl_overlay.setImageBitmap(dest);
			img_photo.setImageBitmap(image_bitmap );

		}else{


			// While the size is still unknown, Glide decodes the file to learn it, records it in
			// Shared and the fields, and then applies the overlay in the callback.
			Glide.with(ToolsEditor.this)
					.asBitmap()
					.load(Shared.str_more_opt_path)
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

							Shared.BitmapWidth = resource.getWidth();
							Shared.BitmapHeight = resource.getHeight();

							widthss = Shared.BitmapWidth;
							heights = Shared.BitmapHeight;

							Bitmap dest = Bitmap.createScaledBitmap(myLogo, widthss, heights, true);
							rl_overlay.setImageBitmap(dest);
							img_photo.setImageBitmap(image_bitmap );

						}
					});
		}

	}



	/**
	 * Stores the resized copy in both image fields and in Shared.CropBitmap, but the view shows
	 * the bitmap as it was delivered.
	 */
	@Override
	public void image_attachment(int from, String filename, Bitmap file, Uri uri) {
		// bitmap after image return from camera
		Shared.CropBitmap = Shared.getResizedBitmap(file,800);

        this.image_bitmap = Shared.CropBitmap;
		this.orignal_image =  Shared.CropBitmap;

		img_photo.setImageBitmap(file);
		str_image_type ="0";

		// create image title and location for current file selected image
		String path = Environment.getExternalStorageDirectory() + File.separator + IMAGE_DIRECTORY_NAME + File.separator;
		// Also writes the delivered bitmap under the JPFD folder in external storage, using the
		// name Imageutils supplied.
		imageutils.createImage(file,filename,path,false);

	}

	/**
	 * Renders the img_holder view at its current on-screen size. The view must already be laid
	 * out, because Bitmap.createBitmap throws when either size is 0.
	 */
	void getScreenSnapShot() {

		boolean tools = getIntent().getStringExtra("tools").equalsIgnoreCase("Overlay");

		View u = findViewById(R.id.img_holder);

		Bitmap bitmap2 = Bitmap.createBitmap(u.getWidth(),u.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap2);

		// The background, or plain white when there is none, is drawn before the view, so
		// transparent areas are filled before JPEG encoding.
		Drawable bgDrawable =u.getBackground();
		if (bgDrawable!=null)
			bgDrawable.draw(canvas);
		else
			canvas.drawColor(Color.WHITE);

		u.draw(canvas);
		saveBitmap(bitmap2);
	}


	/**
	 * Writes the cropped capture to Pictures/JPFD/IMG_ followed by a yyyyMMdd_HHmmss stamp, so two
	 * saves within the same second share one file name. It sets contentUri only after the write
	 * succeeds.
	 */
	public void saveBitmap(Bitmap bitmap) {
		File imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				IMAGE_DIRECTORY_NAME);

		if (!imagePath.exists() && !imagePath.mkdirs()) {
			Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "+ IMAGE_DIRECTORY_NAME + " directory");
		}
		FileOutputStream fos = null;

		// The crop is done by Shared.cropTransparentArea; the JPEG is encoded from its result, not
		// from the raw capture.
		Bitmap croppedBitmap = Shared.cropTransparentArea(bitmap);
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

		String path = imagePath.getPath() + File.separator+"IMG_"+timeStamp+".jpg";
		File imgFile = new File(path);



		try {
			fos = new FileOutputStream(imgFile);

			croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();

		}catch (IOException e) {
			Log.e(TAG, "Failed to write image", e);
			contentUri = null;
			return;
		}

		// The path is stored under "bm_share" and scanned once the write has succeeded.
		Shared.SharedPrefrenceEditValues(ToolsEditor.this,"bm_share",path);
		// Broadcasts a media scan for the new file, so the gallery can list it.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(path);
		contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		this.sendBroadcast(mediaScanIntent);


	}



	@Override
	public void onImageObjectSelected(MultiTouchObject obj) { }

	@Override
	public void onImageObjectDropped() { }

	/**
	 * A touch on empty canvas clears the sticker selection.
	 */
	@Override
	public void onCanvasTouched() {

		layout_emoticon.deselectAll();

	}

	/**
	 * Logs an "editor_more_opt" event with the category and the chosen item under "frame_no".
	 */
	private void sendAnalytic(String opt){

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Bundle params = new Bundle();
		// send cat_name and opt name to firebase
		params.putString("cat", Shared.str_cat_name);
		params.putString("frame_no", opt);

		mFirebaseAnalytics.logEvent("editor_more_opt", params);

		Map<String, String> params1 = new HashMap<>();
		params1.put("cat", Shared.str_cat_name);
		params1.put("frame_no", opt);

	}

	/**
	 * Logs the same event name as sendAnalytic, but puts the action under "option" instead of
	 * "frame_no".
	 */
	private void sendAnalyticopt(String opt){

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Bundle params = new Bundle();
		// send cat_name and opt name to firebase
		params.putString("cat", Shared.str_cat_name);
		params.putString("option", opt);

		mFirebaseAnalytics.logEvent("editor_more_opt", params);

		Map<String, String> params1 = new HashMap<>();
		params1.put("cat", Shared.str_cat_name);
		params1.put("option", opt);

	}

	/**
	 * Always reports the fixed screen name, whatever tool opened the editor.
	 */
	private void recordScreenView() {

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		String screenName = "AlphabetEditor";

		mFirebaseAnalytics.setCurrentScreen(this, screenName, null );
	}


	@Override
	public void onBackPressed(){

		// While Shared.Back is false, back does nothing at all. The dialog's cancel button sets it
		// true.
		if(!Shared.Back){
			return;
		}else{
			// Logging depends on whether any button was pressed since onCreate.
			int_backPress =1;
			if(!clickinActivity){
				sendAnalyticopt("Nothing");
			}else{
				sendAnalyticopt("Back");
			}
		}
		finish();

	}

	@Override
	public void onPause() {
		super.onPause();


	}

	/**
	 * Builds the non-cancelable rating dialog that appears after a successful save; the flag
	 * argument is not read.
	 */
	private void ShowMessageSnackBar(String flag) {

		View dialogView = getLayoutInflater().inflate(R.layout.award_popup, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);
		builder.setCancelable(false);

		final AlertDialog dialog = builder.create();

		LinearLayout colors = dialogView.findViewById(R.id.colors);
		colors.setBackgroundColor(getResources().getColor(R.color.white));

		LinearLayout colors1 =  dialogView.findViewById(R.id.colors1);
		colors1.setBackgroundColor(getResources().getColor(R.color.white));

		LinearLayout colors2 =  dialogView.findViewById(R.id.colors2);
		colors2.setBackgroundColor(getResources().getColor(R.color.white));


		Button btn_cancel = dialogView.findViewById(R.id.cancel);
		// Cancelling is the only shown action that sets Shared.Back to true; because the field is
		// static, the setting persists for later editor screens.
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// After the rating dialog is cancelled, back still works.
				Shared.Back =true;
				dialog.dismiss();
				sendAnalyticopt("dialog cancel");
				Shared.ClickFromActivity="NONE";

			}
		});


		Button btn_sure = dialogView.findViewById(R.id.sure);
		// Opening the store page leaves Shared.Back unchanged, so back stays blocked if it was
		// false.
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				sendAnalyticopt("rate_us");
				Intent sendintent = new Intent(Intent.ACTION_VIEW);
				sendintent.setData(Uri.parse("https://play.google.com/" + "store/apps/details?id=com.selrirex.jungledualframes"));
				startActivity(sendintent);


			}
		});


		dialog.show();



		// The size is applied after show(), once the dialog window exists: 85% of the visible
		// width and 70% of its height, so a 1080 by 1920 frame gives 918 by 1344.
		Rect displayRectangle = new Rect();
		Window window = getWindow();

		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
		dialog.getWindow().setLayout((int)
				(displayRectangle.width() * 0.85f), (int) (displayRectangle.height() * 0.70f));
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


	}




	/**
	 * Applies one filter, chosen by a code string, to a fresh decode of the photo file, so each
	 * filter starts from the file and not from the previous result.
	 */
	private class effects extends AsyncTask<String, Void, Boolean> {


		@Override
		protected void onPreExecute() {
			// This runs on the UI thread before doInBackground, so the filter always gets the
			// newly decoded bitmap.
			if (image_bitmap != null && !image_bitmap.isRecycled()) {
				image_bitmap.recycle();
				image_bitmap = null;
			}

			File file_obj = new File(Shared.str_more_opt_path);

			if(file_obj.exists()) {
				image_bitmap = BitmapFactory.decodeFile(file_obj.getAbsolutePath());
			}

			prgDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params){


			effects.int_effect_chk =1;

			// Codes "1" to "21" each pick a filter; any other code leaves bm_bitmap_from holding
			// its previous value.
			if (params[0].equalsIgnoreCase("1")) {

				bm_bitmap_from = effects.doGreyscale(image_bitmap);
			} else if (params[0].equalsIgnoreCase("2")) {

				bm_bitmap_from = effects.doGamma(image_bitmap, 0.6, 0.6, 0.6);

			} else if (params[0].equalsIgnoreCase("3")) {

				bm_bitmap_from = effects.doGamma(image_bitmap, 1.8, 1.8, 1.8);

			} else if (params[0].equalsIgnoreCase("4")) {

				bm_bitmap_from = effects.doColorFilter(image_bitmap, 0.5, 0.5, 0.5);

			} else if (params[0].equalsIgnoreCase("5")) {

				bm_bitmap_from = effects.createSepiaToningEffect(image_bitmap, 1, 0.5, 0.5, 0);
			} else if (params[0].equalsIgnoreCase("6")) {

				bm_bitmap_from = effects.decreaseColorDepth(image_bitmap, 32);

			} else if (params[0].equalsIgnoreCase("7")) {

				bm_bitmap_from = effects.doBrightness(image_bitmap, 20);

			} else if (params[0].equalsIgnoreCase("8")) {

				bm_bitmap_from = effects.doBrightness(image_bitmap, 65);

			}
			else if (params[0].equalsIgnoreCase("9")) {

				bm_bitmap_from = effects.applyGaussianBlur(image_bitmap);

			}
			else if (params[0].equalsIgnoreCase("10")) {

				bm_bitmap_from = effects.sharpen(image_bitmap, 11);

			}
			else if (params[0].equalsIgnoreCase("11")) {

				bm_bitmap_from = effects.applyMeanRemoval(image_bitmap);

			}
			else if (params[0].equalsIgnoreCase("12")) {

				bm_bitmap_from = effects.smooth(image_bitmap, 30);

			}
			else if (params[0].equalsIgnoreCase("13")) {

				bm_bitmap_from = effects.emboss(image_bitmap);

			}
			else if (params[0].equalsIgnoreCase("14")) {

				bm_bitmap_from = effects.engrave(image_bitmap);

			}
			else if (params[0].equalsIgnoreCase("15")) {

				bm_bitmap_from = effects.boost(image_bitmap, 1, 145.0f);

			}
			else if (params[0].equalsIgnoreCase("16")) {

				bm_bitmap_from = effects.boost(image_bitmap, 2, 40.0f);

			}
			else if (params[0].equalsIgnoreCase("17")) {

				bm_bitmap_from = effects.boost(image_bitmap, 3, 30.0f);

			}
			else if (params[0].equalsIgnoreCase("18")) {

				bm_bitmap_from = effects.tintImage(image_bitmap, 90);

			}
			else if (params[0].equalsIgnoreCase("19")) {

				bm_bitmap_from = effects.applyFleaEffect(image_bitmap);

			}
			else if (params[0].equalsIgnoreCase("20")) {

				bm_bitmap_from = effects.applySnowEffect(image_bitmap);

			}
			else if (params[0].equalsIgnoreCase("21")) {

				bm_bitmap_from = effects.applyReflection(image_bitmap);

			}

			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {

			prgDialog.dismiss();

			// A value of 2 in the helper after the run shows the unfiltered decode; any other
			// value shows the filtered result.
			if(effects.int_effect_chk ==2){

				img_photo.setImageBitmap(image_bitmap);
			}else{
				img_photo.setImageBitmap(bm_bitmap_from);
			}


		}
	}



}
