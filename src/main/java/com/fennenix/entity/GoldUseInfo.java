/*
 * Holds one page of records with a boxed success flag, a message, the page number, size and
 * totals, and the records as an untyped JSON array. Its elements, described by Rows, carry a ware
 * name, an int code, an integral, a time string and syTpNm. Nothing inside assigns the fields, so
 * they keep Java defaults unless set from outside.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

//金币可用
public class GoldUseInfo {

    private Boolean state;
    private String msg;
    private int pageNo;
    private int pageSize;
    private int total;
    private int totalPage;
    private JsonArray rows;

    public Boolean getState() {
        return state;
    }

    public String getMsg() {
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

    public int getTotalPage() {
        return totalPage;
    }

    public JsonArray getRows() {
        return rows;
    }

    @Override
    public String toString() {
        return "GoldUseInfo [state=" + state + ", msg=" + msg + ", pageNo=" + pageNo + ", pageSize=" + pageSize
                + ", total=" + total + ", totalPage=" + totalPage + ", rows=" + rows + "]";
    }

    public class Rows {

        private String wareNm;
        /**
         * tp is a bare int code, and this class defines no constants or names for its values.
         */
        private int tp;
        /**
         * Boxed Double, so a record without an integral reads as null, and arithmetic on
         * getIntegral() must check for null first.
         */
        private Double integral;
        private String hqtime;
        private String syTpNm;

        @Override
        public String toString() {
            return "Rows [wareNm=" + wareNm + ", tp=" + tp + ", integral=" + integral + ", hqtime=" + hqtime + "]";
        }

        public String getSyTpNm(){
            return syTpNm;
        }

        public String getWareNm() {
            return wareNm;
        }

        public int getTp() {
            return tp;
        }

        public Double getIntegral() {
            return integral;
        }

        public String getHqtime() {
            return hqtime;
        }

    }

}
