/*
 * Holds one response with a success flag and a message plus the strings usrNo, cspwd, dlurl,
 * dlurlpic and code, all left at defaults unless set from outside.
 */
package com.fennenix.entity;

public class GiftInfo {

    private boolean state;
    private String msg;
    private String usrNo;
    private String cspwd;
    private String dlurl;
    private String dlurlpic;
    private String code;

    @Override
    public String toString() {
        // Every field, cspwd included, is written into the returned text, so logging this object
        // logs all of them.
        return "GiftInfo [state=" + state + ", msg=" + msg + ", usrNo=" + usrNo + ", cspwd=" + cspwd + ", dlurl="
                + dlurl + ", dlurlpic=" + dlurlpic + ", code=" + code + "]";
    }

    public boolean getState(){
        return state;
    }

    public String getMsg(){
        return msg;
    }

    public String getUsrNo(){
        return usrNo;
    }

    public String getCspwd(){
        return cspwd;
    }

    public String getDlurl(){
        return dlurl;
    }

    public String getDlurlpic(){
        return dlurlpic;
    }

    public String getCode(){
        return code;
    }

}
