/*
 * Runs after logout. It removes the back listener, puts in a new left fragment, reloads the user
 * it shows and then clears the fragment back stack.
 */
package com.neusoft.neuchild.sxln.activity;

import android.app.FragmentManager;

import com.neusoft.neuchild.sxln.fragment.UserBaseFragment;
import com.neusoft.neuchild.sxln.fragment.UserCentreLeftFragment;

/**
 * 登出监听
 */
class UserCentreLogoutListener implements UserBaseFragment.DoneListener {

    final UserCentreActivity activity;

    UserCentreLogoutListener(UserCentreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDone() {
        activity.setBackListener((UserCentreActivity.BackListener) null);
        activity.replaceLeftFragment();
        ((UserCentreLeftFragment) activity.fragmentManager.findFragmentByTag("tag_left_fragment")).reloadUser();
        // Passing a null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack.
        activity.fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

}
