/*
 * Carries one user's profile along with a state flag and a message. No constructor or setter
 * assigns these fields, so unset strings read as null, unset ints as 0 and the Boolean state as
 * null.
 */
package com.fennenix.entity;

import java.io.Serializable;

/**
 * Serializable without an explicit serialVersionUID, so the serialized ID is computed from the
 * class shape and changes when fields are added or removed.
 */
public class PersonalInfo implements Serializable{

	private Boolean state;
	private String msg,address,email,userPnm,userName,userTel,userHead,userPtel,shopNm,tradeNm,idcard,userPHead;
	private int userTp,userPid,userPtp;

	public Boolean getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public int getUserTp() {
		return userTp;
	}

	public String getAddress() {
		return address;
	}

	public String getEmail() {
		return email;
	}

	public String getUserPnm() {
		return userPnm;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserTel() {
		return userTel;
	}

	public String getUserHead() {
		return userHead;
	}

	public String getUserPtel() {
		return userPtel;
	}

	public String getIdcard() {
		return idcard;
	}

	public String getShopNm() {
		return shopNm;
	}

	public String getTradeNm() {
		return tradeNm;
	}

	public int getUserPid() {
		return userPid;
	}

	public String getUserPHead() {
		return userPHead;
	}

	public int getUserPtp() {
		return userPtp;
	}
}
