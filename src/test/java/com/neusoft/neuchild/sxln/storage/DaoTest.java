package com.neusoft.neuchild.sxln.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.data.User;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BookDao and UserDao through the ORM session on SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bookSavedAndReadBack() {
        BookDao dao = new BookDao(context);
        Book book = new Book();
        book.setId(7);
        book.setName("小兔子");
        book.setPrice("3.00");
        dao.saveBook(book);
        Book read = dao.getBookById(7);
        assertEquals("小兔子", read.getName());
        assertEquals("3.00", read.getPrice());
        assertNull(dao.getBookById(8));
    }

    @Test
    public void queuesByStateInQueueOrder() {
        BookDao dao = new BookDao(context);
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
        assertEquals(-1, dao.findUserByName("游客").getUserId());
    }
}
