/*
 * A Runnable that tells the ad adapter behind an image-load task that its data changed, so the
 * gallery rebinds its cells.
 */
package com.neusoft.neuchild.sxln.customerview;

class NotifyDataSetChangedTask implements Runnable {
	final AdImageLoadTask task;

	NotifyDataSetChangedTask(AdImageLoadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.owner.notifyDataSetChanged();
	}
}
