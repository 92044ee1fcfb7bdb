package com.neusoft.neuchild.sxln.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.neusoft.neuchild.sxln.TestStore;
import com.neusoft.neuchild.sxln.onlineupdate.BookStatisticPageReadTimeService;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.CrashHandler;
import com.stats.analytics.Analytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storestub.StoreServer;

/** Reading statistics (BookStatisticPageReadTimeService) and the usage statistics MainApplication sends. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsJobsTest {
    private StoreServer server;
    private MainApplication app;

    @Before
    public void setUp() {
        server = TestStore.start();
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // The logged-in user is the one whose id 1001 appears in every expected event;
        // visitorSendsNoUsageStatistics undoes this login.
        new BookStoreClient(app).login("xiaoming", "123456", null, 0);
    }

    /** The reader engine's command to the statistics service. */
    private void command(Intent intent) {
        // Each command makes a new service instance, runs its onCreate, then delivers the intent
        // once through onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(BookStatisticPageReadTimeService.class, intent).create().startCommand(0, 1);
    }

    private void turnPage(long page) {
        // Type 0 is a page turn: book 101 of shop 3, series 1, chapter 0, with only the page
        // varying between calls.
        command(new Intent(app, BookStatisticPageReadTimeService.class).putExtra("type", 0).putExtra("book_id", "101")
                .putExtra("shop_id", 3).putExtra("series_id", 1).putExtra("chapterIndex", 0L).putExtra("pageIndex", page));
    }

    private boolean received(String prefix) {
        // Polls while idling the main looper; await triples the 5000 ms, so this gives up after
        // about 15 s.
        return TestStore.await(() -> server.statsEvents().stream().anyMatch(e -> e.startsWith(prefix)), 5000);
    }

    private long count(String prefix) {
        // Does not wait, so it counts only events already received.
        return server.statsEvents().stream().filter(e -> e.startsWith(prefix)).count();
    }

    @Test
    public void pageTurnsSavedThenUploadedInOneBatch() throws Exception {
        turnPage(2);
        turnPage(3);
        // Both turns are first kept on the device as two pending records, before anything is sent.
        assertEquals(2, AppUtils.getPendingPages(app).size());
        app.uploadBookmarks();
        // The pending list empties only after the upload, so this wait also waits for the batch to
        // be sent.
        assertTrue(TestStore.await(() -> AppUtils.getPendingPages(app).isEmpty(), 5000));
        // reduce keeps the last matching event, the newest batch.
        String batch = server.statsEvents().stream().filter(e -> e.contains("list=")).reduce((a, b) -> b).get();
        assertTrue(batch, batch.startsWith("client/turn_to_page user=1001&"));
        // Skips the five characters of "list=" and parses the rest as a JSON array.
        JSONArray list = new JSONArray(batch.substring(batch.indexOf("list=") + 5));
        assertEquals(2, list.length());
        assertEquals("101", list.getJSONObject(0).getString("goods"));
        assertEquals("3", list.getJSONObject(0).getString("publisher"));
        // The test fixes no order within the batch: pages 2 and 3 give 5 either way.
        assertEquals(5, Integer.parseInt(list.getJSONObject(0).getString("page")) + Integer.parseInt(list.getJSONObject(1).getString("page")));
    }

    @Test
    public void eventAndShareCommands() {
        // Analytics.events is static and shared across tests; clearing it makes index 0 this
        // command's event.
        Analytics.events.clear();
        // Type 2 passes its key on as an analytics event id.
        command(new Intent(app, BookStatisticPageReadTimeService.class).putExtra("type", 2).putExtra("key", "ReaderPageTurn"));
        assertEquals("ReaderPageTurn", Analytics.events.get(0).id);

        // Loads book 101 so the share command below finds it, unlike book 999 further down.
        assertEquals(0, new BookStoreClient(app).updateBook(null, 101, -1));
        // Orientation arrives as the string "1" and must reach the share screen as the int 1.
        command(new Intent(app, BookStatisticPageReadTimeService.class).putExtra("type", 3).putExtra("book_id", "101")
                .putExtra("orientation", "1"));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(SharePlatformActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("小熊的早晨", share.getStringExtra("share_title"));
        assertEquals(1, share.getIntExtra("orientation", 0));
        assertEquals(101, share.getIntExtra("book_id", 0));
        // Started outside an activity, so Android requires the new-task flag.
        assertTrue((share.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // nothing is known of book 999: no share screen, and no records are added by these commands
        command(new Intent(app, BookStatisticPageReadTimeService.class).putExtra("type", 3).putExtra("book_id", "999")
                .putExtra("orientation", "0"));
        // The earlier getNextStartedActivity took the share intent, so null here means book 999
        // started nothing.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertTrue(AppUtils.getPendingPages(app).isEmpty());
    }

    @Test
    public void startupThenQuitWhenInBackground() {
        // The startup id the later quit event refers to is read from updateUrl.
        app.startSync();
        assertTrue(TestStore.await(() -> app.updateUrl != null && !app.updateUrl.isEmpty(), 5000));
        String startupId = app.updateUrl;
        assertTrue(server.statsEvents().contains("client/startup user=1001&client=sxln&platform=android&version=1.0&channel=sxln"));
        // still in the foreground: no quit
        app.stopSync();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty process list makes the app look as if it is in the background, so this second
        // stopSync sends the quit.
        shadowOf(am).setProcesses(Collections.emptyList());
        app.stopSync();
        assertTrue(received("client/quit startupId=" + startupId));
        // Exactly one quit shows that the first stopSync, in the foreground, sent none.
        assertEquals(1, count("client/quit "));
    }

    @Test
    public void purchaseDownloadAndDownloaded() {
        app.uploadPurchase(102, 6.0f, 2, 1);
        // The expected string pins every query field, including category=8, which is not passed
        // in.
        assertTrue(received("client/purchase user=1001&client=sxln&platform=android&version=1.0&channel=sxln&publisher=2&category=8&series=1&goods=102&price=6.0"));
        app.uploadReadProgress(101, 1, 1);
        // cachedTexts maps a book id to its download event's id until the downloaded event is
        // sent, then drops the entry.
        assertTrue(TestStore.await(() -> app.cachedTexts.containsKey(101), 5000));
        String downloadId = app.cachedTexts.get(101);
        assertTrue(server.statsEvents().contains("client/download user=1001&client=sxln&platform=android&version=1.0&channel=sxln&publisher=1&category=1008&series=1&goods=101"));
        app.uploadBookDownload(101);
        assertTrue(received("client/downloaded downloadId=" + downloadId));
        assertTrue(TestStore.await(() -> !app.cachedTexts.containsKey(101), 5000));
    }

    @Test
    public void readingSessionChainsItsPagesThenQuits() {
        app.uploadReadTime(101, 0L, 1L, 1, 1);
        // The first page read yields a read id, kept in pendingUpdateUrl.
        assertTrue(TestStore.await(() -> app.pendingUpdateUrl != null && !app.pendingUpdateUrl.isEmpty(), 5000));
        String first = app.pendingUpdateUrl;
        app.uploadReadTime(101, 1L, 2L, 1, 1);
        assertTrue(received("client/turn_to_page user=1001&") && TestStore.await(() -> !first.equals(app.pendingUpdateUrl), 5000));
        // Each page event names the read id before it, chaining the session.
        assertTrue(server.statsEvents().stream().anyMatch(e -> e.endsWith("&chapter=1&page=2&previousReadId=" + first)));
        String last = app.pendingUpdateUrl;
        app.uploadFeedback();
        // Quitting names the last read id, then the chain is cleared.
        assertTrue(received("client/quit_reading previousReadId=" + last));
        assertTrue(TestStore.await(() -> app.pendingUpdateUrl == null, 5000));
    }

    @Test
    public void crashLogWrittenThenUploadedAndRemoved() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        // init keeps the default handler found at that moment and hands crashes on to it, so this
        // recorder counts the one hand-off.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        try {
            CrashHandler.getInstance().init(app);
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("shelf broke"));
            assertEquals(1, passedOn.size());
            File log = new File(Environment.getExternalStorageDirectory(), "crash.log");
            // The log is written to external storage off the test thread, hence the wait.
            assertTrue(TestStore.await(() -> log.length() > 0, 5000));
            app.uploadNotes();
            assertTrue(received("client/crash user=1001&"));
            assertTrue(server.statsEvents().stream().anyMatch(e -> e.startsWith("client/crash") && e.contains("log=shelf broke")));
            // The log file is deleted once it has been uploaded.
            assertTrue(TestStore.await(() -> !log.exists(), 5000));
        } finally {
            // Restores the JVM-wide handler so that later tests run with the usual one.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void visitorSendsNoUsageStatistics() {
        new UserDao(app).logout();
        // After logout the current user is the visitor, id -1.
        assertEquals(-1, new UserDao(app).getCurrentUser().getUserId());
        // Still stored locally, as the last assertion shows, just never sent.
        turnPage(4);
        long before = server.statsEvents().size();
        app.startSync();
        app.uploadPurchase(102, 6.0f, 2, 1);
        app.uploadReadTime(101, 0L, 1L, 1, 1);
        app.uploadBookmarks();
        // A fixed wait (about 1.5 s) for any stray upload; the count must stay at the baseline.
        TestStore.await(() -> false, 500);
        assertEquals(before, server.statsEvents().size());
        assertFalse(AppUtils.getPendingPages(app).isEmpty());
    }
}
