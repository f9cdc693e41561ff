/*
 * Holds a balance response with a boxed success flag and a message, several boxed Double amounts
 * and one amount kept as text. It also holds an untyped JSON array whose elements List describes
 * by ware name, integral, time, price and an int code.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

//金币
public class JifenInfo {

    private Boolean state;
    private String msg;
    private Double goldpiece;
    private Double sygoldpiece;
    private Double yqsyb;
    private String yqsyl;
    private Double etotals;
    private JsonArray list;

    public Boolean getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public Double getGoldpiece() {
        return goldpiece;
    }

    public Double getSygoldpiece() {
        return sygoldpiece;
    }

    /**
     * Unboxes the Double etotals, so this throws NullPointerException when the field was never
     * set, whereas getGoldpiece and the other getters return the boxed value and can yield null.
     */
    public double getEtotals() {
        return etotals;
    }

    public String getYqsyl() {
        return yqsyl;
    }

    public Double getYqsyb() {
        return yqsyb;
    }

    public JsonArray getList() {
        return list;
    }

    public class List {

        private String wareNm;//商品名称
        private Double integral;
        private String hqtime;
        private Double price;
        private int tbTp;

        public int getTbTp(){
            return tbTp;
        }

        public String getWareNm() {
            return wareNm;
        }

        public Double getIntegral() {
            return integral;
        }

        public String getHqtime() {
            return hqtime;
        }

        /**
         * Same unboxing as getEtotals, so a null price throws NullPointerException here.
         */
        public double getPrice() {
            return price;
        }

    }

}
