/*
 * Carries only code and msg strings on top of the inherited base fields.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * @Function: M031Resp
 */
public class M031Resp extends BaseResponseBean{
    public String code;
    public String msg;
}
