/*
 * Decodes an image file from disk into a Bitmap for an ImageLoader, applying the BitmapFactory
 * options given at construction.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.neusoft.neuchild.sxln.utils.ImageLoader.ImageDecoder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class BitmapFileDecoder implements ImageDecoder {
    final CouponAdapter owner;
	private final BitmapFactory.Options options;

    BitmapFileDecoder(CouponAdapter owner, BitmapFactory.Options options) {
		this.owner = owner;
		this.options = options;
	}
	
	@Override
	public Bitmap decode(String fileName) {
		Bitmap bitmap = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(fileName);
			// Yields null when the file is missing or cannot be decoded. The finally block closes
			// the stream either way.
			bitmap = BitmapFactory.decodeStream(in, null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
}
