/*
 * Holds one page of records with a primitive success flag, a message, a page size and totals, and
 * an untyped JSON array of records that Rows describes. Fields stay at Java defaults unless set
 * from outside.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

/**
 * Paged list with no page-number field.
 */
public class JifenListInfo {
    
    private boolean state;
    private String msg;
    private int pageSize;
    private int total;
    private int totalPage;
    private JsonArray rows;

    public boolean getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public JsonArray getRows() {
        return rows;
    }

    /**
     * Inner class with no toString, so printing one shows only its class name and hash code.
     */
    public class Rows {

        private String wareNm;
        private int tbTp;
        /**
         * An int here, whereas JifenInfo.List keeps integral as a Double, so this field cannot
         * hold a fractional value and a missing one reads 0 rather than null.
         */
        private int integral;
        private String hqtime;
        private double price;

        public int getTbTp(){
            return tbTp;
        }

        public String getWareNm() {
            return wareNm;
        }

        public int getIntegral() {
            return integral;
        }

        public String getHqtime() {
            return hqtime;
        }

        public double getPrice() {
            return price;
        }

    }

}
