/*
 * Paged result with a flag, a message, page counters and an untyped JsonArray, plus a nested Rows
 * type of thirteen fields read through getters. Nothing in either class assigns a field, so values
 * come from outside the getters or stay at their defaults.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class CollectMetInfo {

    /**
     * These fields are package-private, so code in com.fennenix.entity can read or change them
     * directly, bypassing the getters.
     */
    boolean state;
    String msg;
    int curpage;
    int pagesize;
    int total;
    /**
     * The field is totalPage, but the getter is getTotalpage and toString labels it totalpage, so
     * code or reflection keyed on one spelling will not find the other.
     */
    int totalPage;
    JsonArray rows;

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

    public int getTotalpage() {
        return totalPage;
    }

    public JsonArray getRows() {
        return rows;
    }

    public class Rows {

        /**
         * Rows fields also have package access and no setters, so only code in this package or
         * reflection can fill them.
         */
        int id;
        String title;
        String speaker;
        int isFree;
        int usrId;
        String headPic;
        /**
         * Primitive double, so a missing price reads as 0.0.
         */
        double hyprice;
        String dates;
        int meetId;
        String times;
        String collectTime;
        String address;
        /**
         * sjzt has a getter but is left out of Rows.toString, so logs never show it.
         */
        int sjzt ;


        public int getSjzt() {
            return sjzt;
        }

        public String getAddress() {
            return address;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSpeaker() {
            return speaker;
        }

        public int getIsFree() {
            return isFree;
        }

        public int getUsrId() {
            return usrId;
        }

        public String getHeadPic() {
            return headPic;
        }

        public double getHyprice() {
            return hyprice;
        }

        public String getDates() {
            return dates;
        }

        public int getMeetId() {
            return meetId;
        }

        public String getTimes() {
            return times;
        }

        public String getCollectTime() {
            return collectTime;
        }

        @Override
        public String toString() {
            return "Rows [address=" + address + ", id=" + id + ", title=" + title + ", speaker=" + speaker + ", isFree=" + isFree
                    + ", usrId=" + usrId + ", headPic=" + headPic + ", hyprice=" + hyprice + ", dates=" + dates + ", meetId="
                    + meetId + ", times=" + times + ", collectTime=" + collectTime + "]";
        }

    }

    @Override
    public String toString() {
        // Prints the rows array as JSON text.
        return "CollectMetInfo [state=" + state + ", msg=" + msg + ", curpage=" + curpage + ", pagesize=" + pagesize + ", total="
                + total + ", totalpage=" + totalPage + ", rows=" + rows + "]";
    }

}
