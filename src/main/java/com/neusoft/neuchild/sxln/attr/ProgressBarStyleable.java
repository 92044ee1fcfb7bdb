package com.neusoft.neuchild.sxln.attr;

import com.neusoft.neuchild.sxln.R;

/**
 * Attribute sets read by the book cells and the circle image (declared in res/values/attrs_views.xml).
 */
public final class ProgressBarStyleable {

    /** BookCover, BookItem: index 0 width, 1 height, 2 price strip visibility. */
    public static final int[] BOOK_SIZE = R.styleable.BookSize;

    /** CircleImageView: index 0 border width, 1 border color. */
    public static final int[] CIRCLE_IMAGE = R.styleable.CircleImageView;

    private ProgressBarStyleable() {
    }
}
