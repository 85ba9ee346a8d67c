/*
 * Plain holder for registration input: user name, password, email, phone, voip and mytypeid, all
 * strings set and read through accessors with no checks.
 */
package com.dorrarix.entity;

/**
 * 注册信息
 */
public class RegisterInfo {
	private String userName;
	/**
	 * Stored as given; nothing in this class hashes, masks or clears it.
	 */
	private String pwd;
	private String email;
	private String phone;
	private String voip;
	private String mytypeid;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getVoip() {
		return voip;
	}

	public void setVoip(String voip) {
		this.voip = voip;
	}

	public String getMytypeid() {
		return mytypeid;
	}

	public void setMytypeid(String mytypeid) {
		this.mytypeid = mytypeid;
	}
}
