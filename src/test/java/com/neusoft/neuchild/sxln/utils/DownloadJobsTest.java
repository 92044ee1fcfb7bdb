/*
 * Follows book downloads from a detail popup's buttons through the download service to the
 * database, the files and the readers, against the TestStore server. setUp mounts external storage
 * with ample space and announces Wi-Fi before opening the store home. It also records how many
 * store calls already exist, so fileAsked sees only calls made by the test. Progress is read from
 * the BookDao queue row: 0 for no row, 1 downloading, 2 paused, 4 waiting and 5 done, as the tests
 * check it. tearDown turns slow file serving off and lets TestStore settle.
 */
package com.neusoft.neuchild.sxln.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.TestStore;
import com.neusoft.neuchild.sxln.activity.BookDetailPopup;
import com.neusoft.neuchild.sxln.activity.BookStoreMainActivity;
import com.neusoft.neuchild.sxln.activity.UserCentreActivity;
import com.neusoft.neuchild.sxln.activity.WebViewActivity;
import com.neusoft.neuchild.sxln.customerview.NeuProgressBar;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.epubreader.EpubReaderActivity;
import com.neusoft.neuchild.sxln.storage.BookDao;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import storestub.StoreServer;

/** Downloads: from a detail's buttons through the download service to the shelf and the readers. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    private Application app;
    private StoreServer server;
    private BookDao dao;
    /**
     * Size of the store call log before the test, used as the start index in fileAsked.
     */
    private int calls;
    private BookStoreMainActivity home;

    @Before
    public void setUp() {
        server = TestStore.start();
        app = RuntimeEnvironment.getApplication();
        dao = new BookDao(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats takes the block count, free blocks and available blocks; 500000 free
        // blocks on / leave room for every book. fullDiskKeepsTheBookPausedAndSaysSo re-registers
        // this path with only 1 free block.
        ShadowStatFs.registerStats("/", 1000000, 500000, 500000);
        // The broadcast is sticky, so receivers the app registers later still get the Wi-Fi state
        // as soon as they register.
        app.sendStickyBroadcast(network(ConnectivityManager.TYPE_WIFI));
        calls = server.storeCalls().size();
        // The home stays open for the whole test, so the mobile-data tests can check that it is
        // not finishing.
        home = Robolectric.buildActivity(BookStoreMainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        StoreServer.setSlowFiles(false);
        TestStore.settle();
    }

    /** Makes the network of that type the active one and gives the broadcast a device sends for it. */
    private Intent network(int type) {
        // Setting this connected info as active changes what later connectivity queries see even
        // when the returned intent is never broadcast.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
    }

    /** Over the store home (which the start page hands on to), a book's detail as the home's goods click opens it. */
    static BookDetailPopup detail(int bookId) {
        // The id goes under book_id in a bundle, and setup() runs the popup's lifecycle so its
        // views exist before a test reads them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailPopup.class);
        Bundle bundle = new Bundle();
        bundle.putInt("book_id", bookId);
        intent.putExtras(bundle);
        return Robolectric.buildActivity(BookDetailPopup.class, intent).setup().get();
    }

    /** The detail's buy button once the book is shown with that label, clicked. */
    static void buy(BookDetailPopup popup, String label) {
        Button buy = popup.findViewById(R.id.btn_download);
        // Polls for up to 5 seconds until both the label matches and the button is enabled, and
        // only then clicks.
        assertTrue(TestStore.await(() -> label.equals(buy.getText().toString()) && buy.isEnabled(), 5000));
        buy.performClick();
    }

    private int state(int bookId) {
        DownloadQueue queue = dao.getDownloadQueueByBookId(bookId);
        // A missing queue row counts as 0, so callers compare states without a null check.
        return queue == null ? 0 : queue.getState();
    }

    private boolean fileAsked(String call) {
        List<String> all = server.storeCalls();
        // Only calls after the setUp snapshot count. call is matched as a prefix after
        // files/books/, so fileAsked("104") matches any file request whose name starts with 104.
        return all.subList(calls, all.size()).stream().anyMatch(c -> c.startsWith("files/books/" + call));
    }

    @Test
    public void freeBookDownloadsFromTheDetailBuyButton() {
        BookDetailPopup popup = detail(101);
        buy(popup, "免费下载");
        // Once the row reaches 5, the book must be on the shelf with its EPUB unpacked
        // (OEBPS/content.opf present) and the file fetched from byte 0.
        assertTrue(TestStore.await(() -> state(101) == 5, 10000));
        assertEquals(1000, dao.getDownloadQueueByBookId(101).getCompletePercent());
        assertEquals(1, dao.getBookById(101).getBooshelfBook());
        assertTrue(new File(dao.getBookById(101).getFilePathLocal(), "OEBPS/content.opf").isFile());
        assertTrue(fileAsked("101.epub bytes=0-"));
        Button buy = popup.findViewById(R.id.btn_download);
        // The label changes only after the UI catches up, so it is polled.
        assertTrue(TestStore.await(() -> "打开".equals(buy.getText().toString()), 5000));
    }

    @Test
    public void pausedDownloadResumesAfterTheSavedBytes() throws Exception {
        // Slow file serving keeps the transfer running long enough to pause it partway through the
        // file.
        StoreServer.setSlowFiles(true);
        BookDetailPopup popup = detail(101);
        buy(popup, "免费下载");
        NeuProgressBar bar = popup.findViewById(R.id.progressBar);
        // Waits for state 1 and a saved size other than "0", so some bytes are stored before the
        // pause.
        assertTrue(TestStore.await(() -> state(101) == 1 && !"0".equals(dao.getBookById(101).getCurrentSize()), 10000));
        bar.performClick();
        // A click on the bar while downloading pauses at once: state 2 and the pause label show
        // with no wait.
        assertEquals(2, state(101));
        assertEquals("暂停", bar.getText().toString());
        // Gives the paused transfer time to stop before the saved size is read. The resumed
        // request must then ask for exactly bytes=<saved>-.
        Thread.sleep(300);
        StoreServer.setSlowFiles(false);
        String saved = dao.getBookById(101).getCurrentSize();
        bar.performClick();
        assertTrue(TestStore.await(() -> state(101) == 5, 10000));
        assertTrue(fileAsked("101.epub bytes=" + saved + "-"));
        assertFalse("0".equals(saved));
        assertTrue(new File(dao.getBookById(101).getFilePathLocal(), "OEBPS/content.opf").isFile());
    }

    @Test
    public void secondDownloadWaitsAndStartsWhenTheFirstEnds() {
        StoreServer.setSlowFiles(true);
        BookDetailPopup first = detail(101);
        BookDetailPopup second = detail(104);
        buy(first, "免费下载");
        assertTrue(TestStore.await(() -> state(101) == 1, 5000));
        buy(second, "免费下载");
        // With slow files, 101 is still downloading, so 104 enters the queue at state 4 instead of
        // starting.
        assertTrue(TestStore.await(() -> state(104) == 4, 5000));
        NeuProgressBar bar = second.findViewById(R.id.progressBar);
        // the bar is redrawn on the UI thread after the queue row is written
        assertTrue(bar.getText().toString(), TestStore.await(() -> "等待中".equals(bar.getText().toString()), 5000));
        // When 101 reaches 5, 104 must move to 1 on its own, then finish.
        assertTrue(TestStore.await(() -> state(101) == 5 && state(104) == 1, 10000));
        assertTrue(TestStore.await(() -> state(104) == 5, 10000));
    }

    @Test
    public void trialFileDownloadsAndOpens() {
        BookDetailPopup popup = detail(102);
        // The try button fetches the trial file: the row gets type 12, and the request is for
        // 102_tr.epub.
        Button tryButton = popup.findViewById(R.id.btn_try);
        assertTrue(TestStore.await(() -> tryButton.isEnabled(), 5000));
        tryButton.performClick();
        assertTrue(TestStore.await(() -> state(102) == 5, 10000));
        assertEquals(12, dao.getDownloadQueueByBookId(102).getType());
        assertTrue(fileAsked("102_tr.epub"));
        assertTrue(TestStore.await(() -> "打开".equals(tryButton.getText().toString()), 5000));
        // Clicked again once it reads open, the button starts EpubReaderActivity with the book's
        // local folder as filePath.
        tryButton.performClick();
        Intent reader = shadowOf(popup).getNextStartedActivity();
        assertEquals(EpubReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(dao.getBookById(102).getFilePathLocal(), reader.getStringExtra("filePath"));
    }

    @Test
    public void downloadedBookOpensByItsExtension() {
        BookDetailPopup popup = detail(105);
        buy(popup, "免费下载");
        assertTrue(TestStore.await(() -> state(105) == 5, 10000));
        Button open = popup.findViewById(R.id.btn_download);
        assertTrue(TestStore.await(() -> "打开".equals(open.getText().toString()), 5000));
        // Book 105 is chosen by its file extension to open in WebViewActivity, with an index_html
        // path under the book's folder.
        open.performClick();
        Intent player = shadowOf(popup).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), player.getComponent().getClassName());
        String folder = dao.getBookById(105).getFilePathLocal();
        assertTrue(player.getStringExtra("index_html").startsWith(folder));

        // With the folder deleted, the same click only shows the missing-file toast and starts no
        // activity.
        AppUtils.deleteDirectory(folder);
        open.performClick();
        assertEquals("文件不存在", toast());
        assertEquals(null, shadowOf(popup).getNextStartedActivity());
    }

    // ---- rules, branches and error paths

    @Test
    public void serverGoneMidDownloadLeavesTheBookPaused() throws Exception {
        StoreServer.setSlowFiles(true);
        BookDetailPopup popup = detail(101);
        buy(popup, "免费下载");
        // The server is stopped only once bytes are flowing, so the failure hits mid-download.
        assertTrue(TestStore.await(() -> state(101) == 1 && !"0".equals(dao.getBookById(101).getCurrentSize()), 10000));
        int port = new java.net.URL(server.storeUrl()).getPort();
        server.stop();
        try {
            assertTrue(TestStore.await(() -> state(101) == 2, 10000));
            // A newly opened detail must show the pause label, read from the stored state 2.
            NeuProgressBar bar = detail(101).findViewById(R.id.progressBar);
            assertEquals("暂停", bar.getText().toString());
        } finally {
            // Restarting on the same port keeps storeUrl valid for the tests that follow.
            TestStore.restart(port);
        }
    }

    @Test
    public void fullDiskKeepsTheBookPausedAndSaysSo() {
        // With 1 free block, the space check fails: the download stays at 2, a click on the bar
        // only shows the storage toast, and no 104 file is ever requested.
        ShadowStatFs.registerStats("/", 1000, 1, 1);
        BookDetailPopup popup = detail(104);
        buy(popup, "免费下载");
        assertTrue(TestStore.await(() -> state(104) == 2, 5000));
        NeuProgressBar bar = popup.findViewById(R.id.progressBar);
        assertTrue(TestStore.await(() -> "暂停".equals(bar.getText().toString()), 5000));
        bar.performClick();
        assertEquals("存储空间不足", toast());
        assertEquals(2, state(104));
        assertFalse(fileAsked("104"));
    }

    private static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        // Reads the tv_toast text inside the latest toast's custom view; the result is null when
        // no toast was shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** Book 104's free download asked for on mobile data, from its detail; the detail, once the question shows. */
    private BookDetailPopup askOnMobileData() {
        // The returned intent is dropped: only mobile becoming the active network matters before
        // the detail opens.
        network(ConnectivityManager.TYPE_MOBILE);
        BookDetailPopup popup = detail(104);
        buy(popup, "免费下载");
        // Ready once a dialog holding btn_sure_1 is shown and 104 sits at 2, so nothing downloads
        // before the question is answered.
        assertTrue(TestStore.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_1) != null && state(104) == 2, 5000));
        return popup;
    }

    @Test
    public void closingTheMobileDataQuestionKeepsTheAppOpen() {
        BookDetailPopup popup = askOnMobileData();
        Dialog question = ShadowDialog.getLatestDialog();
        // btn_x closes only the question: the popup and home stay open, and no file is requested.
        question.findViewById(R.id.btn_x).performClick();
        assertFalse(question.isShowing());
        assertFalse(popup.isFinishing());
        assertFalse(home.isFinishing());
        assertFalse(fileAsked("104"));
    }

    @Test
    public void mobileDataAsksFirstAndATurnToMobilePausesTheDownload() {
        askOnMobileData();
        assertFalse(fileAsked("104"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming starts UserCentreActivity, read from the application's started activities.
        dialog.findViewById(R.id.btn_sure_1).performClick();
        assertEquals(UserCentreActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        StoreServer.setSlowFiles(true);
        network(ConnectivityManager.TYPE_WIFI);
        buy(detail(101), "免费下载");
        assertTrue(TestStore.await(() -> state(101) == 1, 5000));
        // A mobile-data connectivity broadcast while 101 downloads over Wi-Fi must pause it to
        // state 2.
        app.sendBroadcast(network(ConnectivityManager.TYPE_MOBILE));
        assertTrue(TestStore.await(() -> state(101) == 2, 5000));
    }
}
