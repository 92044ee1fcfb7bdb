/*
 * Checks two rules the app relies on against its database. Download-queue rows read back by state
 * keep their insertion order. The current user of a fresh database is the visitor with id -1, and
 * it can also be found by name, which shows the row was saved and not only built for the call.
 */
package com.neusoft.neuchild.sxln.storage;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.data.User;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of BookDao and UserDao that the app rests on: the download queue's order and the visitor user. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void queuesByStateInQueueOrder() {
        BookDao dao = new BookDao(context);
        // Each row is {book id, state}. Books 11 and 13 share state 4 with 12 in state 1 between
        // them, so insertion order yields 11 then 13, while the single-row lookup for state 1
        // gives 12.
        int[][] rows = {{11, 4}, {12, 1}, {13, 4}};
        for (int[] row : rows) {
            DownloadQueue queue = new DownloadQueue();
            queue.setBookid(row[0]);
            queue.setState(row[1]);
            dao.saveDownloadQueue(queue);
        }
        List<DownloadQueue> waiting = dao.getDownloadQueuesByState(4);
        assertEquals(2, waiting.size());
        assertEquals(11, waiting.get(0).getBookid());
        assertEquals(13, waiting.get(1).getBookid());
        assertEquals(12, dao.getDownloadQueueByState(1).getBookid());
    }

    @Test
    public void visitorUserIsCreatedOnce() {
        UserDao dao = new UserDao(context);
        User visitor = dao.getCurrentUser();
        assertEquals(-1, visitor.getUserId());
        assertEquals("游客", visitor.getName());
        // Finding the visitor by name afterwards proves getCurrentUser stored the row.
        assertEquals(-1, dao.findUserByName("游客").getUserId());
    }
}
