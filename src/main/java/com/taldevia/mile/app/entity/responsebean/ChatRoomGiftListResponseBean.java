/*
 * Holds the gift list as an array of GiftModel, and both the outer bean and GiftModel are
 * Serializable.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.io.Serializable;

/**
 * 聊天室礼物列表接口
 */
public class ChatRoomGiftListResponseBean extends BaseResponseBean implements Serializable {

    /**
     * id : 17
     * prop_name : 赞
     * prop_type : 1
     * prop_img : /uploads/face/201504/20150402135150784.png
     * mibi : 1
     * mixing : 1
     * spend_time : 0
     * free_num : 3
     * free_done_nums : 0
     */
    
    public GiftModel[] data;

    /**
     * Every field is a string with an empty-string initializer, so an instance built through its
     * constructor reads as empty rather than null until assigned. Numeric-looking values such as
     * mibi or free_num need parsing before any arithmetic.
     */
    public class GiftModel implements Serializable{
        public String id = "";

        public String prop_name = "";

        public String prop_type = "";

        public String prop_img = "";

        public String mibi = "";
        public String mixing = "";
        public String spend_time = "";
        public String free_num = "";
        public String free_done_nums = "";
    }
}
