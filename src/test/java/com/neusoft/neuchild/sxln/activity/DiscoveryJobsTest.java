package com.neusoft.neuchild.sxln.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.TestStore;
import com.neusoft.neuchild.sxln.customerview.MyViewPager;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.stats.analytics.Analytics;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import storestub.StoreServer;

/** Discovery (FoundActivity with DiscoveryFragment) and the marketing page. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryJobsTest {
    /**
     * Expected discovery page URL built in setUp; the item page URLs asserted below are this
     * string plus a #id=…&type=… fragment.
     */
    private String page;

    @Before
    public void setUp() {
        TestStore.start();
        // Logs in before any activity is built, so the screens open with a signed-in user; the
        // expected URLs in this class carry user=1001.
        new BookStoreClient(RuntimeEnvironment.getApplication()).login("xiaoming", "123456", null, 0);
        // The version is read from AppUtils rather than written out, so the expected URL matches
        // whatever version the build reports.
        page = BookStoreClient.STORE_BASE_URL + "web/discovery/?user=1001&client=sxln&platform=android&version="
                + AppUtils.getAppVersion(RuntimeEnvironment.getApplication()) + "&flag=show";
    }

    /** The discovery tab's Intent (FoundClickListener), with the list loaded. */
    private FoundActivity openDiscovery() {
        // Same flag the discovery tab's click uses, so the activity starts as it does from the
        // tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoundActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // setup() takes the activity through create, start and resume, so the fragment has a view
        // before the wait below.
        FoundActivity activity = Robolectric.buildActivity(FoundActivity.class, intent).setup().get();
        // Fails the test if the list adapter is not set within five seconds; every caller needs
        // loaded rows before tapping or reading them.
        assertTrue(TestStore.await(() -> list(activity).getAdapter() != null, 5000));
        return activity;
    }

    private static ListView list(FoundActivity activity) {
        // The list belongs to the fragment's view, so it is found there and not through the
        // activity.
        return activity.leftFragment.getView().findViewById(R.id.found_listview);
    }

    /** Taps list row i (the header is row 0). */
    private static void tapRow(FoundActivity activity, int row) {
        ListView list = list(activity);
        // Lays out the adapter's rows so getChildAt below returns a view for the row.
        shadowOf(list).populateItems();
        // Position and id are both the row index; since the header is row 0, row 3 is the third
        // discovery item.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    /** The text of the last toast (ToastHelper puts it into its own view). */
    private static String toast() {
        // Returns null when no toast has been shown; otherwise the text comes from tv_toast,
        // because the plain toast text is not where the helper puts it.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /**
     * Like a plain wait, except each check first moves the main looper's clock on by 100 ms, so
     * delayed posted work, such as the overlay that appears after sharing, can run while the test
     * waits.
     */
    private static boolean runFor(long millis, java.util.function.BooleanSupplier condition) {
        return TestStore.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, millis);
    }

    @After
    public void settle() {
        // Runs after every test, including failed ones, so store work from one test does not spill
        // into the next.
        TestStore.settle();
    }

    @Test
    public void discoveryListCoversAndItemPage() {
        FoundActivity activity = openDiscovery();
        // newest first, headlines (601, 605) only in the cover pager
        assertEquals(3, activity.leftFragment.getItemCount());
        // Rows must be laid out before their texts can be collected.
        shadowOf(list(activity)).populateItems();
        String shown = TestStore.texts(list(activity)).toString();
        assertTrue(shown, shown.contains("亲子阅读推荐书单") && shown.contains("恐龙知识小课堂") && !shown.contains("如何给孩子讲睡前故事"));
        MyViewPager covers = activity.leftFragment.getView().findViewById(R.id.cover_flow);
        int first = covers.getCurrentItem();
        // Moving the clock on by five seconds must turn the cover pager by exactly one page, which
        // shows it advances on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(first + 1, covers.getCurrentItem());

        // Row 3 is item 602, as the URL and share title asserted below show.
        tapRow(activity, 3);
        WebView web = activity.findViewById(R.id.discoverWebView);
        // An item page is the discovery URL plus the item's id and type in the fragment, here 602
        // and _news.
        assertEquals(page + "#id=602&type=_news", shadowOf(web).getLastLoadedUrl());
        // Opening an item hides the list and shows the index control used to get back.
        assertEquals(View.GONE, activity.findViewById(R.id.list_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_index).getVisibility());
    }

    @Test
    public void oneHeadlineIsOneCoverPageWithoutDots() throws Exception {
        // the stand-in without headline 605, so 601 is the only cover
        Field items = StoreServer.class.getDeclaredField("discovery");
        items.setAccessible(true);
        ((Map<?, ?>) items.get(TestStore.start())).remove(605);
        try {
            FoundActivity activity = openDiscovery();
            shadowOf(list(activity)).populateItems();
            MyViewPager covers = activity.leftFragment.getView().findViewById(R.id.cover_flow);
            // With a single headline the pager adapter has one page and one child view.
            assertEquals(1, covers.getAdapter().getCount());
            assertEquals(1, covers.getChildCount());
            // The dot row stays empty when there is only one cover.
            assertEquals(0, ((ViewGroup) activity.leftFragment.getView().findViewById(R.id.dot_layout)).getChildCount());
        } finally {
            // Restores the full data even when an assertion fails, so later tests see headline 605
            // again.
            TestStore.restartWith(null);
        }
    }

    @Test
    public void neuchildLinksOpenBookAndSeriesDetail() {
        FoundActivity activity = openDiscovery();
        WebView web = activity.findViewById(R.id.discoverWebView);
        // The link is passed to the client directly; nothing is loaded, and the activity reacts as
        // if the page had followed it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "neuchild://goods?booksType=book&booksId=101");
        // A book link starts the detail activity at once, with the book number in book_id.
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailPopup.class.getName(), book.getComponent().getClassName());
        assertEquals(101, book.getIntExtra("book_id", 0));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "neuchild://goods?booksType=series&booksId=1");
        // A series link needs a reply from the store before anything starts, so the test waits for
        // the intent.
        assertTrue(TestStore.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
        Intent series = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeriesDetailPopup.class.getName(), series.getComponent().getClassName());
        assertEquals(1, series.getIntExtra("seriesid", 0));
        // bundle_id 201 is not in the link; it comes from the store's reply for series 1.
        assertEquals(201, series.getIntExtra("bundle_id", 0));
    }

    @Test
    public void shareThenPromotionOverlay() {
        FoundActivity activity = openDiscovery();
        tapRow(activity, 3);
        // Cleared so that post 0 below is the share made here.
        UMSocialService.posts.clear();
        // FoundLoadUrlCallback keeps the share button hidden on every page; its click still shares
        activity.findViewById(R.id.tv_share).performClick();
        assertTrue(activity.sharePopup.isShowing());
        // Picking WeChat posts the share and closes the popup.
        activity.sharePopup.getContentView().findViewById(R.id.weixin).performClick();
        assertFalse(activity.sharePopup.isShowing());
        assertEquals(SHARE_MEDIA.WEIXIN, UMSocialService.posts.get(0).platform);
        // The shared link is the open item's page URL, 602 from row 3, and the title is that
        // item's.
        assertEquals(page + "#id=602&type=_news", UMSocialService.posts.get(0).content.getTargetUrl());
        assertEquals("恐龙知识小课堂", UMSocialService.posts.get(0).content.getTitle());

        View overlay = activity.findViewById(R.id.sharedSucceedLayout);
        // The overlay appears only after delayed work, so runFor moves the clock while waiting.
        assertTrue(runFor(5000, () -> overlay.getVisibility() == View.VISIBLE));
        // The overlay loads promotion 701 for the signed-in user.
        assertEquals(BookStoreClient.STORE_BASE_URL + "web/activity/?id=701&user=1001",
                shadowOf((WebView) activity.findViewById(R.id.sharedSucceedWebview)).getLastLoadedUrl());
        // The close button hides the overlay with GONE, not INVISIBLE.
        activity.findViewById(R.id.btn_close).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void rowTagsFollowTheCategory() {
        // Each row shows a tag text chosen by its item's category.
        FoundActivity activity = openDiscovery();
        shadowOf(list(activity)).populateItems();
        String shown = TestStore.texts(list(activity)).toString();
        // 603 is an activity, 602 entertainment; 604's unknown category shows no tag
        assertTrue(shown, shown.contains("活动") && shown.contains("娱乐") && !shown.contains("公告"));
    }

    @Test
    public void appActivityItemCarriesUserAndActivity() {
        FoundActivity activity = openDiscovery();
        // Row 2 is an app activity item; instead of the discovery URL with a fragment, it loads an
        // activity page carrying the user and activity 702.
        tapRow(activity, 2);
        assertEquals(BookStoreClient.STORE_BASE_URL + "web/activity/?user=1001&activity=702",
                shadowOf((WebView) activity.findViewById(R.id.discoverWebView)).getLastLoadedUrl());
    }

    @Test
    public void loadClearsTheDiscoveryDot() {
        // The red dot flag is set before opening, so the test shows that loading the list hides
        // the dot.
        AppUtils.saveBoolean(RuntimeEnvironment.getApplication(), "red_point_discovery", true);
        FoundActivity activity = openDiscovery();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.img_discovery_point).getVisibility());
    }

    @Test
    public void backClosesOverlayThenPageThenLeaves() {
        FoundActivity activity = openDiscovery();
        tapRow(activity, 3);
        // Made visible by hand, so the test covers back handling without a real share.
        activity.sharedSucceedLayout.setVisibility(View.VISIBLE);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press closes only the overlay; the item page stays open.
        activity.dispatchKeyEvent(back);
        assertEquals(View.GONE, activity.sharedSucceedLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_index).getVisibility());
        // The second back press returns to the list, blanks the web view and clears shareIntro.
        activity.dispatchKeyEvent(back);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_layout).getVisibility());
        assertEquals("about:blank", shadowOf((WebView) activity.findViewById(R.id.discoverWebView)).getLastLoadedUrl());
        assertNull(activity.shareIntro);
        // on the list, back asks once, then leaves
        activity.dispatchKeyEvent(back);
        TestStore.await(() -> false, 100);
        assertEquals(activity.getString(R.string.str_exit_confirmation), toast());
        // The first press on the list only shows the exit prompt; the second finishes the
        // activity.
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareWithoutPageAndBrokenLinks() {
        FoundActivity activity = openDiscovery();
        // With no item page open, share shows a toast and opens no popup.
        activity.findViewById(R.id.tv_share).performClick();
        TestStore.await(() -> false, 100);
        assertEquals(activity.getString(R.string.discovery_share_null), toast());

        WebView web = activity.findViewById(R.id.discoverWebView);
        // a neuchild link without its parameters is taken and does nothing; an unknown series toasts
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "neuchild://goods?booksId=101"));
        // The link is taken (true) but starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "neuchild://goods?booksType=series&booksId=99");
        // Series 99 is not in the store, so the lookup fails and the activity shows the network
        // error toast.
        assertTrue(TestStore.await(() -> activity.getString(R.string.net_error).equals(toast()), 5000));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP; a failed load hides the web view and shows the
        // network error layout.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", page);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_net_error).getVisibility());

        // the promotion page's own neuchild link closes the overlay and shows its message
        WebView overlayWeb = activity.findViewById(R.id.sharedSucceedWebview);
        activity.sharedSucceedLayout.setVisibility(View.VISIBLE);
        // The overlay's own client handles this link, closing the overlay and showing the message
        // parameter as a toast.
        shadowOf(overlayWeb).getWebViewClient().shouldOverrideUrlLoading(overlayWeb, "neuchild://close?message=ok");
        TestStore.await(() -> false, 100);
        assertEquals(View.GONE, activity.sharedSucceedLayout.getVisibility());
        assertEquals("ok", toast());
    }

    // ------------------------------------------------------------------ marketing page

    /** The Intent an ad of type 6 builds (AdClickListener): campaign title, intro and URL with the user. */
    private static ActivityController<MarketingActivity> marketing(String title, String url) {
        // Builds the intent with title, intro and URL extras under the activity's own keys.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketingActivity.class);
        intent.putExtra(MarketingActivity.MARKET_TITLE, title);
        intent.putExtra(MarketingActivity.MARKET_INTRO, "邀请好友一起读绘本，好书免费读。");
        intent.putExtra(MarketingActivity.MARKET_URL, url);
        // Returns the controller already set up, so callers call get() on it.
        return Robolectric.buildActivity(MarketingActivity.class, intent).setup();
    }

    @Test
    public void marketingPageLinksAndBack() {
        String url = BookStoreClient.STORE_BASE_URL + "web/activity/?id=701&user=1001";
        MarketingActivity activity = marketing("分享有礼", url).get();
        // The title extra is shown on the page.
        assertTrue(TestStore.texts(activity.getWindow().getDecorView()).contains("分享有礼"));
        WebView web = activity.findViewById(R.id.marketing_webview);
        // The URL extra is loaded as is.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "neuchild://goods?booksType=book&booksId=102");
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailPopup.class.getName(), book.getComponent().getClassName());
        assertEquals(102, book.getIntExtra("book_id", 0));
        // a link without its type opens the book; one without a book number is taken and opens nothing
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "neuchild://goods?booksId=101");
        assertEquals(101, shadowOf(activity).getNextStartedActivity().getIntExtra("book_id", 0));
        // Without booksId the link is still taken (true), but nothing starts.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "neuchild://goods?booksType=book"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Bundle 2 maps to bundle_id 202 through the store's reply, so the intent needs a wait.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "neuchild://goods?booksType=bundle&booksId=2");
        assertTrue(TestStore.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
        Intent series = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeriesDetailPopup.class.getName(), series.getComponent().getClassName());
        assertEquals(202, series.getIntExtra("bundle_id", 0));
        String next = BookStoreClient.STORE_BASE_URL + "web/activity/?id=702";
        // An ordinary http link is not taken over; the web view loads it itself.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
        assertEquals(next, shadowOf(web).getLastLoadedUrl());

        // Cleared so that event 0 is the back button's.
        Analytics.events.clear();
        // The exit button finishes the activity and logs MarketingPageBackClick.
        activity.findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("MarketingPageBackClick", Analytics.events.get(0).id);
    }

    @Test
    public void marketingWithoutTitleOrUrl() {
        // Both extras are the literal text null, not missing extras.
        MarketingActivity activity = marketing("null", "null").get();
        // With no usable title, the page shows 活动 instead.
        assertTrue(TestStore.texts(activity.getWindow().getDecorView()).contains("活动"));
        // With no usable URL, nothing is loaded.
        assertNull(shadowOf((WebView) activity.findViewById(R.id.marketing_webview)).getLastLoadedUrl());
        WebView web = activity.findViewById(R.id.marketing_webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "neuchild://goods?booksType=series&booksId=99");
        // An unknown series shows the network error toast here as on the discovery screen.
        assertTrue(TestStore.await(() -> activity.getString(R.string.net_error).equals(toast()), 5000));
    }
}
