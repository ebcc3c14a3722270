/*
 * Holds only a string code and message for the 518 reply.
 */
package com.taldevia.mile.app.entity.responsebean;

public class M518Resp extends BaseResponseBean {
    public String code;
    public String msg;
}
