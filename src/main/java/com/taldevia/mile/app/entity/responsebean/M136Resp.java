/*
 * Review status reply; Data carries a state string and a note string.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 获取实名认证审核状态
 */
public class M136Resp extends BaseResponseBean {
    public String code;
    public String msg;
    public Data data;

    public class Data {
        //        是否设置
        public String state;
        //        备注
        public String note;
    }
}
