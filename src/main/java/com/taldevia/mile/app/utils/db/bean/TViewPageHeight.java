package com.taldevia.mile.app.utils.db.bean;

import com.orm.Model;
import com.orm.annotation.Column;
import com.orm.annotation.Table;

/**
 * Cached height of a view pager tab, per user, page and tab number.
 */
@Table(name = "TViewPageHeight")
public class TViewPageHeight extends Model
{
    /**
     * Nothing here keeps the user, page and tab triple unique; callers must delete before saving
     * again.
     */
    @Column(name = "userId")
    public String userId;
    @Column(name = "whichPage")
    public String whichPage;
    @Column(name = "numTab")
    public int numTab;
    @Column(name = "height")
    public int height;
}
