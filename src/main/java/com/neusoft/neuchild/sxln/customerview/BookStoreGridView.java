/*
 * A GridView for the book store that turns off overscroll effects in each of its three
 * constructors. getGridAdapter simply returns the adapter set through the standard setAdapter.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 书城的GridView
 *
 */
public class BookStoreGridView extends GridView {

    public BookStoreGridView(Context context) {
        super(context);
        // Set in every constructor so grids built in code and from XML behave alike.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public BookStoreGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public BookStoreGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public ListAdapter getGridAdapter() {
        return getAdapter();
    }

}
