/*
 * Registration page for a mobile-number account. onSubmitClick validates the form, then starts
 * either CheckCodeTask or SendCodeRunnable on a new thread. Results come back as runnables posted
 * to DialogUtils.handler. The helper listeners in this package read and write the package-private
 * view fields directly, so those fields are only usable after initViews has run. Two sixty-second
 * CodeCountDownTimer instances block a button and show seconds on it while a code is pending. Form
 * input can be refilled from a Bundle passed to setSavedState; that Bundle uses the same keys
 * RegistSubmitClickListener writes before opening the agreement page.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.stats.analytics.Analytics;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.UserCentreActivity;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 用户注册页
 */
public class RegistFragment extends UserBaseFragment {
	/**
	 * These views are null until initViews runs; the listener classes in this package access them
	 * directly.
	 */
	EditText nameEdit;
	EditText pswEdit;
	Button registButton;
	RelativeLayout errorMsgLayout;
	private TextView titleView;
	TextView errorMsgView;
	EditText checkCodeEdit;
	RelativeLayout checkCodeLayout;
	Button checkCodeButton;
	CheckBox agreementCheck;
	private TextView agreementText;
	private ImageButton backButton;
	/**
	 * Both timers count 60 s in 1 s ticks. resendTimer is started by CodeSentRunnable.
	 */
	CodeCountDownTimer checkCodeTimer;
	CodeCountDownTimer resendTimer;
	/**
	 * MobileTextWatcher sets this back to true on every edit of the mobile field.
	 */
	boolean pendingCheck = true;
	/**
	 * Values to refill the form from; null leaves the form empty.
	 */
	private Bundle savedState;

	/**
	 * Takes effect only if set before onActivityCreated, since initViews reads it once.
	 */
	public void setSavedState(Bundle savedState) {
		this.savedState = savedState;
	}

