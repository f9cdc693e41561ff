/*
 * Gson target for a paged list response: a state flag, a message, the total page count, and the
 * rows kept as a raw JsonArray for callers to parse into Rows items.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

//乐活
public class LeHuoInfo {

	private boolean state;
	private String msg;
	private int totalPage;
	/**
	 * The fields are filled by Gson reflection and have no setters.
	 */
	private JsonArray rows;

	public boolean getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public JsonArray getRows() {
		return rows;
	}

	public class Rows {
		private int id;
		private String title;
		private String content;
		private String time;
		private String url;
		private String fxurl;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getTime() {
			return time;
		}

		public String getUrl() {
			return url;
		}

		public String getFxurl() {
			return fxurl;
		}
	}
}
