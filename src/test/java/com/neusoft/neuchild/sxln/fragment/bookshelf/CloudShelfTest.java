/*
 * Robolectric tests of the shelf's cloud tab, which lists a user's purchased books fetched from
 * the store in pages of 40. The static cloud helper opens the tab and waits for its grid to fill.
 * fortyOfFortyOneBooks buys 41 books on a larger catalogue, so the second page holds a single
 * book. Tests check downloads, opening a book, the empty and offline states, and paging through
 * the my_books requests the stub server logs. After each test, settle lets pending work finish;
 * tests that swap the catalogue put the default one back in a finally block.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.TestStore;
import com.neusoft.neuchild.sxln.activity.BookShelfAndCloudActivity;
import com.neusoft.neuchild.sxln.activity.BookStoreMainActivity;
import com.neusoft.neuchild.sxln.customerview.GridViewWithHeaderAndFooter;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.epubreader.EpubReaderActivity;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import storestub.TestBilling;

/** The cloud shelf: the user's purchased books from the store, downloading and opening them. */
@RunWith(RobolectricTestRunner.class)
public class CloudShelfTest {
    /**
     * Read after clicks to follow a book's download queue entry.
     */
    private BookDao dao;

    @Before
    public void setUp() {
        ShelfJobsTest.device();
        dao = new BookDao(RuntimeEnvironment.getApplication());
    }

    /** The shelf's cloud tab once its first page has loaded. */
    static GridView cloud(BookShelfAndCloudActivity shelf, int books) {
        // Switches to the cloud tab; the wait needs both an adapter and at least the given number
        // of drawn cells.
        shelf.findViewById(R.id.series_books).performClick();
        GridView grid = shelf.findViewById(R.id.gridview_bought);
        assertTrue(TestStore.awaitTimed(() -> grid.getAdapter() != null && grid.getChildCount() >= books, 5000));
        return grid;
    }

