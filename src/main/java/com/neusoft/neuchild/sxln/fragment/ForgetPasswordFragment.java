/*
 * Shows a password-recovery page that takes an email address or an 11-digit number, sends it to
 * updateManager.requestPasswordReset on a worker thread, and then asks switchListener to replace
 * this page. The mailMode flag decides the initial input text and the page switched to: the login
 * page in mail mode, the modify-password page otherwise. While the view exists, the fragment
 * routes the hosting UserCentreActivity's back handling to itself, and each exit through
 * switchListener clears that handler again. The host must be a UserCentreActivity, because several
 * calls cast getActivity() to it.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.UserCentreActivity;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

public class ForgetPasswordFragment extends UserBaseFragment {
    private TextView titleText;
    private EditText emailInput;
    private ImageButton backButton;
    /**
     * Defaults to true. setMailMode must run before onActivityCreated for initViews to prefill the
     * field, and before onResume for that method to leave the text alone.
     */
    boolean mailMode = true;
    /**
     * The activity calls this for a back press, which then takes the same mode-dependent exit as
     * the on-screen back button.
     */
    private UserCentreActivity.BackListener callback = new UserCentreActivity.BackListener() {
        @Override
        public void handleBack() {
            finishReset(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_userinfo_forgetpwd, null);
        ((UserCentreActivity) getActivity()).setBackListener(callback);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews needs rootView from onCreateView and the inherited user, so it runs only once
        // the activity exists.
        initViews();
    }

    private void initViews() {
        backButton = (ImageButton) rootView.findViewById(R.id.btn_back_login);
        backButton.setOnClickListener(backListener);
        titleText = (TextView) rootView.findViewById(R.id.tv_page_title);
        titleText.setText("找回密码");
        DialogUtils.styleText(titleText);
        emailInput = (EditText) rootView.findViewById(R.id.et_find_psw);
        DialogUtils.styleText(emailInput);
        Button retrievePassword = (Button) rootView.findViewById(R.id.btn_retrieve_pwd);
        retrievePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                submitEmail();
            }
        });
        DialogUtils.styleText(retrievePassword);

        // In non-mail mode the field shows the user's email, or the mobile number when the email
        // is empty. If both are empty the field is left blank. This branch reads user directly, so
        // user must be non-null here.
        if (mailMode) {
            emailInput.setText("");
        } else {
            String defaultGuess = user.getEmail();
            if (AppUtils.isEmpty(defaultGuess)) {     //无邮箱，则显示手机号
                defaultGuess = user.getMobile();
            }
            if (defaultGuess == null || AppUtils.isEmpty(defaultGuess)) {
                emailInput.setText("");
            }else {
            	emailInput.setText(defaultGuess);
            }
        }
        // Pressing Done on the soft keyboard clicks the retrieve button, so keyboard and button
        // share one submit path. Other IME actions return false and get the default handling.
        emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(v);
                    rootView.findViewById(R.id.btn_retrieve_pwd).performClick();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Trims and lower-cases the input, then rejects an empty value or one matching neither the
     * email-like pattern nor exactly 11 digits. Each rejection shows a toast and makes no request.
     */
    final void submitEmail() {
        final String email = emailInput.getText().toString().trim().toLowerCase();
        if (TextUtils.isEmpty(email)) {
            ToastHelper.showToast(context, this.getString(R.string.user_err_mail_is_null), 1000);
        } else if (!AppUtils.matches("^[_a-z0-9][-_a-z0-9]+(.[_a-z0-9][-_a-z0-9]*){0,2}(@[_a-z0-9][-_a-z0-9]+(.[_a-z0-9][-_a-z0-9]*){1,2})$", email) && (!AppUtils.matches("^[0-9]{11}$", email))) {
            ToastHelper.showToast(context, this.getString(R.string.user_account_illegal), 1000);
        } else {
            DialogUtils.showWaitDialog(context, context.getString(R.string.logining));
            // The reset request runs off the UI thread. Its reply is handled in a runnable posted
            // to DialogUtils.handler, which shows the toast and switches the page.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String message = updateManager.requestPasswordReset(email);
                    DialogUtils.dismissWaitDialog();
                    DialogUtils.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the exact reply "0" counts as success. Any other reply,
                            // including null, shows the failure toast and keeps the user on this
                            // page.
                            if (!"0".equals(message)) {
                                ToastHelper.showToast(context, ForgetPasswordFragment.this.getString(R.string.str_retrieve_pwd_fail), 1000);
                            } else {
                                ToastHelper.showToast(context, ForgetPasswordFragment.this.getString(R.string.str_retrieve_pwd_success), 1000);
                                // On success the same switch as finishReset is made. The back
                                // listener is cleared only when switchListener is set, so without
                                // one the page stays and keeps handling back.
                                if (mailMode) {
                                    if (switchListener != null) {
                                        switchListener.switchFragment(LoginContainerFragment.PAGE_LOGIN, null, ForgetPasswordFragment.this);
                                        ((UserCentreActivity) getActivity()).setBackListener(null);
                                    }
                                } else {
                                    if (switchListener != null) {
                                        switchListener.switchFragment(LoginContainerFragment.PAGE_MODIFY_PWD, null, ForgetPasswordFragment.this);
                                        ((UserCentreActivity) getActivity()).setBackListener(null);
                                    }
                                }
                            }
                        }
                    });
                }
            }).start();
        }
    }

    public void setMailMode(boolean mode) {
        mailMode = mode;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs after onActivityCreated; in mail mode the input is cleared, otherwise the prefill stays.
        if (mailMode) {
            emailInput.setText(null);
        }
    }

    /**
     * Hides the keyboard, then switches to the login page in mail mode or the modify-password page
     * otherwise. It is reached from both the back button and the activity's back press.
     */
    final void finishReset(boolean withButton) {
        hideKeyboard(null);
        if (mailMode) {
            if (switchListener != null) {
                switchListener.switchFragment(LoginContainerFragment.PAGE_LOGIN, null, ForgetPasswordFragment.this);
                ((UserCentreActivity) getActivity()).setBackListener(null);
            }
        } else {
            if (switchListener != null) {
                switchListener.switchFragment(LoginContainerFragment.PAGE_MODIFY_PWD, null, ForgetPasswordFragment.this);
                ((UserCentreActivity) getActivity()).setBackListener(null);
            }
        }
    }

    /**
     * Listener for the on-screen back button, attached in initViews.
     */
    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishReset(true);
        }
    };
}
