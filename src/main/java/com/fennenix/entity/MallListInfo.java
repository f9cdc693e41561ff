/*
 * Carries one page of a mall listing: a status and message, paging counters, and the rows as a raw
 * JSON array whose elements have the shape of Rows. The fields are read-only through getters, and
 * nothing here converts the array, so callers map each element themselves.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class MallListInfo {
	private Boolean state;
	private String msg;
	private int pageNo;
	private int pageSize;
	/**
	 * None of the paging ints is derived from another here. Each is read as delivered, and each
	 * reads 0 when absent.
	 */
	private int total;
	private int totalPage;
	private JsonArray rows;
	public Boolean getState() {
		return state;
	}
	public String getMsg() {
		return msg;
	}
	public int getPageNo() {
		return pageNo;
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
	@Override
	public String toString() {
		return "MallListInfo [state=" + state + ", msg=" + msg + ", pageNo=" + pageNo + ", pageSize=" + pageSize
				+ ", total=" + total + ", totalPage=" + totalPage + ", rows=" + rows + "]";
	}
	/**
	 * Mixes ware fields with order fields such as spnum, tolprice and fktime. Keys absent from an
	 * element leave 0 for ints and null for objects.
	 */
	public class Rows{
		private String wareNm;
		private int wareId;
		private String warePic;
		/**
		 * Primitive double, so a missing price reads as 0.0.
		 */
		private double zhprice;
		private int xsnum;
		/**
		 * Boxed, unlike zhprice above, so an absent value stays null instead of 0.0.
		 */
		private Double integral;
		private String wareModelNm;
		private int spnum;//商品数量
		/**
		 * A String, so any arithmetic on it needs parsing first.
		 */
		private String tolprice;//商品总价
		private String fktime;//付款时间
		private String userDpName;
		public String getWareNm() {
			return wareNm;
		}
		public int getWareId() {
			return wareId;
		}
		public String getWarePic() {
			return warePic;
		}
		public double getZhprice() {
			return zhprice;
		}
		public int getXsnum() {
			return xsnum;
		}
		public Double getIntegral() {
			return integral;
		}
		public String getWareModelNm() {
			return wareModelNm;
		}
		public int getSpnum() {
			return spnum;
		}
		public String getTolprice() {
			return tolprice;
		}
		public String getFktime() {
			return fktime;
		}
		public String getUserDpName() {
			return userDpName;
		}
		
	}
}
