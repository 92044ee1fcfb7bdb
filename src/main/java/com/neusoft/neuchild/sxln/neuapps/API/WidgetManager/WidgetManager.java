/*
 * Bridges JavaScript in a WebView to the installed-widget records. Install checks either query a
 * database helper by widget id or stream through InstalledWidgetList.xml under the system config
 * path. The XML scan stores the matching widget's content and installed-folder text in fields that
 * getURL later joins, so a lookup through launchWidget must run before getURL on the same
 * instance. Otherwise both fields are null and Java concatenation yields "nullnull". State changes
 * travel the other way: they are posted to a Handler and delivered by loading a javascript: URL
 * that calls widgetStateChangeCallBack.
 */
package com.neusoft.neuchild.sxln.neuapps.API.WidgetManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.util.Xml;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.neusoft.neuchild.sxln.neuapps.API.JSBridge.ApiJsBridge;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.databasehelper.DatabaseHelper;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.system.SystemEnvironmentHolder;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

public class WidgetManager extends Activity
{

    private String TAG = "WidgetManager";
    /**
     * Static, so one WebView is shared by every instance; onWidgetStateChange loads its callback
     * URL into it.
     */
    static WebView webview = null;
    private URL fileUrl;
    /**
     * Holds the content element text of the matched widget, which is a relative page path and not
     * an Android Context; getURL appends it to installedFolder.
     */
    private  String context;
    @SuppressLint("SdCardPath")
	private final String installWidgetListPath = "/data/data/com.neusoft.nems.widgetmanager/files/config/InstalledWidgetList.xml";
    /**
     * WidgetList
     */
    private final String WIDGET_LIST = "widget-list";
    /**
     * Widget
     */
    private final String WIDGET = "widget";
    /**
     * uuid
     */
    private final String UUID = "uuid";
    /**
     * category id
     */
    private final String CATEGORY_ID = "category-id";
    /**
     * rating
     */
    private final String RATING = "rating";
    /**
     * icon
     */
    private final String ICON = "icon";
    /**
     * content
     */
    private final String CONTENT = "content";
    /**
     * installed folder
     */
    private final String INSTALLED_FOLDER = "installed-folder";
    /**
     * Widget items on page
     */
    private final String PAGE_WIDGET = "page-widget";
    /**
     * Widget items on dock
     */
    private final String DOCK_WIDGET = "dock-widget";
    private  String installedFolder;
    /**
     * Match flag for the XML scan: it becomes true when a uuid element equals the requested uuid,
     * and it gates which content and installed-folder elements are captured.
     */
    private boolean rightUUid = false;
    private boolean isLatest = false;
    /**
     * Created when the object is constructed, so it posts to that thread's Looper, while
     * JavaScript-interface calls arrive on a WebView background thread.
     */
    private Handler mHandler = new Handler();

    public WidgetManager(ApiJsBridge bridge)
    {
        LogUtils.verbose(TAG, "==JILWidgetJS=constructor===");
    }

    /**
     * only for javascript
     */
    @JavascriptInterface
    public static WidgetManager getInstance(WebView webview)
    {
        return null;
    }

    @JavascriptInterface
    private boolean isInstalled(String widgetId, String widgetName, String widgetVersion)
    {
        LogUtils.info(TAG, "paramString1 :" + widgetId);
        LogUtils.info(TAG, "paramString2 :" + widgetName);
        LogUtils.info(TAG, "paramString3 :" + widgetVersion);
        // Answers from the database by widget id alone; the name and version are only logged.
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(null, null, null, -1);
        return dbHelper.hasInstallationWidget(widgetId);
    }

