package com.taldevia.mile.app.entity.responsebean;

/**
 * 获取我的信息
 */
public class M503Resp extends BaseResponseBean {
    //    状态码
    public int code;
    //    接口信息
    public String msg;
    //    返回数据
    public Data data;

    /**
     * type holds the values 0 to 5 as a String.
     */
    public class Data {
        //        个人头像
        public String head;
        //        个人昵称
        public String nname;
        //        个人ID
        public String user_id;
        /**
         * $type = null;//0-用户，1-妹子，2-约面，3-管理 ,4-投票,5-专题
         */
        public String type;
    }
}
