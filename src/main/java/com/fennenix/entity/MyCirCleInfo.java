/*
 * Carries one page of circle members: a status, a message, paging values, four extra counters and
 * a raw JSON array of Rows-shaped user entries. Everything is read-only through getters.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class MyCirCleInfo {
	private Boolean state;
	/**
	 * count and count1 to count3 are delivered values, not computed from rows, and each reads 0
	 * when absent.
	 */
	private int count;
	private String msg;
	private int curpage;
	private int pagesize;
	private int total;
	private int totalpage;
	private int count1;
	private int count2;
	private int count3;
	private JsonArray rows;
	public Boolean getState() {
		return state;
	}
	public int getCount() {
		return count;
	}
	public String getMsg() {
		return msg;
	}
	public int getCurpage() {
		return curpage;
	}
	public int getPagesize() {
		return pagesize;
	}
	public int getTotal() {
		return total;
	}
	public int getTotalpage() {
		return totalpage;
	}
	public int getCount1() {
		return count1;
	}
	public int getCount2() {
		return count2;
	}
	public int getCount3() {
		return count3;
	}
	public JsonArray getRows() {
		return rows;
	}
	
	/**
	 * Each entry gives a user's type, name, head picture, phone and idKey. Entries stay raw until
	 * a caller maps them.
	 */
	public class Rows{
		private int userTp;
		private String userName;
		private String userHead;
		private String userTel;
		private int idKey;
		public int getIdKey() {
			return idKey;
		}
		public int getUserTp() {
			return userTp;
		}
		public String getUserTel() {
			return userTel;
		}
		public String getUserHead() {
			return userHead;
		}
		public String getUserName() {
			return userName;
		}
		
	}
	
}
