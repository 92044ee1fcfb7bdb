/*
 * Feeds a ViewPager that cycles through advertisement images. It does this by reporting a very
 * large page count and mapping each page back to an ad with modulo. The constructor creates two
 * rows of placeholder ImageViews, one view per ad in each row, and starts one loader thread per
 * ad. Each loader fills the shared bitmap cache and then the views. Pages take their view from the
 * row picked by which lap of the list they fall in. Taps go to a click listener built for each
 * page. recycleBitmaps frees the cached bitmaps when the host is done with them.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.Advertisement;
import com.neusoft.neuchild.sxln.utils.ImageNetUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdPagerAdapter extends PagerAdapter {
	/**
	 * A huge page count lets the user swipe in either direction for a long time before reaching
	 * either end.
	 */
	public static final int PAGE_COUNT = 16700000;
	final Context context;
	final List<Advertisement> ads;
	/**
	 * Holds the ad image directory when the adapter is built. Loader threads later overwrite it
	 * with individual cached file paths.
	 */
	File cacheDir;
	/**
	 * Row = (position / ad count) % 2, column = position % ad count. Example: with 3 ads, pages
	 * 0–2 use row 0, pages 3–5 use row 1, and pages 6–8 use row 0 again. Neighbouring pages across
	 * a lap boundary get different view objects, so one view is never asked to sit on two pages at
	 * once.
	 */
	ImageView imageViews[][];
	private final String prefsName = "ad_paths";
	// 存储加载到内存的Bitmap，以图片URL为键
	final Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

	public AdPagerAdapter(Context context, List<Advertisement> ads) {
		this.context = context;
		this.ads = ads;
		this.cacheDir = new File(ImageNetUtils.adDir);
		if (!this.cacheDir.exists()) {
			this.cacheDir.mkdirs();
		}

		this.imageViews = new ImageView[2][];
		this.imageViews[0] = new ImageView[ads.size()];
		this.imageViews[1] = new ImageView[ads.size()];
		for (int i = 0; i < this.imageViews.length; ++i) {
			for (int j = 0; j < this.imageViews[i].length; ++j) {
				ImageView imageView = new ImageView(this.context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setBackgroundResource(R.drawable.img_default_ad);
				this.imageViews[i][j] = imageView;
			}
		}
		this.loadImages();
	}

	private void loadImages() {
		for (int i = 0; i < ads.size(); ++i) {
			String url = ads.get(i).getImage_url();
			new Thread(new AdImageLoader(this, url, i)).start();
		}
	}

	@Override
	public int getCount() {
		// A single ad is shown as one fixed page so it cannot be swiped.
		return ads.size() == 1 ? 1 : PAGE_COUNT;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View v, int position, Object object) {
		if (ads.size() == 1) {
			((ViewPager) v).removeView(imageViews[position / this.ads.size()
					% 2][0]);
		} else {
			((ViewPager) v).removeView(imageViews[position / this.ads.size()
					% 2][position % this.ads.size()]);
		}
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ImageView view = imageViews[position / this.ads.size() % 2][position
				% this.ads.size()];

		((ViewPager) container).addView(view, 0);
		// Each time a page is instantiated, a new listener is attached that carries the raw page
		// position. The listener turns that position back into an ad.
		view.setOnClickListener(new AdClickListener(this, position));

		return imageViews[position / this.ads.size() % 2][position
				% this.ads.size()];
	}

	/**
	 * Recycles every non-null cached bitmap that is not already recycled, then empties the cache.
	 * Views that still show these bitmaps must not be drawn afterwards.
	 */
	public void recycleBitmaps() {
		for (String url : this.bitmapCache.keySet()) {
			Bitmap bitmap = bitmapCache.get(url);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		this.bitmapCache.clear();
	}
}
