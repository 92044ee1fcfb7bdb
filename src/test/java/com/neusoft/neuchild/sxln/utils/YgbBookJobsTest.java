package com.neusoft.neuchild.sxln.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.neusoft.bookengine.engine.BookEngine;
import com.neusoft.bookengine.engine.data.Bookmark;
import com.neusoft.neuchild.sxln.TestStore;
import com.neusoft.neuchild.sxln.activity.BookStoreMainActivity;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.storage.BookDao;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** .ygb books: DownloadTasks.openBook hands them to the reader engine (BookEngine), which returns where the reader stopped. */
@RunWith(RobolectricTestRunner.class)
public class YgbBookJobsTest {
    private Context context;
    private BookDao dao;
    private Book book;
    private User reader;

    @Before
    public void setUp() {
        TestStore.start();
        context = RuntimeEnvironment.getApplication();
        dao = new BookDao(context);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", 1000000, 500000, 500000);
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildActivity(BookStoreMainActivity.class).setup();
        DownloadJobsTest.buy(DownloadJobsTest.detail(113), "免费下载"); // the free .ygb book, from its detail
        assertTrue(TestStore.await(() -> dao.getDownloadQueueByBookId(113) != null && dao.getDownloadQueueByBookId(113).getState() == 5, 10000));
        book = dao.getBookById(113);
        reader = new User();
        reader.setUserId(1001);
        reader.setName("xiaoming");
    }

    @Test
    public void engineShowsTheBookFromTheReadersPlaceAndReturnsIt() {
        BookEngine engine = start(open(reader));
        assertEquals("[113  1/3]", TestStore.texts(engine.getWindow().getDecorView()).toString());
        turnPage(engine);
        engine.onBackPressed();
        Intent result = shadowOf(engine).getResultIntent();
        assertEquals(113, result.getIntExtra("book_id", 0));
        assertFalse(result.getBooleanExtra("isBuy", true));

        Intent again = open(reader);
        assertEquals(2, again.getIntExtra("pageIndex", 0));
        assertEquals("[113  2/3]", TestStore.texts(start(again).getWindow().getDecorView()).toString());
    }

    // ---- rules and branches

    @Test
    public void guestsStartAtTheFirstPageAndKeepNoPlace() throws Exception {
        Intent intent = open(null);
        assertEquals(-1, intent.getIntExtra("userId", 0));
        BookEngine engine = start(intent);
        turnPage(engine);
        engine.onBackPressed();
        List<Bookmark> marks = DbUtils.create(context).findAll(Selector.from(Bookmark.class));
        assertTrue(marks.isEmpty());

        User unnamed = new User();
        unnamed.setUserId(1002);
        intent = open(unnamed);
        assertEquals(0, intent.getIntExtra("chapterIndex", -1));
        assertEquals(1, intent.getIntExtra("pageIndex", -1));
    }

    @Test
    public void trialCopyOffersTheBuyButtonAndOrientationFollowsTheBook() {
        DownloadQueue queue = dao.getDownloadQueueByBookId(113);
        queue.setType(12);
        dao.saveDownloadQueue(queue);
        book.setExtTr(".ygb");
        book.setOrientation("2");
        Intent intent = open(reader);
        assertTrue(intent.getBooleanExtra("probation", false));
        assertEquals("horizontal", intent.getStringExtra("orientation"));
        BookEngine engine = start(intent);
        ViewGroup page = (ViewGroup) ((ViewGroup) engine.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ((Button) page.getChildAt(page.getChildCount() - 1)).performClick();
        assertTrue(shadowOf(engine).getResultIntent().getBooleanExtra("isBuy", false));
    }

    // ---- helpers

    /** DownloadTasks.openBook from a screen; the Intent it started. */
    private Intent open(User user) {
        Activity host = Robolectric.setupActivity(Activity.class);
        DownloadTasks.openBook(host, book, dao, user);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(BookEngine.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static BookEngine start(Intent intent) {
        return Robolectric.buildActivity(BookEngine.class, intent).setup().get();
    }

    private static void turnPage(BookEngine engine) {
        ViewGroup page = (ViewGroup) ((ViewGroup) engine.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        page.getChildAt(1).performClick();
    }
}
