/*
 * Fills a UserInfo from the child elements of <member>: startElement creates it and clears the
 * text buffer, characters adds text, and endElement stores the trimmed text for the matching tag.
 */
package com.dorrarix.data;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析用户账户信息 {@code <member>}
 */
public class XmlUserInfoHandler extends DefaultHandler {
	private UserInfo userinfo;
	private StringBuilder text = new StringBuilder();

	public UserInfo getUserinfo() {
		return userinfo;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		text.setLength(0);
		if ("member".equals(qName)) {
			userinfo = new UserInfo();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Tags that close before <member> opens are ignored, and getUserinfo stays null when there
		// is no <member> element.
		if (userinfo == null) {
			return;
		}
		String value = text.toString().trim();
		// Every value, including balance and end times, is kept as the raw trimmed string, so
		// "12.50 " is stored as "12.50".
		if ("balance".equals(qName)) {
			userinfo.setBalance(value);
		} else if ("movies".equals(qName)) {
			userinfo.setMovies(value);
		} else if ("playtimes".equals(qName)) {
			userinfo.setPlaytimes(value);
		} else if ("is_voip".equals(qName)) {
			userinfo.setIs_voip(value);
		} else if ("moviesEndtime".equals(qName)) {
			userinfo.setMoviesEndtime(value);
		} else if ("voip".equals(qName)) {
			userinfo.setVoip(value);
		} else if ("voipEndtime".equals(qName)) {
			userinfo.setVoipEndtime(value);
		} else if ("currenttime".equals(qName)) {
			userinfo.setCurrenttime(value);
		}
	}
}
