/*
 * Reply with a string code, a message and a list of HaiXuanListData.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.List;

public class M353Resp extends BaseResponseBean {
    public String code;
    public String msg;
    public List<HaiXuanListData> data;
}
