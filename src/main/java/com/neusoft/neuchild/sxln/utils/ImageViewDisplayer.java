package com.neusoft.neuchild.sxln.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

// 设置原来的父类的显示方式
public class ImageViewDisplayer extends com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack {
	public ImageViewDisplayer() {
		super();
	}
    
    /**
     * Every override casts the view to ImageView, so only ImageView targets may be passed; any
     * other view throws ClassCastException.
     */
    @Override
    public void onLoadCompleted(View imageAware, String imageUri, Bitmap loadedBitmap, BitmapDisplayConfig listener, BitmapLoadFrom options) {
        showBitmap((ImageView) imageAware, imageUri, loadedBitmap, listener, options);
    }

    @Override
    public void onLoadFailed(View imageAware, String imageUri, Drawable drawable) {
        showDrawable((ImageView) imageAware, imageUri, drawable);
    }

    @Override
    public void onLoading(View imageAware, String uri, BitmapDisplayConfig listener, long current, long total) {
        showProgress((ImageView) imageAware, uri, listener, current, total);
    }

    @Override
    public void onLoadStarted(View imageAware, String uri, BitmapDisplayConfig listener) {
        showLoadStarted((ImageView) imageAware, uri, listener);
    }
    
    /**
     * Sets the loaded bitmap into the ImageView
     *
     * @param imageView ImageView which should display image
     * @param imageUri Image URI
     * @param bitmap    Loaded bitmap
     * @param listener  Loading listener
     */
    public void showBitmap(ImageView imageView, String imageUri, Bitmap bitmap, BitmapDisplayConfig listener , BitmapLoadFrom options) {
            // Building the drawable with the view's resources lets it scale for screen density.
            // listener and options are not used.
            imageView.setImageDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
    }

    /**
     * Passes the drawable to the parent implementation
     *
     * @param imageView ImageView which should display image
     * @param imageUri Image URI
     * @param drawable Drawable
     */
    public void showDrawable(ImageView imageView, String imageUri, Drawable drawable) {
            // This must call super; a plain onLoadFailed(...) would re-enter the override above and recurse.
            super.onLoadFailed(imageView, imageUri, drawable);
    }

    /**
     * Passes the loading progress to the parent implementation
     *
     * @param imageView ImageView which display image
     * @param imageUri Image URI
     * @param listener Loading listener
     * @param current Current progress
     * @param total Total size
     */
    public void showProgress(ImageView imageView, String imageUri, BitmapDisplayConfig listener, long current, long total) {
            // This must call super; a plain onLoading(...) would re-enter the override above and recurse.
            super.onLoading(imageView, imageUri, listener, current, total);
    }

    /**
     * Passes the start of loading to the parent implementation

     * @param imageView ImageView which display image
     * @param imageUri Image URI
     * @param listener Loading listener
     */
    public void showLoadStarted(ImageView imageView, String imageUri, BitmapDisplayConfig listener) {
            // This must call super; a plain onLoadStarted(...) would re-enter the override above and recurse.
            super.onLoadStarted(imageView, imageUri, listener);
    }
}
