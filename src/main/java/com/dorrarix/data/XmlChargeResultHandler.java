/*
 * SAX handler that reads the trimmed text of <success> and <result> into a single ChargeResult
 * created at <charge>.
 */
package com.dorrarix.data;

import com.dorrarix.entity.ChargeResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析充值/购买结果 {@code <charge>}
 */
public class XmlChargeResultHandler extends DefaultHandler {
	private ChargeResult chargeResult;
	private StringBuilder text = new StringBuilder();

	public ChargeResult getChargeResult() {
		return chargeResult;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		text.setLength(0);
		if ("charge".equals(qName)) {
			chargeResult = new ChargeResult();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Tags before <charge> are skipped. If no charge element appears, getChargeResult returns
		// null.
		if (chargeResult == null) {
			return;
		}
		String value = text.toString().trim();
		// A repeated tag overwrites the earlier value, so the last one wins.
		if ("success".equals(qName)) {
			chargeResult.setSuccess(value);
		} else if ("result".equals(qName)) {
			chargeResult.setResult(value);
		}
	}
}
