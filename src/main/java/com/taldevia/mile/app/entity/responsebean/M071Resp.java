/*
 * Holds an int code, msg and a list of entries in which mixing is a string and mi_level is an int.
 * Its entries differ from M070Resp only in having mixing where M070Resp has week_mixing.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.ArrayList;

/**
 * @Function: M071Resp
 */
public class M071Resp extends BaseResponseBean {
    public int code;
    public String msg;
    public ArrayList<RankTotalBean> data;

    public class RankTotalBean{
        public String mixing;
        public String girl_id;
        public String girl_nname;
        public String user_head;
        public int mi_level;
    }
}
