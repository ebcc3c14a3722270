/*
 * Holds history messages as an array of Data, each with id, time, uid, name, head, content and two
 * file fields, all strings.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 获取历史消息
  */
public class GetHistroyMsgResponseResponseBean extends BaseResponseBean{

    /**
     * id : 5427
     * creat_time : 2015-06-16 16:21:22
     * content : {"code":5,"msg":"c12B4MrDwsY="}
     * head : /uploads/face/201506/20150615173152873.jpg
     */
    public Data[] data;
    public class Data {
        public String id;
        public String creat_time;
        public String uid;
        /**
         * content is a plain string, so any structured text in it, as in the sample above, must be
         * parsed separately.
         */
        public String content;
        public String nname;
        public String head;
        public String file1;
        public String file2;
    }
}
