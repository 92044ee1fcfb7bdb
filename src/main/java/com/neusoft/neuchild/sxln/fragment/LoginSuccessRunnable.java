/*
 * Runs on the main handler after the post-login profile update succeeds. It copies gender and
 * birthday from the sent request into the user and saves the user. On tablets it then returns to
 * the login-info page.
 */
package com.neusoft.neuchild.sxln.fragment;

import com.neusoft.neuchild.sxln.activity.UserCentreActivity;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.util.Map;

class LoginSuccessRunnable implements Runnable {
    final LoginRunnable owner;
    private final Map params;

    LoginSuccessRunnable(LoginRunnable args, Map params) {
        owner = args;
        this.params = params;
    }

    @Override
    public void run() {
        // Both values come from the request map. When the map holds no gender or birthday, the
        // stored value is kept.
        if (params.containsKey("gender")) {
            owner.owner.user.setUser_gender((String) params.get("gender"));
        }
        if (params.containsKey("birthday")) {
            owner.owner.user.setUser_ages((String) params.get("birthday"));
        }

        // The user is saved in every case. Only tablets switch pages here; other devices rely on
        // LoginRunnable's done callback.
        owner.owner.userManager.saveUser(owner.owner.user);
        if (AppUtils.isTablet(owner.owner.context)) {
            if (owner.owner.switchListener != null) {
                owner.owner.switchListener.switchFragment(LoginContainerFragment.PAGE_LOGIN_INFO, null, owner.owner);
                ((UserCentreActivity) owner.owner.getActivity()).setBackListener(null);
            }
        }
    }
}
