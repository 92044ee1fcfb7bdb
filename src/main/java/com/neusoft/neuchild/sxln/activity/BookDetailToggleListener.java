/*
 * Toggles the popup's epub list between a full and a shortened view, using the button's selected
 * state to record which view is showing.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class BookDetailToggleListener implements View.OnClickListener {
    final BookDetailPopup popup;

    BookDetailToggleListener(BookDetailPopup popup) {
        this.popup = popup;
    }

    public void onClick(View v) {
        AppUtils.playClickSound(popup.context);
        // A selected button means the full list is showing, so this click shortens it to its first
        // 60 characters.
        if (popup.epubListButton.isSelected()) {
            popup.epubListButton.setSelected(false);
            popup.epubListView.setText(this.popup.book.getEpubList()
                    .substring(0, 60));
        } else {
            popup.epubListButton.setSelected(true);
            popup.epubListView.setText(this.popup.book.getEpubList());
        }
    }
}
