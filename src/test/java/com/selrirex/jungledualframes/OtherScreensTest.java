/*
 * Robolectric tests that walk the app's screens past Home the way a user would: Gallery routing by
 * effect, the collage picker and collage save, the camera capture with its permission request and
 * the EXIF-aware crop, the story player's timing and touches, the saved-pictures list and viewer
 * gestures, and the two share screens. setUp gives every test a fresh fake media store holding an
 * 800x600 red picture and an 800x600 blue one, with permissions granted and external storage set
 * to the public Pictures folder's parent. Each test taps from Home, reads the intents the shadows
 * record and often builds the next activity from them. Private helpers synthesise taps, drags and
 * pinches, read matrix values and story bar fills, and classify JPEG pixels as red or blue.
 */
package com.selrirex.jungledualframes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.IntentFilter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.selrirex.jungledualframes.Utility.Shared;
import com.selrirex.jungledualframes.activity.CropPhotoActivity;
import com.selrirex.jungledualframes.activity.GalleryActivity;
import com.selrirex.jungledualframes.activity.HomeActivity;
import com.selrirex.jungledualframes.activity.ImageShareActivity;
import com.selrirex.jungledualframes.activity.MultipleImagePickerActivity;
import com.selrirex.jungledualframes.activity.NewEffrNeoningActivity;
import com.selrirex.jungledualframes.activity.NewFramingActivity;
import com.selrirex.jungledualframes.activity.NewWingeringActivity;
import com.selrirex.jungledualframes.activity.PicsEditorActivity;
import com.selrirex.jungledualframes.activity.SavedImagesActivity;
import com.selrirex.jungledualframes.activity.ShareActivity;
import com.selrirex.jungledualframes.activity.ViewingImageActivity;
import com.selrirex.jungledualframes.activity.StoryPlayerActivity;
import com.selrirex.jungledualframes.blur_tool.ImageBlurringActivity;
import com.selrirex.jungledualframes.color_splash_tool.BlackAndWhiteActivity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cache.SharedBitmapHolder;
import fragment.PhotoFragment;
import model.GalleryImage;
import stubserver.ContentServer;

