/*
 * Switches the series detail popup to its description tab, the mirror of BookListTabClickListener.
 * It shows the content panel, hides the book grid and restyles the tab buttons, with separate
 * styling for phones and tablets.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class ContentTabClickListener implements View.OnClickListener {
    final SeriesDetailPopup owner;

    ContentTabClickListener(final SeriesDetailPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AppUtils.playClickSound(owner.context);
        owner.setViewVisibility(R.id.ll_content, View.VISIBLE);
        // INVISIBLE keeps the grid's layout space, unlike the GONE used for the content panel when
        // switching the other way.
        owner.setViewVisibility(R.id.gridview_books, View.INVISIBLE);
        if (!AppUtils.isTablet(owner.context)) {
            owner.setViewVisibility(R.id.selected_content, View.VISIBLE);
            owner.setViewVisibility(R.id.selected_booklist, View.INVISIBLE);

            // Phone styling: the content tab gets a white background and yellow text; the
            // book-list tab gets gray with black text.
            owner.findViewById(R.id.btn_booklist).setBackgroundResource(R.color.bookdetail_mid_tab_gray);
            owner.findViewById(R.id.btn_content).setBackgroundResource(R.color.white);

            ((TextView) owner.findViewById(R.id.tv_booklist)).setTextColor(owner.getResources().getColor(R.color.black));
            ((TextView) owner.findViewById(R.id.tv_content1)).setTextColor(owner.getResources().getColor(R.color.bookdetail_top_yellow));
        } else {
            owner.findViewById(R.id.btn_booklist).setBackgroundResource(R.color.transparent);
            owner.findViewById(R.id.btn_content).setBackgroundResource(R.color.seriesdetail_left_bg);
        }
    }
}
