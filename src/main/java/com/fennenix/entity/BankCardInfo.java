/*
 * Read-only holder that mixes a flag, a message and a JSON array of bank entries with the fields
 * of a single card, so one instance can carry a list, single-card fields, or both. The nested List
 * type has getters only for name, logo and id.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class BankCardInfo {
	/**
	 * Primitive fields default to false and 0 when not filled, so an id of 0 cannot be told apart
	 * from a missing one.
	 */
	private boolean state;
	private String msg;
	private JsonArray list;
	private int tp;
	private String bankNm;									//银行名称
	private int id;											//主键ID
	private String bankNo;									//银行卡号
	private String bankLogo;								//银行logo
	private String jyPwd;									//交易密码
	private String relNm;									//真实姓名
	private String tel;										//手机号

	
	public JsonArray getList() {
		return list;
	}
	public boolean isState() {
		return state;
	}
	public String getMsg() {
		return msg;
	}
	public int getTp() {
		return tp;
	}
	public String getRelNm() {
		return relNm;
	}
	public String getTel() {
		return tel;
	}


	public String getBankNm() {
		return bankNm;
	}

	public String getBankNo() {
		return bankNo;
	}

	public String getBankLogo() {
		return bankLogo;
	}
	public int getId() {
		return id;
	}
	public String getJyPwd() {
		return jyPwd;
	}

	public class List{	
		private String bankNm;			//银行名称
		private String bankLogo;		//银行图标
		private int id;					//主键
		public int getId() {
			return id;
		}

		public String getBankNm() {
			return bankNm;
		}
		public String getBankLogo() {
			return bankLogo;
		}
	}
}
