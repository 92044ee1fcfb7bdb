/*
 * Background thread that requests one page of limited-free or free goods for MoreFreeActivity and
 * hands the result to the main-thread handler. The page offset is zero on refresh and otherwise
 * the number of goods already listed, and queryFlag 2 selects the limited pair of offset and limit
 * keys while any other value selects the free pair. MoreFreeResultRunnable applies the result on
 * the handler's thread and resets the busy flag.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.data.LimitedFree;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

class MoreFreeLoadThread extends Thread {

    final MoreFreeActivity activity;

    MoreFreeLoadThread(MoreFreeActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    /**
     * True for a pull-to-refresh reload from offset zero, false for appending the next page after
     * the goods already shown.
     */
    private final boolean refresh;

    @Override
    public void run() {
        // hasMore works as an in-flight guard here. It is set before the request and cleared by
        // MoreFreeResultRunnable, so a load started meanwhile does nothing but end its pull.
        boolean busy;
        // Test and set under the activity lock, so two threads cannot both see the flag clear and
        // both send a request.
        synchronized (activity) {
            busy = activity.hasMore;
            activity.hasMore = true;
        }
        if (busy == false) {
            Map<String, Object> data = new HashMap<String, Object>();
            int offset = 0;
            if (refresh) {
                offset = 0;
            } else {
                offset = activity.goodsList.size();
            }
            if (activity.queryFlag == 2) {
                data.put("offset_lim", offset);
                data.put("limit_lim", activity.pageSize);
            } else {
                data.put("offset_fre", offset);
                data.put("limit_fre", activity.pageSize);
            }
            data.put("queyFlg", activity.queryFlag);
            data.put("key_param_time_zone", AppUtils.getTimeZone());
            data.put("key_param_osl", AppUtils.getOsLanguage(activity.
                    getApplicationContext()));
            LimitedFree result = activity.updater.fetchLimitedFree(data);

            DialogUtils.handler.post(new MoreFreeResultRunnable(this, result, refresh));
        } else if (refresh) {
            DialogUtils.handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.refreshView.onRefreshComplete();
                }
            });
        }
    }
}
