/*
 * Holds code, msg and a data object that carries only a uid string.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * @Function: M043Resp
 */
public class M043Resp extends BaseResponseBean{
    public String code;
    public String msg;
    public DataLogin data;

    public class DataLogin{
        public  String uid;
    }
}
