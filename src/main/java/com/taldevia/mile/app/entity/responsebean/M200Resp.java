/*
 * Splash image reply: a list of SplData entries, each with an id, an image, and start and end
 * display times as strings.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.List;

/**
 * 获取开屏图片接口
 */
public class M200Resp extends BaseResponseBean {
    //    返回状态
    public String code;
    //    返回信息
    public String msg;
    //    返回数据
    public List<SplData> data;

    public class SplData {
        //        展示开始时间
        public String start_time;
        //        展示结束时间
        public String end_time;
        //        图片id
        public String id;
        public String img;
    }
}
