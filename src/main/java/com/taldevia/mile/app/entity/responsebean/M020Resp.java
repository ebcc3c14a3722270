/*
 * Holds code and msg, with data as a bare string rather than a nested object.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * @Function: M020Resp
 */
public class M020Resp extends BaseResponseBean {
    public String code;
    public String msg;
    public String data;

}
