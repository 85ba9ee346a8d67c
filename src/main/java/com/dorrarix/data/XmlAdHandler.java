/*
 * SAX handler that collects ads into a map keyed by name, each ad with its list of image texts.
 */
package com.dorrarix.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析广告 {@code <ads>}，按广告名称存放
 */
public class XmlAdHandler extends DefaultHandler {
	private Map<String, Ad> admap = new HashMap<String, Ad>();
	private Ad ad;
	private StringBuilder text = new StringBuilder();

	public Map<String, Ad> getAdmap() {
		return admap;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Text is reset at every start tag, so an img value holds only the text read since its own
		// start.
		text.setLength(0);
		if ("ad".equals(qName)) {
			ad = new Ad();
			ad.setName(attributes.getValue("name"));
			ad.setImgList(new ArrayList<String>());
			// The ad goes into the map immediately, so a later ad with the same name replaces the
			// earlier one.
			admap.put(ad.getName(), ad);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// img tags outside any ad are ignored, because ad is null there.
		if ("img".equals(qName) && ad != null) {
			ad.getImgList().add(text.toString().trim());
		} else if ("ad".equals(qName)) {
			ad = null;
		}
	}
}
