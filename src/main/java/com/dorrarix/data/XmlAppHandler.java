/*
 * SAX handler that appends a new default-constructed Apps to appsList for each <app> start tag, in
 * document order. All other tags are ignored.
 */
package com.dorrarix.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析应用列表，每个 {@code <app>} 一项
 */
public class XmlAppHandler extends DefaultHandler {
	private List<Apps> appsList = new ArrayList<Apps>();

	public List<Apps> getAppsList() {
		return appsList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if ("app".equals(qName)) {
			appsList.add(new Apps());
		}
	}
}
