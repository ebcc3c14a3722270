/*
 * One ranked entry stored under a TWeek5Rank parent; TWeek5Rank.getItems filters entries by which
 * and places userid at position px.
 */
package com.taldevia.mile.app.utils.db.bean;

import com.orm.Model;
import com.orm.annotation.Column;
import com.orm.annotation.Table;

@Table(name = "TWeek5RankItem")
public class TWeek5RankItem extends Model {
    @Column(name="TWeek5Rank")
    public TWeek5Rank tWeek5Rank;
    @Column(name="_id")
    public int _id;
    @Column(name="px")
    public int px;
    @Column(name="userid")
    public String userid;
    @Column(name="value")
    public String value;
    @Column(name="which")
    public String which;
}
