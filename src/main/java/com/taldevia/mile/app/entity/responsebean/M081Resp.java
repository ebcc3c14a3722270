/*
 * Holds an album list reply: a string code and message, plus a list of Data entries, one per
 * image, with id, paths, type and upload time.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.List;

/**
 * 获取用户相册列表
 */
public class M081Resp extends BaseResponseBean {
    //    返回状态
    public String code;
    //    返回信息
    public String msg;
    //    返回数据
    public List<Data> data;

    /**
     * Non-static inner class, so each instance is tied to an enclosing M081Resp.
     */
    public class Data {
        //        认证图片ID
        public String id;
        //        认证图片路径
        public String path;
        //        其他参数路径
        public String other_path;
        //        认证图片类型
        public String file_type;
        //        上传图片时间
        public String create_time;
    }
}
