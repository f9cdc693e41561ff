/*
 * Holds one paged result: a success flag, a message, paging counters and the page's rows as an
 * untyped Gson JsonArray. No constructor or setter assigns any field, so each keeps its Java
 * default (false, null or 0) until filled from outside, for example reflectively. The nested Rows
 * class names the fields of one row, but the outer class never converts rows into it, so each
 * element has to be mapped separately.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class MyOrderInfo {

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
		// The label reads OrderMgInfo rather than the class name, and rows prints as the
		// JsonArray's own JSON text.
		return "OrderMgInfo [state=" + state + ", msg=" + msg + ", pageNo=" + pageNo + ", pageSize=" + pageSize
				+ ", total=" + total + ", totalPage=" + totalPage + ", rows=" + rows + "]";
	}
	
	public class Rows {
		private String dptel,payurl,utel,wareNm,warePic,wareModelNm;
		private int id,orderZt, spnum,isSj;
		private double zhprice,wareModelJf,tolprice;
		
		public int getId() {
			return id;
		}

		public String getWareNm() {
			return wareNm;
		}

		public int getOrderZt() {
			return orderZt;
		}

		public String getWarePic() {
			return warePic;
		}

		public double getZhprice() {
			return zhprice;
		}

		public int getSpnum() {
			return spnum;
		}

		public double getTolprice() {
			return tolprice;
		}

		public String getWareModelNm() {
			return wareModelNm;
		}

		public String getDptel() {
			return dptel;
		}

		public String getPayurl() {
			return payurl;
		}

		public double getWareModelJf() {
			return wareModelJf;
		}

		public String getUtel() {
			return utel;
		}

		public int getIsSj() {
			return isSj;
		}
	}

}
