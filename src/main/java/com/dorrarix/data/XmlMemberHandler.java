/*
 * Creates an empty Member on each <member> start tag and reads no text or attributes; getMember
 * returns the last one created, or null if none appeared.
 */
package com.dorrarix.data;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析会员 {@code <member>}
 */
public class XmlMemberHandler extends DefaultHandler {
	private Member member;

	public Member getMember() {
		return member;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if ("member".equals(qName)) {
			member = new Member();
		}
	}
}
