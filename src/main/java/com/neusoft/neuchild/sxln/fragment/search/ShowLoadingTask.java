/*
 * Calls the fragment's loadSearchResults with true, for posting to a handler.
 */
package com.neusoft.neuchild.sxln.fragment.search;

class ShowLoadingTask implements Runnable {
	Search_Fragment fragment;

	public ShowLoadingTask(Search_Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.loadSearchResults(true);
	}

}
