/*
 * Runs on the main handler after the server accepts the gender. It writes the chosen code into the
 * user as a string and saves the user locally. It then returns to the login-info page and clears
 * the activity back listener.
 */
package com.neusoft.neuchild.sxln.fragment;

import com.neusoft.neuchild.sxln.activity.UserCentreActivity;

class GenderUpdateSuccessRunnable implements Runnable {
    final GenderUpdateThread owner;

    GenderUpdateSuccessRunnable(GenderUpdateThread args) {
        owner = args;
    }

    @Override
    public void run() {
        owner.fragment.user.setUser_gender("" + owner.fragment.gender);
        owner.fragment.userManager.saveUser(owner.fragment.user);

        if (owner.fragment.switchListener != null) {
            owner.fragment.switchListener.switchFragment(LoginContainerFragment.PAGE_LOGIN_INFO, null, owner.fragment);
            ((UserCentreActivity) owner.fragment.getActivity()).setBackListener(null);
        }
    }
}
