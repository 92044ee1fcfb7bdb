package com.neusoft.neuchild.sxln.epubreader.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads attributes and text of elements found by tag name.
 */
public class DomUtil {

    /**
     * Attribute of the index-th element with this tag; "" when element or attribute is missing.
     */
    public static String getElementAttr(Document doc, String tagName, String attrName, int index) {
        Node node = doc.getElementsByTagName(tagName).item(index);
        if (node instanceof Element) {
            return ((Element) node).getAttribute(attrName);
        }
        return "";
    }

    /**
     * Text content of the index-th element with this tag; null when there is no such element.
     */
    public static String getElementValue(Document doc, String tagName, int index) {
        Node node = doc.getElementsByTagName(tagName).item(index);
        if (node != null) {
            return node.getTextContent().trim();
        }
        return null;
    }
}
