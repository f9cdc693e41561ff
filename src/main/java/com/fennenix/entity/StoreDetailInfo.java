/*
 * Holds one store's details: state, message, merchantId, name, picture, remo, address, tel,
 * userName and fxurl. Only getters are defined, so each field stays at its default until filled
 * from outside.
 */
package com.fennenix.entity;

public class StoreDetailInfo {

	private Boolean state;
	private String msg,merchantNm,merchantPic,remo,address,tel,userName,fxurl;
	private int merchantId;

	@Override
	public String toString() {
		// Prints every field except fxurl.
		return "StoreDetailInfo [state=" + state + ", msg=" + msg + ", merchantId=" + merchantId + ", merchantNm="
				+ merchantNm + ", merchantPic=" + merchantPic + ", remo=" + remo + ", address=" + address + ", tel="
				+ tel + ", userName=" + userName + "]";
	}

	/**
	 * Unboxes the Boolean state, so a null state throws NullPointerException.
	 */
	public boolean getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public int getMerchantId() {
		return merchantId;
	}

	public String getMerchantNm() {
		return merchantNm;
	}

	public String getMerchantPic() {
		return merchantPic;
	}

	public String getRemo() {
		return remo;
	}

	public String getAddress() {
		return address;
	}

	public String getTel() {
		return tel;
	}

	public String getUserName() {
		return userName;
	}
	
	public String getFxurl() {
		return fxurl;
	}
}
