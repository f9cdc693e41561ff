/*
 * Represents a paged result with state, message, page number and size, totals, and the entries as
 * a raw JsonArray. The nested Rows class describes one entry's fields. Every getter returns its
 * field directly and no setters exist, so values come from reflective filling or remain defaults.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class SucceedInfo {
	private Boolean state;
	private String msg;
	private int pageNo;
	private int pageSize;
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
	/**
	 * Exposes the rows field under the name list, matching the list label that toString prints for
	 * it.
	 */
	public JsonArray getList() {
		return rows;
	}
	@Override
	public String toString() {
		return "SucceedInfo [state=" + state + ", msg=" + msg + ", pageNo=" + pageNo + ", pageSize=" + pageSize
				+ ", total=" + total + ", totalPage=" + totalPage + ", list=" + rows + "]";
	}
	/**
	 * Non-static inner class, so instances need an enclosing SucceedInfo; nothing in the outer
	 * class builds them from rows.
	 */
	public class Rows{
		private int id;
		private String pic;
		private String remo;
		private int typeId;
		private String typeNm;
		private String ssNm;
		private String personality;
		private String url;
		private String fxurl;
		
		@Override
		public String toString() {
			return "List [id=" + id + ", pic=" + pic + ", remo=" + remo + ", typeId=" + typeId + ", typeNm=" + typeNm
					+ ", ssNm=" + ssNm + ", personality=" + personality + ", url=" + url + "]";
		}

		public int getId() {
			return id;
		}

		public String getPic() {
			return pic;
		}

		public String getRemo() {
			return remo;
		}

		public int getTypeId() {
			return typeId;
		}

		public String getTypeNm() {
			return typeNm;
		}

		public String getSsNm() {
			return ssNm;
		}

		public String getPersonality() {
			return personality;
		}

		public String getUrl() {
			return url;
		}

		public String getFxurl() {
			return fxurl;
		}

		
		
	}

}
