/*
 * Base type for the response beans: each subclass inherits result, cacheTime and note, and many
 * add their own code, msg and data.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * @Function: 网络请求返回的最基础数据结构
 */
public class BaseResponseBean {
    /**
     * data返回的数据是否从缓存中(1:来自缓存)
     */
    public int result;  // 主要用来看result是不是1，考虑到有result返回的是非int类。

    /**
     * 缓存的时间
     */
    public long cacheTime;
    public String note;
}
