/*
 * Routes the activity's back event to the gender page, which returns to login info without saving.
 */
package com.neusoft.neuchild.sxln.fragment;

import com.neusoft.neuchild.sxln.activity.UserCentreActivity;

class GenderFragmentCallback implements UserCentreActivity.BackListener {
    final GenderSelectFragment owner;

    GenderFragmentCallback(GenderSelectFragment args) {
        owner = args;
    }

    @Override
    public void handleBack() {
        owner.returnResult(false);
    }
}
