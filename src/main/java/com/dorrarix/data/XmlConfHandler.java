/*
 * SAX handler that appends a default-constructed Confs for each <conf> start tag, in document
 * order, without reading attributes or text.
 */
package com.dorrarix.data;

import com.dorrarix.conf.Confs;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析配置，每个 {@code <conf>} 一项
 */
public class XmlConfHandler extends DefaultHandler {
	private List<Confs> confs = new ArrayList<Confs>();

	public List<Confs> getConfs() {
		return confs;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if ("conf".equals(qName)) {
			confs.add(new Confs());
		}
	}
}
