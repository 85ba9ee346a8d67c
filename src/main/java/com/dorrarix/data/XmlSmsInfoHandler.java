/*
 * Creates an empty SmsResult when <sms> starts and reads nothing else; getResult is null if no
 * <sms> appears, and a later <sms> replaces an earlier one.
 */
package com.dorrarix.data;

import com.dorrarix.entity.SmsResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析短信结果 {@code <sms>}
 */
public class XmlSmsInfoHandler extends DefaultHandler {
	private SmsResult result;

	public SmsResult getResult() {
		return result;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if ("sms".equals(qName)) {
			result = new SmsResult();
		}
	}
}
