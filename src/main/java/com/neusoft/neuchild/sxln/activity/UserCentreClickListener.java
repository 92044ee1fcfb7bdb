/*
 * Click handler for the account tab of BookStoreMainActivity. It hides the keyboard, plays the
 * click sound, unselects the store tab, selects this one and opens UserCentreActivity.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class UserCentreClickListener implements View.OnClickListener {

    final BookStoreMainActivity outer;

    UserCentreClickListener(BookStoreMainActivity activity) {
        outer = activity;
    }

    @Override
    public void onClick(View v) {
        outer.hideKeyboard(v);
        AppUtils.playClickSound(outer.context);
        outer.storeTabIcon.setSelected(false);
        v.setSelected(true);
        Intent intent = new Intent(outer.context, UserCentreActivity.class);
        // REORDER_TO_FRONT brings a running user centre forward instead of adding a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        outer.startActivity(intent);
    }
}
