/*
 * Holds one page of records with a success flag, a message, two double totals (integrals and
 * prices), the paging numbers, and the records as an untyped JSON array. Rows describes one record
 * by ware name, integral, price, a time string, and the user's name and head picture. Fields are
 * only read here and stay at Java defaults unless filled from outside, and reading array elements
 * as Rows needs a separate conversion.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class GoldGiveInfo {

    /**
     * Boxed, so an unset state is null, and unboxing it in a condition throws
     * NullPointerException.
     */
    private Boolean state;
    private String msg;
    /**
     * Both totals are doubles, so a missing value reads 0.0 and fractional sums may show binary
     * rounding.
     */
    private double integrals;
    private double prices;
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

    public double getIntegrals() {
        return integrals;
    }

    public double getPrices() {
        return prices;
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
        return "GoldGiveInfo [state=" + state + ", msg=" + msg + ", integrals=" + integrals + ", prices=" + prices
                + ", pageNo=" + pageNo + ", pageSize=" + pageSize + ", total=" + total + ", totalPage=" + totalPage
                + ", rows=" + rows + "]";
    }

    /**
     * Inner class, so an instance can only exist with an enclosing GoldGiveInfo.
     */
    public class Rows {

        private String wareNm;
        private double integral;
        private double price;
        private String hqtime;
        private String userName;
        private String userHead;

        @Override
        public String toString() {
            return "Rows [wareNm=" + wareNm + ", integral=" + integral + ", price=" + price + ", hqtime=" + hqtime
                    + ", userName=" + userName + ", userHead=" + userHead + "]";
        }

        public String getWareNm() {
            return wareNm;
        }

        public double getIntegral() {
            return integral;
        }

        public double getPrice() {
            return price;
        }

        public String getHqtime() {
            return hqtime;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserHead() {
            return userHead;
        }

    }

}
