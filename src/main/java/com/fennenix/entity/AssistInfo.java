/*
 * Read-only paged result with a boxed Boolean flag, a message, page counters and items as an
 * untyped JsonArray, plus a nested Rows type listing one item's fields. Both classes offer getters
 * and a toString but no setters.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class AssistInfo {

    /**
     * Boxed Boolean: if the flag is absent, getState returns null, and a test like if
     * (info.getState()) then throws NullPointerException on unboxing.
     */
    private Boolean state;
    private String msg;
    private int pageNo;
    private int pageSize;
    private int total;
    private int totalPage;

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

    /**
     * Declared after its getter; field order does not matter to Java, and toString still lists
     * rows last.
     */
    private JsonArray rows;

    /**
     * The rows array is printed as its JSON text, so a large page gives a long string.
     */
    @Override
    public String toString() {
        return "AssistInfo [state=" + state + ", msg=" + msg + ", pageNo=" + pageNo + ", pageSize=" + pageSize + ", total="
                + total + ", totalPage=" + totalPage + ", rows=" + rows + "]";
    }

    public class Rows {
        private String wareNm;
        private int tp;
        private int wareMerchant;
        private int wareId;
        private String remo;
        private String warePic;
        /**
         * Both prices are boxed Doubles, so missing values read as null rather than 0.0.
         */
        private Double zhprice;
        private int xsnum;
        private Double yfprice;
        private String fbtime;

        public String getWareNm() {
            return wareNm;
        }

        public int getTp() {
            return tp;
        }

        public int getWareMerchant() {
            return wareMerchant;
        }

        public int getWareId() {
            return wareId;
        }

        public String getRemo() {
            return remo;
        }

        public String getWarePic() {
            return warePic;
        }

        public Double getZhprice() {
            return zhprice;
        }

        public int getXsnum() {
            return xsnum;
        }

        public Double getYfprice() {
            return yfprice;
        }

        public String getFbtime() {
            return fbtime;
        }

        /**
         * Prints all ten Rows fields in declaration order.
         */
        @Override
        public String toString() {
            return "Rows [wareNm=" + wareNm + ", tp=" + tp + ", wareMerchant=" + wareMerchant + ", wareId=" + wareId + ", remo="
                    + remo + ", warePic=" + warePic + ", zhprice=" + zhprice + ", xsnum=" + xsnum + ", yfprice=" + yfprice
                    + ", fbtime=" + fbtime + "]";
        }

    }
}
