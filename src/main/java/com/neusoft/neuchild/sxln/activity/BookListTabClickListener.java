/*
 * Switches the series detail popup to its book-list tab. It hides the content panel, shows the
 * book grid and restyles the tab buttons. Phones and tablets get different tab styling, and
 * AppUtils.isTablet chooses between them on every click. ContentTabClickListener does the reverse
 * switch, so a change to one usually needs the same change in the other.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class BookListTabClickListener implements View.OnClickListener {
    final SeriesDetailPopup owner;

    BookListTabClickListener(final SeriesDetailPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AppUtils.playClickSound(owner.context);
        // The content panel is set to GONE here, so it takes no layout space; the content tab
        // hides the grid with INVISIBLE instead.
        owner.setViewVisibility(R.id.ll_content, View.GONE);
        owner.setViewVisibility(R.id.gridview_books, View.VISIBLE);
        // On phones, selection indicators, backgrounds and text colours mark the active tab; the
        // tablet branch only swaps the two button backgrounds.
        if (!AppUtils.isTablet(owner.context)) {
            owner.setViewVisibility(R.id.selected_content, View.GONE);
            owner.setViewVisibility(R.id.selected_booklist, View.VISIBLE);

            owner.findViewById(R.id.btn_booklist).setBackgroundResource(R.color.white);
            owner.findViewById(R.id.btn_content).setBackgroundResource(R.color.bookdetail_mid_tab_gray);

            ((TextView) owner.findViewById(R.id.tv_booklist)).setTextColor(owner.getResources().getColor(R.color.bookdetail_top_yellow));
            ((TextView) owner.findViewById(R.id.tv_content1)).setTextColor(owner.getResources().getColor(R.color.black));
        } else {
            owner.findViewById(R.id.btn_booklist).setBackgroundResource(R.color.seriesdetail_left_bg);
            owner.findViewById(R.id.btn_content).setBackgroundResource(R.color.transparent);
        }
    }
}
