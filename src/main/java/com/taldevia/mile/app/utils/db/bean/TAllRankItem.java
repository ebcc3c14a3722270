package com.taldevia.mile.app.utils.db.bean;

import com.orm.Model;
import com.orm.annotation.Column;
import com.orm.annotation.Table;

/**
 * Child row of TAllRank; TAllRank filters these rows by type and orders them by px.
 */
@Table(name = "TAllRankItem")
public class TAllRankItem extends Model
{
    /**
     * Foreign key column that getMany in TAllRank reads.
     */
    @Column(name = "TAllRank")
    public TAllRank tAllRank;
    @Column(name = "type")
    public String type;// 0魅力，1社交
    /**
     * Must run from 0 upward without gaps within each type for TAllRank to read every row.
     */
    @Column(name = "px")
    public int px;//顺序
    @Column(name = "userid")
    public String userid;
    /**
     * Returned instead of userid when which is anything but "id".
     */
    @Column(name = "value")
    public String value;//名称
}
