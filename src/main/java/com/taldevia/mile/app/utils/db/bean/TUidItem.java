package com.taldevia.mile.app.utils.db.bean;

import com.orm.Model;
import com.orm.annotation.Column;
import com.orm.annotation.Table;

/**
 * One star id of the home lists; which is 48 for the top list and 80 for the bottom list.
 */
@Table(name = "TUidItem")
public class TUidItem extends Model
{
    /**
     * Link back to the single TUid header row.
     */
    @Column(name = "TUid")
    public TUid tUid;
    @Column(name = "_id")
    public int _id;
    /**
     * Filter on 48 or 80 to get one of the two home lists.
     */
    @Column(name = "which")
    public int which;
    @Column(name = "uid")
    public String uid;
}
