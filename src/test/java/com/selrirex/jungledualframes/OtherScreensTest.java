package com.selrirex.jungledualframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrirex.jungledualframes.activity.CropPhotoActivity;
import com.selrirex.jungledualframes.activity.GalleryActivity;
import com.selrirex.jungledualframes.activity.HomeActivity;
import com.selrirex.jungledualframes.activity.NewEffrNeoningActivity;
import com.selrirex.jungledualframes.activity.NewFramingActivity;
import com.selrirex.jungledualframes.activity.NewWingeringActivity;
import com.selrirex.jungledualframes.blur_tool.ImageBlurringActivity;
import com.selrirex.jungledualframes.color_splash_tool.BlackAndWhiteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.FakeMediaProvider;

import java.util.Arrays;
import java.util.HashSet;

import model.GalleryImage;
import stubserver.ContentServer;

/** The other version's screens past Home, each reached from SplashScreenActivity -> Home as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherScreensTest {
    private Uri red, blue;

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        red = TestSupport.insertPicture("red.jpg", TestSupport.picture(400, 300, Color.RED));
        blue = TestSupport.insertPicture("blue.jpg", TestSupport.picture(400, 300, Color.BLUE));
    }

    /** Gallery lists the MediaStore's pictures; a pick goes to the screen of the effect that Home set. */
    @Test
    public void galleryListsThePicturesAndRoutesAPickByEffect() throws Exception {
        HomeActivity home = TestSupport.openOtherHome();
        int[] tools = {R.id.blurButton, R.id.bwButton, R.id.neonButton, R.id.wingsButton, R.id.framesButton,
                R.id.pixLabButton, R.id.dripButton, R.id.motionButton};
        Class<?>[] editors = {ImageBlurringActivity.class, BlackAndWhiteActivity.class, NewEffrNeoningActivity.class,
                NewWingeringActivity.class, NewFramingActivity.class, CropPhotoActivity.class, CropPhotoActivity.class,
                CropPhotoActivity.class};
        for (int i = 0; i < tools.length; i++) {
            GalleryActivity gallery = TestSupport.tapTo(home, tools[i], GalleryActivity.class);
            RecyclerView grid = gallery.findViewById(R.id.galleryGridView);
            TestSupport.waitUntil("the pictures", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
            GalleryImage picked = gallery.getImageList().get(0);
            assertEquals(new HashSet<>(Arrays.asList(red, blue)),
                    new HashSet<>(Arrays.asList(picked.getUri(), gallery.getImageList().get(1).getUri())));
            if (i == 0) {
                ImageView thumb = TestSupport.row(grid, 1).findViewById(R.id.bucket_image);
                TestSupport.waitUntil("the thumbnails", () -> thumb.getDrawable() instanceof BitmapDrawable);
                Screens.save(gallery, "other_03_gallery");
            }
            TestSupport.row(grid, 0).findViewById(R.id.bucket_image).performClick();
            Intent next = shadowOf(gallery).getNextStartedActivity();
            assertEquals(editors[i].getName(), next.getComponent().getClassName());
            if (i < 2) {
                assertEquals(picked.getAbsolutePathOfImage(), next.getStringExtra("imagePath"));
                assertEquals(picked.getUri().toString(), next.getStringExtra("imageUri"));
            } else if (i >= 5) {
                assertEquals(picked.getUri().toString(), next.getStringExtra("cropUri"));
            }
        }
    }
}
