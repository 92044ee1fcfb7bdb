/*
 * Provides a shared image-cache instance and two blur filters for Bitmaps. gaussianBlur applies a
 * fixed 3×3 weighted kernel once and returns a new RGB_565 bitmap. stackBlur runs a horizontal
 * pass into per-channel arrays, then a vertical pass back into the pixel buffer, updating running
 * sums per pixel instead of re-summing the window. Only the cache instance is kept between calls;
 * the blur methods hold no state.
 */
package com.neusoft.neuchild.sxln.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

@SuppressLint("NewApi")
public class BitmapUtils {

    /** 图片缓存实例 */
    private static com.lidroid.xutils.BitmapUtils getImageCache = null;

    private BitmapUtils() {

    }

    /**
     * 获取图片缓存的实例对象(单例)
     */
    public static com.lidroid.xutils.BitmapUtils getImageCache(Context context) {
        // Created on the first call and then returned to every caller, so the instance is built
        // with the Context passed first and later contexts are ignored.
        if (getImageCache == null) {
            // The third argument is 20 * 1024 * 1024 = 20971520 bytes (20 MiB); the second is
            // passed as null.
            getImageCache = new com.lidroid.xutils.BitmapUtils(context, null, 20 * 1024 * 1024);
        }
        return getImageCache;
    }

    /**
     * 高斯模糊
     */
    public static Bitmap gaussianBlur(Bitmap bitmap) {
        // The weights 1-2-1 / 2-4-2 / 1-2-1 sum to 16, the divisor used below, so a flat area
        // keeps its colour: nine pixels of red 100 give 1600 / 16 = 100.
        int[] matrix = { 1, 2, 1, 2, 4, 2, 1, 2, 1 };
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // RGB_565 has no alpha channel and stores 5/6/5 bits per colour, so transparency in the
        // source is not kept.
        Bitmap blurbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        int[] newPixels = new int[width * height];
        bitmap.getPixels(newPixels, 0, width, 0, 0, width, height);

        int wm = width - 1;
        int hm = height - 1;

        int pixel, red, green, blue, offset, allSum;
        int rsum = 0, gsum = 0, bsum = 0;

        // The loops start at 1 and stop before the last row and column, so border pixels keep
        // their source colour. A bitmap narrower or shorter than 3 pixels comes back unblurred.
        for (int y = 1; y < hm; y++) {
            for (int x = 1; x < wm; x++) {
                offset = 0;
                // 重置加权平均值
                rsum = gsum = bsum = 0;
                // 计算每个像素的9个点的加权平均值
                for (int r = -1; r <= 1; r++) {
                    for (int c = -1; c <= 1; c++) {
                        pixel = newPixels[(y + r) * width + x + c];
                        red = Color.red(pixel);
                        green = Color.green(pixel);
                        blue = Color.blue(pixel);

                        rsum += red * matrix[offset];
                        gsum += green * matrix[offset];
                        bsum += blue * matrix[offset];

                        offset++;
                    }
                }
                // 计算每个像素的最终值
                allSum = 16;
                // Example: eight neighbours of red 100 and a centre of 200 give rsum = 100·12 +
                // 200·4 = 2000, and 2000 / 16 = 125.
                red = rsum / allSum;
                green = gsum / allSum;
                blue = bsum / allSum;

                // Keeps each channel in 0..255 before it is packed with full alpha.
                red = Math.min(255, Math.max(0, red));
                green = Math.min(255, Math.max(0, green));
                blue = Math.min(255, Math.max(0, blue));

                // 计算出该点新像素值
                newPixels[y * width + x] = Color.argb(255, red, green, blue);
            }
        }
        // 写回模糊后的像素
        blurbitmap.setPixels(newPixels, 0, width, 0, 0, width, height);
        return blurbitmap;
    }

    /**
     * Stack模糊，radius小于1时返回null
     */
    public static Bitmap stackBlur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
        // With canReuseInBitmap the blur is written into the caller's bitmap; otherwise a mutable
        // copy in the same config receives it and the input is left as is.
        Bitmap retBitmap = null;
        if (canReuseInBitmap) {
            retBitmap = bitmap;
        } else {
            retBitmap = bitmap.copy(bitmap.getConfig(), true);
        }

        if (radius < 1) {
            return null;
        }

        int w = retBitmap.getWidth();
        int h = retBitmap.getHeight();

        int[] pix = new int[w * h];
        retBitmap.getPixels(pix, 0, w, 0, 0, w, h);

        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        // div is the window width: radius 2 gives 5 taps.
        int div = radius + radius + 1;

        int r[] = new int[wh];
        int g[] = new int[wh];
        int b[] = new int[wh];
        int rsum, gsum, bsum, x, y, i, p, yp, yi, yw;
        int vmin[] = new int[Math.max(w, h)];

        // divsum = ((div + 1) >> 1)² = (radius + 1)², the total of the triangular weights; radius
        // 2 gives 1+2+3+2+1 = 9 = 3².
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        // A lookup table turns a weighted channel sum into its average. A sum is at most 255 ·
        // divsum, so 256 · divsum entries cover every index.
        int dv[] = new int[256 * divsum];

