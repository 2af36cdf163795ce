// Stand-in for the CyberGarage XML library's XmlPullParser (not served): reads XML text into a Node tree.
package org.cybergarage.xml.parser;

import org.cybergarage.xml.Node;
import org.cybergarage.xml.ParserException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmlPullParser {

    public Node parse(String xml) throws ParserException {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            return NodeBuilder.build(root);
        } catch (Exception e) {
            throw new ParserException(e);
        }
    }

    private static final class NodeBuilder extends Node {
        private NodeBuilder(String name) {
            super(name);
        }

        static Node build(Element element) {
            NodeBuilder node = new NodeBuilder(element.getTagName());
            NamedNodeMap attributes = element.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                node.attributes.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
            }
            StringBuilder text = new StringBuilder();
            for (org.w3c.dom.Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    node.children.add(build((Element) n));
                } else if (n.getNodeType() == org.w3c.dom.Node.TEXT_NODE || n.getNodeType() == org.w3c.dom.Node.CDATA_SECTION_NODE) {
                    text.append(n.getNodeValue());
                }
            }
            node.value = text.toString().trim();
            return node;
        }
    }
}
