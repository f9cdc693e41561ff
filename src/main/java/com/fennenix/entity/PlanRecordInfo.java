/*
 * Holds one paged result of plan records: state, message, paging counters and the raw rows
 * JsonArray. No field has a setter, so each stays at its default until filled from outside. The
 * nested Rows class lists the fields one record carries, but the outer class never maps rows into
 * it.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class PlanRecordInfo {
	
	private String msg;
	/**
	 * A Boolean wrapper, so getState returns null rather than false when no state was set.
	 */
	private Boolean state;
	/**
	 * Paging names here are all lower case (curpage, pagesize, totalpage).
	 */
	private int total,curpage,pagesize,totalpage;
	private JsonArray rows;

	public Boolean getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public int getCurpage() {
		return curpage;
	}

	public int getPagesize() {
		return pagesize;
	}

	public int getTotal() {
		return total;
	}

	public int getTotalpage() {
		return totalpage;
	}

	public JsonArray getRows() {
		return rows;
	}
	
	public class Rows {
		private String address,userHead,userName,userTel,remo,hfusrName,hfcontent,gjdate,gjtime,pdate,ptime;
		/**
		 * This state is an int on each record, separate from the outer Boolean success flag.
		 */
		private int id,jhjl,state,usrId,usrBid;
		
		public String getAddress() {
			return address;
		}

		public int getId() {
			return id;
		}

		public int getState() {
			return state;
		}

		public String getUserName() {
			return userName;
		}

		public String getUserTel() {
			return userTel;
		}

		public int getUsrId() {
			return usrId;
		}

		public int getJhjl() {
			return jhjl;
		}

		public int getUsrBid() {
			return usrBid;
		}

		public String getUserHead() {
			return userHead;
		}

		public String getRemo() {
			return remo;
		}
		
		public String getGjdate() {
			return gjdate;
		}

		public String getGjtime() {
			return gjtime;
		}

		public String getPdate() {
			return pdate;
		}

		public String getPtime() {
			return ptime;
		}

		public String getHfusrName() {
			return hfusrName;
		}

		public String getHfcontent() {
			return hfcontent;
		}

	}

}
