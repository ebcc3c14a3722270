/*
 * Extends BaseResponse from the response package rather than BaseResponseBean; its data holds two
 * string lists and an int size.
 */
package com.taldevia.mile.app.entity.responsebean;

import com.taldevia.mile.app.entity.response.BaseResponse;

import java.util.List;

public class HomeResp extends BaseResponse {

    public Data data;

    public class Data{
        public List<String> mesRecommend;
        public List<String> mesPopularity;
        public int size;
    }
}
