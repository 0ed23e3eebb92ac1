/*
 * Walks a parsed XML DOM and copies tracking URLs into a VastResponse. parseDocument collects
 * top-level elements by one tag name and hands each one to parseNode. parseNode recurses by node
 * name: it follows a single named child, follows every child, or, at the fourth kind, records the
 * node's text as a tracking event. Nodes without children are skipped, so a leaf element is
 * recorded only if it holds a text child.
 */
package com.inmobi.ads;

import com.inmobi.commons.core.utilities.Logger;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helper class to walk a parsed document and fill the response.
 */
class DocumentNodeWalker {
    private static final String TAG = DocumentNodeWalker.class.getSimpleName();

    /**
     * A null list from getElementsByTag adds no tracking events and raises no error.
     */
    static void parseDocument(Document doc, VastResponse vastResponse) {
        List<Node> vastNodes = VastParser.getElementsByTag(doc, app.bootstrap.NativeBridge.decode(""));
        if (null != vastNodes) {
            for (Node node : vastNodes) {
                parseNode(node, vastResponse);
            }
        }
    }

    /**
     * Recursion depth follows the document's nesting. Each call adds at most one tracking event,
     * and only for kind 3.
     */
    private static void parseNode(Node node, VastResponse vastResponse) {
        if (node.hasChildNodes()) {
            String nodeName = node.getNodeName();
            // -1 means the name is unrecognised. Such nodes reach the default branch and are
            // ignored, together with all their descendants.
            int nodeKind = -1;
            // Match the node name by hash first, then confirm it with equals
            switch (nodeName.hashCode()) {
                case -2077435339:
                    if (nodeName.equals(app.bootstrap.NativeBridge.decode(""))) {
                        nodeKind = 1;
                    }
                    break;
                case -1320080837:
                    if (nodeName.equals(app.bootstrap.NativeBridge.decode(""))) {
                        nodeKind = 2;
                    }
                    break;
                case 2021392:
                    if (nodeName.equals(app.bootstrap.NativeBridge.decode(""))) {
                        nodeKind = 0;
                    }
                    break;
                case 1561251035:
                    if (nodeName.equals(app.bootstrap.NativeBridge.decode(""))) {
                        nodeKind = 3;
                    }
                    break;
                default:
                    break;
            }
            // Kinds 0 and 2 step only into the first matching child, so later siblings with the
            // same name are never visited. Kind 1 visits every child, including text nodes, which
            // end up unrecognised.
            switch (nodeKind) {
                case 0: {
                    Node childNode = VastParser.findFirstChild(node, app.bootstrap.NativeBridge.decode(""));
                    if (childNode != null) {
                        parseNode(childNode, vastResponse);
                    }
                    break;
                }
                case 1:
                    if (node.hasChildNodes()) {
                        NodeList adNodes = node.getChildNodes();
                        for (int index = 0, count = adNodes.getLength(); index < count; index++) {
                            parseNode(adNodes.item(index), vastResponse);
                        }
                    }
                    break;
                case 2: {
                    Node childNode = VastParser.findFirstChild(node, app.bootstrap.NativeBridge.decode(""));
                    if (childNode != null) {
                        parseNode(childNode, vastResponse);
                    }
                    break;
                }
                case 3: {
                    // The text is used as the URL as it stands, and a null result adds nothing.
                    String url = VastParser.getNodeText(node);
                    if (url != null) {
                        vastResponse.addTrackingEvent(new AssetHint(url, 0, AssetHint.AdContentType.TRACKING, null));
                        Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, app.bootstrap.NativeBridge.decode("") + url);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
