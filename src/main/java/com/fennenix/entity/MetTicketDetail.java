/*
 * Holds the detail of one meeting ticket, with a status, a message and ticket fields, all
 * read-only through getters.
 */
package com.fennenix.entity;

/**
 * 会议票详情
 *
 */
public class MetTicketDetail {
	private boolean state;
	private String msg;
	private int id;
	private String dates;//日期
	private int iszr;//是否可受让 1=可受让  0=可转让
	private int meetId;//会议ID
	private String meetPwd;//通行口令
	private String meetPic;//图像
	private String title;//标题
	/**
	 * Spelled userbid here but usrBid in MetTicketInfo.Rows, so a name-matching mapper needs the
	 * key spelled as each class expects.
	 */
	private int userbid;
	private String zrtime;//受让时间
	
	public boolean getState() {
		return state;
	}
	
	public String getMsg() {
		return msg;
	}


	public int getId() {
		return id;
	}


	public String getDates() {
		return dates;
	}


	public int getIszr() {
		return iszr;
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

	public String getTitle() {
		return title;
	}


	public int getUserbid() {
		return userbid;
	}


	public String getZrtime() {
		return zrtime;
	}
	
	
}
