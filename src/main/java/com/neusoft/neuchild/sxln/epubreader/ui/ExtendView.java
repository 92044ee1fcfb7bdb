/*
 * Adds nothing to FrameLayout beyond a context-only constructor.
 */
package com.neusoft.neuchild.sxln.epubreader.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class ExtendView extends FrameLayout {

	public ExtendView(Context context) {
		super(context);
	}
}
