/*
 * SAX handler that builds one ChannelGuide from a <guide> element and its <item> children, reading
 * only attributes.
 */
package com.dorrarix.data;

import com.dorrarix.entity.ChannelGuide;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析频道节目单 {@code <guide>}
 */
public class XmlChannelGuideHandler extends DefaultHandler {
	private ChannelGuide channelGuide;

	public ChannelGuide getChannelGuide() {
		return channelGuide;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if ("guide".equals(qName)) {
			channelGuide = new ChannelGuide();
			channelGuide.setDate(attributes.getValue("date"));
			channelGuide.setLinks(new ArrayList<ChannelGuide.Link>());
		} else if ("item".equals(qName) && channelGuide != null) {
			// Link is an inner class, so it must be created through a guide instance.
			ChannelGuide.Link link = channelGuide.new Link();
			link.setName(attributes.getValue("name"));
			link.setTime(attributes.getValue("time"));
			link.setLiving(attributes.getValue("living"));
			channelGuide.getLinks().add(link);
		}
	}
}
