package com.dorrarix.constants;

/**
 * 全局常量
 */
public class IptvConstant {
	/** 登录方式：0 mac登录，1 账号登录 */
	public static int LOGIN_TYPE = 0;

	public static final String PACKAGE_NAME = "com.dorrarix.act";

	/** 应用私有目录，升级包下载到其下的 files/ */
	public static final String upgradepath = "/data/data/" + PACKAGE_NAME;
}
