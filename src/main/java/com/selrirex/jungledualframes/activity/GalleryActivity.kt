/*
 * Shows the device's images in a four-column grid and sends a picked or newly captured photo to
 * the editor chosen by ApplicationClass.getEffectType(). At creation, loadCoroutinesGalleryModule
 * reads MediaStore on a background dispatcher through queryImages, then builds ImageBucketAdapter
 * on the main thread. A tap on a cell stores imagePath and selectedUri, then calls
 * openEditorForImage. The camera path goes through checkPermissions, openCamera and
 * createCameraImageFile; the result returns to onActivityResult with request code 2. The drip,
 * motion and pixel-lab modes first go through CropPhotoActivity and come back with
 * cropRequestCode, and each editor receives its bitmap through SharedBitmapHolder and a static
 * setter.
 */
package com.selrirex.jungledualframes.activity

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import base.BaseActivity
import cache.SharedBitmapHolder
import com.selrirex.jungledualframes.ApplicationClass
import com.selrirex.jungledualframes.R
import com.selrirex.jungledualframes.blur_tool.ImageBlurringActivity
import com.selrirex.jungledualframes.color_splash_tool.BlackAndWhiteActivity
import com.selrirex.jungledualframes.motion_tool.NewMultiMotionActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import model.GalleryImage
import model.ImageData
import ads.AdManager
import utils.IntentKeys
import utils.UriUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File
import java.io.IOException
import java.util.ArrayList

class GalleryActivity : BaseActivity() {

