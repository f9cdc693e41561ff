/*
 * Carries one page of meetings with a status, a message, paging values, two count fields and a raw
 * JSON array of Rows-shaped entries. Rows holds the full schedule, cost and status codes of each
 * meeting, plus the purchase and collection data tied to it.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

/**
 * 会议列表
 */

public class MeetingList {
	private Boolean state;
	private String msg;
	private int curpage;
	private int pageSize;
	private int total3;//已报名
	private int total2;//已结束
	private int totalPage;
	private JsonArray rows;
	public Boolean getState() {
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
	/**
	 * Returns total3, the signed-up count; there is no getTotal3, so callers ask for that count
	 * through getTotal.
	 */
	public int getTotal() {
		return total3;
	}
	public int getTotal2() {
		return total2;
	}
	public int getTotalPage() {
		return totalPage;
	}
	public JsonArray getRows() {
		return rows;
	}
	/**
	 * Each row combines meeting details with data about the user's own entry, such as usrId,
	 * meetBuyId, collectTime and zrstatus.
	 */
	public class Rows{
		private int id;
		private String pic;//活动图片
		private String address;//地址
		private String remo;//说明
		private String title;//标题
		private String speaker;//主讲人
		private int isFree;//费用 0=免费 1=收费
		private String headPic;//学者信息 图片
		private String dates;//开始日期
		private String times;//开始时间
		private String edates;//结束日期
		private String etimes;//结束时间 
		private double hyprice;//费用
		private int total;
		private int usrId;
		private int meetId;
		private String collectTime;
		private int isXt;
		/**
		 * A String even though its values are digits, so compare with "0", "1" or "2", not with
		 * ints.
		 */
		private String mtstatus;//0：未开始；1：活动中；2：已结束
		private int meetBuyId;
		private int zrstatus;//会议状态  0=未参会  1=已参会  2=找人参会
		/**
		 * Uses the three-value meaning given beside it. MetTicketInfo.Rows documents a different
		 * meaning for its own sjzt.
		 */
		private int sjzt;//数据状态 0= 可生成口令  1=查看回顾 2=文件不存在
		public int getSjzt() {
			return sjzt;
		}
		public int getId() {
			return id;
		}
		public int getTotal() {
			return total;
		}
		public String getAddress() {
			return address;
		}
		public String getPic() {
			return pic;
		}
		public String getRemo() {
			return remo;
		}
		public String getTitle() {
			return title;
		}
		public String getSpeaker() {
			return speaker;
		}
		public int getIsFree() {
			return isFree;
		}
		public String getHeadPic() {
			return headPic;
		}
		public String getDates() {
			return dates;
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
		public double getHyprice() {
			return hyprice;
		}
		public int getUsrId() {
			return usrId;
		}
		public int getMeetId() {
			return meetId;
		}
		public String getCollectTime() {
			return collectTime;
		}
		public int getIsXt() {
			return isXt;
		}
		public String getMtstatus() {
			return mtstatus;
		}
		public int getMeetBuyId() {
			return meetBuyId;
		}
		public int getZrstatus() {
			return zrstatus;
		}
		
		
	}
	
}
