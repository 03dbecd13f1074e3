/*
 * Lets the user pick two to nine photos from the device's MediaStore in a four-column grid and
 * passes their media ids to CollageActivity. A background query loads the images, newest first,
 * and then hands the list to ImageBucketAdapter on the main thread. Tapping a cell puts that grid
 * position into the lowest free numbered slot, or frees the slot that already holds it. The
 * adapter redraws a numbered mask for each slot. On Done the slot ids are copied, in slot order,
 * into the shared photoIdList on ApplicationClass.prefs. That list is then checked for size and
 * routed by the "from_intent" extra.
 */
package com.selrirex.jungledualframes.activity

import ads.AdManager
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import base.BaseActivity
import com.selrirex.jungledualframes.ApplicationClass
import com.selrirex.jungledualframes.CollageActivity
import com.selrirex.jungledualframes.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import views.ViewIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.GalleryImage
import model.ImageData

/**
 * Holds nine parallel sets of slot state (flag, media id, grid index, mask position). The click
 * listener in the adapter writes them, and onBindViewHolder and onDoneClicked read them.
 */
class MultipleImagePickerActivity : BaseActivity() {

    /**
     * True while the matching numbered slot holds an image. onDoneClicked reads only the slots
     * whose flag is set.
     */
    var isSlot1Selected: Boolean = false
    var isSlot2Selected: Boolean = false
    var isSlot3Selected: Boolean = false
    var isSlot4Selected: Boolean = false
    var isSlot5Selected: Boolean = false
    var isSlot6Selected: Boolean = false
    var isSlot7Selected: Boolean = false
    var isSlot8Selected: Boolean = false
    var isSlot9Selected: Boolean = false

    /**
     * MediaStore id of the image in each slot, parsed from its content URI when the slot is taken
     * and reset to 0 when it is freed.
     */
    var slot1Id: Long = 0
    var slot2Id: Long = 0
    var slot3Id: Long = 0
    var slot4Id: Long = 0
    var slot5Id: Long = 0
    var slot6Id: Long = 0
    var slot7Id: Long = 0
    var slot8Id: Long = 0
    var slot9Id: Long = 0

    /**
     * Starts empty and is replaced by the list from queryImages once loading finishes.
     */
    var images = arrayListOf<GalleryImage>()
    /**
     * Set twice: first to an adapter over the empty list, then to a new one over the loaded list.
     */
    lateinit var imageBucketAdapter: ImageBucketAdapter

    // Grid position held by each selection slot, 1000 while the slot is free
    var slot1Index = 1000
    var slot2Index = 1000
    var slot3Index = 1000
    var slot4Index = 1000
    var slot5Index = 1000
    var slot6Index = 1000
    var slot7Index = 1000
    var slot8Index = 1000
    var slot9Index = 1000

    // Grid position whose mask is drawn for each slot
    var slot1Position = -1
    var slot2Position = -1
    var slot3Position = -1
    var slot4Position = -1
    var slot5Position = -1
    var slot6Position = -1
    var slot7Position = -1
    var slot8Position = -1
    var slot9Position = -1

    /**
     * Stays as the literal string "null" when the extra is missing, because of toString(). In that
     * case submitSelection matches neither route.
     */
    private var fromIntent = ""
    /**
     * Overwritten on every tap with the tapped item's path. image_uri below is the source of each
     * slot's id.
     */
    lateinit var selectedPath: String
    lateinit var image_uri: Uri
    /**
     * Progress dialog that cannot be cancelled, shown over a transparent background.
     */
    lateinit var dialog: Dialog

