/*
 * Holds code, msg and a data object with day and is_reward, both ints, so they are compared as
 * numbers.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * @Function: ContinueRewardBean
 */
public class ContinueRewardBean extends BaseResponseBean {
    public String code;
    public String msg;
    public ContinueRewardData data;

    public class ContinueRewardData {
        public int day;
        public int is_reward; // 1 可领取
    }
}
