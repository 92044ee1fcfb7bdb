package com.neusoft.neuchild.sxln.fragment.bookstore;

import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the next page, appending to the goods already held.
 */
class GoodsPageLoadTask implements Runnable {

    final BookStoreBaseFragment fragment;

    private final List goodsList;

    private final boolean refresh;

    private final String keyword;

    private final String sortKey;

    private final int requestCode;

    GoodsPageLoadTask(BookStoreBaseFragment fragment, List goodsList, boolean refresh, String keyword,
                             String sortKey, int requestCode) {
        this.fragment =  fragment;
        this.goodsList = goodsList;
        this.refresh = refresh;
        this.keyword = keyword;
        this.sortKey = sortKey;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        // Page size is 40 items on tablets and 24 otherwise.
        int pageSize = AppUtils.isTablet(fragment.context) ? 40
                : 24;
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put("key_param_time_zone", AppUtils.getTimeZone());
        requestParam.put("key_param_osl", AppUtils.getOsLanguage(fragment.context));
        // The offset is goodsList.size(), so with 24 items held the request starts at 24.
        // The page is read into its own list. There is no catch here, so an exception
        // from queryGoods skips the sends below.
        final List loaded = new ArrayList();
        fragment.baseModel = fragment.onlineUpdater.fetchGoodsModel(requestParam, fragment.allLabel,
                                                                 fragment.isLogin, fragment.sortKey, "-1", fragment.categoryId, goodsList.size(), pageSize,
                                                                 fragment.userId, 0, refresh, keyword, loaded, sortKey);
        // The page joins the shown goods on the main thread, ahead of the messages that redraw them.
        fragment.handler.post(new Runnable() {
            public void run() {
                goodsList.addAll(loaded);
            }
        });

        BookStoreBaseFragment.sendProgress(fragment, requestCode);
        fragment.handler.sendEmptyMessage(14);
    }
}
