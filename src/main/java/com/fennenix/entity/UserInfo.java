/*
 * Carries a state flag, message, a set of usr fields plus tp and token, each read through a plain
 * getter. With no setters or constructor, values come from reflective filling or stay null and 0.
 */
package com.fennenix.entity;

public class UserInfo {
	
	private Boolean state;
	private String msg;
	private int usrId;
	private String usrNo;
	private String usrName;
	private String usrHead;
	private String usrTel;
	private int usrPid;
	private int tp;
	private String token;
	public Boolean getState() {
		return state;
	}
	public String getMsg() {
		return msg;
	}
	public int getUsrId() {
		return usrId;
	}
	public String getUsrNo() {
		return usrNo;
	}
	public String getUsrName() {
		return usrName;
	}
	public String getUsrHead() {
		return usrHead;
	}
	public String getUsrTel() {
		return usrTel;
	}
	public int getUsrPid() {
		return usrPid;
	}
	public int getTp() {
		return tp;
	}
	public String getToken() {
		return token;
	}
	
}
