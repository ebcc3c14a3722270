/*
 * Same shape as M353Resp: a string code, a message and a HaiXuanListData list.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.List;

public class M356Resp extends BaseResponseBean {
	public String code;
	public String msg;
    public List<HaiXuanListData> data;
}
