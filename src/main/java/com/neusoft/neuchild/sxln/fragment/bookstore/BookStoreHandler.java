/*
 * Main-thread handler that turns message codes into UI updates on the base fragment. Code 0
 * decides whether more grid pages may be requested and redraws the grid, 14 ends a refresh and
 * stamps the pull-to-refresh time, 17 shows a network error toast, and 13 shows the loading
 * dialog. Every code, handled or not, then reaches the superclass.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.os.Handler;
import android.os.Message;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.StoreGridAdapter;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.List;

class BookStoreHandler extends Handler {

	final BookStoreBaseFragment fragment;

	BookStoreHandler(BookStoreBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The message is skipped while loading, or when arg2 names a mode other than the
			// current one; an arg2 of -1 matches any mode.
			if (fragment.loading || (msg.arg2 != -1 && msg.arg2 != fragment.mode)) {
				return;
			}
			StoreGridAdapter adapter = (StoreGridAdapter) fragment.gridView.getGridAdapter();
			int itemPerPage = AppUtils.isTablet(fragment.activity.getApplicationContext()) ? 40 : 24;
			List<Goods> goodsList = adapter.getGoods();
			// selecting is true only when the list holds whole pages, e.g. 48 goods on a phone at
			// 24 per page; in mode 2 it turns false once 120 goods are shown.
			if (goodsList.size() % itemPerPage == 0 && goodsList.size() > 0) {
				if (fragment.mode == 2 && goodsList.size() >= 24 * 5) {
					fragment.selecting = false;
				} else {
					fragment.selecting = true;
				}
			} else {
				fragment.selecting = false;
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

			break;
		case 14:
			DialogUtils.dismissWaitDialog();
			fragment.onRefreshSucceeded();
			if (fragment.refreshView != null) {
				fragment.refreshView.setLastUpdated("更新于:" + AppUtils.getCurrentTime());
			}
			break;
		case 17:
			DialogUtils.dismissWaitDialog();
			ToastHelper
					.showToast(
							fragment.context,
							fragment
									.getResources()
									.getString(
											R.string.net_connection_err), 1000);
			break;
		case 13: {
			DialogUtils.showLoadingDialog(fragment.context);
			break;
		}
		}
		super.handleMessage(msg);
	}
}
