/*
 * Drives widget books end to end under Robolectric. Each test opens book 105 or 112 through
 * DownloadTasks.openBook, builds WebViewActivity from the Intent that call started, and then plays
 * the browser's part by calling the shadow WebView's clients and the script bridge objects
 * directly. The shadow WebView runs no script, so what a bridge sends back to the page is read as
 * the last URL loaded, usually after idling the main looper so queued work has run. The fields
 * hold what one test builds up: the opened activity, its web view, the first page it loaded, and
 * the answers collected from script dialogs.
 */
package com.neusoft.neuchild.sxln.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.widget.EditText;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.ReaderBooks;
import com.neusoft.neuchild.sxln.TestStore;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Device.NeusoftWidget;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Multimedia.AudioPlayerJS;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Multimedia.MultimediaJS;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Multimedia.SoundPoolJS;
import com.neusoft.neuchild.sxln.neuapps.API.common.Dummy;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.widget.WidgetViewBase;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Widget books (WebViewActivity) from the stand-in store: 105 is a version 1 package, 112 a version 2 one. */
@RunWith(RobolectricTestRunner.class)
public class WidgetBookTest {
    /**
     * Each JsResult the chrome client completes, as answer records it: "ok" or "cancel", followed
     * by a space and the entered text for a prompt. The dialog test compares the whole list in
     * order.
     */
    private final List<String> answers = new ArrayList<>();
    private Context context;
    private Book book;
    private WebViewActivity activity;
    private WidgetViewBase web;
    /** The page the book loaded as it was created. */
    private String loadedPage;

    @Before
    public void setUp() throws Exception {
        TestStore.start();
        context = RuntimeEnvironment.getApplication();
        Dummy.context = null; // the bridge takes this test's application
        // the device decodes any sound file as one second of audio
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Every test starts from book 105. Only the version 2 test replaces it, and it does so
        // before opening.
        book = ReaderBooks.downloaded(context, 105, 0);
    }

