/*
 * Click handler on FoundActivity that opens UserCentreActivity, marking the clicked view selected
 * and the purchase button unselected.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class FoundUserCentreClickListener implements View.OnClickListener {

    final FoundActivity outer;

    FoundUserCentreClickListener(FoundActivity activity) {
        outer = activity;
    }

    @Override
    public void onClick(View v) {
        outer.hideKeyboard(v);
        AppUtils.playClickSound(outer.context);
        v.setSelected(true);
        outer.purchaseButton.setSelected(false);
        Intent intent = new Intent(outer.context, UserCentreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        outer.startActivity(intent);
        // Clears the callback on discoverDataManager once the user centre has been launched.
        outer.discoverDataManager.setCallback(null);
    }
}
