/*
 * Holds one paged result with a money total: state, message, totalmoney, paging counters and the
 * raw rows JsonArray. The nested rows class names the fields of one entry, but the outer class
 * never converts the array into it.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

import java.io.Serializable;

public class RccodeEntity {

    private Boolean state ;
    private String msg;
    private double totalmoney ;
    private int pageNo ;
    private int pageSize ;
    private int total ;
    private int totalPage;
    private JsonArray rows ;

    /**
     * Returns a primitive boolean from the Boolean field, so auto-unboxing throws
     * NullPointerException when state was never set.
     */
    public boolean getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }
    public JsonArray getRows() {
        return rows;
    }
    public double getTotalmoney() {
        return totalmoney;
    }

    public int getPageNo() {
        return pageNo;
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
    /**
     * The type shares the name rows with the field; Java keeps type names and field names apart,
     * so both resolve. Here spnum is a double, not an int.
     */
    public class rows implements Serializable {
        private static final long serialVersionUID = 3519344303778002636L;
         private String userName ;
         private String wareNm ;
         private double spnum ;
         private double tolprice ;
         private  double zhprice ;
         private String fktime ;

        public String getUserName() {
            return userName;
        }

        public String getWareNm() {
            return wareNm;
        }

        public double getZhprice() {
            return zhprice;
        }

        public double getSpnum() {
            return spnum;
        }

        public double getTolprice() {
            return tolprice;
        }

        public String getFktime() {
            return fktime;
        }
    }

}
