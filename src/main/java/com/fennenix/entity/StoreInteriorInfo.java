/*
 * Holds a store's inner-page data: state, message, name, head image, picture and remo, read
 * through getters only.
 */
package com.fennenix.entity;

public class StoreInteriorInfo {
	
	private Boolean state;
	private String msg,merchantNm,merchantHead,merchantPic,remo;
	/**
	 * Unboxes the Boolean state, so calling it before state is set throws NullPointerException.
	 */
	public boolean getState() {
		return state;
	}
	public String getMsg() {
		return msg;
	}
	public String getMerchantNm() {
		return merchantNm;
	}
	public String getMerchantHead() {
		return merchantHead;
	}
	public String getMerchantPic() {
		return merchantPic;
	}
	public String getRemo() {
		return remo;
	}
	@Override
	public String toString() {
		return "StoreInteriorInfo [state=" + state + ", msg=" + msg + ", merchantNm=" + merchantNm + ", merchantHead="
				+ merchantHead + ", merchantPic=" + merchantPic + ", remo=" + remo + "]";
	}
	
	

}
