package com.neusoft.neuchild.sxln;

/**
 * Attribute sets read by views that take styled attributes.
 */
public final class AppStyleables {

    public static final class styleable {
        /** BoxView: index 0 maximum width, index 1 maximum height (ascending attribute ids). */
        public static final int[] BoxView = { android.R.attr.maxWidth, android.R.attr.maxHeight };
    }
}
