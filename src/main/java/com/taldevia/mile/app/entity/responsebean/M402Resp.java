/*
 * Background picture reply: Data wraps an ArrayList of MList entries, each holding a type string
 * and a value string.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.ArrayList;

/**
 * 获取密码底图
 */
public class M402Resp extends BaseResponseBean {
    //返回码
    public int code;
    //     msg
    public String msg;
    //    返回数据
    public Data data;

    public class Data {
        //        底图列表
        public ArrayList<MList> list;
    }

    public class MList {
        //        类型 1-米乐女神，2-米乐爱奇艺，3-米乐
        public String type;
        //        照片列表
        public String value;
    }
}
