/*
 * A local copy of the user_info block of an M002Resp, with every column held as text, including
 * flags such as is_girl and counts such as girl_nums and girl_max_nums.
 */
package com.taldevia.mile.app.utils.db.bean;

import com.taldevia.mile.app.entity.responsebean.M002Resp;
import com.orm.Model;
import com.orm.annotation.Column;
import com.orm.annotation.Table;

@Table(name = "ZUserInfo")
public class ZUserInfo extends Model {

    @Column(name = "girl_nums")
    public String girl_nums;
    @Column(name = "user_create_time")
    public String user_create_time;
    @Column(name = "user_mob")
    public String user_mob;
    @Column(name = "user_nickname")
    public String user_nickname;
    @Column(name = "user_mid")
    public String user_mid;
    @Column(name = "user_signature")
    public String user_signature;
    @Column(name = "user_email")
    public String user_email;
    @Column(name = "user_birthday")
    public String user_birthday;
    @Column(name = "user_sex")
    public String user_sex;
    @Column(name = "user_head")
    public String user_head;
    @Column(name = "user_state")
    public String user_state;
    @Column(name = "user_id")
    public String user_id;
    /**
     * Text rather than a boolean, so callers compare it against a string value.
     */
    @Column(name = "is_girl")
    public String is_girl;
    @Column(name = "girl_max_nums")
    public String girl_max_nums;
    @Column(name = "girl_id")
    public String girl_id;
    @Column(name = "isNewGirl")
    public String isNewGirl;
    /**
     * Not assigned by the M002Resp constructor, so it stays null unless set elsewhere.
     */
    @Column(name = "user_name")
    public String user_name;

    /**
     * Leaves every column null.
     */
    public ZUserInfo() {

    }

    /**
     * Copies user_info field by field into same-named columns; m002Resp, data and user_info must
     * be non-null, otherwise the first line throws NullPointerException. The assignment order
     * carries no dependency, since each line reads only the response.
     */
    public ZUserInfo(M002Resp m002Resp) {
        isNewGirl = m002Resp.data.user_info.isNewGirl;
        girl_nums = m002Resp.data.user_info.girl_nums;
        user_create_time = m002Resp.data.user_info.user_create_time;
        user_mob = m002Resp.data.user_info.user_mob;
        user_nickname = m002Resp.data.user_info.user_nickname;
        user_mid = m002Resp.data.user_info.user_mid;
        user_signature = m002Resp.data.user_info.user_signature;
        user_email = m002Resp.data.user_info.user_email;
        is_girl = m002Resp.data.user_info.is_girl;
        girl_max_nums = m002Resp.data.user_info.girl_max_nums;
        girl_id = m002Resp.data.user_info.girl_id;
        user_head = m002Resp.data.user_info.user_head;
        user_id = m002Resp.data.user_info.user_id;
        user_birthday = m002Resp.data.user_info.user_birthday;
        user_sex = m002Resp.data.user_info.user_sex;

        user_state = m002Resp.data.user_info.user_state;

    }
}
