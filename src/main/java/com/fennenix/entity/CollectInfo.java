/*
 * Read-only holder of two booleans and a message, with a toString over all three; both booleans
 * read false when unset.
 */
package com.fennenix.entity;

public class CollectInfo {
    private boolean state;
    private String msg;

    private boolean condition;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isCondition() {
        return condition;
    }

    @Override
    public String toString() {
        return "CollectInfo [state=" + state + ", msg=" + msg + ", condition=" + condition + "]";
    }

}
