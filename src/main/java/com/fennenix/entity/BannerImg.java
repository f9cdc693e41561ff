/*
 * Read-only holder of a boxed Boolean flag, a message and an untyped JSON array, with a nested
 * List type exposing eleven getters over its eleven fields. Nothing here sets a field or builds
 * List objects from the array.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class BannerImg {
    private Boolean state;
    private String msg;
    private JsonArray list;

    /**
     * Returns null when the flag was never set, so compare with Boolean.TRUE.equals rather than
     * unboxing.
     */
    public Boolean getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public JsonArray getList() {
        return list;
    }

    public class List {
        private int id;
        private String title;
        private String pic;
        private String username;
        private String tel;
        private String content;
        private String url;
        private int tp;
        private int xqyId;
        /**
         * These int fields default to 0, so a zero tp, xqyId or xqyFl may mean the value was
         * absent.
         */
        private int xqyFl;

        private String fxurl;
        public String getFxurl() {
            return fxurl;
        }
        public String getUsername() {
            return username;
        }

        public String getTel() {
            return tel;
        }

        public String getContent() {
            return content;
        }

        public int getTp() {
            return tp;
        }

        public String getUrl() {
            return url;
        }

        public int getXqyId() {
            return xqyId;
        }

        public int getXqyFl() {
            return xqyFl;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }
    }

}
