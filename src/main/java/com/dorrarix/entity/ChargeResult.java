/*
 * Outcome of a charge or purchase, with success and result kept as raw strings and not interpreted
 * here.
 */
package com.dorrarix.entity;

/**
 * 充值/购买结果
 */
public class ChargeResult {
	private String success;
	private String result;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
