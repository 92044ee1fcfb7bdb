/*
 * Handles the purchase-code tab in the user centre. It hides the keyboard, plays the click sound
 * and moves the selected state from the previous tab to this one. It then brings FoundActivity
 * forward with isEnterPurchase set and finishes the user centre.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.neusoft.neuchild.sxln.utils.AppUtils;

/**
 * 购买码tab点击
 */
class UserCentreFoundClickListener implements View.OnClickListener {

    final UserCentreActivity activity;
    private final ImageView previousTab;

    UserCentreFoundClickListener(UserCentreActivity activity, ImageView previousTab) {
        this.activity = activity;
        this.previousTab = previousTab;
    }

    @Override
    public void onClick(View view) {
        activity.hideKeyboard(view);
        AppUtils.playClickSound(activity.context);
        view.setSelected(true);
        previousTab.setSelected(false);
        Intent intent = new Intent(activity.context, FoundActivity.class);
        // REORDER_TO_FRONT brings an existing FoundActivity in the task to the front instead of
        // stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("isEnterPurchase", true);
        activity.startActivity(intent);
        activity.finish();
    }
}
