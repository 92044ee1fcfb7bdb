/*
 * Popup where a user rates an item and writes a comment of at most 140 characters. The constructor
 * finds the views, reads the goods and user ids from the Intent, and wires helper listeners that
 * share this popup's package-private fields. CommentTextWatcher trims input and refreshes the
 * remaining count, SubmitClickListener runs CommentSubmitter on a new thread, and
 * CommentSubmitSuccess notifies the OnSendListener and closes the popup. PopupHandler shows and
 * hides the loading dialog.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.CommentModel;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.SharedPrefsHelper;

import java.util.List;

public class SendCommentPopup extends BasePopupWindow {

    /** 评论内容最大长度为140个字数 */
    int maxLength = 140;
    EditText commentInput; // 输入框
    TextView remainCountText; // 剩余字数
    MyRatingBar ratingBar; // 评分
    private TextView sendButton;
    BookStoreClient commentApi; // 获取服务器端数据的类
    private List<CommentModel> comments;
    private LoopListAdapter<CommentModel> commentAdapter;
    String userId;
    String goodsId;
    SharedPrefsHelper settingsStore;

    public Runnable submitTask = new CommentSubmitter(this);

    /**
     * Tablets get a popup half the screen wide and half the screen tall; phones get full width and
     * full screen height.
     */
    public SendCommentPopup(Context context, int styleID, Intent intent) {
        super(
                context,
                styleID,
                AppUtils.isTablet(context) ? AppUtils.getScreenWidth() / 2
                        : ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.isTablet(context) ? AppUtils.getScreenHeight() / 2
                        : AppUtils.getScreenHeight(),
                1);
        // initViews must run first, since initFromIntent attaches listeners to the views it looks
        // up.
        initViews();
        initFromIntent(intent);
        commentInput.requestFocus();
    }

    public SendCommentPopup(Context context,  Intent intent) {
        this(context, R.layout.popup_bookdetail_sendcomment,intent);
    }

    private void initFromIntent(Intent intent) {
        // Requires the Intent to carry extras with "goods" and "user" strings.
        goodsId = intent.getExtras().getString("goods");
        userId = intent.getExtras().getString("user");

        commentApi = new BookStoreClient(context);

        commentInput.setOnFocusChangeListener(new FocusToggleListener(this));

        commentInput.setOnTouchListener(new TouchFocusListener(this));

        sendButton.setOnClickListener(new SubmitClickListener(this));

        TextView exitButton = (TextView) findViewInContent(R.id.btn_exit_01);
        if (exitButton != null) {
            exitButton.setOnClickListener(new ExitClickListener(this));
        }
    }

    private void initViews() {
        remainCountText = (TextView) findViewInContent(R.id.tv_num);
        ratingBar = (MyRatingBar) findViewInContent(R.id.comment_ratingbar);
        sendButton = (TextView) findViewInContent(R.id.tv_send_comment);
        commentInput = (EditText) findViewInContent(R.id.et_comment);

        // textWatcher is a field initializer, so it is already built here even though it is
        // declared further down: instance initializers run before the constructor body.
        commentInput.addTextChangedListener(textWatcher);

        commentInput.setSelection(commentInput.length());
    }

    /**
     * 用Handler显示输入法。
     */
    @SuppressWarnings("unused")
	private void showKeyboardDelayed() {
        // A zero delay still defers the toggle until the handler reaches this message.
        handler.postDelayed(new ShowKeyboardTask(this), 0);
    }

    /**
     * 隐藏输入法。
     */
    public void hideKeyboard(View view) {
        if (view != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public interface OnSendListener {
        void onSent();
    }

    /**
     * Stays null until setListener is called; CommentSubmitSuccess checks for null before calling
     * it.
     */
    OnSendListener listener3 = null;

    public void setListener(OnSendListener listener) {
        this.listener3 = listener;
    }

    /**
     * Counts every char as 1, so the result equals cs.length(): "你好ab" gives 4.
     */
    long countChars(CharSequence cs) {
        double len = 0;
        for (int i = 0; i < cs.length(); i++) {
            len += 1;
        }
        return Math.round(len);
    }

    final void updateRemainCount() {
        // With 12 characters typed this shows "128"; because the watcher trims the input first,
        // the value stays at 0 or above.
        remainCountText.setText(String.valueOf(maxLength - getCommentLength()));
    }

    private long getCommentLength() {
        return countChars(commentInput.getText().toString());
    }

    // 监控内容输入框内容变化的类
    TextWatcher textWatcher = new CommentTextWatcher(this) ;

    @SuppressLint("HandlerLeak")
    final Handler handler = new PopupHandler(this);
}
