/*
 * Applies one page of category detail results on the handler's thread, after SortDetailLoadThread
 * has fetched the page in the background. It replaces or extends the activity's item list and
 * works out from the page size whether more pages exist. It then adds or removes the grid footer
 * to match, refreshes the adapter and reports errors.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.data.BaseModel;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.ArrayList;

/**
 * 详情页请求Runner
 */
class SortDetailLoadResult implements Runnable {

    final SortDetailLoadThread loadThread;
    private final boolean refresh;
    private final ArrayList list;
    private final BaseModel model;

    SortDetailLoadResult(SortDetailLoadThread loadThread, boolean refresh, ArrayList list, BaseModel model) {
        this.loadThread = loadThread;
        this.refresh = refresh;
        this.list = list;
        this.model = model;
    }
    
    @Override
    public void run() {
        // Clearing the loading flag lets the next page request start.
        loadThread.activity.loading = false;
        if (refresh) {
            loadThread.activity.sortDetails.clear();

        }
        loadThread.activity.sortDetails.addAll(list);
        // A page shorter than the 40-item page size means the end has been reached. For example,
        // 23 items sets dataLoaded and removes the footer. Exactly 40 items keeps paging on and
        // adds the footer only if none is attached.
        if (list.size() < 40) {
            loadThread.activity.dataLoaded = true;
            loadThread.activity.sortGrid.removeFooterView(loadThread.activity.footerView);
        } else {
            loadThread.activity.dataLoaded = false;
            if (loadThread.activity.sortGrid.getFooterViewCount() == 0) {
                loadThread.activity.sortGrid.addFooterView(loadThread.activity.footerView);
            }
        }
        if (model.getStatuscode().equals("0")) {
            loadThread.activity.sortAdapter.notifyDataSetChanged();
        } else {
            loadThread.activity.sortAdapter.notifyDataSetChanged();
            // Status -1 while items are already shown is treated as no more data. Any other
            // non-zero status, or -1 with an empty list, shows the model's error text as a toast.
            if (model.getStatuscode().equals("-1") && loadThread.activity.sortDetails.size() != 0) {
                loadThread.activity.dataLoaded = true;
            } else {
                DialogUtils.showToast(loadThread.activity, model.getError());
            }
        }
        if (refresh) {
            loadThread.activity.pullToRefresh.onRefreshComplete("更新于:" + AppUtils.getCurrentTime());
        }
    }
}
