/*
 * SAX handler that keeps the trimmed text of the first <server> element and ignores any later
 * ones.
 */
package com.dorrarix.data;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析可用服务器，取第一个 {@code <server>}
 */
public class XmlChooseServerHandler extends DefaultHandler {
	private String avaliableServer;
	private StringBuilder text = new StringBuilder();

	public String getAvaliableServer() {
		return avaliableServer;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Clearing text at every start tag keeps earlier text out of the server value.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// The null check keeps the first match. getAvaliableServer returns null if there is no
		// server tag.
		if ("server".equals(qName) && avaliableServer == null) {
			avaliableServer = text.toString().trim();
		}
	}
}
