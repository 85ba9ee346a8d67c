/*
 * Empty Serializable type for a search result entry; it carries no fields.
 */
package com.dorrarix.entity;

import java.io.Serializable;

/**
 * 搜索结果的列表项：搜索界面和两个搜索请求只传递它的列表，不读不写它的内容
 */
public class SearchMovie implements Serializable {
	private static final long serialVersionUID = 1L;
}
