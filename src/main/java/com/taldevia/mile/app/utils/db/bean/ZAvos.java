/*
 * A persisted row pairing channel and type with a uid.
 */
package com.taldevia.mile.app.utils.db.bean;

import com.taldevia.mile.app.entity.MesUser;
import com.orm.Model;
import com.orm.annotation.Column;
import com.orm.annotation.Table;

/*
* 存放 avos 对象
* */
@Table(name = "ZAvos")
public class ZAvos extends Model {

    @Column(name = "channel")
    public String channel;
    @Column(name = "type")
    public String type;
    @Column(name = "uid")
    public String uid;

    public ZAvos(){

    }
    /**
     * uid is not passed in; it is taken from MesUser.getInstance().getUid() at construction, so it
     * holds whatever that returns at that moment.
     */
    public ZAvos(String channel,String type){
        this.channel=channel;
        this.type=type;
        this.uid= MesUser.getInstance().getUid();
    }
}
