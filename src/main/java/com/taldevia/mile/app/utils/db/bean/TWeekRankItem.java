/*
 * One ranked entry under a TWeekRank parent; TWeekRank.getItems matches type, orders by px and
 * returns either userid or value.
 */
package com.taldevia.mile.app.utils.db.bean;

import com.orm.Model;
import com.orm.annotation.Column;
import com.orm.annotation.Table;

@Table(name = "TWeekRankItem")
public class TWeekRankItem extends Model {

    @Column(name="TWeekRank")
    public TWeekRank tWeekRank;
    @Column(name="type")
    public String type;// 0魅力，1社交
    @Column(name="px")
    public int px;//顺序
    @Column(name="userid")
    public String userid;
    @Column(name="value")
    public String value;//名称

}
