/*
 * Called when a user fragment completes. It reloads the user in the left fragment and sets
 * pendingSwitch, which the shelf tab later passes on as isUserChanged.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.fragment.UserBaseFragment;
import com.neusoft.neuchild.sxln.fragment.UserCentreLeftFragment;

/**
 * Fragment回调
 */
class UserCentreFragmentCallback implements UserBaseFragment.CompleteListener {

    final UserCentreActivity activity;

    UserCentreFragmentCallback(UserCentreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        UserCentreLeftFragment userCentreLeftFragment = (UserCentreLeftFragment) activity.fragmentManager
                .findFragmentByTag("tag_left_fragment");
        // The left fragment may not be attached, so the reload is skipped rather than failing.
        if (userCentreLeftFragment != null) {
            userCentreLeftFragment.reloadUser();
        }
        activity.pendingSwitch = true;
    }

}
