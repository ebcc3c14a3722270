/*
 * Carries only code and msg strings on top of the inherited base fields.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * @Function: FeedBackResponseBean
 */
public class FeedBackResponseBean extends BaseResponseBean{
    public String code;
    public String msg;
}
