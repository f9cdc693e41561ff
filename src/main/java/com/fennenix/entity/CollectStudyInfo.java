/*
 * Holds one paged response of collected study items: a success flag, a message, paging numbers and
 * the items as an untyped JSON array. The fields are only read here, and with no constructor or
 * setter they stay at Java defaults unless filled from outside, for example reflectively. Rows
 * names the fields one array element carries, including a price, a free flag and dates kept as
 * text. Converting an element to Rows is a separate step, since rows stays a JsonArray.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class CollectStudyInfo {

    private boolean state;
    private String msg;
    private int curpage;
    private int pagesize;
    private int total;
    private int totalPage;
    private JsonArray rows;

    public boolean getState() {
        return state;
    }
    
    public String getMsg(){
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
     * Inner, not static, so an instance can exist only tied to an enclosing CollectStudyInfo.
     */
    public class Rows {
        
        private int id;
        private String title;
        private String typeNm;
        private int isFree;
        private int usrId;
        private String headPic;
        /**
         * Held as a double, so prices are binary floating point, and sums may show rounding, such
         * as 0.1 + 0.2 giving 0.30000000000000004.
         */
        private double spPrice;
        private String companyNm;
        /**
         * spTime, fbDate and collectTime are plain strings whose format this class does not fix,
         * so ordering or date arithmetic needs parsing first.
         */
        private String spTime;
        private int studyId;
        private String fbDate;
        private String collectTime;

        public int getId(){
            return id;
        }

        public String getTitle(){
            return title;
        }

        public String getTypeNm(){
            return typeNm;
        }

        public int getIsFree(){
            return isFree;
        }

        public int getUsrId(){
            return usrId;
        }

        public String getHeadPic(){
            return headPic;
        }

        public double getSpPrice(){
            return spPrice;
        }

        public String getCompanyNm(){
            return companyNm;
        }

        public String getSpTime(){
            return spTime;
        }

        public int getStudyId(){
            return studyId;
        }

        public String getFbDate(){
            return fbDate;
        }

        public String getCollectTime(){
            return collectTime;
        }

        @Override
        public String toString() {
            return "Rows [id=" + id + ", title=" + title + ", typeNm=" + typeNm + ", isFree=" + isFree + ", usrId="
                    + usrId + ", headPic=" + headPic + ", spPrice=" + spPrice + ", companyNm=" + companyNm + ", spTime=" + spTime
                    + ", studyId=" + studyId + ", fbDate=" + fbDate + ", collectTime=" + collectTime + "]";
        }

    }

    @Override
    public String toString() {
        return "CollectStudyInfo [state=" + state + ", msg=" + msg + ", curpage="
                + curpage + ", pagesize=" + pagesize + ", total=" + total + ", totalpage=" + totalPage + ", rows=" + rows + "]";
    }
    
}
