/*
 * Loads bitmaps from file paths into ImageViews on a three-thread pool and caches them as soft
 * references keyed by path. display serves a cache hit at once. On a miss, it tags the view with
 * the path and parks it in a pending map, which is drained into load tasks unless loading is
 * paused. Each task decodes through getBitmap on a pool thread and hands the bitmap to a Handler.
 * The Handler sets the bitmap only if the view's tag still equals the path.
 */
package com.neusoft.neuchild.sxln.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    private static ImageLoader instance = null;
    private static final int POOL_SIZE = 3;
    private ExecutorService executor;
    /**
     * Soft references let the garbage collector reclaim cached bitmaps, so an entry can exist yet
     * return null; that case is treated as a miss and the bitmap is reloaded.
     */
    private HashMap<String, SoftReference<Bitmap>> memoryCache;
    /**
     * Keyed by the string form of the view's hashCode, so a view queued twice keeps a single
     * entry. The path to load is read from the view's tag when the map is flushed.
     */
    private HashMap<String, ImageView> pendingViews;
    private boolean paused;
    private ImageDecoder decoder;

    public interface ImageDecoder {
        Bitmap decode(String str);
    }

    @SuppressLint("HandlerLeak")
    private class ImageTargetHandler extends Handler {
        String key;
        ImageView target;

        public ImageTargetHandler(String url, ImageView img) {
            this.key = url;
            this.target = img;
        }

        @Override
        public void handleMessage(Message msg) {
            // A view reused for another path has a different tag by the time the bitmap arrives,
            // so a late bitmap for the old path is dropped instead of overwriting the new one.
            if (this.target.getTag().equals(this.key) && msg.obj != null) {
                this.target.setImageBitmap((Bitmap) msg.obj);
            }
            super.handleMessage(msg);
        }
    }

    private class LoadBitmapTask implements Callable {
        private Handler handler;
        private String path;

        public LoadBitmapTask(String p, Handler h) {
            this.path = p;
            this.handler = h;
        }

        public String loadAndPost() throws Exception {
            Message message = new Message();
            message.obj = ImageLoader.this.getBitmap(this.path);
            // A failed decode sends no message, so the view keeps whatever it was showing.
            if (message.obj != null) {
                this.handler.sendMessage(message);
            }
            return this.path;
        }

        @Override
        public Object call() throws Exception {
            return loadAndPost();
        }
    }

    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    private ImageLoader(Context context) {
        this.memoryCache = null;
        this.pendingViews = null;
        this.paused = false;
        this.decoder = null;
        this.executor = Executors.newFixedThreadPool(POOL_SIZE);
        this.memoryCache = new HashMap();
        this.pendingViews = new HashMap();
    }

    public void clearCache() {
        synchronized (this.memoryCache) {
            this.memoryCache.clear();
        }
    }

    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
        flushPending();
    }

    public void display(String path, ImageView img) {
        Bitmap bmp = null;
        synchronized (this.memoryCache) {
            if (this.memoryCache.get(path) != null) {
                bmp = (Bitmap) ((SoftReference) this.memoryCache.get(path)).get();
            }
        }
        if (bmp != null) {
            img.setImageBitmap(bmp);
        } else {
            synchronized (this.pendingViews) {
                img.setTag(path);
                this.pendingViews.put(Integer.toString(img.hashCode()), img);
            }
        }
        // Flushing runs on cache hits too, so views parked while paused are submitted on the next
        // unpaused display call.
        if (!this.paused) {
            flushPending();
        }
    }

    private void flushPending() {
        synchronized (this.pendingViews) {
            for (ImageView imgView : this.pendingViews.values()) {
                if (!(imgView == null || imgView.getTag() == null)) {
                    submitLoad((String) imgView.getTag(), imgView);
                }
            }
            // Cleared after submission, so each parked view is loaded once per flush. A null view,
            // or one with no tag, is dropped without loading.
            this.pendingViews.clear();
        }
    }

    private void submitLoad(String path, ImageView img) {
        this.executor.submit(new LoadBitmapTask(path, new ImageTargetHandler(path, img)));
    }

    private Bitmap getBitmap(String path) {
        Bitmap bmp;
        synchronized (this.memoryCache) {
            if (this.memoryCache.get(path) != null) {
                bmp = (Bitmap) ((SoftReference) this.memoryCache.get(path)).get();
            } else {
                bmp = null;
            }
        }
        // On a miss or a cleared reference, decoding happens outside the lock so other threads can
        // still use the cache. Only non-null results are stored.
        if (bmp == null) {
            bmp = decodeBitmap(path);
            if (bmp != null) {
                synchronized (this.memoryCache) {
                    this.memoryCache.put(path, new SoftReference(bmp));
                }
            }
        }
        return bmp;
    }

    private Bitmap decodeBitmap(String uri) {
        if (this.decoder != null) {
            return this.decoder.decode(uri);
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(uri);
            return BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setDecoder(ImageDecoder decoder) {
        this.decoder = decoder;
    }
}
