/*
 * Exercises book search on phone and tablet, the search history store, the tablet filter pages and
 * the filter result list, all under Robolectric against the local book store. Phone tests open
 * BookSearchActivity; tests marked xlarge-land open SearchAndFilterActivity, whose pager holds one
 * fragment per filter tab. Each test reads the screen as a list of texts and taps grid cells
 * through tap, which maps an adapter position to a visible child. Tests that change the store's
 * data restart it with a data file and restore it in finally. settle runs after each test.
 */
package com.neusoft.neuchild.sxln.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.WrapperListAdapter;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.TestStore;
import com.neusoft.neuchild.sxln.customerview.StoreGridAdapter;
import com.neusoft.neuchild.sxln.search.SearchHistoryDbHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Search: phone and tablet search, search history, filters and filter results. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @Before
    public void setUp() {
        // Starts the store before each test so every screen loads from it.
        TestStore.start();
    }

    private static List<String> screen(Activity activity) {
        // Collects every text under the window's decor view, so checks cover the whole screen and
        // not one widget.
        return TestStore.texts(activity.getWindow().getDecorView());
    }

    private static void tap(AdapterView<?> grid, int position) {
        // getChildAt counts only visible children, so the first visible position is subtracted;
        // position 5 with position 3 first on screen is child 2.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        // The id comes from the adapter, as it would for a real click.
        grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
    }

    /** A finger tapping the middle of a view. */
    private static void touch(View view) {
        // Both events share the same start time, and the up event follows 50 ms later, so the view
        // sees a short tap and not a long press.
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    // ---- phone search

    private BookSearchActivity openPhoneSearch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookSearchActivity.class);
        // Extra mark is 0, the same value the tablet screen is opened with below.
        intent.putExtra("mark", 0);
        BookSearchActivity activity = Robolectric.buildActivity(BookSearchActivity.class, intent).setup().get();
        // The search page has finished its first load once 睡前故事 appears on screen.
        assertTrue(TestStore.await(() -> screen(activity).contains("睡前故事"), 5000));
        return activity;
    }

    @After
    public void settle() {
        TestStore.settle();
    }

    @Test
    public void phoneSearchFindsBooksByKeywordAndOpensOne() {
        BookSearchActivity activity = openPhoneSearch();
        // Before any search the page shows the hot tag heading and its tags.
        assertTrue(screen(activity).containsAll(List.of("热门标签", "动物", "科普", "英语启蒙")));

        activity.searchText.setText("恐龙");
        activity.magnifier.performClick();
        assertTrue(TestStore.await(() -> screen(activity).contains("会飞的恐龙"), 5000));
        assertTrue(screen(activity).containsAll(List.of("恐龙大冒险", "恐龙蛋里的秘密")));
        // Once results show, the hot tag block is gone.
        assertFalse(screen(activity).contains("热门标签"));

        tap(activity.storeGrid, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailPopup.class.getName(), started.getComponent().getClassName());
        // The started detail is for the first book in goodsList, matching the tapped cell 0.
        assertEquals(activity.goodsList.get(0).getId(), started.getIntExtra("book_id", 0));
    }

    @Test
    public void hotTagSearchesItsWordAndPullReloads() {
        BookSearchActivity activity = openPhoneSearch();
        // A hot tag puts its word into the search box and runs the search.
        BrowseJobsTest.withText(activity.tagGrid, "英语启蒙").performClick();
        assertTrue(TestStore.await(() -> screen(activity).contains("英语儿歌：一闪一闪亮晶晶"), 5000));
        assertEquals("英语启蒙", activity.searchText.getText().toString());
        assertEquals(1, activity.goodsList.size());

        // Pulling down reloads the same search; the list still holds one book, so the reload
        // replaces the results instead of adding to them.
        TestStore.pullDown(activity.refreshView);
        assertTrue(TestStore.await(() -> screen(activity).contains("下拉刷新"), 5000));
        assertEquals(1, activity.goodsList.size());
    }

    @Test
    public void emptyKeywordPromptsAndNoMatchShowsTheNoResultView() {
        BookSearchActivity activity = openPhoneSearch();
        // Searching with an empty box shows the input prompt and leaves the hot tags in place.
        activity.magnifier.performClick();
        String prompt = activity.getString(R.string.input_prompt);
        assertTrue(TestStore.await(() -> prompt.equals(TestStore.toast()), 1000));
        assertTrue(screen(activity).contains("热门标签"));

        activity.searchText.setText("宇宙飞船");
        // 3 is EditorInfo.IME_ACTION_SEARCH, the keyboard's search key, which starts the search
        // like the magnifier.
        activity.searchText.onEditorAction(3);
        String none = activity.getString(R.string.str_no_search_result);
        assertTrue(TestStore.await(() -> screen(activity).contains(none), 5000));
        // A search with no matches shows the no-result text and leaves goodsList empty.
        assertTrue(activity.goodsList.isEmpty());
    }

    // ---- tablet search

    private SearchAndFilterActivity openTabletSearch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchAndFilterActivity.class);
        intent.putExtra("mark", 0);
        SearchAndFilterActivity activity = Robolectric.buildActivity(SearchAndFilterActivity.class, intent).setup().get();
        assertTrue(TestStore.await(() -> screen(activity).contains("睡前故事"), 5000));
        return activity;
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletSearchFindsBooksAndOffersTheHistory() {
        SearchAndFilterActivity activity = openTabletSearch();
        AutoCompleteTextView input = activity.findViewById(R.id.search_text);
        input.setText("小熊");
        // On the tablet the confirm button starts the keyword search.
        activity.findViewById(R.id.btn_sure).performClick();
        assertTrue(TestStore.await(() -> screen(activity).contains("小熊过生日"), 5000));
        assertTrue(screen(activity).containsAll(List.of("小熊的早晨", "小熊去公园")));

        GridView grid = activity.findViewById(R.id.gridview_store);
        tap(grid, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailPopup.class.getName(), started.getComponent().getClassName());

        // Clearing the box brings the hot tags back.
        activity.findViewById(R.id.delete_all_text).performClick();
        assertTrue(screen(activity).contains("热门标签"));
        // A touch on the box opens its history popup.
        touch(input);
        // The wait's result is ignored; the next line asserts the popup.
        TestStore.await(() -> input.isPopupShowing(), 1000);
        assertTrue(input.isPopupShowing());
        // The earlier search 小熊 is the first suggestion.
        assertEquals("小熊", input.getAdapter().getItem(0));
        input.setListSelection(0);
        // Picking the suggestion writes it back into the box.
        input.performCompletion();
        assertEquals("小熊", input.getText().toString());
    }

    // ---- search history

    @Test
    public void historyKeepsTheLastFiveSearchesOverwritingTheOldest() throws InterruptedException {
        SearchHistoryDbHelper history = new SearchHistoryDbHelper(RuntimeEnvironment.getApplication());
        // Seven searches, 小熊 twice: the repeat does not add a row, so after 儿歌 five words are
        // stored, and 音乐 then replaces the oldest, which is 恐龙.
        for (String word : List.of("小熊", "恐龙", "月亮", "刷牙", "儿歌", "小熊", "音乐")) {
            history.recordSearch(word);
            // The 5 ms gap keeps each search at a distinct time, so oldest is well defined.
            Thread.sleep(5);
        }
        List<String> kept = history.getSearchHistory();
        assertEquals(5, kept.size());
        assertTrue(kept.containsAll(List.of("小熊", "月亮", "刷牙", "儿歌", "音乐")));
        assertFalse(kept.contains("恐龙"));
    }

    // ---- filters and filter results

    @Test
    public void filterResultShowsTheMatchingSeriesAndOpensOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterResultActivity.class);
        // Ages 0 to 99 and publisher -1 are the same values the screen sends when no filter is
        // chosen (see the asserts at the end of deleteAllClearsTheChosenFilters); only tag 22
        // narrows the result.
        intent.putExtra("ages_from", 0);
        intent.putExtra("ages_to", 99);
        intent.putIntegerArrayListExtra("tags", new ArrayList<>(List.of(22)));
        intent.putExtra("publisher", -1);
        FilterResultActivity activity = Robolectric.buildActivity(FilterResultActivity.class, intent).setup().get();
        assertTrue(TestStore.await(() -> screen(activity).contains("小熊宝宝绘本"), 5000));
        // Tag 22 matches exactly one series.
        assertEquals(1, activity.seriesList.size());

        tap(activity.gridView, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeriesDetailPopup.class.getName(), started.getComponent().getClassName());
        // The grid holds series, so a tap opens the series detail with its seriesid.
        assertEquals(1, started.getIntExtra("seriesid", 0));
    }

    /** The grid on the pager's current page. */
    private static GridView page(SearchAndFilterActivity activity, int page) {
        // Index 1 is the age page, 2 tags and 3 publishers; each fragment's first child is its
        // grid.
        return (GridView) ((ViewGroup) activity.fragments.get(page).getView()).getChildAt(0);
    }

    private static int indexOf(GridView grid, String text) {
        // Scans only the children on screen and returns the adapter position of the first cell
        // containing the text, or -1 when none does.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (TestStore.texts(grid.getChildAt(i)).contains(text)) {
                return i + grid.getFirstVisiblePosition();
            }
        }
        return -1;
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void filterPagesJoinAgeTagAndPublisherIntoTheResult() {
        SearchAndFilterActivity activity = openTabletSearch();
        activity.findViewById(R.id.tab_filter_age).performClick();
        // A fixed 200 ms wait so the age page can show before its option is tapped.
        TestStore.await(() -> false, 200);
        BrowseJobsTest.withText(activity.fragments.get(1).getView(), "小学（低）").performClick();
        // Choosing 小学（低） adds the range 6-9岁 to the chosen filters on screen.
        assertTrue(TestStore.await(() -> screen(activity).contains("6-9岁"), 2000));

        activity.findViewById(R.id.tab_filter_tag).performClick();
        // Waits until the tag page shows 恐龙 and has disabled 英语启蒙.
        assertTrue(TestStore.await(() -> indexOf(page(activity, 2), "恐龙") > 0
                && !BrowseJobsTest.withText(page(activity, 2), "英语启蒙").isEnabled(), 5000));
        tap(page(activity, 2), indexOf(page(activity, 2), "英语启蒙"));
        // Tapping the disabled tag leaves its id 25 out of selectedIds.
        assertFalse(activity.selectedIds.contains(25));
        tap(page(activity, 2), indexOf(page(activity, 2), "恐龙"));

        activity.findViewById(R.id.tab_filter_publisher).performClick();
        // The publisher page must show four cells; cell 3 is 大自然科普出版社.
        assertTrue(TestStore.await(() -> page(activity, 3).getChildCount() == 4, 5000));
        tap(page(activity, 3), 3);
        assertTrue(TestStore.await(() -> activity.filterNames.size() == 3, 2000));
        // filterNames keeps the order of choosing: age, tag, publisher.
        assertEquals(List.of("6-9岁", "恐龙", "大自然科普出版社"), activity.filterNames);

        activity.findViewById(R.id.btn_sure).performClick();
        Intent filter = shadowOf(activity).getNextStartedActivity();
        // The intent the confirm button started is passed to a new FilterResultActivity, so the
        // result reflects all three filters.
        FilterResultActivity result = Robolectric.buildActivity(FilterResultActivity.class, filter).setup().get();
        assertTrue(TestStore.await(() -> screen(result).contains("恐龙探秘"), 5000));
        assertEquals(1, result.seriesList.size());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void deleteAllClearsTheChosenFilters() {
        SearchAndFilterActivity activity = openTabletSearch();
        activity.findViewById(R.id.tab_filter_tag).performClick();
        assertTrue(TestStore.await(() -> indexOf(page(activity, 2), "动物") > 0, 5000));
        // Choosing one tag enables the delete all button.
        tap(page(activity, 2), indexOf(page(activity, 2), "动物"));
        assertEquals(List.of("动物"), activity.filterNames);
        assertTrue(activity.deleteAllButton.isEnabled());

        activity.deleteAllButton.performClick();
        TestStore.await(() -> false, 200);
        // Delete all empties filterNames.
        assertTrue(activity.filterNames.isEmpty());
        activity.findViewById(R.id.btn_sure).performClick();
        Intent filter = shadowOf(activity).getNextStartedActivity();
        // After delete all, confirm sends no tags, ages 0 to 99 and publisher -1; the -5 defaults
        // show that each extra is really present.
        assertTrue(filter.getIntegerArrayListExtra("tags").isEmpty());
        assertEquals(0, filter.getIntExtra("ages_from", -5));
        assertEquals(99, filter.getIntExtra("ages_to", -5));
        assertEquals(-1, filter.getIntExtra("publisher", -5));
    }

    // ---- load more in phone and tablet search, with 41 more books named 童谣

    @Test
    public void phoneSearchLoadsTheNextPageAtTheEnd() {
        // This data file adds 41 books named 童谣; restored to the default data in finally.
        TestStore.restartWith("more-books.json");
        try {
            BookSearchActivity activity = openPhoneSearch();
            activity.searchText.setText("童谣");
            activity.magnifier.performClick();
            // The phone's first page holds 24 books.
            assertTrue(TestStore.await(() -> activity.goodsList.size() == 24, 5000));
            TestStore.scrollToEnd(activity.storeGrid);
            // Scrolling to the end loads the rest, 41 in all.
            assertTrue(TestStore.await(() -> activity.goodsList.size() == 41, 5000));
        } finally {
            TestStore.restartWith(null);
        }
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletSearchLoadsTheNextPageAtTheEnd() {
        // Same data file as the phone test, restored in finally.
        TestStore.restartWith("more-books.json");
        try {
            SearchAndFilterActivity activity = openTabletSearch();
            ((AutoCompleteTextView) activity.findViewById(R.id.search_text)).setText("童谣");
            activity.findViewById(R.id.btn_sure).performClick();
            GridView grid = activity.findViewById(R.id.gridview_store);
            // The grid's adapter is a wrapper, so the store adapter inside it is unwrapped to
            // reach its book list.
            List<?> shown = ((StoreGridAdapter) ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter()).getGoods();
            // The tablet's first page holds 40 books, so one more arrives after scrolling to the
            // end.
            assertTrue(TestStore.await(() -> shown.size() == 40, 5000));
            TestStore.scrollToEnd(grid);
            assertTrue(TestStore.await(() -> shown.size() == 41, 5000));
        } finally {
            TestStore.restartWith(null);
        }
    }
}
