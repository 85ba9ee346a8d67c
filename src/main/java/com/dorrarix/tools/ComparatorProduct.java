/*
 * Orders ProductInfo by the integer in timeperiod, so "7" comes before "30" because 7 - 30 is
 * negative; a null or non-numeric period counts as 0 and sorts first.
 */
package com.dorrarix.tools;

import com.dorrarix.data.ProductInfo;

import java.util.Comparator;

/**
 * 套餐选项按期限（天数）从短到长排序
 */
public class ComparatorProduct implements Comparator<ProductInfo> {

	@Override
	public int compare(ProductInfo lhs, ProductInfo rhs) {
		return days(lhs) - days(rhs);
	}

	private int days(ProductInfo info) {
		try {
			return Integer.parseInt(info.getTimeperiod().trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
