package com.dorrarix.act;

import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.Document;

import java.util.ArrayList;

/**
 * 搜索界面给结果列表的回调：打开一个结果、翻到另一页
 */
public interface Search {
	/**
	 * 打开 documents 的第 position 个：isTv 为 1 是电视剧详情，否则点播详情
	 */
	void ToStarAcitivity(ArrayList<Document> documents, int position, IptvApplication app, int isTv);

	/**
	 * 显示第 page 页（从 0 起）
	 */
	void ToUpdateForList(int page);
}
