/*
 * Sets the pull-refresh view's last-updated label to the current date and time in locale format.
 */
package com.neusoft.neuchild.sxln.fragment.search;

import java.util.Date;

class UpdateTimeLabelTask implements Runnable {
	UpdateTimeTask task;

	public UpdateTimeLabelTask(UpdateTimeTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.fragment.pullRefreshView.setLastUpdated("更新于:" + new Date().toLocaleString());
	}

}
