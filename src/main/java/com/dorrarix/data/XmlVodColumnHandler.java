/*
 * Builds one VodColumn per <column> start tag from its attributes, in document order. The name
 * attribute goes to columnName, and an absent attribute leaves null because Attributes.getValue
 * returns null.
 */
package com.dorrarix.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析栏目列表，每个 {@code <column>} 一项
 */
public class XmlVodColumnHandler extends DefaultHandler {
	private List<VodColumn> columnList = new ArrayList<VodColumn>();

	public List<VodColumn> getColumnList() {
		return columnList;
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
			// No cursor is kept, since nothing is read for a column after its start tag.
			columnList.add(column);
		}
	}
}
