/*
 * Mutable result of a play validation: a success flag, the server's result text, the play link and
 * the film id. Each value is set separately through setters, and none is checked.
 */
package com.dorrarix.data;

/**
 * 播放验证结果
 */
public class PlayValidateUrl {
	private boolean success;
	private String result;
	private String link;
	private String filmId;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getFilmId() {
		return filmId;
	}

	public void setFilmId(String filmId) {
		this.filmId = filmId;
	}
}
