/*
 * Serializable bean for a subscription package. It holds id, name, end time and current time as
 * raw strings, and lp, its list of purchase options. Because it is Serializable it can travel in
 * an Intent or Bundle. Its ProductInfo elements are Serializable as well.
 */
package com.dorrarix.data;

import java.io.Serializable;
import java.util.List;

/**
 * 套餐
 */
public class Product implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String endTime;
	private String nowTime;
	private List<ProductInfo> lp;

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

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getNowTime() {
		return nowTime;
	}

	public void setNowTime(String nowTime) {
		this.nowTime = nowTime;
	}

	public List<ProductInfo> getLp() {
		return lp;
	}

	public void setLp(List<ProductInfo> lp) {
		this.lp = lp;
	}
}
