/*
 * Holds the home-page response: a status flag and message, a consultant name and phone, two
 * further values, and five raw JSON arrays whose element shapes are described by the nested List1
 * to List5 classes. No top-level field has a setter or constructor, so values can only arrive
 * through reflective filling such as Gson deserialization. Callers read them through the getters.
 * The arrays stay as JsonArray, so callers must still map each element to the matching nested
 * class themselves.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

import java.io.Serializable;

/**
 * 首页信息
 *
 */
public class MainInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed, so a response without this key leaves it null rather than false, and unboxing it in a
	 * condition then throws NullPointerException.
	 */
	private Boolean state;
	private String msg;
	private String zxNm;//咨询姓名
	private String zxTel;//咨询电话
	/**
	 * Primitive, so an absent key reads as 0 and cannot be told apart from a real 0.
	 */
	private int sjid;
	private String mjxnm;
	/**
	 * Kept as undecoded JSON. list1 pairs with List1, list2 with List2 and so on only by name, and
	 * nothing in this class enforces the match.
	 */
	private JsonArray list1;
	private JsonArray list2;
	private JsonArray list3;
	private JsonArray list4;
	private JsonArray list5;
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public Boolean getState() {
		return state;
	}
	public String getMsg() {
		return msg;
	}
	public String getZxNm() {
		return zxNm;
	}
	public String getZxTel() {
		return zxTel;
	}
	public int getSjid() {
		return sjid;
	}
	public String getMjxnm() {
		return mjxnm;
	}
	public JsonArray getList1() {
		return list1;
	}
	public JsonArray getList2() {
		return list2;
	}
	public JsonArray getList3() {
		return list3;
	}
	public JsonArray getList4() {
		return list4;
	}
	public JsonArray getList5() {
		return list5;
	}
	/**
	 * An inner (non-static) class, so each instance is tied to an enclosing MainInfo. fxurl is the
	 * only field in this file with a setter, so it alone can be changed after filling.
	 */
	public class List5{
		private int id;
		private String title;
		private String pic;
		private String remo;
		private String url;
		private String tel;
		private String fxurl;
		
		
		public String getFxurl() {
			return fxurl;
		}
		public void setFxurl(String fxurl) {
			this.fxurl = fxurl;
		}
		public int getId() {
			return id;
		}
		public String getTitle() {
			return title;
		}
		public String getPic() {
			return pic;
		}
		public String getRemo() {
			return remo;
		}
		public String getUrl() {
			return url;
		}
		public String getTel() {
			return tel;
		}
		
		@Override
		public String toString() {
			return "List5 [id=" + id + ", title=" + title + ", pic=" + pic + ", remo=" + remo + ", url=" + url
					+ ", tel=" + tel + "]";
		}
		
	}
	public class List4{
		private int id;
		private String merchantNm;
		private String merchantHead;
		private int usrId;
		
		public int getId() {
			return id;
		}
		public String getMerchantNm() {
			return merchantNm;
		}
		public String getMerchantHead() {
			return merchantHead;
		}
		public int getUsrId() {
			return usrId;
		}
		@Override
		public String toString() {
			return "List4 [id=" + id + ", merchantNm=" + merchantNm + ", merchantHead=" + merchantHead + ", usrId="
					+ usrId + "]";
		}
		
	}
	/**
	 * Declared static, unlike the other four row classes, so it can be created without a MainInfo
	 * instance. Its fields are the same as List1's.
	 */
	public static class List3{
		private String wareNm;
		private int wareId;
		private String warePic;
		/**
		 * Boxed Double, so a missing price stays null and unboxing it throws.
		 */
		private Double zhprice;
		private int xsnum;
		public String getWareNm() {
			return wareNm;
		}
		public int getWareId() {
			return wareId;
		}
		public String getWarePic() {
			return warePic;
		}
		public Double getZhprice() {
			return zhprice;
		}
		public int getXsnum() {
			return xsnum;
		}
		@Override
		public String toString() {
			return "List3 [wareNm=" + wareNm + ", wareId=" + wareId + ", warePic=" + warePic + ", zhprice=" + zhprice
					+ ", xsnum=" + xsnum + "]";
		}
		
	}
	public class List2 {
		private int id;
		private String title;
		private String shopNm;
		private String pic;
		private int xsnum;
		public int getId() {
			return id;
		}
		public String getTitle() {
			return title;
		}
		public String getShopNm() {
			return shopNm;
		}
		public String getPic() {
			return pic;
		}
		public int getXsnum() {
			return xsnum;
		}
		@Override
		public String toString() {
			return "List2 [id=" + id + ", title=" + title + ", shopNm=" + shopNm + ", pic=" + pic + ", xsnum=" + xsnum
					+ "]";
		}
		
	}
	/**
	 * Has the same fields as List3, but as an inner class it needs an enclosing MainInfo to exist.
	 */
	public class List1 {
		private String wareNm;
		private int wareId;
		private String warePic;
		private Double zhprice;
		private int xsnum;
		public String getWareNm() {
			return wareNm;
		}
		public int getWareId() {
			return wareId;
		}
		public String getWarePic() {
			return warePic;
		}
		public Double getZhprice() {
			return zhprice;
		}
		public int getXsnum() {
			return xsnum;
		}
		@Override
		public String toString() {
			return "List1 [wareNm=" + wareNm + ", wareId=" + wareId + ", warePic=" + warePic + ", zhprice=" + zhprice
					+ ", xsnum=" + xsnum + "]";
		}
		
	}
}
