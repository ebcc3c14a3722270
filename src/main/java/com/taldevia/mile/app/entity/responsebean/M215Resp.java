/*
 * Real-name info reply: Data carries name, id card number, address parts, bank card number and
 * phone, all as strings.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 获取用户实名认证
 */
public class M215Resp extends BaseResponseBean {
    public String code;
    public String msg;
    public Data data;

    /**
     * Non-static inner class, so each instance is tied to an enclosing M215Resp.
     */
    public class Data {
        //        姓名
        public String name;
        //        身份证号
        public String id_card;
        //        省
        public String province;
        //        市
        public String city;
        //        区域
        public String districtf;
        //        详细地址
        public String address;
        //        银行卡号
        public String bank_card_no;
        //        手机号
        public String phone;
    }
}
