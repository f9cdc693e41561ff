/*
 * Carries one page of meeting invitations: a status, a message, paging counters, and rows shaped
 * like Rows in a raw JSON array. State is a primitive boolean, so a missing key reads as false,
 * not null.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

/**
 * 会议邀请列表
 */

public class MeetingInfo {
	private boolean state;
	private String msg;
	private int curpage;
	private int pageSize;
	private int total;
	private int totalPage;
	private JsonArray rows;
	public JsonArray getRows() {
		return rows;
	}
	public boolean isState() {
		return state;
	}
	public String getMsg() {
		return msg;
	}
	public int getCurpage() {
		return curpage;
	}
	public int getPageSize() {
		return pageSize;
	}
	public int getTotal() {
		return total;
	}
	public int getTotalPage() {
		return totalPage;
	}
	/**
	 * id and meetId are separate fields, and meetId refers to the meeting. isZr uses 0 and 1 per
	 * its comment, and zrtime and zrnum stay empty or 0 when no key is present.
	 */
	public class Rows{
		private int id;
		private String title;//标题
		/**
		 * The row's own total, distinct from the page-level total of the outer class.
		 */
		private int total;//总数量
		private int usrId;//用户ID
		private int isZr;//是否可受让 0=否 1=是
		private String dates;//时间段
		private int meetId;//会议id
		private String meetPwd;//口令
		private String meetPic;//图像
		private String zrtime;
		private int zrnum;
		
		public int getId() {
			return id;
		}
		public int getTotal() {
			return total;
		}
		public String getTitle() {
			return title;
		}
		public int getUsrId() {
			return usrId;
		}
		public int getIsZr() {
			return isZr;
		}
		public String getZrtime() {
			return zrtime;
		}
		public String getDates() {
			return dates;
		}
		public int getMeetId() {
			return meetId;
		}
		public String getMeetPwd() {
			return meetPwd;
		}
		public String getMeetPic() {
			return meetPic;
		}
		public int getZrnum() {
			return zrnum;
		}
	}
}
