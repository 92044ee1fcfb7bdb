/*
 * Comment form for one goods item: a rating bar, a text box and a label showing how many of 140
 * characters remain. onCreate binds the views and attaches CommentLengthWatcher to the text box.
 * initData then reads the "goods" and "user" extras, creates the BookStoreClient, and wires the
 * send button and, when the layout has one, the close button. submitCommentTask and CommentHandler
 * are created with this activity at field initialisation.
 */
package com.neusoft.neuchild.sxln.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.MyRatingBar;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.utils.SharedPrefsHelper;

public class SendCommentActivity extends BaseActivity {


	private TextView numberView;
	MyRatingBar ratingBar;
	EditText commentEdit;
	TextView sendButton;
	BookStoreClient updater;
	SharedPrefsHelper helper;
	String goodsId;
	String userName;
	int maxLength = 140;
	Context context = this;

	public Runnable submitCommentTask = new SubmitCommentRunnable(this);
	TextWatcher textWatcher = new CommentLengthWatcher(this);

	@SuppressLint("HandlerLeak")
	final Handler handler = new CommentHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_bookdetail_sendcomment);
		initViews();
		initData(getIntent());
	}

	private void initViews() {
		numberView = (TextView) findViewById(R.id.tv_num);
		
		ratingBar = (MyRatingBar) findViewById(R.id.comment_ratingbar);
		sendButton = (TextView) findViewById(R.id.tv_send_comment);
		commentEdit = (EditText) findViewById(R.id.et_comment);
		commentEdit.addTextChangedListener(textWatcher);
		commentEdit.setSelection(commentEdit.length());
	}

	private void initData(Intent intent) {
		// The intent must carry extras; goods and user are both read as strings.
		goodsId = intent.getExtras().getString("goods");
		userName = intent.getExtras().getString("user");
		updater = new BookStoreClient(context);
		sendButton.setOnClickListener(new SendButtonClickListener(this));

		TextView btnExit = (TextView) findViewById(R.id.btn_exit_01);

		// Not every layout has this close button, so its listener is set only when the view is
		// found.
		if (btnExit != null) {
			btnExit.setOnClickListener(new CloseCommentClickListener(this));
		}
	}

	public void hideKeyboard2(View view) {

		// A null view is ignored; otherwise the keyboard tied to that view's window is hidden.
		if (view != null) {
			((InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		
	}

	// 每个字符计为1
	long countChars(CharSequence characterSequence) {
		// Adds 1 per char into a double and rounds it, so the result equals the text length:
		// "hello" gives 5.
		double characters = 0;
		for (int i = 0; i < characterSequence.length(); i++) {
			characterSequence.charAt(i);
			characters += 1;
		}
		return Math.round(characters);
	}

	final void updateCount() {
		// Shows 140 minus the current length, so 150 typed characters show -10; nothing here
		// clamps the value.
		numberView.setText(String.valueOf(maxLength - getCommentLength()));
	}

	private long getCommentLength() {
		return countChars(commentEdit.getText().toString());
	}

}
