/*
 * Fills a LoginInfo from the child elements of <login>: startElement creates the object and clears
 * the text buffer, characters adds text, and endElement copies the trimmed text into the field
 * named by the closing tag.
 */
package com.dorrarix.data;

import com.dorrarix.entity.LoginInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析登录结果 {@code <login>}
 */
public class XmlLogInfoHandler extends DefaultHandler {
	private LoginInfo loginInfo;
	private StringBuilder text = new StringBuilder();

	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		text.setLength(0);
		if ("login".equals(qName)) {
			loginInfo = new LoginInfo();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// End tags that come before <login> opens are ignored, and getLoginInfo returns null when
		// the response has no <login> element.
		if (loginInfo == null) {
			return;
		}
		// Trimmed, so "  abc\n" is stored as "abc"; an element with no text stores an empty
		// string.
		String value = text.toString().trim();
		if ("success".equals(qName)) {
			loginInfo.setSuccess(value);
		} else if ("message".equals(qName)) {
			loginInfo.setMessage(value);
		} else if ("username".equals(qName)) {
			loginInfo.setUserName(value);
		} else if ("token".equals(qName)) {
			loginInfo.setToken(value);
		} else if ("ip".equals(qName)) {
			loginInfo.setIp(value);
		} else if ("children".equals(qName)) {
			loginInfo.setChildren(value);
		} else if ("playkey".equals(qName)) {
			loginInfo.setPlaykey(value);
		} else if ("location".equals(qName)) {
			loginInfo.setLocation(value);
		}
	}
}
