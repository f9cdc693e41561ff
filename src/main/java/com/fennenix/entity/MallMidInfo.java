/*
 * Holds one middle-area ware item with its status and message, read-only through getters. toString
 * lists every field.
 */
package com.fennenix.entity;

/**
 * 中部区域信息
 */

public class MallMidInfo {
    private Boolean state;
    private String msg;
    private String wareNm;
    private int wareId;
    private String warePic;
    /**
     * Boxed, so an absent price is null and unboxing it throws NullPointerException.
     */
    private Double zhprice;
    private String hdValid;

	@Override
	public String toString() {
		return "MallMidInfo [state=" + state + ", msg=" + msg + ", wareNm=" + wareNm + ", wareId=" + wareId
				+ ", warePic=" + warePic + ", zhprice=" + zhprice + ", hdValid=" + hdValid + "]";
	}
	public Boolean getState() {
		return state;
	}
	public String getMsg() {
		return msg;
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
	public Double getZhprice() {
		return zhprice;
	}
	public String getHdValid() {
		return hdValid;
	}
	
}
