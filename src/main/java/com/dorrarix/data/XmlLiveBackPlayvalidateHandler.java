/*
 * Creates an empty LiveBackPlayValidate when a <play> element starts and reads nothing else; getLb
 * stays null if no <play> appears, and a later <play> replaces an earlier one.
 */
package com.dorrarix.data;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析回看播放验证 {@code <play>}
 */
public class XmlLiveBackPlayvalidateHandler extends DefaultHandler {
	private LiveBackPlayValidate lb;

	public LiveBackPlayValidate getLb() {
		return lb;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if ("play".equals(qName)) {
			lb = new LiveBackPlayValidate();
		}
	}
}
