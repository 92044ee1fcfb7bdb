/*
 * A click listener whose onClick does nothing. BookCellClickListener passes it as the second
 * dialog listener, so choosing that option leaves the download as it was.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

/**
 * 空实现。
 */
class EmptyClickListener implements View.OnClickListener {
    final BookCellClickListener parentListener;

    EmptyClickListener(BookCellClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onClick(View v) {

    }
}
