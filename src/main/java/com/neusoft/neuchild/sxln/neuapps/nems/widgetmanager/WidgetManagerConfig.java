/*
 * Compile-time feature switches for the widget manager, grouped by area: logging, sorting, JIL and
 * NEMS script APIs, HTML5, network mode, JavaScript dialogs, WebView scaling and density, config
 * parsing and process exit. Interface fields are implicitly public static final. Boolean constants
 * like these are inlined into the classes that read them, so a changed value takes effect only
 * after those classes are recompiled.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager;

public interface WidgetManagerConfig {

    public static final boolean LOG = true;

    public static final boolean SORT_NEED_RECOMPUTE = true;

    public static final boolean SORT_SHAKE_ROTATE = false;

    public static final boolean SORT_AUTO_EXIT = true;

    public static final boolean JILAPI_ENABLE                   = true;
    public static final boolean JILAPI_PAUSE_ENABLE             = true;
    public static final boolean JILAPI_RESUME_ENABLE            = true;
    public static final boolean JILAPI_MINSET_ENABLE            = true;
    public static final boolean JILAPI_SCROLL_ENABLE            = true;
    public static final boolean JILAPI_SIZE_ENABLE              = false;
    public static final boolean NEMSAPI_ENABLE                  = false;

    public static final boolean SUPPORT_HTML5                   = true;

    public static final boolean NET_USE_SETTING                 = true;
    public static final boolean NET_USE_WAP_MODE                = true;

    public static final boolean JAVASCRIPT_DIALOG_CUSTOM        = true;

    public static final boolean WEBVIEW_DEFAULT_SCALE_100       = false;

    public static final boolean USE_WIDGETCONFIG_TREE           = true;

    public static final boolean SUPPORT_WEBVIEW_DENSITY                = true;

    public static final boolean WIDGET_PROCESS_MANUAL_EXIT      = true;

}
