/*
 * A standalone Serializable record rather than a response bean: it does not extend
 * BaseResponseBean and keeps every field, counts included, as a string.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.io.Serializable;

/**
 * @Function: HaiXuanListData
 */
public class HaiXuanListData implements Serializable {
    public String nname;
    public String head;
    public String id;
    public String location;
    public String sex;
    public String uid;
    public String cai_nums;
    public String head1;
    public String create_time;
    public String mi_id;
    public String zan_nums;
    public String is_poll;
    public String state;
}
