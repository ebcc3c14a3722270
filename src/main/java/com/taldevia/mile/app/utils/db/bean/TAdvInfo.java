package com.taldevia.mile.app.utils.db.bean;

import com.orm.Model;
import com.orm.annotation.Column;
import com.orm.annotation.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Header of one ad banner: _id 1 personal centre, 2 leaderboard, 3 auditions (the bannersetting
 * type). width and height are the banner size from the server; the TAdvItem rows are its pages.
 */
@Table(name = "TAdvInfo")
public class TAdvInfo extends Model
{
    @Column(name = "_id")
    public int _id;
    @Column(name = "width")
    public int width;
    @Column(name = "height")
    public int height;

    /**
     * All pages of this banner, ordered by paixu.
     */
    public List<TAdvItem> items()
    {
        // Sorted on a copy, so the list that getMany returned is left as it is.
        List<TAdvItem> list = getMany(TAdvItem.class, "TAdvInfo");
        List<TAdvItem> sorted = list == null ? new ArrayList<TAdvItem>() : new ArrayList<TAdvItem>(list);
        // Collections.sort is stable, so pages with equal paixu keep their stored order.
        Collections.sort(sorted, new Comparator<TAdvItem>()
        {
            @Override
            public int compare(TAdvItem a, TAdvItem b)
            {
                // Compares explicitly rather than subtracting, so extreme paixu values cannot
                // overflow.
                return a.paixu < b.paixu ? -1 : (a.paixu == b.paixu ? 0 : 1);
            }
        });
        return sorted;
    }

    /**
     * The pages meant for one kind of client: clienttype 1 is the user client, 2 the star client
     * (the userType values the server uses elsewhere), any other value shows on both.
     */
    public List<TAdvItem> items(boolean isStarAdv)
    {
        List<TAdvItem> result = new ArrayList<TAdvItem>();
        // Drops only the other client's pages. The star client loses clienttype 1, the user client
        // loses clienttype 2, and 0 or 3 pass both.
        int otherClient = isStarAdv ? 1 : 2;
        for (TAdvItem item : items())
        {
            if (item.clienttype != otherClient)
            {
                result.add(item);
            }
        }
        return result;
    }
}
