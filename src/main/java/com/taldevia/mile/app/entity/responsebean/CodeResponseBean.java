package com.taldevia.mile.app.entity.responsebean;

/**
 * @Function: CodeResponseBean
 */
public class CodeResponseBean extends BaseResponseBean{
    /**
     * Code is text, so test for success with "0".equals(code).
     */
    public String code; // 返回值： 0成功, 其他是失败
    public String msg; // 返回的信息
}