    /** lele, who bought 41 books of the larger store, on his cloud tab once its first page of 40 has loaded. */
    static BookShelfAndCloudActivity fortyOfFortyOneBooks() {
        // Purchases only go through while billing reports paid, so it is switched on for the loop
        // and off again after.
        TestBilling.setPaid(true);
        // Ids 301 through 341 inclusive are 41 books, one more than a page, all bought for user
        // 1002.
        for (int id = 301; id <= 341; id++) {
            new BookStoreClient(RuntimeEnvironment.getApplication()).submitPurchase(id, 1002);
        }
        TestBilling.setPaid(false);
        // Makes lele, id 1002, the local user so the shelf asks for his books.
        new UserDao(RuntimeEnvironment.getApplication()).loginOrRegister("1002", "lele", "", "", 0, "", "");
        BookShelfAndCloudActivity shelf = ShelfJobsTest.open(false);
        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) cloud(shelf, 1);
        BookCloud_Fragment cloud = (BookCloud_Fragment) shelf.getCurrentFragment();
        // Forty books plus one footer means the first page is full and more are expected.
        assertTrue(TestStore.await(() -> cloud.books.size() == 40 && grid.getFooterViewCount() == 1, 3000));
        return shelf;
    }

    @After
    public void settle() {
        TestStore.settle();
    }

    @Test
    public void purchasedBookDownloadsFromTheCloudAndOpens() {
        ShelfJobsTest.login();
        BookShelfAndCloudActivity shelf = ShelfJobsTest.open();
        GridView grid = cloud(shelf, 2);
        String name = "小熊的早晨";
        assertTrue(TestStore.texts(grid).contains(name));
        View frame = ShelfJobsTest.cell(grid, name).findViewById(R.id.frameLayout);
        frame.performClick();
        // Clicking the cell starts the download; the wait ends when the book's queue entry reaches
        // state 5.
        assertTrue(TestStore.await(() -> {
            DownloadQueue queue = dao.getDownloadQueueByBookId(101);
            return queue != null && queue.getState() == 5;
        }, 10000));
        assertTrue(TestStore.await(() -> ShelfJobsTest.cell(grid, name).findViewById(R.id.btn_open).getVisibility() == View.VISIBLE, 2000));
        // The finished book also appears on the local shelf.
        assertEquals(1, ((GridView) shelf.findViewById(R.id.gridview_shelf)).getAdapter().getCount());
        // A second click on a downloaded book starts the reader.
        ShelfJobsTest.cell(grid, name).findViewById(R.id.frameLayout).performClick();
        assertEquals(EpubReaderActivity.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void visitorSeesTheEmptyHintWhoseLinkOpensTheStore() {
        BookShelfAndCloudActivity shelf = ShelfJobsTest.open(false);
        shelf.findViewById(R.id.series_books).performClick();
        assertTrue(TestStore.awaitTimed(() -> shelf.findViewById(R.id.tv_pur_empty).getVisibility() == View.VISIBLE, 5000));
        // A visitor's cloud list stays empty.
        assertEquals(0, ((BookCloud_Fragment) shelf.getCurrentFragment()).books.size());
        shelf.findViewById(R.id.go_store_pur).performClick();
        ShelfJobsTest.started(shelf, BookStoreMainActivity.class);
    }

    @Test
    public void withoutNetworkTheCloudSaysSo() {
        ShelfJobsTest.login();
        BookShelfAndCloudActivity shelf = ShelfJobsTest.open(false);
        // With the network set to -1 the tab shows the network error toast, not the empty hint.
        ShelfJobsTest.network(-1);
        shelf.findViewById(R.id.series_books).performClick();
        assertTrue(TestStore.awaitTimed(() -> ShadowToast.getLatestToast() != null
                && RuntimeEnvironment.getApplication().getString(R.string.net_error).equals(ShelfJobsTest.toast()), 5000));
        assertEquals(View.GONE, shelf.findViewById(R.id.tv_pur_empty).getVisibility());
    }

    @Test
    public void aShortFirstPageEndsPaging() {
        ShelfJobsTest.login();
        // Calls logged so far are counted before opening, so only the requests made by this tab
        // are examined.
        int calls = TestStore.start().storeCalls().size();
        BookShelfAndCloudActivity shelf = ShelfJobsTest.open(false);
        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) cloud(shelf, 2);
        List<String> myBooks = ShelfJobsTest.callsAfter(calls).stream().filter(c -> c.startsWith("bookstoreserver/my_books")).collect(Collectors.toList());
        assertEquals(1, myBooks.size());
        // The first page asks for 40 books from offset 0 for user 1001.
        assertTrue(myBooks.get(0).contains("limit=40") && myBooks.get(0).contains("offset=0") && myBooks.get(0).contains("user=1001"));
        // Fewer than 40 results end paging: no footer, and noMoreData is set.
        assertEquals(0, grid.getFooterViewCount());
        assertTrue(((BookCloud_Fragment) shelf.getCurrentFragment()).noMoreData);
    }

    @Test
    public void refreshBroadcastRedrawsThatBook() {
        ShelfJobsTest.login();
        BookShelfAndCloudActivity shelf = ShelfJobsTest.open(false);
        GridView grid = cloud(shelf, 2);
        String name = "小熊的早晨";
        assertEquals(View.VISIBLE, ShelfJobsTest.cell(grid, name).findViewById(R.id.img_bookshelf_done).getVisibility());
        // The book's download is set to a paused state; the broadcast for its id makes the cell
        // redraw and show the play button.
        ShelfJobsTest.paused(101, 11);
        shelf.sendBroadcast(new Intent("RefreshCloudData").putExtra("bookId", 101));
        assertTrue(TestStore.await(() -> ShelfJobsTest.cell(grid, name).findViewById(R.id.btn_play).getVisibility() == View.VISIBLE, 2000));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // Swaps in the larger catalogue; finally restores billing and the default store for the
        // tests that follow.
        TestStore.restartWith("more-books.json");
        try {
            BookShelfAndCloudActivity shelf = fortyOfFortyOneBooks();
            GridViewWithHeaderAndFooter grid = shelf.findViewById(R.id.gridview_bought);
            BookCloud_Fragment cloud = (BookCloud_Fragment) shelf.getCurrentFragment();
            TestStore.scrollToEnd(grid);
            // The second page brings the last book and removes the footer.
            assertTrue(TestStore.await(() -> cloud.books.size() == 41 && grid.getFooterViewCount() == 0, 5000));
            assertEquals(41, cloud.getAdapter().getCount());
            assertTrue(cloud.noMoreData);
        } finally {
            TestBilling.setPaid(false);
            TestStore.restartWith(null);
        }
    }

    @Test
    public void theNextPageIsAppendedOnTheUiThreadOnce() throws Exception {
        TestStore.restartWith("more-books.json");
        try {
            BookShelfAndCloudActivity shelf = fortyOfFortyOneBooks();
            GridViewWithHeaderAndFooter grid = shelf.findViewById(R.id.gridview_bought);
            BookCloud_Fragment cloud = (BookCloud_Fragment) shelf.getCurrentFragment();
            int calls = TestStore.start().storeCalls().size();
            // the user scrolls to the end, and again while the next page is on its way
            grid.setSelection(grid.getCount() - 1);
            assertTrue(TestStore.await(() -> grid.getLastVisiblePosition() == grid.getCount() - 1, 2000));
            // Reads the grid's private scroll listener so the idle event can be fired by hand, at
            // a chosen moment.
            Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
            f.setAccessible(true);
            AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) f.get(grid);
            scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // Waits up to 15 seconds for each page-loading thread, so the request is done before
            // the list is checked.
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t instanceof LoadBooksThread) {
                    t.join(15000);
                }
            }
            // The loaded page is still queued on the main looper and not yet in the list, so the
            // fragment must still report loading.
            assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
            assertEquals(40, cloud.books.size());
            assertEquals(40, cloud.getAdapter().getCount());
            assertTrue("still loading until the page is in the list", cloud.loading);
            // A second scroll event while loading must not start another request; only one
            // my_books call is allowed.
            scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(41, cloud.books.size());
            assertEquals(41, cloud.getAdapter().getCount());
            assertEquals(1, ShelfJobsTest.callsAfter(calls).stream().filter(c -> c.startsWith("bookstoreserver/my_books")).count());
        } finally {
            TestBilling.setPaid(false);
            TestStore.restartWith(null);
        }
    }
}
