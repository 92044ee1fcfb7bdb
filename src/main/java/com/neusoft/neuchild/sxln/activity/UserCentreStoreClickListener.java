/*
 * Handles the store tab. It hides the keyboard, plays the click sound and moves the selected state
 * from the previous tab to this one. It then brings BookStoreMainActivity forward and finishes the
 * user centre.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.neusoft.neuchild.sxln.utils.AppUtils;

/**
 * 商店Tab点击监听
 */
class UserCentreStoreClickListener implements View.OnClickListener {

    final UserCentreActivity activity;
    private final ImageView previousTab;

    UserCentreStoreClickListener(UserCentreActivity activity, ImageView previousTab) {
        this.activity = activity;
        this.previousTab = previousTab;
    }

    @Override
    public void onClick(View view) {
        activity.hideKeyboard(view);
        AppUtils.playClickSound(activity.context);
        view.setSelected(true);
        previousTab.setSelected(false);
        Intent intent = new Intent(activity.context, BookStoreMainActivity.class);
        // REORDER_TO_FRONT brings an existing store activity in the task to the front instead of
        // creating another.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
        activity.finish();
    }
    
}
