/*
 * Holds code, msg and a data object whose only field is a url string.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * @Function: M060Resp
 */
public class M060Resp extends BaseResponseBean {
    public String code;
    public String msg;
    public ApplyData data;

    public class ApplyData{
        public String url;
    } 
}
