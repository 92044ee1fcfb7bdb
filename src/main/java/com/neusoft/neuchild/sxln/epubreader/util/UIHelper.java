/*
 * Loads pictures from the app's assets as drawables and sets drawables as view backgrounds.
 */
package com.neusoft.neuchild.sxln.epubreader.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class UIHelper {

    /**
     * Picture from the assets folder, e.g. "epub/bg0.png"; null when it cannot be read.
     */
    public static BitmapDrawable getAssetsDrawable(Context context, String fileName) {
        // The stream is closed in finally on both the success and the failure path, and errors
        // from close are ignored. A read failure prints its stack trace and returns null.
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void setViewBackgroundDrawable(View view, Drawable drawable) {
        // A null drawable, which getAssetsDrawable can return, removes the view's background.
        view.setBackground(drawable);
    }
}
