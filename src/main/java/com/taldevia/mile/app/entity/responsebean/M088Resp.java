/*
 * Follow-state reply: an int code, a message, and an IsAttentionData whose int state flags the
 * follow status.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 判断是否已关注接口
 */
public class M088Resp extends BaseResponseBean{
    //    返回状态
    public int code;
    //    消息
    public String msg;
    //    数据内容
    public IsAttentionData data;

    public class IsAttentionData {
        /**
         * 1-已关注 0-未关注
         */
        public int state;
    }
}
