/*
 * Holds the list of course types with a success flag and a message. Each element of the untyped
 * coursestypels array pairs an id with a type name, as the inner Coursestypels class describes.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class CoursesType {
    
    private boolean state;
    private String msg;
    private JsonArray coursestypels;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public JsonArray getCoursestypels() {
        return coursestypels;
    }

    @Override
    public String toString() {
        return "CoursesType [state=" + state + ", msg=" + msg + ", coursestypels=" + coursestypels + "]";
    }

    /**
     * Inner, not static, so it needs a CoursesType instance to exist.
     */
    public class Coursestypels {

        private int id;
        private String typeNm;

        public int getId() {
            return id;
        }

        public String getTypeNm() {
            return typeNm;
        }

        @Override
        public String toString() {
            return "Coursestypels [id=" + id + ", typeNm=" + typeNm + "]";
        }

    }

}
