/*
 * Holds a list of types with a boxed success flag and a message. Each element of the untyped list
 * array pairs a type id with a name, as the inner List class describes; that class hides
 * java.util.List inside IndustryInfo.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

//行业类
public class IndustryInfo {
    
    private Boolean state;
    private String msg;
    private JsonArray list;
    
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

        private int waretypeId;
        private String waretypeNm;

        public int getWaretypeId() {
            return waretypeId;
        }

        public String getWaretypeNm() {
            return waretypeNm;
        }

    }

}