    @JavascriptInterface
    private boolean isInstalled(String uuid) {
        boolean found = false;
        // Cleared first so that launchWidget reports the result of this scan rather than one left
        // by an earlier call.
        this.rightUUid = false;
        File file = new File(SystemEnvironmentHolder.getInstance().getStrSystemConfPath() + "InstalledWidgetList.xml");
        if (!file.exists()) {
            LogUtils.debug("WidgetManagerEnvironmentUtil.isInstalled: ", "Installed WidgetList.");
        }
        else {
            int eventType;
            try {
                this.fileUrl = file.toURL();
            }catch (MalformedURLException e) {
                e.printStackTrace();
            }
            XmlPullParser xmlPullParser = Xml.newPullParser();
            InputStream inputStream = null;
            try {
                inputStream = this.fileUrl.openConnection().getInputStream();
                xmlPullParser.setInput(inputStream, null);
                eventType = xmlPullParser.getEventType();

                // The scan stops at document end, or as soon as an installed-folder element
                // follows a matching uuid. Element order matters: uuid must come before content
                // and installed-folder inside a widget entry, because those are captured only
                // while the flag is set.
                while ((eventType != XmlPullParser.END_DOCUMENT) && (!found)) {

                    String tagName;
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            tagName = xmlPullParser.getName();
                            // Container and metadata tags carry nothing needed for the lookup and
                            // are passed over.
                            if (tagName.equalsIgnoreCase(WIDGET_LIST) ||
                                    tagName.equalsIgnoreCase(PAGE_WIDGET) ||
                                    tagName.equalsIgnoreCase(DOCK_WIDGET) ||
                                    tagName.equalsIgnoreCase(WIDGET) ||
                                    tagName.equalsIgnoreCase(CATEGORY_ID)) {
                            }
                            else if (tagName.equalsIgnoreCase(UUID)) {
                                String storeUUID = xmlPullParser.nextText();
                                if (storeUUID.equals(uuid)) {
                                    this.rightUUid = true;
                                }
                            }
                            else if (tagName.equalsIgnoreCase(RATING) ||
                                     tagName.equalsIgnoreCase(ICON)) {
                            }
                            else if (tagName.equalsIgnoreCase(CONTENT)) {
                                if (this.rightUUid) {
                                    this.context = xmlPullParser.nextText();
                                }
                            }
                            else if (tagName.equalsIgnoreCase(INSTALLED_FOLDER) &&
                                     this.rightUUid) {
                                this.installedFolder = xmlPullParser.nextText();
                                found = true;
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            tagName = xmlPullParser.getName();
                            break;
                    }
                    eventType = xmlPullParser.next();
                }
            }catch (Exception e) {
                LogUtils.error("XmlPullWidgetParserImpl.parse: ", "got exception.", e);
                // Any read or parse failure is logged and rethrown unchecked, so the JavaScript
                // caller sees an exception rather than false; the finally block still closes the
                // stream.
                throw new RuntimeException(e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // The result follows the flag, so a matching uuid counts as installed even if no
            // installed-folder element followed it.
            found = this.rightUUid;
        }
        return found;
    }

    @JavascriptInterface
    public String CheckWidgetInstallationStatus(String widgetId, String widgetName, String widgetVersion)
    {
        LogUtils.verbose(this.TAG, " widgetId: " + widgetId + " , widgetName: " + widgetName);
        // Maps the database check to one of three strings: "uninstalled" when absent, "Latest"
        // when present and isLatest is true, otherwise "installed".
        boolean installed = isInstalled(widgetId, widgetName, widgetVersion);
        if (installed)
        {
            if (this.isLatest)
            {
                return "Latest";
            }
        }
        else
        {
            return "uninstalled";
        }
        return "installed";
    }

    @JavascriptInterface
    public boolean launchWidget(String uuid)
    {
        isInstalled(uuid);
        return this.rightUUid;
    }

    @JavascriptInterface
    public void registerMonitoredWidget(String widgetId)
    {
    }

    @JavascriptInterface
    public void onWidgetStateChange(final String widgetId, final int states)
    {
        mHandler.post(new Runnable() {
            public void run() {
                // The id is turned into an escaped JavaScript literal so that quotes or other
                // characters in it cannot end the string inside the javascript: URL; states is an
                // int and is inserted as is.
                webview.loadUrl("javascript:widgetStateChangeCallBack(" + toJsStringLiteral(widgetId) + "," + states + ")");
            }
        });
    }

    private static String toJsStringLiteral(String value)
    {
        if (value == null)
        {
            // A null id becomes the bare JavaScript null, not a quoted string.
            return "null";
        }
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if (c < 128 && Character.isLetterOrDigit(c))
            {
                sb.append(c);
            }
            else
            {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }

    @JavascriptInterface
    public String getURL()
    {
        // Joins the folder and content captured by the last XML scan with no separator added, e.g.
        // folder "/w/abc/" and content "index.html" give "/w/abc/index.html".
        return installedFolder + context;
    }
}
