/*
 * Wraps data holding renqi, kept as a string even though the sample value is numeric.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 人气
 */
public class ChatRenQiResponseResponseBean extends BaseResponseBean{

    /**
     * renqi : 4507456
     */
    public Data data;

    public class Data {
        public String renqi;
    }
}
