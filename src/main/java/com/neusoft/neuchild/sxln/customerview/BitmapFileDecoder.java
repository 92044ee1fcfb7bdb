package com.neusoft.neuchild.sxln.customerview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.neusoft.neuchild.sxln.utils.ImageLoader.ImageDecoder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

class BitmapFileDecoder implements ImageDecoder {
    final CouponAdapter owner;
	private final BitmapFactory.Options options;

    BitmapFileDecoder(CouponAdapter owner, BitmapFactory.Options options) {
		this.owner = owner;
		this.options = options;
	}
	
	/**
	 * A missing file is logged and gives null, so callers must handle a null bitmap. The same
	 * options object is used for every decode.
	 */
	@Override
	public Bitmap decode(String fileName) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(new FileInputStream(fileName), null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
