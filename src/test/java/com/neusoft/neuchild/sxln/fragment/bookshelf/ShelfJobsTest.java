/*
 * Robolectric tests drive the bookshelf activity against a local test store. Each test seeds books
 * through BookDao with shelve or paused, opens the activity with open, and then acts on grid
 * cells, the menu popup or dialogs. It then checks views, database rows, files on the SD card and
 * the calls the store recorded. setUp calls device before fetching the application and DAO, and
 * settle runs after every test. The public static helpers build on one another: shelve and paused
 * write the rows that open then shows, and cell, toast, menu and started find the views and
 * launches the tests act on.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.neusoft.bookengine.engine.data.Bookmark;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.ReaderBooks;
import com.neusoft.neuchild.sxln.TestStore;
import com.neusoft.neuchild.sxln.activity.BookShelfAndCloudActivity;
import com.neusoft.neuchild.sxln.activity.BookStoreMainActivity;
import com.neusoft.neuchild.sxln.activity.FoundActivity;
import com.neusoft.neuchild.sxln.activity.UserCentreActivity;
import com.neusoft.neuchild.sxln.customerview.RoundProgressBar;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.data.EpubPageInfo;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.epubreader.EpubReaderActivity;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppHelper;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;
import com.neusoft.neuchild.sxln.utils.SharedPrefsHelper;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowToast;

import storestub.StoreServer;

/** The bookshelf: local books, opening, pausing and resuming, deleting, the menu, first-start sync, buying from a trial. */
@RunWith(RobolectricTestRunner.class)
public class ShelfJobsTest {
    /**
     * Application and DAO shared by the test bodies. Both are set in setUp after device has
     * prepared the store, storage and network.
     */
    private Application app;
    private BookDao dao;

    @Before
    public void setUp() {
        device();
        app = RuntimeEnvironment.getApplication();
        dao = new BookDao(app);
    }

    /** The stand-in store, a mounted SD card with room, and Wi-Fi. */
    public static void device() {
        // TestStore.start is called again later by tests and callsAfter to reach the same server
        // whose calls and stats are counted.
        TestStore.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1000000 total, 500000 free and 500000 available blocks for the root path, so
        // storage checks see half the space free.
        ShadowStatFs.registerStats("/", 1000000, 500000, 500000);
        network(ConnectivityManager.TYPE_WIFI);
    }

