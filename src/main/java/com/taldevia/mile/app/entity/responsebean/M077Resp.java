/*
 * Holds an int code, msg and a list of StarFansData entries whose six fields are all strings, rank
 * and level included.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.ArrayList;

/**
 * 礼物贡献榜总榜接口
 * @Function: M077Resp
 */
public class M077Resp extends BaseResponseBean {
    public int code;
    public String msg;
    public ArrayList<StarFansData> data;
    
    /**
     * facePath and username use camel case, unlike the underscore names in most other beans.
     */
    public class StarFansData{
        /**
         * 明星排名
         */
        public String index;
        /**
         * 用户ID
         */
        public String uid;
        /**
         * 用户头像
         */
        public String facePath;
        /**
         * 用户名
         */
        public String username;
        /**
         * 等级
         */
        public String level;
        /**
         * 宠爱币
         */
        public String gongxian;
    }
}
