/*
 * Background thread that fetches the package for the activity's bundleId and current user, then
 * posts the result to the activity's handler. If a stop is already requested when run begins, the
 * fetch is skipped and nothing is posted.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.config.StoppableThread;
import com.neusoft.neuchild.sxln.data.BookPackage;

class PackageDetailLoadThread extends StoppableThread {

    final PackageDetailActivity activity;

    PackageDetailLoadThread(PackageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (isStopped() == false) {
            BookPackage bp = activity.updater.fetchBookPackage(activity.user.getUserId(), activity.bundleId);
            activity.handler.post(new PackageDetailLoadRunnable(this, bp));
        }
    }
}
