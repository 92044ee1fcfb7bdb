/*
 * Shows the comments for one goods in a popup list, with pull-to-refresh, load-more on scroll and
 * a write-comment button. Each load runs on a new thread and either replaces or extends the shared
 * comments list, depending on loadingMore, which the refresh and load-more listeners set. It then
 * posts an update through the handler that rebuilds the adapter and closes the loading dialog.
 * While the popup is shown, a receiver reloads on the "RefreshData" broadcast; show registers it
 * and dismiss unregisters it, so dismiss must follow show.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.CommentModel;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentPopup extends BasePopupWindow {

    String user;
    String goods;

    ListView commentList;
    LoopListAdapter<CommentModel> commentAdapter;
    List<CommentModel> comments;

    BookStoreClient commentService;

    SharedPrefsHelper timeStampStore;

    boolean loadingMore = false;

    public Runnable loadRunnable = new CommentLoadRunnable(this);

    /**
     * Built without a looper argument, the handler binds to the looper of the thread that
     * constructs the popup, so messages and posted updates run there rather than on load threads.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new CommentHandler(this);
    LoopListAdapter.ViewFactory viewProvider = new CommentViewProvider(this);
    private TextView sendCommentView;

    /**
     * Caches the four views of a comment row; it is stored as the row's tag.
     */
    static class CommentViewHolder {
        TextView userName;
        RatingBar ratingBar;
        TextView time;
        TextView content;
    }

    public CommentPopup(Context context, Intent intent) {
        this(context, R.layout.popup_bookdetail_morecomment, intent);
    }

    public CommentPopup(Context context, int layout, Intent intent) {
        super(context,
                layout,
                AppUtils.isTablet(context) ? AppUtils.getScreenWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.isTablet(context) ? AppUtils.getScreenHeight() / 2
                        : AppUtils.getScreenHeight(),
                0);

        // initViews must run first, because bindIntent uses the list and send view it finds. Field
        // initializers, including refreshListener declared further down, have already run by now,
        // so the listener set in initViews is not null.
        initViews();
        bindIntent(intent);
    }

    private void initViews() {
        comments = new ArrayList<>();
        commentList = (ListView) findViewInContent(R.id.list_comment);
        commentAdapter = new LoopListAdapter<>(comments);
        commentAdapter.setViewFactory(viewProvider);
        commentAdapter.setItemsEnabled(true);
        commentList.setAdapter(commentAdapter);
        sendCommentView = (TextView) findViewInContent(R.id.tv_send_comment);
        refreshView = (PullToRefreshView) findViewInContent(R.id.swipe_refresh);
        if (refreshView != null) {
            refreshView.setOnRefreshListener(refreshListener);
            refreshView.setLastUpdated(new Date().toLocaleString());
            refreshView.setRefreshState(PullToRefreshView.STATE_PULL_TO_REFRESH);
        }

    }

    private void bindIntent(Intent intent) {
        // The intent must carry extras, with "user" and "goods" strings that go into every load
        // request.
        this.user = intent.getExtras().getString("user");
        this.goods = intent.getExtras().getString("goods");
        handler.sendEmptyMessage(13);
        commentService = new BookStoreClient(context);
        timeStampStore = SharedPrefsHelper.getInstance(context);
        timeStampStore.remove("commentTimeStamp");
        loadComments();

        // A missing "hasRead" extra reads as 0, which hides the write-comment button.
        int hasRead = intent.getExtras().getInt("hasRead");
        if (hasRead == 0) {
            sendCommentView.setVisibility(View.GONE);
        }
        sendCommentView.setOnClickListener(new WriteCommentClickListener(this));

        // The image loader pauses while the list scrolls or flings, and scroll events are
        // forwarded to the load-more listener.
        commentList.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(ImageLoader.getInstance(), true, true, new CommentLoadMoreListener(this)));
    }

    final void loadComments() {
        new Thread(loadRunnable).start();
    }

    protected PullToRefreshView refreshView;

    private PullToRefreshView.OnRefreshListener refreshListener = new CommentPullRefreshListener(this);

    private SendCommentPopup.OnSendListener reloadListener = new CommentDismissListener(this);

    SendCommentPopup.OnSendListener dismissListener = null;

    public void setListener(SendCommentPopup.OnSendListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void show(View anchor) {
        super.show(anchor);
        IntentFilter filter = new IntentFilter();
        filter.addAction("RefreshData");
        context.registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void dismiss() {
        // The external listener set through setListener hears onSent on every dismiss, not only
        // after a comment is sent.
        if (dismissListener != null) {
            dismissListener.onSent();
        }
        context.unregisterReceiver(refreshReceiver);
        super.dismiss();
    }

    private BroadcastReceiver refreshReceiver = new CommentRefreshReceiver(this);
}
