/*
 * Runs on the main handler after a bitmap is cached. It sets that ad's image into both rows of
 * views the pager adapter keeps, then makes the pager refresh.
 */
package com.neusoft.neuchild.sxln.customerview;

class AdImageSetter implements Runnable {
	final AdImageLoader loader;
	private final int position;
	private final String url;

	AdImageSetter(AdImageLoader loader, int position, String url) {
		this.loader = loader;
		this.position = position;
		this.url = url;
	}

	@Override
	public void run() {
		// 界面上的所有View都设置图片
		for (int i = 0; i < this.loader.parent.imageViews.length; ++i) {
			this.loader.parent.imageViews[i][this.position]
					.setImageBitmap(this.loader.parent.bitmapCache.get(url));
		}

		this.loader.parent.notifyDataSetChanged();
	}

}
