/*
 * Read-only paged result of a primitive flag, a message, page counters and an untyped JsonArray,
 * with a nested Rows type of eight fields. Each field has a getter and none has a setter, and both
 * classes list every field in toString.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

/**
 * 商品模块
 *
 */
public class CollectGoodsInfo {

    private boolean state;
    private String msg;
    private int pageNo;
    private int pageSize;
    private int total;
    private int totalPage;
    /**
     * Elements stay untyped JSON, and turning one into Rows is the caller's step; as a non-static
     * inner class, each Rows instance needs an enclosing CollectGoodsInfo.
     */
    private JsonArray rows;

    public boolean getState() {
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

    public class Rows {
        private int id;
        private String wareNm;
        private int wareId;
        private int usrId;
        private String warePic;
        /**
         * Primitive double, so an absent price reads 0.0.
         */
        private double zhprice;
        private int xsnum;
        /**
         * Kept as a raw string; no date parsing happens here.
         */
        private String collectTime;

        public int getId() {
            return id;
        }

        public String getWareNm() {
            return wareNm;
        }

        public int getWareId() {
            return wareId;
        }

        public int getUsrId() {
            return usrId;
        }

        public String getWarePic() {
            return warePic;
        }

        public double getZhprice() {
            return zhprice;
        }

        public int getXsnum() {
            return xsnum;
        }

        public String getCollectTime() {
            return collectTime;
        }

        @Override
        public String toString() {
            return "Rows [id=" + id + ", wareNm=" + wareNm + ", wareId=" + wareId + ", usrId=" + usrId + ", warePic=" + warePic
                    + ", zhprice=" + zhprice + ", xsnum=" + xsnum + ", collectTime=" + collectTime + "]";
        }

    }

    /**
     * The rows part prints the array's JSON text, not Rows objects.
     */
    @Override
    public String toString() {
        return "CollectGoodsInfo [state=" + state + ", msg=" + msg + ", pageNo=" + pageNo + ", pageSize=" + pageSize + ", total="
                + total + ", totalPage=" + totalPage + ", rows=" + rows + "]";
    }

}
