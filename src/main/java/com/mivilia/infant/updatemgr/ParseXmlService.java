/*
 * Reads an XML stream into a flat map. Each element child of the root becomes one entry, keyed by
 * its tag name, with its trimmed text as the value. Example:
 * <update><version>12</version><name>a.apk</name></update> gives {version=12, name=a.apk}.
 */
package com.mivilia.infant.updatemgr;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 解析version.xml：根节点下的每个子节点 -> map（version、name、url）
 */
public class ParseXmlService {

	public HashMap<String, String> parseXml(InputStream inStream) throws Exception {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		Document document = builder.parse(inStream);
		Element root = document.getDocumentElement();
		NodeList childNodes = root.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node childNode = childNodes.item(i);
			// Whitespace text and comment nodes between elements are skipped. A repeated tag
			// overwrites the earlier entry, so the last one wins. A child with nested elements
			// contributes all of its nested text joined together.
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				hashMap.put(childNode.getNodeName(), childNode.getTextContent().trim());
			}
		}
		return hashMap;
	}
}
