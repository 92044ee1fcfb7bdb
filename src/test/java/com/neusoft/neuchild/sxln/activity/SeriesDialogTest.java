/*
 * Drives the shelf's series grid and the series dialog it launches through Robolectric, checking
 * download state changes, opening a book, deletion and the result the dialog hands back. Each test
 * seeds books through ShelfJobsTest helpers, opens the shelf, and uses openSeries to get the
 * intent the shelf fired. The dialog activity is then built from that intent by hand, because
 * Robolectric records started activities instead of launching them. Deletions are checked in
 * BookDao and in the shelf's own grid, after the dialog's result code and intent are fed back into
 * the shelf with receiveResult.
 */
package com.neusoft.neuchild.sxln.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.TestStore;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.epubreader.EpubReaderActivity;
import com.neusoft.neuchild.sxln.fragment.bookshelf.ShelfJobsTest;
import com.neusoft.neuchild.sxln.storage.BookDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import storestub.StoreServer;

/** Series on the shelf and the series dialog. */
@RunWith(RobolectricTestRunner.class)
public class SeriesDialogTest {
    /**
     * Read directly to check download queue rows, apart from what any grid displays.
     */
    private BookDao dao;

    @Before
    public void setUp() {
        // Runs ShelfJobsTest's device setup first, so these tests start from the same environment
        // as the shelf tests.
        ShelfJobsTest.device();
        dao = new BookDao(RuntimeEnvironment.getApplication());
    }

    /** The shelf's menu, "show series", and a tap on the first series: the dialog started as the shelf starts it. */
    static Intent openSeries(BookShelfAndCloudActivity shelf) {
        // Picks the menu entry that switches the shelf to its series view; the visibility check
        // below fails early if that switch did not happen.
        ShelfJobsTest.menu(shelf, R.id.show_series_area);
        GridView series = shelf.findViewById(R.id.gridview_shelf_series);
        assertEquals(View.VISIBLE, series.getVisibility());
        // The grid fills asynchronously, and the click would find no child if it ran before the
        // first cell existed, so wait up to 1000 ms for one.
        TestStore.await(() -> series.getChildCount() > 0, 1000);
        series.performItemClick(series.getChildAt(0), 0, 0);
        // getNextStartedActivity also removes the intent from the shadow's queue, so later checks
        // on the shelf see only activities started after this one.
        return shadowOf(shelf).getNextStartedActivity();
    }

