/*
 * Runs the splash start-up check. If there is no flash screen or image, or the screen's is_pass
 * value is 1, it schedules message 0 after five seconds, which makes StartPageHandler move to the
 * next activity. Otherwise it only logs the state. It then syncs bought goods for the current user
 * if one is signed in.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.util.List;

/**
 * 检查Runner隐藏msg
 */
class StartPageCheckRunnable implements Runnable {

    final StartPageActivity activity;

    StartPageCheckRunnable(StartPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        UserDao userDao = new UserDao(this.activity.context);
        if (activity.flashScreen == null || activity.flashDrawable == null || activity.flashScreen.getIs_pass() == 1) {
            LogUtils.error("done", "done");
            activity.handler.sendEmptyMessageDelayed(0, 5000);
        } else {
            LogUtils.error("startErr", "screenModel:" + activity.flashScreen + "<>drawable:" + activity.flashDrawable + "<>"
                            + activity.flashScreen.getIs_pass());
        }

        // A user counts as signed in only with a non-empty name and an id other than -1.
        if (!"".equals(userDao.getCurrentUser().getName()) && userDao.getCurrentUser().getUserId() != -1) {
            activity.onlineService.syncBoughtGoods((List) null, userDao.getCurrentUser().getUserId());
        }

    }

}
