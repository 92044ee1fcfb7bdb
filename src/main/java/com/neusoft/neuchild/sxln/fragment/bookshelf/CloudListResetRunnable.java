/*
 * Resets the cloud book list after a load: it closes the wait dialog and shows the empty label
 * only when the network is up. Otherwise it hides the label and toasts a network error. It then
 * empties the owner's books, drops the grid footer and sends message 5 to the owner's handler.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class CloudListResetRunnable implements Runnable {
    final BookCloud_Fragment owner;

    CloudListResetRunnable(BookCloud_Fragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DialogUtils.dismissWaitDialog();
        if (AppUtils.isNetworkAvailable(this.owner.context)) {
            this.owner.rootView.findViewById(R.id.tv_pur_empty).setVisibility(View.VISIBLE);
        } else {
            this.owner.rootView.findViewById(R.id.tv_pur_empty).setVisibility(View.GONE);
            DialogUtils.showToast(this.owner.context, R.string.net_error);
        }
        this.owner.books.clear();
        this.owner.gridView.removeFooterView(this.owner.footerView);
        this.owner.handler.sendEmptyMessage(5);
    }
}
