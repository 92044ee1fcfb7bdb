/*
 * Back-key listener that the FAQ page registers with UserCentreActivity; a back press calls
 * dismiss(false) to return to the about-us home page.
 */
package com.neusoft.neuchild.sxln.fragment.aboutus;

import com.neusoft.neuchild.sxln.activity.UserCentreActivity;

class FaqLoginCallback implements UserCentreActivity.BackListener {
    final FaqFragment fragment;

    FaqLoginCallback(FaqFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleBack() {
        fragment.dismiss(false);
    }
}
