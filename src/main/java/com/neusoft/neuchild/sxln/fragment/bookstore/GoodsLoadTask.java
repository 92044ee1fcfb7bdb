/*
 * Fetches the first page of goods for a refresh or a search and swaps it into the shared goods
 * list. The request starts at offset 0, asks for 40 items on tablets or 24 otherwise, and reads
 * into a local list. On success the shared list is replaced on fragment.handler, and a search with
 * no results shows a notice. Either way it clears the loading flag, reports progress with
 * requestCode, sends message 14 and syncs bought goods.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.text.TextUtils;

import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GoodsLoadTask implements Runnable {

    private final boolean refresh;

    private final String keyword;

    private final String sortKey;

    private final List goodsList;

    private final int requestCode;

    final BookStoreBaseFragment fragment;

    GoodsLoadTask(BookStoreBaseFragment fragment, boolean refresh, String keyword, String sortKey,
                         List goodsList, int requestCode) {
        this.fragment =  fragment;
        this.refresh = refresh;
        this.keyword = keyword;
        this.sortKey = sortKey;
        this.goodsList = goodsList;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        List<Goods> list = new ArrayList<>();
        int pageSize = AppUtils.isTablet(fragment.context) ? 40
                : 24;

        try {
            Map<String, String> requestParam = new HashMap<>();
            requestParam.put("key_param_time_zone", AppUtils.getTimeZone());
            requestParam.put("key_param_osl", AppUtils.getOsLanguage(fragment.context));
            fragment.baseModel = fragment.onlineUpdater.fetchGoodsModel(requestParam, fragment.allLabel,
                    fragment.isLogin, fragment.sortKey, "-1", fragment.categoryId, 0, pageSize,
                    fragment.userId, 1, refresh, keyword, list, sortKey);
        } catch (Exception e) {
            // A failed fetch marks the existing model with status 9999, so the success branch
            // below is skipped.
            fragment.baseModel.setStatuscode("9999");
        }

        if (fragment.baseModel.getStatuscode().equals("0")) {
            // The shown list changes on the main thread, ahead of the progress message that
            // redraws it.
            fragment.handler.post(new Runnable() {
                public void run() {
                    // Old items are cleared only when new ones arrived, so an empty result keeps
                    // the current list: 24 shown and 0 fetched leaves 24.
                    if (!goodsList.isEmpty() && !list.isEmpty()) {
                        goodsList.clear();
                    }
                    goodsList.addAll(list);

                    // With a keyword and nothing to show, the no-result notice is posted through
                    // DialogUtils.handler.
                    if (!TextUtils.isEmpty(keyword) && goodsList.isEmpty())
                        DialogUtils.handler.post(new NoSearchResultNotifier(GoodsLoadTask.this));
                }
            });
        }

        fragment.loading = false;
        BookStoreBaseFragment.sendProgress(fragment, requestCode);
        fragment.handler.sendEmptyMessage(14);
        fragment.onlineUpdater.syncBoughtGoods(null, fragment.userId);
    }

}
