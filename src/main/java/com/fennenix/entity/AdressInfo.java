/*
 * Read-only holder of a flag, a message and a JSON array of entries, plus a nested serializable
 * type with one getter per field; no field here has a setter.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

import java.io.Serializable;

public class AdressInfo {

	private boolean state;
	private String msg;
	private JsonArray deliveryaddrls;
	
	public boolean getState() {
		return state;
	}
	public String getMsg() {
		return msg;
	}
	public JsonArray getDeliveryaddrls() {
		return deliveryaddrls;
	}

	
	
	/**
	 * As a non-static inner class, each instance needs an enclosing AdressInfo before it can be
	 * created with new.
	 */
	public class Deliveryaddrls implements Serializable{
		private int id;
		private int usrId;
		private String shArea;
		private String shAddress;
		private String linkman;
		private String tel;
		private String zipcode;
		private int isMr;
		
		public int getId() {
			return id;
		}
		public int getUsrId() {
			return usrId;
		}
		public String getShArea() {
			return shArea;
		}
		public String getShAddress() {
			return shAddress;
		}
		public String getLinkman() {
			return linkman;
		}
		public String getTel() {
			return tel;
		}
		public String getZipcode() {
			return zipcode;
		}
		public int getIsMr() {
			return isMr;
		}
	}
}
