package com.taldevia.mile.app.utils.db.bean;

import com.orm.Model;
import com.orm.annotation.Column;
import com.orm.annotation.Table;

/**
 * One page of an ad banner: the picture (url and downloaded local path) and where a tap leads.
 */
@Table(name = "TAdvItem")
public class TAdvItem extends Model
{
    /**
     * Foreign key column that getMany in TAdvInfo reads.
     */
    @Column(name = "TAdvInfo")
    public TAdvInfo tAdvInfo;
    @Column(name = "_id")
    public int _id;
    @Column(name = "advUrl")
    public String advUrl;// 图片地址
    @Column(name = "advPath")
    public String advPath;// 下载后的本地路径
    @Column(name = "jump_type")
    public int jump_type;
    @Column(name = "target")
    public String target;
    @Column(name = "targettype")
    public int targettype;
    @Column(name = "targetmulti")
    public String targetmulti;
    /**
     * TAdvInfo.items() sorts ascending on this; ties keep stored order.
     */
    @Column(name = "paixu")
    public int paixu;// 顺序
    /**
     * 1 is hidden from the star client and 2 from the user client.
     */
    @Column(name = "clienttype")
    public int clienttype;
}
