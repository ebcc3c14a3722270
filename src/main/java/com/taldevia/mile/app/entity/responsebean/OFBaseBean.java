/*
 * Holds paging details of a list reply: current page, total records, page count and a note.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 将Android Volley结果转换为object
 * 
 */
public class OFBaseBean extends BaseResponseBean {

	public int pageNo;
	public int totalRecordNum;
	public int pages;
	public String resultNote;
}
