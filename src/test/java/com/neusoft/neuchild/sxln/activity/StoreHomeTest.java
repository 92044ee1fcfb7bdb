package com.neusoft.neuchild.sxln.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.TestStore;
import com.neusoft.neuchild.sxln.customerview.BookItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import storestub.StoreServer;

/** The store home, its three tabs, the dots, push, the promo page and deep links. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StoreHomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StoreServer server;

    @Before
    public void setUp() {
        server = TestStore.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The store home as the start page opens it. */
    private BookStoreMainActivity home() {
        return Robolectric.buildActivity(BookStoreMainActivity.class,
                new Intent(app, BookStoreMainActivity.class).putExtra("isFirstStart", true)).setup().get();
    }

    private static View page(BookStoreMainActivity home, int index) {
        return home.fragments.get(index).getView();
    }

    /** The shown text view with this text under root, or null. */
    private static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the list until a view with the text shows, and returns it. */
    private static TextView scrollTo(ListView list, String text) {
        for (int p = 0; p < list.getCount() && text(list, text) == null; p++) {
            list.setSelection(p);
            TestStore.awaitTimed(() -> false, 60);
        }
        assertNotNull(text + " shown", text(list, text));
        return text(list, text);
    }

    /** The row of the list that holds the view. */
    private static View rowOf(View view) {
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static BookItem cellOf(View view) {
        ViewParent p = view.getParent();
        while (!(p instanceof BookItem)) {
            p = p.getParent();
        }
        return (BookItem) p;
    }

    private static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a screen opened", intent);
        return intent;
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    private ListView recommendRows(BookStoreMainActivity home) {
        ListView rows = page(home, 1).findViewById(R.id.new_store_list);
        assertTrue(TestStore.awaitTimed(() -> text(rows, "热门排行") != null, 10000));
        return rows;
    }

    @After
    public void settle() {
        TestStore.settle();
    }

    // ---- the store home

    @Test
    public void storeHomeOpensOnRecommendAndItsBarsNavigate() {
        BookStoreMainActivity home = home();
        ViewPager pager = home.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.btn_recommend).isSelected());
        android.widget.ImageButton header = home.findViewById(R.id.imgBtn_header);
        assertEquals(R.drawable.img_usercentre_header, shadowOf(header.getDrawable()).getCreatedFromResId());

        home.findViewById(R.id.btn_free).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.btn_free).isSelected());
        View indicator = home.findViewById(R.id.select_flag_img);
        assertEquals(2f * indicator.getLayoutParams().width, indicator.getX(), 0.5f);
        home.findViewById(R.id.btn_content).performClick();
        assertEquals(0, pager.getCurrentItem());

        home.findViewById(R.id.btn_shelf).performClick();
        assertEquals("BookShelfAndCloudActivity", screen(started(home)));
        home.findViewById(R.id.btn_purchase).performClick();
        assertEquals("FoundActivity", screen(started(home)));
        home.findViewById(R.id.btn_login).performClick();
        assertEquals("UserCentreActivity", screen(started(home)));
        home.findViewById(R.id.btn_search).performClick();
        assertEquals("BookSearchActivity", screen(started(home)));
    }

    // ---- the recommend tab

    @Test
    public void recommendTabShowsAdsAndRowsAndABookOpens() {
        BookStoreMainActivity home = home();
        ListView rows = recommendRows(home);
        Gallery banner = rows.findViewById(R.id.cover_flow);
        assertEquals(2, ((ViewGroup) rows.findViewById(R.id.dot_layout)).getChildCount());
        assertNotNull(banner.getAdapter());
        assertTrue(server.storeCalls().stream().anyMatch(c -> c.startsWith("bookstoreserver/boughtBookIds")));

        cellOf(scrollTo(rows, "月亮船")).performClick();
        Intent detail = started(home);
        assertEquals("BookDetailPopup", screen(detail));
        assertEquals(104, detail.getIntExtra("book_id", 0));
    }

    // ---- the free tab

    @Test
    public void freeTabShowsLimitedAndFreeSectionsAndABookOpens() {
        BookStoreMainActivity home = home();
        home.findViewById(R.id.btn_free).performClick();
        ListView list = page(home, 2).findViewById(R.id.new_store_list);
        assertTrue(TestStore.awaitTimed(() -> text(list, "免费图书") != null, 10000));
        assertNotNull(text(list, "限时免费"));
        cellOf(scrollTo(list, "月亮船")).performClick();
        Intent detail = started(home);
        assertEquals("BookDetailPopup", screen(detail));
        assertEquals(104, detail.getIntExtra("book_id", 0));
    }

    // ---- the categories tab

    @Test
    public void categoriesTabListsAllFirstAndACategoryOpens() {
        BookStoreMainActivity home = home();
        home.findViewById(R.id.btn_content).performClick();
        android.widget.GridView grid = page(home, 0).findViewById(R.id.gridview_sort);
        assertTrue(TestStore.awaitTimed(() -> grid.getAdapter().getCount() == 5, 10000));
        TestStore.awaitTimed(() -> false, 200);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent detail = started(home);
        assertEquals("SortDetailActivity", screen(detail));
        assertEquals("绘本故事", detail.getStringExtra("title"));
        assertEquals("1", detail.getStringExtra("cat"));
        assertEquals(0, detail.getIntExtra("age", -1));
        assertEquals(2, ((java.util.List<?>) detail.getSerializableExtra("sublist")).size());
    }

    // ---- the new-content dots

    @Test
    public void newContentDotsShowUntilTheirTabIsOpened() {
        BookStoreMainActivity home = home();
        assertTrue(TestStore.awaitTimed(() -> home.findViewById(R.id.img_free_point).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_discovery_point).getVisibility());
        assertTrue(server.storeCalls().stream().anyMatch(c -> c.startsWith("children/has_new")));
        home.findViewById(R.id.btn_free).performClick();
        TestStore.awaitTimed(() -> false, 200);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.img_free_point).getVisibility());
    }

    // ---- push registration and the start-up promo page

    @Test
    public void pushIsRegisteredAndThePromoPageLogsTheUserIn() {
        BookStoreMainActivity home = home();
        assertTrue(TestStore.awaitTimed(() -> home.findViewById(R.id.webFrameLayout).getVisibility() == View.VISIBLE, 10000));
        assertTrue(TestStore.awaitTimed(() -> server.storeCalls().stream().anyMatch(c -> c.startsWith("notification/register")
                && c.contains("token=")), 5000));
        android.webkit.WebView web = home.findViewById(R.id.sharedSucceedWebview);
        assertTrue(web.getUrl().startsWith(server.storeUrl() + "web/activity/?id=702"));

        shadowOf(web).pushEntryToHistory(web.getUrl()); // the page has loaded
        String link = "neuchild://xiaoming:123456@login";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertTrue(TestStore.awaitTimed(() -> "登录成功".equals(TestStore.toast()), 10000));
        assertEquals(View.GONE, home.findViewById(R.id.webFrameLayout).getVisibility());
        assertEquals(1001, new com.neusoft.neuchild.sxln.storage.UserDao(app).getCurrentUser().getUserId());
    }

    // ---- deep links

    private BookStoreMainActivity link(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("neuchild://neuchild.app" + path));
        intent.setClass(app, BookStoreMainActivity.class);
        return Robolectric.buildActivity(BookStoreMainActivity.class, intent).setup().get();
    }

    @Test
    public void deepLinksOpenTheScreensTheyName() {
        BookStoreMainActivity home = link("/booksInfo?booksType=goods&booksId=104");
        Intent book = started(home);
        assertEquals("BookDetailPopup", screen(book));
        assertEquals(104, book.getIntExtra("book_id", 0));
        assertEquals("UserCentreActivity", screen(started(link("/coupon#abc"))));
        Intent publisher = started(link("/publisher#11"));
        assertEquals("RecommendDetailActivity", screen(publisher));
        assertEquals("11", publisher.getBundleExtra("key").getString("publisher"));
        assertEquals(4, started(link("/share")).getIntExtra("share_type", 0));
        assertEquals("MarketingActivity", screen(started(link("/market"))));
    }

    // ---- harmless mistakes

    @Test
    public void storeServerDownShowsTheNetworkErrorAndNothingCrashes() {
        int port = android.net.Uri.parse(server.storeUrl()).getPort();
        server.stop();
        try {
            BookStoreMainActivity home = home();
            assertTrue(TestStore.awaitTimed(() -> "网络请求失败，请稍后再试。".equals(TestStore.toast()), 10000));
            home.findViewById(R.id.btn_content).performClick();
            home.findViewById(R.id.btn_free).performClick();
            TestStore.awaitTimed(() -> false, 3000);
            assertFalse(home.isFinishing());
        } finally {
            TestStore.restart(port);
        }
    }

    @Test
    public void withoutSdCardTheStoreHomeEnds() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        org.robolectric.android.controller.ActivityController<BookStoreMainActivity> c = Robolectric.buildActivity(BookStoreMainActivity.class,
                new Intent(app, BookStoreMainActivity.class).putExtra("isFirstStart", true)).create();
        assertTrue(c.get().isFinishing());
        assertEquals("未检测到存储卡", TestStore.toast());
        c.destroy();
    }

    // ---- rules and branches

    private static void loginUser(Application app, String icon, String birthday) {
        com.neusoft.neuchild.sxln.data.User user = new com.neusoft.neuchild.sxln.data.User();
        user.setUserId(1001);
        user.setName("xiaoming");
        user.setPassword("123456");
        user.setLoginState(1);
        user.setUser_ico(icon);
        user.setUser_ages(birthday);
        new com.neusoft.neuchild.sxln.storage.UserDao(app).saveLoginUser(user);
    }

    @Test
    public void headerShowsTheUsersChosenAvatar() {
        loginUser(app, "xingzuo_3", "");
        android.widget.ImageButton header = home().findViewById(R.id.imgBtn_header);
        assertEquals(R.drawable.img_header_icon_3, shadowOf(header.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backClosesThePromoPageThenExitsOnASecondPress() {
        BookStoreMainActivity home = home();
        View promo = home.findViewById(R.id.webFrameLayout);
        assertTrue(TestStore.awaitTimed(() -> promo.getVisibility() == View.VISIBLE, 10000));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.dispatchKeyEvent(back);
        assertEquals(View.GONE, promo.getVisibility());
        home.dispatchKeyEvent(back);
        assertEquals("再按一次退出", TestStore.toast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(back);
        assertTrue(home.isFinishing());
    }

    @Test
    @Config(qualifiers = "large-land")
    public void tabletSearchOpensSearchAndFilter() {
        BookStoreMainActivity home = home();
        home.findViewById(R.id.btn_search).performClick();
        assertEquals("SearchAndFilterActivity", screen(started(home)));
    }

    @Test
    public void recommendCoversOpenByGoodsTypeAndMoreOpensTheList() {
        BookStoreMainActivity home = home();
        ListView rows = recommendRows(home);
        cellOf(scrollTo(rows, "好习惯养成")).performClick();
        Intent series = started(home);
        assertEquals("SeriesDetailPopup", screen(series));
        assertEquals(3, series.getIntExtra("seriesid", 0));
        TestStore.awaitTimed(() -> false, 2500); // a second tap within a second is ignored
        cellOf(scrollTo(rows, "小熊宝宝全集")).performClick();
        Intent bundle = started(home);
        assertEquals("PackageDetailActivity", screen(bundle));
        assertEquals(201, bundle.getIntExtra("bundle_id", 0));

        rowOf(scrollTo(rows, "新书上架")).findViewById(R.id.recommand_more).performClick();
        Intent more = started(home);
        assertEquals("RecommendDetailActivity", screen(more));
        assertEquals(50, more.getIntExtra("recommend", 0));
    }

    @Test
    public void galleryRowOpensATopicOrAllTopics() {
        BookStoreMainActivity home = home();
        View gallery = rowOf(scrollTo(recommendRows(home), "编辑推荐"));
        ((ViewGroup) gallery.findViewById(R.id.bookcover_parent1)).getChildAt(0).performClick();
        RecommendDetailActivity topic = Robolectric.buildActivity(RecommendDetailActivity.class, started(home)).setup().get();
        assertTrue(TestStore.await(() -> TestStore.texts(topic.getWindow().getDecorView())
                .containsAll(java.util.List.of("恐龙大发现", "恐龙大冒险", "会飞的恐龙", "恐龙探秘套装")), 5000));
        topic.gridView.performItemClick(topic.gridView.getChildAt(0), 0, 0);
        Intent book = started(topic);
        assertEquals("BookDetailPopup", screen(book));
        assertEquals(106, book.getIntExtra("book_id", 0));
        gallery.findViewById(R.id.recommand_more).performClick();
        Intent all = started(home);
        assertEquals("MoreTopicActivity", screen(all));
        assertEquals(5, ((java.util.List<?>) all.getSerializableExtra("goods")).size());
    }

    @Test
    public void adsOpenTheirRecommendationOrMarketingPage() {
        BookStoreMainActivity home = home();
        ListView rows = recommendRows(home);
        Gallery banner = rows.findViewById(R.id.cover_flow);
        int shown = banner.getSelectedItemPosition();
        assertTrue("the banner scrolls by itself", TestStore.awaitTimed(() -> banner.getSelectedItemPosition() != shown, 10000));
        int first = banner.getSelectedItemPosition() - banner.getSelectedItemPosition() % 2;
        banner.setSelection(first);
        banner.performItemClick(banner.getSelectedView(), first, banner.getAdapter().getItemId(first));
        Intent recommendation = started(home);
        assertEquals("RecommendDetailActivity", screen(recommendation));
        assertEquals(51, recommendation.getIntExtra("recommend", 0));
        banner.performItemClick(banner.getSelectedView(), first + 1, banner.getAdapter().getItemId(first + 1));
        Intent market = started(home);
        assertEquals("MarketingActivity", screen(market));
        assertTrue(market.getStringExtra("market_url").startsWith(server.storeUrl() + "web/activity/?id=701&user="));
    }

    /** On the marketing page a type-6 banner ad opens, a tap on the word 关闭 closes the page. */
    @Test
    public void marketingPageOfAnAdClosesOnItsCloseWord() {
        BookStoreMainActivity home = home();
        Gallery banner = recommendRows(home).findViewById(R.id.cover_flow);
        banner.performItemClick(banner.getSelectedView(), 1, banner.getAdapter().getItemId(1)); // ad 402, type 6
        MarketingActivity market = Robolectric.buildActivity(MarketingActivity.class, started(home)).setup().get();
        TextView close = text(market.getWindow().getDecorView(), "关闭");
        int[] at = new int[2];
        close.getLocationInWindow(at);
        assertTrue(close.getWidth() > 0 && close.getHeight() > 0);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            market.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + close.getWidth() / 2f, at[1] + close.getHeight() / 2f, 0));
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(market.isFinishing());
    }

    @Test
    public void freeSectionMoreOpensMoreFreeAndPullRefreshes() {
        StoreServer more = TestStore.restartWith("more-books.json");
        try {
            BookStoreMainActivity home = home();
            home.findViewById(R.id.btn_free).performClick();
            ListView list = page(home, 2).findViewById(R.id.new_store_list);
            assertTrue(TestStore.awaitTimed(() -> text(list, "免费图书") != null, 10000));
            rowOf(scrollTo(list, "免费图书")).findViewById(R.id.recommand_more).performClick();
            Intent moreFree = started(home);
            assertEquals("MoreFreeActivity", screen(moreFree));
            assertEquals(3, moreFree.getIntExtra("queyFlg", 0));

            long before = more.storeCalls().stream().filter(c -> c.startsWith("bookstoreserver/limitedFree")).count();
            list.setSelection(0);
            TestStore.awaitTimed(() -> false, 100);
            TestStore.pullDown(page(home, 2).findViewById(R.id.swipe_refresh));
            assertTrue(TestStore.awaitTimed(() -> more.storeCalls().stream()
                    .filter(c -> c.startsWith("bookstoreserver/limitedFree")).count() > before, 10000));
        } finally {
            TestStore.restartWith(null);
        }
    }

    @Test
    public void categoriesFollowTheUsersAgeAndComeFromTheCacheNextTime() {
        loginUser(app, "", new java.text.SimpleDateFormat("yyyy-MM-dd").format(
                new java.util.Date(System.currentTimeMillis() - 7L * 366 * 24 * 3600 * 1000)));
        for (int run = 0; run < 2; run++) {
            BookStoreMainActivity home = home();
            long before = server.storeCalls().stream().filter(c -> c.startsWith("category/child")).count();
            home.findViewById(R.id.btn_content).performClick();
            android.widget.GridView grid = page(home, 0).findViewById(R.id.gridview_sort);
            assertTrue(TestStore.awaitTimed(() -> grid.getAdapter().getCount() == 5, 10000));
            TestStore.awaitTimed(() -> false, 200);
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            Intent all = started(home);
            assertEquals("全部", all.getStringExtra("title"));
            assertEquals(2, all.getIntExtra("age", -1));
            long calls = server.storeCalls().stream().filter(c -> c.startsWith("category/child")).count() - before;
            assertEquals(run == 0 ? 1 : 0, calls);
        }
    }

    @Test
    public void anExpiredCategoryListThatFailsToReloadKeepsItsRows() {
        BookStoreMainActivity home = home();
        home.findViewById(R.id.btn_content).performClick();
        android.widget.GridView grid = page(home, 0).findViewById(R.id.gridview_sort);
        assertTrue(TestStore.awaitTimed(() -> grid.getAdapter().getCount() == 5, 10000));

        // the categories have gone out of date when the user opens them again, and the store is unreachable
        com.neusoft.neuchild.sxln.utils.SharedPrefsHelper.getInstance(app).putString("books_all_flag", "unclicked");
        int port = android.net.Uri.parse(server.storeUrl()).getPort();
        server.stop();
        try {
            BookStoreMainActivity again = home();
            again.findViewById(R.id.btn_content).performClick();
            TestStore.settle();
            TestStore.awaitTimed(() -> false, 200);
            assertEquals("rows kept", 5, ((android.widget.GridView) page(again, 0).findViewById(R.id.gridview_sort)).getAdapter().getCount());
        } finally {
            TestStore.restart(port);
        }
    }

    @Test
    public void seriesDeepLinkLoadsTheSeriesFirst() {
        BookStoreMainActivity home = link("/booksInfo?booksType=series&booksId=2");
        assertTrue(TestStore.awaitTimed(() -> shadowOf(home).peekNextStartedActivity() != null, 10000));
        Intent series = started(home);
        assertEquals("SeriesDetailPopup", screen(series));
        assertEquals(2, series.getIntExtra("seriesid", 0));
        assertEquals("恐龙探秘", series.getStringExtra("seriesname"));
    }
}
