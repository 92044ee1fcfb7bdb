/*
 * Stores the trimmed text of owner.owner's nickname field as the user's true name and saves the
 * user. It then switches to login info and clears the activity back listener.
 */
package com.neusoft.neuchild.sxln.fragment;

import com.neusoft.neuchild.sxln.activity.UserCentreActivity;

class SaveNameRunnable implements Runnable {
    final NicknameUploadThread owner;

    SaveNameRunnable(NicknameUploadThread args) {
        owner = args;
    }

    @Override
    public void run() {
        owner.owner.user.setUser_truename(owner.owner.nicknameInput.getText().toString().trim());
        owner.owner.userManager.saveUser(owner.owner.user);

        if (owner.owner.switchListener != null) {
            owner.owner.switchListener.switchFragment(LoginContainerFragment.PAGE_LOGIN_INFO, null, owner.owner);
            ((UserCentreActivity) owner.owner.getActivity()).setBackListener(null);
        }
    }
}
