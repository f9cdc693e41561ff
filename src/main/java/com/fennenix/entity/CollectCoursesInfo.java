/*
 * Read-only paged result with a primitive flag, a message, page counters and an untyped JsonArray
 * of entries, plus a nested Rows type whose thirteen fields each have a getter. Neither class has
 * setters or a constructor, so values are set only by reflection or stay at their defaults. Both
 * toString methods list every field.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

/**
 * 课程模块
 *
 */
public class CollectCoursesInfo {

    /**
     * Primitive, so an unset flag reads false and looks the same as an explicit false.
     */
    private boolean state;
    private String msg;
    private int pageNo;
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
        private String title;
        private String shopNm;
        private String typeNm;
        private String pic;
        private int usrId;
        /**
         * Both prices are primitive doubles, so a missing price reads as 0.0 rather than null.
         */
        private double xprice;
        private double yprice;
        private int xsnum;
        private String collectTime;
        /**
         * coursesId sits beside id, so each row carries two separate integer identifiers.
         */
        private int coursesId;
        /**
         * Coordinates are kept as strings, so numeric use needs parsing; Double.parseDouble, for
         * example, throws NullPointerException on null and NumberFormatException on non-numeric
         * text.
         */
        private String longitude;
        private String latitude;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getShopNm() {
            return shopNm;
        }

        public String getTypeNm() {
            return typeNm;
        }

        public String getPic() {
            return pic;
        }

        public int getUsrId() {
            return usrId;
        }

        public double getXprice() {
            return xprice;
        }

        public double getYprice() {
            return yprice;
        }

        public int getXsnum() {
            return xsnum;
        }

        public String getCollectTime() {
            return collectTime;
        }

        public int getCoursesId() {
            return coursesId;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        @Override
        public String toString() {
            return "Rows [id=" + id + ", title=" + title + ", shopNm=" + shopNm + ", typeNm=" + typeNm + ", pic=" + pic
                    + ", usrId=" + usrId + ", xprice=" + xprice + ", yprice=" + yprice + ", xsnum=" + xsnum + ", collectTime="
                    + collectTime + ", coursesId=" + coursesId + ", longitude=" + longitude + ", latitude=" + latitude + "]";
        }
    }

    @Override
    public String toString() {
        return "CollectCoursesInfo [state=" + state + ", msg=" + msg + ", pageNo=" + pageNo + ", pageSize=" + pageSize
                + ", total=" + total + ", totalPage=" + totalPage + ", rows=" + rows + "]";
    }

}
