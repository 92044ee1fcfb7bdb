/*
 * Decoder for ImageLoader that reads a bitmap from a file path using fixed BitmapFactory options.
 * If the file opens but does not decode, the file is deleted and the fallback drawable is posted
 * to the target view, and null is still returned. A missing file yields null. Any other throwable
 * is rethrown after the stream is closed.
 */
package com.neusoft.neuchild.sxln.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class FileBitmapLoader implements ImageLoader.ImageDecoder {
    private final BitmapFactory.Options options;
    private final int resId;
    private final ImageView view;

    FileBitmapLoader(BitmapFactory.Options options, ImageView view, int resId) {
        this.options = options;
        this.view = view;
        this.resId = resId;
    }

    @Override
    public Bitmap decode(String path) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            Bitmap bitmap = BitmapFactory.decodeStream(fis, null, this.options);
            if (bitmap == null) {
                // Undecodable file: remove it and show the fallback image, on the view's own thread
                new File(path).delete();
                this.view.post(new Runnable() {
                    public void run() {
                        view.setImageResource(resId);
                    }
                });
            }
            // The stream is closed whether or not decoding succeeded. A failure to close is only
            // logged, and the bitmap, or null, is still returned.
            try {
                fis.close();
                return bitmap;
            } catch (IOException e) {
                e.printStackTrace();
                return bitmap;
            }
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
            try {
                if (fis != null) {
                    fis.close();
                }
                return null;
            } catch (IOException e3) {
                e3.printStackTrace();
                return null;
            }
        } catch (Throwable th) {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e4) {
                e4.printStackTrace();
            }
            throw th;
        }
    }
}
