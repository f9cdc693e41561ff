/*
 * Wraps a paged list with state, message, a tel value, page counts and entries as a raw JsonArray.
 * Two nested classes describe element shapes: Rows for list entries and Details for records
 * holding item, step and vid. Getters return fields directly, and nothing here converts the array
 * into these types.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class VentureInfo {
	
	/** 获取风投列表 */
	private Boolean state;
	private String msg;
	/**
	 * This top-level tel is separate from the tel inside each Rows entry; each is read through its
	 * own getter.
	 */
	private String tel;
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
	public String getTel() {
		return tel;
	}
	public JsonArray getRows() {
		return rows;
	}
	
	/**
	 * Rows and Details are inner rather than static, so creating either with new requires an
	 * enclosing VentureInfo instance.
	 */
	public class Rows{
		private int id;
		private String pic;
		private String remo;
		private int isTop;
		private String title;
		private String url;
		private String tel;
		private String fxurl;
		
		@Override
		public String toString() {
			return "Rows [id=" + id + ", pic=" + pic + ", remo=" + remo + ", isTop=" + isTop + ", title=" + title
					+ ", url=" + url + ", tel=" + tel + "]";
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

		public int getIsTop() {
			return isTop;
		}

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}

		public String getTel() {
			return tel;
		}

		public String getFxurl() {
			return fxurl;
		}
		
	}
	
	/**
	 * 风投详情
	 */
	public class Details{
		private String item;
		private int step;
		private int vid;
		public int getVid() {
			return vid;
		}
		public int getStep() {
			return step;
		}
		public String getItem() {
			return item;
		}
		
	}
	

}
