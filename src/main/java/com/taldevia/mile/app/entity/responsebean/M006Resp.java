/*
 * Holds code, msg and a list of entries, each with id, uid, photourl, thumburl, paixu, addtime and
 * status, all strings.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.List;

/**
 * @Function: M006Resp
 */
public class M006Resp extends BaseResponseBean{
    public String code;
    public String msg;
    public List<Data> data;

    public class Data {

        public String id;
        public String uid;
        public String photourl;
        public String thumburl;
        public String paixu;
        public String addtime;
        public String status;
    }
}
