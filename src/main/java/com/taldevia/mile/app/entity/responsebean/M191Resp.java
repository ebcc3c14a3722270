/*
 * Area picker reply: a list of SelectArea entries, each a location with total and monthly counts
 * as strings.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.ArrayList;

/**
 * 获取挑选地区
 */
public class M191Resp extends BaseResponseBean {
    public String code;
    public String msg;
    public ArrayList<SelectArea> data;

    public class SelectArea {
        public String location;
        public String nums;
        public String month_nums;
    }
}
