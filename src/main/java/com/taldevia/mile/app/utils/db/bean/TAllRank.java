package com.taldevia.mile.app.utils.db.bean;

import android.text.TextUtils;

import com.orm.Model;
import com.orm.annotation.Column;
import com.orm.annotation.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 总 Rank: header row of the all-time ranking, the same shape as TWeekRank; its TAllRankItem
 * rows link back to it through the "TAllRank" column.
 */
@Table(name = "TAllRank")
public class TAllRank extends Model
{
    @Column(name = "userid")
    public String userid;// 我的用户id
    @Column(name = "rq")
    public String rq; //日期
    @Column(name = "type")
    public String type; //0 魅力|1 社交
    @Column(name = "sranking")
    public String sranking; //升级
    @Column(name = "branking")
    public String branking; //降级
    @Column(name = "rankNum")
    public int rankNum;

    /**
     * Not a column. Used only when no child rows are stored.
     */
    public List<TAllRankItem> items;

    /**
     * Stored children first, else the in-memory items; the result is ordered by px.
     */
    private List<String> getItems(String type, String which)
    {
        List<TAllRankItem> allList = getMany(TAllRankItem.class, "TAllRank");
        if ((allList == null || allList.size() == 0) && items != null && items.size() > 0)
        {
            allList = items;
        }
        if (allList == null)
        {
            allList = new ArrayList<>();
        }
        // Keyed by px, so a later row with the same px replaces an earlier one.
        HashMap<Integer, String> tmpMap = new HashMap<Integer, String>();
        for (int i = 0; i < allList.size(); i++)
        {
            TAllRankItem item = allList.get(i);
            if (TextUtils.equals(item.type, type))
            {
                // "id" selects userid, anything else the value
                tmpMap.put(item.px, TextUtils.equals(which, "id") ? item.userid : item.value);
            }
        }
        List<String> newList = new ArrayList<String>();
        // Reads keys 0 to size-1, so px must run from 0 without gaps. For px 0, 1, 3 the list is
        // [a, b, null], and px 3 is dropped.
        for (int i = 0; i < tmpMap.size(); i++)
        {
            newList.add(tmpMap.get(i));
        }
        return newList;
    }

    //取前三,which：id 取 userid，其它取 value
    public List<String> getHeadItems(String type, String which)
    {
        List<String> list = getItems(type, which);
        // With fewer than three entries, all of them are returned.
        int end = Math.min(3, list.size());
        return new ArrayList<String>(list.subList(0, end));
    }

    //跳过前三后，从 from 起取offset个
    public List<String> getBottomItems(String type, String which, int from, int offset)
    {
        List<String> list = getItems(type, which);
        // The first three entries are always skipped. With from 0, offset 5 and 10 entries,
        // indexes 3 to 7 come back. When start is past the end, the result is empty.
        int start = from + 3;
        int end = Math.min(start + offset, list.size());
        List<String> newList = new ArrayList<String>();
        for (int i = start; i < end; i++)
        {
            newList.add(list.get(i));
        }
        return newList;
    }
}
