/*
 * Carries only a code string on top of the inherited base fields, with no msg or data.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * @Function: CancelAttention
 */
public class CancelAttention extends BaseResponseBean{
    public String code;
}
