/*
 * Holds a list of ware types with a success flag and a message. Each element of the untyped list
 * array pairs a numeric type id with a name, as the inner List class describes.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class GoodsType {

    private boolean state;
    private String msg;
    private JsonArray list;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public JsonArray getList() {
        return list;
    }

    @Override
    public String toString() {
        return "GoodsType [state=" + state + ", msg=" + msg + ", list=" + list + "]";
    }

    /**
     * Inside GoodsType this name hides java.util.List, so any use of the collection interface here
     * must be written fully qualified.
     */
    public class List {

        private int waretypeId;
        private String waretypeNm;

        public int getWaretypeId() {
            return waretypeId;
        }

        public String getWaretypeNm() {
            return waretypeNm;
        }

        @Override
        public String toString() {
            return "List [waretypeId=" + waretypeId + ", waretypeNm=" + waretypeNm + "]";
        }

    }

}
