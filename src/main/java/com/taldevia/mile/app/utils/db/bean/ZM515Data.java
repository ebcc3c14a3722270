/*
 * A stored nickname, integer uid and head string, filled in one step by setData, which overwrites
 * all three.
 */
package com.taldevia.mile.app.utils.db.bean;

import com.orm.Model;
import com.orm.annotation.Column;
import com.orm.annotation.Table;

@Table(name = "ZM515Data")
public class ZM515Data extends Model {

    @Column(name="nickName")
    public String nickName;
    @Column(name="uid")
    public int uid;
    @Column(name="head")
    public String head;

    public void setData(int uid, String nickName,String head) {
        this.uid = uid;
        this.nickName = nickName;
        this.head = head;
    }
}
