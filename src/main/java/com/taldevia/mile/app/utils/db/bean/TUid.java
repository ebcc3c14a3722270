package com.taldevia.mile.app.utils.db.bean;

import com.orm.Model;
import com.orm.annotation.Column;
import com.orm.annotation.Table;

/**
 * Header of the cached home star id lists (always _id 1); its TUidItem rows hold the ids.
 */
@Table(name = "TUid")
public class TUid extends Model
{
    /**
     * Always 1, so the table holds a single header row.
     */
    @Column(name = "_id")
    public int _id;
    @Column(name = "allLines")
    public int allLines;// 总行数
    /**
     * The TUidItem rows point back through their TUid column. No getMany reads them here.
     */
    @Column(name = "topSize")
    public int topSize;// 顶部列表的请求个数
}
