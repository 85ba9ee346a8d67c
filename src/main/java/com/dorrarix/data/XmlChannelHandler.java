/*
 * SAX handler that lists channels from the attributes of <channel> elements and reads the session
 * state from the text of <login>.
 */
package com.dorrarix.data;

import com.dorrarix.entity.Channels;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析套餐内的频道 {@code <channels>}
 */
public class XmlChannelHandler extends DefaultHandler {
	/**
	 * This starts as true, so a response without a <login> element counts as logged in.
	 */
	private boolean login = true;
	private List<Channels> listChannels = new ArrayList<Channels>();
	private StringBuilder text = new StringBuilder();

	public List<Channels> getListChannels() {
		return listChannels;
	}

	/** {@code <login>0</login>} 表示登录已失效 */
	public boolean isLogin() {
		return login;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		text.setLength(0);
		if ("channel".equals(qName)) {
			Channels channel = new Channels();
			channel.setId(attributes.getValue("id"));
			channel.setName(attributes.getValue("name"));
			listChannels.add(channel);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if ("login".equals(qName)) {
			// Only text that is exactly 0 after trimming marks the session as lost. For example, "
			// 0 " means lost, while "00" or empty text does not.
			login = !"0".equals(text.toString().trim());
		}
	}
}
