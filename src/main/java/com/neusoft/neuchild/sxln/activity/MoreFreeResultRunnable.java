/*
 * Applies one page of fetched goods to MoreFreeActivity on the handler's thread, after
 * MoreFreeLoadThread has made the network call. It clears the busy flag, merges the page into
 * goodsList, shows or hides the load-more footer, and ends the pull-to-refresh animation when the
 * load was a refresh.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.data.LimitedFree;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class MoreFreeResultRunnable implements Runnable {
    final MoreFreeLoadThread loadThread;
    private final LimitedFree result;
    private final boolean refresh;

    MoreFreeResultRunnable(MoreFreeLoadThread loadThread, LimitedFree result, boolean refresh) {
        this.loadThread = loadThread;
        this.result = result;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        // Cleared first, on success and on failure alike, so a later load can start even after a
        // server error.
        loadThread.activity.hasMore = false;
        // Any status code other than "0" leaves the list untouched and shows the server's error
        // text as a toast.
        if (result.getStatuscode().equals("0")) {
            if (refresh) {
                loadThread.activity.goodsList.clear();
            }
            // Free goods take precedence, and limited goods are read only when the free list is
            // null. A page shorter than pageSize marks the end: with pageSize 20 and 12 items,
            // isLoading becomes true and the footer is removed, while a full page of 20 sets it
            // false and re-adds the footer if none is attached.
            if (result.getGoodsFrees() != null) {
                loadThread.activity.goodsList.addAll(result.getGoodsFrees());
                if (result.getGoodsFrees().size() < loadThread.activity.pageSize) {
                    loadThread.activity.isLoading = true;
                    loadThread.activity.goodsGridView.removeFooterView(loadThread.activity.footerView);
                } else {
                    loadThread.activity.isLoading = false;
                    if (loadThread.activity.goodsGridView.getFooterViewCount() == 0) {
                        loadThread.activity.goodsGridView.addFooterView(loadThread.activity.footerView);
                    }
                }
            } else if (result.getGoodsLimits() != null) {
                loadThread.activity.goodsList.addAll(result.getGoodsLimits());
                if (result.getGoodsLimits().size() < loadThread.activity.pageSize) {
                    loadThread.activity.isLoading = true;
                    loadThread.activity.goodsGridView.removeFooterView(loadThread.activity.footerView);
                } else {
                    loadThread.activity.isLoading = false;
                    if (loadThread.activity.goodsGridView.getFooterViewCount() == 0) {
                        loadThread.activity.goodsGridView.addFooterView(loadThread.activity.footerView);
                    }
                }
            }
            loadThread.activity.goodsAdapter.notifyDataSetChanged();
        } else {
            DialogUtils.showToast(loadThread.activity, result.getError());
        }
        if (refresh) {
            loadThread.activity.refreshView.onRefreshComplete();
        }
    }
};
