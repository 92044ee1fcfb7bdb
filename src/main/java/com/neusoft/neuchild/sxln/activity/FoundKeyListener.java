/*
 * Key listener that dismisses FoundActivity's share popup when the back key is reported; it
 * returns false so the key event still reaches its normal handling.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.KeyEvent;
import android.view.View;

class FoundKeyListener implements View.OnKeyListener {

    final FoundActivity outer;

    FoundKeyListener(FoundActivity activity) {
        outer = activity;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_BACK) {
            outer.dismissPopup(outer.sharePopup);
        }
        return false;
    }
}
