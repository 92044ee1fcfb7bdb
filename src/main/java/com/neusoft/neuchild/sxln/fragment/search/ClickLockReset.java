/*
 * Clears the fragment's isLoading click lock; ItemClickListener posts it one second after
 * accepting a click.
 */
package com.neusoft.neuchild.sxln.fragment.search;

class ClickLockReset implements Runnable {
	ItemClickListener listener;

	public ClickLockReset(ItemClickListener itemClickListener) {
		this.listener = itemClickListener;
	}

	@Override
	public void run() {
		listener.fragment.isLoading = false;
	}

}
