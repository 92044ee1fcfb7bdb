/*
 * Robolectric tests that run the store's purchase flow through the app's real screens against the
 * StoreServer returned by TestStore.start(). Each purchase is judged by the server's call log, the
 * BookDao download queue, and the dialogs and toasts shown. setUp starts the server, fakes mounted
 * storage, disk stats and a connected Wi-Fi network, notes how long the call log already is, and
 * opens the store home. A test signs up a fresh account, opens a book or series detail and presses
 * buy. pay then waits for the buy-mode dialog, sets TestBilling's paid answer and clicks the
 * payment option. tearDown turns the paid answer back off, because that answer is static and would
 * otherwise reach the next test.
 */
package com.neusoft.neuchild.sxln.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.TestStore;
import com.neusoft.neuchild.sxln.activity.BookDetailPopup;
import com.neusoft.neuchild.sxln.activity.BookStoreMainActivity;
import com.neusoft.neuchild.sxln.activity.SeriesDetailPopup;
import com.neusoft.neuchild.sxln.activity.ShareUrlActivity;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.payment.service.PaymentService;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import storestub.StoreServer;
import storestub.TestBilling;

/** Buying: a paid book or a series package, the store's paid check, the order and its verification. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {
    private Application app;
    private StoreServer server;
    private BookDao dao;
    /**
     * Length of the store call log taken in setUp; called searches only the entries after it, so
     * calls logged by earlier tests never match.
     */
    private int calls;

    @Before
    public void setUp() {
        server = TestStore.start();
        app = RuntimeEnvironment.getApplication();
        dao = new BookDao(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The root path reports 1,000,000 blocks with 500,000 free and 500,000 available, so
        // storage looks half free to any free-space check.
        ShadowStatFs.registerStats("/", 1000000, 500000, 500000);
        // A connected Wi-Fi network is made the active one, for code that looks at the connection
        // before talking to the store.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Taken before buildActivity, so the calls the store home makes while opening still count
        // for called.
        calls = server.storeCalls().size();
        Robolectric.buildActivity(BookStoreMainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // StoreServer.paid is static; resetting it keeps one test's paid answer out of the next
        // test.
        TestBilling.setPaid(false);
        TestStore.settle();
    }

    /** A new account, logged in as the login screen does it (so no other test's purchases are seen). */
    private int signIn() {
        // nanoTime modulo 1,000,000 gives a suffix of at most six digits, e.g. nanoTime 987654321
        // gives buyer654321, so each test gets an account with no earlier purchases.
        String name = "buyer" + System.nanoTime() % 1000000;
        // The same encoded form is sent to registration and to login, so the two match.
        String password = AppUtils.encodePassword("secret7");
        User user = new User();
        user.setUserId(-1);
        user.setName(name);
        user.setPassword(password);
        BookStoreClient client = new BookStoreClient(app);
        // Registration must answer "successful" and login must return status "0", or the test
        // stops here.
        assertEquals("successful", client.submitRegistration(user, false));
        assertEquals("0", client.login(name, password, "", 0).getStatuscode());
        // The id is read from UserDao's current user after login; the checks on user= and user_id=
        // compare against it.
        return new com.neusoft.neuchild.sxln.storage.UserDao(app).getCurrentUser().getUserId();
    }


    /** The buy-mode dialog, once shown; its payment option clicked, the payment going through or not. */
    private void pay(boolean paid) {
        // Polls up to 5000 ms for a showing dialog that holds the payment option, and fails the
        // test if none appears.
        assertTrue(TestStore.await(() -> buyMode() != null, 5000));
        // Set before the click, so the billing answer is already decided when the payment starts.
        TestBilling.setPaid(paid);
        buyMode().findViewById(R.id.linear_buy_mode_3).performClick();
    }

    /**
     * Returns the first showing dialog that contains the payment option view, or null when there
     * is none; the visitor test relies on that null.
     */
    private static Dialog buyMode() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.linear_buy_mode_3) != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Returns the message of the latest alert dialog, or null when no alert has been shown.
     */
    private static String alert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : shadowOf(alert).getMessage().toString();
    }

    /**
     * A book with no queue row gives 0, the same as a row in state 0; the buying tests wait for
     * state 5.
     */
    private int state(int bookId) {
        DownloadQueue queue = dao.getDownloadQueueByBookId(bookId);
        return queue == null ? 0 : queue.getState();
    }

    /**
     * Looks only past the count taken in setUp. An entry matches if it starts with the endpoint
     * and contains part as a substring, e.g. called("children/is_paid", "goods=102") matches any
     * is_paid entry holding goods=102.
     */
    private boolean called(String endpoint, String part) {
        List<String> all = server.storeCalls();
        return all.subList(calls, all.size()).stream().anyMatch(c -> c.startsWith(endpoint) && c.contains(part));
    }

    /**
     * Only the presence of each store call is checked, not the order in which the calls were made.
     */
    @Test
    public void paidBookIsVerifiedWithTheStoreThenDownloadedAndShared() {
        int user = signIn();
        BookDetailPopup popup = DownloadJobsTest.detail(102);
        DownloadJobsTest.buy(popup, "6.00");
        pay(true);
        // Allows up to 10 s for the download to reach state 5 before the store calls are checked.
        assertTrue(TestStore.await(() -> state(102) == 5, 10000));
        assertTrue(called("children/is_paid", "goods=102"));
        assertTrue(called("bookstoreserver/my_books", "user=" + user));
        assertTrue(called("transaction/purchase", "receipt=102"));
        // After the download, the popup has started the share screen.
        Intent share = shadowOf(popup).getNextStartedActivity();
        assertEquals(ShareUrlActivity.class.getName(), share.getComponent().getClassName());
    }

    // ---- rules, branches and error paths

    @Test
    public void unpaidOrderDownloadsNothingAndTellsTheBuyer() {
        int user = signIn();
        // Cleared so that the order read at index 0 belongs to this test.
        PaymentService.orders.clear();
        DownloadJobsTest.buy(DownloadJobsTest.detail(102), "6.00");
        pay(false);
        // Waits for the failure alert, whose text says the purchase failed with a system error.
        assertTrue(TestStore.await(() -> "购买失败，系统错误".equals(alert()), 5000));
        // The order string must begin with request_code= and end with this user's id and goods
        // 102.
        assertEquals("request_code", PaymentService.orders.get(0).split("=")[0]);
        assertTrue(PaymentService.orders.get(0).endsWith("user_id=" + user + "&goods_id=102"));
        assertEquals(0, state(102));
        // No purchase transaction for this user was sent, and the book was never queued.
        assertTrue(!called("transaction/purchase", "user=" + user));
    }

    @Test
    public void visitorIsAskedToLogInBeforeBuying() {
        // Nobody is signed in, so the buy click should only bring the log-in toast, with no
        // buy-mode dialog and no queued download.
        DownloadJobsTest.buy(DownloadJobsTest.detail(102), "6.00");
        assertTrue(TestStore.await(() -> "请先登录".equals(toast()), 5000));
        assertNull(buyMode());
        assertEquals(0, state(102));
    }

    @Test
    public void boughtSeriesPackageDownloadsEveryBook() {
        signIn();
        // Opens series 1, which is sold as bundle 201.
        SeriesDetailPopup series = series(1, 201);
        View buy = series.findViewById(R.id.btn_buy);
        // The buy button only becomes visible after a while, so it is awaited before the click.
        assertTrue(TestStore.await(() -> buy.getVisibility() == View.VISIBLE, 5000));
        buy.performClick();
        pay(true);
        // All three books of the series must reach state 5, hence the longer 15 s limit.
        assertTrue(TestStore.await(() -> state(101) == 5 && state(102) == 5 && state(103) == 5, 15000));
        // The paid check and the purchase carry the bundle id 201, not the ids of the books.
        assertTrue(called("children/is_paid", "goods=201"));
        assertTrue(called("transaction/purchase", "receipt=201"));
        // The flow ends with the alert saying the payment succeeded.
        assertEquals("支付成功", alert());
    }

    /** Over the store home, the series detail as the home's series click opens it. */
    private SeriesDetailPopup series(int seriesId, int bundleId) {
        // The extras are the series id, the bundle id and a series name, under the keys the series
        // detail reads.
        Intent intent = new Intent(app, SeriesDetailPopup.class);
        Bundle bundle = new Bundle();
        bundle.putInt("seriesid", seriesId);
        bundle.putInt("bundle_id", bundleId);
        bundle.putString("seriesname", "小熊宝宝绘本");
        intent.putExtras(bundle);
        return Robolectric.buildActivity(SeriesDetailPopup.class, intent).setup().get();
    }

    private static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // Reads the text from tv_toast inside the toast's custom view; null when no toast was
        // shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}
