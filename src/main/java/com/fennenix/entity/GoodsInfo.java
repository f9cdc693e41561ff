/*
 * Holds the detail of one ware with a success flag and a message: ids, name, picture, a price kept
 * as text, a description, counts, an integral, several int status codes, a share link and two
 * untyped JSON arrays. Details describes elements of details (a picture per step), and Details2
 * describes elements of details2 (an int, a name and two doubles). Both inner classes repeat
 * wareId and step. Fields are never assigned in the class and keep Java defaults unless set from
 * outside.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class GoodsInfo {
    
    private boolean state;
    private String msg;
    private int usrId;
    private int wareId;
    private String wareNm;
    private String warePic;
    /**
     * Kept as a String, unlike the double yfprice, so it must be parsed before arithmetic and may
     * hold text that is not a number.
     */
    private String szhprice;
    private String remo;
    private int xsnum;
    /**
     * Boxed Double, so a missing integral stays null, and unboxing it throws NullPointerException.
     */
    private Double integral;
    private double yfprice;
    private int zt;
    private int yzt;
    private int tp;
    private String fxurl;
    
    @Override
    public String toString() {
        // details and details2 are declared below this method, which Java allows because instance
        // fields are in scope throughout the class body; both arrays print as their JSON text.
        return "GoodsInfo [state=" + state + ", msg=" + msg + ", wareId=" + wareId + ", wareNm=" + wareNm + ", warePic="
                + warePic + ", szhprice=" + szhprice + ", remo=" + remo + ", xsnum=" + xsnum + ", integral=" + integral
                + ", yfprice=" + yfprice + ", zt=" + zt + ", yzt=" + yzt + ", details=" + details + ", details2="
                + details2 + "]";
    }

    /**
     * These have no private modifier, so classes in com.fennenix.entity can read or replace these
     * arrays directly as well as through getDetails and getDetails2.
     */
    JsonArray details;
    JsonArray details2;
    
    
    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }
    
    public int getUsrId(){
        return usrId;
    }

    public int getWareId() {
        return wareId;
    }

    public String getWareNm() {
        return wareNm;
    }

    public String getWarePic() {
        return warePic;
    }

    public String getSzhprice() {
        return szhprice;
    }

    public String getRemo() {
        return remo;
    }

    public int getXsnum() {
        return xsnum;
    }

    public Double getIntegral() {
        return integral;
    }

    public double getYfprice() {
        return yfprice;
    }

    public int getZt() {
        return zt;
    }

    public int getYzt() {
        return yzt;
    }
    
    public int getTp(){
        return tp;
    }
    
    public String getFxurl(){
        return fxurl;
    }

    public JsonArray getDetails() {
        return details;
    }
    
    public JsonArray getDetails2(){
        return details2;
    }

    /**
     * Inner, not static, so an instance needs an enclosing GoodsInfo; Details2 follows the same
     * rule.
     */
    public class Details {

        private int wareId;
        private String pic;
        private int step;

        public int getWareId(){
            return wareId;
        }

        public String getPic() {
            return pic;
        }

        public int getStep() {
            return step;
        }

        @Override
        public String toString() {
            return "Details [wareId=" + wareId + ", pic=" + pic + ", step=" + step + "]";
        }

    }

    public class Details2 {

        private int wareId;
        private int step;
        private int modelKc;
        private String modelNm;
        private double modelZhj;
        private double modelJf;
        
        public int getWareId(){
            return wareId;
        }

        public int getStep(){
            return step;
        }

        public int getModelKc(){
            return modelKc;
        }

        public String getModelNm(){
            return modelNm;
        }

        public double getModelZhj(){
            return modelZhj;
        }

        public double getModelJf(){
            return modelJf;
        }

        @Override
        public String toString() {
            return "Details2 [wareId=" + wareId + ", step=" + step + ", modelKc=" + modelKc + ", modelNm=" + modelNm
                    + ", modelZhj=" + modelZhj + ", modelJf=" + modelJf + "]";
        }

    }

}
