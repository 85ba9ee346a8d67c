/*
 * Plain holder for a name and a list of image paths; each is null until its setter runs, and
 * setters store what they are given.
 */
package com.dorrarix.data;

import java.util.List;

/**
 * 广告
 */
public class Ad {
	private String name;
	private List<String> imgList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getImgList() {
		return imgList;
	}

	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}
}
