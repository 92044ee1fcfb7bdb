/*
 * Plays the click sound and opens UserCentreActivity from the given context, with extra "type" set
 * to "setting". It then dismisses the shared DialogUtils.confirmDialog, which must be non-null.
 */
package com.neusoft.neuchild.sxln.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.neusoft.neuchild.sxln.activity.UserCentreActivity;

class OpenSettingsClickListener implements View.OnClickListener {
    private final Context context;

    OpenSettingsClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        AppUtils.playClickSound(this.context);
        Intent setting = new Intent(this.context, UserCentreActivity.class);
        setting.putExtra("type", "setting");
        this.context.startActivity(setting);
        DialogUtils.confirmDialog.dismiss();
    }
}
