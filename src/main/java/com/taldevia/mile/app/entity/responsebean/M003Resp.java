/*
 * Holds code and msg, with data as a bare string rather than a nested object.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * @Function: M003Resp
 */
public class M003Resp  extends BaseResponseBean{
    public String code;
    public String msg;
    public String data;
    
}
