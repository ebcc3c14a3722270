/*
 * Holds the 527 reply: an int code, msg and a list of Data entries, each with three strings and
 * one int.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.ArrayList;

public class M527Resp extends BaseResponseBean {
    public int code;
    public String msg;
    public ArrayList<Data> data;

    public class Data {
        public String P;
        public String T;
        public String C;
        public int L;
    }
}
