/*
 * Make-up check-in reply whose Data keeps a single status string.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 补签到接口
 */
public class M181Resp extends BaseResponseBean {
    public Data data;

    public class Data {
        public String status;
    }
}
