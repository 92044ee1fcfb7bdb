/*
 * Calls the fragment's loadSearchResults with false, for posting to a handler.
 */
package com.neusoft.neuchild.sxln.fragment.search;

class HideLoadingTask implements Runnable {
	Search_Fragment fragment;

	public HideLoadingTask(Search_Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.loadSearchResults(false);
	}

}
