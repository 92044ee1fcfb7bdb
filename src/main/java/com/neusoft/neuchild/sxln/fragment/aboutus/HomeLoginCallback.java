/*
 * Back-key listener for the about-us home page; a back press calls dismiss(false), which pops the
 * fragment back stack and unregisters this listener.
 */
package com.neusoft.neuchild.sxln.fragment.aboutus;

import com.neusoft.neuchild.sxln.activity.UserCentreActivity;

class HomeLoginCallback implements UserCentreActivity.BackListener {
    final AboutUsHomeFragment fragment;

    HomeLoginCallback(AboutUsHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleBack() {
        fragment.dismiss(false);
    }
}
