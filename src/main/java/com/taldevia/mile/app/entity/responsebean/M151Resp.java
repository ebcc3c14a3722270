package com.taldevia.mile.app.entity.responsebean;

/**
 * 检测版本更新
 */
public class M151Resp extends BaseResponseBean {
    //    状态码
    public int code;
    //    返回信息
    public String msg;
    //    返回数据
    public Data data;

    //    返回字段
    public class Data {
        /**
         * 更新类型 0-无更新，1-一般更新，2-强制更新
         */
        public int update_type;
        //        版本号
        public String update_versions;
        //        更新链接
        public String update_url;
        //        更新内容
        public String update_info;
        //        更新时间
        public String update_time;
    }
}
