/*
 * Tells the user a search found nothing with a 1000 ms toast and stamps the pull-to-refresh header
 * with the current time as its last update.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class NoSearchResultNotifier implements Runnable {

    final GoodsLoadTask task;

    NoSearchResultNotifier(GoodsLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ToastHelper.showToast(task.fragment.context, task.fragment.getResources().getString(R.string.str_no_search_result),
                1000);
        task.fragment.refreshView.setLastUpdated("更新于:" + AppUtils.getCurrentTime());
    }

}
