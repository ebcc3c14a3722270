/*
 * Customer service reply whose Data carries content, a url and an icon url, all strings.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 客服账号id
 */
public class M197Resp extends BaseResponseBean {
    public String code;
    public String msg;
    public Data data;

    public class Data {
        public String content;
        public String url;
        public String icon_url;
    }
}
