/*
 * Holds the detail response for one meeting. It covers description, speaker, schedule strings,
 * cost, attendance and feedback counters, a pass phrase, status codes, a share URL, and two raw
 * arrays shaped like Has and Not. The class and both nested classes are Serializable, so a whole
 * detail can be passed through Java serialization. Fields are read only through getters, and
 * nothing here derives one value from another.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

import java.io.Serializable;

/**
 * 会议详情
 *
 */
public class MeetingDetail implements Serializable {
	/**
	 * Fixed at 1L, so Java serialization treats changed versions of this class as compatible until
	 * the value is changed by hand.
	 */
	private static final long serialVersionUID = 1L;
	private boolean state;
	private String msg;
	private String pic;
	private String address;//地址
	/**
	 * Capitalized, so a mapper that matches field names exactly, as Gson does by default, looks
	 * for the key "Id", not "id".
	 */
	private int Id;
	private String jsxx;//介绍
	private String remo;//说明
	private String title;
	private String speaker;
	/**
	 * Stored apart from hyprice and never checked against it here: isFree 0 with hyprice 50.0 is
	 * accepted as delivered.
	 */
	private int isFree;//费用 0=免费 1=收费
	private String headPic;//学者信息 图片
	/**
	 * Date and time come as four separate strings with no parsing. The start is dates plus times,
	 * and the end is edates plus etimes.
	 */
	private String dates;//开始日期
	private String times;//开始时间
	private String edates;//结束日期
	private String etimes;//结束时间
	private double hyprice;//费用
	private int total;
	/**
	 * hasnum and notnum are delivered counts, not the sizes of the has and not arrays, so the two
	 * can differ.
	 */
	private int hasnum;//创建者会议出席人数
	private int notnum;//创建者会议未出席人数
	private int count;//关注次数
	private int count1;//反馈次数
	private int count2;//有价值次数
	private String meetPic;//TH头像
	private String meetPwd;//口令
	private int zrstatus;//会议状态  0=未参会  1=已参会  2=找人参会
	private int sjzt;//数据状态 0= 可生成口令  1=查看回顾 2=文件不存在
	private String fxurl;//分享URL
	/**
	 * Both arrays stay undecoded JSON, shaped like Has and Not respectively.
	 */
	private JsonArray has;
	private JsonArray not;
	
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}



	public String getFxurl() {
		return fxurl;
	}



	public int getSjzt() {
		return sjzt;
	}



	public String getMeetPwd() {
		return meetPwd;
	}



	public int getZrstatus() {
		return zrstatus;
	}



	public String getMeetPic() {
		return meetPic;
	}



	public boolean isState() {
		return state;
	}



	public String getMsg() {
		return msg;
	}



	public int getId() {
		return Id;
	}



	public String getAddress() {
		return address;
	}



	public String getPic() {
		return pic;
	}



	public String getJsxx() {
		return jsxx;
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



	public int getTotal() {
		return total;
	}



	public int getHasnum() {
		return hasnum;
	}



	public int getNotnum() {
		return notnum;
	}



	public int getCount() {
		return count;
	}



	public int getCount1() {
		return count1;
	}



	public int getCount2() {
		return count2;
	}



	public JsonArray getHas() {
		return has;
	}



	public JsonArray getNot() {
		return not;
	}



	/**
	 * Serializable inner class: serializing a Has also writes its hidden reference to the
	 * enclosing MeetingDetail, which is itself Serializable.
	 */
	public class Has implements Serializable{
		private static final long serialVersionUID = 1L;
		private int id;
		private String usrNm;//姓名
		private String userHead;//头像
		private int usrId;//ID
		private int meetId;//会议ID
		private int isCh;//0=未参会 1=是参会
		private String usrTel;//电话
		
		public int getId() {
			return id;
		}
		public String getUsrNm() {
			return usrNm;
		}
		public String getUserHead() {
			return userHead;
		}
		public int getUsrId() {
			return usrId;
		}
		public int getMeetId() {
			return meetId;
		}
		public int getIsCh() {
			return isCh;
		}
		public String getUsrTel() {
			return usrTel;
		}
	}
	/**
	 * Same fields as Has, and isCh carries the attendance flag for each entry.
	 */
	public class Not implements Serializable{
		private static final long serialVersionUID = 1L;
		private int id;
		private String usrNm;//姓名
		private String userHead;//头像
		private int usrId;//ID
		private int meetId;//会议ID
		private int isCh;//0=未参会 1=是参会
		private String usrTel;//电话
		public int getId() {
			return id;
		}
		public String getUsrNm() {
			return usrNm;
		}
		public String getUserHead() {
			return userHead;
		}
		public int getUsrId() {
			return usrId;
		}
		public int getMeetId() {
			return meetId;
		}
		public int getIsCh() {
			return isCh;
		}
		public String getUsrTel() {
			return usrTel;
		}
	}
}
