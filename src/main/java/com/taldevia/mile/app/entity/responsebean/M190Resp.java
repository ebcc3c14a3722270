/*
 * Home recommendation reply: Data holds an ArrayList of MList sections and an AdInfo banner block.
 * Each section pairs a DataInfo header, whose int type picks one of six layouts, with DataList
 * items holding an id and a picture. AdInfo pairs an Info size header with AdList entries that
 * carry jump and client targets.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.ArrayList;

/**
 * 首页推荐
 */
public class M190Resp extends BaseResponseBean {

    public int code;
    public String msg;
    public Data data;

    public class Data {
        public ArrayList<MList> list;
        public AdInfo ad_info;
    }

    public class AdInfo {
        public ArrayList<AdList> list;
        public Info info;
    }

    public class Info {
        public int height;
        public String id;
        public long create_time;
        public int show_type;
        public String remark;
        public int width;
    }

    /**
     * A banner entry; target_type, jump_type, client_type and paixu are ints.
     */
    public class AdList {
        public long create_time;
        public String id;
        public String pic;
        public int target_type;
        //        0 :theme 1:info 2:house 3:notice 4:webview 5:star
        public int jump_type;
        public String target;
        /**
         * 0 :全部 1:ios 2:android
         */
        public int client_type;
        /**
         * An int here, unlike the String paixu in M507Resp.PicInfo.
         */
        public int paixu;
    }

    public class MList {
        public DataInfo info;
        public ArrayList<DataList> list;
    }

    public class DataInfo {
        /**
         * 0:视频 1 :图片 2:三个推荐妹子封面
         * 3:四个人的头像 4:一个图片 5:一个妹子封面
         */
        public int type;
        /**
         * 名字
         */
        public String name;
        /**
         * 0,1,2,3
         */
        public int order;
    }

    public class DataList {
        public String id;
        public String pic;
    }
}
