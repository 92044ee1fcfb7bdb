/*
 * Applies load events to the fragment's UI on the Looper it was created on. Refresh messages
 * dismiss the wait dialog, maybe show an error toast and stamp the update time. Load-complete
 * messages recompute hasNextPage and notify the grid adapter, but only for the current mode. Other
 * messages show the loading dialog or a network error toast.
 */
package com.neusoft.neuchild.sxln.fragment.search;

import android.os.Handler;
import android.os.Message;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.StoreGridAdapter;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.List;

class SearchHandler extends Handler {
    final SearchBaseFragment fragment;

    SearchHandler(SearchBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SearchBaseFragment.MSG_LOAD_REFRESH:

                DialogUtils.dismissWaitDialog();

                // The toast appears only when the response status code is not "0".
                SearchBaseFragment.accessShowErrorToast(fragment);

                if (fragment.refreshView != null) {
                    // 显示最新更新的时间
                    fragment.refreshView.onRefreshComplete("更新于:" + AppUtils.getCurrentTime());

                }

                break;
            case SearchBaseFragment.MSG_LOAD_COMPLETE:
                if (!fragment.isDetached) {
                    // -1 forces a redraw; any other arg2 must match the current searchMode,
                    // otherwise the message is stale and dropped.
                    if (msg.arg2 == -1 || msg.arg2 == fragment.searchMode) {
                        StoreGridAdapter adapter = (StoreGridAdapter) fragment.goodsGrid.getGridAdapter();
                        // The page size is 40 on tablets and 24 on phones. A list that is a
                        // non-empty exact multiple of it may have more pages. On a phone, 48 items
                        // gives 48 % 24 = 0, so there is a next page; 50 items or 0 items means
                        // there is not. In mode 2, 120 items or more also ends paging.
                        int pageCount = AppUtils.isTablet(fragment.activity.getApplicationContext()) ? 40 : 24;
                        List<Goods> tempList = adapter.getGoods();
                        if ((tempList.size() % pageCount != 0) || tempList.size() <= 0) {
                            fragment.hasNextPage = false;
                        } else {
                            if (fragment.searchMode == 2 && tempList.size() >= 120) {
                                fragment.hasNextPage = false;
                            } else {
                                fragment.hasNextPage = true;
                            }
                        }

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }

                }
                // Messages from a detached fragment or for another mode end here without calling
                // super.handleMessage.
                return;

            case SearchBaseFragment.MSG_SHOW_LOADING:

                DialogUtils.showLoadingDialog(fragment.context);
                break;
            case SearchBaseFragment.MSG_LOAD_NO_NET:

                DialogUtils.dismissWaitDialog();

                // getResources needs the fragment to be attached when this runs.
                ToastHelper.showToast(fragment.context, fragment.getResources()
                                .getString(R.string.net_connection_err
                                ), 1000
                );

                break;
            default:
                break;

        }

        super.handleMessage(msg);
    }
}
