package com.neusoft.neuchild.sxln;

/**
 * Attribute sets read by the app's own views (declared in res/values/attrs_views.xml).
 */
public final class AppResources {

    public static final class Styleable {
        /** NeuProgressBar: index 0 phone flag. */
        public static final int[] NeuProgressBar = R.styleable.NeuProgressBar;
    }
}
