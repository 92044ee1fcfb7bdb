/*
 * Exercises the series detail popup, the package detail screen and the share screens against the
 * store server TestStore starts, with storage and connectivity set through Robolectric shadows.
 * openSeriesFrom reaches a series through a book detail's series row, cell forces a layout so grid
 * children exist, and openPackage and packageScreen build the package screen from bundle extras
 * and wait for its data. Downloads are checked through BookDao queue rows, purchases through the
 * store client, and shares through the posts list UMSocialService keeps. After each test, settle
 * lets TestStore finish pending work before the next one starts.
 */
package com.neusoft.neuchild.sxln.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.TestStore;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import com.neusoft.neuchild.sxln.onlineupdate.BookStatisticPageReadTimeService;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import storestub.TestBilling;

/** Series detail, opening a series, package detail and sharing, against the stand-in store server. */
@RunWith(RobolectricTestRunner.class)
public class SeriesPackageShareTest {

    @Before
    public void setUp() {
        // Starts the store server the clients talk to; it has to run before any screen loads data.
        TestStore.start();
        Application app = RuntimeEnvironment.getApplication();
        // Mounted external storage, half of the one million root blocks reported free and
        // available, and a connected Wi-Fi network are all in place for any code that looks for
        // them.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", 1000000, 500000, 500000);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The series detail the book detail's series row opens. */
    static SeriesDetailPopup openSeriesFrom(int bookId) {
        BookDetailPopup detail = BookDetailJobsTest.open(bookId);
        // btn_other is the book detail's series row; the series popup may start only after a
        // server round trip, so wait with peek, which leaves the intent queued for the get below.
        detail.findViewById(R.id.btn_other).performClick();
        assertTrue(TestStore.await(() -> shadowOf(detail).peekNextStartedActivity() != null, 5000));
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(SeriesDetailPopup.class.getName(), next.getComponent().getClassName());
        SeriesDetailPopup series = Robolectric.buildActivity(SeriesDetailPopup.class, next).setup().get();
        DialogUtils.setCurrentActivity(series); // in the app the store screen below has set it
        // A non-null adapter is taken as the sign that the series data has loaded.
        assertTrue(TestStore.await(() -> series.adapter != null, 5000));
        return series;
    }

    static View cell(SeriesDetailPopup series, int position) {
        GridView grid = series.gridView;
        // Robolectric does not lay views out by itself, so the grid is measured and laid out at
        // 1080 by 1920 to create its child cells; position is a child index and is valid only for
        // cells that fit at that size.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.getChildAt(position);
    }

    @After
    public void settle() {
        // Lets work still pending from the test finish before the next test's setup.
        TestStore.settle();
    }

    @Test
    public void seriesDetailShowsGoodsPackageAndTwoTapFreeDownload() {
        SeriesDetailPopup series = openSeriesFrom(102);
        List<String> texts = TestStore.texts(series.findViewById(android.R.id.content));
        assertTrue(texts.contains("小熊宝宝绘本"));
        assertEquals("10.00", series.buyButton.getText().toString());
        assertEquals(3, series.adapter.getCount());
        View free = cell(series, 0);
        TextView price = free.findViewById(R.id.tv_price);
        assertEquals("免费", price.getText().toString());
        // The first tap on a free price turns the cell to show its download button; the tap on
        // that button then queues book 101.
        price.performClick();
        TextView download = free.findViewById(R.id.tv_download);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        assertTrue(TestStore.await(() -> new BookDao(series).getDownloadQueueByBookId(101) != null, 5000));
    }

    @Test
    public void paidCellSecondTapBuysAndAGuestIsAskedToLogIn() {
        SeriesDetailPopup series = openSeriesFrom(102);
        View free = cell(series, 0);
        View paid = cell(series, 1);
        // Selecting the free cell first shows that selecting another cell puts the first one back
        // to showing its price.
        free.findViewById(R.id.tv_price).performClick();
        TextView price = paid.findViewById(R.id.tv_price);
        assertEquals("6.00", price.getText().toString());
        price.performClick();
        assertEquals(View.VISIBLE, free.findViewById(R.id.tv_price).getVisibility());
        TextView buy = paid.findViewById(R.id.tv_download);
        assertEquals("购买", buy.getText().toString());
        // No user is logged in, so buying ends in the login toast; await polls the latest toast
        // for up to 5 s.
        buy.performClick();
        assertTrue(TestStore.await(() -> "请先登录".equals(TestStore.toast()), 5000));
    }

    @Test
    public void seriesWithoutPackageHidesPriceAndBuy() {
        // Book 109's series has no package, so the price area and buy button are gone.
        SeriesDetailPopup series = openSeriesFrom(109);
        assertEquals(2, series.adapter.getCount());
        assertEquals(View.GONE, series.findViewById(R.id.price_parent).getVisibility());
        assertEquals(View.GONE, series.buyButton.getVisibility());
    }

    @Test
    public void bookDetailSeriesRowOpensTheSeriesFromProductsSeries() {
        // For book 106 the series row finishes the detail and starts the series popup, with series
        // id, bundle id, name and publisher as extras.
        BookDetailPopup detail = BookDetailJobsTest.open(106);
        detail.findViewById(R.id.btn_other).performClick();
        assertTrue(TestStore.await(detail::isFinishing, 5000));
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(SeriesDetailPopup.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("seriesid", 0));
        assertEquals(202, next.getIntExtra("bundle_id", 0));
        assertEquals("恐龙探秘", next.getStringExtra("seriesname"));
        assertEquals("大自然科普出版社", next.getStringExtra("publisher_name"));
    }

    @Test
    public void seriesRowOfABookOpenedFromItsSeriesGoesBackAndOfABookWithoutSeriesStays() {
        SeriesDetailPopup series = openSeriesFrom(102);
        // Opens the book at child index 2; its detail's series row then only finishes, returning
        // to the series below it, and starts nothing new.
        series.gridView.performItemClick(cell(series, 2), 2, 2);
        Intent toBook = shadowOf(series).getNextStartedActivity();
        assertEquals(103, toBook.getIntExtra("book_id", 0));
        BookDetailPopup fromSeries = Robolectric.buildActivity(BookDetailPopup.class, toBook).setup().get();
        fromSeries.findViewById(R.id.btn_other).performClick();
        assertTrue(fromSeries.isFinishing());
        assertEquals(null, shadowOf(fromSeries).getNextStartedActivity());

        // Book 104 has no series, so its row does nothing, checked after a 500 ms wait so a late
        // start would still be caught.
        BookDetailPopup noSeries = BookDetailJobsTest.open(104);
        noSeries.findViewById(R.id.btn_other).performClick();
        TestStore.await(() -> false, 500);

        assertFalse(noSeries.isFinishing());
        assertEquals(null, shadowOf(noSeries).getNextStartedActivity());
    }

    @Test
    public void freePackageDownloadsEveryBook() {
        // Bundle 203 is free: the price button reveals the load button, which queues the package's
        // books and closes the screen.
        PackageDetailActivity pkg = openPackage(203);
        List<String> texts = TestStore.texts(pkg.findViewById(android.R.id.content));
        assertTrue(texts.toString(), texts.contains("免费绘本礼包"));
        assertTrue(texts.contains("森林音乐会"));
        assertTrue(texts.contains("英语儿歌：一闪一闪亮晶晶"));
        pkg.priceButton.performClick();
        assertEquals(View.VISIBLE, pkg.loadButton.getVisibility());
        pkg.loadButton.performClick();
        BookDao dao = new BookDao(pkg);
        // Both books 105 and 112 must get queue rows within 8 s.
        assertTrue(TestStore.await(() -> dao.getDownloadQueueByBookId(105) != null && dao.getDownloadQueueByBookId(112) != null, 8000));
        assertTrue(pkg.isFinishing());
    }

    @Test
    public void paidPackageShowsItsPriceAndLeavesBuyingToTheStore() {
        // A paid package shows its price and a buy label; the test goes no further than that.
        PackageDetailActivity pkg = openPackage(202);
        assertEquals("18.00元", pkg.priceButton.getText().toString());
        assertEquals("购买", pkg.loadButton.getText().toString());
        assertEquals(3, ((GridView) pkg.findViewById(R.id.gridview_books)).getAdapter().getCount());
    }

    /** The package detail as the store's goods click opens a bundle. */
    static PackageDetailActivity openPackage(int bundleId) {
        return packageScreen(bundleId).get();
    }

    /** The same, with its controller, for moving it through its lifecycle. */
    static ActivityController<PackageDetailActivity> packageScreen(int bundleId) {
        // bundle_id and goods_id both carry the same id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackageDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_id", bundleId);
        bundle.putInt("goods_id", bundleId);
        intent.putExtras(bundle);
        // setup runs create through resume; the controller is returned so callers can drive later
        // lifecycle steps, and bookPackage turning non-null marks the package as loaded.
        ActivityController<PackageDetailActivity> screen = Robolectric.buildActivity(PackageDetailActivity.class, intent).setup();
        assertTrue(TestStore.await(() -> screen.get().bookPackage != null, 8000));
        return screen;
    }

    @Test
    public void packageScreenComesBackWholeAfterTheUserReturnsToIt() {
        ActivityController<PackageDetailActivity> screen = packageScreen(203);
        PackageDetailActivity pkg = screen.get();
        // getCreatedFromResId tells which drawable resource the background came from, here the
        // free-button one.
        assertEquals(R.drawable.btn_free_bg, shadowOf(pkg.loadButton.getBackground()).getCreatedFromResId());

        // the user opens a book from the package and comes back
        screen.pause().stop().restart().start().resume();
        // The full pause to resume cycle above imitates leaving for a book and coming back; the
        // background must still exist and still come from the free drawable.
        assertTrue("the load button keeps its background", pkg.loadButton.getBackground() != null);
        assertEquals(R.drawable.btn_free_bg, shadowOf(pkg.loadButton.getBackground()).getCreatedFromResId());
    }

    @Test
    public void seriesShareGoesToThePlatformWithTheSeriesLink() throws Exception {
        // posts is a static list, so it is cleared first to keep earlier posts out of the count.
        UMSocialService.posts.clear();
        SeriesDetailPopup series = openSeriesFrom(102);
        series.findViewById(R.id.btn_share).performClick();
        // The share menu is a PopupWindow, found as the application shadow's latest popup.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.weixin).performClick();
        assertEquals(1, UMSocialService.posts.size());
        UMSocialService.Post post = UMSocialService.posts.get(0);
        assertEquals(SHARE_MEDIA.WEIXIN, post.platform);
        assertEquals("小熊宝宝绘本", post.content.getTitle());
        // A series link carries the series id as a query; fetching it checks the server answers
        // 200, and a completed share must close the popup.
        assertEquals(BookStoreClient.STORE_BASE_URL + "intro/products.html?series=1", post.content.getTargetUrl());
        HttpURLConnection page = (HttpURLConnection) new URL(post.content.getTargetUrl()).openConnection();
        assertEquals(200, page.getResponseCode());
        assertFalse(share.isShowing());
    }

    @Test
    public void readerShareOpensPlatformsWithTheBookLinkAndClosesWhenShared() {
        UMSocialService.posts.clear();
        BookDetailJobsTest.open(102);
        Application app = RuntimeEnvironment.getApplication();
        // Starting the reading-time service with type 3 for book 102 is what opens the share
        // platform screen; that start is recorded on the application shadow.
        Robolectric.buildService(BookStatisticPageReadTimeService.class, new Intent(app, BookStatisticPageReadTimeService.class)
                .putExtra("type", 3).putExtra("book_id", "102").putExtra("orientation", "1")).create().startCommand(0, 1);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SharePlatformActivity.class.getName(), next.getComponent().getClassName());
        SharePlatformActivity platforms = Robolectric.buildActivity(SharePlatformActivity.class, next).setup().get();
        platforms.findViewById(R.id.sina).performClick();
        UMSocialService.Post post = UMSocialService.posts.get(0);
        assertEquals(SHARE_MEDIA.SINA, post.platform);
        assertEquals("小熊去公园", post.content.getTitle());
        // A book link carries the book id as a fragment, unlike the series link's query; choosing
        // a platform posts once and finishes the screen.
        assertEquals(BookStoreClient.STORE_BASE_URL + "intro/products.html#102", post.content.getTargetUrl());
        assertTrue(platforms.isFinishing());
    }

