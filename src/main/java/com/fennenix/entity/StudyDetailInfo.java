/*
 * Holds one record: a state flag and message followed by text, int and price fields, each read
 * through a getter that returns the field as is. No constructor or setter assigns anything, so
 * values come only from reflective filling or from Java deserialization, which implementing
 * Serializable allows. Otherwise strings stay null and ints stay 0.
 */
package com.fennenix.entity;

import java.io.Serializable;

public class StudyDetailInfo implements Serializable{
	/**
	 * Kept at 1 so streams written before a field change still deserialize, with absent fields
	 * left at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	private Boolean state;
	private String msg;
	private int Id;
	private String title;
	private String companyNm;
	private String dlspUrl;
	private int bfnum;
	private String fbDate;
	private String headPic;
	private int isFree;
	private String pic;
	/**
	 * Boxed, so getSpPrice returns null when unset, where an int field would read 0.
	 */
	private Double spPrice;
	private String spTime;
	private String spurl;
	private String weburl;
	private String remo;
	private String fxurl;
	@Override
	public String toString() {
		return "StudyDetailInfo [state=" + state + ", msg=" + msg + ", Id=" + Id + ", title=" + title + ", companyNm="
				+ companyNm + ", dlspUrl=" + dlspUrl + ", bfnum=" + bfnum + ", fbDate=" + fbDate + ", headPic="
				+ headPic + ", isFree=" + isFree + ", pic=" + pic + ", spPrice=" + spPrice + ", spTime=" + spTime
				+ ", spurl=" + spurl + ", weburl=" + weburl + ", remo=" + remo + "]";
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public Boolean getState() {
		return state;
	}
	public String getMsg() {
		return msg;
	}
	public int getId() {
		return Id;
	}
	public String getTitle() {
		return title;
	}
	public String getCompanyNm() {
		return companyNm;
	}
	public String getDlspUrl() {
		return dlspUrl;
	}
	public int getBfnum() {
		return bfnum;
	}
	public String getFbDate() {
		return fbDate;
	}
	public String getHeadPic() {
		return headPic;
	}
	public int getIsFree() {
		return isFree;
	}
	public String getPic() {
		return pic;
	}
	public Double getSpPrice() {
		return spPrice;
	}
	public String getSpTime() {
		return spTime;
	}
	public String getSpurl() {
		return spurl;
	}
	public String getWeburl() {
		return weburl;
	}
	public String getRemo() {
		return remo;
	}
	public String getFxurl() {
		return fxurl;
	}
	
	
}
