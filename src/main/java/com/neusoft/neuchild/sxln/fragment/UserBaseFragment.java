/*
 * Base class for account pages. It holds the inflated root view, the account type sent to the
 * server, and listener slots the host fills for completion, page switching and intent results.
 * loginOrRegister and verifyAccount call updateManager directly and post UI work to
 * DialogUtils.handler. Each returns true when the server's status is "successful" or "0".
 * Subclasses react through empty hook methods that run inside those posted runnables. The root
 * view swallows all touches.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.activity.MainApplication;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.BaseModel;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;
import com.neusoft.neuchild.sxln.utils.ErrorCodeMap;

public class UserBaseFragment extends BaseFragment {
    public View rootView;
    protected static final int REQUEST_CODE_FIRST = 1001;
    protected static final int REQUEST_CODE_SECOND = 1002;
    /**
     * Sent as the type argument to updateManager.register and login, and set on the User built for
     * a guest binding.
     */
    public int userType = 0;
    public CompleteListener completeListener;
    public FragmentSwitchListener switchListener;
    protected IntentListener intentListener;
    /**
     * Written by the calling thread and read by the toast runnable it posts, so the toast shows
     * the value current when that runnable runs.
     */
    String errorMessage;
    /**
     * Dismisses the wait dialog, then tells completeListener, if one is set, that the work is
     * done.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            DialogUtils.dismissWaitDialog();
            notifyComplete();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Consuming every touch stops taps on empty parts of this page from reaching views laid
        // out beneath it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Has three paths. With no user it registers. With a guest user it submits a User carrying the
     * guest's id and profile fields plus the new credentials. With any other user it registers
     * again. With no user, a failure reply is mapped to a string resource. On the other two paths
     * the raw reply is toasted, and only for non-SNS attempts.
     */
    public boolean loginOrRegister(String userName, String password, String mobile, String snsName, boolean isSnsLogin) {
        boolean flag;
        if (user == null) {
            final String message = updateManager.register(userName, password, mobile, snsName, userType);
            if ("successful".equals(message) || "0".equals(message)) {
                if (getActivity() != null) {
                    ((MainApplication) getActivity().getApplication()).uploadUserBooks();
                }
                final User newUser = userManager.getCurrentUser();
                // user is assigned inside the posted runnable, so it stays null on the calling
                // thread until that runnable runs. onUserLoaded and onLoginSuccess then follow in
                // that order.
                DialogUtils.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        user = newUser;
                        onUserLoaded(newUser);
                        onLoginSuccess();
                    }
                });
                flag = true;
            } else {
                // A reply of "3", for example, is looked up as "register_3".
                final int id = ErrorCodeMap.getStringResId("register_" + message);
                errorMessage = getResources().getString(id);
                DialogUtils.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showToast(context, errorMessage, Toast.LENGTH_SHORT);
                    }
                });
                flag = false;
            }
        } else {
            if (AppUtils.isGuest(context, user)) {
                //更新用户信息并绑定
                final User thisUser = new User();
                thisUser.setUserId(user.getUserId());
                thisUser.setName(userName);
                thisUser.setEmail(mobile);
                thisUser.setPassword(password);
                thisUser.setSnsName(snsName);
                thisUser.setType(userType);
                thisUser.setUser_truename(user.getUser_truename());
                thisUser.setUser_ico(user.getUser_ico());
                thisUser.setUser_gender(user.getUser_gender());
                thisUser.setUser_ages(user.getUser_ages());
                errorMessage = updateManager.submitRegistration(thisUser, isSnsLogin);
            } else {
                errorMessage = updateManager.register(userName, password, mobile, snsName, userType);
            }
            if ("successful".equals(errorMessage) || "0".equals(errorMessage)) {
                if (getActivity() != null) {
                    ((MainApplication) getActivity().getApplication()).uploadUserBooks();
                }
                // On this path user is refreshed immediately on the calling thread, before
                // onLoginSuccess runs.
                user = userManager.getCurrentUser();
                DialogUtils.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoginSuccess();
                    }
                });
                flag = true;
            } else {
                // Failures for SNS logins, where snsName is non-null, show no toast and only
                // return false.
                if (snsName == null) {
                    DialogUtils.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.showToast(context, errorMessage, Toast.LENGTH_SHORT);
                        }
                    });
                }
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Logs in and checks model.getStatuscode(). On success, onRequestSucceeded runs before user is
     * refreshed, so that hook still sees the previous user. On failure, model.getError() is
     * toasted and onRequestFailed runs.
     */
    public boolean verifyAccount(String userName, String password, String mobile) {
        final BaseModel model = updateManager.login(userName, password, mobile, userType);
        if ("successful".equals(model.getStatuscode()) || "0".equals(model.getStatuscode())) {
            DialogUtils.handler.post(new Runnable() {
                @Override
                public void run() {
                    onRequestSucceeded();
                    user = userManager.getCurrentUser();
                }
            });
            return true;
        } else {
            DialogUtils.handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showToast(context, model.getError(), Toast.LENGTH_SHORT);
                    onRequestFailed();
                }
            });
            return false;
        }
    }

    /**
     * Empty default hooks for subclasses to override. They are called from runnables posted to
     * DialogUtils.handler.
     */
    protected void onUserLoaded(User user) {
    }

    protected void onRequestFailed() {
    }

    protected void onRequestSucceeded() {
    }

    protected void onMessage(String msg) {
    }

    protected void onLoginSuccess() {
    }

    protected void notifyComplete() {
        if (this.completeListener != null) {
            this.completeListener.onComplete();
        }
    }

    public void setSwitchListener(FragmentSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    public void setCompleteListener(CompleteListener listener) {
        this.completeListener = listener;
    }

    public interface CompleteListener {
        void onComplete();
    }

    public interface DoneListener {
        void onDone();
    }

    /**
     * Hosts implement this to swap pages. switchFragment takes a page key such as
     * LoginContainerFragment.PAGE_LOGIN, an optional Bundle and the fragment being replaced.
     */
    public interface FragmentSwitchListener {
        void switchFragment(int fragmentKey, Bundle data, Fragment oldOne);

        void onClose();
    }

    public void setIntentListener(IntentListener listener) {
        intentListener = listener;
    }

    public interface IntentListener {
        void onIntentResult(Intent intent);
    }
}
