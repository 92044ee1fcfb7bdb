/*
 * Handles a tap on a share button inside a BookDetailPopup: it plays the click sound, builds share
 * text from the book description, and finds a screen anchor by adding up the top and left offsets
 * of the button and its ancestors. It walks four ancestor levels on phones and seven on tablets.
 * It then opens a SharePopupHelper under the button, or shows a network-check toast when the popup
 * has no book loaded.
 */
package com.neusoft.neuchild.sxln.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.RelativeLayout;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.SharePopupHelper;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class BookDetailSharePopupClickListener implements View.OnClickListener {

    final BookDetailPopup popup;

    BookDetailSharePopupClickListener(BookDetailPopup popup) {
        this.popup = popup;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onClick(View v) {
        AppUtils.playClickSound(popup.context);
        // A trailing space is appended in both branches, so with no book the text is a single
        // space and otherwise it is the description plus a space.
        String content = null;
        if (popup.book == null) {
            content = " ";
        } else {
            content = popup.book.getDesc() + " ";
        }

        // Sum the offsets of the enclosing views to get the anchor position
        int top, left;
        // The cast expects the button's direct parent to be a RelativeLayout; any other parent
        // type throws ClassCastException here.
        View parent = (View) ((RelativeLayout) v.getParent());
        top = v.getTop() + parent.getTop();
        left = v.getLeft() + parent.getLeft();

        parent = (View) parent.getParent();
        top = top + parent.getTop();
        left = left + parent.getLeft();

        parent = (View) parent.getParent();
        top = top + parent.getTop();
        left = left + parent.getLeft();

        parent = (View) parent.getParent();
        top = top + parent.getTop();
        left = left + parent.getLeft();
        // On tablets three more ancestor offsets are added before the anchor is used.
        if (AppUtils
                .isTablet(popup.context)) {
            parent = (View) parent.getParent();
            top = top + parent.getTop();
            left = left + parent.getLeft();

            parent = (View) parent.getParent();
            top = top + parent.getTop();
            left = left + parent.getLeft();

            parent = (View) parent.getParent();
            top = top + parent.getTop();
            left = left + parent.getLeft();
        }
        if (popup.book != null) {
            // The anchor x is the button's horizontal centre and y is its bottom edge: a 40x20
            // button whose summed left is 100 and summed top is 50 gives (120, 70).
            new SharePopupHelper(popup)
                    .showAtLocation(content, left + v.getWidth() / 2, top + v.getHeight(),
                            popup.bookId, "book", popup.book.getImagePath(),
                            popup.book.getName());
        } else {
            DialogUtils.showToast(popup.context,
                    R.string.please_check_net);
        }
    }
}
