/*
 * Turns config.xml into a validWidgetEntity in two passes over the same file. parseTree builds a
 * namespace-aware tree of every element, attribute and text run. parse finds the document's widget
 * element and picks a checker from its namespace. It hands the checker the same file URL, so the
 * checker opens and parses the file again itself. The checker's result is then completed from the
 * tree's widget children.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.xml;

import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.entity.validWidgetEntity;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;

/**
 * Reads config.xml into a WidgetConfig tree, checks it with the W3C or the JIL 1.0 checker
 * (chosen by the root widget element's namespace), then adds the book's own entries from the
 * tree: audio (src or text), packageYM and subCategoryId (value or text).
 * Returns null when the document is not a valid widget config.
 */
public class WidgetConfigTreeParser extends BaseParser {

    private static final String TAG = "WidgetConfigTreeParser";

    private static final String WIDGET = "widget";
    private static final String NS_JIL10 = "http://www.jil.org/ns/widgets";

    private static final String AUDIO = "audio";
    private static final String PACKAGE_YM = "packageYM";
    private static final String SUB_CATEGORY_ID = "subCategoryId";

    @Override
    public validWidgetEntity parse() throws Exception {
        // Null only when there is no input stream; a document with no elements gives a root with
        // no children.
        WidgetConfig.Tag root = parseTree();
        WidgetConfig.Tag widget = null;
        if (root != null) {
            // Only direct children of the root Tag, that is the document element, are searched.
            // Names are local names compared without case, so <WIDGET> matches too.
            for (WidgetConfig.Tag tag : root.getChilds()) {
                if (WIDGET.equalsIgnoreCase(tag.getName())) {
                    widget = tag;
                    break;
                }
            }
        }
        if (widget == null) {
            LogUtils.error(TAG, "no widget element");
            return null;
        }

        // Only an exact match with the JIL URI selects the JIL checker; a W3C namespace, any other
        // namespace or none selects the W3C checker.
        BaseParser checker = NS_JIL10.equals(widget.getNamespace())
                ? new XmlPullAppWidgetParserImplforCheckJIL() : new XmlPullAppWidgetParserImplforCheck();
        checker.setFileUrl(getFileUrl());
        // A null result means the checker rejected the document, and the extra entries are not
        // read.
        validWidgetEntity result = (validWidgetEntity) checker.parse();
        if (result == null) {
            return null;
        }

        for (WidgetConfig.Tag tag : widget.getChilds()) {
            String name = tag.getName();
            // The null tests keep any value the checker already set, and after one child has given
            // a value, later children of the same name are ignored. A child whose valueOf is null
            // leaves room for a later one.
            if (AUDIO.equalsIgnoreCase(name) && result.getStrAudio() == null) {
                result.setStrAudio(valueOf(tag, "src"));
            } else if (PACKAGE_YM.equalsIgnoreCase(name) && result.getPackageYM() == null) {
                result.setPackageYM(valueOf(tag, "value"));
            } else if (SUB_CATEGORY_ID.equalsIgnoreCase(name) && result.getSubCategoryId() == null) {
                result.setSubCategoryId(valueOf(tag, "value"));
            }
        }
        return result;
    }

    /**
     * The named attribute when present and not blank, else the element's text (null when none).
     */
    private static String valueOf(WidgetConfig.Tag tag, String attributeName) {
        // Attribute names match exactly and case-sensitively. Example: value=" 12 " gives "12";
        // value="  " is skipped and the element text is used instead.
        for (WidgetConfig.Attribute attribute : tag.getAttributes()) {
            if (attributeName.equals(attribute.getName()) && attribute.getValue() != null
                    && attribute.getValue().trim().length() > 0) {
                return attribute.getValue().trim();
            }
        }
        String text = tag.getTextNesting();
        // An empty text becomes null, so valueOf never returns an empty string.
        return (text.length() > 0) ? text : null;
    }

    /**
     * Builds the element tree of the whole document under a root Tag.
     */
    private WidgetConfig.Tag parseTree() throws Exception {
        // Without a stream nothing is parsed; once there is one, the finally below closes it
        // however parsing ends.
        InputStream is = getInputStream();
        if (is == null) {
            return null;
        }
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // Namespace awareness makes getName return the local name and fills getNamespace,
            // which parse needs to choose the checker.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(is, null);

            // The root Tag stands for the document and stays at the bottom of the stack. START_TAG
            // pushes and END_TAG pops, so the top is always the innermost open element.
            WidgetConfig.Tag root = new WidgetConfig.Tag(true);
            java.util.ArrayList<WidgetConfig.Tag> stack = new java.util.ArrayList<WidgetConfig.Tag>();
            stack.add(root);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // Read before the switch, so text lands in the innermost open element, and text
                // outside every element goes to the root.
                WidgetConfig.Tag current = stack.get(stack.size() - 1);
                switch (event) {
                    case XmlPullParser.START_TAG:
                        WidgetConfig.Tag tag = new WidgetConfig.Tag();
                        tag.setName(parser.getName());
                        tag.setPrefix(parser.getPrefix());
                        tag.setNamespace(parser.getNamespace());
                        int depth = parser.getDepth();
                        // Namespace counts are cumulative by depth, so the range between depth-1
                        // and depth holds only the declarations made on this element. Example: a
                        // widget element at depth 1 declaring one default namespace gives counts 0
                        // and 1, so i takes only the value 0.
                        for (int i = parser.getNamespaceCount(depth - 1); i < parser.getNamespaceCount(depth); i++) {
                            WidgetConfig.Namespace ns = new WidgetConfig.Namespace();
                            ns.setPrefix(parser.getNamespacePrefix(i));
                            ns.setUri(parser.getNamespaceUri(i));
                            tag.appendNamespaces(ns);
                        }
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            WidgetConfig.Attribute attribute = new WidgetConfig.Attribute();
                            attribute.setName(parser.getAttributeName(i));
                            attribute.setPrefix(parser.getAttributePrefix(i));
                            attribute.setNamespace(parser.getAttributeNamespace(i));
                            attribute.setValue(parser.getAttributeValue(i));
                            attribute.setType(parser.getAttributeType(i));
                            tag.appendAttribute(attribute);
                        }
                        current.appendChilds(tag);
                        stack.add(tag);
                        break;
                    case XmlPullParser.END_TAG:
                        stack.remove(stack.size() - 1);
                        break;
                    case XmlPullParser.TEXT:
                        current.appendText(parser.getText());
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }
            return root;
        } finally {
            is.close();
        }
    }
}
