/*
 * Shows a full-screen, timed sequence of three images, with a title and an icon picked by
 * ApplicationClass.prefs.storyId, and then returns to HomeActivity. onCreate sizes and starts the
 * StoriesProgressView and shows the first image. After that, the view drives onNext, onPrev and
 * onComplete, which move storyIndex and redraw through showStory. Touches on the reverse and skip
 * areas pause progress while held, then either step back or forward or, after a long press, just
 * resume. The gallery button pauses playback and stores the current effect type and storyIndex in
 * prefs before starting GalleryActivity.
 */
package com.selrirex.jungledualframes.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.selrirex.jungledualframes.ApplicationClass
import com.selrirex.jungledualframes.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import de.hdodenhof.circleimageview.CircleImageView
import jp.shts.android.storiesprogressview.StoriesProgressView
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Plays a fixed set of three stories chosen by ApplicationClass.prefs.storyId ("1" to "8") and
 * listens to its own progress view. Any other effect type shows no story.
 */
class StoryPlayerActivity : AppCompatActivity(), StoriesProgressView.StoriesListener {

    private lateinit var storiesView: StoriesProgressView
    private lateinit var storyImage: ImageView
    private lateinit var profileImage: CircleImageView
    private lateinit var usernameView: TextView

    /**
     * Zero-based position in the three-element image and title arrays. onNext and onPrev move it
     * in step with the progress view, and openGallery stores it as text.
     */
    private var storyIndex = 0
    /**
     * Wall-clock time of the last ACTION_DOWN, compared on ACTION_UP against tapThresholdMillis.
     */
    private var lastTouchTime = 0L
    /**
     * Filled by findCachedView. Only views that were found are stored, so a missing id is looked
     * up again on each call.
     */
    val viewCache = mutableMapOf<Int, View>()

    private val neonImages = intArrayOf(R.drawable.neonn_1, R.drawable.neonn_2, R.drawable.neonn_3)
    private val motionImages = intArrayOf(R.drawable.motionn_1, R.drawable.motionn_2, R.drawable.motionn_3)
    private val wingsImages = intArrayOf(R.drawable.wingss_1, R.drawable.wingss_2, R.drawable.wingss_3)
    private val labImages = intArrayOf(R.drawable.labb_1, R.drawable.labb_2, R.drawable.labb_3)
    private val frameImages = intArrayOf(R.drawable.framee_1, R.drawable.framee_2, R.drawable.framee_3)
    private val dripImages = intArrayOf(R.drawable.dripp_1, R.drawable.dripp_2, R.drawable.dripp_3)
    private val blurImages = intArrayOf(R.drawable.blurr_1, R.drawable.blurr_2, R.drawable.blurr_3)
    /**
     * Holds the same image three times and is paired with the Black and White titles for storyId
     * "8".
     */
    private val plainBlurImages = intArrayOf(R.drawable.blurr_1, R.drawable.blurr_1, R.drawable.blurr_1)

    private val neonTitles = arrayOf("Neon", "Neon", "Neon")
    private val motionTitles = arrayOf("Motion", "Motion", "Motion")
    private val wingsTitles = arrayOf("Wings", "Wings", "Wings")
    private val pixLabTitles = arrayOf("Pix Lab", "Pix Lab", "Pix Lab")
    private val frameTitles = arrayOf("Frames", "Frames", "Frames")
    private val dripTitles = arrayOf("Drip", "Drip", "Drip")
    private val blurTitles = arrayOf("Blur", "Blur", "Blur")
    private val blackAndWhiteTitles = arrayOf("Black and White", "Black and White", "Black and White")

    /**
     * A press held longer than this many milliseconds counts as a hold rather than a tap.
     */
    private val tapThresholdMillis = 500L