    /**
     * Sets up ads, clears the shared id list, reads the caller's route and prepares the dialog. It
     * then starts the gallery load and wires the Done and back buttons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multiple_image_picker)
        logEvent("multi_gallery_screen", "initialized")
        MobileAds.initialize(this) { }

        // Only the "basic" plan requests a banner; any other value hides the ad container
        // entirely.
        if (AdManager.getUserPlan(applicationContext) == "basic" ) {
            loadAd()
        } else {
            findViewById<View>(ViewIds.adContainer).visibility = View.GONE
        }
        // Clears ApplicationClass.photoIdList so a new screen does not start with ids from an
        // earlier visit.
        ApplicationClass.photoIdList.clear()
        fromIntent = intent.getStringExtra("from_intent").toString()
        dialog = Dialog(this@MultipleImagePickerActivity)
        dialog.setContentView(R.layout.progress_dialog)
        dialog.setCancelable(false)
        dialog.window!!.setBackgroundDrawable(resources.getDrawable(R.drawable.transparent))
        // Must run after setContentView, because it looks up the grid and loader views straight
        // away.
        loadCoroutinesGalleryModule()
        findViewById<RelativeLayout>(ViewIds.doneButton).setOnClickListener {
            onDoneClicked(it)
        }
        findViewById<AppCompatImageView>(ViewIds.backButton).setOnClickListener {
            onBackClicked(it)
        }
    }

    /**
     * Hides the minimum-selection message. submitSelection posts this call to run 1000 ms after
     * showing the message.
     */
    private fun hideCountBadge() {
        findViewById<TextView>(ViewIds.minSelectionMessage).visibility = View.GONE
    }

    /**
     * Shows the loader, queries images off the main thread, and then binds a four-column grid to
     * the results. The empty view is shown when the query returns nothing.
     */
    private fun loadCoroutinesGalleryModule() {
        // Placeholder adapter over the still-empty list. It is replaced once the query completes.
        imageBucketAdapter = ImageBucketAdapter(images, this)
        val mGalleryGridView: RecyclerView = findViewById(R.id.galleryGridView)
        findViewById<ConstraintLayout>(R.id.loader_wrapper).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.emptyView).visibility = View.GONE
        mGalleryGridView.setHasFixedSize(true)

