/*
 * Forwards a click anywhere on the header layout to the avatar button, so both areas run
 * HeaderClickListener's handling.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.view.View;

class AvatarClickListener implements View.OnClickListener {


    final UserCentreLeftFragment owner;

    AvatarClickListener(UserCentreLeftFragment userCentreLeftFragment) {
        this.owner = userCentreLeftFragment;
    }

    @Override
    public void onClick(View v) {
        owner.avatarButton.performClick();
    }
}
