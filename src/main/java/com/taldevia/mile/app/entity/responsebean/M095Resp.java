/*
 * Declares only a data list of gift records; each Data entry keeps user, girl and prop ids and
 * names, plus the add time, as strings.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.ArrayList;

/**
 * 获取道具送礼列表
 */
public class M095Resp extends BaseResponseBean {
    public ArrayList<Data> data;

    public class Data {

        public String user_nname;
        public String prop_name;
        public String girl_nname;
        public String prop_id;
        public String add_time;
        public String girl_id;
        public String user_id;
    }

}
