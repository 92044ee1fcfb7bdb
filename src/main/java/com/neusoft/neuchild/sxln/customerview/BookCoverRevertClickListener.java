/*
 * Undoes the swap made by BookCoverClickListener: hides the tapped tv_download view, shows the
 * original price button again, then calls onCoverClick if the cover has a listener.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

class BookCoverRevertClickListener implements View.OnClickListener {

    final BookCoverClickListener coverListener;

    private final View clickedView;

    BookCoverRevertClickListener(BookCoverClickListener coverListener, View clickedView) {
        this.coverListener = coverListener;
        this.clickedView = clickedView;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
        clickedView.setVisibility(View.VISIBLE);

        if (coverListener.cover.listener != null) {
            coverListener.cover.listener.onCoverClick();
        }

    }

}