    @Test
    public void seriesDialogOpensPausesResumesDeletesAndUpdatesTheShelf() throws Exception {
        // One book shelved and one paused; the dialog grid is expected to show both.
        Book done = ShelfJobsTest.shelve(101, 11, 5, 1000);
        Book paused = ShelfJobsTest.paused(102, 12);
        BookShelfAndCloudActivity shelf = ShelfJobsTest.open();
        Intent intent = openSeries(shelf);
        assertEquals(SeriesDialogActivity.class.getName(), intent.getComponent().getClassName());
        SeriesDialogActivity dialog = Robolectric.buildActivity(SeriesDialogActivity.class, intent).setup().get();
        // A condition that is never true turns await into a plain 300 ms wait for the dialog's
        // grid to load.
        TestStore.await(() -> false, 300);
        GridView grid = dialog.findViewById(R.id.gridview_series_shelf);
        assertEquals(2, grid.getAdapter().getCount());
        // resume, pause and resume the trial download
        StoreServer.setSlowFiles(true);
        // Slow file serving keeps the download running long enough for the second tap to pause it;
        // the finally restores normal speed even if an assertion fails.
        try {
            ShelfJobsTest.cell(grid, paused.getName()).findViewById(R.id.ll_btn_status).performClick();
            // The first tap resumes the paused item, which the queue records as state 1; the
            // second tap pauses it, recorded as 2 and checked without waiting.
            assertTrue(TestStore.await(() -> dao.getDownloadQueueByBookId(102).getState() == 1, 2000));
            ShelfJobsTest.cell(grid, paused.getName()).findViewById(R.id.ll_btn_status).performClick();
            assertEquals(2, dao.getDownloadQueueByBookId(102).getState());
        } finally {
            StoreServer.setSlowFiles(false);
        }
        ShelfJobsTest.cell(grid, paused.getName()).findViewById(R.id.ll_btn_status).performClick();
        // With normal speed restored, the third tap resumes, and the download must reach state 5
        // within 10 s.
        assertTrue(TestStore.await(() -> dao.getDownloadQueueByBookId(102).getState() == 5, 10000));
        // open the downloaded book
        ShelfJobsTest.cell(grid, done.getName()).findViewById(R.id.imageV_book).performClick();
        // Tapping the cover of the book already shelved starts the reader rather than a download.
        assertEquals(EpubReaderActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        // delete it
        ShelfJobsTest.cell(grid, done.getName()).findViewById(R.id.imageV_book).performLongClick();
        TestStore.await(() -> false, 200);
        dialog.findViewById(R.id.btn_delete_all).performClick();
        // The confirmation is a separate dialog, and its confirm button is what triggers the
        // deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertTrue(TestStore.await(() -> grid.getAdapter().getCount() == 1, 5000));
        // Deletion also removes the book's download queue row, so the lookup returns null.
        assertEquals(null, dao.getDownloadQueueByBookId(101));
        // close: the shelf hears of the deletion
        dialog.findViewById(R.id.dlg_bg).performClick();
        assertTrue(TestStore.await(dialog::isFinishing, 3000));
        // Robolectric does not pass results between activities itself, so the dialog's result is
        // handed to the shelf with the intent the shelf started it with.
        shadowOf(shelf).receiveResult(intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        TestStore.await(() -> false, 300);
        GridView shelfGrid = shelf.findViewById(R.id.gridview_shelf);
        assertEquals(1, shelfGrid.getAdapter().getCount());
        // Only the paused book is left on the shelf.
        assertEquals(paused.getName(), ((Book) shelfGrid.getAdapter().getItem(0)).getName());
    }

    @Test
    public void closedWithoutDeletingTheDialogLeavesTheShelfAsItWas() throws Exception {
        ShelfJobsTest.shelve(101, 11, 5, 1000);
        ShelfJobsTest.shelve(102, 12, 5, 1000);
        BookShelfAndCloudActivity shelf = ShelfJobsTest.open();
        // Putting the shelf into delete mode first makes it pass isDeleteMode to the dialog, which
        // then shows its delete area and a checkbox on each cell.
        ShelfJobsTest.menu(shelf, R.id.delete_area);
        Intent intent = openSeries(shelf);
        assertTrue(intent.getBooleanExtra("isDeleteMode", false));
        SeriesDialogActivity dialog = Robolectric.buildActivity(SeriesDialogActivity.class, intent).setup().get();
        TestStore.await(() -> false, 300);
        GridView grid = dialog.findViewById(R.id.gridview_series_shelf);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.delete_area).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.cb_delete).getVisibility());
        // Cancelling delete mode and backing out deletes nothing, so the result must carry
        // hasDeleteBook false; the default true in the lookup makes a missing extra fail the
        // check.
        dialog.findViewById(R.id.btn_cancel_delete).performClick();
        dialog.onBackPressed();
        assertTrue(TestStore.await(dialog::isFinishing, 3000));
        assertFalse(shadowOf(dialog).getResultIntent().getBooleanExtra("hasDeleteBook", true));
        shadowOf(shelf).receiveResult(intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        // Both books stay on the shelf.
        assertEquals(2, ((GridView) shelf.findViewById(R.id.gridview_shelf)).getAdapter().getCount());
    }

    /**
     * The sw600dp-large qualifier makes the shelf choose the tablet dialog class.
     */
    @Test
    @Config(qualifiers = "sw600dp-large")
    public void onATabletThePadDialogClosesOnceItsLastBookIsDeleted() throws Exception {
        Book book = ShelfJobsTest.shelve(101, 11, 5, 1000);
        BookShelfAndCloudActivity shelf = ShelfJobsTest.open();
        Intent intent = openSeries(shelf);
        assertEquals(SeriesDialogForPadActivity.class.getName(), intent.getComponent().getClassName());
        SeriesDialogForPadActivity dialog = Robolectric.buildActivity(SeriesDialogForPadActivity.class, intent).setup().get();
        TestStore.await(() -> false, 300);
        GridView grid = dialog.findViewById(R.id.gridview_series_shelf);
        ShelfJobsTest.cell(grid, book.getName()).findViewById(R.id.imageV_book).performLongClick();
        TestStore.await(() -> false, 200);
        dialog.findViewById(R.id.btn_delete_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // Deleting the only book empties the dialog, which must finish on its own with no close
        // tap.
        assertTrue(TestStore.await(dialog::isFinishing, 5000));
        // The default false in the lookup makes a missing extra fail the check.
        assertTrue(shadowOf(dialog).getResultIntent().getBooleanExtra("hasDeleteBook", false));
        shadowOf(shelf).receiveResult(intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertEquals(0, ((GridView) shelf.findViewById(R.id.gridview_shelf)).getAdapter().getCount());
        // An empty shelf shows its empty-state image.
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.imagev_empty).getVisibility());
    }
}
