/*
 * Click handler for the bookshelf tab of BookStoreMainActivity. It plays the click sound, hides
 * the keyboard, marks this tab selected and the login tab unselected, then opens
 * BookShelfAndCloudActivity.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class BookShelfClickListener implements View.OnClickListener {

    final BookStoreMainActivity outer;

    BookShelfClickListener(BookStoreMainActivity activity) {
        outer = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.playClickSound(outer.context);
        outer.hideKeyboard(v);
        v.setSelected(true);
        outer.loginTabIcon.setSelected(false);
        Intent intent = new Intent(outer.context, BookShelfAndCloudActivity.class);
        // REORDER_TO_FRONT brings an already running bookshelf activity forward instead of
        // stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        outer.startActivity(intent);
    }
}
