/*
 * Reads and writes the private "config" SharedPreferences through one static instance. init must
 * run before any other method, since all of them use sp.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** 用户信息存储，Context 由 SysApplication 启动时给出 */
public class SPrefUtils {

	private static SharedPreferences sp;

	public static void init(Context context) {
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static String getToken() {
		// A missing token reads as an empty string.
		return sp.getString("token", "");
	}

	public static String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public static void setString(String key, String value) {
		// commit writes synchronously; its success flag is not checked.
		sp.edit().putString(key, value).commit();
	}

	public static int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public static void setInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public static void setBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public static boolean contains(String key) {
		return sp.contains(key);
	}

	public static void clear() {
		sp.edit().clear().commit();
	}
}
