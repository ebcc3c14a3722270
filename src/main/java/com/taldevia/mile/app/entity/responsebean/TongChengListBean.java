/*
 * Holds a list of TongChengBean items, a type that declares no fields, along with a fixed
 * serialVersionUID.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.io.Serializable;
import java.util.ArrayList;

public class TongChengListBean extends BaseResponseBean {

    private static final long serialVersionUID = 4222766789904998746L;

    public ArrayList<TongChengBean> data;

    public class TongChengBean implements Serializable {
    }
}
