/*
 * Reply with an int code and message; Data holds one state string.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 获取盒子铺底图
 */
public class M508Resp extends BaseResponseBean {
    public int code;
    public String msg;
    public Data data;


    public class Data {
        public String state;
    }
}
