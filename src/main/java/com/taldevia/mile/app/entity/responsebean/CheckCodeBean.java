/*
 * Holds code, msg and a data object whose one field, verification_code, is a string.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * @Function: CheckCodeBean
 */
public class CheckCodeBean extends BaseResponseBean {
    public String code;
    public String msg;
    public Data data;

    public class Data {
        public String verification_code;
    }

}
