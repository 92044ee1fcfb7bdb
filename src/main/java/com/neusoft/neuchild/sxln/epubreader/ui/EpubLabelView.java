/*
 * A TextView that sets its typeface from a content mode. Chinese and default content use one face;
 * English and numeric content use the other.
 */
package com.neusoft.neuchild.sxln.epubreader.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 按内容类型切换字体的文本视图
 */
public class EpubLabelView extends TextView {

    public enum ContentMode {
        DEFAULT, ZH_CN, EN, NUM
    }
    /**
     * Both faces are currently the platform default typeface.
     */
    private final Typeface appNumFontFace = Typeface.DEFAULT;

    private final Typeface appZhFontFace = Typeface.DEFAULT;


    public EpubLabelView(Context context) {
        this(context, null);
    }

    public EpubLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setContentMode(ContentMode mode) {
        // mode must not be null, since switching on a null enum throws NullPointerException.
        switch (mode) {
            case ZH_CN:
            case DEFAULT:
                setTypeface(appZhFontFace);
                break;
            case EN:
            case NUM:
                setTypeface(appNumFontFace);
                break;
            default:;
        }
    }
}
