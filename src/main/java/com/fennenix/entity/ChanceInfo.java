/*
 * Read-only paged result of a boxed flag, a message, page size and totals, with the page's entries
 * as an untyped JsonArray and a nested Rows type of six fields. Both classes print themselves
 * through toString; neither has setters.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

/**
 * There is no pageNo field, so the caller must track the current page.
 */
public class ChanceInfo {
    /**
     * Boxed, so getState returns null when unset.
     */
    private Boolean state;
    private String msg;
    private int pageSize;
    private int total;
    private int totalPage;
    /**
     * Rows are kept as raw JSON elements, and building Rows objects from them is left to the
     * caller; since Rows is a non-static inner class, each one needs an enclosing ChanceInfo.
     */
    private JsonArray rows;

    public Boolean getState() {
        return state;
    }

    public String getMsg() {
        return msg;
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
        private String pic;
        private String remo;
        private String title;
        private String tel;
        private String url;
        public int getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }

        public String getRemo() {
            return remo;
        }

        public String getTitle() {
            return title;
        }

        public String getTel() {
            return tel;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "Rows [id=" + id + ", pic=" + pic + ", remo=" + remo + ", title=" + title + ", tel=" + tel + ", url=" + url
                    + "]";
        }
    }

    /**
     * Uses the array's JSON text for rows.
     */
    @Override
    public String toString() {
        return "ChanceInfo [state=" + state + ", msg=" + msg + ", pageSize=" + pageSize + ", total=" + total + ", totalPage="
                + totalPage + ", rows=" + rows + "]";
    }
}
