/*
 * Handles a click on the avatar button. It marks the header as selected, clears the activity's
 * back listener and, if a callback is set, asks it to show fragment index 0. On tablets it also
 * hides every menu row's arrow and highlights the header row, then refreshes the list.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.graphics.Color;
import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.UserCentreActivity;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class HeaderClickListener implements View.OnClickListener {


    final UserCentreLeftFragment owner;

    HeaderClickListener(UserCentreLeftFragment userCentreLeftFragment) {
        this.owner = userCentreLeftFragment;
    }

    @Override
    public void onClick(View v) {

        owner.selectedIndex = 1;
        ((UserCentreActivity) owner.getActivity()).setBackListener((UserCentreActivity.BackListener) null);
        if (owner.callback != null) {
            // Index 0 belongs to the header, while row clicks pass their list position, which
            // starts at 1 because the header holds list position 0.
            owner.currentIndex = 0;
            owner.callback.switchFragment(owner.currentIndex, null, owner);
        }
        if (AppUtils.isTablet(owner.context)) {
            for (int i = 0; i < owner.menuItems.size(); i++) {
                owner.menuItems.get(i).setShowRightArrow(false);
            }
            // The translucent white (alpha b0) marks the header as active;
            // LeftMenuItemClickListener sets it back to fully transparent when a menu row is
            // chosen.
            owner.headerView.findViewById(R.id.user_layout).setBackgroundColor(Color.parseColor("#b0ffffff"));
        }

        owner.adapter.notifyDataSetChanged();
    }
}
