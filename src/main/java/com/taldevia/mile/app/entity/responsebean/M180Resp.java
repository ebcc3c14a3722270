/*
 * Check-in reply that declares only data; Data keeps info, status, mibi and days as strings, so
 * status codes compare as text.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 签到接口
 */
public class M180Resp extends BaseResponseBean {
    public Data data;

    public class Data {
        public String info;
        //        签到返回状态，1-签到成功，111001--磨币不足,,111002--已补签成功,111003--已签到,111004--已补签,222222--签到失败
        public String status;
        //        签到返回磨币
        public String mibi;
        //        签到返回天数
        public String days;
    }
}
