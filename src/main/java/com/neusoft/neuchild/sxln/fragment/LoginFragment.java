/*
 * Drives the login page. It reads the name and password, debounces taps, and verifies the account
 * on a background LoginRunnable whose results come back as posted runnables. The loggingIn flag is
 * shared by the login, register and find-password taps and cleared one second later. Leaving goes
 * through onLoginDone, which always clears the activity back listener.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.UserCentreActivity;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

public class LoginFragment extends UserBaseFragment {
    private TextView titleView;
    private ImageButton backButton;
    /**
     * These fields are package-visible so LoginRunnable can read the entered name and password
     * from its background thread.
     */
    EditText nameInput = null;
    EditText passwordInput = null;

    /**
     * LoginRunnable calls this after a login on non-tablet devices. It is set through setCallback
     * and may stay null.
     */
    DoneListener callback;
    /**
     * Debounce flag for the login, register and find-password handlers. Each sets it and posts a
     * reset one second later.
     */
    boolean loggingIn = false;
    private UserCentreActivity.BackListener activityCallback = new LoginFragmentCallback(this);

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_userinfo_login, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Both request codes take the same path. A resultCode of -1 is Activity.RESULT_OK; any
            // other result is ignored.
            case 1001:
            case 1002:
                if (resultCode == -1) {
                    if (switchListener != null) {
                        switchListener.switchFragment(LoginContainerFragment.PAGE_LOGIN_INFO, null, this);
                        ((UserCentreActivity) getActivity()).setBackListener(null);
                    }
                    // The refresh task is posted rather than run, so it executes after this
                    // callback returns. handleResult then ends the page and forwards the data.
                    DialogUtils.handler.post(refreshTask);
                    handleResult(data);
                }
                break;
        }
    }

    private void bindViews() {
        backButton = (ImageButton) rootView.findViewById(R.id.btn_back_login);

        backButton.setOnClickListener(clickListener);

        titleView = (TextView) rootView.findViewById(R.id.tv_page_title);
        passwordInput = (EditText) rootView.findViewById(R.id.et_login_psw);
        nameInput = (EditText) rootView.findViewById(R.id.et_login_name);
        passwordInput.setText("");
        nameInput.setText("");

        // A non-guest sees the switch-account title and can always go back. A guest gets a back
        // button and back handler only when isTablet is false.
        if (!AppUtils.isGuest(context, user)) {
            titleView.setText("切换账号");
            backButton.setVisibility(View.VISIBLE);
            ((UserCentreActivity) getActivity()).setBackListener(activityCallback);
        } else {
            titleView.setText("登录");
            if (isTablet) {
                backButton.setVisibility(View.INVISIBLE);
                ((UserCentreActivity) getActivity()).setBackListener(null);
            } else {
                backButton.setVisibility(View.VISIBLE);
                ((UserCentreActivity) getActivity()).setBackListener(activityCallback);
            }
        }
        DialogUtils.styleText(titleView);

        Button loginButton = (Button) rootView.findViewById(R.id.btn_todo_login);
        loginButton.setOnClickListener(new LoginButtonClickListener(this));

        Button registerButton = (Button) rootView.findViewById(R.id.btn_goto_register);
        registerButton.setOnClickListener(new RegisterClickListener(this));

        TextView findPasswordView = (TextView) rootView.findViewById(R.id.tv_find_pwd);
        findPasswordView.setOnClickListener(new FindPasswordClickListener(this));

        DialogUtils.styleText(findPasswordView);
        DialogUtils.styleText(nameInput);
        DialogUtils.styleText(registerButton);
        DialogUtils.styleText(loginButton);

        passwordInput.setOnEditorActionListener(new LoginEditorActionListener(this));
    }

    View.OnClickListener clickListener = new LoginBackClickListener(this);

    /**
     * Example: a tap with an empty name sets loggingIn, clears the password and shows a toast. A
     * second tap within one second is ignored, and after the reset the next tap is checked again.
     */
    final void onClickLogin() {
        if (!loggingIn) {
            loggingIn = true;
            DialogUtils.handler.postDelayed(new LoginClickResetRunnable(this), 1000);
            // The name is trimmed, so whitespace alone counts as empty. The password is not
            // trimmed.
            if (nameInput.getText().toString().trim().equals("")) {
                onRequestFailed();
                ToastHelper.showToast(context, getResources().getString(R.string.please_input_name), Toast.LENGTH_SHORT);
            } else if (passwordInput.getText().toString().equals("")) {
                ToastHelper.showToast(context, getResources().getString(R.string.please_input_psw), Toast.LENGTH_SHORT);
            } else {
                doLogin();
            }
        }
    }

    /**
     * userType is reset to 0 before the wait dialog opens. Verification and the profile request
     * then run on a new thread.
     */
    public void doLogin() {
        userType = 0;
        DialogUtils.showWaitDialog(context, context.getString(R.string.logon_ing));
        new Thread(loginRunnable).start();
    }

    /**
     * Returns 0 for text that is not a whole number, so "12a" gives 0 and cannot be told apart
     * from a real zero.
     */
    int parseIntSafe(String src) {
        int res = 0;
        try {
            res = Integer.parseInt(src);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return res;
    }

    public Runnable loginRunnable = new LoginRunnable(this);
    public Runnable errorRunnable = new LoginCancelRunnable(this);

    @Override
    protected void onRequestSucceeded() {
        nameInput.setText("");
        passwordInput.setText("");

    }

    @Override
    protected void onRequestFailed() {
        passwordInput.setText("");
    }

    /**
     * First dismisses the wait dialog. If the previous user is a guest with an id above 0, it
     * merges that guest into the current account using the account's hashed password, then reloads
     * the current user. Otherwise it adopts the account user directly.
     */
    @Override
    protected void notifyComplete() {
        onRequestFailed();
        DialogUtils.dismissWaitDialog();
        User accountUser = userManager.getCurrentUser();

        if (user != null && user.getUserId() > 0) {
            String accoutUserId = "" + accountUser.getUserId();
            String accountPassword = accountUser.getPassword();
            String guestUserId = "" + user.getUserId();
            if (AppUtils.isGuest(context, user)) {
                String accountHashedPassword = AppUtils.encodePassword(accountPassword);
                updateManager.mergeAccount(accoutUserId, accountHashedPassword, guestUserId, null);
                refreshUser((User) null);
                return;
            }
        }
        refreshUser(accountUser);
    }

    /**
     * A null argument reloads the current user from userManager. The page moves to login info only
     * once the user has an account name.
     */
    private void refreshUser(User u) {
        if (u == null) {
            user = userManager.getCurrentUser();
        } else {
            user = u;
        }
        if (AppUtils.getAccountName(user) != null && switchListener != null) {
            switchListener.switchFragment(LoginContainerFragment.PAGE_LOGIN_INFO, null, this);
        }
    }

    void onLoginDone(boolean isBackEvent) {
        hideKeyboard(null);
        // A guest, or a user whose login state is -1, is popped off the back stack; flag 1 is
        // FragmentManager.POP_BACK_STACK_INCLUSIVE.
        if (AppUtils.isGuest(context, user) || user.getLoginState() == -1) {
            getActivity().getFragmentManager().popBackStack(null, 1);
        } else if (switchListener != null) {
            switchListener.switchFragment(LoginContainerFragment.PAGE_LOGIN_INFO, null, this);

        }
        ((UserCentreActivity) getActivity()).setBackListener(null);
    }

    /**
     * onLoginDone runs first, so the page has already been left when intentListener receives the
     * data.
     */
    private void handleResult(Intent data) {
        onLoginDone(false);
        if (intentListener != null) {
            intentListener.onIntentResult(data);
        }
    }

    public void setCallback(DoneListener doneListener) {
        callback = doneListener;
    }
}
