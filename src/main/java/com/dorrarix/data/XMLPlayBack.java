/*
 * Parses a catch-up column tree by reusing the column tree parser unchanged.
 */
package com.dorrarix.data;

import java.io.InputStream;

/**
 * 解析回看栏目树，格式与 XmlColumnHandler 相同
 */
public class XMLPlayBack extends XmlColumnHandler {

	public XMLPlayBack(InputStream inStream) throws Exception {
		super(inStream);
	}
}
