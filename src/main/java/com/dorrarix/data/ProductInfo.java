/*
 * Serializable bean for one purchase option of a package. It holds id, type, price, timeperiod,
 * movies and voiptimes exactly as received, with no parsing or checks.
 */
package com.dorrarix.data;

import java.io.Serializable;

/**
 * 套餐的购买选项
 */
public class ProductInfo implements Serializable {
	/**
	 * A fixed UID lets serialized copies keep loading after recompiles, as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private String price;
	private String timeperiod;
	private String movies;
	private String voiptimes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTimeperiod() {
		return timeperiod;
	}

	public void setTimeperiod(String timeperiod) {
		this.timeperiod = timeperiod;
	}

	public String getMovies() {
		return movies;
	}

	public void setMovies(String movies) {
		this.movies = movies;
	}

	public String getVoiptimes() {
		return voiptimes;
	}

	public void setVoiptimes(String voiptimes) {
		this.voiptimes = voiptimes;
	}
}