	/**
	 * These listeners are built during field initialisation and hold this fragment, but they only
	 * work once initViews has found the views.
	 */
	private UserCentreActivity.BackListener centreCallback = new RegistCallback(this);
	TextView.OnEditorActionListener editorListener = new RegistEditorActionListener(this);
	/**
	 * Attached to the agreement text; it saves the form into a Bundle and opens the agreement
	 * page.
	 */
	View.OnClickListener agreementClickListener = new RegistSubmitClickListener(this);
	private TextWatcher nameWatcher = new MobileTextWatcher(this);
	View.OnClickListener backClickListener = new RegistBackClickListener(this); public View.OnClickListener registClickListener = new RegistButtonClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent. The back listener is set here and is cleared again whenever
		// the page switches away.
		rootView = inflater.inflate(R.layout.fragment_userinfo_regist, null);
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
		titleView.setText("注册");
		DialogUtils.styleText(titleView);
		checkCodeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_checkcode);
		// Hidden until MobileTextWatcher sees an eleven-digit number.
		checkCodeLayout.setVisibility(View.INVISIBLE);
		checkCodeEdit = (EditText) rootView.findViewById(R.id.et_checkcode);

		DialogUtils.styleText(checkCodeEdit);
		// 60000 ms in 1000 ms ticks; onTick shows the remaining whole seconds.
		checkCodeTimer = new CodeCountDownTimer(60000L, 1000L);
		resendTimer = new CodeCountDownTimer(60000L, 1000L);
		checkCodeButton = (Button) rootView.findViewById(R.id.btn_checkcode);
		checkCodeButton.setOnClickListener(new ValidationClickListener(this));
		DialogUtils.styleText(checkCodeButton);
		errorMsgLayout = (RelativeLayout) rootView.findViewById(R.id.rl_error_msg);
		errorMsgLayout.setVisibility(View.INVISIBLE);
		errorMsgView = (TextView) rootView.findViewById(R.id.tv_error_msg);
		DialogUtils.styleText(errorMsgView);
		nameEdit = (EditText) rootView.findViewById(R.id.et_regist_name);
		nameEdit.addTextChangedListener(nameWatcher);
		pswEdit = (EditText) rootView.findViewById(R.id.et_regist_psw);
		DialogUtils.styleText(nameEdit);
		DialogUtils.styleText(pswEdit);
		registButton = (Button) rootView.findViewById(R.id.btn_regist);
		registButton.setTag(true);
		registButton.setOnClickListener(registClickListener);
		DialogUtils.styleText(registButton);
		agreementCheck = (CheckBox) rootView.findViewById(R.id.register_agreement_check);

		// Restoring sets both buttons explicitly, because AgreementCheckListener is only attached
		// after this block and so setChecked here does not update them.
		if (savedState != null) {
			nameEdit.setText(savedState.getString("account"));
			pswEdit.setText(savedState.getString("password"));
			checkCodeEdit.setText(savedState.getString("verify"));
			agreementCheck.setChecked(savedState.getBoolean("isCheck"));
			registButton.setEnabled(savedState.getBoolean("isCheck"));
			checkCodeButton.setEnabled(savedState.getBoolean("isCheck"));
		}

		agreementCheck.setOnCheckedChangeListener(new AgreementCheckListener(this));
		agreementText = (TextView) rootView.findViewById(R.id.register_agreement_text);
		agreementText.setOnClickListener(agreementClickListener);
		checkCodeEdit.setOnEditorActionListener(editorListener);
		pswEdit.setOnEditorActionListener(editorListener);
	}

	/**
	 * Each failed check shows its own toast and empties the password field. Only a fully valid
	 * form reaches the network branch.
	 */
	void onSubmitClick(View v) {
		hideKeyboard(v);
		if (hasEmptyFields()) {
			clearPassword();
		} else if (!isValidPhoneAndPsw()) {
			clearPassword();
		} else {
			Analytics.onEvent(context, "UserPageRegBtnClick", "我的界面注册按钮点击");
			// The register button checks the entered code; any other view sends a new SMS code
			// instead. Both paths open the wait dialog, and CodeSentRunnable or CodeErrorRunnable
			// close it.
			if (v.getId() == R.id.btn_regist) {
				Analytics.onEvent(context, "UserPageCode", "我的界面输入验证码");
				// An empty code stops here, before any dialog opens or thread starts.
				if (checkCodeEdit.getText().toString().trim().equals("")) {
					ToastHelper.showToast(context,
							R.string.user_err_checkcode_is_null, Toast.LENGTH_SHORT);
				} else {
					DialogUtils.showWaitDialog(context,
							getString(R.string.registing));
					startVerifyCode();
				}
			} else {
				Analytics.onEvent(context, "UserPagePhoneNumber", "我的界面输入手机号");
				DialogUtils.showWaitDialog(context, getString(R.string.registing));
				startRegister();
			}
		}
	}

	/**
	 * Every call starts a new thread that runs the same shared CheckCodeTask instance.
	 */
	private void startVerifyCode() {
		new Thread(verifyCodeTask).start();
	}

	public Runnable verifyCodeTask = new CheckCodeTask(this);

	/**
	 * Every call starts a new thread that runs the same shared SendCodeRunnable instance.
	 */
	public void startRegister() {
		new Thread(registTask).start();
	}

	public Runnable registTask = new SendCodeRunnable(this);

	/**
	 * Returns true after showing a toast for the first empty field. The name is trimmed but the
	 * password is not, so a password of only spaces counts as filled.
	 */
	private boolean hasEmptyFields() {
		boolean res = true;
		if (nameEdit.getText().toString().trim().equals("")) {
			ToastHelper.showToast(context, getResources().getString(R.string.user_err_name_is_null), Toast.LENGTH_SHORT);
		} else if (pswEdit.getText().toString().equals("")) {
			ToastHelper.showToast(context, getResources().getString(R.string.user_err_psw_is_null), Toast.LENGTH_SHORT);
		} else {
			res = false;
		}

		return res;
	}

	/**
	 * The trimmed name must be exactly eleven digits, and the password must be 6 to 20 characters
	 * long. For example, a 10-digit number or a 21-character password shows a toast and returns
	 * false.
	 */
	private boolean isValidPhoneAndPsw() {
		boolean res = false;

		if (!AppUtils.matches("^[0-9]{11}$", nameEdit.getText().toString()
				.trim())) {
			ToastHelper.showToast(context, R.string.user_phone_illegal, Toast.LENGTH_SHORT);
		} else if ((pswEdit.getText().toString().length() < 6)
				|| (pswEdit.getText().toString().length() > 20)) {
			ToastHelper.showToast(context, R.string.user_psw_be_illegal, Toast.LENGTH_SHORT);
		} else {
			res = true;
		}

		return res;
	}

	/**
	 * The null check lets this run even before initViews.
	 */
	final void clearPassword() {
		if (pswEdit != null) {
			pswEdit.setText("");
		}
	}

	/**
	 * Looks the number up in the local user store and does nothing if no user is found. Otherwise
	 * it sends the user's id and the number to sendValidationSms, then posts CodeSentRunnable when
	 * the result is "0" or CodeErrorRunnable with the result text. The outcome only reaches the
	 * views through DialogUtils.handler.
	 */
	void checkMobileRegistered(String mobile) {
		User u = userManager.findUserByPhone(mobile);
		if (u != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("user", u.getUserId()+"");
			params.put("mobile", mobile);
			String res = updateManager.sendValidationSms(params);
			if (res.equals("0")) {
				DialogUtils.handler.post(new CodeSentRunnable(this));
			} else {
				DialogUtils.handler.post(new CodeErrorRunnable(this, res));
			}
		}
	}

	@Override
	protected void onMessage(String message) {
		if(switchListener != null) {
			switchListener.switchFragment(LoginContainerFragment.PAGE_LOGIN_INFO, null, RegistFragment.this);
			((UserCentreActivity)getActivity()).setBackListener(null);
		}
	}

	@Override
	protected void notifyComplete() {
		if(switchListener != null) {
			switchListener.switchFragment(LoginContainerFragment.PAGE_LOGIN_INFO, null, RegistFragment.this);
			((UserCentreActivity)getActivity()).setBackListener(null);
		}
	}

	/**
	 * Returns to the login page and then resets the form. setChecked(true) fires
	 * AgreementCheckListener when the box was unchecked, which enables both buttons again.
	 */
	void clearRegistForm(boolean playOutAnimation) {
		RegistFragment.this.hideKeyboard(null);
		if(switchListener != null) {
			switchListener.switchFragment(LoginContainerFragment.PAGE_LOGIN, null, RegistFragment.this);
			((UserCentreActivity)getActivity()).setBackListener(null);
		}
		nameEdit.setText("");
		pswEdit.setText("");
		checkCodeEdit.setText("");
		agreementCheck.setChecked(true);
		registButton.setEnabled(true);
	}


 	/**
 	 * Countdown that may drive either the code button or the register button. On each run it picks
 	 * its target from the current mobile field, blocks clicks on that button and shows the
 	 * remaining seconds. When the run finishes, it puts a retry label back on that button.
 	 */
 	public class CodeCountDownTimer extends CountDownTimer {
		/**
		 * The button being counted down; null between runs.
		 */
		private Button target;
		/**
		 * The previous tick value; a larger tick than this one means the timer was started again.
		 */
		private long lastTick;

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Cleared first so the next run picks its target afresh.
			Button finished = target;
			target = null;
			// If no tick ever set a target, the same test onTick uses picks one: an eleven-digit
			// number chooses the code button, anything else the register button.
			if (finished == null ? AppUtils.matches("^[0-9]{11}$", nameEdit.getText()
					.toString().trim()) : finished == checkCodeButton) {
				checkCodeButton.setText("重新验证");
				checkCodeButton.setClickable(true);
			} else {
				registButton.setText("重新提交");
				registButton.setClickable(true);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// For example, a run that ended near 1000 ms and is then restarted ticks near 60000,
			// which is larger, so the target is chosen again from the current input.
			if (target == null || millisUntilFinished > lastTick) {
				target = AppUtils.matches("^[0-9]{11}$", nameEdit.getText()
						.toString().trim()) ? checkCodeButton : registButton;
			}
			lastTick = millisUntilFinished;
			target.setClickable(false);
			// Integer division drops the fraction: 59500 ms shows 59秒.
			target.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
