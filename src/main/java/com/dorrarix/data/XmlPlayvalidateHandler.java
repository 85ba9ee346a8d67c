/*
 * Fills a PlayValidateUrl from the child elements of <play> and keeps it in the public play field
 * for callers to read after parsing; end tags before <play> opens are ignored.
 */
package com.dorrarix.data;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析播放验证/购买结果 {@code <play>}，link 与 filmid 仍是加密的
 */
public class XmlPlayvalidateHandler extends DefaultHandler {
	public PlayValidateUrl play;
	private StringBuilder text = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		text.setLength(0);
		if ("play".equals(qName)) {
			play = new PlayValidateUrl();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (play == null) {
			return;
		}
		String value = text.toString().trim();
		if ("success".equals(qName)) {
			// True only when the trimmed text is exactly "1", so "1 " counts but "true" or "01" do
			// not.
			play.setSuccess("1".equals(value));
		} else if ("result".equals(qName)) {
			play.setResult(value);
		} else if ("link".equals(qName)) {
			play.setLink(value);
		} else if ("filmid".equals(qName)) {
			play.setFilmId(value);
		}
	}
}
