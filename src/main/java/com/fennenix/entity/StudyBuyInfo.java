/*
 * Holds one paged list of records: state, message, the lower-case paging counters curpage,
 * pagesize and totalpage, and the raw rows as a JsonArray. The nested Rows class names the fields
 * of one record, but the outer class never maps rows into it. No field has a setter.
 */
package com.fennenix.entity;

import com.google.gson.JsonArray;

public class StudyBuyInfo {
	
	private Boolean state;
	private String msg;
	private int total,curpage,pagesize,totalpage;
	private JsonArray rows;
	
	/**
	 * Returns the Boolean wrapper, so an unset state reads as null rather than false.
	 */
	public Boolean getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public int getCurpage() {
		return curpage;
	}

	public int getPagesize() {
		return pagesize;
	}

	public int getTotal() {
		return total;
	}

	public int getTotalpage() {
		return totalpage;
	}

	public JsonArray getRows() {
		return rows;
	}

	@Override
	public String toString() {
		return "StudyBuyInfo [state=" + state + ", msg=" + msg + ", curpage=" + curpage + ", pagesize=" + pagesize
				+ ", total=" + total + ", totalpage=" + totalpage + ", rows=" + rows + "]";
	}

	public class Rows {
		private String buytime,companyNm,spTime,title,typeNm,url,headPic;
		private int studyId,usrId,id;
		
		public String getTypeNm() {
			return typeNm;
		}
		public int getUsrId() {
			return usrId;
		}
		public String getUrl() {
			return url;
		}
		public String getHeadPic() {
			return headPic;
		}
		public int getStudyId() {
			return studyId;
		}
		public String getBuytime() {
			return buytime;
		}
		public String getCompanyNm() {
			return companyNm;
		}
		public String getSpTime() {
			return spTime;
		}
		public String getTitle() {
			return title;
		}
		public int getId() {
			return id;
		}
		
		@Override
		public String toString() {
			// Prints every field of the record, in a different order from the declarations.
			return "Rows [typeNm=" + typeNm + ", usrId=" + usrId + ", url=" + url + ", headPic=" + headPic
					+ ", studyId=" + studyId + ", buytime=" + buytime + ", companyNm=" + companyNm + ", spTime=" + spTime
					+ ", title=" + title + ", id=" + id + "]";
		}
	}
}