        // whenStarted suspends the block until the activity is at least STARTED, so the query and
        // UI update do not run while it is stopped.
        lifecycleScope.launch(Dispatchers.IO) {
            whenStarted {
                val deferreds = async(Dispatchers.IO) { queryImages() }
                // Rebinds the activity-level images field to the loaded list. The adapter created
                // below wraps this new list, not the initial empty one.
                images = deferreds.await()

                // View and adapter changes must happen on the main thread, so the results are
                // applied inside this switch.
                withContext(Dispatchers.Main) {
                    if (images.size == 0) {
                        findViewById<LinearLayout>(ViewIds.emptyView).visibility = View.VISIBLE
                    }

                    // The inner adapter reads the activity's slot fields, so it shares selection
                    // state with this activity whatever context it is given.
                    imageBucketAdapter =
                        ImageBucketAdapter(images, applicationContext)

                    // Four columns, vertical scroll, not reversed. For example, position 9 lands
                    // in row 3, column 2.
                    mGalleryGridView.layoutManager = GridLayoutManager(applicationContext, 4, RecyclerView.VERTICAL, false)
                    mGalleryGridView.adapter = imageBucketAdapter

                    findViewById<ConstraintLayout>(R.id.loader_wrapper).visibility = View.GONE
                    // Re-evaluates the empty state after hiding the loader: zero images shows the
                    // empty view, otherwise it is hidden.
                    if (images.size == 0) {
                        findViewById<LinearLayout>(ViewIds.emptyView).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(ViewIds.emptyView).visibility = View.GONE
                    }
                }
            }
        }
    }


    /**
     * Reads every external image row, newest first, into GalleryImage items. It returns an empty
     * or partial list instead of throwing when a column is missing or permission is denied.
     */
    private suspend fun queryImages(): ArrayList<GalleryImage> {

        val listMostRecent: ArrayList<GalleryImage> = arrayListOf()
            try{
                // A null projection returns all columns. Sorting by DATE_ADDED DESC puts the most
                // recent photo at grid position 0.
                val cursor = contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null,
                    null,
                    null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC"
                )
                // A null cursor or a cursor with no rows skips the loop, so the method returns the
                // empty list.
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        val columnIndexId: Int = cursor.getColumnIndex(MediaStore.Images.Media._ID)
                        val columnIndexTitle: Int = cursor.getColumnIndex(MediaStore.Images.Media.TITLE)
                        val columnIndexDisplayName: Int = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                        val columnIndexBucketName: Int = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                        val columnIndexDateAdded: Int = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)
                        val columnIndexSize: Int = cursor.getColumnIndex(MediaStore.Images.Media.SIZE)
                        val columnIndexType: Int = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)
                        // Unlike the other lookups, this throws IllegalArgumentException when the
                        // DATA column is missing. The catch below then turns that into an empty
                        // result.
                        val columnIndexData: Int = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                        do {
                            val absolutePathOfImage = cursor.getString(columnIndexData)
                            val id: Long = cursor.getLong(columnIndexId)
                            val title: String? = cursor.getString(columnIndexTitle)
                            val displayName: String? = cursor.getString(columnIndexDisplayName)
                            val bucketName: String? = cursor.getString(columnIndexBucketName)
                            val type: String? = cursor.getString(columnIndexType)
                            // DATE_ADDED is stored in seconds, so it is scaled to milliseconds.
                            // For example, 1700000000 becomes 1700000000000.
                            val timestamp: Long = cursor.getLong(columnIndexDateAdded) * 1000
                            val size: Long = cursor.getLong(columnIndexSize)
                            // Builds the item URI by appending the row id to the collection URI.
                            // The slot ids are later parsed back from this same string.
                            val uri: Uri = Uri.parse(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() +
                                        "/" + cursor.getInt(columnIndexId)
                            )
                            val mInfo = ImageData(
                                id, title, displayName, bucketName, type, timestamp, size, uri
                            )
                            try {
                                // Rows whose name contains "NPFE" are left out. A null name throws
                                // NullPointerException, which the empty catch swallows, so that
                                // row is skipped as well.
                                if (!mInfo.name!!.contains("NPFE")) {
                                    listMostRecent.add(
                                        GalleryImage(
                                            mInfo.uri, mInfo.name,
                                            mInfo.dateAdded, false, absolutePathOfImage
                                        )
                                    )
                                }
                            } catch (e: NullPointerException) {
                            }
                        } while (cursor.moveToNext())
                    }
                    // Closed only after the loop completes normally.
                    cursor.close()
                }
            } catch (e: IllegalArgumentException) {
            } catch (e: SecurityException) {
            }
        // Rows keep the cursor's order, newest first.
        return listMostRecent
    }

    /**
     * Grid adapter for the gallery. As an inner class it reads and mutates the activity's slot
     * fields directly, and it draws one mask per slot over the image at that slot's position.
     */
    inner class ImageBucketAdapter(
        private var images: ArrayList<GalleryImage>?,
        private val context: Context
    ) : RecyclerView.Adapter<ImageBucketAdapter.BucketViewHolder>() {
        /**
         * Each cell uses image_item_collage, which holds the image plus nine mask views and nine
         * number labels.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BucketViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.image_item_collage,
                parent, false
            )
            return BucketViewHolder(view)
        }

        /**
         * Paints the slot masks that belong to position i, attaches the tap handler, and loads the
         * thumbnail.
         */
        override fun onBindViewHolder(holder: BucketViewHolder, i: Int) {
            // Holders are not recycled. Only masks for slots whose position equals i are touched,
            // so a reused holder could keep another position's mask.
            holder.setIsRecyclable(false)
            try {
                // For each slot N whose last mask position is i, the mask is tinted and labelled N
                // when the slot is held, and otherwise cleared to transparent with empty text.
                if (slot1Position == i) {
                    if (isSlot1Selected) {
                        // Example: with slot1Position = 5 and isSlot1Selected true, row 5 shows
                        // mask 1 tinted with the label "1". After slot 1 is freed, the same check
                        // clears it.
                        holder.bucketImageMask1.setBackgroundColor(getColor(R.color.transparent_1))
                        holder.maskTextView1.text = "1"

                    } else {
                        holder.bucketImageMask1.setBackgroundColor(getColor(R.color.transparent))
                        holder.maskTextView1.text = ""
                    }
                }

                if (slot2Position == i) {
                    if (isSlot2Selected) {
                        holder.bucketImageMask2.setBackgroundColor(getColor(R.color.transparent_1))
                        holder.maskTextView2.text = "2"

                    } else {
                        holder.bucketImageMask2.setBackgroundColor(getColor(R.color.transparent))
                        holder.maskTextView2.text = ""
                    }
                }

                if (slot3Position == i) {
                    if (isSlot3Selected) {
                        holder.bucketImageMask3.setBackgroundColor(getColor(R.color.transparent_1))
                        holder.maskTextView3.text = "3"

                    } else {
                        holder.bucketImageMask3.setBackgroundColor(getColor(R.color.transparent))
                        holder.maskTextView3.text = ""
                    }
                }

                if (slot4Position == i) {
                    if (isSlot4Selected) {
                        holder.bucketImageMask4.setBackgroundColor(getColor(R.color.transparent_1))
                        holder.maskTextView4.text = "4"

                    } else {
                        holder.bucketImageMask4.setBackgroundColor(getColor(R.color.transparent))
                        holder.maskTextView4.text = ""
                    }
                }

                if (slot5Position == i) {
                    if (isSlot5Selected) {
                        holder.bucketImageMask5.setBackgroundColor(getColor(R.color.transparent_1))
                        holder.maskTextView5.text = "5"

                    } else {
                        holder.bucketImageMask5.setBackgroundColor(getColor(R.color.transparent))
                        holder.maskTextView5.text = ""
                    }
                }

                if (slot6Position == i) {
                    if (isSlot6Selected) {
                        holder.bucketImageMask6.setBackgroundColor(getColor(R.color.transparent_1))
                        holder.maskTextView6.text = "6"

                    } else {
                        holder.bucketImageMask6.setBackgroundColor(getColor(R.color.transparent))
                        holder.maskTextView6.text = ""
                    }
                }


                if (slot7Position == i) {
                    if (isSlot7Selected) {
                        holder.bucketImageMask7.setBackgroundColor(getColor(R.color.transparent_1))
                        holder.maskTextView7.text = "7"

                    } else {
                        holder.bucketImageMask7.setBackgroundColor(getColor(R.color.transparent))
                        holder.maskTextView7.text = ""
                    }
                }

                if (slot8Position == i) {
                    if (isSlot8Selected) {
                        holder.bucketImageMask8.setBackgroundColor(getColor(R.color.transparent_1))
                        holder.maskTextView8.text = "8"

                    } else {
                        holder.bucketImageMask8.setBackgroundColor(getColor(R.color.transparent))
                        holder.maskTextView8.text = ""
                    }
                }

                if (slot9Position == i) {
                    if (isSlot9Selected) {
                        holder.bucketImageMask9.setBackgroundColor(getColor(R.color.transparent_1))
                        holder.maskTextView9.text = "9"

                    } else {
                        holder.bucketImageMask9.setBackgroundColor(getColor(R.color.transparent))
                        holder.maskTextView9.text = ""
                    }
                }
            } catch (e: Exception) {

            }

            // Puts the tapped image into the first free slot, or frees the slot that holds it
            holder.bucketImage.setOnClickListener {
                try {
                    // Records the tapped item's path and URI. image_uri must be set before the
                    // slot branches, which parse their id from it.
                    selectedPath = images!![i].absolutePathOfImage.toString()
                    image_uri = images!![i].uri!!

                    // Checks the slots in order 1 to 9. Slot N is taken only if it is free and i
                    // is held by no other slot; otherwise, if slot N already holds i, slot N is
                    // freed. Example: slots 1 and 2 hold positions 5 and 8. Tapping 12 fills slot
                    // 3, tapping 5 frees slot 1, and tapping 20 afterwards fills slot 1, so freed
                    // low slots are refilled first.
                    if (!isSlot1Selected &&
                        i != slot2Index &&
                        i != slot3Index &&
                        i != slot4Index &&
                        i != slot5Index &&
                        i != slot6Index &&
                        i != slot7Index &&
                        i != slot8Index &&
                        i != slot9Index
                    ) {
                        // Claims slot 1 for position i. Its index now blocks i from being taken by
                        // any other slot.
                        isSlot1Selected = true
                        slot1Index = i
                        slot1Id =
                            image_uri.toString()
                                .replace("content://media/external/images/media/", "")
                                .toLong()

                        // When the mask is already at i, only a redraw is needed. The early return
                        // skips the shared notify at the end.
                        if (slot1Position == i) {
                            notifyDataSetChanged()
                            return@setOnClickListener
                        }
                        // Moves slot 1's mask to i. The notify at the end then repaints it.
                        slot1Position = i

                    } else if (i == slot1Index) {
                        // Freeing resets the index to 1000 and the id to 0. slot1Position stays,
                        // so the next bind clears mask 1 at that position.
                        isSlot1Selected = false
                        slot1Index = 1000
                        slot1Id = 0

                        if (slot1Position == i) {
                            notifyDataSetChanged()
                            return@setOnClickListener
                        }
                        slot1Position = i

                    } else if (!isSlot2Selected &&
                        i != slot1Index &&
                        i != slot3Index &&
                        i != slot4Index &&
                        i != slot5Index &&
                        i != slot6Index &&
                        i != slot7Index &&
                        i != slot8Index &&
                        i != slot9Index
                    ) {
                        // Reached only when slot 1 cannot take i and does not hold it; the same
                        // claim steps are applied to slot 2.
                        isSlot2Selected = true
                        slot2Index = i
                        slot2Id =
                            image_uri.toString()
                                .replace("content://media/external/images/media/", "")
                                .toLong()
                        if (slot2Position == i) {
                            notifyDataSetChanged()
                            return@setOnClickListener
                        }
                        slot2Position = i

                    } else if (i == slot2Index) {
                        // Frees slot 2 when it holds the tapped position.
                        isSlot2Selected = false
                        slot2Index = 1000
                        slot2Id = 0

                        if (slot2Position == i) {
                            notifyDataSetChanged()
                            return@setOnClickListener
                        }
                        slot2Position = i

                    } else if (!isSlot3Selected &&
                        i != slot2Index &&
                        i != slot1Index &&
                        i != slot4Index &&
                        i != slot5Index &&
                        i != slot6Index &&
                        i != slot7Index &&
                        i != slot8Index &&
                        i != slot9Index
                    ) {
                        // Slot 3 follows the same pattern. Its checks list the other eight slot
                        // indices, so i cannot sit in two slots.
                        isSlot3Selected = true
                        slot3Index = i
                        slot3Id =
                            image_uri.toString()
                                .replace("content://media/external/images/media/", "")
                                .toLong()
                        if (slot3Position == i) {
                            notifyDataSetChanged()
                            return@setOnClickListener
                        }
                        slot3Position = i

                    } else if (i == slot3Index) {
                        isSlot3Selected = false
                        slot3Index = 1000
                        slot3Id = 0
                        if (slot3Position == i) {
                            notifyDataSetChanged()
                            return@setOnClickListener
                        }
                        slot3Position = i

                    } else if (!isSlot4Selected &&
                        i != slot2Index &&
                        i != slot3Index &&
                        i != slot1Index &&
                        i != slot5Index &&
                        i != slot6Index &&
                        i != slot7Index &&
                        i != slot8Index &&
                        i != slot9Index
                    ) {
                        // Slot 4 is tried only after slots 1 to 3 have each been ruled out.
                        isSlot4Selected = true
                        slot4Index = i
                        slot4Id =
                            image_uri.toString()
                                .replace("content://media/external/images/media/", "")
                                .toLong()
                        if (slot4Position == i) {
                            notifyDataSetChanged()
                            return@setOnClickListener
                        }
                        slot4Position = i

                    } else if (i == slot4Index) {
                        isSlot4Selected = false
                        slot4Index = 1000
                        slot4Id = 0
                        if (slot4Position == i) {
                            notifyDataSetChanged()
                            return@setOnClickListener
                        }
                        slot4Position = i

                    } else if (!isSlot5Selected &&
                        i != slot2Index &&
                        i != slot3Index &&
                        i != slot4Index &&
                        i != slot1Index &&
                        i != slot6Index &&
                        i != slot7Index &&
                        i != slot8Index &&
                        i != slot9Index
                    ) {
                        // Slot 5 claim, using the same prefix-stripping id parse.
                        isSlot5Selected = true
                        slot5Index = i
                        slot5Id =
                            image_uri.toString()
                                .replace("content://media/external/images/media/", "")
                                .toLong()
                        if (slot5Position == i) {
                            notifyDataSetChanged()
                            return@setOnClickListener
                        }
                        slot5Position = i

                    } else if (i == slot5Index) {
                        isSlot5Selected = false
                        slot5Index = 1000
                        slot5Id = 0
                        if (slot5Position == i) {
                            notifyDataSetChanged()
                            return@setOnClickListener
                        }
                        slot5Position = i

                    } else if (!isSlot6Selected &&
                        i != slot2Index &&
                        i != slot3Index &&
                        i != slot4Index &&
                        i != slot5Index &&
                        i != slot1Index &&
                        i != slot7Index &&
                        i != slot8Index &&
                        i != slot9Index
                    ) {
                        // Slot 6 claim.
                        isSlot6Selected = true
                        slot6Index = i
                        slot6Id =
                            image_uri.toString()
                                .replace("content://media/external/images/media/", "")
                                .toLong()
                        if (slot6Position == i) {
                            notifyDataSetChanged()
                            return@setOnClickListener
                        }
                        slot6Position = i

                    } else if (i == slot6Index) {
                        isSlot6Selected = false
                        slot6Index = 1000
                        slot6Id = 0
                        if (slot6Position == i) {
                            notifyDataSetChanged()
                            return@setOnClickListener
                        }
                        slot6Position = i

                    } else if (!isSlot7Selected &&
                        i != slot2Index &&
                        i != slot3Index &&
                        i != slot4Index &&
                        i != slot5Index &&
                        i != slot6Index &&
                        i != slot1Index &&
                        i != slot8Index &&
                        i != slot9Index
                    ) {
                        // Slot 7 claim.
                        isSlot7Selected = true
                        slot7Index = i
                        slot7Id =
                            image_uri.toString()
                                .replace("content://media/external/images/media/", "")
                                .toLong()
                        if (slot7Position == i) {
                            notifyDataSetChanged()
                            return@setOnClickListener
                        }
                        slot7Position = i

                    } else if (i == slot7Index) {
                        isSlot7Selected = false
                        slot7Index = 1000
                        slot7Id = 0
                        if (slot7Position == i) {
                            notifyDataSetChanged()
                            return@setOnClickListener
                        }
                        slot7Position = i

                    } else if (!isSlot8Selected &&
                        i != slot2Index &&
                        i != slot3Index &&
                        i != slot4Index &&
                        i != slot5Index &&
                        i != slot6Index &&
                        i != slot7Index &&
                        i != slot1Index &&
                        i != slot9Index
                    ) {
                        // Slot 8 claim.
                        isSlot8Selected = true
                        slot8Index = i
                        slot8Id =
                            image_uri.toString()
                                .replace("content://media/external/images/media/", "")
                                .toLong()
                        if (slot8Position == i) {
                            notifyDataSetChanged()
                            return@setOnClickListener
                        }
                        slot8Position = i

                    } else if (i == slot8Index) {
                        isSlot8Selected = false
                        slot8Index = 1000
                        slot8Id = 0
                        if (slot8Position == i) {
                            notifyDataSetChanged()
                            return@setOnClickListener
                        }
                        slot8Position = i

                    } else if (!isSlot9Selected &&
                        i != slot2Index &&
                        i != slot3Index &&
                        i != slot4Index &&
                        i != slot5Index &&
                        i != slot6Index &&
                        i != slot7Index &&
                        i != slot8Index &&
                        i != slot1Index
                    ) {
                        // Slot 9 is the last slot checked. If it is also held, a new position
                        // falls through to the final else.
                        isSlot9Selected = true
                        slot9Index = i
                        slot9Id =
                            image_uri.toString()
                                .replace("content://media/external/images/media/", "")
                                .toLong()
                        if (slot9Position == i) {
                            notifyDataSetChanged()
                            return@setOnClickListener
                        }
                        slot9Position = i

                    } else if (i == slot9Index) {
                        // Frees slot 9 when it holds the tapped position.
                        isSlot9Selected = false
                        slot9Index = 1000
                        slot9Id = 0
                        if (slot9Position == i) {
                            notifyDataSetChanged()
                            return@setOnClickListener
                        }
                        slot1Position = i

                    } else {
                        // All nine slots are held and i is in none of them, so the tap is ignored
                        // without a redraw.
                        return@setOnClickListener
                    }
                    // Redraws every row, because one tap can change both the old and the new mask
                    // position.
                    notifyDataSetChanged()
                } catch (e: Exception) {
                }

            }
            // Loads a 150 by 150 centre-cropped thumbnail from the file path, with a spinning
            // circle shown while it loads. Any failure leaves the cell blank.
            try {
                // Progress spinner used as the placeholder. start() is needed for it to animate.
                val bounds = CircularProgressDrawable(this@MultipleImagePickerActivity)
                bounds.strokeWidth = 5F
                bounds.centerRadius = 30F
                bounds.start()

                // Requests a 150 pixel square decode instead of full-resolution bitmaps for the
                // grid.
                val maxSize = 150
                val width = maxSize
                val height = maxSize

                val requestOptions =
                    RequestOptions().centerCrop() as RequestOptions
                requestOptions.override(width, height)

                // Glide loads from the absolute file path, not from the content URI held in the
                // slot fields.
                Glide
                    .with(context)
                    .load(images!!.get(i).absolutePathOfImage)
                    .apply(requestOptions)
                    .placeholder(bounds)
                    .centerCrop()
                    .into(holder.bucketImage)
            } catch (e: Exception) {
            }
        }

        /**
         * Throws if the list is null. The constructor here always receives a non-null list.
         */
        override fun getItemCount(): Int {
            return images!!.size
        }

        /**
         * Caches the image view and the nine mask and label pairs, so any cell can show any slot's
         * number.
         */
        inner class BucketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val bucketImage: ImageView = itemView.findViewById(R.id.bucket_image)
            val bucketImageMask1: ImageView = itemView.findViewById(R.id.bucket_image_mask1)
            val bucketImageMask2: ImageView = itemView.findViewById(R.id.bucket_image_mask2)
            val bucketImageMask3: ImageView = itemView.findViewById(R.id.bucket_image_mask3)
            val bucketImageMask4: ImageView = itemView.findViewById(R.id.bucket_image_mask4)
            val bucketImageMask5: ImageView = itemView.findViewById(R.id.bucket_image_mask5)
            val bucketImageMask6: ImageView = itemView.findViewById(R.id.bucket_image_mask6)
            val bucketImageMask7: ImageView = itemView.findViewById(R.id.bucket_image_mask7)
            val bucketImageMask8: ImageView = itemView.findViewById(R.id.bucket_image_mask8)
            val bucketImageMask9: ImageView = itemView.findViewById(R.id.bucket_image_mask9)
            val maskTextView1: TextView = itemView.findViewById(R.id.mask_textview_1)
            val maskTextView2: TextView = itemView.findViewById(R.id.mask_textview_2)
            val maskTextView3: TextView = itemView.findViewById(R.id.mask_textview_3)
            val maskTextView4: TextView = itemView.findViewById(R.id.mask_textview_4)
            val maskTextView5: TextView = itemView.findViewById(R.id.mask_textview_5)
            val maskTextView6: TextView = itemView.findViewById(R.id.mask_textview_6)
            val maskTextView7: TextView = itemView.findViewById(R.id.mask_textview_7)
            val maskTextView8: TextView = itemView.findViewById(R.id.mask_textview_8)
            val maskTextView9: TextView = itemView.findViewById(R.id.mask_textview_9)
        }

    }

    /**
     * Routes the filled shared id list. Two or more ids open CollageActivity, and the
     * "from_intent" value decides the scrapbook flag. Fewer than two briefly shows the
     * minimum-selection message.
     */
    fun submitSelection() {
        val ctx = ApplicationClass.prefs
        // At most nine ids can be added, because there are only nine slots.
        if (ctx.photoIdList.size >= 2) {
            when (fromIntent) {
                "iv_collage" -> {
                    // Collage route: passes the ids with is_scrap_book set to false.
                    val intent = Intent(applicationContext, CollageActivity::class.java)
                    intent.putExtra("photo_id_list", ctx.photoIdList)
                    intent.putExtra("from_intent", "iv_collage")
                    intent.putExtra("is_scrap_book", false)
                    startActivity(intent)
                }
                "iv_scrap_book" -> {
                    // Scrapbook route: same target activity, with is_scrap_book set to true.
                    val intent = Intent(applicationContext, CollageActivity::class.java)
                    intent.putExtra("photo_id_list", ctx.photoIdList)
                    intent.putExtra("from_intent", "iv_scrap_book")
                    intent.putExtra("is_scrap_book", true)
                    startActivity(intent)
                }
            }
        } else if (ctx.photoIdList.size <= 1) {
            try {
                // Zero or one selected image shows the message, and the delayed post hides it
                // again after 1000 ms.
                findViewById<TextView>(ViewIds.minSelectionMessage).visibility = View.VISIBLE
                // Posted on the current thread's looper, which is the main thread when this is
                // called from the Done click.
                Handler().postDelayed({
                    hideCountBadge()
                }, 1000)
            } catch (e: Exception) {
            }
        } else if (ctx.photoIdList.size > 9) {
            Toast.makeText(applicationContext, "Please select only 9 images.", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Requests a banner for the ad view. onCreate calls this only for the "basic" plan.
     */
    fun loadAd() {
        findViewById<AdView>(ViewIds.adView).loadAd(
            AdRequest.Builder().build()
        )
    }

    /**
     * Rebuilds the shared id list from the held slots and then validates and routes it through
     * submitSelection.
     */
    private fun onDoneClicked(view: View) {
        val ctx = ApplicationClass.prefs
        // Cleared first so repeated taps on Done do not append duplicates. Ids are added in slot
        // order 1 to 9, not tap order: an image that refilled a freed slot 1 comes first.
        ctx.photoIdList.clear()
        if (isSlot1Selected) {
            ctx.photoIdList.add(slot1Id)
        }
        if (isSlot2Selected) {
            ctx.photoIdList.add(slot2Id)
        }
        if (isSlot3Selected) {
            ctx.photoIdList.add(slot3Id)
        }
        if (isSlot4Selected) {
            ctx.photoIdList.add(slot4Id)
        }
        if (isSlot5Selected) {
            ctx.photoIdList.add(slot5Id)
        }
        if (isSlot6Selected) {
            ctx.photoIdList.add(slot6Id)
        }
        if (isSlot7Selected) {
            ctx.photoIdList.add(slot7Id)
        }
        if (isSlot8Selected) {
            ctx.photoIdList.add(slot8Id)
        }
        if (isSlot9Selected) {
            ctx.photoIdList.add(slot9Id)
        }
        // Must run after the list is filled, because it reads the list's size.
        submitSelection()
    }

    /**
     * Routes the toolbar back button through the same handling as the system back button.
     */
    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    /**
     * Logs the event and opens HomeActivity in place of the default back behaviour; super is not
     * called.
     */
    override fun onBackPressed() {
        logEvent("multi_gallery_screen_back_btn", "initialized")
        val intent = Intent(applicationContext, HomeActivity::class.java)
        // NEW_TASK together with CLEAR_TASK removes the existing task's activities, so back from
        // Home does not return here.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

}
