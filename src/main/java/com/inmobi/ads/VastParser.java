/*
 * Parses a VAST XML string with the platform DOM parser into a VastResponse, which is always
 * returned and never null. An unreadable document ends the parse at once with XML_PARSING_ERROR.
 * Otherwise DocumentNodeWalker fills the response first, then the first duration element and every
 * media file with its bitrate attribute are read. A missing duration, no media files or no VAST
 * URL sets NO_SUPPORTED_MEDIA but keeps what was parsed. The helpers return null for no matches or
 * blank text.
 */
package com.inmobi.ads;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.utilities.Logger;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Parses a VAST document into a {@link VastResponse}: its trackers, media files and duration.
 */
class VastParser {
    private static final String TAG = VastParser.class.getSimpleName();
    private final AdCacheConfig.AssetConfig assetConfig;

    VastParser(AdCacheConfig.AssetConfig assetConfig) {
        this.assetConfig = assetConfig;
    }

    VastResponse parse(String vast) {
        // Created first so that even a failed parse returns a response carrying its error code.
        VastResponse response = new VastResponse(assetConfig);
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(vast)));
        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.decode("") + e.getMessage());
            response.a(VastErrorCode.XML_PARSING_ERROR);
            return response;
        }
        DocumentNodeWalker.parseDocument(doc, response);
        List<Node> durations = getElementsByTag(doc, NativeBridge.decode(""));
        if (null != durations) {
            // Only the first matching element is used; getElementsByTag returns null rather than
            // an empty list.
            response.setDuration(getNodeText(durations.get(0)));
        }
        List<Node> mediaFiles = getElementsByTag(doc, NativeBridge.decode(""));
        if (null != mediaFiles) {
            for (Node mediaFile : mediaFiles) {
                String url = getNodeText(mediaFile);
                Node bitrate = mediaFile.getAttributes().getNamedItem(NativeBridge.decode(""));
                // A media file with blank text is skipped, and a missing bitrate attribute gives
                // 0.
                if (null != url) {
                    response.a(new VastMediaFile(url, null == bitrate ? 0 : Integer.parseInt(bitrate.getNodeValue().trim())));
                }
            }
        }
        // The media files come from the loop above, while the duration and VAST URL come from the
        // walker and the duration step.
        if (null == response.getDuration() || response.d().isEmpty() || null == response.getVastUrl()) {
            response.a(VastErrorCode.NO_SUPPORTED_MEDIA);
        }
        return response;
    }

    static List<Node> getElementsByTag(Document doc, String tag) {
        NodeList nodes = doc.getElementsByTagName(tag);
        if (nodes.getLength() == 0) {
            return null;
        }
        List<Node> list = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add(nodes.item(i));
        }
        return list;
    }

    static Node findFirstChild(Node node, String name) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            // Checks only direct children, by exact and case-sensitive node name, and returns the
            // first match.
            if (name.equals(children.item(i).getNodeName())) {
                return children.item(i);
            }
        }
        return null;
    }

    static String getNodeText(Node node) {
        String text = node.getTextContent();
        // Trims the text and gives null for whitespace-only text, so callers need only a null
        // check.
        return null == text || text.trim().isEmpty() ? null : text.trim();
    }
}