    /**
     * Assigned once before the query starts, so the property is initialised early, then replaced
     * on the main thread when the query finishes.
     */
    private lateinit var imageBucketAdapter: ImageBucketAdapter
    /**
     * Set by a grid tap, a camera result or a crop result; the blur and black-and-white branches
     * of openEditorForImage forward this field rather than their parameter, so it must be set
     * before that call.
     */
    private var selectedUri: Uri? = null
    /**
     * Content URI of the last camera capture, built in onActivityResult from the captured file.
     */
    private var outputUri: Uri? = null
    private var photoPath: String? = null
    /**
     * Written by createCameraImageFile when the capture file is created, and copied into photoPath
     * once the camera returns.
     */
    private var currentPhotoPath: String? = null
    /**
     * Backing map for findCachedView; entries are never removed, and ids with no view are not
     * stored, so those are looked up again on every call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private var images: ArrayList<GalleryImage> = ArrayList()
    /**
     * Sent to the blur and black-and-white editors as the "imagePath" extra.
     */
    private var imagePath: String = ""
    /**
     * Shared by the permission request in checkPermissions and the match in
     * onRequestPermissionsResult, so both must use the same value.
     */
    private var permissionRequestCode = 1
    /**
     * Gates both the permission request and the settings dialog: it turns false when the dialog is
     * shown and back to true only when the user picks Settings.
     */
    private var showRationale = true
    private val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
    /**
     * Matched in onActivityResult to tell crop results apart from camera results, which use
     * request code 2.
     */
    private val cropRequestCode = 4
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)
        logEvent("gallery_screen", "initialized")
        // Replaces the process VM policy with one built without enabling any checks.
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())

        // Initialize the Mobile Ads SDK
        MobileAds.initialize(this) { initializationStatus ->
            onMobileAdsInitialized(
                initializationStatus
            )
        }
        // Only the "basic" mode loads a banner; any other value, including an unexpected one,
        // hides the whole banner container.
        val adMode = AdManager.getAdMode(applicationContext)
        if (adMode == "basic") {
            loadAdBanner()
        } else {
            findViewById<View>(R.id.bannerContainer).visibility = View.GONE
        }

        val imageFile = intent.getStringExtra("img_name")
        val fromIntent = intent.getStringExtra("from_intent")

        // Must run after setContentView, because it looks up the grid, loader and empty-state
        // views from the layout.
        loadCoroutinesGalleryModule()

        findViewById<AppCompatImageView>(R.id.backButton).setOnClickListener { onBackButtonClick(this, it) }
        findViewById<RelativeLayout>(R.id.cameraButton).setOnClickListener { onCameraButtonClick(this, it) }
    }
    /**
     * These accessors let the coroutine in loadCoroutinesGalleryModule and the adapter's click
     * handler read and write the activity's shared state.
     */
    fun setImageList(value: ArrayList<GalleryImage>) {
        this.images = value
    }

    fun getImageBucketAdapter(): ImageBucketAdapter {
        return imageBucketAdapter
    }

    fun setImageBucketAdapter(value: ImageBucketAdapter) {
        this.imageBucketAdapter = value
    }

    fun setImagePath(value: String) {
        this.imagePath = value
    }

    fun setSelectedUri(value: Uri?) {
        this.selectedUri = value
    }

    fun getSelectedUri(): Uri? {
        return selectedUri
    }

    fun getImageList(): ArrayList<GalleryImage> {
        return images
    }

    private fun onMobileAdsInitialized(initializationStatus: InitializationStatus) {
    }

    /**
     * Sends a default ad request to the AdView from the layout; it is called only when the ad mode
     * is "basic".
     */
    fun loadAdBanner() {
        val adView = findViewById<AdView>(R.id.adView)
        val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    private fun onBackButtonClick(activity: GalleryActivity, view: View) {
        activity.onBackPressed()
    }

    /**
     * The camera opens here only if every camera permission is already granted; otherwise
     * checkPermissions has sent a request, and the camera opens later from
     * onRequestPermissionsResult.
     */
    private fun onCameraButtonClick(activity: GalleryActivity, view: View) {
        if (activity.checkPermissions(activity, *activity.cameraPermissions)) {
            // "yes" marks the camera as the image source; a grid tap and the back button set it to
            // "no".
            ApplicationClass.prefs.imageSource = "yes"
            activity.openCamera()
        }
    }

    private fun loadCoroutinesGalleryModule() {

        // Built over the list as it is at this point, which is still empty on a fresh start.
        imageBucketAdapter = ImageBucketAdapter(images, this)

        // The loader stays visible and the empty state hidden until the query result arrives.
        findViewById<ConstraintLayout>(R.id.loader_wrapper).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.emptyState).visibility = View.GONE

        val rvBasicGallery = findViewById<RecyclerView>(R.id.galleryGridView)
        rvBasicGallery.setHasFixedSize(true)
        val loaderWrapper = findViewById<ConstraintLayout>(R.id.loader_wrapper)

        // whenStarted holds the block until the activity is at least started, so a query does not
        // run while the activity sits stopped behind another screen.
        lifecycleScope.launch(Dispatchers.IO) {
            whenStarted {
                // The query runs on the IO dispatcher and is awaited at once, so the list is
                // complete before any view is touched.
                val queryImagesDeferred = async(Dispatchers.IO) { queryImages() }

                setImageList(queryImagesDeferred.await())

                // RecyclerView and visibility changes must happen on the main thread.
                withContext(Dispatchers.Main) {
                    if (getImageList().size == 0) {
                        findViewById<LinearLayout>(R.id.emptyState).visibility = View.VISIBLE
                    }
                    // A new adapter is built over the loaded list, using the application context
                    // for Glide.
                    imageBucketAdapter = ImageBucketAdapter(getImageList(), applicationContext)
                    // Four columns per row.
                    rvBasicGallery.layoutManager = GridLayoutManager(applicationContext, 4)
                    rvBasicGallery.adapter = getImageBucketAdapter()
                    loaderWrapper.visibility = View.GONE


                    // This final check decides the empty state: zero images shows it, and any
                    // other count hides it again.
                    if (getImageList().size == 0) {
                        findViewById<LinearLayout>(R.id.emptyState).visibility = View.VISIBLE
                    }else{
                        findViewById<LinearLayout>(R.id.emptyState).visibility = View.GONE

                    }
                }
            }
        }



    }

    /**
     * Each entry in grantResults is checked on its own. A denial, while showRationale is still
     * true and the system reports no rationale to show, opens the settings dialog once. Every
     * other result, granted ones included, marks the camera source and opens the camera. For
     * example, a single granted CAMERA result goes straight to openCamera.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            for (result in grantResults) {
                if (result == PackageManager.PERMISSION_DENIED && showRationale
                    && !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                ) {
                    showRationale = false
                    AlertDialog.Builder(this).setTitle(R.string.app_name)
                        .setMessage("You need to enable permissions in order to use Camera. Please enable it in settings.")
                        .setPositiveButton("Settings") { dialog, which -> onOpenSettingsClick(this, dialog, which) }
                        .setNegativeButton("Cancel") { dialog, which -> onCancelPermissionClick(this, dialog, which) }
                        .show().setCancelable(false)
                } else {
                    ApplicationClass.prefs.imageSource = "yes"
                    openCamera()
                }
            }
        }
    }

    /**
     * Sets showRationale back to true so the next camera tap can request the permission again,
     * then opens this app's details page in system settings.
     */
    private fun onOpenSettingsClick(activity: GalleryActivity, dialog: DialogInterface, which: Int) {
        activity.showRationale = true
        dialog.dismiss()
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", activity.packageName, null)
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }

    /**
     * Cancel closes the gallery as well as the dialog.
     */
    private fun onCancelPermissionClick(activity: GalleryActivity, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        activity.finish()
    }

    /**
     * Chooses the editor from the current effect type. The three crop modes send the URI, as a
     * string in "cropUri", to CropPhotoActivity and wait for its result. Neon, wings and frame
     * decode the image at once and start their editors. Blur and black-and-white get the path and
     * URI as extras. Any other mode does nothing.
     */
    fun openEditorForImage(mSelectedImageUri: Uri) {


        val editMode = ApplicationClass.getEffectType()

        if (editMode == "PIX_LAB_EFFECT" || editMode == "DRIP_EFFECT" || editMode == "MOTION_EFFECT") {
            val squareIntent = Intent(this, CropPhotoActivity::class.java)
            squareIntent.putExtra("cropUri", mSelectedImageUri.toString())
            startActivityForResult(squareIntent, cropRequestCode)
            return
        }

        // The when yields an intent only for blur and black-and-white; every other branch returns
        // from the method.
        val newIntent = when (editMode) {
            "BLUR_EFFECT" -> Intent(applicationContext, ImageBlurringActivity::class.java)

            "B_W_EFFECT" -> Intent(applicationContext, BlackAndWhiteActivity::class.java)

            "NEON_EFFECT" -> {

                try {
                    // The holder is prepared and cleared before the new bitmap is stored, so the
                    // editor reads this image. The bitmap is scaled to HomeActivity's content size
                    // and also handed over through the editor's static setter. If any step throws,
                    // the trace is printed and no editor starts.
                    SharedBitmapHolder.prepare(this, null)
                    SharedBitmapHolder.clear(this, null)
                    val newbm = IntentKeys.decodeScaledBitmap(
                        this, mSelectedImageUri,
                        HomeActivity.contentWidth0, HomeActivity.contentHeight0
                    )
                    NewEffrNeoningActivity.setSourceBitmap(newbm)
                    SharedBitmapHolder.store(this@GalleryActivity, newbm)

                    val intent = Intent(this, NewEffrNeoningActivity::class.java)
                    startActivity(intent)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                return
            }

            "WINGS_EFFECT" -> {
                try {
                    // Same prepare, clear, decode and store order as the neon branch, so the wings
                    // editor reads this image.
                    SharedBitmapHolder.prepare(this@GalleryActivity, null)
                    SharedBitmapHolder.clear(this@GalleryActivity, null)
                    val newbm = IntentKeys.decodeScaledBitmap(
                        this, mSelectedImageUri,
                        HomeActivity.contentWidth0, HomeActivity.contentHeight0
                    )
                    NewWingeringActivity.setSharedBitmap(newbm)
                    SharedBitmapHolder.store(this@GalleryActivity, newbm)
                    val intent = Intent(this, NewWingeringActivity::class.java)
                    startActivity(intent)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                return
            }

            "FRAME_EFFECT" -> {
                try {
                    // Same order as the neon branch, for the frame editor.
                    SharedBitmapHolder.prepare(this, null)
                    SharedBitmapHolder.clear(this, null)
                    val framBitmap = IntentKeys.decodeScaledBitmap(
                        this@GalleryActivity,
                        mSelectedImageUri,
                        HomeActivity.contentWidth0, HomeActivity.contentHeight0
                    )
                    NewFramingActivity.setSourceBitmap(framBitmap)
                    SharedBitmapHolder.store(this@GalleryActivity, framBitmap)

                    startActivity(Intent(this, NewFramingActivity::class.java))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }

            else -> return
        }

        // Shared tail for blur and black-and-white: both receive the same two extras.
        with(newIntent) {
            putExtra("imagePath", imagePath)
            putExtra("imageUri", selectedUri.toString())
            startActivity(this)
        }
    }



    /**
     * Asks MediaStore for all external images, newest first by DATE_ADDED, and turns each row into
     * an ImageData and then a GalleryImage holding the file path from the DATA column. It runs
     * only inside the IO coroutine started by loadCoroutinesGalleryModule.
     */
    private suspend fun queryImages(): ArrayList<GalleryImage> {
        val listOfAllImages = ArrayList<GalleryImage>()
        try {
            val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            var cursor: Cursor? = null
            val sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC"
            cursor = contentResolver.query(uri, null, null, null, sortOrder)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    val idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID)
                    var titleColumn = cursor.getColumnIndex(MediaStore.Images.Media.TITLE)
                    var displayColumn =
                        cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                    var bucketNameColumn: Int =
                        cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                    var dateAddedColumn: Int = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)
                    val sizeColumn = cursor.getColumnIndex(MediaStore.Images.Media.SIZE)
                    val mimeTypeColumn = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)
                    var data: String
                    // getColumnIndexOrThrow raises IllegalArgumentException if DATA is absent; the
                    // outer catch then returns the rows collected so far. The other columns use
                    // getColumnIndex, which gives -1 when a column is missing.
                    val pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    do {
                        data = cursor.getString(pathColumn)
                        val id = cursor.getLong(idColumn)
                        val titleStr = cursor.getString(titleColumn)
                        val displayName = cursor.getString(displayColumn)
                        val bucketName = cursor.getString(bucketNameColumn)
                        val mimeType = cursor.getString(mimeTypeColumn)
                        // DATE_ADDED is stored in seconds and is scaled here to milliseconds; a
                        // stored 1500 becomes 1500000.
                        val dateAdded = cursor.getLong(dateAddedColumn) * 1000
                        val size = cursor.getLong(sizeColumn)
                        // The item URI is the collection URI plus "/" plus the row id, so an id of
                        // 42 gives the collection URI followed by "/42".
                        val myUri = Uri.parse(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()
                                    + "/"
                                    + cursor.getInt(idColumn)
                        )
                        val imageData = ImageData(
                            id, titleStr,
                            displayName, bucketName, mimeType, dateAdded, size, myUri
                        )
                        // A null name makes the !! throw, and the catch skips only that row; the
                        // scan goes on with the next one.
                        try {
                            // Images whose name contains "NPFE" are left out of the gallery
                            if (!imageData.name!!.contains("NPFE")) {
                                listOfAllImages.add(
                                    GalleryImage(
                                        imageData.uri,
                                        imageData.name,
                                        imageData.dateAdded,
                                        false,
                                        data
                                    )
                                )
                            }
                        } catch (e: NullPointerException) {
                            // NullPointerException
                        }
                    } while (cursor.moveToNext())
                }
                // The cursor is closed after the last row has been read.
                cursor.close()
            }
        } catch (e: IllegalArgumentException) {
            // IllegalArgumentException
        } catch (e: NullPointerException) {
            // NullPointerException
        } catch (e: SecurityException) {
            // SecurityException
        }

        // If one of the caught exceptions stops the scan, for example a SecurityException when
        // read access is missing, the rows read so far are returned, and an empty result shows the
        // empty state.
        return listOfAllImages
    }

    /**
     * Only RESULT_OK is handled, so a cancelled camera or crop screen leaves the gallery
     * unchanged. Request code 2 comes from openCamera, and cropRequestCode from the crop step in
     * openEditorForImage.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        try {


            if (resultCode == RESULT_OK) {
                if (requestCode == 2) {

                    photoPath = currentPhotoPath
                    // The capture is used only if its path is valid and the file exists on disk.
                    if (UriUtils.isValidPath(photoPath)) {
                        val file = File(photoPath!!)
                        if (file.exists()) {
                            // Below Android N a file URI is used; from N onward the URI comes from
                            // the app's FileProvider authority.
                            outputUri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                Uri.fromFile(file)
                            } else {
                                FileProvider.getUriForFile(
                                    this@GalleryActivity,
                                    "com.selrirex.jungledualframes.provider", file
                                )
                            }
                            // The path is saved in preferences and in the fields before
                            // openEditorForImage runs, because its generic branch reads the
                            // fields.
                            ApplicationClass.prefs.imagePath = photoPath.toString()
                            imagePath = photoPath.toString()
                            selectedUri = outputUri
                            openEditorForImage(outputUri!!)
                        }
                    }

                }else if (requestCode == cropRequestCode) {
                    // Crop results are routed by the same effect type that chose to crop; any
                    // other mode is ignored here.
                    val mode = ApplicationClass.getEffectType()
                    when (mode) {
                        "DRIP_EFFECT" -> {
                            if (data != null) {
                                selectedUri = data.getParcelableExtra<Uri>("croppedUri")
                                // Only IOException is caught here; a NullPointerException,
                                // IllegalStateException or IllegalArgumentException reaches the
                                // outer catch and ends the handling.
                                try {
                                    SharedBitmapHolder.prepare(this, null)
                                    SharedBitmapHolder.clear(this, null)
                                    val newD = IntentKeys.decodeScaledBitmap(
                                        this, selectedUri,
                                        HomeActivity.contentWidth0, HomeActivity.contentHeight0
                                    )
                                    ActivityDrippering.setSourceBitmap(newD)
                                    SharedBitmapHolder.store(this, newD)
                                    val intent = Intent(this, ActivityDrippering::class.java)
                                    startActivity(intent)
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        "MOTION_EFFECT" -> {
                            if (data != null) {
                                selectedUri = data.getParcelableExtra<Uri>("croppedUri")
                                try {
                                    SharedBitmapHolder.prepare(this, null)
                                    SharedBitmapHolder.clear(this, null)
                                    val newD = IntentKeys.decodeScaledBitmap(
                                        this, selectedUri,
                                        HomeActivity.contentWidth0, HomeActivity.contentHeight0
                                    )

                                    NewMultiMotionActivity.setSourceBitmap(newD)
                                    SharedBitmapHolder.store(this@GalleryActivity, newD)
                                    val intent = Intent(this, NewMultiMotionActivity::class.java)
                                    startActivity(intent)
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        "PIX_LAB_EFFECT" -> {
                            // Pixel lab also requires the "croppedUri" extra to be present before
                            // it reads the URI.
                            if (data != null && data.hasExtra("croppedUri")) {
                                selectedUri = data.getParcelableExtra<Uri>("croppedUri")

                                var bitmap: Bitmap? = null
                                try {
                                    // Decoded at 1080 by 1080, unlike the other editors, which use
                                    // HomeActivity's content size.
                                    bitmap = IntentKeys.decodeScaledBitmap(
                                        this, selectedUri,
                                        1080F, 1080F
                                    )

                                    PicsEditorActivity.setSourceBitmap(bitmap)
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }

                                // The editor starts only if decoding returned a bitmap, and opens
                                // with a custom transition animation.
                                if (bitmap != null) {
                                    val editor = Intent(
                                        this@GalleryActivity,
                                        PicsEditorActivity::class.java
                                    )
                                    editor.putExtra(
                                        "FromMain",
                                        this@GalleryActivity.getString(R.string.txt_gallery)!!
                                    )
                                    startActivity(editor)
                                    overridePendingTransition(R.anim.enter, R.anim.exit)
                                }

                            }
                        }
                    }
                }
            }

        }catch (ex: NullPointerException) {
        } catch (ex: IllegalStateException) {
        } catch (ex: IllegalArgumentException) {
        }


    }

    /**
     * Creates a fixed folder under the external storage root and a file named by a string
     * resource, deleting any earlier file first, so each capture replaces the last one. On
     * IOException the File object is still returned, but currentPhotoPath is left unchanged.
     */
    private fun createCameraImageFile(): File? {
        var photoFile: File? = null
        val whichFolder: String
        whichFolder = "Android/data/com.example.jungledualframes/CamPic/"
        val storageDir = File(Environment.getExternalStorageDirectory(), whichFolder)
        storageDir.mkdirs()
        try {
            photoFile = File(storageDir, getString(R.string.app_folder3))
            if (photoFile.exists()) {
                photoFile.delete()
            }
            photoFile.createNewFile()
            currentPhotoPath = photoFile.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return photoFile
    }

    /**
     * Starts the system camera with request code 2. A FileProvider URI in EXTRA_OUTPUT tells the
     * camera to write the full image into the file from createCameraImageFile. The intent starts
     * only if some app can handle it. The listed exceptions are swallowed; for example,
     * getUriForFile throws IllegalArgumentException when the file lies outside the provider's
     * configured paths, and then the camera does not open.
     */
    private fun openCamera() {
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(
                MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                    applicationContext, "com.selrirex.jungledualframes.provider",
                    createCameraImageFile()!!
                )
            )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (intent.resolveActivity(applicationContext.packageManager) != null) {
                startActivityForResult(intent, 2)
            }
        } catch (ex: SecurityException) {
            // SecurityException
        } catch (ex: NullPointerException) {
            // NullPointerException
        } catch (ex: IllegalStateException) {
            // IllegalStateException
        } catch (ex: IllegalArgumentException) {
            // IllegalArgumentException
        }
    }

    /**
     * Does not call super; it opens HomeActivity with NEW_TASK and CLEAR_TASK, which clears the
     * task and removes this activity.
     */
    override fun onBackPressed() {
        logEvent("gallery_screen_back_btn", "initialized")
        ApplicationClass.prefs.imageSource = "no"
        val i = Intent(applicationContext, HomeActivity::class.java)
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(i)
    }

    /**
     * Looks up a view by id once and then serves it from viewCache.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Binds each GalleryImage to a grid cell and passes taps back to the enclosing activity. The
     * list passed in must be non-null, because getItemCount and onBindViewHolder read it with !!.
     */
    inner class ImageBucketAdapter(
        private var imageList: ArrayList<GalleryImage>?,
        private val context: Context
    ) : RecyclerView.Adapter<ImageBucketAdapter.ImageViewHolder>() {

         override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.image_item, parent, false)
            return ImageViewHolder(itemView)
        }

         override fun onBindViewHolder(holder: ImageViewHolder, i: Int) {

            // The listener captures the bound position i rather than asking the holder for its
            // current position at tap time.
            holder.imageView.setOnClickListener {
                onItemClick(this@GalleryActivity,this,i,it) }
            // Marking the holder non-recyclable keeps it out of reuse, so each cell keeps its own
            // view.
            holder.setIsRecyclable(false)

            try {
                // A spinning drawable (stroke 5, radius 30) shows until Glide finishes loading.
                val circularProgressDrawable = CircularProgressDrawable(this@GalleryActivity)
                circularProgressDrawable.strokeWidth = 5f
                circularProgressDrawable.centerRadius = 30f
                circularProgressDrawable.start()
                // Glide loads the file path, center-cropped and downsampled to 150 by 150, which
                // is enough for a quarter-width cell; load errors are swallowed.
                Glide.with(context).load(imageList!![i].absolutePathOfImage).apply(
                    RequestOptions().centerCrop().override(150, 150)
                ).placeholder(circularProgressDrawable).centerCrop()
                    .into(holder.imageView)
            } catch (ex: Exception) {
            }
        }

        override fun getItemCount(): Int {
            return imageList!!.size
        }

        /**
         * Copies the tapped item's path and URI into the activity, marks the source as the
         * gallery, and opens the editor. Any exception, such as a null uri, is swallowed, so the
         * tap then does nothing.
         */
        private fun onItemClick(
            activity: GalleryActivity,
            adapter: ImageBucketAdapter,
            position: Int,
            view: View,
        ) {
            try {
                activity.setImagePath(adapter.imageList!![position].absolutePathOfImage.toString())
                activity.setSelectedUri(adapter.imageList!![position].uri!!)
                ApplicationClass.prefs.imageSource = "no"
                activity.openEditorForImage(activity.getSelectedUri()!!)

            } catch (ex: Exception) {
            }
        }



        inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
            /**
             * The cell's image view, looked up once when the holder is created.
             */
            val imageView: ImageView = itemView.findViewById(R.id.bucket_image)

        }
    }

    /**
     * Returns true below Android M or when the context is null. Otherwise, at the first permission
     * that is not granted, it requests the camera permissions with permissionRequestCode, but only
     * while showRationale is true, and returns false. For example, an ungranted CAMERA permission
     * triggers a request with code 1 and returns false, so the caller does not open the camera
     * yet.
     */
    @Suppress("DEPRECATION")
    fun checkPermissions(context: Context?, vararg permissions: String?): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context != null) {
                for (permission in permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission!!) != PackageManager.PERMISSION_GRANTED) {

                        if (showRationale) {
                            ActivityCompat.requestPermissions(
                                this,
                                cameraPermissions,
                                permissionRequestCode
                            )
                        }
                        return false
                    }
                }
            }
        }
        return true
    }
}
