/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the digest in hex.
 */
package com.utils;

import java.security.MessageDigest;

public class MD5 {

	/** 返回字符串的32位小写MD5 */
	public static String hex_md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff and formatting with %02x gives two lowercase digits per byte,
				// so the 16 digest bytes become 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
