/*
 * Wraps a state flag, message and a raw JsonArray list whose elements the nested List class
 * mirrors.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class WuLiuInfo {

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
		
		/**
		 * Inside WuLiuInfo this name shadows java.util.List, so code here needing that interface
		 * must use its full name.
		 */
		public class List{
			private int id;
			private String wltpnm;
			private String wltpno;
			public int getId() {
				return id;
			}
			public String getWltpnm() {
				return wltpnm;
			}
			public String getWltpno() {
				return wltpno;
			}
	
		}
		
	
	
}
