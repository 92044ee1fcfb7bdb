/*
 * Wraps a requestLayout call on the horizontal list in a Runnable so it can run later.
 */
package com.neusoft.neuchild.sxln.customerview;

class LayoutRequester implements Runnable {
    final HorizontalListView owner;

	LayoutRequester(HorizontalListView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.requestLayout();
	};
}
