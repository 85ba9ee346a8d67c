package com.dorrarix.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页：页码从 1 开始，getPage(n) 取第 n 页并把它设为当前页
 */
public class Pagination {
	private List list;
	private int pageSize;
	private int currentPage = 1;

	/** 每页 15 条 */
	public Pagination(List list) {
		this(list, 15);
	}

	public Pagination(List list, int pageSize) {
		this.list = list != null ? list : new ArrayList();
		this.pageSize = pageSize;
	}

	/** 第 n 页（超出范围时取最近的一页）；空列表时为空页 */
	public List getPage(int n) {
		int total = getTotalPageSize();
		currentPage = Math.max(1, Math.min(n, total));
		int from = (currentPage - 1) * pageSize;
		int to = Math.min(from + pageSize, list.size());
		return from < to ? new ArrayList(list.subList(from, to)) : new ArrayList();
	}

	public int currentPage() {
		return currentPage;
	}

	/** 翻到下一页，返回新的当前页 */
	public int nextPage() {
		if (currentPage < getTotalPageSize()) {
			currentPage++;
		}
		return currentPage;
	}

	/** 翻到上一页，返回新的当前页 */
	public int previousPage() {
		if (currentPage > 1) {
			currentPage--;
		}
		return currentPage;
	}

	public int getTotalPageSize() {
		return (list.size() + pageSize - 1) / pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}
}
