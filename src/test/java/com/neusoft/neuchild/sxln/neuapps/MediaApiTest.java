/*
 * Robolectric tests that drive the widget API's video player and camera objects through a
 * WidgetHost. Each test checks the values the objects return, the files they write and the
 * javascript callback the host received last. Every media source is set to decode as 1000 ms of
 * playing with no preparation delay, so playback can complete in the test's own time. The camera
 * test keeps the order the page relies on: the holder is set, then the window, then
 * surfaceCreated, and each capture after the first needs startCameraAgain. The field helper reads
 * the private camera and recorder so their shadows can be inspected.
 */
package com.neusoft.neuchild.sxln.neuapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceView;

import com.neusoft.neuchild.sxln.TestStore;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Multimedia.CameraJS;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Multimedia.VideoPlayerJS;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The media objects of the widget API: the video player and the camera. (The music library, MediaLib, fails on its blank literals: see the README.) */
@RunWith(RobolectricTestRunner.class)
public class MediaApiTest {
    /**
     * Built afresh in setUp, so no page object or last script carries over between tests.
     */
    private WidgetHost host;

    @Before
    public void setUp() throws Exception {
        TestStore.start();
        // the device decodes any media file as one second of playing
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The media info provider is set before the host exists, so any player the page creates
        // sees the 1000 ms duration and zero preparation delay.
        host = new WidgetHost(105);
    }

    @Test
    public void pagePlaysAVideo() throws Exception {
        VideoPlayerJS video = host.object("NeusoftVideoPlayer");
        // open answers 1 for a file that exists and reports 'opened' straight away; a missing file
        // gets -1 (see missingFilesAreRefused).
        assertEquals(1, video.open(host.book.getFilePathLocal() + "sound.wav"));
        assertEquals("javascript:videoplayercallback('opened')", host.lastScript());
        assertEquals(0, video.play(1));
        // The 'playing' callback arrives after play has returned, so the test polls for up to 3000
        // ms and shows the last script if it fails.
        assertTrue(host.lastScript(), TestStore.await(() -> host.lastScript().equals("javascript:videoplayercallback('playing')"), 3000));
        // Pause and resume each report synchronously, so their callbacks are checked without
        // waiting.
        video.Pause();
        assertEquals("javascript:videoplayercallback('paused')", host.lastScript());
        video.resume();
        assertEquals("javascript:videoplayercallback('playing')", host.lastScript());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));  // the second of playing passes
        // Two seconds of main-looper time is more than the 1000 ms duration, so the completion
        // listener has run by now.
        assertEquals("javascript:videoplayercallback('completed')", host.lastScript());
    }

    @Test
    public void cameraPreviewsTakesAPictureAndRecordsAVideo() throws Exception {
        // Writing pictures and recording need mounted storage and the CAMERA and RECORD_AUDIO
        // permissions, so both are set up before the camera object is made.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CameraJS camera = new CameraJS(host.bridge);
        // as the bridge places the camera's view on the page
        SurfaceView view = new SurfaceView(host.activity);
        // The holder is set before setWindow and surfaceCreated, so the preview has a display to
        // start on.
        camera.mSurfaceHolder01 = view.getHolder();
        camera.setWindow("10", "20", "320", "240");
        camera.surfaceCreated(view.getHolder());
        // mCamera01 is private; the field helper reads it so that its shadow can confirm the
        // preview.
        Camera device = field(camera, "mCamera01");
        assertTrue(shadowOf(device).isPreviewing());
        assertEquals(view.getHolder(), shadowOf(device).getPreviewDisplay());

        String photo = host.book.getFilePathLocal() + "photo.jpg";
        // captureImage returns the path it wrote to and sends the same path through
        // cameracallback.
        assertEquals(photo, camera.captureImage(photo, true));
        assertTrue(new File(photo).exists());
        assertEquals("javascript:cameracallback('" + photo + "')", host.lastScript());
        // a second capture before the page starts the camera again takes no picture
        String next = host.book.getFilePathLocal() + "next.jpg";
        camera.captureImage(next, true);
        assertFalse(new File(next).exists());
        assertEquals("javascript:cameracallback('" + photo + "')", host.lastScript());
        // startCameraAgain re-arms capture, and after it the same next.jpg path is written and
        // reported.
        camera.startCameraAgain();
        assertEquals(next, camera.captureImage(next, true));
        assertTrue(new File(next).exists());
        assertEquals("javascript:cameracallback('" + next + "')", host.lastScript());

        String clip = host.book.getFilePathLocal() + "clip.3gp";
        camera.getBestPreviewSize(1, 1);  // the page asks for the preview size of a tiny window
        // Starting a recording releases the preview camera, as the next assertion shows.
        camera.startVideoCapture(clip, true, "", true);
        assertTrue(shadowOf(device).isReleased());
        camera.surfaceChanged(view.getHolder(), 0, 320, 240);  // the surface changes while recording
        // The recorder exists only while recording, so it is read before stopVideoCapture clears
        // it.
        MediaRecorder recorder = field(camera, "mMediaRecorder");
        assertEquals(clip, shadowOf(recorder).getOutputPath());
        assertEquals(MediaRecorder.VideoSource.CAMERA, shadowOf(recorder).getVideoSource());
        // The recorder previews onto the surface of the same holder that the camera used.
        assertEquals(view.getHolder().getSurface(), shadowOf(recorder).getPreviewDisplay());
        camera.stopVideoCapture();
        assertEquals("javascript:cameracallback('" + clip + "')", host.lastScript());
        // The recorder is dropped on stop; the camera is then read from the field again rather
        // than reusing device, which was released when recording began.
        assertNull(field(camera, "mMediaRecorder"));
        // the preview comes back after recording
        assertTrue(shadowOf((Camera) field(camera, "mCamera01")).isPreviewing());
    }

    // ---- rules, branches and errors

    @Test
    public void missingFilesAreRefused() throws Exception {
        VideoPlayerJS video = host.object("NeusoftVideoPlayer");
        // A path that does not exist gets -1, and play also gets -1 because nothing was opened.
        assertEquals(-1, video.open(host.book.getFilePathLocal() + "missing.mp4"));
        assertEquals(-1, video.play(1));
    }

    // ---- helpers

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the runtime class itself, not inherited
        // ones, and an unknown name throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // The cast is unchecked, so a wrong T shows up as a ClassCastException at the caller's
        // assignment.
        return (T) field.get(owner);
    }
}
