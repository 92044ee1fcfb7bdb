package com.neusoft.neuchild.sxln.fragment;

/**
 * Counts the cache size off the UI thread; loadCacheSize reports it through the fragment's handler.
 */
class CacheSizeThread extends Thread {
	final SettingFragment owner;

	CacheSizeThread(SettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.loadCacheSize();
	}
}
