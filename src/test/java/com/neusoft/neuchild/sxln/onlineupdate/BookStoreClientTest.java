/*
 * Calls BookStoreClient directly against the store server TestStore starts, checking that replies
 * are parsed and stored. A book detail lands in the BookDao table, and a goods search sends its
 * keyword and paging and fills the given list. Registration followed by login succeeds, and a
 * stopped server yields error code 1. setUp builds a fresh client on the Robolectric application
 * for each test.
 */
package com.neusoft.neuchild.sxln.onlineupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.neusoft.neuchild.sxln.TestStore;
import com.neusoft.neuchild.sxln.data.BaseModel;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store client against the stand-in store server. */
@RunWith(RobolectricTestRunner.class)
public class BookStoreClientTest {
    private Context context;
    private BookStoreClient client;

    @Before
    public void setUp() {
        TestStore.start();
        context = RuntimeEnvironment.getApplication();
        client = new BookStoreClient(context);
    }

    @Test
    public void bookDetailIsSavedIntoTheBookTable() {
        // The result is checked through a separate BookDao read, so it proves that the detail was
        // written to the table, not only fetched.
        assertEquals(BookStoreClient.RESULT_OK, client.updateBook(null, 101, -1));
        Book book = new BookDao(context).getBookById(101);
        assertNotNull(book);
        assertEquals("小熊的早晨", book.getName());
    }

    @Test
    public void goodsListAsksForKeywordAndPageAndParsesTheReply() {
        List<Goods> found = new ArrayList<>();
        assertEquals(0, client.fetchGoodsList(null, null, false, "0", "-1", "-1", 0, 5, -1, 0, false, "恐龙", found, null));
        // start() returns the running server. The last logged children/goods call is the one this
        // fetch made, and its query must carry content=恐龙, offset=0 and limit=5 from the
        // arguments.
        String call = TestStore.start().storeCalls().stream().filter(c -> c.startsWith("children/goods")).reduce((x, y) -> y).get();
        assertTrue(call, call.contains("content=恐龙") && call.contains("offset=0") && call.contains("limit=5"));
        assertFalse(found.isEmpty());
        assertTrue(found.get(0).getId() > 0);
        assertFalse(found.get(0).getName().isEmpty());
    }

    @Test
    public void registerThenLogin() {
        // nanoTime modulo 100000 gives a suffix from 0 to 99999, so repeated runs against the same
        // server rarely reuse a registered name.
        String name = "reader" + System.nanoTime() % 100000;
        String password = AppUtils.encodePassword("secret1");
        User user = new User();
        user.setUserId(-1);
        user.setName(name);
        user.setPassword(password);
        assertEquals("successful", client.submitRegistration(user, false));

        // Login uses the same encoded password sent at registration; status code "0" marks
        // success.
        BaseModel ok = client.login(name, password, "", 0);
        assertEquals("0", ok.getStatuscode());
    }

    @Test
    public void serverDownGivesTheClientsErrorCode() throws Exception {
        String base = BookStoreClient.STORE_BASE_URL;
        int port = Integer.parseInt(base.replaceAll(".*:(\\d+)/.*", "$1"));
        storestub.StoreServer server = TestStore.start();
        server.stop();
        try {
            assertEquals(1, client.updateBook(null, 101, -1));
        } finally {
            // Restarting in finally keeps the server up for later tests even when the assertion
            // fails.
            TestStore.restart(port);
        }
    }
}
