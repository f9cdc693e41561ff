/*
 * Keeps a state flag, message, an int versionCode, a versionName string and dlurl, read through
 * getters and printed by toString.
 */
package com.fennenix.entity;

public class VersionInfo {

	private Boolean state;
	private String msg;
	/**
	 * Defaults to 0 when unset, while the string fields default to null.
	 */
	private int versionCode;
	private String versionName;
	private String dlurl;
	@Override
	public String toString() {
		return "VersionInfo [state=" + state + ", msg=" + msg + ", versionCode=" + versionCode + ", versionName="
				+ versionName + ", dlurl=" + dlurl + "]";
	}
	public Boolean getState() {
		return state;
	}
	public String getMsg() {
		return msg;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public String getVersionName() {
		return versionName;
	}
	public String getDlurl() {
		return dlurl;
	}
}
