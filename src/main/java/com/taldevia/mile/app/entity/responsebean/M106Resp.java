/*
 * Star action reply whose data pairs an action record, typed StarActionsListBean.ActionBean, with
 * a type string.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * Star升级/点赞/礼物接口返回对象
 */
public class M106Resp extends BaseResponseBean {
    public String code;
    public String msg;
    public M106RespData data;

    public class M106RespData {
        public StarActionsListBean.ActionBean info;
        public String type;
    }
}
