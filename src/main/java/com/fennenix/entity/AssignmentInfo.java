/*
 * Read-only paged result holding a flag, a message, page counters and an untyped JSON array, with
 * a nested List type whose getters expose fourteen fields. No field in either class has a setter,
 * so values are set only by reflection or stay at their defaults.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class AssignmentInfo {
	
	private boolean state;
	private String msg;
	/**
	 * Page counters use lower-case names such as curpage and totalpage, while AllGoodsInfo and
	 * AssistInfo spell theirs pageNo and totalPage.
	 */
	private int curpage;
	private int pagesize;
	private int total;
	private int totalpage;
	private JsonArray list;
	
	public boolean getState() {
		return state;
	}
	public String getMsg() {
		return msg;
	}
	public int getCurpage() {
		return curpage;
	}
	public int  getPagesize() {
		return pagesize;
	}
	public int getTotal() {
		return total;
	}
	public int getTotalpage() {
		return totalpage;
	}
	public JsonArray getList() {
		return list;
	}
	
	/**
	 * The name List shadows java.util.List throughout this file, so using the collection type here
	 * needs its full name.
	 */
	public class List{
		
		private int id;
		private String buserNm;
		private int isZr;
		private String zrtime;
		private String title;
		private int usrBid;
		private int usrId;
		private String dates;
		private int meetId;
		private String meetPwd;
		private String meetPic;
		private String buser;
		private String buytime;
		private int zrstatus;
		public int getId() {
			return id;
		}
		public String getBuserNm() {
			return buserNm;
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
		public int getUsrBid() {
			return usrBid;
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
		public String getBuser() {
			return buser;
		}
		public int getZrstatus() {
			return zrstatus;
		}
		public String getBuytime() {
			return buytime;
		}
	}
}
