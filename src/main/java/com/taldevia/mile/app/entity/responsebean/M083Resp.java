/*
 * Carries one girl's development profile: a string code and message, plus a single DevelopData
 * holding media paths, a talk text and integer stats.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 获取妹子信息（培养属性）接口
 */
public class M083Resp extends BaseResponseBean {
    //    状态码
    public String code;
    public String msg;
    /**
     * A single object, not a list; it stays null unless assigned.
     */
    public DevelopData data;

    /**
     * Non-static inner class; prop_type takes one of four codes, 0 to 3.
     */
    public class DevelopData {
        //        语音
        public String id;
        public String path;
        public String other_path;
        public String talk_text;
        /**
         * 0-猫咪 ,1-狐狸,2-兔子,3-狗
         */
        public int prop_type;
        /**
         * 守护剩余天数
         */
        public int shouhu_datys;
        /**
         * 智慧
         */
        public int huoli;
        /**
         * 魅力
         */
        public int meili;
        /**
         * 心情
         */
        public int xinqing;
    }
}
