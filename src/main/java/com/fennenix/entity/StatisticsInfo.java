/*
 * Holds a paged statistics result: state, message, count, the totals etotals and commisions,
 * paging counters and raw rows as a JsonArray. No field has a setter, so each keeps its default
 * until filled from outside. The nested Rows class names the fields of one row, but the outer
 * class never maps rows into it.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class StatisticsInfo {
	
	private Boolean state;
	private String msg;
	private int count,pageNo,pageSize,total,totalPage;
	private double etotals,commisions;
	private JsonArray rows;
	@Override
	public String toString() {
		return "StatisticsInfo [state=" + state + ", msg=" + msg + ", count=" + count + ", etotals=" + etotals
				+ ", commisions=" + commisions + ", pageNo=" + pageNo + ", pageSize=" + pageSize + ", total=" + total
				+ ", totalPage=" + totalPage + ", rows=" + rows + "]";
	}
	
	/**
	 * Unboxes the Boolean state, so a missing state throws NullPointerException instead of
	 * returning false.
	 */
	public boolean getState() {
		return state;
	}
	public String getMsg() {
		return msg;
	}
	public int getCount() {
		return count;
	}
	public double getEtotals() {
		return etotals;
	}
	public double getCommisions() {
		return commisions;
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
	public class Rows {
		private String userName,objectTp,etime,userHead,objectNm;
		/**
		 * Each row's etotal is separate from the outer etotals figure; nothing here sums one into
		 * the other.
		 */
		private double etotal;
		
		@Override
		public String toString() {
			return "Rows [userName=" + userName + ", objectTp=" + objectTp + ", etime=" + etime + ", userHead="
					+ userHead + ", etotal=" + etotal + ", objectNm=" + objectNm + "]";
		}
		public String getUserName() {
			return userName;
		}
		public String getObjectTp() {
			return objectTp;
		}
		public String getEtime() {
			return etime;
		}
		public String getUserHead() {
			return userHead;
		}
		public double getEtotal() {
			return etotal;
		}
		public String getObjectNm() {
			return objectNm;
		}
	}
}
