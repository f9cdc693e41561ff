/*
 * Holds one page of course listings with a success flag, a message, the page number, size and
 * totals, and the courses as an untyped JSON array. Rows describes one course in that array, and
 * its own detail field is again a JsonArray whose elements Detail describes. The data therefore
 * nests three levels: the page, each course, and each course's packages. No field is assigned
 * inside these classes, so they hold Java defaults until set from outside. Each nested level has
 * to be converted from its JsonArray separately.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class CoursesInfo {

    private boolean state;
    private String msg;
    private int pageNo;
    private int pageSize;
    private int total;
    private int totalPage;
    /**
     * Each element is expected to carry the Rows fields, but nothing here checks the array against
     * that shape, so elements with missing or extra keys are kept as they are.
     */
    private JsonArray rows;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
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

    public JsonArray getRows() {
        return rows;
    }

    @Override
    public String toString() {
        return "CoursesInfo [state=" + state + ", msg=" + msg + ", pageNo=" + pageNo + ", pageSize=" + pageSize
                + ", total=" + total + ", totalPage=" + totalPage + ", rows=" + rows + "]";
    }

    /**
     * Non-static inner class tied to an enclosing CoursesInfo. Detail, nested inside it, in turn
     * needs a Rows instance, so building either directly requires its enclosing objects first.
     */
    public class Rows {

        private int id;
        private String title;
        private String shopNm;
        private int typeId;
        private String province;
        private String city;
        private String area;
        private String typeNm;
        private String remo;
        private String pic;
        /**
         * xprice and yprice are doubles, so a missing value reads as 0.0 and cannot be told apart
         * from a real zero price.
         */
        private double xprice;
        private double yprice;
        private String valid;
        private int xsnum;
        private String shopAddr;
        private String longitude;
        private String latitude;
        private String shopTel;
        private String tcremo;
        /**
         * Per-course packages kept as raw JSON, which Rows.toString prints as JSON text.
         */
        private JsonArray detail;
        /**
         * ustime and uetime are strings in whatever form they arrive, so comparing them as times
         * needs parsing.
         */
        private String ustime;
        private String uetime;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getShopNm() {
            return shopNm;
        }

        public int getTypeId() {
            return typeId;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getTypeNm() {
            return typeNm;
        }

        public String getRemo() {
            return remo;
        }

        public String getPic() {
            return pic;
        }

        public double getXprice() {
            return xprice;
        }

        public double getYprice() {
            return yprice;
        }

        public String getValid() {
            return valid;
        }

        public int getXsnum() {
            return xsnum;
        }

        public String getShopAddr() {
            return shopAddr;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getShopTel() {
            return shopTel;
        }

        public String getTcremo() {
            return tcremo;
        }

        public JsonArray getDetail() {
            return detail;
        }

        public String getUstime() {
            return ustime;
        }

        public String getUetime() {
            return uetime;
        }

        @Override
        public String toString() {
            return "Rows [id=" + id + ", title=" + title + ", shopNm=" + shopNm + ", typeId=" + typeId + ", province="
                    + province + ", city=" + city + ", area=" + area + ", typeNm=" + typeNm + ", remo=" + remo
                    + ", pic=" + pic + ", xprice=" + xprice + ", yprice=" + yprice + ", valid=" + valid + ", xsnum="
                    + xsnum + ", shopAddr=" + shopAddr + ", longitude=" + longitude + ", latitude=" + latitude
                    + ", shopTel=" + shopTel + ", tcremo=" + tcremo + ", detail=" + detail + ", ustime=" + ustime
                    + ", uetime=" + uetime + "]";
        }

        /**
         * Same fields as CoursesDetailInfo.Tcdetail, but tcPrice is a primitive double here, so a
         * missing price reads 0.0 rather than null.
         */
        public class Detail {

            private double tcPrice;
            private int coursesId;
            private int step;
            private String tcNm;
            private String tcDw;

            public double getTcPrice() {
                return tcPrice;
            }

            public int getCoursesId() {
                return coursesId;
            }

            public int getStep() {
                return step;
            }

            public String getTcNm() {
                return tcNm;
            }

            public String getTcDw() {
                return tcDw;
            }

            @Override
            public String toString() {
                return "Detail [tcPrice=" + tcPrice + ", coursesId=" + coursesId + ", step=" + step + ", tcNm=" + tcNm
                        + ", tcDw=" + tcDw + "]";
            }

        }

    }

}
