/*
 * Drives the voice-recording, video-making and video-playback screens the way a user reaches them,
 * against the stub content server. setUp resets the static bitmaps in Shared and empties the
 * camera folder, so files left by one test never show up in another. Tests that add a video on the
 * server delete it again. Helpers write camera and made videos with ContentServer.makeMp4, open
 * screens from MainActivity's menu or from editors, and read the server's video feed with a plain
 * POST. Assertions then compare counts before and after a screen's action.
 */
package com.selrirex.jungledualframes;

import static com.selrirex.jungledualframes.TestSupport.fragment;
import static com.selrirex.jungledualframes.TestSupport.httpPost;
import static com.selrirex.jungledualframes.TestSupport.row;
import static com.selrirex.jungledualframes.TestSupport.tapRow;
import static com.selrirex.jungledualframes.TestSupport.waitForStartedActivity;
import static com.selrirex.jungledualframes.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.selrirex.jungledualframes.AudioRecorder.AudioActivity;
import com.selrirex.jungledualframes.AudioRecorder.AudioWithFrameActivity;
import com.selrirex.jungledualframes.AudioRecorder.Audios_Library;
import com.selrirex.jungledualframes.AudioRecorder.ShareAudio;
import com.selrirex.jungledualframes.AudioRecorder.VideoPlayer;
import com.selrirex.jungledualframes.AudioRecorder.VideoPlayerOnline;
import com.selrirex.jungledualframes.AudioRecorder.VideoPlayerSave;
import com.selrirex.jungledualframes.CameraApp.VideoPlayerCamera;
import com.selrirex.jungledualframes.CameraApp.VideoPlayerCameraOnline;
import com.selrirex.jungledualframes.CameraApp.VideosActivity;
import com.selrirex.jungledualframes.CameraApp.options.Commons;
import com.selrirex.jungledualframes.Fragments.PublicFeedFragment;
import com.selrirex.jungledualframes.Utility.MultiPartsActivity;
import com.selrirex.jungledualframes.Utility.Shared;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.ContentServer;

