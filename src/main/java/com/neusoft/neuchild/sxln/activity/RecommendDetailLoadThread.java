/*
 * Background loader for RecommendDetailActivity's goods grid, run either as a first load or as a
 * next-page append. The first load fetches the first page of recommendations plus, when
 * recommendName is "true", the bundle combination goods. It replaces goodsList on the handler's
 * thread before RecommendDetailUpdateTimeRunnable redraws. An append fetches the next page from an
 * offset that skips the combination goods and adds that page to the list. isLoading keeps runs
 * from overlapping, and hasMore records whether a full page came back.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.data.Combination;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.data.Recommend;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

class RecommendDetailLoadThread extends Thread {

    final RecommendDetailActivity activity;

    RecommendDetailLoadThread(RecommendDetailActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    /**
     * False runs the first-page load that replaces the list; true appends the next page.
     */
    private final boolean refresh;

    // Number of combination goods appended to each activity's first page.
    private static final Map<RecommendDetailActivity, Integer> combinationCounts = Collections
            .synchronizedMap(new WeakHashMap<RecommendDetailActivity, Integer>());

    @Override
    public void run() {
        boolean busy;
        // Test and set under the activity lock so only one load runs at a time; a run that finds
        // the flag already set does nothing.
        synchronized (activity) {
            busy = activity.isLoading;
            activity.isLoading = true;
        }
        if (busy == false) {
            if (refresh == false) {
                Combination ccc;
                // The combination request is made only when recommendName is "true"; otherwise ccc
                // stays null and no combination goods are added.
                if ("true".equals(activity.recommendName)) {
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("key_param_time_zone", AppUtils.getTimeZone());
                    param.put("key_param_osl", AppUtils
                            .getOsLanguage(activity.getApplicationContext()));
                    ccc = activity.updater.getBundleCombination(param, activity.userId, activity.recommendId);
                } else {
                    ccc = null;
                }
                Map<String, String> param = new HashMap<String, String>();
                param.put("key_param_time_zone", AppUtils.getTimeZone());
                param.put("key_param_osl", AppUtils
                        .getOsLanguage(activity.getApplicationContext()));
                Recommend recommend = activity.updater.fetchRecommendations(param, 0, activity.pageSize, activity.userId,
                        activity.recommendId);
                if (recommend != null) {
                    activity.errorCode = 0;
                    final List<Goods> goods = new ArrayList<Goods>();
                    if (recommend.getGoodsList() != null) {
                        goods.addAll(recommend.getGoodsList());
                    }
                    // Reset to 0 on every first load, so an append after a reload that has no
                    // combination goods does not subtract a stale count.
                    combinationCounts.put(activity, 0);
                    if ("true".equals(activity.recommendName)) {
                        if (ccc != null && ccc.getGoods() != null) {
                            goods.addAll(ccc.getGoods());
                            combinationCounts.put(activity, ccc.getGoods().size());
                        }
                    }
                    // This check counts combination goods too: 15 recommend goods plus 5
                    // combination goods with pageSize 20 gives 20, so hasMore becomes true.
                    if (goods.size() < activity.pageSize) {
                        activity.hasMore = false;
                    } else {
                        activity.hasMore = true;
                    }

                    // The shown list changes on the UI thread, ahead of the task that redraws it.
                    DialogUtils.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.goodsList.clear();
                            activity.goodsList.addAll(goods);
                        }
                    });

                    // This runnable also clears isLoading, which lets the next load start.
                    DialogUtils.handler
                            .post(new RecommendDetailUpdateTimeRunnable(this));
                } else {
                    // Error code 2 marks a null response, and a network-error notice is posted in
                    // place of the list update.
                    activity.errorCode = 2;
                    DialogUtils.handler.post(new ShowNetErrorRunnable(this));
                }
            } else {
                Map<String, String> param = new HashMap<String, String>();
                param.put("key_param_time_zone", AppUtils.getTimeZone());
                param.put("key_param_osl", AppUtils
                        .getOsLanguage(activity.getApplicationContext()));
                // Paging continues from the number of recommend goods shown, not counting
                // combination goods: with 20 recommend goods shown, the request starts at offset 20.
                Integer combined = combinationCounts.get(activity);
                // A missing count, before any first load for this activity, counts as 0.
                final Recommend recommend = activity.updater.fetchRecommendations(param,
                        activity.goodsList.size() - (combined != null ? combined : 0),
                        activity.pageSize, activity.userId, activity.recommendId);
                if (recommend != null) {
                    activity.errorCode = 0;
                    if (recommend.getGoodsList() != null) {
                        // The append is posted to the handler's thread, so goodsList is changed
                        // only there, the same as in the first load.
                        DialogUtils.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.goodsList.addAll(recommend.getGoodsList());
                            }
                        });
                    }
                } else {
                    activity.errorCode = 2;
                }
                // A null response, a null list or a short page all end paging: with pageSize 20, a
                // page of 7 sets hasMore to false.
                if (recommend == null || recommend.getGoodsList() == null
                        || recommend.getGoodsList().size() < activity.pageSize) {
                    activity.hasMore = false;
                } else {
                    activity.hasMore = true;
                }

                DialogUtils.handler.post(new RefreshDoneRunnable(this));
            }
        }
    }
}
