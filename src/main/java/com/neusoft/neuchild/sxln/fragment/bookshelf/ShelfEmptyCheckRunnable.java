/*
 * Finishes a cloud page load. books is the page just fetched, and its size against
 * BookShelfBaseFragment.PAGE_SIZE decides whether more pages exist and whether the grid keeps a
 * loading footer. It then sets the empty label and the network toast from the fragment's whole
 * list.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.List;

class ShelfEmptyCheckRunnable implements Runnable {
    final BookCloud_Fragment owner;
    private final List<?> books;

    ShelfEmptyCheckRunnable(BookCloud_Fragment owner, List<?> books) {
        this.owner = owner;
        this.books = books;
    }

    @Override
    public void run() {
        DialogUtils.dismissWaitDialog();
        // A page shorter than PAGE_SIZE ends paging. A full page keeps paging open and adds the
        // footer only when none is attached, so repeated full pages never stack footers.
        if (this.books.size() < BookShelfBaseFragment.PAGE_SIZE) {
            this.owner.noMoreData = true;
            this.owner.gridView.removeFooterView(this.owner.footerView);
        } else {
            this.owner.noMoreData = false;
            if (this.owner.gridView.getFooterViewCount() == 0) {
                this.owner.gridView.addFooterView(this.owner.footerView);
            }
        }
        // The empty test uses the owner's accumulated books, not this page, so an empty last page
        // after earlier ones does not show the empty label.
        try {
            // Any exception while touching the views is swallowed and the run just ends.
            if ((this.owner.gridView.getVisibility() == View.VISIBLE) && (this.owner.books.size() == 0) && (AppUtils.isNetworkAvailable(this.owner.context))) {
                this.owner.rootView.findViewById(R.id.tv_pur_empty).setVisibility(View.VISIBLE);
            } else {
                this.owner.rootView.findViewById(R.id.tv_pur_empty).setVisibility(View.GONE);
                if (!(AppUtils.isNetworkAvailable(this.owner.context))) {
                    DialogUtils.showToast(this.owner.context, R.string.net_error);
                }
            }
        } catch (Exception ex) {
            return;
        }
    }
}
