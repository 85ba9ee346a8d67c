/*
 * Holds the login response fields that XmlLogInfoHandler copies from the children of <login>, each
 * as the trimmed element text, so success stays a string rather than a boolean.
 */
package com.dorrarix.entity;

/**
 * 登录结果
 */
public class LoginInfo {
	/**
	 * Null when the response had no <success> element; an empty element gives an empty string.
	 */
	private String success;
	private String message;
	private String userName;
	/**
	 * Kept as received; this class does not check the token or expire it.
	 */
	private String token;
	private String ip;
	private String children;
	private String playkey;
	private String location;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getChildren() {
		return children;
	}

	public void setChildren(String children) {
		this.children = children;
	}

	public String getPlaykey() {
		return playkey;
	}

	public void setPlaykey(String playkey) {
		this.playkey = playkey;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
