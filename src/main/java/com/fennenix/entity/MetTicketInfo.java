/*
 * Carries one page of meeting tickets: a status, a message, lowercase paging fields and a raw JSON
 * array of Rows-shaped tickets. Each ticket carries schedule strings, transfer and gift flags, a
 * pass phrase, buyer data and status codes. Nothing here decodes the array or relates the counters
 * to each other.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

/**
 * 会议票列表
 */

public class MetTicketInfo {
	private boolean state;
	private String msg;
	private int curpage;
	/**
	 * Spelled pagesize and totalpage in lowercase, unlike pageSize and totalPage in MeetingInfo,
	 * so name-matching mappers need the keys spelled this way.
	 */
	private int pagesize;
	private int total;
	private int totalpage;
	private JsonArray rows;
	
	public boolean getState() {
		return state;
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
	
	public JsonArray getRows() {
		return rows;
	}

	/**
	 * Every int field reads 0 and every String null when its key is absent, so a missing isXt
	 * looks the same as 0, an ordinary user's ticket.
	 */
	public class Rows{
		private int id;
		private int isZr;//是否可受让 1=可受让  0=可转让
		private int usrId;
		private int meetId;//会议ID
		private int isXt;//是否是系统赠送  1=系统赠送  0=普通用户
		private String dates;//时间段
		private String zrtime;//受让时间
		private String title;
		private int usrBid;
		/**
		 * Documented here with two values, 0 and 1. This differs from the three-value sjzt in
		 * MeetingList and MeetingDetail, so codes must not be shared between them.
		 */
		private int sjzt;//0=文件存在  1=文件不存在
		private String meetPwd;//口令
		private String meetPic;//图像
		private String buser;
		private String times;//开始时间
		private String edates;//结束日期
		private String etimes;//结束时间
		private String buytime;//购买时间
		/**
		 * Named like the meeting-status zrstatus elsewhere, but commented here as a transfer
		 * status, so read it per this class.
		 */
		private int  zrstatus;//受让状态

		public int getId() {
			return id;
		}

		public int getSjzt() {
			return sjzt;
		}

		public int getIsXt() {
			return isXt;
		}

		public String getTimes() {
			return times;
		}

		public String getEdates() {
			return edates;
		}

		public String getEtimes() {
			return etimes;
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
