/*
 * Describes a paged listing: a state flag, message, page size, total counts and the page's entries
 * as a raw Gson JsonArray, with read-only getters and a toString for logging. The nested Rows
 * class mirrors one entry's fields, but nothing here converts rows elements into Rows, so callers
 * map them themselves. With no setters, fields are filled reflectively or stay at their defaults.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class StudyInfo {
	private Boolean state;
	private String msg;
	private int pagesize;
	private int total;
	private int totalPage;
	/**
	 * Kept as an untyped JsonArray; getRows returns this same reference, so changes made through
	 * it alter this object.
	 */
	private JsonArray rows;
	
	public Boolean getState() {
		return state;
	}
	public String getMsg() {
		return msg;
	}
	public int getPagesize() {
		return pagesize;
	}
	public int getTotal() {
		return total;
	}
	/**
	 * The getter spells the name with a lowercase p, so bean introspection reports a property
	 * named totalpage, not totalPage.
	 */
	public int getTotalpage() {
		return totalPage;
	}
	public JsonArray getRows() {
		return rows;
	}
	
	@Override
	public String toString() {
		return "StudyInfo [state=" + state + ", msg=" + msg + ", pagesize=" + pagesize + ", total=" + total
				+ ", totalpage=" + totalPage + ", rows=" + rows + "]";
	}

	/**
	 * Non-static inner class, so creating one with new requires an enclosing StudyInfo instance.
	 */
	public class Rows{
		private int id;
		private String pic;
		private String remo;
		private String title;
		private int typeId;
		private String typeNm;
		private int isFree;
		private String headPic;
		private String dlspUrl;
		private String companyNm;
		private int bfNum;
		private String fbDate;
		private Double spPrice;
		private String spTime;
		
		public int getId() {
			return id;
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
		public int getTypeId() {
			return typeId;
		}
		public String getTypeNm() {
			return typeNm;
		}
		public int getIsFree() {
			return isFree;
		}
		public String getHeadPic() {
			return headPic;
		}
		public String getDlspUrl() {
			return dlspUrl;
		}
		public String getCompanyNm() {
			return companyNm;
		}
		public int getBfNum() {
			return bfNum;
		}
		public String getFbDate() {
			return fbDate;
		}
		public Double getSpPrice() {
			return spPrice;
		}
		public String getSpTime() {
			return spTime;
		}
		
		@Override
		public String toString() {
			return "Rows [id=" + id + ", pic=" + pic + ", remo=" + remo + ", title=" + title + ", typeId=" + typeId
					+ ", typeNm=" + typeNm + ", isFree=" + isFree + ", headPic=" + headPic + ", dlspUrl=" + dlspUrl
					+ ", companyNm=" + companyNm + ", bfNum=" + bfNum + ", fbDate=" + fbDate + ", spPrice=" + spPrice
					+ ", spTime=" + spTime + "]";
		}
	}
	

}
