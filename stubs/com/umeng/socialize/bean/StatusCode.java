// Stand-in for the Umeng social SDK (com.umeng.socialize): the status that its listeners get when
// a call is done (not the real library).
package com.umeng.socialize.bean;

public class StatusCode
{
    public static final int ST_CODE_SUCCESSED = 200;
}
