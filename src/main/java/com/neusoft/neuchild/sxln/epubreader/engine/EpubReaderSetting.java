/*
 * Holds the reader's settings in one shared instance created when the class loads, with the field
 * initialisers as defaults. init replaces those defaults with any stored values, and from then on
 * each setter updates its field and commits the new value; before init the setters change only
 * memory. The background list is built once in the constructor, and a lookup of the current style
 * falls back to its first entry. The page paddings are fixed values in CSS pixels that the page
 * view scales by screen density.
 */
package com.neusoft.neuchild.sxln.epubreader.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import java.util.ArrayList;

/**
 * Reader settings (font size, line spacing, background, brightness), kept in shared preferences
 * once init has been given a context.
 */
public class EpubReaderSetting {

    public static final int MIN_FONT_SIZE = 18;
    public static final int MAX_FONT_SIZE = 28;

    private static final String PREFS_NAME = "epub_reader_setting";

    /** Line height in percent for line-spacing styles 0, 1 and 2. */
    private static final int[] LINE_HEIGHTS = { 120, 150, 180 };

    /**
     * Created eagerly, so getInstance never returns null and every caller shares the same fields.
     */
    private static EpubReaderSetting instance = new EpubReaderSetting();

    /**
     * type 1: picture from assets (backgroundPic), type 2: plain colour (backgroundColor).
     * fontColor is a CSS colour; headerColor paints the page header and footer.
     */
    public static class BackgroundStyle {
        public int id;
        public int type;
        public String backgroundPic;
        public int backgroundColor;
        public String fontColor;
        public int headerColor;

        /**
         * Every style built here gets type 1, so its picture path is what the web view uses. Each
         * colour string must be one that Color.parseColor accepts, or it throws
         * IllegalArgumentException while the singleton is being built.
         */
        BackgroundStyle(int id, String backgroundPic, String backgroundColor, String fontColor, String headerColor) {
            this.id = id;
            this.type = 1;
            this.backgroundPic = backgroundPic;
            this.backgroundColor = Color.parseColor(backgroundColor);
            this.fontColor = fontColor;
            this.headerColor = Color.parseColor(headerColor);
        }
    }

    private final ArrayList<BackgroundStyle> backgroundStyles = new ArrayList<BackgroundStyle>();

    /**
     * Stays null until init runs; save and setUseSystemBrightness write nothing while it is null.
     */
    private SharedPreferences prefs;
    private int fontSize = 20;
    /**
     * Index 0..2 into LINE_HEIGHTS; getLintHeight throws ArrayIndexOutOfBoundsException for any
     * other value.
     */
    private int lintHeightStyle = 1;
    /**
     * Matched against BackgroundStyle.id, not the list position; an id with no match shows the
     * first style.
     */
    private int backgroundStyleId = 0;
    private boolean useSystemBrightness = true;
    private int brightness = 128;

    private EpubReaderSetting() {
        backgroundStyles.add(new BackgroundStyle(0, "epub/bg0.png", "#F5F0E6", "#333333", "#888888"));
        backgroundStyles.add(new BackgroundStyle(1, "epub/bg1.png", "#CCE8CF", "#2E3B2E", "#5F7A62"));
        backgroundStyles.add(new BackgroundStyle(2, "epub/bg2.png", "#E8D9B5", "#4A3B28", "#7A6A4F"));
        backgroundStyles.add(new BackgroundStyle(3, "epub/bg3.png", "#F5DCE0", "#4A2E33", "#8A6A70"));
        backgroundStyles.add(new BackgroundStyle(4, "epub/bg4.png", "#1E1E1E", "#9A9A9A", "#666666"));
    }

    public static synchronized EpubReaderSetting getInstance() {
        return instance;
    }

    /** Loads the stored values; later changes are saved. */
    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Each stored value falls back to the current field, so a key never written keeps its
        // default, e.g. fontSize stays 20.
        fontSize = prefs.getInt("fontSize", fontSize);
        lintHeightStyle = prefs.getInt("lintHeightStyle", lintHeightStyle);
        backgroundStyleId = prefs.getInt("backgroundStyleId", backgroundStyleId);
        useSystemBrightness = prefs.getBoolean("useSystemBrightness", useSystemBrightness);
        brightness = prefs.getInt("brightness", brightness);
    }

    private void save(String key, int value) {
        if (prefs != null) {
            // commit writes to storage before returning, on the calling thread.
            prefs.edit().putInt(key, value).commit();
        }
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        save("fontSize", fontSize);
    }

    public int getLintHeightStyle() {
        return lintHeightStyle;
    }

    public void setLintHeightStyle(int style) {
        lintHeightStyle = style;
        save("lintHeightStyle", style);
    }

    /** Line height in percent of the current line-spacing style. */
    public int getLintHeight() {
        // The default style 1 gives 150.
        return LINE_HEIGHTS[lintHeightStyle];
    }

    /** Page paddings in CSS pixels: header above the text, footer below, left and right margin. */
    public float getHeaderPading() {
        return 40;
    }

    public float getFooterPading() {
        return 30;
    }

    public float getLeftPading() {
        return 20;
    }

    public ArrayList<BackgroundStyle> getBackgroundStyleArray() {
        return backgroundStyles;
    }

    public BackgroundStyle getBackgroundStyleById(int id) {
        for (BackgroundStyle style : backgroundStyles) {
            if (style.id == id) {
                return style;
            }
        }
        return null;
    }

    public BackgroundStyle getCurrentBackgroundStyle() {
        BackgroundStyle style = getBackgroundStyleById(backgroundStyleId);
        // A stored id with no matching style, e.g. 7, falls back to the first entry, id 0. The
        // list always holds five styles, so this never returns null.
        return style != null ? style : backgroundStyles.get(0);
    }

    public int getBackgroundStyleId() {
        return backgroundStyleId;
    }

    public void setBackgroundStyleId(int id) {
        backgroundStyleId = id;
        save("backgroundStyleId", id);
    }

    public boolean isUseSystemBrightness() {
        return useSystemBrightness;
    }

    public void setUseSystemBrightness(boolean use) {
        useSystemBrightness = use;
        // A boolean needs its own put, as save only writes ints.
        if (prefs != null) {
            prefs.edit().putBoolean("useSystemBrightness", use).commit();
        }
    }

    /** Brightness 0..255 used when the system brightness is not. */
    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
        save("brightness", brightness);
    }
}
