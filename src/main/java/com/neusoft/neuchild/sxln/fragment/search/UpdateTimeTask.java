/*
 * Reloads search results only when a keyword is set, then posts UpdateTimeLabelTask, so the
 * last-updated label is refreshed either way.
 */
package com.neusoft.neuchild.sxln.fragment.search;

import com.neusoft.neuchild.sxln.utils.DialogUtils;

class UpdateTimeTask implements Runnable {
	Search_Fragment fragment;

	public UpdateTimeTask(Search_Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.keyword != null && !"".equals(fragment.keyword))
			fragment.loadSearchResults(true);
		DialogUtils.handler.post(new UpdateTimeLabelTask(this));
	}

}
