/*
 * A GridView whose two standard constructors pass straight through, with no added behaviour.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class BookShelfGridView extends GridView {

	public BookShelfGridView(Context context) {
		super(context);
	}

	public BookShelfGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
