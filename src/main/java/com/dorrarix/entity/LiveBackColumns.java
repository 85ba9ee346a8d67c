/*
 * Plain holder for a replay column: id, name, image, server and file URL, all raw strings with no
 * checks and no derived values.
 */
package com.dorrarix.entity;

/**
 * 回看栏目
 */
public class LiveBackColumns {
	private String id;
	private String name;
	private String img;
	private String server;
	/**
	 * Kept apart from server; nothing here joins the two into one address.
	 */
	private String fileurl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}
}
