/*
 * Collects a Message for each <message> element and sets its content and color from child text;
 * startElement clears the buffer and endElement reads it.
 */
package com.dorrarix.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析滚动消息 {@code <messages>}
 */
public class XmlMessageHandler extends DefaultHandler {
	private List<Message> messages = new ArrayList<Message>();
	private Message message;
	private StringBuilder text = new StringBuilder();

	public List<Message> getMessages() {
		return messages;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		text.setLength(0);
		if ("message".equals(qName)) {
			message = new Message();
			// Added at the start tag, so a message is in the list even when its <content> or
			// <color> is missing, with those fields left unset.
			messages.add(message);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (message == null) {
			return;
		}
		String value = text.toString().trim();
		if ("content".equals(qName)) {
			message.setContent(value);
		} else if ("color".equals(qName)) {
			message.setColor(value);
		} else if ("message".equals(qName)) {
			// Clearing the cursor means a <content> or <color> outside any <message> is ignored.
			message = null;
		}
	}
}
