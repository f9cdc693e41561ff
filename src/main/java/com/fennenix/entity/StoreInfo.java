/*
 * Holds one paged list of stores: state, message, paging counters and the rows as a raw JsonArray,
 * with getters only. The nested Rows class names one store's fields (id, usrId, merchantNm,
 * merchantHead, waretypeNm). The outer class never converts rows into it, so each element is
 * mapped separately.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class StoreInfo {
	
	private boolean state;
	private String msg;
	private int pageNo;
	private int pageSize;
	private int total;
	private int totalPage;
	private JsonArray rows;
	
	public boolean isState() {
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
		// rows prints as the full JSON text of the array, so a large page makes long output.
		return "StoreInfo [state=" + state + ", msg=" + msg + ", pageNo=" + pageNo + ", pageSize=" + pageSize
				+ ", total=" + total + ", totalPage=" + totalPage + ", rows=" + rows + "]";
	}
	
	public class Rows {
		private int id,usrId;
		private String merchantNm,merchantHead,waretypeNm;
		
		public int getId() {
			return id;
		}
		public int getUsrId() {
			return usrId;
		}
		public String getMerchantNm() {
			return merchantNm;
		}
		public String getMerchantHead() {
			return merchantHead;
		}
		public String getWaretypeNm() {
			return waretypeNm;
		}
		@Override
		public String toString() {
			return "Rows [id=" + id + ", usrId=" + usrId + ", merchantNm=" + merchantNm + ", merchantHead="
					+ merchantHead + ", waretypeNm=" + waretypeNm + "]";
		}
		
	}

}
