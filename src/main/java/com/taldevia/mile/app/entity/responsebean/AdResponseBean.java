/*
 * Wraps a response whose data object carries a single string, word.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * @Function: AdResponseBean
 */
public class AdResponseBean extends BaseResponseBean {
    public Data data;

    public class Data {
        public String word;
    }
}
