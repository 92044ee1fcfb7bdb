/*
 * Password change page inside the user centre. PwdSubmitClickListener validates the input and
 * starts PwdModifyTask, which reports a message code to handler. PwdModifyHandler then shows a
 * toast and sets the button state, calling saveNewPassword on success. The back button and the
 * activity's back key both leave the page through leaveUserCentre.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.UserCentreActivity;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

public class UserPwdModifyFragment extends UserBaseFragment {
	
	/**
	 * PwdModifyHandler switches on these codes, so every value must stay distinct.
	 */
	static final int MSG_INPUT_NULL = 5;
	static final int MSG_UNKNOWN_ERROR = 6;
	static final int MSG_CONFIRM_PASSWORD = 0;
	static final int MSG_RESET_SUCCESS = 1;
	static final int MSG_RESET_FAILED = 2;
	static final int MSG_RESET_ERROR = 3;
	static final int MSG_INPUT_ERROR = 4;
	/**
	 * Package-private so the listener classes and the handler can read and update them.
	 */
	EditText oldPwdEdit;
	EditText newPwdEdit;
	ImageButton backButton;
	Button submitButton;
	private TextView titleView;

	private UserCentreActivity.BackListener centreCallback = new PwdModifyCallback(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent; leaveUserCentre removes the back listener set here.
		rootView = inflater.inflate(R.layout.fragment_userinfo_modifypwd, null);
		((UserCentreActivity)getActivity()).setBackListener(centreCallback);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}
	
	private void initViews(){
		backButton = (ImageButton) rootView.findViewById(R.id.btn_back_login);
		backButton.setOnClickListener(backClickListener);
		titleView = (TextView) rootView.findViewById(R.id.tv_page_title);
		titleView.setText("修改密码");
		DialogUtils.styleText(titleView);
		oldPwdEdit = (EditText) rootView.findViewById(R.id.et_oldpwd);
		newPwdEdit = (EditText) rootView.findViewById(R.id.et_newpwd);
		newPwdEdit.setOnEditorActionListener(new PwdEditorActionListener(this));
		TextView forgetPwd = (TextView) rootView.findViewById(R.id.tv_forget_pwd);
		// The layout may have no forgot-password link, so a missing view is skipped.
		if(forgetPwd != null) {
			DialogUtils.styleText(forgetPwd);
			forgetPwd.setOnClickListener(new PwdForgetClickListener(this));		
		}

		submitButton = (Button) rootView.findViewById(R.id.btn_pwd_submit);
		DialogUtils.styleText(submitButton);
		submitButton.setOnClickListener(new PwdSubmitClickListener(this));
		DialogUtils.styleText(oldPwdEdit);
		DialogUtils.styleText(newPwdEdit);
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new PwdModifyHandler(this);
	View.OnClickListener backClickListener = new PwdBackClickListener(this);


	/**
	 * Writes into the user that PwdModifyTask reloaded before reporting success. It stores the
	 * typed new password, saves the user and empties both fields.
	 */
	final void saveNewPassword() {
		user.setPassword(newPwdEdit.getText().toString());
		userManager.saveUser(user);
		oldPwdEdit.setText("");
		newPwdEdit.setText("");
	}

	/**
	 * Does nothing at all without a switch listener. Otherwise it hides the keyboard, goes to the
	 * login info page and removes this page's back listener from the activity.
	 */
	void leaveUserCentre(boolean playOutAnimation) {
		if(switchListener != null) {
			UserPwdModifyFragment.this.hideKeyboard(null);
			switchListener.switchFragment(LoginContainerFragment.PAGE_LOGIN_INFO, null, UserPwdModifyFragment.this);
			((UserCentreActivity)getActivity()).setBackListener(null);
		}

	}

}
