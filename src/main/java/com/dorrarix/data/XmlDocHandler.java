package com.dorrarix.data;

import com.dorrarix.entity.Link;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析栏目的影片/频道列表 {@code <files>}
 */
public class XmlDocHandler extends DefaultHandler {
	private String url;
	/**
	 * Starts true and turns false only when a <login> element's trimmed text is exactly "0"; any
	 * other text, including empty, sets it back to true.
	 */
	private boolean login = true;
	private List<Document> documentList = new ArrayList<Document>();
	private Document doc;
	private Link link;
	/**
	 * Holds only the text read since the latest start tag, because startElement clears it, so a
	 * parent element's value leaves out text that comes before its children.
	 */
	private StringBuilder text = new StringBuilder();

	/**
	 * @param url 栏目的文档地址，写入每个影片的 docurl
	 */
	public XmlDocHandler(String url) {
		this.url = url;
	}

	public List<Document> getDocumentList() {
		return documentList;
	}

	/** {@code <login>0</login>} 表示登录已失效 */
	public boolean isLogin() {
		return login;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		text.setLength(0);
		if ("file".equals(qName)) {
			doc = new Document();
			// A missing columnid attribute gives null from Attributes.getValue, which toInt maps
			// to 0.
			doc.setColumnid(toInt(attributes.getValue("columnid")));
			doc.setDocurl(url);
			doc.setLinks(new ArrayList<Link>());
		} else if ("link".equals(qName) && doc != null) {
			link = new Link();
			link.setLb(new ArrayList<Link.Lb>());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String value = text.toString().trim();
		if ("login".equals(qName)) {
			login = !"0".equals(value);
		} else if ("file".equals(qName)) {
			// The Document was created at the start tag, so it is appended with every field and
			// link read in between.
			documentList.add(doc);
			doc = null;
		} else if (link != null) {
			endLinkElement(qName, value);
		} else if (doc != null) {
			endFileElement(qName, value);
		}
	}

	private void endLinkElement(String qName, String value) {
		if ("link".equals(qName)) {
			doc.getLinks().add(link);
			link = null;
		} else if ("filmid".equals(qName)) {
			link.setFilmid(value);
		} else if ("filmname".equals(qName)) {
			link.setFilmname(value);
		} else if ("format".equals(qName)) {
			link.setFormat(value);
		} else if ("httpurl".equals(qName)) {
			link.setHttpurl(value);
		} else if ("servertype".equals(qName)) {
			link.setServertype(value);
		} else if ("type".equals(qName)) {
			link.setType(value);
		} else if ("vodid".equals(qName)) {
			link.setVodid(value);
		} else if ("smallName".equals(qName)) {
			link.setSmallName(value);
		} else if ("periods".equals(qName)) {
			link.setPeriods(value);
		} else if ("billurl".equals(qName)) {
			Link.Lb lb = new Link.Lb();
			lb.setBillurl(value);
			link.getLb().add(lb);
		}
	}

	private void endFileElement(String qName, String value) {
		if ("id".equals(qName)) {
			doc.setId(value);
		} else if ("name".equals(qName)) {
			doc.setDocName(value);
		} else if ("Img".equals(qName)) {
			doc.setImg(value);
		} else if ("bigimg".equals(qName)) {
			doc.setBigimg(value);
		} else if ("director".equals(qName)) {
			doc.setDirector(value);
		} else if ("actor".equals(qName)) {
			doc.setActor(value);
		} else if ("area".equals(qName)) {
			doc.setArea(value);
		} else if ("country".equals(qName)) {
			doc.setCountry(value);
		} else if ("genre".equals(qName)) {
			doc.setGenre(value);
		} else if ("releaseDate".equals(qName)) {
			doc.setYears(value);
		} else if ("score".equals(qName)) {
			doc.setScore(value);
		} else if ("class".equals(qName)) {
			doc.setDescription(value);
		} else if ("type".equals(qName)) {
			doc.setType(value);
		} else if ("price".equals(qName)) {
			doc.setPrice(value);
		} else if ("state".equals(qName)) {
			doc.setState(value);
		} else if ("Server".equals(qName)) {
			doc.setServer(value);
		} else if ("p2p".equals(qName)) {
			doc.setP2p(value);
		} else if ("children".equals(qName)) {
			doc.setChildren(value);
		} else if ("zongyi".equals(qName)) {
			doc.setZongyi(value);
		} else if ("currentSerial".equals(qName)) {
			doc.setCurrentSerial(value);
		} else if ("istv".equals(qName)) {
			doc.setIsTV(toInt(value));
		} else if ("isfake".equals(qName)) {
			doc.setIsFake(toInt(value));
		}
	}

	/** 空值按 0 处理 */
	private static int toInt(String value) {
		// Null covers an absent attribute and empty covers an element such as <istv/>. " 12 "
		// parses to 12, while non-numeric text makes Integer.parseInt throw NumberFormatException,
		// which ends the parse.
		if (value == null || value.length() == 0) {
			return 0;
		}
		return Integer.parseInt(value.trim());
	}
}
