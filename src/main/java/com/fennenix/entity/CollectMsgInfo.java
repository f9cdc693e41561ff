/*
 * Read-only paged result of a primitive flag, a message, page size, current page, totals and an
 * untyped JsonArray, with a nested Rows type of eleven fields, each behind a getter. No field in
 * either class has a setter.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class CollectMsgInfo {

    private boolean state;
    private String msg;
    /**
     * The page fields mix spellings: pageSize and totalPage are camel case while curpage is lower
     * case.
     */
    private int pageSize;
    private int curpage;
    private int total;
    private int totalPage;
    private JsonArray rows;

    public boolean getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getCurpage() {
        return curpage;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Returns totalPage despite the lower-case p in the getter name; toString also labels it
     * totalpage.
     */
    public int getTotalpage() {
        return totalPage;
    }

    public JsonArray getRows() {
        return rows;
    }

    public class Rows {
        private int id;
        private String content;
        private String time;
        /**
         * tp is an int, so a missing value reads 0.
         */
        private int tp;
        private String title;
        private int usrId;
        private String collectTime;
        private String url;
        private String pic;
        /**
         * Each row has two identifiers: id and lifecmtId are separate ints, both 0 when absent.
         */
        private int lifecmtId;
        private String fxurl;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public int getTp() {
            return tp;
        }

        public String getTitle() {
            return title;
        }

        public int getUsrId() {
            return usrId;
        }

        public String getCollectTime() {
            return collectTime;
        }

        public String getUrl() {
            return url;
        }

        public String getPic() {
            return pic;
        }

        public int getLifecmtId() {
            return lifecmtId;
        }

        public String getFxurl() {
            return fxurl;
        }

        /**
         * Lists every Rows field except fxurl.
         */
        @Override
        public String toString() {
            return "Rows [id=" + id + ", content=" + content + ", time=" + time + ", tp=" + tp + ", title=" + title + ", usrId="
                    + usrId + ", collectTime=" + collectTime + ", url=" + url + ", pic=" + pic + ", lifecmtId=" + lifecmtId + "]";
        }

    }

    /**
     * Prints the rows array as its JSON text.
     */
    @Override
    public String toString() {
        return "CollectMsgInfo [state=" + state + ", msg=" + msg + ", pageSize=" + pageSize + ", curpage=" + curpage + ", total="
                + total + ", totalpage=" + totalPage + ", rows=" + rows + "]";
    }
}
