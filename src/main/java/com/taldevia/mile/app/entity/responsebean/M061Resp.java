/*
 * Carries only code and msg strings beyond the inherited base fields.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * @Function: M061Resp
 */
public class M061Resp extends BaseResponseBean{
    public String code;
    public String msg;
}
