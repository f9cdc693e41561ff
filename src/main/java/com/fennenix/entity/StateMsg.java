/*
 * Holds a generic reply: a Boolean state, msg, content, payurl, the numbers bl and zt, and a raw
 * JsonArray list whose elements the nested List class describes by waretypeId and waretypeNm.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class StateMsg {
	
	private Boolean state;
	private String content ,msg,payurl;
	private double bl;
	private int zt;
	private JsonArray list;

	public double getBl() {
		return bl;
	}

	public JsonArray getList() {
		return list;
	}

	public String getContent() {
		return content;
	}

	public Boolean getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}
	
	public String getPayurl() {
		return payurl;
	}

	public int getZt() {
		return zt;
	}

	public class List{
		private String waretypeNm ;
		private int waretypeId ;
		public int getWaretypeId() {
			return waretypeId;
		}
		public String getWaretypeNm() {
			return waretypeNm;
		}
	}
}