/** The other version's screens past Home, each reached from SplashScreenActivity -> Home as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherScreensTest {
    /**
     * MediaStore Uris of the two pictures inserted in setUp; colour maps a Uri back to the colour
     * it was drawn with.
     */
    private Uri red, blue;

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        // Granted up front so no screen stops at a permission prompt; the camera test denies
        // CAMERA again to exercise the request path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As on a device, the public Pictures folder (where the editors save) lies in external storage.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // Registers Robolectric's fake media provider under the "media" authority, so MediaStore
        // Uris and queries made by the inserts below and by the screens resolve to it.
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        // FileProvider keeps the folders it serves, under an earlier test's storage, in a static cache.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is opened by reflection; clearing it makes
        // FileProvider rebuild its roots under this test's storage directory.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // No Play Store: Play's in-app review service can't be bound.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        // Exactly two pictures exist, which is why the pickers below wait for an item count of 2.
        red = TestSupport.insertPicture("red.jpg", TestSupport.picture(800, 600, Color.RED));
        blue = TestSupport.insertPicture("blue.jpg", TestSupport.picture(800, 600, Color.BLUE));
    }

    /** Gallery lists the MediaStore's pictures; a pick goes to the screen of the effect that Home set. */
    @Test
    public void galleryListsThePicturesAndRoutesAPickByEffect() throws Exception {
        HomeActivity home = TestSupport.openOtherHome();
        // tools and editors are parallel arrays: index i pairs a Home button with the screen a
        // Gallery pick must start. Pix Lab, drip and motion all go to CropPhotoActivity first.
        int[] tools = {R.id.blurButton, R.id.bwButton, R.id.neonButton, R.id.wingsButton, R.id.framesButton,
                R.id.pixLabButton, R.id.dripButton, R.id.motionButton};
        Class<?>[] editors = {ImageBlurringActivity.class, BlackAndWhiteActivity.class, NewEffrNeoningActivity.class,
                NewWingeringActivity.class, NewFramingActivity.class, CropPhotoActivity.class, CropPhotoActivity.class,
                CropPhotoActivity.class};
        for (int i = 0; i < tools.length; i++) {
            // Each round taps from the same Home, so the effect the button sets decides where the
            // next pick is routed.
            GalleryActivity gallery = TestSupport.tapTo(home, tools[i], GalleryActivity.class);
            RecyclerView grid = gallery.findViewById(R.id.galleryGridView);
            // The grid's adapter is attached and filled after the screen opens, so this waits
            // until both pictures are listed.
            TestSupport.waitUntil("the pictures", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
            GalleryImage picked = gallery.getImageList().get(0);
            // Compared as sets because the list order is not fixed here; picked is whichever
            // picture comes first.
            assertEquals(new HashSet<>(Arrays.asList(red, blue)),
                    new HashSet<>(Arrays.asList(picked.getUri(), gallery.getImageList().get(1).getUri())));
            // Only in the first round is a screenshot taken, after the second row's thumbnail is a
            // BitmapDrawable, so the capture shows real pixels.
            if (i == 0) {
                ImageView thumb = TestSupport.row(grid, 1).findViewById(R.id.bucket_image);
                TestSupport.waitUntil("the thumbnails", () -> thumb.getDrawable() instanceof BitmapDrawable);
                Screens.save(gallery, "other_03_gallery");
            }
            TestSupport.row(grid, 0).findViewById(R.id.bucket_image).performClick();
            // The started intent is read from the shadow's queue; the editor itself is never
            // launched in this test.
            Intent next = shadowOf(gallery).getNextStartedActivity();
            assertEquals(editors[i].getName(), next.getComponent().getClassName());
            // The extras differ by editor: blur and black-and-white (i 0 and 1) get the path and
            // Uri as strings, neon (2) gets a bitmap through SharedBitmapHolder, wings and frames
            // (3 and 4) are checked only by class, and the crop-based tools (5 to 7) get cropUri.
            if (i < 2) {
                assertEquals(picked.getAbsolutePathOfImage(), next.getStringExtra("imagePath"));
                assertEquals(picked.getUri().toString(), next.getStringExtra("imageUri"));
            } else if (i == 2) {  // scaled to fit the screen's content width
                // SharedBitmapHolder is static, so it is read straight after the click, before any
                // later round replaces it.
                assertEquals(HomeActivity.Companion.getContentWidth0(), SharedBitmapHolder.get().getWidth());
            } else if (i >= 5) {
                assertEquals(picked.getUri().toString(), next.getStringExtra("cropUri"));
            }
        }
    }

    /**
     * Collage picker: one picture is under the minimum and shows its message; with two, done opens the collage
     * editor with their ids, which lays them out and saves a collage holding both.
     */
    @Test
    public void collagePickerHandsTheChosenPhotosToTheCollageWhichSavesThem() throws Exception {
        MultipleImagePickerActivity picker = TestSupport.tapTo(TestSupport.openOtherHome(), R.id.collageButton,
                MultipleImagePickerActivity.class);
        RecyclerView grid = picker.findViewById(R.id.galleryGridView);
        TestSupport.waitUntil("the pictures", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        // Only one picture is selected when done is tapped, so the picker shows
        // minSelectionMessage instead of starting the collage.
        TestSupport.row(grid, 0).findViewById(R.id.bucket_image).performClick();
        picker.findViewById(R.id.doneButton).performClick();
        View message = picker.findViewById(R.id.minSelectionMessage);
        assertEquals(View.VISIBLE, message.getVisibility());
        Screens.save(picker, "other_04_collage_picker");
        // The message hides itself after a delay; advancing the main looper by one second shows it
        // is gone within that time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, message.getVisibility());
        // Selecting the second row reaches the minimum of two, so the next done tap starts
        // CollageActivity.
        TestSupport.row(grid, 1).findViewById(R.id.bucket_image).performClick();

        CollageActivity collage = TestSupport.tapTo(picker, R.id.doneButton, CollageActivity.class);
        // Rows 0 and then 1 were selected, so the expected id list follows the picker's list
        // order; ContentUris.parseId takes the trailing numeric id of each content Uri.
        Uri first = picker.getImages().get(0).getUri(), second = picker.getImages().get(1).getUri();
        assertEquals(Arrays.asList(ContentUris.parseId(first), ContentUris.parseId(second)),
                collage.getIntent().getSerializableExtra("photo_id_list"));
        assertEquals("iv_collage", collage.getIntent().getStringExtra("from_intent"));
        // The getter's default is true, so an absent extra would fail this assertion as well as a
        // true one.
        assertFalse(collage.getIntent().getBooleanExtra("is_scrap_book", true));
        Screens.save(collage, "other_05_collage");
        collage.findViewById(R.id.btn_save).performClick();
        // Saving leads to ShareBarActivity, and the saved file's path is then read from the static
        // Shared.share_image_path.
        assertEquals(ShareBarActivity.class.getName(), TestSupport.waitForStartedActivity(collage).getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(Shared.share_image_path);
        // Sampled at mid-height, a quarter and three quarters across: the first picture must fill
        // the left half and the second the right half.
        int y = saved.getHeight() / 2;
        assertEquals(colour(first), nearest(saved.getPixel(saved.getWidth() / 4, y)));
        assertEquals(colour(second), nearest(saved.getPixel(saved.getWidth() * 3 / 4, y)));
    }

    /**
     * Camera photo for Pix Lab: the crop screen shows it turned upright by its EXIF orientation and hands back the
     * part inside the crop rectangle (croppedUri, RESULT_OK), which Gallery opens in the editor; cancel gives
     * RESULT_CANCELED. The camera opens after the first-time permission grant; EXIF 5 and 7 mirror and turn.
     */
    @Test
    public void cropTurnsTheCameraPhotoUprightAndReturnsTheChosenPart() throws Exception {
        GalleryActivity gallery = TestSupport.tapTo(TestSupport.openOtherHome(), R.id.pixLabButton, GalleryActivity.class);
        // A fake camera activity answering ACTION_IMAGE_CAPTURE; the filter needs CATEGORY_DEFAULT
        // because implicit intents passed to startActivity only match filters that declare it.
        ComponentName camera = new ComponentName("camera.app", "camera.app.Camera");
        shadowOf(gallery.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(gallery.getPackageManager()).addIntentFilterForActivity(camera, filter);
        ApplicationClass.prefs.setImageSource("no");
        // With CAMERA denied, the camera tap asks for the permission first, and the shadow records
        // that request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        gallery.findViewById(R.id.cameraButton).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(gallery).getNextStartedActivity().getAction()); // the request
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Replays the system's answer with the same request code and permissions; only then does
        // the gallery start the capture intent.
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera writes a photo taken sideways: 400x200, red left half, blue right half, EXIF "rotate 90".
        Bitmap sideways = TestSupport.picture(400, 200, Color.BLUE);
        Canvas canvas = new Canvas(sideways);
        // Clipping to the left 200x200 square limits drawColor to that half, leaving the right
        // half blue.
        canvas.clipRect(0, 0, 200, 200);
        canvas.drawColor(Color.RED);
        // Writes to the EXTRA_OUTPUT Uri the app supplied, as a real camera app would.
        try (OutputStream out = gallery.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            sideways.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The file behind that Uri is opened by path so ExifInterface can rewrite its orientation
        // tag before the result is reported.
        File photo = new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.example.jungledualframes/CamPic/" + gallery.getString(R.string.app_folder3));
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // Reporting RESULT_OK makes the gallery start CropPhotoActivity for a result.
        shadowOf(gallery).receiveResult(capture, Activity.RESULT_OK, null);

        Intent cropIntent = shadowOf(gallery).getNextStartedActivityForResult().intent;
        // setup drives the activity through create, start and resume, so the photo is decoded and
        // turned before croppedUri is read.
        CropPhotoActivity crop = Robolectric.buildActivity(CropPhotoActivity.class, cropIntent).setup().get();
        Bitmap upright = BitmapFactory.decodeStream(crop.getContentResolver().openInputStream(crop.croppedUri));
        // The 400x200 photo decoded at half size is 200x100; a 90° clockwise turn makes it 100
        // wide and 200 tall, moving the red left half to the top, so (50,25) is red and (50,175)
        // blue.
        assertEquals(100, upright.getWidth()); // decoded at half size
        assertEquals(200, upright.getHeight());
        assertEquals(Color.RED, nearest(upright.getPixel(50, 25)));
        assertEquals(Color.BLUE, nearest(upright.getPixel(50, 175)));
        // The page's first child is the crop view; its second child holds the buttons, cancel at
        // index 0 and done at index 1.
        ViewGroup page = (ViewGroup) TestSupport.fragment(crop, PhotoFragment.class).getView();
        View cropView = page.getChildAt(0);
        // The picture fits the view centred; the rectangle starts a tenth inside it. Its bottom-right corner
        // is dragged up to the picture's middle, leaving the red top part.
        float scale = Math.min(cropView.getWidth() / 100f, cropView.getHeight() / 200f);
        // Example: a 500x800 view gives scale min(5, 4) = 4, a 400x800 picture at left 50 and top
        // 0; the corner at (90, 180) picture pixels is dragged to y 95, leaving a rectangle of
        // about 80x75 pixels inside the red top half.
        float left = (cropView.getWidth() - 100 * scale) / 2, top = (cropView.getHeight() - 200 * scale) / 2;
        float x = left + 90 * scale, y = top + 180 * scale;
        drag(cropView, x, y, x, top + 95 * scale);
        Screens.save(crop, "other_06_crop");
        ((ViewGroup) page.getChildAt(1)).getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        Bitmap part = BitmapFactory.decodeStream(crop.getContentResolver().openInputStream(result.getParcelableExtra("croppedUri")));
        // Both sides are under 100, and both corner pixels are red, so the returned part lies
        // wholly inside the rectangle.
        assertTrue(part.getWidth() < 100 && part.getHeight() < 100);
        for (int[] p : new int[][]{{0, 0}, {part.getWidth() - 1, part.getHeight() - 1}}) {
            assertEquals(Color.RED, nearest(part.getPixel(p[0], p[1])));
        }
        // Handing the crop's result back to the gallery makes it open PicsEditorActivity.
        shadowOf(gallery).receiveResult(cropIntent, Activity.RESULT_OK, result);
        assertEquals(PicsEditorActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());

        // A second crop screen built from the same intent exercises the cancel button.
        CropPhotoActivity cancelled = Robolectric.buildActivity(CropPhotoActivity.class, cropIntent).setup().get();
        page = (ViewGroup) TestSupport.fragment(cancelled, PhotoFragment.class).getView();
        ((ViewGroup) page.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertTrue(cancelled.isFinishing());

        // A red top-left quarter ends up top left for EXIF 5 (transpose), bottom right for 7 (transverse).
        Bitmap marked = TestSupport.picture(400, 200, Color.BLUE);
        canvas = new Canvas(marked);
        canvas.clipRect(0, 0, 200, 100);
        canvas.drawColor(Color.RED);
        for (int orientation : new int[]{ExifInterface.ORIENTATION_TRANSPOSE, ExifInterface.ORIENTATION_TRANSVERSE}) {
            // Overwrites the same camera file each round, so the unchanged crop intent reads the
            // newly marked photo.
            TestSupport.writeJpeg(marked, photo);
            exif = new ExifInterface(photo.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
            CropPhotoActivity turned = Robolectric.buildActivity(CropPhotoActivity.class, cropIntent).setup().get();
            upright = BitmapFactory.decodeStream(turned.getContentResolver().openInputStream(turned.croppedUri));
            assertEquals(100, upright.getWidth());
            boolean transpose = orientation == ExifInterface.ORIENTATION_TRANSPOSE;
            assertEquals(transpose ? Color.RED : Color.BLUE, nearest(upright.getPixel(25, 50)));
            assertEquals(transpose ? Color.BLUE : Color.RED, nearest(upright.getPixel(75, 150)));
        }
    }

    /**
     * Down at the start point, one move to the end point and up there; touch idles the looper
     * after each event.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, with no meta state.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        // Runs anything the view posted while handling the event before the caller's next step or
        // assertion.
        ShadowLooper.idleMainLooper();
    }

    /** A short tap in the middle of the view. */
    private static void tap(View view) {
        // Down and up follow at once at the same point, so the story player sees a short press
        // rather than a hold.
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /**
     * Story: one bar per slide, filling over the story's duration; the slides advance by themselves, a tap on the
     * right skips on, on the left back, holding pauses; "try it" opens Gallery for the story's effect and slide;
     * the end returns Home.
     */
    @Test
    public void storyAdvancesSkipsPausesAndEndsAtHome() throws Exception {
        StoryPlayerActivity story = TestSupport.tapTo(TestSupport.openOtherHome(), R.id.story1, StoryPlayerActivity.class);
        ViewGroup bars = story.findViewById(R.id.stories);
        // story1 has three slides, so three bars.
        assertEquals(3, bars.getChildCount());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // Half full after 1.5 s fits a 3 s slide; at 3.5 s the first bar is full and the second is
        // at 0.5 / 3 ≈ 0.16.
        assertEquals(0.5f, fill(bars, 0), 0.05f);
        assertEquals(0f, fill(bars, 1), 0f);
        ImageView slide = story.findViewById(R.id.image);
        TestSupport.waitUntil("the slide", () -> slide.getDrawable() != null);
        Screens.save(story, "other_07_story");
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(1f, fill(bars, 0), 0f);
        assertEquals(0.16f, fill(bars, 1), 0.05f);

        // Skip completes the current bar and moves to the third slide, whose bar starts empty;
        // reverse then returns to the second slide, which restarts, so 1.5 s later its bar is
        // again half full.
        tap(story.findViewById(R.id.skip));
        assertEquals(1f, fill(bars, 1), 0f);
        tap(story.findViewById(R.id.reverse));
        assertEquals(0f, fill(bars, 2), 0f);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(0.5f, fill(bars, 1), 0.05f);

        View right = story.findViewById(R.id.skip);
        // A press without release: 2 s of looper time leave the bar at 0.5, so the player is
        // paused while held.
        touch(right, MotionEvent.ACTION_DOWN, 1, 1);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(0.5f, fill(bars, 1), 0.05f);
        Thread.sleep(600);  // the player tells a hold from a tap by the wall clock
        touch(right, MotionEvent.ACTION_UP, 1, 1);
        // The release after more than the hold time does not skip, so the third bar is still
        // empty.
        assertEquals(0f, fill(bars, 2), 0f);

        story.findViewById(R.id.openGalleryButton).performClick();
        assertEquals(GalleryActivity.class.getName(), shadowOf(story).getNextStartedActivity().getComponent().getClassName());
        // The story stores the effect and slide for the gallery in ApplicationClass and prefs
        // before opening it.
        assertEquals("NEON_EFFECT", ApplicationClass.getEffectType());
        assertEquals("1", ApplicationClass.prefs.getSpiralMode());

        // The tap skips to the last slide; 3.1 s let its bar run out, after which the player
        // starts Home and finishes.
        tap(right);
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        assertEquals(HomeActivity.class.getName(), shadowOf(story).getNextStartedActivity().getComponent().getClassName());
        assertTrue(story.isFinishing());
    }

    /**
     * Each bar is a ViewGroup whose first child is scaled horizontally; its scaleX from 0 to 1 is
     * the fraction filled.
     */
    private static float fill(ViewGroup bars, int i) {
        return ((ViewGroup) bars.getChildAt(i)).getChildAt(0).getScaleX();
    }

    /**
     * Saved pictures: the empty state, then the app folder's pictures newest first; a tap opens the viewer, which
     * zooms by pinching, pans, fits the picture again back at 1x, shares the picture and deletes it, after which the list no longer shows it.
     */
    @Test
    public void savedPicturesAreListedViewedSharedAndDeleted() throws Exception {
        HomeActivity home = TestSupport.openOtherHome();
        SavedImagesActivity saved = TestSupport.tapTo(home, R.id.savedButton, SavedImagesActivity.class);
        // The app folder holds no pictures yet, so the empty-state layout is shown.
        assertEquals(View.VISIBLE, saved.findViewById(R.id.relDataNotFound).getVisibility());
        Screens.save(saved, "other_08_saved_empty");

        // The string resource is appended directly to the storage path, so it has to begin with a
        // path separator.
        File folder = new File(Environment.getExternalStorageDirectory() + home.getString(R.string.app_folder));
        File older = TestSupport.writeJpeg(TestSupport.picture(300, 400, Color.RED), new File(folder, "older.jpg"));
        // Backdating by a minute makes newest-first ordering decidable: newer.jpg must be row 0.
        older.setLastModified(System.currentTimeMillis() - 60000);
        File newer = TestSupport.writeJpeg(TestSupport.picture(300, 400, Color.BLUE), new File(folder, "newer.jpg"));
        // The list is read when the screen opens, so it is opened again from Home after the files
        // are written.
        saved = TestSupport.tapTo(home, R.id.savedButton, SavedImagesActivity.class);
        RecyclerView list = saved.findViewById(R.id.recyclerMyPhotos);
        assertEquals(View.GONE, saved.findViewById(R.id.relDataNotFound).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // Each row of this list is the ImageView itself.
        ImageView thumb = (ImageView) TestSupport.row(list, 1);
        TestSupport.waitUntil("the thumbnails", () -> thumb.getDrawable() != null);
        Screens.save(saved, "other_09_saved");

        TestSupport.row(list, 0).performClick();
        Intent view = shadowOf(saved).getNextStartedActivity();
        assertEquals(newer.getPath(), view.getStringExtra("uriImage"));
        ViewingImageActivity viewer = Robolectric.buildActivity(ViewingImageActivity.class, view).setup().get();
        ImageView picture = viewer.findViewById(R.id.iv_create_image);
        // The intrinsic width of 300 shows the file decoded at full size.
        assertEquals(300, picture.getDrawable().getIntrinsicWidth());
        // The fitted matrix is kept whole so the final pinch can be compared against all nine
        // values.
        float[] fit = values(picture.getImageMatrix());
        float fitted = fit[Matrix.MSCALE_X];
        // The fingers move from 200 to 500 apart, a 2.5x spread; the zoom must exceed 1.5 times
        // the fitted scale.
        pinch(picture, 200, 500);
        float zoomed = values(picture.getImageMatrix())[Matrix.MSCALE_X];
        assertTrue(zoomed > fitted * 1.5f);
        float x = values(picture.getImageMatrix())[Matrix.MTRANS_X];
        // After the pinch the first finger is still down at span 500, offset by 500 × 0.3 = 150
        // and 500 × 0.4 = 200 from the centre; moving it 40 right must pan the translation by 40.
        float fingerX = picture.getWidth() / 2f - 150, fingerY = picture.getHeight() / 2f - 200; // where the pinch left the first finger
        touch(picture, MotionEvent.ACTION_MOVE, fingerX + 40, fingerY);
        touch(picture, MotionEvent.ACTION_UP, fingerX + 40, fingerY);
        assertEquals(x + 40, values(picture.getImageMatrix())[Matrix.MTRANS_X], 0.5f);
        pinch(picture, 500, 100); // back to 1x: fitted again, the pan gone
        // Shrinking the spread to a fifth cannot zoom below fit: the matrix returns to the fitted
        // values and the earlier pan is discarded.
        assertArrayEquals(fit, values(picture.getImageMatrix()), 0.01f);
        Screens.save(viewer, "other_10_viewer");

        checkShares(viewer, R.id.iv_share, newer);

        viewer.findViewById(R.id.iv_delete).performClick();
        // Deleting asks for confirmation in a dialog; only the yes button removes the file and
        // sets RESULT_OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        assertFalse(newer.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        // Feeding the viewer's result back to the list makes it reload, and the remaining row then
        // opens older.jpg.
        shadowOf(saved).receiveResult(view, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
        ShadowLooper.idleMainLooper();
        list = saved.findViewById(R.id.recyclerMyPhotos);
        assertEquals(1, list.getAdapter().getItemCount());
        TestSupport.row(list, 0).performClick();
        assertEquals(older.getPath(), shadowOf(saved).getNextStartedActivity().getStringExtra("uriImage"));
    }

    /** After the frame editor saves: ShareActivity shows the saved picture, shares it and goes home. */
    @Test
    public void shareScreenShowsTheSavedPictureSharesItAndGoesHome() throws Exception {
        GalleryActivity gallery = TestSupport.tapTo(TestSupport.openOtherHome(), R.id.framesButton, GalleryActivity.class);
        RecyclerView grid = gallery.findViewById(R.id.galleryGridView);
        TestSupport.waitUntil("the pictures", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        // Tapping the first thumbnail in the frames gallery opens the frame editor, and its save
        // opens ShareActivity.
        NewFramingActivity editor = TestSupport.tapTo(gallery, R.id.bucket_image, NewFramingActivity.class);
        ShareActivity share = TestSupport.tapTo(editor, R.id.editorSave, ShareActivity.class);
        assertEquals("FRAME_EFFECT", ApplicationClass.getEffectType());
        // uriImage carries a Uri string whose path is the saved file.
        Uri saved = Uri.parse(share.getIntent().getStringExtra("uriImage"));
        assertTrue(new File(saved.getPath()).exists());
        ImageView shown = share.findViewById(R.id.iv_create);
        TestSupport.waitUntil("the saved picture", () -> shown.getDrawable() != null);
        Screens.save(share, "other_11_share");
        checkShares(share, R.id.iv_share, new File(saved.getPath()));
        checkGoesHome(share, R.id.iv_home);
    }

    /** ImageShareActivity (nothing starts it) on "imagePath": the same, while Play's review request fails. */
    @Test
    public void imageShareScreenSharesThePictureWhenTheReviewRequestFails() throws Exception {
        File picture = TestSupport.writeJpeg(TestSupport.picture(300, 400, Color.RED), new File(
                Environment.getExternalStorageDirectory() + RuntimeEnvironment.getApplication().getString(R.string.app_folder), "saved.jpg"));
        ImageShareActivity share = Robolectric.buildActivity(ImageShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageShareActivity.class).putExtra("imagePath", picture.getPath()))
                .setup().get();
        ImageView shown = share.findViewById(R.id.imagePreview);
        TestSupport.waitUntil("the picture", () -> shown.getDrawable() != null);
        Screens.save(share, "other_12_image_share");
        // A request made after the screen's own fails once both are answered (in order); the screen then
        // started no review flow.
        Task<ReviewInfo> later = ReviewManagerFactory.create(share).requestReviewFlow();
        TestSupport.waitUntil("the review request", later::isComplete);
        assertFalse(later.isSuccessful());
        // peek does not consume the queue: nothing at all was started, including a review flow,
        // before checkShares reads the chooser.
        assertNull(shadowOf(share).peekNextStartedActivity());
        checkShares(share, R.id.btnShare, picture);
        checkGoesHome(share, R.id.btnHome);
    }

    /** The share button offers the picture through the chooser, as a content Uri other apps can read. */
    private static void checkShares(Activity screen, int shareButton, File picture) throws IOException {
        screen.findViewById(shareButton).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Reading the content Uri back and matching the file byte for byte shows the shared stream
        // is that same file, unchanged.
        try (InputStream in = screen.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
    }

    private static void checkGoesHome(Activity screen, int homeButton) {
        screen.findViewById(homeButton).performClick();
        // The home button must start HomeActivity; the intent is read from the shadow rather than
        // launched.
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private static float[] values(Matrix matrix) {
        float[] values = new float[9];
        // getValues fills the nine values row by row, so they are read by the Matrix index
        // constants such as MSCALE_X and MTRANS_X.
        matrix.getValues(values);
        return values;
    }

    /** Two fingers on a diagonal (3:4) through the view's middle, moved apart from span to span in five steps; the first stays down. */
    private static void pinch(View view, float fromSpan, float toSpan) {
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Shifts pointer index 1 into the action bits, so POINTER_DOWN and POINTER_UP refer to the
        // second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        for (int i = 0; i <= 7; i++) {
            // Eight events: i 0 is the first finger down, i 1 the second finger down, i 2 to 6
            // moves, i 7 the second finger up.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_POINTER_DOWN | second
                    : i == 7 ? MotionEvent.ACTION_POINTER_UP | second : MotionEvent.ACTION_MOVE;
            // The step is min(5, max(0, i - 1)) / 5: i 0 and 1 use fromSpan, i 2 to 6 go a fifth
            // further each, and i 7 stays at toSpan.
            float span = fromSpan + (toSpan - fromSpan) * Math.min(5, Math.max(0, i - 1)) / 5;
            int pointers = i == 0 ? 1 : 2;
            MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
            for (int p = 0; p < pointers; p++) {
                props[p] = new MotionEvent.PointerProperties();
                props[p].id = p;
                props[p].toolType = MotionEvent.TOOL_TYPE_FINGER;
                coords[p] = new MotionEvent.PointerCoords();
                // Offsets of span × (0.3, 0.4) put each finger span / 2 from the centre, on
                // opposite sides, so the fingers are one span apart; at span 500 they sit ±150,
                // ±200 from the middle.
                coords[p].x = cx + (p == 0 ? -span : span) * 0.3f;
                coords[p].y = cy + (p == 0 ? -span : span) * 0.4f;
            }
            // Events share the down time t and are 20 ms apart; the remaining arguments set meta
            // state, buttons, precision of 1, device, edge flags, source and flags.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private int colour(Uri picture) {
        // Any Uri other than red counts as blue, since only the two pictures exist.
        return picture.equals(red) ? Color.RED : Color.BLUE;
    }

    /** Red or blue, whichever the pixel is closer to (JPEG shifts colours a little). */
    private static int nearest(int pixel) {
        // Only the red and blue channels are compared; a tie, such as a grey pixel, counts as
        // blue.
        return Color.red(pixel) > Color.blue(pixel) ? Color.RED : Color.BLUE;
    }
}
