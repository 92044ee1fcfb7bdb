package com.neusoft.neuchild.sxln.onlineupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.neusoft.neuchild.sxln.TestStore;
import com.neusoft.neuchild.sxln.data.BaseModel;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.CommentModel;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
        assertEquals(BookStoreClient.RESULT_OK, client.updateBook(null, 101, -1));
        Book book = new BookDao(context).getBookById(101);
        assertNotNull(book);
        assertEquals("小熊的早晨", book.getName());
    }

    @Test
    public void goodsListByKeywordSeriesAndPage() {
        List<Goods> byKeyword = new ArrayList<>();
        assertEquals(0, client.fetchGoodsList(null, null, true, "0", "-1", "-1", 0, 40, -1, 0, false, "恐龙", byKeyword, null));
        assertFalse(byKeyword.isEmpty());
        for (Goods goods : byKeyword) {
            assertTrue(goods.getName(), (goods.getName() + goods.getDescription() + goods.getSeriesName()).contains("恐龙"));
        }

        List<Book> series = client.fetchBooksInSeries(-1, 1);
        assertEquals(3, series.size());

        List<Goods> first = new ArrayList<>();
        List<Goods> second = new ArrayList<>();
        client.fetchGoodsList(null, null, true, "0", "-1", "-1", 0, 5, -1, 0, false, null, first, null);
        client.fetchGoodsList(null, null, false, "0", "-1", "-1", 5, 5, -1, 0, false, null, second, null);
        assertEquals(5, first.size());
        assertFalse(second.isEmpty());
        assertNotEquals(first.get(0).getId(), second.get(0).getId());
    }

    @Test
    public void registerLoginAndWrongPassword() {
        String name = "reader" + System.nanoTime() % 100000;
        String password = AppUtils.encodePassword("secret1");
        User user = new User();
        user.setUserId(-1);
        user.setName(name);
        user.setPassword(password);
        assertEquals("successful", client.submitRegistration(user, false));

        BaseModel ok = client.login(name, password, "", 0);
        assertEquals("0", ok.getStatuscode());
        BaseModel refused = client.login(name, AppUtils.encodePassword("wrong"), "", 0);
        assertNotEquals("0", refused.getStatuscode());
    }

    @Test
    public void commentSubmittedThenListed() {
        Map<String, String> post = new HashMap<>();
        post.put("user", "1001");
        post.put("goods", "104");
        post.put("score", "4");
        post.put("comment", "很好看的书");
        assertEquals(0, client.submitScore(post));

        Map<String, String> query = new HashMap<>();
        query.put("goods", "104");
        query.put("limit", "5");
        List<CommentModel> comments = client.loadComments(query);
        assertEquals("很好看的书", comments.get(0).comment);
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
            TestStore.restart(port);
        }
    }
}
