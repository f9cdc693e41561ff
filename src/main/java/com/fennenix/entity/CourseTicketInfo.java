/*
 * Holds one page of tickets with a success flag, a message, the page number and size, the totals,
 * and the ticket rows as an untyped JSON array, whose elements Rows describes by id, shop name and
 * validity.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class CourseTicketInfo {
    
    private boolean state;
    private String msg;
    private int pageNo;
    private int pageSize;
    int total;
    private int totalPage;
    private JsonArray rows;

    public boolean getState() {
        return state;
    }
    
    public String getMsg(){
        return msg;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }
    
    public int getTotalPage(){
        return totalPage;
    }

    public JsonArray getRows() {
        return rows;
    }

    /**
     * Non-static inner class, so an instance needs an enclosing CourseTicketInfo. It has no
     * toString, so printing one shows only the class name and hash code.
     */
    public class Rows{
        
        private int id;
        private String shopNm;
        private String valid;

        public int getId(){
            return id;
        }

        public String getShopNm(){
            return shopNm;
        }

        public String getValid(){
            return valid;
        }
    }
}
