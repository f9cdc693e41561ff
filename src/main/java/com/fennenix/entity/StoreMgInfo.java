/*
 * Holds one store's management record: merchant name and head image, userName and userTel,
 * address, city, waretypeId and waretypeNm, plus state and message. Only getters are defined, so
 * fields keep their defaults until filled from outside.
 */
package com.fennenix.entity;

public class StoreMgInfo {

	private Boolean state;
	private String msg,merchantHead,merchantNm,userName,userTel,address,waretypeNm,city;
	private int waretypeId;
	
	@Override
	public String toString() {
		return "StoreMgInfo [state=" + state + ", msg=" + msg + ", merchantHead=" + merchantHead + ", merchantNm="
				+ merchantNm + ", userName=" + userName + ", userTel=" + userTel + ", address=" + address
				+ ", waretypeId=" + waretypeId + ", waretypeNm=" + waretypeNm + ", city=" + city + "]";
	}

	/**
	 * Returns the Boolean wrapper, so callers get null rather than false when no state was set.
	 */
	public Boolean getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public String getMerchantHead() {
		return merchantHead;
	}

	public String getMerchantNm() {
		return merchantNm;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserTel() {
		return userTel;
	}

	public String getAddress() {
		return address;
	}

	public int getWaretypeId() {
		return waretypeId;
	}

	public String getWaretypeNm() {
		return waretypeNm;
	}
	
	public String getCity() {
		return city;
	}
}
