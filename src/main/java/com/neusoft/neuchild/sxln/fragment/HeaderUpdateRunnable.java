/*
 * Posted through DialogUtils.handler by reloadUser, it makes the nickname visible and redraws the
 * header from the fragment's refreshed user field.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.view.View;

class HeaderUpdateRunnable implements Runnable {


    final UserCentreLeftFragment owner;

    HeaderUpdateRunnable(UserCentreLeftFragment userCentreLeftFragment) {
        this.owner = userCentreLeftFragment;
    }

    @Override
    public void run() {
        owner.nicknameText.setVisibility(View.VISIBLE);

        owner.updateHeader(owner.user);
    }
}
