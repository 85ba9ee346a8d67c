package com.dorrarix.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 解密门户下发的加密字段
 */
public class NetBossUtils {

	/**
	 * Base64 解码后与 token 的 UTF-8 字节循环异或，得到 UTF-8 文本
	 * @param data 加密串，null 时返回 null
	 * @param token 登录返回的 token
	 */
	public static String decrypt(String data, String token) {
		if (data == null) {
			return null;
		}
		byte[] bytes = Base64.decode(data, Base64.DEFAULT);
		byte[] key = token.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (bytes[i] ^ key[i % key.length]);
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
