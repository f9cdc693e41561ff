/*
 * Holds a status, a message and a raw array whose elements pair a pdate string with a num count,
 * as the nested List class describes; that class name shadows java.util.List within this class.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class MothJhjlInfo {
	private Boolean state;
	private String msg;
	private JsonArray list;
	public Boolean getState() {
		return state;
	}
	public String getMsg() {
		return msg;
	}
	public JsonArray getList() {
		return list;
	}
	public class List{
		private String pdate;
		private int num;
		public String getPdate() {
			return pdate;
		}
		public int getNum() {
			return num;
		}
	}
}
