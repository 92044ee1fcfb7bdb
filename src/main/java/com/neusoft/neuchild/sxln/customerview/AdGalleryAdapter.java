/*
 * Feeds advertisement images to a Gallery as an endless carousel by folding every position back
 * onto the ad list with a modulo. The constructor sizes each cell from the device class and starts
 * one AdImageLoadTask thread per ad. Each task later fills bitmapCache and posts a data-set
 * change, so a cell shows a placeholder until its bitmap arrives. recycleBitmaps releases the
 * cached bitmaps.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.Advertisement;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdGalleryAdapter extends BaseAdapter {
	public static final int TYPE_BANNER = 0;
	public static final int TYPE_THUMBNAIL = 1;
    final Context context;
    private final List<Advertisement> ads;
    private final int width;
    private final int height;
    private final String prefsName = "ad_paths";
    /**
     * Keyed by image URL and filled by AdImageLoadTask through a posted runnable. A missing entry
     * or a stored null both make getView draw the placeholder.
     */
    final Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    public AdGalleryAdapter(Context context, List<Advertisement> ads, int type) {
        super();
        this.context = context;
        this.ads = ads;
        
        // Phones use the screen width less 20 px at a 752:423 ratio. For example, 720 px gives 700
        // x 393, with integer division rounding down.
        if (!AppUtils.isTablet(context)) {
            width = AppUtils.getScreenWidth() - 20;
            height = width * 423 / 752;
        } else {
        	// Tablet banners are ad_height tall at 752:423. Thumbnails are 100 dp tall at 505:128,
        	// so 200 px high gives 789 px wide.
        	if (type == TYPE_BANNER) {
        		height = context.getResources().getDimensionPixelSize(R.dimen.ad_height);
                width = height * 752 / 423;
        	} else {
        		height = AppUtils.dpToPx(100.0F, context);
        		width = height * 505 / 128;
        	}
        }

        loadAdImages();
    }

    /**
     * 加载广告图片
     */
    private void loadAdImages() {
        for (Advertisement a: ads) {
            String url = a.getImage_url();
            new Thread(new AdImageLoadTask(this, url)).start();
        }
    }

    @Override
    public int getCount() {
        // Reports an effectively endless list so scrolling never ends. Because every position is
        // taken modulo ads.size(), the list must not be empty or the modulo divides by zero.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int i) {
        return getAd(i);
    }

    public Advertisement getAd(int n) {
        return ads.get(n % ads.size());
    }

    @Override
    public long getItemId(int i) {
        return ads.get(i % ads.size()).getTarget_id();
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        int n = pos % ads.size();
        Advertisement a = ads.get(n);

        ImageView ad;
        if (null == convertView) {
            ad = new ImageView(context);
            // The cell is 10 px wider than the computed width, and FIT_XY stretches the bitmap to
            // fill it exactly.
            ad.setLayoutParams(new Gallery.LayoutParams(width + 10, height));
            ad.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            ad = (ImageView) convertView;
        }

        Bitmap bitmap = bitmapCache.get(a.getImage_url());
        if (null == bitmap) {
            ad.setImageDrawable(context.getResources().getDrawable(R.drawable.img_default_ad));
        } else {
            ad.setImageBitmap(bitmap);
        }
        return ad;
    }

    /**
     * Halves the scale for each step away from center: offset 0 gives 1, and offset 2 or -2 gives
     * 0.25. The focused flag is not read.
     */
    public float getScale(boolean focused, int offset) {
        /* Formula: 1 / (2 ^ |offset|) */
        return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
    }

    /**
     * After the bitmaps are recycled the map is cleared, so later getView calls fall back to the
     * placeholder.
     */
    public void recycleBitmaps() {
        for (String path : bitmapCache.keySet()) {
            Bitmap bitmap = bitmapCache.get(path);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmapCache.clear();
    }
}
