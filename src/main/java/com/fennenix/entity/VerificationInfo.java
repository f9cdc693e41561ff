/*
 * Bundles a state flag and message with dlurlPic, dlurl and code, followed by the same usr, tp and
 * token fields that UserInfo carries. Each getter returns its field directly, and toString lists
 * every field in declaration order.
 */
package com.fennenix.entity;

public class VerificationInfo {
	
	/**
	 * Boxed, so getState returns null rather than false when no state was set.
	 */
	private Boolean state;
	private String msg;
	private String dlurlPic;
	private String dlurl;
	private String code;
	private int usrId;
	private String usrNo;
	private String usrName;
	private String usrHead;
	private String usrTel;
	private int usrPid;
	private int tp;
	private String token;
	public Boolean getState() {
		return state;
	}
	public String getMsg() {
		return msg;
	}
	public String getDlurlPic() {
		return dlurlPic;
	}
	public String getDlurl() {
		return dlurl;
	}
	public String getCode() {
		return code;
	}
	public int getUsrId() {
		return usrId;
	}
	public String getUsrNo() {
		return usrNo;
	}
	public String getUsrName() {
		return usrName;
	}
	public String getUsrHead() {
		return usrHead;
	}
	public String getUsrTel() {
		return usrTel;
	}
	public int getUsrPid() {
		return usrPid;
	}
	public int getTp() {
		return tp;
	}
	public String getToken() {
		return token;
	}
	@Override
	public String toString() {
		return "VerificationInfo [state=" + state + ", msg=" + msg + ", dlurlPic=" + dlurlPic + ", dlurl=" + dlurl
				+ ", code=" + code + ", usrId=" + usrId + ", usrNo=" + usrNo + ", usrName=" + usrName + ", usrHead="
				+ usrHead + ", usrTel=" + usrTel + ", usrPid=" + usrPid + ", tp=" + tp + ", token=" + token + "]";
	}

	
	
}
