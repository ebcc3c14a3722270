/*
 * A ranking record whose child TWeek5RankItem rows are loaded on demand and turned into an ordered
 * list of user ids for one which value.
 */
package com.taldevia.mile.app.utils.db.bean;

import android.text.TextUtils;

import com.orm.Model;
import com.orm.annotation.Column;
import com.orm.annotation.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Table(name = "TWeek5Rank")
public class TWeek5Rank extends Model{

    @Column(name="_id")
    public int _id;
    @Column(name="time")
    public long time;
    // 按 which 过滤子项，按 px 顺序返回 userid
    public List<String> getItems(String which){
        List<TWeek5RankItem> allList = getMany(TWeek5RankItem.class, "TWeek5Rank");
        List<String> newList=new ArrayList<String>();
        // Keyed by px, so a later item with the same px replaces an earlier one.
        HashMap<Integer, String> tmpMap=new HashMap<Integer, String>();
        for(int i=0;i<allList.size();i++){
            String w=allList.get(i).which;
            int px=allList.get(i).px;
            if(TextUtils.equals(w,which)){
                tmpMap.put(px,allList.get(i).userid);
            }
        }
        // Reads keys 0 to size-1, so px is expected to run 0,1,2,... without gaps; with px {0,2}
        // this returns [id0, null].
        for(int i=0;i<tmpMap.size();i++){
            newList.add(tmpMap.get(i));
        }
        return newList;
    }

}
