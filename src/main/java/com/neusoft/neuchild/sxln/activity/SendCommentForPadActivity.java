/*
 * Shows a comment panel with a rating bar and a text box, and a counter that counts down from 140
 * characters. onCreate makes the window fullscreen and inflates the layout. Then restoreDownloads
 * finds and sizes the views, and handleIntent reads the goods and user extras. This order matters
 * because handleIntent attaches the send listener to sendView, and restoreDownloads is where
 * sendView is looked up. The text watcher, handler and delayed runnable are built as field
 * initializers, and each one holds this activity.
 */
package com.neusoft.neuchild.sxln.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.MyRatingBar;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.SharedPrefsHelper;

public class SendCommentForPadActivity extends BaseActivity {
	EditText commentEdit;
	TextView sendView;
	private TextView tvNum;
	String user;
	String goods;
	BookStoreClient updateHelper;
	int maxLength = 140;
	MyRatingBar ratingBar;
	SharedPrefsHelper commentHelper;
	Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.popup_bookdetail_sendcomment);
		// A touch outside the panel leaves the activity open.
		this.setFinishOnTouchOutside(false);
		restoreDownloads();
        handleIntent(getIntent());
	}

	private void restoreDownloads() {
		View myView=findViewById(R.id.linear_store_bg);
		ViewGroup.LayoutParams linearParams = myView.getLayoutParams();
		// Sizes the panel to half the screen in each direction. For example, a 1920x1200 screen
		// gives 960x600.
		linearParams.width = AppUtils.getScreenWidth()/2;
		linearParams.height = AppUtils.getScreenHeight()/2;

		tvNum=(TextView)findViewById(R.id.tv_num);
		ratingBar=(MyRatingBar)findViewById(R.id.comment_ratingbar);
		sendView=(TextView)findViewById(R.id.tv_send_comment);
		commentEdit=(EditText)findViewById(R.id.et_comment);
		// textWatcher already exists here because field initializers run when the activity is
		// constructed, before onCreate.
		commentEdit.addTextChangedListener(textWatcher);
		// Places the cursor after any text already in the box.
		commentEdit.setSelection(commentEdit.length());
	}
	private void handleIntent(Intent intent){
		// getExtras() must be non-null here. A launch without extras throws at this line.
		goods=intent.getExtras().getString("goods");
		user=intent.getExtras().getString("user");
		updateHelper = new BookStoreClient(context);

		sendView.setOnClickListener(new PadSendClickListener(this));

		TextView closeButton = (TextView) findViewById(R.id.btn_exit_01);
		if (closeButton != null) {
			closeButton.setOnClickListener(new PadCloseClickListener(this));
		}
	}
	
	public void hideKeyboard3(View view){
		if(view!=null){
			InputMethodManager imm=(InputMethodManager) 
					context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	public Runnable delayedTask =new SubmitCommentPadRunnable(this);
	@SuppressLint("HandlerLeak")
	final Handler handler = new PadCommentHandler(this);

	TextWatcher textWatcher = new PadCommentLengthWatcher(this);

	final void updateCount() {
		// The remaining count is 140 minus the current length, and it can go negative. For
		// example, 150 characters show -10.
		tvNum.setText(String.valueOf(maxLength - getCommentLength()));
	}

	/**
	 * Adds one for each char, so the result equals content.length(). "abc" gives 3, and a
	 * surrogate pair counts as two.
	 */
	long countChars(CharSequence content) {
		double result = 0.0;
		for (int i = 0; i < content.length(); i++) {
			content.charAt(i);
			result += 1;
		}
		return Math.round(result);
	}

	private long getCommentLength() {
		return countChars(commentEdit.getText().toString());
	}
}