/**
 * The audio and video screens (AudioRecorder/, CameraApp/), each path from MainActivity against the
 * stubs/ server. MediaPlayer, MediaRecorder and VideoView are Robolectric's shadows: players know
 * a two-second medium for every data source.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealImagesMedia.class)
public class AudioVideoTest {

    /**
     * Set again by setUp for each test; offline() and the cache-folder checks use it.
     */
    private Context context;

    @Before
    public void setUp() {
        context = Effects.start();
        // Granted up front so no screen stops at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO);
        // Every data source reports 2000 ms; this is where the library's seek bar maximum of 2000
        // and its "00:00:02" label come from.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Shared.PrismaBitmap = null;
        // These statics carry pictures between screens; they are cleared so a test never sees the
        // previous test's picture.
        Shared.PrismaBitmap1 = Shared.PrismaBitmap2 = Shared.PrismaBitmap3 = null;
        // Commons.MEDIA_DIR is fixed when the class loads, so in this JVM it may lie in an earlier
        // test's folder: empty it, and put the external storage root (FileProvider's external-path)
        // above its Pictures/ as on a device.
        File cameraDir = new File(Commons.MEDIA_DIR);
        File[] old = cameraDir.listFiles();
        // listFiles returns null when the folder doesn't exist yet, which is handled as an empty
        // list.
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        // The storage root is taken as three folders above Commons.MEDIA_DIR, so that folder has
        // to sit exactly three levels below it.
        ShadowEnvironment.setExternalStorageDirectory(cameraDir.getParentFile().getParentFile().getParentFile().toPath());
    }

    @After
    public void tearDown() {
        // The same reset after each test, so later test classes in this JVM don't inherit the
        // bitmaps either.
        Shared.PrismaBitmap = null;
        Shared.PrismaBitmap1 = Shared.PrismaBitmap2 = Shared.PrismaBitmap3 = null;
    }

    // ------------------------------------------------------------------ user paths

    /** An editor's "Record audio" -> Yes opens AudioActivity on its picture: record a voice over it, play it back, then share it. */
    @Test
    public void recordVoiceOverPictureAndShareIt() throws Exception {
        AudioActivity audio = audioFromEditor();
        // The screen shows the very bitmap the editor stored in Shared.PrismaBitmap.
        assertEquals(Shared.PrismaBitmap, ((BitmapDrawable) ((ImageView) audio.findViewById(R.id.frame_view)).getDrawable()).getBitmap());
        Screens.save(audio, "audio_0_from_editor");
        View share = audio.findViewById(R.id.img_share);
        // Share stays hidden until a video has been made from the recording.
        assertEquals(View.GONE, share.getVisibility());

        audio.findViewById(R.id.record).performClick();
        // The recorder is reachable only through the screen's private field mediaRecorder;
        // renaming that field breaks this line.
        ShadowMediaRecorder recorder = shadowOf((android.media.MediaRecorder) ReflectionHelpers.getField(audio, "mediaRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        // AUD_ followed by exactly 14 digits, under Pictures/JPFD/JDPFAudio.
        assertTrue(recorder.getOutputPath().matches(".*/Pictures/JPFD/JDPFAudio/AUD_\\d{14}\\.mp3"));
        String recording = recorder.getOutputPath();
        audio.findViewById(R.id.stop).performClick();
        // Stopping is what reveals Play.
        assertEquals(View.VISIBLE, audio.findViewById(R.id.play).getVisibility());

        audio.findViewById(R.id.play).performClick();
        // Play gives way to Pause while playing.
        assertEquals(View.VISIBLE, audio.findViewById(R.id.pause).getVisibility());
        audio.findViewById(R.id.pause).performClick();
        audio.findViewById(R.id.btn_make_vid).performClick();
        // Make video is what reveals Share.
        assertEquals(View.VISIBLE, share.getVisibility());
        Screens.save(audio, "audio_1_recorded");

        share.performClick();
        Intent toShare = shadowOf(audio).getNextStartedActivity();
        assertEquals(ShareAudio.class.getName(), toShare.getComponent().getClassName());
        // The share screen receives the recording's own path, not a made video.
        assertEquals(recording, toShare.getStringExtra("vid_path"));
        ShareAudio shareAudio = Robolectric.buildActivity(ShareAudio.class, toShare).setup().get();
        VideoView videoView = shareAudio.findViewById(R.id.videoView);
        assertEquals(recording, shadowOf(videoView).getVideoURIString());
        Screens.save(shareAudio, "audio_2_share");
        shareAudio.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(shareAudio).getNextStartedActivity();
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Shared as a file Uri, not through the FileProvider.
        assertEquals(Uri.fromFile(new File(recording)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** A track from the list opens Audios_Library; "Make video" posts picture and track; VideoPlayer saves and plays the video. */
    @Test
    public void chooseTrackMakeVideoThatVideoPlayerPlaysAndSaves() throws Exception {
        AudioActivity audio = audioFromEditor();
        RecyclerView tracks = audio.findViewById(R.id.audiorecycleview);
        assertEquals(8, tracks.getAdapter().getItemCount()); // seven tracks and the ad slot
        // Adapter position 2 is the third track.
        RecyclerView.ViewHolder row = tracks.findViewHolderForAdapterPosition(2);
        assertEquals("Audio 3", ((TextView) row.itemView.findViewById(R.id.name)).getText().toString());
        row.itemView.findViewById(R.id.carview).performClick();
        Intent toLibrary = shadowOf(audio).getNextStartedActivity();
        // The position extra is one-based: adapter position 2 sends 3.
        assertEquals(3, toLibrary.getIntExtra("position", 0));

        Audios_Library library = Robolectric.buildActivity(Audios_Library.class, toLibrary).setup().get();
        // 2000 is the two-second duration that setUp's media info provider reports.
        assertEquals(2000, ((SeekBar) library.findViewById(R.id.seekbar_id)).getMax());
        assertEquals("00:00:02", ((TextView) library.findViewById(R.id.timeright)).getText().toString());
        Screens.save(library, "audio_3_library");

        library.findViewById(R.id.btn_make_vid).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_no).performClick(); // make it, but not public
        // Making the video posts to the server first, so the player's start is awaited instead of
        // read at once.
        Intent toPlayer = waitForStartedActivity(library);
        assertEquals(VideoPlayer.class.getName(), toPlayer.getComponent().getClassName());
        String vidPath = toPlayer.getStringExtra("vid_path");
        // vid_path is a bare server file name of the form vid<digits>_<digits>.mp4, not a local
        // path.
        assertTrue(vidPath, vidPath.matches("vid\\d+_\\d+\\.mp4"));

        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, toPlayer).setup().get();
        VideoView videoView = player.findViewById(R.id.myvideoview);
        // The player saves the video before it sets a path, so the test polls until a path is set.
        waitUntil(() -> shadowOf(videoView).getVideoPath() != null);
        File saved = new File(shadowOf(videoView).getVideoPath());
        // Saved as Vid_ with 8 and 6 digits under Pictures/JPFD/JDPFVid, the same layout that
        // madeVideo writes.
        assertTrue(saved.getPath().matches(".*/Pictures/JPFD/JDPFVid/Vid_\\d{8}_\\d{6}\\.mp4"));
        assertTrue(saved.length() > 53000);
        // An MP4 file starts with a box whose type "ftyp" sits at bytes 4 to 7, so this checks
        // that the saved file is an MP4 and not an error body.
        assertEquals("ftyp", new String(Files.readAllBytes(saved.toPath()), 4, 4, StandardCharsets.US_ASCII));
        assertTrue(videoView.isPlaying());
        // Runs the looper 600 ms so playback has moved on before the screenshot.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        Screens.save(player, "audio_4_video_player");
    }

    /** The main screen's "Videos" tab lists the server's camera videos; a tap caches and plays one. */
    @Test
    public void playOnlineVideoFromTheVideoFeed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(6);
        // Page 6 is the last of MainActivity's seven tabs, the video feed; its rows come from the
        // server, so they appear only after idling.
        RecyclerView feed = waitForList(main, com.selrirex.jungledualframes.Fragments.FeedVideoFragment.class);
        tapRow(feed, 0);
        Intent toPlayer = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerCameraOnline.class.getName(), toPlayer.getComponent().getClassName());
        // A feed row hands the player a download URL, not a file.
        assertTrue(toPlayer.getStringExtra("share_vid").contains("/jungleapi/download_camera.php?filename=cam"));

        VideoPlayerCameraOnline player = Robolectric.buildActivity(VideoPlayerCameraOnline.class, toPlayer).setup().get();
        VideoView videoView = player.findViewById(R.id.myvideoview);
        waitUntil(() -> shadowOf(videoView).getVideoPath() != null);
        File cached = new File(shadowOf(videoView).getVideoPath());
        assertEquals(context.getCacheDir(), cached.getParentFile());
        // More than 83000 bytes; shortDownloadIsNotPlayed shows that a 20000-byte download isn't
        // cached at all.
        assertTrue(cached.length() > 83000);
        assertTrue(videoView.isPlaying());
        // The shadow VideoView never prepares by itself, so the prepared callback is fired by
        // hand; that callback is what hides the progress bar.
        shadowOf(videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.GONE, player.findViewById(R.id.progres_bar).getVisibility());
        Screens.save(player, "video_1_feed_player");
    }

    /**
     * Menu "Videos" lists the camera videos; Upload opens VideoPlayerCamera, which plays and shares
     * the video and, for a registered user, after "YES", uploads it; "No" in the follow-up opens the user's
     * gallery, where one's own video (public tab, pulled down) plays in VideoPlayerOnline and
     * "Delete" removes it from the server, and a made video (Saved tab) plays and is shared in VideoPlayerSave.
     */
    @Test
    public void uploadACameraVideoThenDeleteItAsOwnVideo() throws Exception {
        File recording = cameraVideo("20240501_101500.mp4", picture());
        File made = madeVideo("Vid_02052024_093000.mp4");
        VideosActivity videos = openFromMenu(R.id.menu_videos, VideosActivity.class);
        GridView grid = videos.findViewById(R.id.gallery);
        // Only the camera video counts: the made video lies in JPFD/JDPFVid, outside
        // Commons.MEDIA_DIR.
        assertEquals(1, grid.getAdapter().getCount());
        Screens.save(videos, "video_2_camera_videos");

        videos.findViewById(R.id.upload).performClick();
        Intent toCamera = shadowOf(videos).getNextStartedActivity();
        // Upload passes the camera video's absolute path as share_vid.
        assertEquals(recording.getAbsolutePath(), toCamera.getStringExtra("share_vid"));
        VideoPlayerCamera camera = Robolectric.buildActivity(VideoPlayerCamera.class, toCamera).setup().get();
        VideoView videoView = camera.findViewById(R.id.myvideoview);
        assertEquals(recording.getAbsolutePath(), shadowOf(videoView).getVideoPath());
        assertTrue(videoView.isPlaying());
        Screens.save(camera, "video_3_camera_player");
        camera.findViewById(R.id.btn_share).performClick();
        // Camera videos are shared as file Uris.
        assertEquals(Uri.fromFile(recording), sharedStream(camera));

        // Counted before the upload so the later checks can compare against it.
        int before = serverVideoFeed().length();
        // The Upload button is hidden and answers only a registered user (a USER_ID saved by
        // registration); nothing in this app registers one, so the test gives the screen that state.
        camera.boolUSERIDExist = true;
        assertEquals(View.GONE, camera.findViewById(R.id.btn_report).getVisibility());
        // performClick runs the listener even though the button is GONE.
        camera.findViewById(R.id.btn_report).performClick(); // labelled "Upload" here
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the upload.
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The upload ends in a dialog titled "Video uploaded"; polling waits for that exact dialog
        // rather than the confirmation that was on top before.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && "Video uploaded".equals(String.valueOf(shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
        android.app.AlertDialog uploaded = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        org.json.JSONArray feed = serverVideoFeed();
        // The feed lists newest first, so the new upload is entry 0.
        assertEquals(before + 1, feed.length());
        org.json.JSONObject newest = feed.getJSONObject(0);
        // The server records user id "0" for this upload.
        assertEquals("0", newest.getString("fld_user_id"));
        // The server keeps the local file name as the suffix of the stored name.
        assertTrue(newest.getString("fld_video_path").endsWith("_20240501_101500.mp4"));

        // "No" opens the user's gallery and closes the camera player.
        uploaded.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles so the button's handler has started the gallery before the next intent is read.
        ShadowLooper.idleMainLooper();
        Intent toGallery = shadowOf(camera).getNextStartedActivity();
        assertEquals(UserSavedGallaryActivity.class.getName(), toGallery.getComponent().getClassName());
        assertTrue(camera.isFinishing());

        // The gallery opens on its public tab; pulled down, it lists one's uploads, and a tap on
        // the camera video opens its player, which offers "Delete".
        UserSavedGallaryActivity gallery = Robolectric.buildActivity(UserSavedGallaryActivity.class, toGallery).setup().get();
        PublicFeedFragment publicTab = fragment(gallery, PublicFeedFragment.class);
        PublicGalleryTest.pullDown(publicTab.getView());
        // The adapter is set only once the pulled-down list has loaded.
        waitUntil(() -> publicTab.mAdapter != null);
        int position = 0;
        // Finds the row of the video just uploaded by its server id; if that video isn't listed,
        // the index runs past the list and the test fails here.
        while (!newest.getString("fld_id").equals(publicTab.user_frame_list.get(position).get_id())) {
            position++;
        }
        tapRow(publicTab.getView().findViewById(R.id.recycler_view), position);
        Intent toOwn = shadowOf(gallery).getNextStartedActivity();
        assertEquals(VideoPlayerOnline.class.getName(), toOwn.getComponent().getClassName());
        VideoPlayerOnline online = Robolectric.buildActivity(VideoPlayerOnline.class, toOwn).setup().get();
        VideoView ownView = online.findViewById(R.id.myvideoview);
        waitUntil(() -> shadowOf(ownView).getVideoPath() != null);
        assertTrue(ownView.isPlaying());
        TextView delete = online.findViewById(R.id.btn_report);
        // The same btn_report id reads "Delete" for one's own video.
        assertEquals("Delete", delete.getText().toString());
        Screens.save(online, "video_4_own_video");
        delete.performClick();
        // The screen finishes once the server has answered the delete.
        waitUntil(online::isFinishing);
        assertEquals("Video deleted successfully", ShadowToast.getTextOfLatestToast());
        // Back to the count from before the upload, so the server is as this test found it.
        assertEquals(before, serverVideoFeed().length());

        // The Saved tab lists the files saved in JPFD and JPFD/JDPFVid; a video there plays in VideoPlayerSave.
        ((BottomNavigationView) gallery.findViewById(R.id.BottomNavigation)).setSelectedItemId(R.id.bbn_item1);
        // Idles so the switch to the Saved tab (bbn_item1) has run and its fragment exists.
        ShadowLooper.idleMainLooper();
        SaveGalleryActivity savedTab = fragment(gallery, SaveGalleryActivity.class);
        // The order of the Saved list isn't fixed here, so the made video's row is looked up.
        tapRow(savedTab.getView().findViewById(R.id.recycler_view), savedPosition(savedTab, made));
        Intent toSaved = shadowOf(gallery).getNextStartedActivity();
        assertEquals(VideoPlayerSave.class.getName(), toSaved.getComponent().getClassName());
        VideoPlayerSave player = Robolectric.buildActivity(VideoPlayerSave.class, toSaved).setup().get();
        VideoView savedView = player.findViewById(R.id.myvideoview);
        assertEquals(made.getAbsolutePath(), shadowOf(savedView).getVideoPath());
        assertTrue(savedView.isPlaying());
        Screens.save(player, "video_5_saved_player");
        player.findViewById(R.id.btn_share).performClick();
        // Saved videos are also shared as file Uris.
        assertEquals(Uri.fromFile(made), sharedStream(player));
    }

    /**
     * Menu "Videos" lists the saved camera videos; a tap hands one to the device's video player
     * through the app's FileProvider.
     */
    @Test
    public void listSavedVideosAndPlayOne() throws Exception {
        cameraVideo("20240502_090000.mp4", picture());
        File second = cameraVideo("20240502_091500.mp4", picture());
        // Registers a viewer that accepts ACTION_VIEW of video/mp4, so the grid's intent has an
        // activity to go to.
        android.content.ComponentName viewer = new android.content.ComponentName("org.example.player", "org.example.player.Play");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(viewer);
        android.content.IntentFilter videos = new android.content.IntentFilter(Intent.ACTION_VIEW);
        videos.addDataType("video/mp4");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(viewer, videos);

        VideosActivity list = openFromMenu(R.id.menu_videos, VideosActivity.class);
        GridView grid = list.findViewById(R.id.gallery);
        assertEquals(2, grid.getAdapter().getCount());
        // The grid's order isn't assumed; the test taps whichever cell holds the second file.
        int at = grid.getAdapter().getItem(0).equals(second) ? 0 : 1;
        grid.performItemClick(grid.getChildAt(at), at, at);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        // The provider's content Uri: its authority, the camera_videos path, then the file name.
        assertEquals(Uri.parse("content://com.selrirex.jungledualframes.provider/camera_videos/20240502_091500.mp4"), view.getData());
        // This flag gives the viewer read access to the content Uri.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    // ------------------------------------------------------------------ the screens' checks

    /**
     * A GIF editor's "Make GIF" opens the recorder of its three frames: it takes a recording of up to
     * eight seconds, which Stop ends, and offers save and share after "Make video" has saved
     * the frames; nothing goes ahead before a finished recording.
     */
    @Test
    public void framesRecorderNeedsAFinishedRecording() throws Exception {
        AudioWithFrameActivity frames = framesRecorderFromGifEditor();
        // Frames from the GIF editor arrive 860 px wide.
        assertEquals(860, Shared.PrismaBitmap1.getWidth()); // scaled to 860x620
        View makeVideo = frames.findViewById(R.id.btn_make_vid);
        makeVideo.performClick();
        // Refused because there is no recording yet.
        assertEquals("Record your voice first", ShadowToast.getTextOfLatestToast());

        frames.findViewById(R.id.record).performClick();
        // The recording path comes from the screen's private field AudioSavePathInDevice.
        String recording = ReflectionHelpers.getField(frames, "AudioSavePathInDevice");
        makeVideo.performClick();
        // While recording, Make video only reports that recording is under way.
        assertEquals("Audio recording", ShadowToast.getTextOfLatestToast());
        frames.findViewById(R.id.stop).performClick();
        assertEquals(View.VISIBLE, frames.findViewById(R.id.play).getVisibility());
        makeVideo.performClick(); // the recording has no readable duration yet
        assertEquals("Record your voice first", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, frames.findViewById(R.id.img_share).getVisibility());

        // Gives the recording a readable duration of 8000 ms, so Make video accepts it.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(recording), MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        makeVideo.performClick();
        File jpfd = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "JPFD");
        // One JPEG per frame: IMG_ and 14 digits, followed by nothing, 1 or 2, which makes three
        // files for three frames.
        assertEquals(3, jpfd.list((d, n) -> n.matches("IMG_\\d{14}[12]?\\.jpg")).length);
        assertEquals(View.VISIBLE, frames.findViewById(R.id.img_share).getVisibility());
        Screens.save(frames, "audio_5_frames_recorded");
        frames.findViewById(R.id.img_share).performClick();
        Intent toShare = shadowOf(frames).getNextStartedActivity();
        assertEquals(ShareAudio.class.getName(), toShare.getComponent().getClassName());
        // Here too the share screen gets the recording's path.
        assertEquals(recording, toShare.getStringExtra("vid_path"));
    }

    /** Without a connection the make-video and upload choices only say so; nothing is sent. */
    @Test
    public void noConnectionStopsMakeVideoAndUpload() throws Exception {
        AudioActivity audio = audioFromEditor();
        ((RecyclerView) audio.findViewById(R.id.audiorecycleview)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.carview).performClick();
        // The row at adapter position 0 opens the library.
        Audios_Library library = Robolectric.buildActivity(Audios_Library.class, shadowOf(audio).getNextStartedActivity()).setup().get();
        // Counted before going offline, to show that nothing reaches the server.
        int videosBefore = serverVideoFeed().length();
        // From here on no active network is reported.
        offline();
        library.findViewById(R.id.btn_make_vid).performClick();
        // Yes, the public choice, also stops at the connection check.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No Internet Connection"));
        // After Background.awaitTasks and an idle, a start that came late would be visible, so the
        // null check covers it.
        Background.awaitTasks();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(library).getNextStartedActivity());

        // A camera video gives the Videos screen something to upload.
        cameraVideo("20240503_080000.mp4", picture());
        VideosActivity videos = openFromMenu(R.id.menu_videos, VideosActivity.class);
        videos.findViewById(R.id.upload).performClick();
        VideoPlayerCamera camera = Robolectric.buildActivity(VideoPlayerCamera.class, shadowOf(videos).getNextStartedActivity()).setup().get();
        camera.boolUSERIDExist = true; // a registered user's state (the Upload button answers only then)
        camera.findViewById(R.id.btn_report).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles for the connection check's toast.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No Internet Connection"));
        // The camera upload added nothing either.
        assertEquals(videosBefore, serverVideoFeed().length());
    }

    /** A feed video whose download is 83000 bytes or less is not cached, and nothing plays. */
    @Test
    public void shortDownloadIsNotPlayed() throws Exception {
        File small = new File(context.getCacheDir(), "clip.mp4");
        // 20000 bytes, well under the 83000 that a download needs before it is cached.
        Files.write(small.toPath(), new byte[20000]);
        // Uploaded straight to the server as user 5, so the clip is first in the feed.
        MultiPartsActivity upload = new MultiPartsActivity(context.getString(R.string.SERVER_PATH_FOR_UPLOAD_VIDEO), "UTF-8");
        upload.addFormField("value", "upload_vid");
        upload.addFormField("user_id", "5");
        upload.addFilePart("uploadedfile", small);
        upload.finish();
        // Kept for the delete in finally.
        String id = serverVideoFeed().getJSONObject(0).getString("fld_id");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(6);
            tapRow(waitForList(main, com.selrirex.jungledualframes.Fragments.FeedVideoFragment.class), 0);
            Intent toPlayer = shadowOf(main).getNextStartedActivity();
            assertTrue(toPlayer.getStringExtra("share_vid").endsWith("_clip.mp4"));
            VideoPlayerCameraOnline player = Robolectric.buildActivity(VideoPlayerCameraOnline.class, toPlayer).setup().get();
            // The waiting dialog shown during the download, read through its private field
            // alertDialog.
            android.app.AlertDialog wait = ReflectionHelpers.getField(player, "alertDialog");
            // The dialog closes when the download ends, whether or not the file was kept.
            waitUntil(() -> !wait.isShowing());
            VideoView videoView = player.findViewById(R.id.myvideoview);
            assertNull(shadowOf(videoView).getVideoPath());
            assertFalse(videoView.isPlaying());
            // No Vid_ file was written to the cache.
            assertEquals(0, context.getCacheDir().list((d, n) -> n.startsWith("Vid_")).length);
        } finally {
            // Deletes the clip whether or not the assertions passed, so later tests see the feed
            // without it.
            httpPost(ContentServer.BASE + "/jungleapi/index.php", "value=delete_video&tbl=video&id=" + id);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Trending "Misty Overlay": a photo under the overlay, Save, "Record audio?" Yes; the AudioActivity it opens. */
    private static AudioActivity audioFromEditor() throws Exception {
        // Opens the overlay editor on the trending entry "O" and picks a generated photo.
        OverlayActivity editor = Robolectric.buildActivity(OverlayActivity.class, Effects.fromTrending("O", OverlayActivity.class)).setup().get();
        Effects.pick(editor, Effects.photo("overlay", Color.rgb(240, 160, 120)));
        // btn_crop applies the photo; both the frame and the photo have to be shown before Save.
        editor.findViewById(R.id.btn_crop).performClick();
        waitUntil(() -> Effects.shows(editor, R.id.frame_view) && Effects.shows(editor, R.id.gallery_image));
        // Child 1 of the bottom navigation is Save.
        Effects.bottomNavigation(editor).getChildAt(1).performClick(); // Save
        // Yes to "Record audio?".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent toAudio = Effects.waitForStart(AudioActivity.class);
        // The bitmap handed on is as wide as the editor's frame layout.
        assertEquals(editor.findViewById(R.id.frame_layout).getWidth(), Shared.PrismaBitmap.getWidth());
        return Robolectric.buildActivity(AudioActivity.class, toAudio).setup().get();
    }

    /** The GIF frames (as a category tap sets them; no category lists them), frame 6 with a photo, "Make GIF"; the recorder it opens. */
    private static AudioWithFrameActivity framesRecorderFromGifEditor() throws Exception {
        // Name "GIF", 8 frames, file prefix gif_ and display id 1 are the state that the frame
        // list reads.
        Shared.str_cat_name = "GIF";
        Shared.str_cat_frame_count = "8";
        Shared.str_cat_file_link = "gif_";
        Shared.str_catDisplayID = "1";
        FrameActivity list = Robolectric.buildActivity(FrameActivity.class).setup().get();
        RecyclerView grid = list.findViewById(R.id.recycler_view);
        waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        // Row 5 is the sixth frame.
        row(grid, 5).performClick();
        GifSingleEditorActivity gif = Robolectric.buildActivity(GifSingleEditorActivity.class, Effects.next(list, GifSingleEditorActivity.class)).setup().get();
        TestSupport.waitForFrame(gif);
        // bbn_item1 picks the photo; bbn_item2 below is Make GIF.
        gif.findViewById(R.id.bbn_item1).performClick();
        Effects.pick(gif, Effects.photo("gif", Color.rgb(40, 160, 40)));
        waitUntil(() -> ((ImageView) gif.findViewById(R.id.gallery_image_one)).getDrawable() != null);
        gif.findViewById(R.id.bbn_item2).performClick();
        Intent toFrames = Effects.waitForStart(AudioWithFrameActivity.class);
        return Robolectric.buildActivity(AudioWithFrameActivity.class, toFrames).setup().get();
    }

    /**
     * Builds a new MainActivity on each call, clicks the menu item, checks the class of the
     * started screen and builds that screen from its intent.
     */
    private <T extends Activity> T openFromMenu(int itemId, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(itemId);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Idles until the list of the host's fragment of the given class has rows. */
    private static RecyclerView waitForList(androidx.fragment.app.FragmentActivity host, Class<?> fragment) {
        // A one-element array lets the lambda hand the list out.
        RecyclerView[] list = new RecyclerView[1];
        waitUntil(() -> {
            for (androidx.fragment.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
                if (fragment.isInstance(f) && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.recycler_view);
                }
            }
            // Ready only when the fragment's list exists, has an adapter and has at least one row;
            // if several fragments match, the last one's list is used.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        });
        return list[0];
    }

    /** What the share chooser the screen just started sends. */
    private static Uri sharedStream(Activity screen) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The chooser carries the send intent in EXTRA_INTENT, and that intent's EXTRA_STREAM is
        // the shared Uri.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    private void offline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, checks that read the active network see none.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** A video as VideoPlayer saves a made one, in Pictures/JPFD/JDPFVid. */
    private static File madeVideo(String name) throws IOException {
        File made = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "JPFD/JDPFVid/" + name);
        made.getParentFile().mkdirs();
        // A playable MP4 made from the picture and the stub server's audio5.mp3.
        Files.write(made.toPath(), ContentServer.makeMp4(png(picture()), "audio5.mp3"));
        return made;
    }

    /** Where the saved gallery lists the file. */
    private static int savedPosition(SaveGalleryActivity tab, File file) throws Exception {
        // images is a private field of file paths, read by reflection, so indexOf compares paths.
        java.lang.reflect.Field images = SaveGalleryActivity.class.getDeclaredField("images");
        images.setAccessible(true);
        int position = ((java.util.List<?>) images.get(tab)).indexOf(file.getPath());
        // -1 means the file isn't listed.
        assertTrue(file + " not listed", position >= 0);
        return position;
    }

    /** A video as the camera saves it, in Commons.MEDIA_DIR. */
    private static File cameraVideo(String name, Bitmap frame) throws IOException {
        File dir = new File(Commons.MEDIA_DIR);
        dir.mkdirs();
        File f = new File(dir, name);
        // Camera videos are built with audio2.mp3.
        Files.write(f.toPath(), ContentServer.makeMp4(png(frame), "audio2.mp3"));
        return f;
    }

    private static byte[] png(Bitmap b) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** What the server's video feed lists now (newest first). */
    private static org.json.JSONArray serverVideoFeed() throws Exception {
        // Only the first 100 rows are fetched, so the count comparisons assume the feed holds
        // fewer than that.
        return new org.json.JSONArray(httpPost(ContentServer.BASE + "/jungleapi/index.php", "value=getValue_video&limitstart=0&limitend=100"));
    }

    private static Bitmap picture() {
        // A 480 x 360 picture in two colours.
        return TestSupport.picture(480, 360, Color.rgb(255, 224, 178), Color.rgb(46, 125, 50));
    }
}
