/*
 * Date detail reply, serializable as a whole: Data holds the theme Info and an ArrayList of MList
 * posts. Each post carries its own GiftRank ranking list and MediaInfo list.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 约会详情返回
 */
public class M118Resp extends BaseResponseBean implements Serializable {
    public Data data;
    public int code;
    public String msg;

    /**
     * Non-static inner class: serializing it also writes the enclosing M118Resp through its hidden
     * outer reference, so M118Resp must be Serializable too.
     */
    public class Data implements Serializable{
        public ArrayList<MList> list;
        public Info info;
    }

    public class Info implements Serializable{
        public String title;
        public String pic;
        public String id;
        public String pic_height;
        public String description;
        public int info_nums;
        public String word;
        public long create_time;
        public String state;
    }

    public class MList implements Serializable {
        public String title;
        public String id;
        public String review_num;
        public String res_type;
        public String is_show;
        /**
         * Per-post gift ranking; each GiftRank keeps its mibi amount and rank as ints.
         */
        public ArrayList<GiftRank> ranking_list;
        public String nname;
        public int prop_num;
        public int level;
        public String girl_id;
        public long create_time;
        public String res_type_value;
        public int type;
        public int is_guanzhu;
        public String nice_num;
        public String theme_id;
        public String user_head;
        public int user_mixing;
        /**
         * Serializing a post also serializes each MediaInfo element, so MediaInfo has to be
         * Serializable.
         */
        public ArrayList<MediaInfo> mediainfo;
    }

    public class GiftRank implements Serializable{
        public int mibi;
        public String user_id;
        public String nname;
        public String head;
        public int ranking;
        public int mixing;
    }


}
