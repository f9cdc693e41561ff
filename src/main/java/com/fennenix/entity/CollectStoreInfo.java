/*
 * Holds one paged response of collected shops: a success flag, a message, page position and
 * counts, and the rows as raw JSON. No constructor or setter assigns any field, so each keeps its
 * Java default (false, null or 0) unless something outside the class sets it, for instance by
 * reflection. The nested Rows class describes the fields of one element of rows. Because rows is
 * typed as JsonArray, reading an element as a Rows takes a separate conversion step.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class CollectStoreInfo {
    
    private boolean state;
    private String msg;
    private int curpage;
    private int pagesize;
    private int total;
    private int totalPage;
    /**
     * Kept as an untyped JsonArray, and getRows hands out this same array, so changes a caller
     * makes to it show in later calls and in toString.
     */
    private JsonArray rows;

    public boolean getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public int getCurpage() {
        return curpage;
    }

    public int getPagesize() {
        return pagesize;
    }

    public int getTotal() {
        return total;
    }
    
    public int getTotalpage(){
        return totalPage;
    }

    public JsonArray getRows() {
        return rows;
    }

    /**
     * Non-static inner class, so creating one directly needs an enclosing CollectStoreInfo
     * instance (outer.new Rows()).
     */
    public class Rows {
        
        private int id;
        private String shopNm;
        private int usrId;
        private int usrDid;
        private String headPic;
        private String waretypeNm;
        private int tp;
        private String collectTime;
        private int merchantId;

        public int getUsrDid(){
            return usrDid;
        }

        public int getTp(){
            return tp;
        }

        public int getId() {
            return id;
        }

        public String getShopNm() {
            return shopNm;
        }

        public int getUsrId() {
            return usrId;
        }

        public String getHeadPic() {
            return headPic;
        }

        public String getWaretypeNm() {
            return waretypeNm;
        }

        public String getCollectTime() {
            return collectTime;
        }

        public int getMerchantId() {
            return merchantId;
        }

        @Override
        public String toString() {
            return "Rows [id=" + id + ", shopNm=" + shopNm + ", usrId="
                    + usrId + ", headPic=" + headPic + ", waretypeNm=" + waretypeNm + ", collectTime=" + collectTime
                    + ", merchantId=" + merchantId + "]";
        }
    }

    @Override
    public String toString() {
        // rows prints as the array's JSON text, and a null msg or rows prints as the word null.
        return "CollectStoreInfo [state=" + state + ", msg=" + msg + ", curpage="
                + curpage + ", pagesize=" + pagesize + ", total=" + total + ", totalpage=" +totalPage
                + ", rows=" + rows + "]";
    }

}
