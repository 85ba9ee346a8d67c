/*
 * Builds a list with one LiveBackItem per <item> start tag, in document order; no text or
 * attributes are read, so each item is left as its constructor makes it.
 */
package com.dorrarix.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析回看节目列表，每个 {@code <item>} 一项
 */
public class XmlPlayBackDocHandler extends DefaultHandler {
	private List<LiveBackItem> playBackList = new ArrayList<LiveBackItem>();

	public List<LiveBackItem> getPlayBackList() {
		return playBackList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if ("item".equals(qName)) {
			playBackList.add(new LiveBackItem());
		}
	}
}
