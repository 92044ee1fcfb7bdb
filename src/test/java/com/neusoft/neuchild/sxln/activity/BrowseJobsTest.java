/*
 * Drives the store's browsing screens under Robolectric against the store server TestStore runs.
 * It covers a recommendation's goods, a publisher's goods reached by deep link, the more-topics
 * and more-free grids, and a category's grid with its order, sub-category and age filters. Each
 * test opens a screen with a built intent and waits with TestStore.await until the server's answer
 * is drawn. It then checks the visible texts and which activity a tap starts. Two tests stop or
 * swap the server and bring it back on the same port in a finally block, because the app's store
 * address is set once per run.
 */
package com.neusoft.neuchild.sxln.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.TestStore;
import com.neusoft.neuchild.sxln.data.Recommend;
import com.neusoft.neuchild.sxln.data.SortDetailInfo;
import com.neusoft.neuchild.sxln.data.SortInfo;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.utils.AppHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Browsing: recommendation detail, more topics, more free, category detail. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    @Before
    public void setUp() {
        // Points the app at the server and resets the device for this test's new application.
        TestStore.start();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through its lifecycle until it is visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    private static List<String> screen(Activity activity) {
        // Reads the whole window rather than only the content, so titles passed as extras can be
        // checked beside the grid's texts.
        return TestStore.texts(activity.getWindow().getDecorView());
    }

    /** Taps the grid cell at a position, as the user's finger would. */
    private static void tap(AdapterView<?> grid, int position) {
        // getChildAt counts from the first visible row, so position 5 with row 3 first visible is
        // child 2. A position off screen gives a null cell.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        // performItemClick calls the grid's item listener with the cell, position and id, as a
        // finger's tap would.
        grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
    }

    @After
    public void settle() {
        // Waits for background tasks after every test so none reaches the next test's application.
        TestStore.settle();
    }

    // ---- recommendation detail

    @Test
    public void recommendationDetailShowsItsGoodsAndOpensOne() {
        // Recommendation 51 with its name, which must show on screen beside the goods once they
        // arrive.
        Intent intent = intent(RecommendDetailActivity.class);
        intent.putExtra("recommend", 51);
        intent.putExtra("recommendName", "好习惯从小养成");
        RecommendDetailActivity activity = open(RecommendDetailActivity.class, intent);
        assertTrue(TestStore.await(() -> screen(activity).contains("我爱刷牙"), 5000));
        assertTrue(screen(activity).containsAll(List.of("好习惯从小养成", "好习惯养成", "自己穿衣服", "小熊宝宝全集")));

        // Cells can be books or series: cell 1 opens book 109's detail, cell 0 opens the screen of
        // series 3.
        tap(activity.gridView, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailPopup.class.getName(), started.getComponent().getClassName());
        assertEquals(109, started.getIntExtra("book_id", 0));
        tap(activity.gridView, 0);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeriesDetailPopup.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("seriesid", 0));
    }

    @Test
    public void galleryTopicAddsItsBundleGoods() {
        Intent intent = intent(RecommendDetailActivity.class);
        intent.putExtra("recommend", 202);
        intent.putExtra("recommendName", "恐龙探秘套装");
        // With t set to the string true, the topic's bundle goods join the grid.
        intent.putExtra("t", "true");
        RecommendDetailActivity activity = open(RecommendDetailActivity.class, intent);
        assertTrue(TestStore.await(() -> screen(activity).contains("会飞的恐龙"), 5000));
        assertTrue(screen(activity).containsAll(List.of("恐龙探秘套装", "恐龙大冒险", "恐龙蛋里的秘密")));
    }

    @Test
    public void publisherLinkShowsThePublishersGoodsUnderItsName() {
        RecommendDetailActivity activity = openPublisherLink("11");
        assertTrue(TestStore.await(() -> screen(activity).contains("晨光少儿出版社"), 5000));
        // Only publisher 11's goods are listed; a book from another publisher must be missing.
        assertTrue(screen(activity).containsAll(List.of("小熊的早晨", "小熊去公园", "小熊过生日", "十万个为什么：天空")));
        assertFalse(screen(activity).contains("月亮船"));
    }

    private RecommendDetailActivity openPublisherLink(String publisher) {
        // The link's fragment carries the publisher id. A plain Activity holds it as intent data,
        // handleDeepLink starts the recommendation detail, and that started intent builds the
        // screen.
        Intent link = intent(Activity.class).setData(Uri.parse("neuchild://neuchild.app/publisher#" + publisher));
        Activity home = Robolectric.buildActivity(Activity.class, link).setup().get();
        AppHelper.handleDeepLink(home, new View(home));
        return open(RecommendDetailActivity.class, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void pullToRefreshReloadsAndReportsAFailedUpdate() {
        RecommendDetailActivity activity = openPublisherLink("12");
        // First a successful pull: the refreshing label shows at once, the pull label comes back
        // when done, and the number of goods is unchanged.
        assertTrue(TestStore.await(() -> screen(activity).contains("月亮船"), 5000));
        int shown = activity.goodsList.size();

        TestStore.pullDown(activity.refreshView);
        assertTrue(screen(activity).contains("正在刷新..."));
        assertTrue(TestStore.await(() -> screen(activity).contains("下拉刷新"), 5000));
        assertEquals(shown, activity.goodsList.size());

        // start returns the running server without resetting anything, since the application is
        // the same; its port is kept so the server can come back on it.
        int port = Uri.parse(TestStore.start().storeUrl()).getPort();
        TestStore.start().stop();
        try {
            // With the server down, the pull ends in the update-failed toast and the goods already
            // shown stay.
            TestStore.pullDown(activity.refreshView);
            String failed = activity.getString(R.string.update_failed);
            assertTrue(TestStore.await(() -> failed.equals(TestStore.toast()), 5000));
            assertTrue(screen(activity).contains("月亮船"));
        } finally {
            // The server returns on the same port because the app's addresses were set only once,
            // when it first started.
            TestStore.restart(port);
        }
    }

    // ---- more topics

    @Test
    public void moreTopicsShowTheHandedGoodsAndOpenATopic() {
        // fetchRecommendations answers here, before the screen exists; its goods go in as a
        // Serializable extra with the recommendation's name as title.
        Recommend gallery = new BookStoreClient(RuntimeEnvironment.getApplication()).fetchRecommendations(null, 0, -1, -1, 48);
        Intent intent = intent(MoreTopicActivity.class);
        intent.putExtra("goods", (Serializable) gallery.getGoodsList());
        intent.putExtra("title", gallery.getName());
        MoreTopicActivity activity = open(MoreTopicActivity.class, intent);
        // The condition never holds, so this only runs the main looper for about 300 milliseconds,
        // three times the 100 asked, letting the grid lay out its five cells.
        TestStore.await(() -> false, 100);
        assertTrue(screen(activity).contains("编辑推荐"));
        assertEquals(5, activity.gridView.getChildCount());

        // Tapping the topic image of cell 3 starts RecommendDetailActivity, which then loads that
        // topic's goods.
        activity.gridView.getChildAt(3).findViewById(R.id.iv_topic).performClick();
        RecommendDetailActivity topic = open(RecommendDetailActivity.class, shadowOf(activity).getNextStartedActivity());
        assertTrue(TestStore.await(() -> screen(topic).containsAll(List.of("仰望星空", "数星星", "十万个为什么：天空")), 5000));
    }

    // ---- more free

    private MoreFreeActivity openMoreFree(int flag) {
        Intent intent = intent(MoreFreeActivity.class);
        intent.putExtra("queyFlg", flag);
        // Flag 2 gets the limited-time free title, any other value, 3 here, the plain free title.
        intent.putExtra("title", flag == 2 ? "限时免费" : "免费");
        return open(MoreFreeActivity.class, intent);
    }

    @Test
    public void moreFreeListsTheFreeBooksAndOpensOne() {
        MoreFreeActivity activity = openMoreFree(3);
        assertTrue(TestStore.await(() -> screen(activity).contains("月亮船"), 5000));
        assertTrue(screen(activity).containsAll(List.of("小熊的早晨", "森林音乐会", "英语儿歌：一闪一闪亮晶晶")));
        // A book from the limited-time free list is not part of the plain free list.
        assertFalse(screen(activity).contains("恐龙蛋里的秘密"));

        tap(activity.goodsGridView, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailPopup.class.getName(), started.getComponent().getClassName());
        // The started detail carries the id of the first loaded book.
        assertEquals(activity.goodsList.get(0).getId(), started.getIntExtra("book_id", 0));
    }

    @Test
    public void limitedFreeShowsItsOwnList() {
        MoreFreeActivity activity = openMoreFree(2);
        assertTrue(TestStore.await(() -> screen(activity).contains("恐龙蛋里的秘密"), 5000));
        // The limited-time list holds exactly one book.
        assertEquals(1, activity.goodsList.size());
    }

    @Test
    public void aPullWhileAPageIsLoadingStillEnds() {
        MoreFreeActivity activity = openMoreFree(3);
        assertTrue(TestStore.await(() -> screen(activity).contains("月亮船"), 5000));
        // With a page load marked as in flight, the pull must still end within 2000 milliseconds,
        // which await stretches to 6 seconds.
        activity.hasMore = true; // a page load is still on its way

        TestStore.pullDown(activity.refreshView);
        assertTrue(screen(activity).contains("正在刷新..."));
        assertTrue("the pull indicator ends", TestStore.await(() -> screen(activity).contains("下拉刷新"), 2000));
    }

    // ---- category detail

    private SortDetailActivity openCategory(int age) {
        ArrayList<SortInfo> categories = new ArrayList<>();
        // loadCategories fills the list before the screen opens. Entry 0 is the category used
        // throughout; its name, cat code and sub-category list go in as extras with the chosen
        // age.
        new BookStoreClient(RuntimeEnvironment.getApplication()).loadCategories(categories, 0);
        SortInfo picture = categories.get(0);
        Intent intent = intent(SortDetailActivity.class);
        intent.putExtra("age", age);
        intent.putExtra("title", picture.getName());
        intent.putExtra("cat", picture.getCat());
        intent.putExtra("sublist", picture.getSubSortList());
        SortDetailActivity activity = open(SortDetailActivity.class, intent);
        // Ready only when loading is false and the grid has rows; every caller starts from this
        // state.
        assertTrue(TestStore.await(() -> !activity.loading && !activity.sortDetails.isEmpty(), 5000));
        return activity;
    }

    private static List<String> names(SortDetailActivity activity) {
        List<String> out = new ArrayList<>();
        for (SortDetailInfo info : activity.sortDetails) {
            // Books and series alike are named by getSeries_name, so one list covers both kinds of
            // cell.
            out.add(info.getSeries_name());
        }
        return out;
    }

    @Test
    public void categoryDetailShowsBooksAndSeriesAndOpensThem() {
        SortDetailActivity activity = openCategory(0);
        assertTrue(TestStore.await(() -> screen(activity).contains("小熊宝宝绘本"), 5000));
        // The grid shows both kinds of cell: a single-book label and a three-book count appear
        // together.
        assertTrue(screen(activity).containsAll(List.of("绘本故事", "森林音乐会", "月亮船", "单本", "共3本")));

        // Cells are tapped by their index in sortDetails, so the check does not depend on their
        // order; the book opens detail 104.
        tap(activity.sortGrid, names(activity).indexOf("月亮船"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailPopup.class.getName(), started.getComponent().getClassName());
        assertEquals(104, started.getIntExtra("book_id", 0));

        tap(activity.sortGrid, names(activity).indexOf("小熊宝宝绘本"));
        // The test waits for a started intent before reading it; the series screen gets id 1 and
        // the series name as extras.
        assertTrue(TestStore.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeriesDetailPopup.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("seriesid", 0));
        assertEquals("小熊宝宝绘本", started.getStringExtra("seriesname"));
    }

    @Test
    public void timeOrderAndSubCategoryReloadTheGrid() {
        SortDetailActivity activity = openCategory(0);
        // The default order of the three items, which the order change below must alter.
        assertEquals(List.of("森林音乐会", "小熊宝宝绘本", "月亮船"), names(activity));

        // letterText opens the order popup, and tv_letter_2 picks time order. After it the first
        // two items are the ones listed here, and the label reads the time-sequence string.
        activity.letterText.performClick();
        activity.popupWindow.getContentView().findViewById(R.id.tv_letter_2).performClick();
        assertTrue(TestStore.await(() -> !activity.loading && names(activity).get(0).equals("森林音乐会")
                && names(activity).get(1).equals("月亮船"), 5000));
        assertEquals(activity.getString(R.string.time_sequence), activity.letterText.getText().toString());

        // allText opens the sub-category popup, whose entries may arrive later. The wait's result
        // is ignored; the exact list check that follows decides.
        activity.allText.performClick();
        View popup = activity.popupWindow.getContentView();
        TestStore.await(() -> TestStore.texts(popup).contains("睡前故事"), 1000);
        assertEquals(List.of("全部", "睡前故事", "动物故事"), TestStore.texts(popup));
        // Choosing one sub-category reloads the grid with its two items and puts its name on
        // allText.
        withText(popup, "睡前故事").performClick();
        assertTrue(TestStore.await(() -> !activity.loading && names(activity).size() == 2, 5000));
        assertEquals(List.of("月亮船", "小熊宝宝绘本"), names(activity));
        assertEquals("睡前故事", activity.allText.getText().toString());

        // A pull reloads with the chosen order and sub-category kept, giving the same two items.
        TestStore.pullDown(activity.pullToRefresh);
        assertTrue(TestStore.await(() -> !activity.loading && screen(activity).contains("下拉刷新"), 5000));
        assertEquals(List.of("月亮船", "小熊宝宝绘本"), names(activity));
    }

    /** The shown text view with this text under a view, or null. */
    static TextView withText(View root, String text) {
        // A TextView matches on its text whatever its own visibility. Only visible groups are
        // searched, depth first, and the first match wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void categoryDetailKeepsTheChosenAgeGroup() {
        // Age 2 leaves two of the three default items.
        SortDetailActivity activity = openCategory(2);
        assertEquals(List.of("森林音乐会", "月亮船"), names(activity));
    }

    // ---- load more (more free and category detail), with 41 more free books in category 1

    @Test
    public void longListsLoadTheirNextPageAtTheEnd() {
        // The server restarts on the same port with the extra books added; the finally block puts
        // back the plain catalogue for later tests.
        TestStore.restartWith("more-books.json");
        try {
            MoreFreeActivity free = openMoreFree(3);
            // The free list's first page has 24 books, and the scroll to the end loads 22 more for
            // 46.
            assertTrue(TestStore.await(() -> free.goodsList.size() == 24, 5000));
            TestStore.scrollToEnd(free.goodsGridView);
            assertTrue(TestStore.await(() -> free.goodsList.size() == 46, 5000));

            SortDetailActivity category = openCategory(0);
            // The category's first page has 40 rows; scrolling to the end adds 4 for 44, after
            // which dataLoaded must be true.
            assertEquals(40, category.sortDetails.size());
            TestStore.scrollToEnd(category.sortGrid);
            assertTrue(TestStore.await(() -> category.sortDetails.size() == 44, 5000));
            assertTrue(category.dataLoaded);
        } finally {
            TestStore.restartWith(null);
        }
    }
}
