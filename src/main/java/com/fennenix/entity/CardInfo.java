/*
 * Read-only holder of a boxed status flag, a message and fifteen further values, each exposed by a
 * getter with no setter, constructor or nested type. It has no JSON array, so it carries one
 * record rather than a page.
 */
package com.fennenix.entity;

public class CardInfo {
    /**
     * getState can return null, unlike the primitive state in some sibling classes, so guard it
     * before unboxing.
     */
    private Boolean state;
    private String msg;
    private String userName;
    private String userHead;
    /**
     * The four int fields read 0 when not filled, which callers cannot tell apart from a real
     * zero.
     */
    private int userTp;
    private int userPid;
    private String userPnm;
    private String userPHead;
    private String userPtel;
    private int userPtp;
    private String userTel;
    private String email;
    private String address;
    private String idcard;
    private String shopNm;
    private String tradeNm;
    private String remo;

    public Boolean getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public int getUserTp() {
        return userTp;
    }

    public String getUserHead() {
        return userHead;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserPid() {
        return userPid;
    }

    public String getUserPnm() {
        return userPnm;
    }

    public String getUserPHead() {
        return userPHead;
    }

    public String getUserPtel() {
        return userPtel;
    }

    public int getUserPtp() {
        return userPtp;
    }

    public String getUserTel() {
        return userTel;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getShopNm() {
        return shopNm;
    }

    public String getTradeNm() {
        return tradeNm;
    }

    public String getRemo() {
        return remo;
    }
}
