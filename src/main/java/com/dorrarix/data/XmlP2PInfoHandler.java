/*
 * Fills a P2PInfo from the child elements of <chan_data_info>, with the buffer cleared at each
 * start tag, added to as text arrives and read at each end tag; tags that close before
 * <chan_data_info> opens are skipped.
 */
package com.dorrarix.data;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析P2P代理线路信息 {@code <chan_data_info>}
 */
public class XmlP2PInfoHandler extends DefaultHandler {
	private P2PInfo p2pInfo;
	private StringBuilder text = new StringBuilder();

	public P2PInfo getP2PInfo() {
		return p2pInfo;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		text.setLength(0);
		if ("chan_data_info".equals(qName)) {
			p2pInfo = new P2PInfo();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (p2pInfo == null) {
			return;
		}
		String value = text.toString().trim();
		if ("login".equals(qName)) {
			// Only an exact "0" clears the login flag; any other value, including empty, leaves
			// the flag as P2PInfo sets it at creation.
			if ("0".equals(value)) {
				p2pInfo.setIs_login(false);
			}
		} else if ("timesize".equals(qName)) {
			// This and the remaining fields are stored as raw trimmed strings, and nothing here
			// checks their format.
			p2pInfo.setTimesize(value);
		} else if ("result".equals(qName)) {
			p2pInfo.setResult(value);
		} else if ("avg_packet_size".equals(qName)) {
			p2pInfo.setAvg_packet_size(value);
		} else if ("begin".equals(qName)) {
			p2pInfo.setBegin(value);
		} else if ("end".equals(qName)) {
			p2pInfo.setEnd(value);
		} else if ("cmsinfo".equals(qName)) {
			p2pInfo.setCmsinfo(value);
		}
	}
}
