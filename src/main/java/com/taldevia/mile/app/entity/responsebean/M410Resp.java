/*
 * Reply that declares only data, whose Data holds one status string code.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 礼物铺底图接口
 */
public class M410Resp extends BaseResponseBean {
    public Data data;

    public class Data {
        /**
         * 0-正常 ，1-下架，2-上架数量不准确
         */
        public String status;
    }
}