    /** The active network of that type, or none for -1. */
    static void network(int type) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // -1 maps to a null active network, which the code under test sees as no connection. Any
        // other type, such as TYPE_WIFI, becomes a connected, available network of that type.
        shadowOf(cm).setActiveNetworkInfo(type == -1 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A store book on the shelf as a download of that type leaves it: files, queue row in that state. */
    public static Book shelve(int id, int type, int state, int percent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BookDao dao = new BookDao(app);
        // downloaded builds the book with its files for the given type. Type 12 later shows the
        // trial icon, and type 11 does not.
        Book book = ReaderBooks.downloaded(app, id, type);
        book.setBooshelfBook(1);
        book.setOperatetime(System.currentTimeMillis());
        dao.saveBook(book, false);
        // The queue row is fetched and changed without a null check, so it must already exist for
        // this id after saveBook. The tests show state 5 with 1000 as a finished book, and 500 as
        // a half-filled progress ring of 50.
        DownloadQueue queue = dao.getDownloadQueueByBookId(id);
        queue.setState(state);
        queue.setCompletePercent(percent);
        dao.saveDownloadQueue(queue);
        return book;
    }

    /** A book left paused on the shelf, as the download routine records it. */
    public static Book paused(int id, int type) {
        Application app = RuntimeEnvironment.getApplication();
        BookDao dao = new BookDao(app);
        // Loads the store's record for the id into the database, so getBookById on the next line
        // finds a book to mark.
        new BookStoreClient(app).updateBook(null, id, -1);
        Book book = dao.getBookById(id);
        book.setBooshelfBook(1);
        // markBookDownloaded records the book as a paused download: later tests see queue state 2
        // and the start button. The book is read back so the caller gets what the routine saved.
        DownloadTasks.markBookDownloaded(app, book, dao, type);
        return dao.getBookById(id);
    }

    /** xiaoming logged in, as the login screen leaves him. */
    public static void login() {
        // Logs in user id 1001. Later tests look for that id in bookmarks, signup stats and signup
        // calls.
        new UserDao(RuntimeEnvironment.getApplication()).loginOrRegister("1001", "xiaoming", "", "", 0, "", "");
    }

    /** The shelf as the start page opens it. */
    public static BookShelfAndCloudActivity open() {
        return open(true);
    }

    /**
     * With firstStart the intent carries isFirstStart. The tests show that only then does opening
     * sync bought books and sign up the user, while open(false) makes neither call.
     */
    static BookShelfAndCloudActivity open(boolean firstStart) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookShelfAndCloudActivity.class);
        if (firstStart) {
            intent.putExtra("isFirstStart", true);
        }
        BookShelfAndCloudActivity activity = Robolectric.buildActivity(BookShelfAndCloudActivity.class, intent).setup().get();
        // A condition that is never true makes await run to its limit, giving background loading
        // 300 ms to finish before the test reads views.
        TestStore.await(() -> false, 300);
        return activity;
    }

    /** The grid cell showing that book. */
    public static View cell(GridView grid, String name) {
        // Only laid‑out children are searched, not the adapter's items. A book scrolled out of
        // view is not found and fails the test with an AssertionError.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (name.equals(((TextView) child.findViewById(R.id.tv_book_text)).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError(name + " not on the shelf");
    }

    /** The text of the latest toast (the app's toasts carry their own view). */
    public static String toast() {
        // Throws if no toast was shown yet, so callers that wait for a toast test for null before
        // calling this.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** The store calls made after the first n. */
    static List<String> callsAfter(int n) {
        // callsAfter returns a view of the store's call list past the first n entries. n is a size
        // taken before the action under test, so only calls caused by that action are matched.
        List<String> calls = TestStore.start().storeCalls();
        return calls.subList(n, calls.size());
    }

    static void started(Activity from, Class<?> expected) {
        // getNextStartedActivity consumes the intent it returns. Successive started calls
        // therefore check launches in the order they happened.
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @After
    public void settle() {
        // Lets the store finish pending work after each test.
        TestStore.settle();
    }

    @Test
    public void shelfShowsLocalBooksWithStateTabsAndRedPoints() throws Exception {
        // 101 is a finished type‑11 download. 102 is a type‑12 trial paused at 500, which the ring
        // shows as 50 with the start button.
        shelve(101, 11, 5, 1000);
        shelve(102, 12, 2, 500);
        // With this flag set, the store red point shows while the login point stays invisible.
        AppUtils.saveBoolean(app, "red_point_hot", true);
        BookShelfAndCloudActivity activity = open();
        GridView grid = activity.findViewById(R.id.gridview_shelf);
        assertEquals(2, grid.getAdapter().getCount());
        View trial = cell(grid, dao.getBookById(102).getName());
        View done = cell(grid, dao.getBookById(101).getName());
        assertEquals(View.GONE, done.findViewById(R.id.rl_progress).getVisibility());
        assertEquals(View.VISIBLE, trial.findViewById(R.id.parent_btn_start).getVisibility());
        assertEquals(R.drawable.img_trial, shadowOf(((ImageView) trial.findViewById(R.id.img_bookshelf_done)).getDrawable()).getCreatedFromResId());
        assertTrue(TestStore.texts(trial).contains("0.0M/0.0M"));
        assertEquals(50, ((RoundProgressBar) trial.findViewById(R.id.progress)).getProgress());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_store_point).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.img_login_point).getVisibility());
        // The series tab moves the view pager to page 1, after a wait for the switch to settle.
        activity.findViewById(R.id.series_books).performClick();
        TestStore.await(() -> false, 300);
        assertEquals(1, activity.viewPager.getCurrentItem());
        // Each button launches one screen, checked in order. Only after the last one, the purchase
        // button, is the shelf finishing.
        activity.findViewById(R.id.btn_stroe).performClick();
        started(activity, BookStoreMainActivity.class);
        activity.findViewById(R.id.btn_login).performClick();
        started(activity, UserCentreActivity.class);
        activity.findViewById(R.id.btn_purchase).performClick();
        started(activity, FoundActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openingADownloadedBookStartsTheReaderAndStampsIt() throws Exception {
        Book book = shelve(101, 11, 5, 1000);
        // The stamp is forced back to 1000 so that a later value proves that opening the book
        // wrote a new operate time.
        book.setOperatetime(1000L);
        dao.saveBook(book, false);
        BookShelfAndCloudActivity activity = open();
        cell(activity.findViewById(R.id.gridview_shelf), book.getName()).findViewById(R.id.imageV_book).performClick();
        // The reader is started for a result with request code 6 and gets the book's local path as
        // filePath.
        org.robolectric.shadows.ShadowActivity.IntentForResult reader = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EpubReaderActivity.class.getName(), reader.intent.getComponent().getClassName());
        assertEquals(6, reader.requestCode);
        assertEquals(book.getFilePathLocal(), reader.intent.getStringExtra("filePath"));
        assertTrue(dao.getBookById(101).getOperatetime() > 1000L);
    }

    @Test
    public void downloadPausesAndResumesFromTheShelf() throws Exception {
        Book book = paused(104, 11);
        // Slow file serving keeps the download running long enough to see state 1 and pause it.
        // The finally block restores normal speed even if an assertion fails.
        StoreServer.setSlowFiles(true);
        try {
            BookShelfAndCloudActivity activity = open();
            GridView grid = activity.findViewById(R.id.gridview_shelf);
            assertEquals(View.VISIBLE, cell(grid, book.getName()).findViewById(R.id.parent_btn_start).getVisibility());
            // The first tap resumes, and the queue reaches state 1 with the stop button shown.
            cell(grid, book.getName()).findViewById(R.id.ll_btn_status).performClick();
            assertTrue(TestStore.await(() -> dao.getDownloadQueueByBookId(104).getState() == 1, 2000));
            assertEquals(View.VISIBLE, cell(grid, book.getName()).findViewById(R.id.parent_btn_stop).getVisibility());
            // The second tap pauses. State 2 is checked without waiting, so the pause is written
            // during the click.
            cell(grid, book.getName()).findViewById(R.id.ll_btn_status).performClick();
            assertEquals(2, dao.getDownloadQueueByBookId(104).getState());
            assertEquals(View.VISIBLE, cell(grid, book.getName()).findViewById(R.id.parent_btn_start).getVisibility());
            StoreServer.setSlowFiles(false);
            // With fast files, the third tap resumes to completion. Up to 10 s is allowed to reach
            // state 5, then the progress area hides and the book's folder exists.
            cell(grid, book.getName()).findViewById(R.id.ll_btn_status).performClick();
            assertTrue(TestStore.await(() -> dao.getDownloadQueueByBookId(104).getState() == 5, 10000));
            assertTrue(TestStore.await(() -> cell(grid, book.getName()).findViewById(R.id.rl_progress).getVisibility() == View.GONE, 2000));
            assertTrue(new File(dao.getBookById(104).getFilePathLocal()).isDirectory());
        } finally {
            StoreServer.setSlowFiles(false);
        }
    }

    @Test
    public void longPressThenDeleteAllRemovesFilesQueuesPagesAndBookmarks() throws Exception {
        // Logs in first so that the bookmark seeded for user 1001 is the one the delete must
        // remove.
        login();
        Book book = shelve(101, 11, 5, 1000);
        Book kept = shelve(104, 11, 5, 1000);
        // Seeds a page‑info row and a bookmark for book 101 in the app's xUtils database. The
        // delete must clear rows kept outside BookDao too.
        DbUtils db = DbUtils.create(app);
        EpubPageInfo page = new EpubPageInfo();
        page.setBookId(101);
        Bookmark mark = new Bookmark();
        mark.userId = 1001;
        mark.bookId = 101;
        db.saveAll(Arrays.asList(page, mark));
        BookShelfAndCloudActivity activity = open();
        GridView grid = activity.findViewById(R.id.gridview_shelf);
        // A long press enters edit mode. Every cell shows its check box, the pressed book is
        // already checked and btn_parent is hidden.
        cell(grid, book.getName()).findViewById(R.id.imageV_book).performLongClick();
        TestStore.await(() -> false, 200);
        assertEquals(View.VISIBLE, cell(grid, kept.getName()).findViewById(R.id.cb_delete).getVisibility());
        assertTrue(((CheckBox) cell(grid, book.getName()).findViewById(R.id.cb_delete)).isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_parent).getVisibility());
        activity.findViewById(R.id.btn_delete_all).performClick();
        // Confirms the question dialog. The delete runs in the background, so the grid count is
        // awaited for up to 5 s.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertTrue(TestStore.await(() -> grid.getAdapter().getCount() == 1, 5000));
        assertEquals(kept.getName(), ((Book) grid.getAdapter().getItem(0)).getName());
        assertNull(dao.getDownloadQueueByBookId(101));
        assertFalse(new File(book.getFilePathLocal()).exists());
        assertTrue(db.findAll(Selector.from(EpubPageInfo.class).where("bookId", "=", 101)).isEmpty());
        assertTrue(AppUtils.getBookmarks(app, 1001, 101).isEmpty());
        // Leaving delete mode shows btn_parent again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_parent).getVisibility());
    }

    @Test
    public void seriesTagsFilterTheShelf() throws Exception {
        // Three finished books give an all‑books tag first and then one tag per series. The second
        // tag filters the grid to one book, and the first restores all three.
        shelve(101, 11, 5, 1000);
        shelve(106, 11, 5, 1000);
        shelve(104, 11, 5, 1000);
        BookShelfAndCloudActivity activity = open();
        android.view.ViewGroup tags = activity.findViewById(R.id.layout_series_tags);
        assertEquals(Arrays.asList("全部", "恐龙\n探秘", "小熊宝宝绘本"), TestStore.texts(tags));
        GridView grid = activity.findViewById(R.id.gridview_shelf);
        tags.getChildAt(1).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("恐龙大冒险", ((Book) grid.getAdapter().getItem(0)).getName());
        tags.getChildAt(0).performClick();
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void seriesDialogClosedWithoutAnAnswerKeepsTheShelf() throws Exception {
        shelve(101, 11, 5, 1000);
        shelve(104, 11, 5, 1000);
        BookShelfAndCloudActivity activity = open();
        // Switches the menu to the series grid, waits for its cells, and taps the first series,
        // which starts another screen.
        menu(activity, R.id.show_series_area);
        GridView series = activity.findViewById(R.id.gridview_shelf_series);
        TestStore.await(() -> series.getChildCount() > 0, 1000);
        series.performItemClick(series.getChildAt(0), 0, 0);
        // A cancelled result with no data must leave the book grid with both books.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(2, ((GridView) activity.findViewById(R.id.gridview_shelf)).getAdapter().getCount());
    }

    @Test
    public void cancelInTheDeleteQuestionKeepsTheShelfAndItsBooks() throws Exception {
        shelve(101, 11, 5, 1000);
        shelve(104, 11, 5, 1000);
        BookShelfAndCloudActivity activity = open();
        GridView grid = activity.findViewById(R.id.gridview_shelf);
        // Long press, delete all, then cancel. The dialog closes, the activity keeps running, and
        // both the grid and the database still hold two books.
        cell(grid, dao.getBookById(101).getName()).findViewById(R.id.imageV_book).performLongClick();
        activity.findViewById(R.id.btn_delete_all).performClick();
        android.app.Dialog question = ShadowDialog.getLatestDialog();
        question.findViewById(R.id.btn_cancel).performClick();
        assertFalse(question.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(2, dao.getLocalBooks().size());
    }

    @Test
    public void firstStartSyncsBoughtBooksAndSignsUpTheUser() throws Exception {
        // Logs in and shelves one book, then takes the baseline sizes of stats events and calls
        // before opening.
        login();
        shelve(101, 11, 5, 1000);
        StoreServer server = TestStore.start();
        int stats = server.statsEvents().size();
        int calls = server.storeCalls().size();
        open();
        // After a first‑start open, the "good" preference must list 101, which is on the shelf,
        // and 104, which only the store's bought list can supply.
        assertTrue(TestStore.await(() -> {
            JSONArray good = SharedPrefsHelper.getInstance(app).getJSONArray("good");
            return good != null && good.toString().contains("101") && good.toString().contains("104");
        }, 5000));
        // Only stats events after the baseline are searched, for a client signup that carries user
        // 1001. The matching userserver signup call must carry id=1001.
        assertTrue(TestStore.await(() -> server.statsEvents().subList(stats, server.statsEvents().size()).stream()
                .anyMatch(e -> e.startsWith("client/signup") && e.contains("1001")), 5000));
        assertTrue(callsAfter(calls).stream().anyMatch(c -> c.startsWith("userserver/signup") && c.contains("id=1001")));
    }

    @Test
    public void backFromTheTrialReaderWithIsBuyStartsTheBuying() throws Exception {
        login();
        // The trial is a finished type‑12 book. The call baseline is taken after open, so only
        // calls triggered by the reader's result are matched.
        Book trial = shelve(102, 12, 5, 1000);
        BookShelfAndCloudActivity activity = open();
        int calls = TestStore.start().storeCalls().size();
        cell(activity.findViewById(R.id.gridview_shelf), trial.getName()).findViewById(R.id.imageV_book).performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        Intent result = new Intent().putExtra("isBuy", true).putExtra("book_id", 102).putExtra("shop_id", trial.getPublisherId());
        // Returning isBuy with book and shop ids makes the shelf ask the store whether book 102 is
        // paid, and then show the buy dialog with its third buy mode.
        shadowOf(activity).receiveResult(reader, Activity.RESULT_OK, result);
        assertTrue(TestStore.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.linear_buy_mode_3) != null, 5000));
        assertTrue(callsAfter(calls).stream().anyMatch(c -> c.startsWith("children/is_paid") && c.contains("102")));
    }

    // ---- rules, branches and error paths

    @Test
    public void emptyShelfShowsTheHintWhoseLinkOpensTheStore() {
        // Opens without first start on an empty shelf. The empty hint shows, the menu button is
        // invisible, and the discovery point follows its saved flag.
        AppUtils.saveBoolean(app, "red_point_discovery", true);
        BookShelfAndCloudActivity activity = open(false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imagev_empty).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.delelte_top).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_discovery_point).getVisibility());
        activity.findViewById(R.id.go_store).performClick();
        started(activity, BookStoreMainActivity.class);
    }

    @Test
    public void bookWhoseFilesAreGoneIsNotOpened() throws Exception {
        Book book = shelve(101, 11, 5, 1000);
        // The files are deleted while the database row stays. Opening then gives the
        // file‑not‑found toast and launches nothing.
        AppUtils.deleteDirectory(book.getFilePathLocal());
        BookShelfAndCloudActivity activity = open();
        cell(activity.findViewById(R.id.gridview_shelf), book.getName()).findViewById(R.id.imageV_book).performClick();
        assertEquals(app.getString(R.string.str_file_not_found), toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void resumeWithoutNetworkLeavesTheDownloadPaused() {
        Book book = paused(104, 11);
        BookShelfAndCloudActivity activity = open();
        // The network is dropped only after open, so the shelf loads normally and only the resume
        // tap sees no connection. The download stays at state 2.
        network(-1);
        cell(activity.findViewById(R.id.gridview_shelf), book.getName()).findViewById(R.id.ll_btn_status).performClick();
        assertEquals("请检查网络！", toast());
        assertEquals(2, dao.getDownloadQueueByBookId(104).getState());
    }

    @Test
    public void menuSwitchesBooksAndSeriesAndDeleteModeEndsByCancelOrBack() throws Exception {
        Book book = shelve(101, 11, 5, 1000);
        BookShelfAndCloudActivity activity = open();
        GridView books = activity.findViewById(R.id.gridview_shelf);
        GridView series = activity.findViewById(R.id.gridview_shelf_series);
        // The series entry hides the book grid and shows the series grid, and the books entry
        // switches back.
        menu(activity, R.id.show_series_area);
        assertEquals(View.GONE, books.getVisibility());
        assertEquals(View.VISIBLE, series.getVisibility());
        menu(activity, R.id.show_book_area);
        assertEquals(View.VISIBLE, books.getVisibility());
        assertEquals(View.GONE, series.getVisibility());
        // Delete mode shows the check boxes, but the delete‑all button stays disabled while no
        // book is checked.
        menu(activity, R.id.delete_area);
        TestStore.await(() -> false, 200);
        assertEquals(View.VISIBLE, cell(books, book.getName()).findViewById(R.id.cb_delete).getVisibility());
        assertFalse(activity.findViewById(R.id.btn_delete_all).isEnabled());
        // Cancel leaves edit mode and restores btn_parent.
        activity.findViewById(R.id.btn_cancel_delete).performClick();
        assertFalse(((BookShelf_Fragment) activity.getCurrentFragment()).getBookAdapter().isEditMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_parent).getVisibility());
        cell(books, book.getName()).findViewById(R.id.imageV_book).performLongClick();
        // During edit mode the back key only ends edit mode and does not finish the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(((BookShelf_Fragment) activity.getCurrentFragment()).getBookAdapter().isEditMode());
        assertFalse(activity.isFinishing());
    }

    /** The shelf's menu button, then that entry of the menu (the show entries act on a touch). */
    public static void menu(BookShelfAndCloudActivity activity, int entry) {
        activity.findViewById(R.id.delelte_top).performClick();
        // The popup is found as the latest popup window of the application, not of the activity.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View view = menu.getContentView().findViewById(entry);
        if (entry == R.id.delete_area) {
            view.performClick();
        } else {
            // A down and an up at the same instant at (1,1) with no meta state make one tap for
            // entries that react to touches rather than clicks.
            long t = android.os.SystemClock.uptimeMillis();
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        }
    }

    @Test
    public void openedFromATabTheShelfDoesNotSync() {
        // Logged in but opened without first start. After a full second, no signup or
        // boughtBookIds call follows the baseline.
        login();
        int calls = TestStore.start().storeCalls().size();
        open(false);
        TestStore.await(() -> false, 1000);
        assertTrue(callsAfter(calls).stream().noneMatch(c -> c.startsWith("userserver/signup") || c.startsWith("bookstoreserver/boughtBookIds")));
    }

    @Test
    public void syncTurnsTheRecommendFlagIntoTheStoreRedPoint() {
        // With sync enabled, a first‑start open must set the store red point and then turn the
        // sync flag off.
        AppUtils.setSyncEnabled(app, true);
        open();
        assertTrue(TestStore.await(() -> AppUtils.hasStoreRedPoint(app), 3000));
        assertFalse(AppUtils.isSyncEnabled(app));
    }

    @Test
    public void refusedRegistrationSendsNoUserBooks() {
        // A saved user with id -1 and the password encoded from "other".
        User user = new User();
        user.setUserId(-1);
        user.setName("lele");
        user.setPassword(AppUtils.encodePassword("other"));
        new UserDao(app).saveLoginUser(user);
        StoreServer server = TestStore.start();
        int stats = server.statsEvents().size();
        // checkOnlineUpdate returns false with false and true with true. Even after 500 ms, no
        // stats event reaches the store.
        assertFalse(AppHelper.checkOnlineUpdate(app, false));
        assertTrue(AppHelper.checkOnlineUpdate(app, true));
        TestStore.await(() -> false, 500);
        assertEquals(stats, server.statsEvents().size());
    }

    @Test
    public void visitorBackFromTheTrialIsAskedToLogIn() throws Exception {
        // No one is logged in. Buying from the trial gives the temporary‑user toast and sends no
        // is_paid call.
        Book trial = shelve(102, 12, 5, 1000);
        BookShelfAndCloudActivity activity = open();
        int calls = TestStore.start().storeCalls().size();
        cell(activity.findViewById(R.id.gridview_shelf), trial.getName()).findViewById(R.id.imageV_book).performClick();
        Intent result = new Intent().putExtra("isBuy", true).putExtra("book_id", 102);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, result);
        assertTrue(TestStore.await(() -> ShadowToast.getLatestToast() != null
                && app.getString(R.string.str_store_temp_user_error).equals(toast()), 5000));
        assertTrue(callsAfter(calls).stream().noneMatch(c -> c.startsWith("children/is_paid")));
    }

    @Test
    public void backFromTheReaderPutsTheBookReadFirst() throws Exception {
        // 104 is shelved before 101, so 101 has the later operate time and comes first. After the
        // reader returns for 104, that book moves to the front and no dialog is shown.
        Book read = shelve(104, 11, 5, 1000);
        Book other = shelve(101, 11, 5, 1000);
        BookShelfAndCloudActivity activity = open();
        GridView grid = activity.findViewById(R.id.gridview_shelf);
        assertEquals(other.getName(), ((Book) grid.getAdapter().getItem(0)).getName());
        cell(grid, read.getName()).findViewById(R.id.imageV_book).performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(reader, Activity.RESULT_OK, new Intent());
        TestStore.await(() -> false, 200);
        assertEquals(read.getName(), ((Book) grid.getAdapter().getItem(0)).getName());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
