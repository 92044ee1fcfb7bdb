/*
 * Loads a page of recommended goods on its own thread and appends it to the fragment's goods list.
 * fragment.offset serves as a paging cursor: a fresh load resets it, a follow-on load advances it,
 * and a failed or empty page rolls it back. Message 13 is sent before the fetch; progress and
 * message 14 follow it.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import com.neusoft.neuchild.sxln.data.Recommend;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class RecommendLoadThread extends Thread {
    final BookStoreBaseFragment fragment;

    private final boolean fromBanner;

    private final boolean refresh;

    RecommendLoadThread(BookStoreBaseFragment fragment, boolean refresh,
                        boolean fromBanner) {
        this.fragment = fragment;
        this.refresh = refresh;
        this.fromBanner = fromBanner;
    }

    @Override
    public void run() {
        super.run();
        // Page size is 40 on tablets and 24 otherwise; with no activity the phone size is used.
        int pageSize = 24;
        if (null != fragment.activity) {
            if (AppUtils.isTablet(fragment.activity.getApplicationContext())) {
                pageSize = 40;
            }
        }
        fragment.handler.sendEmptyMessage(13);
        // refresh=true asks for the next page: on a phone, an offset of 24 becomes 48.
        if (!refresh) {
            fragment.offset = 0;
        } else {
            fragment.offset += pageSize;
        }

        Recommend recommend = new Recommend();
        try {
            recommend = fragment.onlineUpdater.fetchRecommendationsLegacy(fragment.offset, pageSize,
                    fragment.userId, fromBanner ? 48 : fragment.selectedIndex);
        } catch (Exception e) {
            //接口捕获
        }
        // An exception is swallowed, leaving the freshly built Recommend to be checked here.
        if (recommend.statuscode.equals("0")) {
            //如果获取到数据,dataLoaded就是true
            fragment.dataLoaded = true;
            fragment.baseModel.setStatuscode("0");
            if (recommend.getGoodsList() == null) {
                // Undoes the advance so the next call asks for the same page again, for example 48
                // back to 24.
                if (fragment.offset > 0) {
                    fragment.offset -= pageSize;
                }
            } else {
                // The shown list grows on the main thread, ahead of the progress message that
                // redraws it.
                final Recommend loaded = recommend;
                fragment.handler.post(new Runnable() {
                    public void run() {
                        if (null != fragment.goodsList) {
                            fragment.goodsList.addAll(loaded.getGoodsList());
                        }
                    }
                });
            }
        } else {
            fragment.baseModel.setStatuscode("-1");
            if (fragment.offset > 0) {
                fragment.offset -= pageSize;
            }
        }
        // Banner loads report progress code 8 and pass category 48; other loads report 1 and use
        // selectedIndex.
        BookStoreBaseFragment.sendProgress(fragment, fromBanner ? 8 : 1);
        fragment.handler.sendEmptyMessage(14);
    }
}
