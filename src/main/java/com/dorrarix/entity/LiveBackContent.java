/*
 * Plain holder for one replay programme: name, time, data, film id and format strings, plus a play
 * Link.
 */
package com.dorrarix.entity;

/**
 * 回看节目
 */
public class LiveBackContent {
	private String contentName;
	private String contentTime;
	private String contentData;
	/**
	 * Stored apart from link, so it can differ from link.getFilmid(); nothing here keeps the two
	 * in step.
	 */
	private String filmid;
	private String format;
	/**
	 * The top-level com.dorrarix.entity.Link, not ChannelGuide.Link; it is null until setLink is
	 * called.
	 */
	private Link link;

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public String getContentTime() {
		return contentTime;
	}

	public void setContentTime(String contentTime) {
		this.contentTime = contentTime;
	}

	public String getContentData() {
		return contentData;
	}

	public void setContentData(String contentData) {
		this.contentData = contentData;
	}

	public String getFilmid() {
		return filmid;
	}

	public void setFilmid(String filmid) {
		this.filmid = filmid;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public Link getLink() {
		return link;
	}

	public void setLink(Link link) {
		this.link = link;
	}
}
