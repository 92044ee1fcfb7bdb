/*
 * Click handler for the discovery tab of BookStoreMainActivity. It hides the keyboard, plays the
 * click sound, selects this tab and unselects the login tab, then opens FoundActivity.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class FoundClickListener implements View.OnClickListener {

    final BookStoreMainActivity outer;

    FoundClickListener(BookStoreMainActivity activity) {
        outer = activity;
    }

    @Override
    public void onClick(View v) {
        outer.hideKeyboard(v);
        AppUtils.playClickSound(outer.context);
        v.setSelected(true);
        outer.loginTabIcon.setSelected(false);
        Intent intent = new Intent(outer.context, FoundActivity.class);
        // REORDER_TO_FRONT reuses a running FoundActivity rather than creating another.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        outer.startActivity(intent);
    }
}
