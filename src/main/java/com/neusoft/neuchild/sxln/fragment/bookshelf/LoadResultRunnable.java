/*
 * Updates the cloud grid's paging state after a page fetch. It runs on the UI handler once the
 * fetched books have been added.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.List;

final class LoadResultRunnable implements Runnable {
    private final int result;
    private final List books;
    final LoadBooksThread owner;

    LoadResultRunnable(LoadBooksThread owner, int result, List books) {
        this.owner = owner;
        this.result = result;
        this.books = books;
    }

    @Override
    public void run() {
        // Any non-zero result shows the network error toast and also stops paging, so scrolling
        // does not retry a failed page.
        if (result == 0) {
            // 少于一页说明已无更多数据
            if (books.size() < BookShelfBaseFragment.PAGE_SIZE) {
                // A page that is exactly full keeps paging on. The next fetch then returns fewer
                // than PAGE_SIZE books, possibly none, and that ends paging.
                owner.loader.fragment.noMoreData = true;
                owner.loader.fragment.gridView.removeFooterView(owner.loader.fragment.footerView);
            } else {
                owner.loader.fragment.noMoreData = false;
                // The footer is added only when none is present, so several full pages in a row
                // don't stack footers.
                if (owner.loader.fragment.gridView.getFooterViewCount() == 0) {
                    owner.loader.fragment.gridView.addFooterView(owner.loader.fragment.footerView);
                }
            }
        } else {
            DialogUtils.showToast(owner.loader.fragment.context,
                    R.string.net_error);
            owner.loader.fragment.noMoreData = true;
            owner.loader.fragment.gridView.removeFooterView(owner.loader.fragment.footerView);
        }
    }
}
