/*
 * Stand-in for the xUtils image cache (BitmapUtils). Loading, caching and decoding are handed on
 * to Universal Image Loader; this class keeps the default images and bitmap config and reports
 * each load to the caller's callback.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;

public class BitmapUtils {

    private final Context context;
    private final BitmapDisplayConfig defaultDisplayConfig = new BitmapDisplayConfig();

    /** Sets up Universal Image Loader with these cache settings unless the app already did. */
    public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize) {
        this.context = context.getApplicationContext();
        ImageLoader loader = ImageLoader.getInstance();
        // Once Universal Image Loader is set up, diskCachePath and memoryCacheSize are ignored
        // here; xUtils itself applies them to its cache settings.
        if (!loader.isInited()) {
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this.context)
                    .memoryCacheSize(memoryCacheSize);
            if (diskCachePath != null) {
                builder.diskCache(new UnlimitedDiskCache(new File(diskCachePath)));
            }
            loader.init(builder.build());
        }
    }

    public void configDefaultLoadingImage(int resId) {
        defaultDisplayConfig.setLoadingImage(resId);
    }

    public void configDefaultLoadFailedImage(int resId) {
        defaultDisplayConfig.setLoadFailedImage(resId);
    }

    public void configDefaultBitmapConfig(Bitmap.Config config) {
        defaultDisplayConfig.setBitmapConfig(config);
    }

    public <T extends View> void displayImage(T container, String uri) {
        displayImage(container, uri, new DefaultBitmapLoadCallBack<T>());
    }

    /**
     * Shows the loading image, loads uri (memory, disk, then network or file) and hands the bitmap
     * to callBack; on failure callBack gets the load-failed image. A recycled view only gets the
     * image last asked for it.
     */
    public <T extends View> void displayImage(final T container, final String uri, final DefaultBitmapLoadCallBack<T> callBack) {
        final BitmapDisplayConfig config = defaultDisplayConfig;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(config.getLoadingImage())
                .showImageForEmptyUri(config.getLoadFailedImage())
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(config.getBitmapConfig())
                .displayer(new BitmapDisplayer() {
                    @Override
                    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                        callBack.onLoadCompleted(container, uri, bitmap, config, toLoadFrom(loadedFrom));
                    }
                }).build();
        ImageLoader.getInstance().displayImage(uri, new ContainerAware(container), options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                callBack.onLoadStarted(container, uri, config);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Drawable failed = config.getLoadFailedImage() == 0 ? null
                        : context.getResources().getDrawable(config.getLoadFailedImage());
                callBack.onLoadFailed(container, uri, failed);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                callBack.onLoading(container, uri, config, current, total);
            }
        });
    }

    private static BitmapLoadFrom toLoadFrom(LoadedFrom loadedFrom) {
        switch (loadedFrom) {
            case MEMORY_CACHE:
                return BitmapLoadFrom.MEMORY_CACHE;
            case DISC_CACHE:
                return BitmapLoadFrom.DISK_CACHE;
            default:
                return BitmapLoadFrom.URI;
        }
    }

    /** Any view as a target: an ImageView gets the image itself, another view as background. */
    private static class ContainerAware extends ViewAware {
        ContainerAware(View view) {
            super(view);
        }

        @Override
        protected void setImageDrawableInto(Drawable drawable, View view) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }

        @Override
        protected void setImageBitmapInto(Bitmap bitmap, View view) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(bitmap);
            } else {
                view.setBackgroundDrawable(new android.graphics.drawable.BitmapDrawable(view.getResources(), bitmap));
            }
        }
    }
}
