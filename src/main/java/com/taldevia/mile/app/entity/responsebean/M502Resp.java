package com.taldevia.mile.app.entity.responsebean;

/**
 * 获取我的盒子数据
 */
public class M502Resp extends BaseResponseBean {
    //    返回状态
    public String code;
    //    返回信息
    public String msg;
    //    返回数据
    public DataMe data;

    //    返回字段
    public class DataMe {
        //        米乐币
        public String money;
        //        被赞次数
        public String pk_nums;
        //        追星数目
        public String star_nums;
        //        音频播放控制
        public String chat_flag;
        //        试听文字
        public String audition_ad_words;
    }
}
