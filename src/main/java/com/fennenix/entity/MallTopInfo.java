/*
 * Holds the mall top-area response: a status, a message and a raw JSON array whose elements are
 * shaped like the nested List class. Each element pairs ware data with a ware type id, name and
 * picture. The array is not decoded here.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

/**
 * 商城顶部信息
 */

public class MallTopInfo {
    private Boolean state;
    private String msg;
    private JsonArray list;
	public Boolean getState() {
		return state;
	}
	public String getMsg() {
		return msg;
	}
	public JsonArray getList() {
		return list;
	}
	@Override
	public String toString() {
		return "MallTopInfo [state=" + state + ", msg=" + msg + ", list=" + list + "]";
	}
	/**
	 * Because this nested class is named List, it shadows the name inside MallTopInfo, so any use
	 * of java.util.List in this class needs the full name.
	 */
	public class List{
		private String wareNm;
		private int wareId;
		private String warePic;
		/**
		 * Boxed Double, so a missing price is null rather than 0.0.
		 */
		private Double zhprice;
		private int waretypeId;
		private String pic;
		private String waretypeNm;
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
		public int getWaretypeId() {
			return waretypeId;
		}
		public String getPic() {
			return pic;
		}
		public String getWaretypeNm() {
			return waretypeNm;
		}
		@Override
		public String toString() {
			return "List [wareNm=" + wareNm + ", wareId=" + wareId + ", warePic=" + warePic + ", zhprice=" + zhprice
					+ ", waretypeId=" + waretypeId + ", pic=" + pic + ", waretypeNm=" + waretypeNm + "]";
		}
		
	}
    
}
