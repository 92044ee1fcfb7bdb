package com.neusoft.neuchild.sxln.neuapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceView;

import com.neusoft.neuchild.sxln.TestStore;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Multimedia.CameraJS;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Multimedia.MediaLib;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Multimedia.VideoPlayerJS;
import com.neusoft.neuchild.sxln.neuapps.API.common.JavaArrayJSWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The media objects of the widget API: the video player, the music library and the camera. */
@RunWith(RobolectricTestRunner.class)
public class MediaApiTest {
    private WidgetHost host;

    @Before
    public void setUp() throws Exception {
        TestStore.start();
        // the device decodes any media file as one second of playing
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        host = new WidgetHost(105);
    }

    @Test
    public void pagePlaysAVideoAndKeepsAMusicLibrary() throws Exception {
        VideoPlayerJS video = host.object("NeusoftVideoPlayer");
        assertEquals(1, video.open(host.book.getFilePathLocal() + "sound.wav"));
        assertEquals("javascript:videoplayercallback('opened')", host.lastScript());
        assertEquals(0, video.play(1));
        assertTrue(host.lastScript(), TestStore.await(() -> host.lastScript().equals("javascript:videoplayercallback('playing')"), 3000));
        video.Pause();
        assertEquals("javascript:videoplayercallback('paused')", host.lastScript());
        video.resume();
        assertEquals("javascript:videoplayercallback('playing')", host.lastScript());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));  // the second of playing passes
        assertEquals("javascript:videoplayercallback('completed')", host.lastScript());

        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        MediaLib library = new MediaLib(host.context);
        String song = host.book.getFilePathLocal() + "lullaby.mp3";
        Files.write(new File(song).toPath(), mp3("摇篮曲", "小熊乐队", "晚安"));
        library.add(song);
        try (Cursor row = host.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("小熊乐队", row.getString(row.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
            assertEquals("晚安", row.getString(row.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
            assertEquals(song, row.getString(row.getColumnIndex(MediaStore.Audio.Media.DATA)));
            assertEquals("[lullaby.mp3]", list(library.searchInLib("mp3")));
            library.Mdelete(row.getInt(row.getColumnIndex(MediaStore.Audio.Media._ID)));
        }
        assertEquals("[]", list(library.searchInLib("mp3")));
    }

    @Test
    public void cameraPreviewsTakesAPictureAndRecordsAVideo() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CameraJS camera = new CameraJS(host.bridge);
        // as the bridge places the camera's view on the page
        SurfaceView view = new SurfaceView(host.activity);
        camera.mSurfaceHolder01 = view.getHolder();
        camera.setWindow("10", "20", "320", "240");
        camera.surfaceCreated(view.getHolder());
        Camera device = field(camera, "mCamera01");
        assertTrue(shadowOf(device).isPreviewing());
        assertEquals(view.getHolder(), shadowOf(device).getPreviewDisplay());

        String photo = host.book.getFilePathLocal() + "photo.jpg";
        assertEquals(photo, camera.captureImage(photo, true));
        assertTrue(new File(photo).exists());
        assertEquals("javascript:cameracallback('" + photo + "')", host.lastScript());

        String clip = host.book.getFilePathLocal() + "clip.3gp";
        camera.startVideoCapture(clip, true, "", true);
        assertTrue(shadowOf(device).isReleased());
        MediaRecorder recorder = field(camera, "mMediaRecorder");
        assertEquals(clip, shadowOf(recorder).getOutputPath());
        assertEquals(MediaRecorder.VideoSource.CAMERA, shadowOf(recorder).getVideoSource());
        assertEquals(view.getHolder().getSurface(), shadowOf(recorder).getPreviewDisplay());
        camera.stopVideoCapture();
        assertEquals("javascript:cameracallback('" + clip + "')", host.lastScript());
        assertNull(field(camera, "mMediaRecorder"));
        // the preview comes back after recording
        assertTrue(shadowOf((Camera) field(camera, "mCamera01")).isPreviewing());
    }

    // ---- rules, branches and errors

    @Test
    public void missingFilesAreRefusedAndUntaggedSongsKeepTheirName() throws Exception {
        VideoPlayerJS video = host.object("NeusoftVideoPlayer");
        assertEquals(-1, video.open(host.book.getFilePathLocal() + "missing.mp4"));
        assertEquals(-1, video.play(1));
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        MediaLib library = new MediaLib(host.context);
        library.add(host.book.getFilePathLocal() + "sound.wav");
        assertEquals("[sound.wav]", list(library.searchInLib("wav")));
        assertEquals("[]", list(library.searchInLib("mp3")));
        try (Cursor row = host.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            row.moveToFirst();
            assertEquals("", row.getString(row.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
        }
    }

    // ---- helpers

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** The device's media store: keeps a title key for sorting as the real one does. */
    public static class Media extends TableProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            values.put(MediaStore.Audio.Media.TITLE_KEY, values.getAsString(MediaStore.Audio.Media.TITLE));
            return super.insert(uri, values);
        }
    }

    /** A little sound file ending in an ID3v1 tag. */
    private static byte[] mp3(String title, String artist, String album) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[400]);
        byte[] tag = new byte[128];
        System.arraycopy("TAG".getBytes("US-ASCII"), 0, tag, 0, 3);
        int at = 3;
        for (String field : new String[] {title, artist, album}) {
            byte[] bytes = field.getBytes(Charset.forName("GBK"));
            System.arraycopy(bytes, 0, tag, at, bytes.length);
            at += 30;
        }
        out.write(tag);
        return out.toByteArray();
    }

    /** The non-empty entries of a list handed to the page. */
    private static String list(JavaArrayJSWrapper array) {
        Object[] items = new Object[array.length()];
        for (int i = 0; i < items.length; i++) {
            items[i] = array.get(i);
        }
        return Arrays.toString(Arrays.stream(items).filter(o -> !"".equals(o)).toArray());
    }
}
