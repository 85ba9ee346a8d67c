/*
 * Builds the product list from attributes alone. Each <product> start tag adds a Product with an
 * empty info list, and each <info> start tag inside it appends a ProductInfo. The product field is
 * the cursor that links the two, and endElement clears it.
 */
package com.dorrarix.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析套餐列表 {@code <products>}
 */
public class XmlProductHandler extends DefaultHandler {
	private List<Product> listProduct = new ArrayList<Product>();
	private Product product;

	public List<Product> getListProduct() {
		return listProduct;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// A missing attribute gives null from Attributes.getValue, so consumers must handle null
		// ids, names or times.
		if ("product".equals(qName)) {
			product = new Product();
			product.setId(attributes.getValue("id"));
			product.setName(attributes.getValue("name"));
			product.setEndTime(attributes.getValue("endTime"));
			product.setNowTime(attributes.getValue("nowTime"));
			product.setLp(new ArrayList<ProductInfo>());
			listProduct.add(product);
		} else if ("info".equals(qName) && product != null) {
			ProductInfo info = new ProductInfo();
			info.setId(attributes.getValue("id"));
			info.setType(attributes.getValue("type"));
			info.setPrice(attributes.getValue("price"));
			info.setTimeperiod(attributes.getValue("timeperiod"));
			info.setMovies(attributes.getValue("movies"));
			info.setVoiptimes(attributes.getValue("voiptimes"));
			product.getLp().add(info);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if ("product".equals(qName)) {
			product = null;
		}
	}
}