        // sir is a circular stack of div RGB entries holding the pixels currently inside the
        // window.
        int sir[][] = new int[div][3];
        int r1 = radius + 1;
        int rbs;
        int stackpointer;
        int rinsum, ginsum, binsum, routsum, goutsum, boutsum;

        for (i = 0; i < 256 * divsum; i++) {
            dv[i] = (i / divsum);
        }

        yw = yi = 0;

        for (y = 0; y < h; y++) {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
            for (i = -radius; i <= radius; i++) {
                // Indices are clamped to 0..wm, so the window repeats the first pixel for
                // positions left of the row start.
                p = pix[yi + Math.min(wm, Math.max(i, 0))];
                int[] sir_i = sir[i + radius];
                sir_i[0] = (p & 0xff0000) >> 16;
                sir_i[1] = (p & 0x00ff00) >> 8;
                sir_i[2] = (p & 0x0000ff);
                // Triangular weight radius + 1 - |i|: the centre tap weighs radius + 1 and the
                // outermost taps weigh 1.
                rbs = r1 - Math.abs(i);
                rsum += sir_i[0] * rbs;
                gsum += sir_i[1] * rbs;
                bsum += sir_i[2] * rbs;
                // Taps right of centre go to the in-sums, and the centre and the taps to its left
                // go to the out-sums; the sliding step below relies on this split.
                if (i > 0) {
                    rinsum += sir_i[0];
                    ginsum += sir_i[1];
                    binsum += sir_i[2];
                } else {
                    routsum += sir_i[0];
                    goutsum += sir_i[1];
                    boutsum += sir_i[2];
                }
            }
            stackpointer = radius;

            for (x = 0; x < w; x++) {
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];

                // Sliding one step lowers each left-side tap weight by one, which subtracting the
                // out-sums does. Adding the in-sums after the new pixel enters raises each
                // right-side weight by one.
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;

                // Adding div before the modulo keeps the index of the oldest (leftmost) entry
                // non-negative; that slot is reused for the incoming pixel.
                int stackstart = stackpointer - radius + div;
                int[] sir_ = sir[stackstart % div];

                routsum -= sir_[0];
                goutsum -= sir_[1];
                boutsum -= sir_[2];

                // vmin depends only on x, so it is filled on the first row and reused. It holds
                // the column entering the window, clamped to the last column.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, wm);
                }

                p = pix[yw + vmin[x]];

                sir_[0] = (p & 0xff0000) >> 16;
                sir_[1] = (p & 0x00ff00) >> 8;
                sir_[2] = (p & 0x0000ff);

                rinsum += sir_[0];
                ginsum += sir_[1];
                binsum += sir_[2];

                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;

                // The entry that becomes the centre moves from the in-sums to the out-sums.
                stackpointer = (stackpointer + 1) % div;
                sir_ = sir[(stackpointer) % div];

                routsum += sir_[0];
                goutsum += sir_[1];
                boutsum += sir_[2];

                rinsum -= sir_[0];
                ginsum -= sir_[1];
                binsum -= sir_[2];

                yi++;
            }
            yw += w;
        }

        // The vertical pass reads the horizontal results from r, g and b column by column and
        // writes the final pixels into pix.
        for (x = 0; x < w; x++) {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
            // yp starts radius rows above the top; Math.max below clamps those taps to row 0.
            yp = -radius * w;
            for (i = -radius; i <= radius; i++) {
                yi = Math.max(0, yp) + x;

                int[] sir_ = sir[i + radius];

                sir_[0] = r[yi];
                sir_[1] = g[yi];
                sir_[2] = b[yi];

                rbs = r1 - Math.abs(i);

                rsum += r[yi] * rbs;
                gsum += g[yi] * rbs;
                bsum += b[yi] * rbs;

                if (i > 0) {
                    rinsum += sir_[0];
                    ginsum += sir_[1];
                    binsum += sir_[2];
                } else {
                    routsum += sir_[0];
                    goutsum += sir_[1];
                    boutsum += sir_[2];
                }

                if (i < hm) {
                    yp += w;
                }
            }
            yi = x;
            stackpointer = radius;
            for (y = 0; y < h; y++) {
                // Keeps the source alpha byte and replaces only the RGB bytes with the window
                // averages.
                pix[yi] = (0xff000000 & pix[yi]) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];

                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;

                int stackstart = stackpointer - radius + div;

                int[] sir_ = sir[stackstart % div];

                routsum -= sir_[0];
                goutsum -= sir_[1];
                boutsum -= sir_[2];

                if (x == 0) {
                    // Here vmin holds the row offset (row times w) of the row entering the window,
                    // clamped to the last row and filled on the first column.
                    vmin[y] = Math.min(y + r1, hm) * w;
                }

                p = x + vmin[y];

                sir_[0] = r[p];
                sir_[1] = g[p];
                sir_[2] = b[p];

                rinsum += sir_[0];
                ginsum += sir_[1];
                binsum += sir_[2];

                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;

                stackpointer = (stackpointer + 1) % div;
                sir_ = sir[stackpointer];

                routsum += sir_[0];
                goutsum += sir_[1];
                boutsum += sir_[2];

                rinsum -= sir_[0];
                ginsum -= sir_[1];
                binsum -= sir_[2];

                yi += w;
            }
        }

        retBitmap.setPixels(pix, 0, w, 0, 0, w, h);

        return retBitmap;
    }

}
