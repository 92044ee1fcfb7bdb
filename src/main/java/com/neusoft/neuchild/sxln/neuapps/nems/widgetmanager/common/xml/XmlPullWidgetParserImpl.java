/*
 * Streams the installed-widget list in one pass and keeps two pieces of state: the type of the
 * enclosing page-widget or dock-widget element, and the widget being filled. A widget start tag
 * opens a new entity with that type, and its known child elements fill it. Its end tag adds it to
 * the container, so widgets keep their file order. The stream is closed afterwards whatever
 * happens.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.xml;

import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.entity.WidgetContainerStruct;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads the installed-widget list (widget-list / page-widget | dock-widget / widget with uuid,
 * name, version, icon, content and installed-folder children) into a WidgetContainerStruct.
 */
public class XmlPullWidgetParserImpl extends BaseParser {

    private static final String TAG = "XmlPullWidgetParserImpl";

    private static final String PAGE_WIDGET = "page-widget";
    private static final String DOCK_WIDGET = "dock-widget";
    private static final String WIDGET = "widget";
    private static final String UUID = "uuid";
    private static final String NAME = "name";
    private static final String VERSION = "version";
    private static final String ICON = "icon";
    private static final String CONTENT = "content";
    private static final String INSTALLED_FOLDER = "installed-folder";

    @Override
    public WidgetContainerStruct parse() throws Exception {
        LogUtils.debug(TAG, "parse installed widget list.");
        // This parser is not namespace-aware, so names are compared as written, prefix included,
        // though without case.
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        InputStream in = getInputStream();
        try {
        parser.setInput(in, null);

        WidgetContainerStruct container = new WidgetContainerStruct();
        // Null outside page-widget and dock-widget, so a widget placed directly under the list
        // gets a null type, which DatabaseHelper.getWidgetEntitys never matches.
        String type = null;
        WidgetEntity widget = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (PAGE_WIDGET.equalsIgnoreCase(name)) {
                    type = "page";
                } else if (DOCK_WIDGET.equalsIgnoreCase(name)) {
                    type = "dock";
                } else if (WIDGET.equalsIgnoreCase(name)) {
                    widget = new WidgetEntity();
                    widget.setStrType(type);
                } else if (widget != null) {
                    if (UUID.equalsIgnoreCase(name)) {
                        // nextText leaves the parser on this child's END_TAG, so the loop's next()
                        // moves past it. A child that holds nested elements makes nextText throw.
                        widget.setStrUuid(parser.nextText().trim());
                    } else if (NAME.equalsIgnoreCase(name)) {
                        widget.setStrName(parser.nextText().trim());
                    } else if (VERSION.equalsIgnoreCase(name)) {
                        widget.setStrVersion(parser.nextText().trim());
                    } else if (ICON.equalsIgnoreCase(name)) {
                        widget.setStrIcon(parser.nextText().trim());
                    } else if (CONTENT.equalsIgnoreCase(name)) {
                        widget.setStrContent(parser.nextText().trim());
                    } else if (INSTALLED_FOLDER.equalsIgnoreCase(name)) {
                        widget.setStrInstalledFolder(parser.nextText().trim());
                    }
                }
            } else if (event == XmlPullParser.END_TAG) {
                String name = parser.getName();
                // The null test skips a closing tag with no open widget. After the add, only a new
                // widget start tag opens another entity.
                if (WIDGET.equalsIgnoreCase(name) && widget != null) {
                    container.addWidget(widget);
                    widget = null;
                } else if (PAGE_WIDGET.equalsIgnoreCase(name) || DOCK_WIDGET.equalsIgnoreCase(name)) {
                    type = null;
                }
            }
            event = parser.next();
        }
        return container;
        } finally {
            // A failure to close is swallowed, so it cannot replace the parse result or an
            // exception thrown while parsing.
            try { if (in != null) in.close(); } catch (IOException ignored) { }
        }
    }
}
