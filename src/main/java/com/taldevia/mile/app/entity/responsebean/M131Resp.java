/*
 * Reply with a string code and message, and a Data holding one status string.
 */
package com.taldevia.mile.app.entity.responsebean;

public class M131Resp extends BaseResponseBean {
    public String code;
    public String msg;
    public Data data;

    public class Data {
        public String status;
    }
}
