/*
 * Stores the trimmed text of a <result> element in a RegisterResult created at <register>. A
 * <result> seen before <register> is ignored, and getResult is null when there is no <register>.
 */
package com.dorrarix.data;

import com.dorrarix.entity.RegisterResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析注册结果 {@code <register>}
 */
public class XmlRegisterInfoHandler extends DefaultHandler {
	private RegisterResult result;
	private StringBuilder text = new StringBuilder();

	public RegisterResult getResult() {
		return result;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Reset at each start tag so the <result> value holds only its own text, not the text of
		// earlier siblings.
		text.setLength(0);
		if ("register".equals(qName)) {
			result = new RegisterResult();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if ("result".equals(qName) && result != null) {
			result.setResult(text.toString().trim());
		}
	}
}
