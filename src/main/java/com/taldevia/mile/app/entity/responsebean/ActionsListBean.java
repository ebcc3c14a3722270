/*
 * Holds a response whose data is a list of entries, each carrying url, pic, type and id as
 * strings.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.ArrayList;

/**
 * @Function: ActionsListBean
 */
public class ActionsListBean extends BaseResponseBean {
    public ArrayList<ActionsBean> data;

    public class ActionsBean {
        public String url;
        public String pic;
        public String type;
        public String id;
    }
}
