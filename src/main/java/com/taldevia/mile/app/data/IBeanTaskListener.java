/*
 * Callback whose onFinish receives the result as a BaseResponseBean and whose onFailure receives
 * the error as a JSONObject.
 */
package com.taldevia.mile.app.data;

import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;

import org.json.JSONObject;

/**
 * @功能名： 返回一个或者list json对象，需要指定类型
 */
public interface IBeanTaskListener {
    void onFinish(BaseResponseBean obj);

    void onFailure(JSONObject error);
}
