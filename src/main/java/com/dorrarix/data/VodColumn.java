/*
 * Tree node for a column: its attributes as strings plus a list of child columns. vodColumnList
 * starts as an empty ArrayList, so a new node can take children with no setup, which
 * XmlColumnHandler relies on. setVodColumnList swaps in the caller's list by reference.
 */
package com.dorrarix.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目及其子栏目
 */
public class VodColumn {
	private String success;
	private String columnid;
	private String columnName;
	private String docUrl;
	private String img;
	/**
	 * imgpath is separate from img, and XmlColumnHandler does not fill it.
	 */
	private String imgpath;
	private List<VodColumn> vodColumnList = new ArrayList<VodColumn>();

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getColumnid() {
		return columnid;
	}

	public void setColumnid(String columnid) {
		this.columnid = columnid;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getDocUrl() {
		return docUrl;
	}

	public void setDocUrl(String docUrl) {
		this.docUrl = docUrl;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public List<VodColumn> getVodColumnList() {
		return vodColumnList;
	}

	public void setVodColumnList(List<VodColumn> vodColumnList) {
		this.vodColumnList = vodColumnList;
	}
}
