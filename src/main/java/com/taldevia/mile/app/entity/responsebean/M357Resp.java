/*
 * Reply carrying a single HaiXuanListData rather than a list.
 */
package com.taldevia.mile.app.entity.responsebean;

public class M357Resp extends BaseResponseBean {
	public String code;
	public String msg;
    public HaiXuanListData data;
}
