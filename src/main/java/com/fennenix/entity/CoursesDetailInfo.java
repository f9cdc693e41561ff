/*
 * Holds the full detail of one course together with a success flag and a message. It covers the
 * title, the shop with its address, phone and coordinates, the region, the type, two prices, a
 * count, validity, an update time and a share link, plus the package lines as an untyped JSON
 * array. No setter or constructor assigns the fields, so they stay at defaults unless set from
 * outside. Tcdetail gives the shape of one element of tcdetail, and reading an element as a
 * Tcdetail needs a separate conversion.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class CoursesDetailInfo {
    
    /**
     * Boxed Boolean, so it stays null rather than false when never assigned, and code that unboxes
     * getState() in a condition would then throw NullPointerException.
     */
    private Boolean state;
    private String msg;
    private int id;
    private String title;
    private String shopNm;
    private int typeId;
    private String province;
    private String city;
    private String area;
    private String typeNm;
    private String remo;
    private String pic;
    private double xprice;
    private double yprice;
    private int xsnum;
    private String tcremo;
    private JsonArray tcdetail;
    private String valid;
    private String shopAddr;
    /**
     * Coordinates are kept as strings, so they must be parsed, for example with
     * Double.parseDouble, before any distance maths; that parse fails on null or empty text.
     */
    private String longitude;
    private String latitude;
    private String shopTel;
    private String utime;
    private String fxurl;
    
    @Override
    public String toString() {
        return "CoursesDetailInfo [state=" + state + ", msg=" + msg + ", id=" + id + ", title=" + title + ", shopNm="
                + shopNm + ", typeId=" + typeId + ", province=" + province + ", city=" + city + ", area=" + area
                + ", typeNm=" + typeNm + ", remo=" + remo + ", pic=" + pic + ", xprice=" + xprice + ", yprice=" + yprice
                + ", xsnum=" + xsnum + ", tcremo=" + tcremo + ", tcdetail=" + tcdetail + ", valid=" + valid
                + ", shopAddr=" + shopAddr + ", longitude=" + longitude + ", latitude=" + latitude + ", shopTel="
                + shopTel + ", utime=" + utime + "]";
    }

    public Boolean getState(){
        return state;
    }

    public String getMsg(){
        return msg;
    }

    public int getId(){
        return id;
    }

    public String getTitle(){
        return title;
    }

    public String getShopNm(){
        return shopNm;
    }

    public int getTypeId(){
        return typeId;
    }

    public String getProvince(){
        return province;
    }

    public String getCity(){
        return city;
    }

    public String getArea(){
        return area;
    }

    public String getTypeNm(){
        return typeNm;
    }

    public String getRemo(){
        return remo;
    }

    public String getPic(){
        return pic;
    }

    public double getXprice(){
        return xprice;
    }

    public double getYprice(){
        return yprice;
    }

    public int getXsnum(){
        return xsnum;
    }

    public String getTcremo(){
        return tcremo;
    }

    public JsonArray getTcdetail(){
        return tcdetail;
    }

    public String getValid(){
        return valid;
    }

    public String getShopAddr(){
        return shopAddr;
    }

    public String getLongitude(){
        return longitude;
    }

    public String getLatitude(){
        return latitude;
    }

    public String getShopTel(){
        return shopTel;
    }

    public String getUtime(){
        return utime;
    }

    public String getFxurl(){
        return fxurl;
    }

    public class Tcdetail{

        /**
         * Boxed Double, unlike the primitive prices of the outer class, so a missing price reads
         * as null instead of 0.0.
         */
        private Double tcPrice;
        private int step;
        private int coursesId;
        private String tcNm;
        private String tcDw;

        public Double getTcPrice(){
            return tcPrice;
        }

        public int getStep(){
            return step;
        }

        public int getCoursesId(){
            return coursesId;
        }

        public String getTcNm(){
            return tcNm;
        }

        public String getTcDw(){
            return tcDw;
        }

        @Override
        public String toString() {
            return "Tcdetail [tcPrice=" + tcPrice + ", step=" + step + ", coursesId=" + coursesId + ", tcNm=" + tcNm
                    + ", tcDw=" + tcDw + "]";
        }
    }

}
