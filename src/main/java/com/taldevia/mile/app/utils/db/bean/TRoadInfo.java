package com.taldevia.mile.app.utils.db.bean;

import com.orm.Model;
import com.orm.annotation.Column;
import com.orm.annotation.Table;

import java.util.List;

/**
 * Header of the star road (星路历程) steps, always _id 1; the TRoadItem rows are the steps.
 */
@Table(name = "TRoadInfo")
public class TRoadInfo extends Model
{
    @Column(name = "_id")
    public int _id;

    public List<TRoadItem> items()
    {
        // Not sorted, unlike TAdvInfo.items(). Order the steps by paixu where order matters.
        return getMany(TRoadItem.class, "TRoadInfo");
    }
}
