/*
 * Captures the trimmed text of a <link> element at any depth. The last one wins, and getlink
 * returns null when no <link> appears.
 */
package com.dorrarix.data;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析P2P地址 {@code <p2plink>}，返回加密的 link
 */
public class XmlP2PLinkHandler extends DefaultHandler {
	private String link;
	private StringBuilder text = new StringBuilder();

	public String getlink() {
		return link;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Clearing here keeps text from earlier siblings out of the <link> value.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if ("link".equals(qName)) {
			link = text.toString().trim();
		}
	}
}
