/*
 * Holds the result of fetching one ticket: a success flag, a message, and the shop name, validity,
 * code and picture as strings, all read-only through getters and left at defaults unless set from
 * outside.
 */
package com.fennenix.entity;

public class CourseTicketDetail {

    private boolean state;
    private String msg;
    private String shopNm;
    private String valid;
    private String code;
    private String pic;

    public boolean getState() {
        return state;
    }

    public String getMsg(){
        return msg;
    }

    public String getShopNm(){
        return shopNm;
    }

    public String getValid(){
        return valid;
    }

    public String getCode(){
        return code;
    }

    public String getPic(){
        return pic;
    }

}
