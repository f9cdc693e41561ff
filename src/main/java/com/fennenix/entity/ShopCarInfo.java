/*
 * Holds one paged cart result: state, message, paging counters and the items as a raw JsonArray
 * kept in the field list. The nested List class describes one item. It has the only setter in the
 * file, setSpnum, which changes that item's spnum in place.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class ShopCarInfo {
	
	private boolean state;
	private String msg;
	private int pageNo;
	private int pageSize;
	private int total;
	private int totalPage;
	private JsonArray list;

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
		return total ;
	}

	public int getTotalPage() {
		return totalPage;
	}

	/**
	 * Named getRows though it returns the field list, matching the rows label that toString uses.
	 */
	public JsonArray getRows() {
		return list;
	}

	@Override
	public String toString() {
		return "ShopCarInfo [state=" + state + ", msg=" + msg + ", pageNo=" + pageNo + ", pageSize=" + pageSize
				+ ", total=" + total + ", totalPage=" + totalPage + ", rows=" + list + "]";
	}


	/**
	 * Inside ShopCarInfo this name hides java.util.List, so any use of the JDK type here needs its
	 * full name.
	 */
	public class List {
		private String wareNm, warePic, opertime, wareModelNm ;
		private int id, wareId, usrId, spnum, dpusrId, modelKc,step,tp ;
		private double zhprice,integral ;

		public int getModelKc() {
			return modelKc;
		}

		public int getStep() {
			return step;
		}

		public double getIntegral() {
			return integral;
		}

		public int getTp() {
			return tp;
		}

		public int getId() {
			return id;
		}

		public String getWareNm() {
			return wareNm;
		}

		public int getWareId() {
			return wareId;
		}

		public int getUsrId() {
			return usrId;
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

		public int getDpusrId() {
			return dpusrId;
		}

		public String getOpertime() {
			return opertime;
		}

		public String getWareModelNm() {
			return wareModelNm;
		}

		/**
		 * Writes any int, including zero or a negative value, without a check.
		 */
		public void setSpnum (int spnum){
			this.spnum = spnum ;
		}

		@Override
		public String toString() {
			// Omits modelKc, step, tp and integral, and is labelled Rows rather than List.
			return "Rows [id=" + id + ", wareNm=" + wareNm + ", wareId=" + wareId + ", usrId=" + usrId + ", warePic=" + warePic
					+ ", zhprice=" + zhprice + ", spnum=" + spnum + ", dpusrId=" + dpusrId + ", opertime=" + opertime
					+ ", wareModelNm=" + wareModelNm + "]";
		}
	}
}
