/*
 * Holds one date's programme list for a channel, where each entry has a name, a time and a living
 * string.
 */
package com.dorrarix.entity;

import java.util.List;

/**
 * 频道节目单
 */
public class ChannelGuide {
	private String date;
	/**
	 * The element type is the inner ChannelGuide.Link, which shadows com.dorrarix.entity.Link
	 * inside this class.
	 */
	private List<Link> links;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<Link> getLinks() {
		return links;
	}

	public void setLinks(List<Link> links) {
		this.links = links;
	}

	/** 一条节目 */
	public class Link {
		private String name;
		private String time;
		private String living;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getLiving() {
			return living;
		}

		public void setLiving(String living) {
			this.living = living;
		}
	}
}
