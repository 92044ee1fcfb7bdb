/*
 * Forwards fragment switch requests from user fragments to the activity, and hides the login point
 * marker when a fragment closes.
 */
package com.neusoft.neuchild.sxln.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.fragment.UserBaseFragment;

/**
 * Fragment切换Switch
 */
class UserCentreFragmentListener implements UserBaseFragment.FragmentSwitchListener {

    final UserCentreActivity activity;

    UserCentreFragmentListener(UserCentreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void switchFragment(int id, Bundle bundle, Fragment fragment) {
        // Only the id and the fragment are passed on; the Bundle supplied by the caller is not
        // used here.
        activity.switchFragment(id, fragment);
    }

    @Override
    public void onClose() {
        // The login point marker is hidden when a fragment closes.
        activity.setViewVisibility(R.id.img_login_point, View.INVISIBLE);
    }

}
