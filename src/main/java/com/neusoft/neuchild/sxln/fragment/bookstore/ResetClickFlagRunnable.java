/*
 * Clears the fragment's loading flag after the tap delay, so the next goods tap is accepted.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

class ResetClickFlagRunnable implements Runnable {
	final GoodsClickListener listener;

	ResetClickFlagRunnable(GoodsClickListener listener){
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.fragment.loading = false;
	}
}
