/*
 * Keeps the sina_bind part of an M002Resp: a nickname and a bind flag held as text.
 */
package com.taldevia.mile.app.utils.db.bean;

import com.taldevia.mile.app.entity.responsebean.M002Resp;
import com.orm.Model;
import com.orm.annotation.Column;
import com.orm.annotation.Table;

@Table(name = "ZSinaBind")
public class ZSinaBind extends Model {

    @Column(name = "sina_nname")
    public String sina_nname;
    @Column(name = "is_sina_bind")
    public String is_sina_bind;

    public ZSinaBind() {

    }

    /**
     * m002Resp.data.sina_bind must be non-null or this throws NullPointerException.
     */
    public ZSinaBind(M002Resp m002Resp) {
        sina_nname = m002Resp.data.sina_bind.sina_nname;
        is_sina_bind = m002Resp.data.sina_bind.is_sina_bind;
    }
}
