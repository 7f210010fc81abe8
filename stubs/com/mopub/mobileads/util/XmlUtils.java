/* Stand-in for the MoPub SDK fork the ads module was built on (com.mopub.*): no network, no fill. */
package com.mopub.mobileads.util;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** DOM helpers for VAST documents. */
public final class XmlUtils {
    private XmlUtils() {}

    public static Node getFirstMatchingChildNode(Node node, String nodeName) {
        if (node == null || nodeName == null) return null;
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (nodeName.equals(children.item(i).getNodeName())) return children.item(i);
        }
        return null;
    }

    public static String getAttributeValue(Node node, String attributeName) {
        if (node == null || node.getAttributes() == null) return null;
        Node attribute = node.getAttributes().getNamedItem(attributeName);
        return attribute == null ? null : attribute.getNodeValue();
    }

    public static String getNodeValue(Node node) {
        if (node == null || node.getFirstChild() == null || node.getFirstChild().getNodeValue() == null) {
            return null;
        }
        return node.getFirstChild().getNodeValue().trim();
    }
}
