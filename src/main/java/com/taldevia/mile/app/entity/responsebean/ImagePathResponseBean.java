/*
 * Holds code, msg and a data object with two strings, url and path.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * @Function: ImagePathResponseBean
 */
public class ImagePathResponseBean extends BaseResponseBean {
    public String code;
    public String msg;
    public Data data;
    public class Data{
        public String url;
        public String path;
    }
}
