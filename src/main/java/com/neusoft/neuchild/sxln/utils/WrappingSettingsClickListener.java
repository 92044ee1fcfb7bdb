/*
 * Runs the wrapped listener first, then plays the click sound. It then opens UserCentreActivity
 * from DialogUtils' current activity, with "type" set to "setting", and finally dismisses the
 * shared confirmDialog. Both shared fields must be set when the click arrives.
 */
package com.neusoft.neuchild.sxln.utils;

import android.content.Intent;
import android.view.View;

import com.neusoft.neuchild.sxln.activity.UserCentreActivity;

class WrappingSettingsClickListener implements View.OnClickListener {
    private final View.OnClickListener listener;

    WrappingSettingsClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        this.listener.onClick(view);
        AppUtils.playClickSound(DialogUtils.currentActivity);
        Intent setting = new Intent(DialogUtils.getCurrentActivity(), UserCentreActivity.class);
        setting.putExtra("type", "setting");
        DialogUtils.getCurrentActivity().startActivity(setting);
        DialogUtils.confirmDialog.dismiss();
    }
}
