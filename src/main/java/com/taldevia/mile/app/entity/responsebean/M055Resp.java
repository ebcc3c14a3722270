package com.taldevia.mile.app.entity.responsebean;

import java.util.ArrayList;

/**
 * @Function: M055Resp --- 竞拍详情
 */
public class M055Resp extends BaseResponseBean {
    public String code;
    public String msg;
    public AuctionData data;

    public class AuctionData {
        public String id; // 竞拍表id
        public String title; //标题
        /**
         * 1 is image and 2 is video.
         */
        public int media_type; // 竞拍媒体类型: 1.图片 2.视频
        public String pic; // 封面
        public String content; // 描述内容
        public int base_price; // 起拍价
        public String girl_id; // 女神id
        public int now_price; // 当前价格
        public long start_time; // 开始时间戳
        public long end_time; // 结束时间戳
        /**
         * State 2 covers the last hour before the auction ends.
         */
        public int state; // 竞拍状态: 0.转备(未上架) 1.竞拍中 2.交易中(结束前1小时) 3.已结束
        public String media_file; // 媒体文件地址
        public int is_join; // 登录用户自己是否参与竞拍
        public int is_win; //是否中拍
        public ArrayList<AuctionUserListBean> user_list;
    }

    public class AuctionUserListBean {
        /**
         * The bid is text, while now_price is an int.
         */
        public String bid; //报价
        public String user_nname; // 用户昵称
        public String user_id; // 用户id
    }
}
