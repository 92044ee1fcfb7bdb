/*
 * Shows the no-result toast for one second and stamps the refresh view's last-updated label with
 * the current time; SearchLoadTask posts it when a query finds nothing.
 */
package com.neusoft.neuchild.sxln.fragment.search;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class ShowNoResultTask implements Runnable {
	SearchLoadTask task;

	public ShowNoResultTask(SearchLoadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		ToastHelper.showToast(task.fragment.context, task.fragment.getResources().getString(R.string.str_no_search_result), 1000);
		task.fragment.refreshView.setLastUpdated("更新于:" + AppUtils.getCurrentTime());
	}

}
