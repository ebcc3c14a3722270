/*
 * Carries only code and msg strings beyond the inherited base fields.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * @Function: GirlBean
 */
public class GirlBean extends BaseResponseBean {
    public String code;
    public String msg;
}
