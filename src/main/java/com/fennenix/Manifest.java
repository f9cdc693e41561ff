package com.fennenix;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Keeps the custom permission name as a constant so code can refer to it without repeating the
     * string.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.fennenix.permission.JPUSH_MESSAGE";
    }
}
