/*
 * Handles the popup's delete option, where owner.owner is the shelf fragment. The popup is always
 * dismissed, and only when books exist and the adapter is not already editing does it switch on
 * edit mode, redraw, enter delete mode and leave delete-all disabled.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class PopupDeleteListener implements View.OnClickListener {
    final DeleteMenuClickListener owner;

    PopupDeleteListener(DeleteMenuClickListener clickListener) {
        owner = clickListener;
    }

    @Override
    public void onClick(View view) {
        AppUtils.playClickSound(owner.owner.context);
        owner.owner.popupWindow.dismiss();
        if (!owner.owner.books.isEmpty() && !owner.owner.bookAdapter.isEditMode()) {
            owner.owner.bookAdapter.setEditMode(true);
            owner.owner.bookAdapter.notifyDataSetChanged();
            owner.owner.enterDeleteMode();
            owner.owner.deleteAllButton.setEnabled(false);
        }
    }
}