    @Test
    public void afterAPurchaseTheShareScreenShowsTheStoresSharePageOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BookStoreClient client = new BookStoreClient(app);
        // A new user: id -1 before registration, a nanoTime suffix on the name so earlier runs on
        // the same server do not clash, and the password encoded with AppUtils.
        User buyer = new User();
        buyer.setUserId(-1);
        buyer.setName("sharer" + System.nanoTime() % 1000000);
        buyer.setPassword(AppUtils.encodePassword("secret7"));
        assertEquals("successful", client.submitRegistration(buyer, false));
        // Status code 0 is the expected login answer; the current user it leaves in UserDao
        // supplies the id for the purchase.
        assertEquals("0", client.login(buyer.getName(), buyer.getPassword(), "", 0).getStatuscode());
        int user = new UserDao(app).getCurrentUser().getUserId();
        // setPaid makes billing report payment, so submitPurchase returns 0 for goods 111; the
        // finally turns it off again for other tests.
        TestBilling.setPaid(true);
        try {
            assertEquals(0, client.submitPurchase(111, user));
        } finally {
            TestBilling.setPaid(false);
        }
        // The share screen loads the store's share page for the goods just bought, and that page
        // must contain the goods' name.
        ShareUrlActivity share = Robolectric.buildActivity(ShareUrlActivity.class, new Intent(app, ShareUrlActivity.class)).setup().get();
        String url = shadowOf((WebView) share.findViewById(R.id.web_content)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(BookStoreClient.STORE_BASE_URL + "web/share/?goods=111"));
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertTrue(new String(page.getInputStream().readAllBytes(), "UTF-8").contains("十万个为什么：天空"));
        // A second share screen loads no page, so the page appears only once after the purchase.
        ShareUrlActivity again = Robolectric.buildActivity(ShareUrlActivity.class, new Intent(app, ShareUrlActivity.class)).setup().get();
        assertEquals(null, shadowOf((WebView) again.findViewById(R.id.web_content)).getLastLoadedUrl());
    }
}
