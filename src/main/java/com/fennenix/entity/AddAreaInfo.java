/*
 * Read-only holder of a flag, a message and an untyped JSON array; nothing in this class sets its
 * fields.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class AddAreaInfo {

	private boolean state;
	private String msg;
	private JsonArray list;
	
	public boolean getState() {
		return state;
	}
	public String getMsg() {
		return msg;
	}
	
	public JsonArray getList() {
		return list;
	}

	/**
	 * Inside this file the name List means this inner class, not java.util.List.
	 */
	public class List{
		private String pnm;
		private String cnm;
		private String anm;
		private String type;
		public String getType() {
			return type;
		}
		public String getPnm() {
			return pnm;
		}
		public String getCnm() {
			return cnm;
		}
		public String getAnm() {
			return anm;
		}
	}
}
