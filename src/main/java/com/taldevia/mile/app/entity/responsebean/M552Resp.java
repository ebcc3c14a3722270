/*
 * Holds the 552 reply: code, msg and a data object that carries only the trade state.
 */
package com.taldevia.mile.app.entity.responsebean;

public class M552Resp extends BaseResponseBean {
    public String code;
    public String msg;

    public LiveToPayState data;

    public class LiveToPayState {
        public String state; //交易结果  1成功 0失败
    }
}
