/*
 * Holds the 517 reply's string code and msg; Data declares an id, an original photo URL and a
 * thumbnail URL.
 */
package com.taldevia.mile.app.entity.responsebean;

public class M517Resp extends BaseResponseBean {
    public String code;
    public String msg;

    public class Data {
        public long id;          // 评论见面会id
        public String photourl; // 原始图
        public String thumburl; // 缩略图
    }
}
