/*
 * Callback base with empty success and failure hooks, so subclasses override only what they need.
 */
package com.taldevia.mile.app.data;

import com.taldevia.mile.app.entity.response.BaseResponse;

public abstract class OnWeiXinListener {
    public void onSuccess(BaseResponse resp) {

    }


    public void onFailure(int code, String msg) {
    }
}
