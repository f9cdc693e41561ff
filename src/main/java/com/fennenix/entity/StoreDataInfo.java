/*
 * Holds a store's registration data (names, idcard, bank details, province and city) as a mutable,
 * Serializable bean. Each field has its own getter and setter, and no setter checks its input, so
 * empty strings and any int are stored exactly as given.
 */
package com.fennenix.entity;

import java.io.Serializable;

/**
 * Has a setter for every field. Getters return 0 for unset bank types and
 * null for unset strings.
 */
public class StoreDataInfo implements Serializable{

	/**
	 * Fixed at 1, so the serialized ID stays the same when fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;
	private String qyNm,linkMan,khNm,bankNm,bankNo,relNm,idcard,province,city;
	private int bankTp1,bankTp2;

	@Override
	public String toString() {
		// Prints every field, bankTp1 first and bankTp2 last, in a different order from the
		// declarations.
		return "StoreDataInfo [bankTp1=" + bankTp1 + ", qyNm=" + qyNm + ", linkMan=" + linkMan + ", idcard=" + idcard
				+ ", relNm=" + relNm + ", bankNo=" + bankNo + ", khNm=" + khNm + ", province=" + province + ", city="
				+ city + ", bankNm=" + bankNm + ", bankTp2=" + bankTp2 + "]";
	}

	public int getBankTp1() {
		return bankTp1;
	}

	/**
	 * Takes an Integer but stores it in an int, so passing null throws NullPointerException on
	 * unboxing.
	 */
	public void setBankTp1(Integer bankTp1) {
		this.bankTp1 = bankTp1;
	}

	public String getQyNm() {
		return qyNm;
	}

	public void setQyNm(String qyNm) {
		this.qyNm = qyNm;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getRelNm() {
		return relNm;
	}

	public void setRelNm(String relNm) {
		this.relNm = relNm;
	}

	public String getBankNo() {
		return bankNo;
	}

	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}

	public String getKhNm() {
		return khNm;
	}

	public void setKhNm(String khNm) {
		this.khNm = khNm;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBankNm() {
		return bankNm;
	}

	public void setBankNm(String bankNm) {
		this.bankNm = bankNm;
	}

	public int getBankTp2() {
		return bankTp2;
	}

	/**
	 * Unboxes the same way as setBankTp1, so null throws NullPointerException.
	 */
	public void setBankTp2(Integer bankTp2) {
		this.bankTp2 = bankTp2;
	}
}
