/*
 * Fetches series info for the tapped sort item off the main thread, then posts a SeriesOpenTask on
 * DialogUtils.handler. A null result is passed on and handled by that task.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.data.SeriesInfo;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class SeriesLoadThread extends Thread {
    SeriesLoadThread(SortItemClickListener sortItemClickListener, int position) {
        super();
        this.owner = sortItemClickListener;
        this.position = position;
    }

    final SortItemClickListener owner;
    private final int position;

    public void run() {
        SeriesInfo series = owner.activity.updater.getSeriesInfo(
                owner.activity.sortDetails.get(position).getSeries_id());
        DialogUtils.handler.post(new SeriesOpenTask(this, series));
    }

}
