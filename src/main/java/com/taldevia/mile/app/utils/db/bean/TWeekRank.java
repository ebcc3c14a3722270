/*
 * A weekly ranking record whose TWeekRankItem children are turned into ordered string lists.
 * getItems loads the children through getMany, or falls back to the in-memory items list, then
 * filters them by type and picks userid or value. getHeadItems and getBottomItems slice that list,
 * so each of their calls reloads and rebuilds it.
 */
package com.taldevia.mile.app.utils.db.bean;

import android.text.TextUtils;

import com.orm.Model;
import com.orm.annotation.Column;
import com.orm.annotation.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本周新增 Rank
 */
@Table(name = "TWeekRank")
public class TWeekRank extends Model {
    @Column(name="userid")
    public String userid;// 我的用户id
    @Column(name="rq")
    public String rq; //周几
    @Column(name="type")
    public String type; //0 魅力|1 社交
    @Column(name="sranking")
    public String sranking; //升级
    @Column(name="branking")
    public String branking; //降级
    @Column(name="rankNum")
    public int rankNum;

    /**
     * Not annotated as a column; getItems reads it only when getMany returns null or an empty
     * list.
     */
    public List<TWeekRankItem> items;

    private List<String> getItems(String type,String which){
        List<TWeekRankItem> allList = getMany(TWeekRankItem.class, "TWeekRank");
        if((allList==null||allList.size()==0)&&items!=null&&items.size()>0){
            allList=items;
        }
        if(allList==null){
            allList=new ArrayList<>();
        }
        List<String> newList=new ArrayList<String>();
        // Keyed by px, so duplicates overwrite; the next loop reads keys 0 to size-1, so values
        // come out in px order only when px runs 0,1,2,... without gaps.
        HashMap<Integer, String> tmpMap=new HashMap<Integer, String>();
        for(int i=0;i<allList.size();i++){
            String t=allList.get(i).type;
            int px=allList.get(i).px;
            if(TextUtils.equals(t,type)){//魅力 0 社交 1
                // Exactly "id" selects userid; any other which, including null, selects value.
                if(TextUtils.equals(which,"id")){
                    tmpMap.put(px,allList.get(i).userid);
                }else{
                    tmpMap.put(px,allList.get(i).value);
                }
            }
        }
        for(int i=0;i<tmpMap.size();i++){
            newList.add(tmpMap.get(i));
        }
        return newList;
    }
    //魅力 0 社交 1
    //取前三,which：id 取 userid，其它取 value
    public List<String> getHeadItems(String type,String which){
        // Capped at the list size, so a list shorter than three is returned whole and an empty
        // list gives an empty result.
        int offset=3;
        List<String> list=getItems(type,which);
        List<String> newList=new ArrayList<String>();
        if(offset>list.size()){
            offset=list.size();
        }
        for(int i=0;i<offset;i++){
            newList.add(list.get(i));
        }
        return newList;
    }
    //跳过前三后，从 from 起取offset个
    public List<String> getBottomItems(String type,String which,int from,int offset){
        // Shifts past the three head entries and turns offset into an exclusive end: size 10, from
        // 2, offset 4 gives indices 5 to 8.
        from=from+3;
        offset=from+offset;
        List<String> list=getItems(type,which);
        List<String> newList=new ArrayList<String>();
        // When from equals the size, this check passes but the loop below adds nothing.
        if(from>list.size()){
            return newList;
        }
        if(offset>list.size()){
            offset=list.size();
        }
        for(int i=from;i<offset;i++){
            newList.add(list.get(i));
        }
        return newList;
    }

}
