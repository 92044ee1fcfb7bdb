/*
 * Handles the bookshelf tab. It hides the keyboard, plays the click sound and moves the selected
 * state from the previous tab to this one. It then brings BookShelfAndCloudActivity to the front
 * and finishes the user centre.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.neusoft.neuchild.sxln.utils.AppUtils;

/**
 * 书架切换
 */
class UserCentreShelfClickListener implements View.OnClickListener {

    final UserCentreActivity activity;
    private final ImageView previousTab;

    UserCentreShelfClickListener(UserCentreActivity activity, ImageView previousTab) {
        this.activity = activity;
        this.previousTab = previousTab;
    }

    @Override
    public void onClick(View view) {
        activity.hideKeyboard(view);
        AppUtils.playClickSound(activity.context);
        view.setSelected(true);
        previousTab.setSelected(false);
        Intent intent = new Intent(activity.context, BookShelfAndCloudActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // pendingSwitch becomes true after UserCentreFragmentCallback has run, so the shelf is
        // told the user may have changed.
        intent.putExtra("isUserChanged", activity.pendingSwitch);
        activity.startActivity(intent);
        activity.finish();
    }

}
