/*
 * Gift reply that declares only a list of Data users, each with uid, nickname and head strings.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.List;

/**
 * 赠送礼物
 */
public class M409Resp extends BaseResponseBean {
    public List<Data> data;


    public class Data {
        /**
         * 用户ID
         */
        public String uid;
        public String nname;
        public String head;
    }
}
