/*
 * Background thread that fetches one page of category detail items through the activity's updater.
 * It posts the list and the status model to SortDetailLoadResult on the DialogUtils handler, so
 * all list and view changes happen there and not on this thread.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.data.BaseModel;
import com.neusoft.neuchild.sxln.data.SortDetailInfo;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.ArrayList;

class SortDetailLoadThread extends Thread {

    final SortDetailActivity activity;
    private final String categoryName;
    private final int categoryId;
    private final boolean refresh;

    SortDetailLoadThread(SortDetailActivity activity, String name, int id, boolean refresh) {
        this.activity = activity;
        this.categoryName = name;
        this.categoryId = id;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        ArrayList<SortDetailInfo> list = new ArrayList<SortDetailInfo>();
        // 每页 40 条，刷新时从 0 开始，否则从已加载数量开始
        BaseModel model = this.activity.updater.loadSortDetails(list, this.activity.category, this.categoryName, this.activity.age, this.categoryId, 40,
                this.refresh ? 0 : this.activity.sortDetails.size(), this.refresh);
        // Each run fills its own new list, so the activity's sortDetails changes only when the
        // posted result runs and copies the items across with addAll.
        DialogUtils.handler.post(new SortDetailLoadResult(this, this.refresh, list, model));
    }
}
