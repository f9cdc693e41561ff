/*
 * Combines one merchant's header (id, name, picture, head image and the two counters count1 and
 * count2) with a paged list of wares kept as a raw JsonArray. No field has a setter, so each stays
 * at its default until filled from outside. The nested Rows class names one ware's fields, but the
 * outer class never maps rows into it. Both classes print their own fields through toString.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class ShowInfo {

	private boolean state;
	private String msg;
	private int merchantId,pageNo,pageSize,total,totalPage,count1, count2;
	private String merchantNm,merchantPic,merchantHead;
	private JsonArray rows;
	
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
	public int getCount1() {
		return count1;
	}
	public int getCount2() {
		return count2;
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
		// Prints rows through the JsonArray's own toString, so every element's JSON appears in the
		// output.
		return "ShowInfo [state=" + state + ", msg=" + msg + ", merchantNm=" + merchantNm + ", merchantPic="
				+ merchantPic + ", merchantHead=" + merchantHead + ", merchantId=" + merchantId + ", count1=" + count1
				+ ", count2=" + count2 + ", pageNo=" + pageNo + ", pageSize=" + pageSize + ", total=" + total
				+ ", totalPage=" + totalPage + ", rows=" + rows + "]";
	}
	
	/**
	 * A non-static inner class, so each instance holds a reference to an enclosing ShowInfo.
	 */
	public class Rows {
		private String wareNm,warePic,fbtime;
		private int wareId,xsnum;
		private double zhprice,yfprice;
		
		public String getWareNm() {
			return wareNm;
		}
		public int getWareId() {
			return wareId;
		}
		public String getWarePic() {
			return warePic;
		}
		public int getXsnum() {
			return xsnum;
		}
		public double getZhprice() {
			return zhprice;
		}
		public double getYfprice() {
			return yfprice;
		}
		public String getFbtime() {
			return fbtime;
		}
		@Override
		public String toString() {
			return "Rows [wareNm=" + wareNm + ", wareId=" + wareId + ", warePic=" + warePic + ", xsnum=" + xsnum
					+ ", zhprice=" + zhprice + ", yfprice=" + yfprice + ", fbtime=" + fbtime + "]";
		}
	}

}
