/*
 * Holds code, msg and a list of entries in which week_mixing is a string and mi_level is an int.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.ArrayList;

/**
 * @Function: M070Resp
 */
public class M070Resp extends BaseResponseBean {
   public String code;
    public String msg;
    public ArrayList<RankWeekBean> data;

    public class RankWeekBean{
        public String week_mixing;
        public String girl_id;
        public String girl_nname;
        public String user_head;
        public int mi_level;
    }
}
