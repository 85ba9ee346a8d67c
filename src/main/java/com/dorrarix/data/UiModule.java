/*
 * Bean for one tile of a home-screen menu, with every value kept as a string. It stores name,
 * type, link, size, downapp and two image fields, plus the four neighbour fields above, below,
 * left and right. Nothing here parses, checks or links these values, so callers convert size and
 * the neighbour values themselves. Every field is null until it is set.
 */
package com.dorrarix.data;

/**
 * 首页菜单的图块
 */
public class UiModule {
	private String name;
	private String type;
	private String link;
	private String size;
	private String above;
	private String below;
	private String left;
	private String right;
	private String downapp;
	/**
	 * img and localimg are separate fields, and nothing in this class picks one over the other.
	 */
	private String img;
	private String localimg;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getAbove() {
		return above;
	}

	public void setAbove(String above) {
		this.above = above;
	}

	public String getBelow() {
		return below;
	}

	public void setBelow(String below) {
		this.below = below;
	}

	public String getLeft() {
		return left;
	}

	public void setLeft(String left) {
		this.left = left;
	}

	public String getRight() {
		return right;
	}

	public void setRight(String right) {
		this.right = right;
	}

	public String getDownapp() {
		return downapp;
	}

	public void setDownapp(String downapp) {
		this.downapp = downapp;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getLocalimg() {
		return localimg;
	}

	public void setLocalimg(String localimg) {
		this.localimg = localimg;
	}
}
