/*
 * Plain holder for a scrolling message's text and its colour, both kept as unparsed strings.
 */
package com.dorrarix.data;

/**
 * 滚动消息
 */
public class Message {
	private String content;
	private String color;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
