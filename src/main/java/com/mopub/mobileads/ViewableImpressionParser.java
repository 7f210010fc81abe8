/*
 * Collects the ViewableImpression child of each given XML node and rebuilds it as a string holding
 * its id attribute and its text in a CDATA section. Nodes that are null or lack that child add
 * nothing, as do children without attributes. Identical strings collapse in the returned set.
 */
package com.mopub.mobileads;

import com.mopub.common.Preconditions;
import com.mopub.mobileads.util.XmlUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.w3c.dom.Node;

class ViewableImpressionParser {
    private final List<Node> nodes;

    ViewableImpressionParser(final List<Node> nodes) {
        // A null list is rejected here; null entries are skipped later.
        Preconditions.checkNotNull(nodes);

        this.nodes = nodes;
    }

    Set<String> getViewableImpressions() {
        final Set<String> viewableImpressions = new HashSet<String>();

        for (final Node node : nodes) {
            if (node == null) {
                continue;
            }

            final Node viewableImpressionNode = XmlUtils.getFirstMatchingChildNode(node, "ViewableImpression");
            final String viewableImpression = formatViewableImpression(viewableImpressionNode);

            if (viewableImpression != null) {
                // The HashSet keeps one copy of identical impressions and no order.
                viewableImpressions.add(viewableImpression);
            }
        }
        return viewableImpressions;
    }

    private String formatViewableImpression(final Node viewableImpressionNode) {
        // A child without any attributes is dropped, even when it has text.
        if (viewableImpressionNode == null || !viewableImpressionNode.hasAttributes()) {
            return null;
        }

        final String id = XmlUtils.getAttributeValue(viewableImpressionNode, "id");
        final String xmlString = XmlUtils.getNodeValue(viewableImpressionNode);
        // Example: id "v1" with text "abc" gives <ViewableImpression
        // id="v1"><![CDATA[abc]]></ViewableImpression>.
        return String.format(Locale.US, "<ViewableImpression id=\"%s\"><![CDATA[%s]]></ViewableImpression>", id, xmlString);
    }
}
