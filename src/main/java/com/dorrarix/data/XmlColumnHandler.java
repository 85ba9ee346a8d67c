/*
 * Parses a column tree in its constructor with SAX, so vodColumn is ready as soon as construction
 * returns, and parse errors leave the constructor as exceptions. A stack tracks the open columns.
 * Each new column is added to the one on top, then pushed, and it is popped at its end tag.
 * Example: <column a><column b/></column> gives a, with b as its only child.
 */
package com.dorrarix.data;

import java.io.InputStream;
import java.util.LinkedList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析栏目树：根 {@code <column>} 为根栏目，嵌套的 {@code <column>} 为子栏目
 */
public class XmlColumnHandler extends DefaultHandler {
	/**
	 * This is public and stays null if the document has no column element.
	 */
	public VodColumn vodColumn;
	private LinkedList<VodColumn> stack = new LinkedList<VodColumn>();

	public XmlColumnHandler(InputStream inStream) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// 不解析外部实体
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();
		parser.parse(inStream, this);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if ("column".equals(qName)) {
			VodColumn column = new VodColumn();
			column.setSuccess(attributes.getValue("success"));
			column.setColumnid(attributes.getValue("columnid"));
			column.setColumnName(attributes.getValue("name"));
			column.setDocUrl(attributes.getValue("docurl"));
			column.setImg(attributes.getValue("img"));
			// The first column found becomes the root. After the root closes the stack is empty
			// again, so a later top-level column would replace vodColumn.
			if (stack.isEmpty()) {
				vodColumn = column;
			} else {
				stack.peek().getVodColumnList().add(column);
			}
			stack.push(column);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if ("column".equals(qName)) {
			stack.pop();
		}
	}
}
