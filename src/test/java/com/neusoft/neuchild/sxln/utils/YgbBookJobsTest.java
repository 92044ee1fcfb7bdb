/*
 * Robolectric tests for opening a downloaded .ygb book in the BookEngine reader. setUp prepares
 * the device through ShelfJobsTest and opens the store home. It then takes free book 113 from its
 * detail, waits until its queue reaches state 5 and loads the Book row, with a User 1001 named
 * xiaoming as reader. The first test opens the book from the shelf grid and checks the extras of
 * the intent started for BookEngine. It then runs the engine and hands the engine's result back to
 * the shelf. The other tests call DownloadTasks.openBook through open on a bare Activity and read
 * the extras of the intent it starts.
 */
package com.neusoft.neuchild.sxln.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.lidroid.xutils.DbUtils;
import com.neusoft.bookengine.engine.BookEngine;
import com.neusoft.bookengine.engine.data.Bookmark;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.TestStore;
import com.neusoft.neuchild.sxln.activity.BookShelfAndCloudActivity;
import com.neusoft.neuchild.sxln.activity.BookStoreMainActivity;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.fragment.bookshelf.ShelfJobsTest;
import com.neusoft.neuchild.sxln.storage.BookDao;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * .ygb books: downloaded free from the store and opened from the shelf, DownloadTasks.openBook hands them to the
 * reader engine (BookEngine) with the reader's place, and the shelf takes the engine's result.
 */
@RunWith(RobolectricTestRunner.class)
public class YgbBookJobsTest {
    private Context context;
    private BookDao dao;
    private Book book;
    /**
     * This user is never saved or logged in; it is only passed to openBook.
     */
    private User reader;

    @Before
    public void setUp() {
        ShelfJobsTest.device();
        context = RuntimeEnvironment.getApplication();
        dao = new BookDao(context);
        Robolectric.buildActivity(BookStoreMainActivity.class).setup();
        DownloadJobsTest.buy(DownloadJobsTest.detail(113), "免费下载"); // the free .ygb book, from its detail
        // Polls up to 10 s, checking the queue row for null before reading its state.
        assertTrue(TestStore.await(() -> dao.getDownloadQueueByBookId(113) != null && dao.getDownloadQueueByBookId(113).getState() == 5, 10000));
        book = dao.getBookById(113);
        reader = new User();
        reader.setUserId(1001);
        reader.setName("xiaoming");
    }

    @After
    public void settle() {
        TestStore.settle();
    }

    @Test
    public void downloadedBookOpensFromTheShelfInTheEngineAndComesBack() {
        ShelfJobsTest.login();
        BookShelfAndCloudActivity shelf = ShelfJobsTest.open();
        GridView grid = shelf.findViewById(R.id.gridview_shelf);
        ShelfJobsTest.cell(grid, "数星星").findViewById(R.id.imageV_book).performClick();
        // The shelf starts the engine for a result, so the shadow's started-for-result record
        // holds the intent and the request code.
        ShadowActivity.IntentForResult started = shadowOf(shelf).getNextStartedActivityForResult();
        assertEquals(BookEngine.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(6, started.requestCode);
        assertEquals(113, started.intent.getIntExtra("bookId", 0));
        // The root path is the book's local file path with a trailing slash.
        assertEquals(book.getFilePathLocal() + "/", started.intent.getStringExtra("bookRootPath"));
        assertEquals(1001, started.intent.getIntExtra("userId", 0));
        BookEngine engine = Robolectric.buildActivity(BookEngine.class, started.intent).setup().get();
        // The back press ends the engine; its result intent is then fed to the shelf as RESULT_OK.
        engine.onBackPressed();
        shadowOf(shelf).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(engine).getResultIntent());
        // The condition is never true, so this is a plain 200 ms wait while the shelf handles the
        // result.
        TestStore.await(() -> false, 200);
        // After the return, the book is still first in the shelf grid.
        assertEquals("数星星", ((Book) grid.getAdapter().getItem(0)).getName());
    }

    // ---- rules and branches

    @Test
    public void aNamedReadersPlaceIsHandedOverGuestsAndUnnamedStartAtTheFirstPage() throws Exception {
        // xiaoming's place, chapter 0 page 2, is saved through DbUtils; open(reader) must then
        // pass page 2.
        Bookmark mark = new Bookmark(); // where the engine left xiaoming
        mark.userId = 1001;
        mark.bookId = 113;
        mark.chapterIndex = 0;
        mark.pageIndex = 2;
        DbUtils.create(context).saveAll(Arrays.asList(mark));
        // The default of 0 differs from 2, so the page can only come from the extra.
        assertEquals(2, open(reader).getIntExtra("pageIndex", 0));

        // Without a user, the engine gets userId -1.
        assertEquals(-1, open(null).getIntExtra("userId", 0));
        User unnamed = new User();
        unnamed.setUserId(1002);
        Intent intent = open(unnamed);
        // Defaults of -1 prove that chapter 0 and page 1 were actually put in for a user without a
        // name.
        assertEquals(0, intent.getIntExtra("chapterIndex", -1));
        assertEquals(1, intent.getIntExtra("pageIndex", -1));
    }

    @Test
    public void trialCopyIsMarkedAndOrientationFollowsTheBook() {
        DownloadQueue queue = dao.getDownloadQueueByBookId(113);
        // Queue type 12 is written back through the dao that openBook receives, and marks a trial
        // copy.
        queue.setType(12);
        dao.saveDownloadQueue(queue);
        // These changes stay on the Book object, which openBook receives directly; orientation "2"
        // must give "horizontal".
        book.setExtTr(".ygb");
        book.setOrientation("2");
        Intent intent = open(reader);
        assertTrue(intent.getBooleanExtra("probation", false));
        assertEquals("horizontal", intent.getStringExtra("orientation"));
    }

    // ---- helpers

    /** DownloadTasks.openBook from a screen; the Intent it started. */
    private Intent open(User user) {
        // A plain Activity hosts the call, so the started intent can be read from its shadow.
        Activity host = Robolectric.setupActivity(Activity.class);
        DownloadTasks.openBook(host, book, dao, user);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(BookEngine.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
