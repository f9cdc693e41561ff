/*
 * Carries one page of the user's messages: a status, a message, paging values and a raw JSON array
 * shaped like Rows. No current-page field is present, so callers must track the page they
 * requested.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

/**
 * 我的消息
 */

public class MyMsgInfo {
	private Boolean state;
	private String msg;
	private int total;
	private int totalPage;
	private int pageSize;
	private JsonArray rows;
	public Boolean getState() {
		return state;
	}
	public String getMsg() {
		return msg;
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
	public JsonArray getRows() {
		return rows;
	}
	public class Rows{
		private int id;
		private int usrId;//用户ID
		private int type;//1=商城物流通知 2=商城订单状态通知 3=会议预约通知 4=评论和赞回复 5=邀请好友成功通知 6=商城商品信息通知(修改价格　补货通知)
		/**
		 * Read together with type: for a type of 3 it refers to a meeting record, and for 2 to an
		 * order, so code must branch on type before looking it up.
		 */
		private int businessId;//分别有商品、订单、会议的id  , 跟据type值因此去相应表里查找
		private String sendTime;//发送时间
		private int senderId;//发送人
		private String warePic;//商城订单与商品id   有值时要用到
		/**
		 * Listed codes are 0, 3, 4 and 10 only. Any other value matches no listed state, and an
		 * absent key reads as 0, the same as "待确认".
		 */
		private int orderZt;//warePic与orderId配合使用 0=待确认  3=待发货 4:已发货    10=已完成
		private String content;//内容
		public int getOrderZt() {
			return orderZt;
		}
		public String getWarePic() {
			return warePic;
		}
		public int getId() {
			return id;
		}
		public int getType() {
			return type;
		}
		public String getContent() {
			return content;
		}
		public int getUsrId() {
			return usrId;
		}
		public int getBusinessId() {
			return businessId;
		}
		public String getSendTime() {
			return sendTime;
		}
		public int getSenderId() {
			return senderId;
		}
	}
}
