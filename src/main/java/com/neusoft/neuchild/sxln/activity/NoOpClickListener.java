/*
 * Click listener owned by a BookDetailButtonListener whose onClick does nothing when the view is
 * clicked.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    final BookDetailButtonListener outer;

    NoOpClickListener(BookDetailButtonListener owner) {
        outer = owner;
    }

    @Override
    public void onClick(View v) {

    }
}
