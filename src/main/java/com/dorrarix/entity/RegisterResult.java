/*
 * Holds the trimmed <result> text that XmlRegisterInfoHandler reads.
 */
package com.dorrarix.entity;

/**
 * 注册结果
 */
public class RegisterResult {
	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