    /**
     * Sets the title colour, starts an asynchronous Glide load of imageResId into storyImage and
     * sets the title. storyImage and usernameView must already be assigned. Example: storyId "4"
     * with labb_1 gives a black title, and with labb_2 a white one.
     */
    private fun showStory(imageResId: Int, title: String) {
        try {
            // Light story images need a dark title
            val textColor = when (ApplicationClass.prefs.storyId) {
                "2" -> if (imageResId == R.drawable.motionn_2) Color.BLACK else Color.WHITE
                "4" -> if (imageResId == R.drawable.labb_1) Color.BLACK else Color.WHITE
                "6" -> if (imageResId == R.drawable.dripp_1) Color.BLACK else Color.WHITE
                else -> Color.WHITE
            }
            usernameView.setTextColor(textColor)
            Glide.with(this).load(imageResId).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    Toast.makeText(this@StoryPlayerActivity, "Failed to load image.", Toast.LENGTH_SHORT).show()
                    // Returning false lets Glide go on with its normal failure handling on the
                    // target after the toast.
                    return false
                }

                // Returning false lets Glide put the drawable into storyImage itself.
                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean = false
            }).into(storyImage)
            usernameView.text = title
        } catch (e: IndexOutOfBoundsException) {
        }
    }
    /**
     * Only asks the progress view to go back; the onPrev callback it sends then updates storyIndex
     * and the image.
     */
    private fun goToPreviousStory(activity: StoryPlayerActivity, view: View) {
        activity.storiesView.reverse()
    }

    /**
     * Only asks the progress view to move forward; any image change happens in the onNext callback
     * it sends.
     */
    private fun goToNextStory(activity: StoryPlayerActivity, view: View) {
        activity.storiesView.skip()
    }

    private fun onOpenGalleryClick(activity: StoryPlayerActivity, view: View) {
        // runOnUiThread runs the block at once when already on the UI thread, as a click handler
        // is.
        activity.runOnUiThread {
            openGalleryFromUi(activity)
        }
    }

    private fun openGalleryFromUi(activity: StoryPlayerActivity) {
        // Pausing first stops the timer from advancing while the gallery is launched.
        activity.storiesView.pause()
        activity.openGallery()
    }

    private fun handleTouch(activity: StoryPlayerActivity, view: View, event: MotionEvent): Boolean {
        return when (event.action) {
            // Returning false leaves the event unconsumed, so the view's click handling still sees
            // the press.
            MotionEvent.ACTION_DOWN -> {
                activity.lastTouchTime = System.currentTimeMillis()
                activity.storiesView.pause()
                false
            }
            MotionEvent.ACTION_UP -> {
                val now = System.currentTimeMillis()
                // Progress resumes on every release. Example: down at 1000 ms and up at 1300 ms
                // gives 300, which is not over 500, so the result is false and the click goes on
                // to skip or reverse. Up at 1700 ms gives 700, so true consumes the event and no
                // click happens.
                activity.storiesView.resume()
                // A long press only pauses the story, so the click is consumed
                now - activity.lastTouchTime > activity.tapThresholdMillis
            }
            else -> false
        }
    }


    /**
     * Shared by the reverse and skip views as one instance bound to this activity.
     */
    private val touchListener = View.OnTouchListener { view, event ->
        handleTouch(this, view, event)
    }

    /**
     * Called by the progress view when the sequence ends; finish removes this screen, so Back does
     * not return to the finished story.
     */
    override fun onComplete() {
        try {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        } catch (e: IndexOutOfBoundsException) {
        }
    }

    /**
     * Checks viewCache first, and on a miss asks findViewById and caches a non-null result. A null
     * result is returned but not stored.
     */
    fun findCachedView(id: Int): View? = viewCache[id] ?: findViewById<View?>(id)?.also { viewCache[id] = it }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hides the status bar for this window.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_story_player)

        try {
            storiesView = findViewById(R.id.stories)
            profileImage = findViewById(R.id.profile_image)
            // Each known storyId sets the avatar icon and yields its array size, which is 3 in
            // every case. An unknown id gives null and leaves the progress view without a count.
            val storyCount = when (ApplicationClass.prefs.storyId) {
                "1" -> {
                    profileImage.setBackgroundResource(R.drawable.neon_story_icon)
                    neonImages.size
                }
                "2" -> {
                    profileImage.setBackgroundResource(R.drawable.motion_story_icon)
                    motionImages.size
                }
                "3" -> {
                    profileImage.setBackgroundResource(R.drawable.wings_story_icon)
                    wingsImages.size
                }
                "4" -> {
                    profileImage.setBackgroundResource(R.drawable.lab_story_icon)
                    labImages.size
                }
                "5" -> {
                    profileImage.setBackgroundResource(R.drawable.frame_story_icon)
                    frameImages.size
                }
                "6" -> {
                    profileImage.setBackgroundResource(R.drawable.drip_story_icon)
                    dripImages.size
                }
                "7" -> {
                    profileImage.setBackgroundResource(R.drawable.blur_story_icon)
                    blurImages.size
                }
                "8" -> {
                    profileImage.setBackgroundResource(R.drawable.ic_neon_icon_new)
                    plainBlurImages.size
                }
                else -> null
            }
            if (storyCount != null) storiesView.setStoriesCount(storyCount)
            try {
                // Each story lasts 3000 ms, so a full run of three takes about nine seconds.
                storiesView.setStoryDuration(3000L)
                storiesView.setStoriesListener(this)
                // Starts at storyIndex, which is 0 here, so playback and the image shown below
                // both begin at the first entry.
                storiesView.startStories(storyIndex)
            } catch (e: IndexOutOfBoundsException) {
            }

            // These lateinit views must be assigned before showStory runs below; otherwise reading
            // them would throw UninitializedPropertyAccessException.
            storyImage = findViewById(R.id.image)
            usernameView = findViewById(R.id.usernameTV)

            // Uses the same storyId mapping as onNext and onPrev. An unknown id gives null, and no
            // first image is shown.
            val storyData = when (ApplicationClass.prefs.storyId) {
                "1" -> neonImages[storyIndex] to neonTitles[storyIndex]
                "2" -> motionImages[storyIndex] to motionTitles[storyIndex]
                "3" -> wingsImages[storyIndex] to wingsTitles[storyIndex]
                "4" -> labImages[storyIndex] to pixLabTitles[storyIndex]
                "5" -> frameImages[storyIndex] to frameTitles[storyIndex]
                "6" -> dripImages[storyIndex] to dripTitles[storyIndex]
                "7" -> blurImages[storyIndex] to blurTitles[storyIndex]
                "8" -> plainBlurImages[storyIndex] to blackAndWhiteTitles[storyIndex]
                else -> null
            }
            if (storyData != null) showStory(storyData.first, storyData.second)

            findViewById<View>(R.id.reverse).apply {
                setOnClickListener { goToPreviousStory(this@StoryPlayerActivity, it) }
                // Both a click and a touch listener are set: the touch listener pauses progress
                // and, for long presses, consumes the event so the click does not run.
                setOnTouchListener(touchListener)
            }

            findViewById<View>(R.id.skip).apply {
                setOnClickListener { goToNextStory(this@StoryPlayerActivity, it) }
                setOnTouchListener(touchListener)
            }

            (findCachedView(R.id.openGalleryButton) as LinearLayout).setOnClickListener {
                onOpenGalleryClick(this, it)
            }

        } catch (e: IndexOutOfBoundsException) {

        }
    }

    override fun onDestroy() {
        // Lets the progress view release its running progress before the activity goes away.
        storiesView.destroy()
        super.onDestroy()
    }

    override fun onNext() {
        // Incremented before indexing, so the first onNext shows index 1. For an unknown storyId
        // the index still moves, but nothing is shown.
        storyIndex++
        val (resId, title) = when (ApplicationClass.prefs.storyId) {
            "1" -> neonImages[storyIndex] to neonTitles[storyIndex]
            "2" -> motionImages[storyIndex] to motionTitles[storyIndex]
            "3" -> wingsImages[storyIndex] to wingsTitles[storyIndex]
            "4" -> labImages[storyIndex] to pixLabTitles[storyIndex]
            "5" -> frameImages[storyIndex] to frameTitles[storyIndex]
            "6" -> dripImages[storyIndex] to dripTitles[storyIndex]
            "7" -> blurImages[storyIndex] to blurTitles[storyIndex]
            "8" -> plainBlurImages[storyIndex] to blackAndWhiteTitles[storyIndex]
            else -> return
        }
        showStory(resId, title)
    }

    override fun onPrev() {
        // Keeps storyIndex from going below 0: at index 0 the callback returns with no change.
        if ((storyIndex - 1) < 0) return
        storyIndex--
        val (resId, title) = when (ApplicationClass.prefs.storyId) {
            "1" -> neonImages[storyIndex] to neonTitles[storyIndex]
            "2" -> motionImages[storyIndex] to motionTitles[storyIndex]
            "3" -> wingsImages[storyIndex] to wingsTitles[storyIndex]
            "4" -> labImages[storyIndex] to pixLabTitles[storyIndex]
            "5" -> frameImages[storyIndex] to frameTitles[storyIndex]
            "6" -> dripImages[storyIndex] to dripTitles[storyIndex]
            "7" -> blurImages[storyIndex] to blurTitles[storyIndex]
            "8" -> plainBlurImages[storyIndex] to blackAndWhiteTitles[storyIndex]
            else -> return
        }
        showStory(resId, title)
    }

    fun openGallery() {
        // Stores the effect type name and the current storyIndex as text in ApplicationClass.prefs
        // before starting GalleryActivity; for example, the third Wings story writes WINGS_EFFECT
        // and "2". Only ids "1" to "7" are handled. Any other id returns without storing or
        // starting anything, and playback stays paused from openGalleryFromUi.
        val intent = when (ApplicationClass.prefs.storyId) {
            "1" -> {
                ApplicationClass.prefs.effectType = "NEON_EFFECT"
                ApplicationClass.prefs.spiralMode = storyIndex.toString()
                Intent(this, GalleryActivity::class.java)
            }
            "2" -> {
                ApplicationClass.prefs.effectType = "MOTION_EFFECT"
                ApplicationClass.prefs.spiralMode = storyIndex.toString()
                Intent(this, GalleryActivity::class.java)
            }
            "3" -> {
                ApplicationClass.prefs.effectType = "WINGS_EFFECT"
                ApplicationClass.prefs.spiralMode = storyIndex.toString()
                Intent(this, GalleryActivity::class.java)
            }
            "4" -> {
                ApplicationClass.prefs.effectType = "PIX_LAB_EFFECT"
                ApplicationClass.prefs.spiralMode = storyIndex.toString()
                Intent(this, GalleryActivity::class.java)
            }
            "5" -> {
                ApplicationClass.prefs.effectType = "FRAME_EFFECT"
                ApplicationClass.prefs.spiralMode = storyIndex.toString()
                Intent(this, GalleryActivity::class.java)
            }
            "6" -> {
                ApplicationClass.prefs.effectType = "DRIP_EFFECT"
                ApplicationClass.prefs.spiralMode = storyIndex.toString()
                Intent(this, GalleryActivity::class.java)
            }
            "7" -> {
                ApplicationClass.prefs.effectType = "BLUR_EFFECT"
                ApplicationClass.prefs.spiralMode = storyIndex.toString()
                Intent(this, GalleryActivity::class.java)
            }
            else -> return
        }
        startActivity(intent)
    }
}
