/*
 * Holds one order's detail: a status, a message, delivery contact, the ware and its model,
 * quantity and prices, order number, stage timestamps and modelJf. Everything is read-only through
 * getters. Prices are primitive doubles, so absent ones read 0.0, while absent strings stay null.
 */
package com.fennenix.entity;

/**
 * 全部订单,订单详情
 */

public class MyOrderDetailInfo {
	private Boolean state;
	private String msg;
	private String address;
	private String linkman;
	private String tel;
	private String zipcode;
	private String wareNm;
	private int wareId;
	private String warePic;
	/**
	 * tolprice is delivered, not computed: with zhprice 12.5 and spnum 2, nothing here checks that
	 * tolprice is 25.0.
	 */
	private double zhprice;
	private int spnum;
	private String modelNm;
	private double tolprice;
	private String orderNo;
	/**
	 * Stage times are plain strings with no parsing. A stage the response does not carry leaves
	 * its time null.
	 */
	private String xdtime;
	private String fktime;
	private String qxtime;
	private String fhtime;
	private String wctime;
	private double modelJf;
	
	@Override
	public String toString() {
		return "MyOrderDetailInfo [state=" + state + ", msg=" + msg + ", address=" + address + ", linkman=" + linkman
				+ ", tel=" + tel + ", zipcode=" + zipcode + ", wareNm=" + wareNm + ", warePic=" + warePic + ", zhprice="
				+ zhprice + ", spnum=" + spnum + ", modelNm=" + modelNm + ", tolprice=" + tolprice + ", orderNo="
				+ orderNo + ", xdtime=" + xdtime + ", fktime=" + fktime + ", qxtime=" + qxtime + ", fhtime=" + fhtime
				+ ", wctime=" + wctime + ", modelJf=" + modelJf + "]";
	}
	public Boolean getState() {
		return state;
	}
	public String getMsg() {
		return msg;
	}
	public String getAddress() {
		return address;
	}
	public String getLinkman() {
		return linkman;
	}
	public String getTel() {
		return tel;
	}
	public String getZipcode() {
		return zipcode;
	}
	public String getWareNm() {
		return wareNm;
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
	public String getModelNm() {
		return modelNm;
	}
	public double getTolprice() {
		return tolprice;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public String getXdtime() {
		return xdtime;
	}
	public String getFktime() {
		return fktime;
	}
	public String getQxtime() {
		return qxtime;
	}
	public String getFhtime() {
		return fhtime;
	}
	public String getWctime() {
		return wctime;
	}
	public double getModelJf() {
		return modelJf;
	}
	public int getWareId() {
		return wareId;
	}
}
