/*
 * Handles a tap on a menu row in the left list. It stores the tapped list position as the selected
 * and current index, clears the activity's back listener and asks the callback to switch to that
 * fragment. If the red-point flag for that position is set, it hides the row's new tag, saves the
 * flag as false and refreshes the list. Then it closes the menu through the callback on devices
 * that are not phones, and on tablets moves the arrow to the tapped row and clears the header
 * highlight.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.UserCentreActivity;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class LeftMenuItemClickListener implements AdapterView.OnItemClickListener {


    final UserCentreLeftFragment owner;

    LeftMenuItemClickListener(UserCentreLeftFragment userCentreLeftFragment) {
        this.owner = userCentreLeftFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list header is position 0, so the menu rows arrive as positions 1 and up.
        owner.selectedIndex = position;
        owner.adapter.notifyDataSetChanged();
        ((UserCentreActivity) owner.getActivity()).setBackListener((UserCentreActivity.BackListener) null);
        if (owner.callback != null) {
            owner.currentIndex = position;
            owner.callback.switchFragment(owner.currentIndex, null, owner);
        }
        // At most one branch runs per tap. Each one saves its flag as false, so later redraws that
        // check the same key keep the new tag hidden.
        if (position == 1 && AppUtils.isRedPointShown(owner.context, "red_point_recharge")) {
            view.findViewById(R.id.new_tag).setVisibility(View.GONE);
            AppUtils.saveBoolean(owner.context, "red_point_recharge", false);
            owner.adapter.notifyDataSetChanged();
        } else if (position == 2 && AppUtils.isRedPointShown(owner.context, "red_point_feedback")) {
            view.findViewById(R.id.new_tag).setVisibility(View.GONE);
            AppUtils.saveBoolean(owner.context, "red_point_feedback", false);
            owner.adapter.notifyDataSetChanged();
        } else if (position == 5 && AppUtils.isRedPointShown(owner.context, "red_point_coupons")) {
            view.findViewById(R.id.new_tag).setVisibility(View.GONE);
            AppUtils.saveBoolean(owner.context, "red_point_coupons", false);
            owner.adapter.notifyDataSetChanged();
        } else if (position == 6 && AppUtils.isRedPointShown(owner.context, "red_point_cashcoupon")) {
            view.findViewById(R.id.new_tag).setVisibility(View.GONE);
            AppUtils.saveBoolean(owner.context, "red_point_cashcoupon", false);
            owner.adapter.notifyDataSetChanged();
        } else if (position == 3 && AppUtils.isRedPointShown(owner.context, "red_point_aboutus")) {
            view.findViewById(R.id.new_tag).setVisibility(View.GONE);
            AppUtils.saveBoolean(owner.context, "red_point_aboutus", false);
            owner.adapter.notifyDataSetChanged();
        }

        // This runs on any device that isPhone does not report as a phone, with a callback set.
        if (!AppUtils.isPhone(owner.context) && owner.callback != null) {
            owner.callback.onClose();
        }

        if (AppUtils.isTablet(owner.context)) {

            for (int i = 0; i < owner.menuItems.size(); i++) {
                owner.menuItems.get(i).setShowRightArrow(false);
            }
            // position - 1 turns the list position back into a menuItems index because of the
            // header. For example, tapping the second row gives position 2 and index 1, and only
            // that row keeps its arrow.
            owner.menuItems.get(position - 1).setShowRightArrow(true);
            owner.headerView.findViewById(R.id.user_layout).setBackgroundColor(Color.parseColor("#00ffffff"));
        }
    }
}
