/*
 * A local copy of the level block nested in an M002Resp user record.
 */
package com.taldevia.mile.app.utils.db.bean;

import com.taldevia.mile.app.entity.responsebean.M002Resp;
import com.orm.Model;
import com.orm.annotation.Column;
import com.orm.annotation.Table;

@Table(name = "ZLevel")
public class ZLevel extends Model {

    /**
     * Stored under column levelId rather than id.
     */
    @Column(name = "levelId")
    public String id;

    @Column(name = "is_comment")
    public String is_comment;
    /**
     * Int columns such as this one stay 0 when the empty constructor is used.
     */
    @Column(name = "level")
    public int level;
    @Column(name = "consumption")
    public String consumption;
    @Column(name = "cur_chat_room")
    public String cur_chat_room;
    @Column(name = "user_id")
    public String user_id;
    @Column(name = "mibi")
    public String mibi;
    @Column(name = "ranking")
    public int ranking;

    public ZLevel() {

    }

    /**
     * Reads resp.data.user_info.level on each line, so resp, data, user_info and level must all be
     * non-null; level and ranking are copied as ints, the rest as strings.
     */
    public ZLevel(M002Resp resp) {
        this.id = resp.data.user_info.level.id;
        this.is_comment = resp.data.user_info.level.is_comment;
        this.level = resp.data.user_info.level.level;
        this.consumption = resp.data.user_info.level.consumption;
        this.cur_chat_room = resp.data.user_info.level.cur_chat_room;
        this.user_id = resp.data.user_info.level.user_id;
        this.mibi = resp.data.user_info.level.mibi;
        this.ranking = resp.data.user_info.level.ranking;
    }
}