    @Test
    public void widgetBookShowsItsPageWithTheBridgeAndClosesFromThePage() {
        open();
        // open captures the URL right after create, so this is the first load. It is the book's
        // index.html as a file URI, read straight from the book's local folder.
        assertEquals(new File(book.getFilePathLocal(), "index.html").toURI().toString(), loadedPage);
        finishPage();
        // the page's Widget object is defined once the page has loaded: before, it would go with the blank page
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("function widgetImageSavedCallback"));
        // Each bridge name must be registered on the web view. getJavascriptInterface gives null
        // for a name that was never added.
        for (String name : new String[] {"NeusoftWidget", "NeusoftVideoPlayer", "NeusoftAudioPlayer", "NeusoftSoundPool", "NeusoftMultimedia"}) {
            assertNotNull(name, shadowOf(web).getJavascriptInterface(name));
        }
        // Closing from the page goes through the Widget bridge's close, which has to finish the
        // activity.
        widget().close();
        assertTrue(activity.isFinishing());
    }

    // ---- rules, branches and errors

    @Test
    public void versionTwoPagesGetTheTrunkScriptCallingOnlyWhatTheBridgeServes() throws Exception {
        // Book 112 is a version 2 package. The Intent carries ver "2", and once the page finishes
        // it is sent the trunk script checked below.
        book = ReaderBooks.downloaded(context, 112, 0);
        open();
        assertEquals("2", activity.getIntent().getStringExtra("ver"));
        finishPage();
        String script = shadowOf(web).getLastLoadedUrl();
        assertTrue(script.startsWith("javascript:") && script.contains("Widget.close()"));
        // A percent sign in a javascript: URL can be taken as the start of an escape, so the
        // loaded script must contain none.
        assertFalse(script.contains("%"));
        // Group 1 captures the bridge object's name and group 2 the method called on it. Each pair
        // must name a registered bridge whose method is exposed to scripts.
        Matcher call = Pattern.compile("window\\.(Neusoft\\w+)\\.(\\w+)\\(").matcher(script);
        int calls = 0;
        while (call.find()) {
            Object bridge = shadowOf(web).getJavascriptInterface(call.group(1));
            assertTrue(call.group(), servedToPage(bridge, call.group(2)));
            calls++;
        }
        // Without at least one match the loop above would pass with nothing checked.
        assertTrue(calls > 0);
    }

    @Test
    public void backClosesTheBook() {
        open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void imagesAreSavedIntoTheBookAndDeleted() throws Exception {
        open();
        // The path is built by plain concatenation, so it relies on getFilePathLocal ending with a
        // separator.
        String path = book.getFilePathLocal() + "drawing.png";
        // Three bytes go in as Base64. saveImage decodes them, so the file on disk must hold
        // exactly 3 bytes.
        widget().saveImage(path, Base64.encodeToString(new byte[] {1, 2, 3}, Base64.DEFAULT));
        // Idling lets queued main-thread work run, including the load of the saved callback,
        // before the file and URL are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, Files.readAllBytes(new File(path).toPath()).length);
        assertEquals("javascript:widgetImageSavedCallback(true)", shadowOf(web).getLastLoadedUrl());
        // Deleting returns true for an existing file inside the book. A second delete of the same
        // path finds nothing and returns false.
        assertTrue(widget().deleteImage(path));
        assertFalse(new File(path).exists());
        assertFalse(widget().deleteImage(path));
    }

    @Test
    public void imagesOutsideTheBookAreNeitherSavedNorDeleted() throws Exception {
        open();
        // the page names a file of the app's own data instead of one in its book
        File outside = new File(context.getFilesDir(), "drawing.png");
        widget().saveImage(outside.getPath(), Base64.encodeToString(new byte[] {1, 2, 3}, Base64.DEFAULT));
        // A refused save is still reported to the page, through the same callback with false, and
        // nothing is written.
        assertEquals("javascript:widgetImageSavedCallback(false)", afterIdle());
        assertFalse(outside.exists());
        // The file is created directly so that the refused delete is tested against a file that
        // exists, not a missing one.
        Files.write(outside.toPath(), new byte[] {1, 2, 3});
        assertFalse(widget().deleteImage(outside.getPath()));
        assertTrue(outside.exists());
    }

    @Test
    public void preferencesAreKeptPerWidget() {
        open();
        // Preferences are keyed by the uuid from the widget's entity, so another widget id sees
        // none of them.
        String uuid = entity().getStrUuid();
        // as the page's Widget.setPreferenceForKey(preference, key) passes them on
        widget().setPreferenceForKey(uuid, "3", "page");
        assertEquals("3", widget().preferenceForKey(uuid, "page"));
        assertNull(widget().preferenceForKey("http://sxln.example/widget/other", "page"));
        // Setting null for a key removes it, so the next read gives null again.
        widget().setPreferenceForKey(uuid, null, "page");
        assertNull(widget().preferenceForKey(uuid, "page"));
    }

    @Test
    public void openUrlHandsWebAddressesToTheBrowser() {
        open();
        widget().openURL("mailto:bear@example.org");
        // getNextStartedActivity removes the Intent it returns. The mailto: address started
        // nothing, so the next call sees only the http URL's ACTION_VIEW.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        widget().openURL("http://www.example.org/bears");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.org/bears", browser.getDataString());
    }

    @Test
    public void audioPlayerOpensPlaysPausesAndStops() {
        open();
        AudioPlayerJS player = (AudioPlayerJS) shadowOf(web).getJavascriptInterface("NeusoftAudioPlayer");
        // open answers -1 for a missing file and 1 for the book's sound. The sound opens because
        // setUp's media info provider makes any source decodable. Each state change then loads
        // audioplayercallback with the state word.
        assertEquals(-1, player.open(book.getFilePathLocal() + "missing.wav"));
        assertEquals(1, player.open(book.getFilePathLocal() + "sound.wav"));
        assertEquals("javascript:audioplayercallback('opened')", afterIdle());
        player.play(1);
        assertEquals("javascript:audioplayercallback('Playing')", afterIdle());
        assertTrue(player.isPlaying());
        player.Pause();
        assertEquals("javascript:audioplayercallback('paused')", afterIdle());
        player.stop();
        assertEquals("javascript:audioplayercallback('stopped')", afterIdle());
    }

    @Test
    public void soundPoolLoadsTheBooksSoundsAndPlaysThem() throws Exception {
        open();
        SoundPoolJS pool = (SoundPoolJS) shadowOf(web).getJavascriptInterface("NeusoftSoundPool");
        // load answers 0 for a missing file and a positive id otherwise. Bare names are resolved
        // against the book folder, as the full played path below shows.
        assertEquals(0, pool.load("missing.wav"));
        int sound = pool.load("sound.wav");
        assertTrue(sound > 0);
        pool.play(sound, 0);
        assertTrue(shadowOf(pool).wasPathPlayed(book.getFilePathLocal() + "sound.wav"));

        // a sound on the web is fetched and played from a local copy
        byte[] wav = Files.readAllBytes(new File(book.getFilePathLocal() + "sound.wav").toPath());
        // Port 0 lets the system pick a free port. The server hands back the book's own sound at
        // /ding.wav.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ding.wav", x -> { x.sendResponseHeaders(200, wav.length); x.getResponseBody().write(wav); x.close(); });
        server.start();
        // The cache files present before the fetch are listed, so the new local copy can be told
        // apart afterward.
        List<String> before = java.util.Arrays.asList(activity.getCacheDir().list());
        try {
            // The server is stopped in finally, so the download must be complete by the time play
            // returns for the checks below to find the copy.
            pool.play(pool.load("http://127.0.0.1:" + server.getAddress().getPort() + "/ding.wav"), 0);
        } finally {
            server.stop(0);
        }
        // Exactly one new cache file must appear. It must match the served bytes, and that path
        // must be the one played.
        File[] fetched = activity.getCacheDir().listFiles((dir, name) -> !before.contains(name));
        assertEquals(1, fetched.length);
        assertTrue(java.util.Arrays.equals(wav, Files.readAllBytes(fetched[0].toPath())));
        assertTrue(shadowOf(pool).wasPathPlayed(fetched[0].getPath()));
    }

    @Test
    public void volumeIsReadAndSetInTenths() {
        open();
        MultimediaJS media = (MultimediaJS) shadowOf(web).getJavascriptInterface("NeusoftMultimedia");
        // Volume is given in tenths, so 5 is half the music stream's maximum. With a maximum of
        // 15, for example, Math.round(7.5f) gives 8 as the expected stream volume, and getVolume
        // maps back to 5.
        media.setVolume(5);
        assertEquals(5, media.getVolume());
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(Math.round(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2f),
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void pageAlertConfirmAndPromptAreAnsweredFromTheDialogs() {
        open();
        String url = shadowOf(web).getLastLoadedUrl();
        // onJsAlert must return true to take over the alert. Each JsResult is built with answer as
        // its receiver, so confirming a dialog adds one entry.
        assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, url, "读完啦", new JsResult(this::answer)));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after each click lets the work the click queued run before the next dialog opens.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(web).getWebChromeClient().onJsConfirm(web, url, "再读一遍？", new JsResult(this::answer));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The prompt's default text must prefill its EditText. The edited text is what is reported
        // back to the page.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, url, "你叫什么名字？", "小明", new JsPromptResult(this::answer));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = findEditText(prompt);
        assertEquals("小明", input.getText().toString());
        input.setText("乐乐");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The order is alert, confirm, then prompt, with the prompt entry carrying the text typed
        // into it.
        assertEquals("[ok, ok, ok 乐乐]", answers.toString());
    }

    @Test
    public void widgetBookNeedsAKnownVersionAndAValidConfig() throws Exception {
        // df.json is the package config. Changing ver from 1 to 3 makes the version unknown, so
        // openBook starts nothing.
        File df = new File(book.getFilePathLocal(), "df.json");
        String json = new String(Files.readAllBytes(df.toPath()), "UTF-8");
        Files.write(df.toPath(), json.replace("\"ver\": \"1\"", "\"ver\": \"3\"").getBytes("UTF-8"));
        assertNull(tryOpen());
        // The config is restored so that the second refusal comes only from the missing
        // index.html, which shows the file-error toast.
        Files.write(df.toPath(), json.getBytes("UTF-8"));
        new File(book.getFilePathLocal(), "index.html").delete();
        assertNull(tryOpen());
        assertEquals("[" + context.getString(R.string.str_file_err) + "]",
                TestStore.texts(ShadowToast.getLatestToast().getView()).toString());
    }

    // ---- helpers

    /** DownloadTasks.openBook on the book; the Intent it started, or null. */
    private Intent tryOpen() {
        // A fresh host activity for each call means getNextStartedActivity sees only the Intent
        // from this open.
        Activity host = Robolectric.setupActivity(Activity.class);
        DownloadTasks.openBook(host, book, new BookDao(context), null);
        return shadowOf(host).getNextStartedActivity();
    }

    private void open() {
        Intent intent = tryOpen();
        // If openBook started nothing, intent is null and this line fails with a
        // NullPointerException.
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).create();
        activity = controller.get();
        web = activity.findViewById(R.id.webview);
        // Read after create and before start, resume or any page-finished step, so later script
        // loads cannot replace it.
        loadedPage = shadowOf(web).getLastLoadedUrl();
        controller.start().resume().visible();
    }

    /** The browser's part: the page finished loading. */
    private void finishPage() {
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Idling runs what the page-finished handler queued, such as the bridge script load that
        // callers check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NeusoftWidget widget() {
        return (NeusoftWidget) shadowOf(web).getJavascriptInterface("NeusoftWidget");
    }

    private WidgetEntity entity() {
        return web.getWidgetEntity();
    }

    /**
     * Returns what the page was last sent, after queued main-thread work such as a bridge callback
     * has run.
     */
    private String afterIdle() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * A confirmed prompt answered with 乐乐 is recorded as "ok 乐乐". A confirmed alert or confirm is
     * recorded as plain "ok".
     */
    private void answer(JsResult result) {
        String text = result instanceof JsPromptResult ? ((JsPromptResult) result).getStringResult() : null;
        answers.add((result.getResult() ? "ok" : "cancel") + (text != null ? " " + text : ""));
    }

    private static EditText findEditText(AlertDialog dialog) {
        return (EditText) find(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first search of the view tree. Returns the first EditText in child order, or null when
     * there is none.
     */
    private static View find(View view) {
        if (view instanceof EditText) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the page may call the method on the bridge object (public and marked for scripts). */
    private static boolean servedToPage(Object bridge, String name) {
        // getMethods lists public methods, inherited ones included. A name counts as served if any
        // one of its overloads carries @JavascriptInterface.
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JavascriptInterface.class)) {
                return true;
            }
        }
        return false;
    }
}
