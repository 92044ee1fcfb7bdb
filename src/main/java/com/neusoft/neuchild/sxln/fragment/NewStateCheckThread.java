/*
 * Calls updateManager.checkNewState for the current user on a separate thread. When it returns 0,
 * it posts a NotifyDataRunnable so the menu list redraws.
 */
package com.neusoft.neuchild.sxln.fragment;

import com.neusoft.neuchild.sxln.utils.DialogUtils;

class NewStateCheckThread extends Thread {


    final UserCentreLeftFragment owner;

    NewStateCheckThread(UserCentreLeftFragment userCentreLeftFragment) {
        this.owner = userCentreLeftFragment;
    }

    @Override
    public void run() {
        int res = owner.updateManager.checkNewState(owner.user.getUserId());
        if (res == 0) {
            DialogUtils.handler.post(new NotifyDataRunnable(this));
        }
    }
}
