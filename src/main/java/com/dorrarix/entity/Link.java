/*
 * Serializable holder for one playable link of a film, filled by XmlDocHandler from a <link>
 * element. Each field is a raw trimmed string, and lb lists the <billurl> entries in document
 * order.
 */
package com.dorrarix.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 影片的播放链接
 */
public class Link implements Serializable {
	/**
	 * Declared so the serialization version does not depend on the value Java would otherwise
	 * compute from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String filmid;
	private String filmname;
	private String format;
	private String httpurl;
	private String servertype;
	private String type;
	private String vodid;
	private String smallName;
	private String periods;
	/**
	 * Null until set; XmlDocHandler assigns an empty ArrayList at each <link> start tag before
	 * adding to it.
	 */
	private List<Lb> lb;

	public String getFilmid() {
		return filmid;
	}

	public void setFilmid(String filmid) {
		this.filmid = filmid;
	}

	public String getFilmname() {
		return filmname;
	}

	public void setFilmname(String filmname) {
		this.filmname = filmname;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getHttpurl() {
		return httpurl;
	}

	public void setHttpurl(String httpurl) {
		this.httpurl = httpurl;
	}

	public String getServertype() {
		return servertype;
	}

	public void setServertype(String servertype) {
		this.servertype = servertype;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVodid() {
		return vodid;
	}

	public void setVodid(String vodid) {
		this.vodid = vodid;
	}

	public String getSmallName() {
		return smallName;
	}

	public void setSmallName(String smallName) {
		this.smallName = smallName;
	}

	public String getPeriods() {
		return periods;
	}

	public void setPeriods(String periods) {
		this.periods = periods;
	}

	public List<Lb> getLb() {
		return lb;
	}

	public void setLb(List<Lb> lb) {
		this.lb = lb;
	}

	/** 节目单地址 */
	public static class Lb implements Serializable {
		private static final long serialVersionUID = 1L;

		private String billurl;

		public String getBillurl() {
			return billurl;
		}

		public void setBillurl(String billurl) {
			this.billurl = billurl;
		}
	}
}
