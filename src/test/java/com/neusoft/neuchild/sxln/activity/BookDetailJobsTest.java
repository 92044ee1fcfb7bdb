/*
 * Drives the book detail screen and the comment screens it leads to through Robolectric, against
 * the store server TestStore runs. Tests check what is shown, what is saved to the database and
 * which activity or popup each tap opens. Each test begins with TestStore.start, which resets the
 * device for the new application, and ends with TestStore.settle. The static helpers open, login,
 * shown, writeEntry and comment do the steps most tests share.
 */
package com.neusoft.neuchild.sxln.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.TestStore;
import com.neusoft.neuchild.sxln.customerview.CommentPopup;
import com.neusoft.neuchild.sxln.customerview.MyRatingBar;
import com.neusoft.neuchild.sxln.data.CommentModel;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.onlineupdate.BookStatisticPageReadTimeService;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Book detail, its comments, all comments and writing a comment, against the stand-in store server. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailJobsTest {
    @Before
    public void setUp() {
        // Must run before anything reaches the app: it points the app at the server and clears
        // what the previous test left.
        TestStore.start();
    }

    /** The detail as the store's goods click opens it. */
    static BookDetailPopup open(int bookId) {
        // Builds the intent the store's goods click uses, a Bundle holding book_id addressed to
        // BookDetailPopup; setup then takes the activity through its lifecycle until it is
        // visible.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("book_id", bookId);
        intent.putExtras(bundle);
        intent.setClass(RuntimeEnvironment.getApplication(), BookDetailPopup.class);
        BookDetailPopup popup = Robolectric.buildActivity(BookDetailPopup.class, intent).setup().get();
        // Opening counts as done only when the book is loaded, the comment list has an adapter and
        // the top button for this screen size is visible. Since await triples the limit, this
        // allows up to 24 seconds before the assertion fails.
        assertTrue(TestStore.await(() -> popup.book != null && popup.commentListView.getAdapter() != null
                && popup.findViewById(AppUtils.isTablet(popup) ? R.id.btn_parent_top2 : R.id.btn_parent_top).getVisibility() == View.VISIBLE, 8000));
        return popup;
    }

    static void login(String id, String name) {
        // Records this id and name as the logged-in user through UserDao, with the other fields
        // empty or 0.
        new UserDao(RuntimeEnvironment.getApplication()).loginOrRegister(id, name, "", "", 0, "", "");
    }

    static List<String> shown(android.app.Activity a) {
        // Only visible, non-empty text views under the content view are collected, so hidden views
        // and empty labels never match.
        return TestStore.texts(a.findViewById(android.R.id.content));
    }

    /** Where the user taps to write a comment: under the list, or in its place when there is none. */
    static View writeEntry(BookDetailPopup popup) {
        // With no comments the list's place is taken by commentGoView; otherwise the write link
        // sits in the list footer.
        return popup.comments.isEmpty() ? popup.commentGoView : popup.commentFooter.findViewById(R.id.tv_send_comment);
    }

    @After
    public void settle() {
        // Runs after every test, failed ones included, so a late reply from this test cannot land
        // in the next one.
        TestStore.settle();
    }

    @Test
    public void bookDetailLoadsSavesAndShowsTheBook() {
        // Book 102 is opened with no user logged in; its price 6.00 appears both as a label with a
        // currency suffix and as the bare text of the download button.
        BookDetailPopup popup = open(102);
        List<String> texts = shown(popup);
        assertTrue(texts.toString(), texts.contains("小熊去公园"));
        assertTrue(texts.contains("晨光少儿出版社"));
        assertTrue(texts.contains("6.00元"));
        assertEquals("6.00", ((Button) popup.findViewById(R.id.btn_download)).getText().toString());
        assertTrue(popup.findViewById(R.id.btn_try).isEnabled());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.layout_favorable).getVisibility());
        // The expected text is taken from the loaded book itself, so the check holds whatever epub
        // list the server sends.
        assertTrue(texts.contains(popup.book.getEpubList()));
        // Opening the detail also stores the book and its three gallery rows in the local
        // database, which these reads check.
        BookDao dao = new BookDao(popup);
        assertEquals("小熊去公园", dao.getBookById(102).getName());
        assertEquals(3, dao.findGalleries(102).size());
    }

    @Test
    public void detailShowsNewestCommentsAndWhetherTheUserMayComment() {
        login("1001", "xiaoming");
        BookDetailPopup popup = open(101);
        assertTrue(TestStore.await(() -> shown(popup).contains("孩子每天睡前都要听，特别喜欢小熊！"), 5000));
        // The tests wait for counter to reach 1 before looking at or tapping the write link. For
        // book 101 with a user logged in, the link shows and the more link stays hidden.
        assertTrue(TestStore.await(() -> popup.counter == 1, 5000));
        assertEquals(View.VISIBLE, popup.commentFooter.findViewById(R.id.tv_send_comment).getVisibility());
        assertEquals(View.GONE, popup.commentFooter.findViewById(R.id.tv_comment_more).getVisibility());
    }

    @Test
    public void writeCommentPostsItAndTheDetailShowsIt() {
        login("1001", "xiaoming");
        BookDetailPopup popup = open(104);
        assertTrue(TestStore.await(() -> popup.counter == 1, 5000));
        // performClick returns true only if a click listener ran. The activity it started is read
        // back from the shadow's record of started activities.
        assertTrue(writeEntry(popup).performClick());
        Intent next = shadowOf(popup).getNextStartedActivity();
        assertEquals(SendCommentActivity.class.getName(), next.getComponent().getClassName());
        // The comment screen is built from the very intent the detail started, so it gets whatever
        // extras the detail put there.
        SendCommentActivity send = Robolectric.buildActivity(SendCommentActivity.class, next).setup().get();
        ((MyRatingBar) send.findViewById(R.id.comment_ratingbar)).setRating(4);
        ((EditText) send.findViewById(R.id.et_comment)).setText("月亮船真好看");
        send.findViewById(R.id.tv_send_comment).performClick();
        // Posting is asynchronous: the screen finishes once the post is done, a success toast
        // follows, and the detail, still open, then shows the new text.
        assertTrue(TestStore.await(send::isFinishing, 5000));
        assertEquals("评论成功", TestStore.toast());
        assertTrue(TestStore.await(() -> shown(popup).contains("月亮船真好看"), 5000));
    }

    @Test
    public void allCommentsLoadFortyRefreshAndLoadMore() throws Exception {
        login("1001", "xiaoming");
        BookStoreClient client = new BookStoreClient(RuntimeEnvironment.getApplication());
        // Forty comments by the same user are posted straight through BookStoreClient, and each
        // call must return 0.
        for (int i = 1; i <= 40; i++) {
            assertEquals(0, client.submitScore(comment("1001", "106", "第" + i + "条")));
        }
        BookDetailPopup detail = open(106);
        // The detail lists only five comments, so the more link shows; tapping it opens
        // CommentPopup, found as the application's latest popup window.
        assertTrue(TestStore.await(() -> detail.comments.size() == 5, 5000));
        TextView more = (TextView) detail.commentFooter.findViewById(R.id.tv_comment_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        CommentPopup popup = (CommentPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.list_comment);
        // The popup's first page holds 40 rows although more exist, which leaves a next page for
        // the load-more step below.
        assertTrue(TestStore.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 40, 5000));

        // One more comment is posted after the popup loaded. Only a pull to refresh brings it in,
        // and it must be row 0, so the list is newest first.
        assertEquals(0, client.submitScore(comment("1001", "106", "刚刚写的")));
        TestStore.pullDown(popup.getContentView().findViewById(R.id.swipe_refresh));
        assertTrue(TestStore.await(() -> "刚刚写的".equals(((CommentModel) list.getAdapter().getItem(0)).comment), 5000));

        // Row 39 is the last of the 40-row page, and the wait's result is ignored. The scroll
        // listener, read from AbsListView's private field, is called with SCROLL_STATE_IDLE as a
        // scroll coming to rest would call it. It must then fetch the rest: 40 plus 2 gives 42,
        // ending with a comment not written in this test.
        list.setSelection(39);
        TestStore.await(() -> list.getLastVisiblePosition() == 39, 2000);
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(TestStore.await(() -> list.getAdapter().getCount() == 42, 5000));
        assertEquals("恐龙迷的最爱。", ((CommentModel) list.getAdapter().getItem(41)).comment);
    }

    static Map<String, String> comment(String user, String goods, String text) {
        // The form fields submitScore posts, always with a score of 5.
        Map<String, String> post = new HashMap<>();
        post.put("user", user);
        post.put("goods", goods);
        post.put("score", "5");
        post.put("comment", text);
        return post;
    }

    // ---- rules, branches and error paths

    @Test
    public void discountShowsStruckOriginalPriceAndCornerTag() {
        // Book 109 is discounted: the original 5.00 stays visible while the download button
        // carries 3.00, and the cover's corner tag shows.
        BookDetailPopup popup = open(109);
        TextView original = popup.findViewById(R.id.tv_price_line);
        assertEquals(View.VISIBLE, original.getVisibility());
        assertEquals("5.00", original.getText().toString());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.imgv_cover_tag).getVisibility());
        assertEquals("3.00", ((Button) popup.findViewById(R.id.btn_download)).getText().toString());
    }

    @Test
    public void buttonsFollowTheBooksDownloadQueue() {
        // A free book shows a free-download label in place of a price, and its try button is
        // disabled.
        BookDetailPopup free = open(104);
        assertEquals("免费下载", ((Button) free.findViewById(R.id.btn_download)).getText().toString());
        assertEquals("免费", ((TextView) free.findViewById(R.id.tv_price)).getText().toString());
        assertFalse(free.findViewById(R.id.btn_try).isEnabled());
        // Queue rows are saved first and the details opened afterwards. The buttons follow the
        // rows present when a detail opens, so the first detail is not expected to change.
        BookDao dao = new BookDao(free);
        DownloadQueue done = new DownloadQueue();
        done.setBookid(104);
        done.setType(11);
        // Book 104, type 11, state 5: reopened, its download button shows the open label.
        done.setState(5);
        dao.saveDownloadQueue(done);
        DownloadQueue paused = new DownloadQueue();
        paused.setBookid(101);
        paused.setType(11);
        // Book 101, state 2 at 40 percent: reopened, it shows the progress bar and a pause label.
        paused.setState(2);
        paused.setCompletePercent(40);
        dao.saveDownloadQueue(paused);
        assertEquals("打开", ((Button) open(104).findViewById(R.id.btn_download)).getText().toString());
        BookDetailPopup pausedDetail = open(101);
        assertEquals(View.VISIBLE, pausedDetail.findViewById(R.id.progressBar).getVisibility());
        assertEquals("暂停", ((Button) pausedDetail.findViewById(R.id.btn_download)).getText().toString());
    }

    @Test
    public void aUserWhoHasNotReadTheBookIsNotOfferedToComment() {
        // No user is logged in here, so for book 101, which has comments, the footer's write link
        // stays gone.
        BookDetailPopup withComments = open(101);
        assertTrue(TestStore.await(() -> withComments.commentFooter != null
                && withComments.commentFooter.findViewById(R.id.tv_send_comment).getVisibility() == View.GONE, 5000));
        // Book 105 has no comments: commentGoView carries the no-comments text and is disabled.
        BookDetailPopup without = open(105);
        assertTrue(TestStore.await(() -> "暂无评论".equals(without.commentGoView.getText().toString()), 5000));
        assertFalse(without.commentGoView.isEnabled());
    }

    @Test
    public void commentNeedsAReadingTextAndASuccessfulPost() {
        login("1002", "lele");
        Application app = RuntimeEnvironment.getApplication();
        // Starts the page read-time service for book 105, passed as a string, with shop 12 and
        // series -1, before the detail opens.
        Robolectric.buildService(BookStatisticPageReadTimeService.class, new Intent(app, BookStatisticPageReadTimeService.class)
                .putExtra("shop_id", 12).putExtra("series_id", -1).putExtra("book_id", "105")).create().startCommand(0, 1);
        BookDetailPopup popup = open(105);
        assertTrue(TestStore.await(() -> popup.counter == 1, 5000));
        writeEntry(popup).performClick();
        Intent next = shadowOf(popup).getNextStartedActivity();
        SendCommentActivity send = Robolectric.buildActivity(SendCommentActivity.class, next).setup().get();
        ((MyRatingBar) send.findViewById(R.id.comment_ratingbar)).setRating(5);
        EditText edit = send.findViewById(R.id.et_comment);
        // Whitespace only counts as empty and is refused with the empty-content toast.
        edit.setText("   ");
        send.findViewById(R.id.tv_send_comment).performClick();
        assertTrue(TestStore.await(() -> "评论内容不能为空！".equals(TestStore.toast()), 5000));
        edit.setText("音乐会真好听");
        send.findViewById(R.id.tv_send_comment).performClick();
        // With real text the post is refused with the read-first toast. The screen stays open and
        // its send button is enabled again.
        assertTrue(TestStore.await(() -> "您在阅读后方可评论。".equals(TestStore.toast()), 5000));
        assertFalse(send.isFinishing());
        assertTrue("send is enabled again after the refusal", TestStore.await(send.sendButton::isEnabled, 5000));

        // The same intent with user -1 ends in the network-error toast, and again the screen does
        // not finish.
        Intent asGuest = new Intent(next).putExtra("user", "-1");
        SendCommentActivity guest = Robolectric.buildActivity(SendCommentActivity.class, asGuest).setup().get();
        ((MyRatingBar) guest.findViewById(R.id.comment_ratingbar)).setRating(5);
        ((EditText) guest.findViewById(R.id.et_comment)).setText("音乐会真好听");
        guest.findViewById(R.id.tv_send_comment).performClick();
        assertTrue(TestStore.await(() -> "网络连接错误".equals(TestStore.toast()), 5000));
        assertFalse(guest.isFinishing());
    }

    @Test
    public void commentIsCutAtHundredFortyCharacters() {
        login("1001", "xiaoming");
        BookDetailPopup popup = open(104);
        assertTrue(TestStore.await(() -> popup.counter == 1, 5000));
        writeEntry(popup).performClick();
        SendCommentActivity send = Robolectric.buildActivity(SendCommentActivity.class, shadowOf(popup).getNextStartedActivity()).setup().get();
        EditText edit = send.findViewById(R.id.et_comment);
        // 139 copies of one character, then a four-character insert at the end: the 143 characters
        // are cut to 140, and the remaining-count label reads 0.
        edit.setText(new String(new char[139]).replace('\0', '好'));
        // The cursor is moved to the end so the insert goes after the existing text.
        edit.setSelection(edit.length());
        edit.getText().insert(edit.getSelectionStart(), "小熊月亮");
        assertEquals(140, edit.getText().length());
        assertEquals("0", ((TextView) send.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    @Config(qualifiers = "large")
    public void onATabletTheCommentIsWrittenOnThePadScreen() {
        // Under the large qualifier the write link starts SendCommentForPadActivity instead, which
        // posts, finishes and leads the detail to show the text just like the phone screen.
        login("1001", "xiaoming");
        BookDetailPopup popup = open(101);
        assertTrue(TestStore.await(() -> popup.counter == 1, 5000));
        writeEntry(popup).performClick();
        Intent next = shadowOf(popup).getNextStartedActivity();
        assertEquals(SendCommentForPadActivity.class.getName(), next.getComponent().getClassName());
        SendCommentForPadActivity send = Robolectric.buildActivity(SendCommentForPadActivity.class, next).setup().get();
        ((MyRatingBar) send.findViewById(R.id.comment_ratingbar)).setRating(3);
        ((EditText) send.findViewById(R.id.et_comment)).setText("平板上写的评论");
        send.findViewById(R.id.tv_send_comment).performClick();
        assertTrue(TestStore.await(send::isFinishing, 5000));
        assertTrue(TestStore.await(() -> shown(popup).contains("平板上写的评论"), 5000));
    }
}
