/*
 * Loads one page of series that match the activity's tag, age and publisher filters. It then
 * passes the rows and the result code to DialogUtils.handler, which appends them and updates the
 * UI.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.data.SeriesInfo;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

class FilterLoadRunnable implements Runnable {

    final FilterResultActivity outer;

    FilterLoadRunnable(FilterResultActivity activity) {
        outer = activity;
    }

    @Override
    public void run() {
        // The first run clears any earlier results so a new search starts from an empty list.
        if (!outer.firstLoad) {
            outer.seriesList.clear();
            outer.firstLoad = true;
        }
        final List<SeriesInfo> list = new ArrayList<>();
        // The offset is the current list length: with pageSize 20 and 40 rows already shown, the
        // request starts at row 40.
        int result = outer.onlineUpdater.loadSeriesList(
                outer.selectedTagIds, outer.agesFrom, outer.agesTo,
                outer.publisher, list, outer.pageSize,
                outer.seriesList.size());
        outer.hasMoreData = true;
        // 当添加列表不为空

        if (list.size() > 0) {
            // The append is posted to the handler rather than done here, and it is queued before
            // FilterUpdateRunnable, so the adapter refresh already sees the new rows.
            DialogUtils.handler.post(new Runnable() {
                @Override
                public void run() {
                    outer.seriesList.addAll(list);
                }
            });
        }

        DialogUtils.handler.post(new FilterUpdateRunnable(this, list, result));
    }
}
