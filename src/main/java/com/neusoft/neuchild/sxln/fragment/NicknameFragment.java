/*
 * Edits the user's nickname in a text field, with a live length counter against a 15-character
 * limit, and uploads the result. onCreateView registers a back callback with UserCentreActivity.
 * initViews wires the back, clear and finish buttons to one NicknameClickListener and attaches
 * NicknameTextWatcher to the input. Finish starts NicknameUploadThread, whose result runnables run
 * on the UI handler. close returns to the account-info page and removes the back callback.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.UserCentreActivity;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

public class NicknameFragment extends UserBaseFragment {
	private ImageButton backButton;
	private TextView titleText;
	private Button finishButton;

	private ImageButton clearButton;
	/**
	 * Package-visible so the click listener, text watcher and upload thread can read and change
	 * the input.
	 */
	EditText nicknameInput;
	/**
	 * Shows the current length as "n/15" and is updated by NicknameTextWatcher.
	 */
	TextView limitText;

	private UserCentreActivity.BackListener userCentreCallback = new NicknameCallback(this);

	TextWatcher textWatcher = new NicknameTextWatcher(this);

	OnClickListener backClickListener = new NicknameClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_userinfo_info_nickname,
				null);
		((UserCentreActivity) getActivity())
				.setBackListener(userCentreCallback);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	private void initViews() {
		backButton = (ImageButton) rootView.findViewById(R.id.btn_back_login);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(backClickListener);
		titleText = (TextView) rootView.findViewById(R.id.tv_page_title);
		titleText.setText("编辑昵称");
		DialogUtils.styleText(titleText);

		finishButton = (Button) rootView.findViewById(R.id.btn_finish);
		finishButton.setVisibility(View.VISIBLE);
		finishButton.setOnClickListener(backClickListener);
		DialogUtils.styleText(finishButton);

		clearButton = (ImageButton) rootView.findViewById(R.id.btn_clear);
		clearButton.setOnClickListener(backClickListener);

		limitText = (TextView) rootView.findViewById(R.id.tv_limit);
		DialogUtils.styleText(limitText);
		nicknameInput = (EditText) rootView.findViewById(R.id.et_nickname);
		DialogUtils.styleText(nicknameInput);

		// An existing nickname prefills the field, so a 4-character name shows 4/15; with no
		// nickname the label keeps its layout text.
		if (user.getUser_truename() != null) {
			nicknameInput.setText(user.getUser_truename());
			limitText.setText(""
					+ user.getUser_truename().length() + "/15");
		}

		// The watcher is added after prefilling, so setting the initial text does not trigger it.
		nicknameInput.addTextChangedListener(textWatcher);
	}

	public void reloadUser() {
		user = userManager.getCurrentUser();
	}

	/**
	 * Starts the upload on a background thread; the caller shows the loading dialog first.
	 */
	final void saveNickname() {
		new NicknameUploadThread(this).start();
	}

	/**
	 * Hides the keyboard, then returns to the account-info page and removes the back callback, but
	 * only when a switch listener is set.
	 */
	void close(boolean jumpToMainView) {
		hideKeyboard(null);
		if (switchListener != null) {
			hideKeyboard(null);
			switchListener.switchFragment(LoginContainerFragment.PAGE_LOGIN_INFO, null, this);
			((UserCentreActivity) getActivity()).setBackListener(null);
		}
	}
}
