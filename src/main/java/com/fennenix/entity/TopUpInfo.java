/*
 * Pairs a double etotals figure with page number, size and totals, and keeps entries as a raw
 * JsonArray whose element shape the nested Rows class mirrors.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

/**
 * 充值列表
 */
public class TopUpInfo {
	private Boolean state;
	private String msg;
	private double etotals;
	private int pageNo;
	private int pageSize;
	private int total;
	private int totalPage;
	private JsonArray rows;
	
	/**
	 * Returns primitive boolean by unboxing the Boolean field, so a state that was never set
	 * throws NullPointerException here instead of yielding null.
	 */
	public boolean getState() {
		return state;
	}
	public String getMsg() {
		return msg;
	}
	public double getEtotals() {
		return etotals;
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
		return "GiveUpInfo [state=" + state + ", msg=" + msg + ", etotals=" + etotals + ", pageNo=" + pageNo
				+ ", pageSize=" + pageSize + ", total=" + total + ", totalPage=" + totalPage + ", rowss=" + rows + "]";
	}
	
	/**
	 * Each entry carries etime as text, an int objectNum and a double etotal; non-static, so it
	 * needs an enclosing TopUpInfo.
	 */
	public class Rows{
		private String etime;
		private int objectNum;
		private double etotal;
		public String getEtime() {
			return etime;
		}
		public int getObjectNum() {
			return objectNum;
		}
		public double getEtotal() {
			return etotal;
		}
		@Override
		public String toString() {
			return "Rows [etime=" + etime + ", objectNum=" + objectNum + ", etotal=" + etotal + "]";
		}
		
	}
			

}
