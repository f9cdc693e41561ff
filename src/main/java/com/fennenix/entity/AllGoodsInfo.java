/*
 * Read-only paged result made of a flag and message, paging counters, one merchant's details, and
 * the page's items as an untyped JsonArray. The nested Rows type names item fields, but this class
 * does not build Rows from the array, so a caller wanting typed access converts each element
 * itself. Nothing in the class sets a field.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class AllGoodsInfo {

	private boolean state;
	private String msg;
	private int pageNo;
	private int pageSize;
	private int total;
	private int totalPage;
	private JsonArray rows;
	private String merchantNm;
	private String merchantPic;
	private String merchantHead;
	private int merchantId;
	
	/**
	 * Uses the isState name, where several sibling classes in this package expose getState.
	 */
	public boolean isState() {
		return state;
	}
	public String getMsg() {
		return msg;
	}
	public String getMerchantNm() {
		return merchantNm;
	}
	public String getMerchantPic() {
		return merchantPic;
	}
	public String getMerchantHead() {
		return merchantHead;
	}
	public int getMerchantId() {
		return merchantId;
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

	public class Rows{
		private String wareNm;
		private int wareId;
		private String warePic;
		private double zhprice;
		private int xsnum;
		private double yfprice;
		private String fbtime;
		private String waretypeNm;
		/**
		 * Boxed Double, unlike the primitive prices beside it, so an absent value reads as null
		 * rather than 0.0, and unboxing it throws NullPointerException.
		 */
		private Double yprice;
		private int kcnum;
		private int isSj;
		/**
		 * Prints every Rows field in declaration order.
		 */
		@Override
		public String toString() {
			return "Rows [wareNm=" + wareNm + ", wareId=" + wareId + ", warePic=" + warePic + ", zhprice=" + zhprice + ", xsnum="
					+ xsnum + ", yfprice=" + yfprice + ", fbtime=" + fbtime + ", waretypeNm=" + waretypeNm + ", yprice=" + yprice
					+ ", kcnum=" + kcnum + ", isSj=" + isSj + "]";
		}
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
		public double getYfprice() {
			return yfprice;
		}
		public String getFbtime() {
			return fbtime;
		}
		public String getWaretypeNm() {
			return waretypeNm;
		}
		public Double getYprice() {
			return yprice;
		}
		public int getKcnum() {
			return kcnum;
		}
		public int getIsSj() {
			return isSj;
		}
		
	}
	/**
	 * Prints the paging fields and the array's JSON text, but leaves out all four merchant fields.
	 */
	@Override
	public String toString() {
		return "AllGoodsInfo [state=" + state + ", msg=" + msg + ", pageNo=" + pageNo + ", pageSize=" + pageSize + ", total="
				+ total + ", totalPage=" + totalPage + ", rows=" + rows + "]";
	}
	
}
