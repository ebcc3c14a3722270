/*
 * Caches server responses and app state in the local database so screens can show data without a
 * fresh network call. Rank lists and the home-page uid lists go into ORM tables as one header row
 * plus item rows. The items are rebuilt inside a transaction, and an optional listener is told
 * when each rebuild ends. Most other data is serialized with fastjson, URL-encoded by the
 * inherited URLEncoder helper and kept through DbDaos under a string key, which a matching getter
 * decodes. Savers with an isLoadMore flag replace the entry when it is false and merge the new
 * page with the cached one when it is true.
 */
package com.taldevia.mile.app.utils.db;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ralletec.lib.utils.JSONBeanUtil;
import com.google.gson.Gson;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.request.FeedListReq;
import com.taldevia.mile.app.entity.request.LoginBy3rdReq;
import com.taldevia.mile.app.entity.response.FeedList;
import com.taldevia.mile.app.entity.response.FeedListResp;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.entity.response.WeekRank5Resp;
import com.taldevia.mile.app.entity.response.WeekRankResp;
import com.taldevia.mile.app.entity.responsebean.HomeResp;
import com.taldevia.mile.app.entity.responsebean.M002Resp;
import com.taldevia.mile.app.entity.responsebean.M035Resp;
import com.taldevia.mile.app.entity.responsebean.M036Resp;
import com.taldevia.mile.app.entity.responsebean.M038Resp;
import com.taldevia.mile.app.entity.responsebean.M039Resp;
import com.taldevia.mile.app.entity.responsebean.M045Resp;
import com.taldevia.mile.app.entity.responsebean.M075Resp;
import com.taldevia.mile.app.entity.responsebean.M077Resp;
import com.taldevia.mile.app.entity.responsebean.M088Resp;
import com.taldevia.mile.app.entity.responsebean.M117Resp;
import com.taldevia.mile.app.entity.responsebean.M118Resp;
import com.taldevia.mile.app.entity.responsebean.M130Resp;
import com.taldevia.mile.app.entity.responsebean.M353Resp;
import com.taldevia.mile.app.entity.responsebean.M356Resp;
import com.taldevia.mile.app.entity.responsebean.M521Resp;
import com.taldevia.mile.app.entity.responsebean.StarActionsListBean;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.bean.TAllRank;
import com.taldevia.mile.app.utils.db.bean.TAllRankItem;
import com.taldevia.mile.app.utils.db.bean.TUid;
import com.taldevia.mile.app.utils.db.bean.TUidItem;
import com.taldevia.mile.app.utils.db.bean.TViewPageHeight;
import com.taldevia.mile.app.utils.db.bean.TWeek5Rank;
import com.taldevia.mile.app.utils.db.bean.TWeek5RankItem;
import com.taldevia.mile.app.utils.db.bean.TWeekRank;
import com.taldevia.mile.app.utils.db.bean.TWeekRankItem;
import com.taldevia.mile.app.utils.db.bean.ZStrJson;
import com.taldevia.mile.lib.util.MD5;
import com.orm.ActiveAndroid;
import com.orm.Model;
import com.orm.query.Delete;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One shared instance serves the whole app. Apart from the single listener field, the methods keep
 * no state of their own: they work through the ORM query builders, DbDaos and the inherited
 * mContext and helpers.
 */
public class CacheUtils extends CacheStart {
    private static CacheUtils instance;

    /**
     * Builds the instance lazily. The context is stored only while mContext is still null, so the
     * first non-null context passed is kept and later ones are ignored; a null first call leaves
     * it for the next caller to fill.
     */
    public static CacheUtils getInstance(Context context) {
        if (mContext == null)
            mContext = context;
        if (instance == null) {
            instance = new CacheUtils();
        }
        return instance;
    }

    /**
     * Returns the header row cached for this rank type. Its items live in TWeekRankItem under the
     * same type and point back to it.
     */
    public TWeekRank getWeekRankInfo(String type) {
        return new Select().from(TWeekRank.class).where("type = ?", type).executeSingle();
    }

    //缓存《周》《月》排行榜信息
    public void saveWeekRank(WeekRankResp resp, String type) {
        // Both tables are cleared for this type, items first, so the rebuilt list never mixes
        // entries from two responses. These deletes and the header save run before the transaction
        // starts, so they are not rolled back with it.
        new Delete().from(TWeekRankItem.class).where("type = ?", type).execute();
        new Delete().from(TWeekRank.class).where("type = ?", type).execute();

        // The header is saved before any item because each item points to it through tWeekRank.
        // rankNum records how many items follow: a lisweek of 20 gives rankNum 20 and items with
        // px 0 to 19.
        TWeekRank tWeekRank = new TWeekRank();
        tWeekRank.type = type;
        tWeekRank.userid = resp.data.userid;
        tWeekRank.branking = resp.data.branking;
        tWeekRank.sranking = resp.data.sranking;
        tWeekRank.rq = resp.data.value;
        tWeekRank.rankNum = resp.data.lisweek.size();
        tWeekRank.save();

        // The items are also collected in memory, so the listener receives the header with its
        // list already attached.
        tWeekRank.items = new ArrayList<>();
        // All item inserts share one transaction, so a failure part way through leaves none of
        // them committed.
        try {
            ActiveAndroid.beginTransaction();

            for (int i = 0; i < resp.data.lisweek.size(); i++) {
                TWeekRankItem item = new TWeekRankItem();
                item.type = type;
                item.tWeekRank = tWeekRank;
                item.px = i;
                item.userid = resp.data.lisweek.get(i).userid;
                item.value = resp.data.lisweek.get(i).value;
                item.save();

                tWeekRank.items.add(item);
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            // The finally block ends the transaction and then calls the listener with the header
            // and the name TWeekRank. It does so even when an item save threw, and the exception
            // still propagates after the callback.
            ActiveAndroid.endTransaction();
            if (onTransactionSucc != null)
                onTransactionSucc.transactionSuccess(tWeekRank, "TWeekRank");
        }
    }

    /**
     * Same lookup as getWeekRankInfo, but on the total-rank tables.
     */
    public TAllRank getAllRankInfo(String type) {
        return new Select().from(TAllRank.class).where("type = ?", type).executeSingle();
    }

    //缓存《总》排行榜信息
    public void saveAllRank(WeekRankResp resp, String type) {
        // Mirrors saveWeekRank step for step on TAllRank and TAllRankItem. It clears by type
        // first, saves the header outside the transaction and notifies the listener from finally
        // with the name TAllRank.
        new Delete().from(TAllRankItem.class).where("type = ?", type).execute();
        new Delete().from(TAllRank.class).where("type = ?", type).execute();

        TAllRank tAllRank = new TAllRank();
        tAllRank.type = type;
        tAllRank.userid = resp.data.userid;
        tAllRank.branking = resp.data.branking;
        tAllRank.sranking = resp.data.sranking;
        tAllRank.rq = resp.data.value;
        tAllRank.rankNum = resp.data.lisweek.size();
        tAllRank.save();

        tAllRank.items = new ArrayList<>();
        try {
            ActiveAndroid.beginTransaction();
            for (int i = 0; i < resp.data.lisweek.size(); i++) {
                TAllRankItem item = new TAllRankItem();
                item.type = type;
                item.tAllRank = tAllRank;
                item.px = i;
                item.userid = resp.data.lisweek.get(i).userid;
                item.value = resp.data.lisweek.get(i).value;
                item.save();

                tAllRank.items.add(item);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
            if (onTransactionSucc != null)
                onTransactionSucc.transactionSuccess(tAllRank, "TAllRank");
        }
    }

    //获取缓存 美女达人排行榜
    public TWeek5Rank getWeek5RankInfo() {
        // Only one header of this kind is kept, fixed at _id 1 by saveWeek5Rank.
        return new Select().from(TWeek5Rank.class).where("_id = ?", 1).executeSingle();
    }

    //缓存 美女达人排行榜
    public void saveWeek5Rank(WeekRank5Resp resp) {
        // Every item row also gets _id 1, so deleting by _id 1 clears all three lists at once
        // before the rebuild.
        new Delete().from(TWeek5RankItem.class).where("_id = ?", 1).execute();
        new Delete().from(TWeek5Rank.class).where("_id = ?", 1).execute();

        TWeek5Rank tWeek5Rank = new TWeek5Rank();
        tWeek5Rank._id = 1;
        // The response's cacheTime is kept on the header as its time value.
        tWeek5Rank.time = resp.cacheTime;
        tWeek5Rank.save();

        try {
            ActiveAndroid.beginTransaction();

            // The three lists share one table and are told apart by which, set to boy, girl or
            // wealth. px restarts at 0 for each list, so a position only means something together
            // with which.
            for (int i = 0; i < resp.data.listboy.size(); i++) {
                TWeek5RankItem item = new TWeek5RankItem();
                item._id = tWeek5Rank._id;
                item.tWeek5Rank = tWeek5Rank;
                item.userid = resp.data.listboy.get(i).userid;
                item.value = resp.data.listboy.get(i).value;
                item.which = "boy";
                item.px = i;
                item.save();
            }
            for (int i = 0; i < resp.data.listgirl.size(); i++) {
                TWeek5RankItem item = new TWeek5RankItem();
                item._id = tWeek5Rank._id;
                item.tWeek5Rank = tWeek5Rank;
                item.userid = resp.data.listgirl.get(i).userid;
                item.value = resp.data.listgirl.get(i).value;
                item.which = "girl";
                item.px = i;
                item.save();
            }
            for (int i = 0; i < resp.data.listwealth.size(); i++) {
                TWeek5RankItem item = new TWeek5RankItem();
                item._id = tWeek5Rank._id;
                item.tWeek5Rank = tWeek5Rank;
                item.userid = resp.data.listwealth.get(i).userid;
                item.value = resp.data.listwealth.get(i).value;
                item.which = "wealth";
                item.px = i;
                item.save();
            }

            // All three loops commit together. The listener is then called from finally with the
            // name TWeek5Rank, whether or not they succeeded.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
            if (onTransactionSucc != null)
                onTransactionSucc.transactionSuccess(tWeek5Rank, "TWeek5Rank");
        }
    }

    //缓存 首页明星id列表
    public void saveHomeUids(HomeResp resp) {
        // Removes from the popularity list every uid already in the recommended list, so each uid
        // ends up in only one of the two lists.
        resp.data.mesPopularity.removeAll(resp.data.mesRecommend);
        int size = resp.data.size;
        int topSize = resp.data.mesRecommend.size();
        int bottomSize = resp.data.mesPopularity.size();
        // Balances the top list to size entries where possible. With size 5, a top of 3 and a
        // bottom of 10 moves the first 2 bottom uids up, leaving 5 and 8. A top of 3 and a bottom
        // of 1 moves that single uid, leaving 4 and 0. A bottom of 0 changes nothing.
        if (topSize < size) {
            if (bottomSize >= size - topSize) {
                for (int i = 0; i < size - topSize; i++) {
                    resp.data.mesRecommend.add(resp.data.mesPopularity.get(0));
                    resp.data.mesPopularity.remove(0);
                }
            } else {
                if (bottomSize > 0 && bottomSize < size - topSize) {
                    resp.data.mesRecommend.addAll(resp.data.mesPopularity);
                    resp.data.mesPopularity.clear();
                }
            }
        } else if (topSize > size) {
            // When the top list is too long, for example size 5 with 7 recommended, the entries at
            // index 5 and 6 are copied out. They are then removed from the end of the top list and
            // put at the front of the bottom list in their original order.
            List<String> tmpList = new ArrayList<>();
            for (int i = size; i < topSize; i++) {
                tmpList.add(resp.data.mesRecommend.get(i));
            }
            for (int i = 0; i < topSize - size; i++) {
                resp.data.mesRecommend.remove(resp.data.mesRecommend.size() - 1);
            }
            resp.data.mesPopularity.addAll(0, tmpList);
        }

        // Old rows are cleared before the rebuild. Every home row uses _id 1, so this removes the
        // whole previous set.
        new Delete().from(TUidItem.class).where("_id = ?", 1).execute();
        new Delete().from(TUid.class).where("_id = ?", 1).execute();

        TUid tUid = new TUid();
        tUid._id = 1;
        tUid.allLines = 7;
        // topSize stores the size requested by the response, not the number actually placed in the
        // top list. The two differ when the bottom list ran short.
        tUid.topSize = resp.data.size;
        tUid.save();

        try {
            ActiveAndroid.beginTransaction();

            // Top uids are tagged which 48 and bottom uids which 80. getHomeTopUids and
            // getHomeBottomUids filter on exactly these values, so both sides must change
            // together.
            for (int i = 0; i < resp.data.mesRecommend.size(); i++) {
                TUidItem tUidItem = new TUidItem();
                tUidItem._id = tUid._id;
                tUidItem.which = 48;
                tUidItem.uid = resp.data.mesRecommend.get(i);
                tUidItem.tUid = tUid;
                tUidItem.save();
            }
            for (int i = 0; i < resp.data.mesPopularity.size(); i++) {
                TUidItem tUidItem = new TUidItem();
                tUidItem._id = tUid._id;
                tUidItem.which = 80;
                tUidItem.uid = resp.data.mesPopularity.get(i);
                tUidItem.tUid = tUid;
                tUidItem.save();
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            // As with the rank savers, the listener gets the TUid header and the name TUid after
            // the transaction ends, even on failure.
            ActiveAndroid.endTransaction();
            if (onTransactionSucc != null)
                onTransactionSucc.transactionSuccess(tUid, "TUid");
        }
    }

    /********** 缓存 首页明星id列表start **********/
    private OnTransactionSucc onTransactionSucc;

    /**
     * Replaces the single listener. Only the last one set is called, and passing null turns the
     * notifications off.
     */
    public void setOnTransactionSucc(OnTransactionSucc onTransactionSucc) {
        this.onTransactionSucc = onTransactionSucc;
    }

    /**
     * Callback for the ORM savers. model is the header row just written, and tableName is one of
     * TWeekRank, TAllRank, TWeek5Rank or TUid.
     */
    public interface OnTransactionSucc {
        void transactionSuccess(Model model, String tableName);
    }

    /**
     * Pages through the bottom uid list. from is the number of rows to skip and size is the page
     * length, so from 20 with size 10 returns rows 21 to 30. A page past the end comes back as an
     * empty list.
     */
    public List<String> getHomeBottomUids(int from, int size) {
        List<String> returnList = new ArrayList<>();
        List<TUidItem> list = new Select().from(TUidItem.class)
                .where("which=80")
                .limit(size)
                .offset(from).execute();
        for (int i = 0; i < list.size(); i++) {
            returnList.add(list.get(i).uid);
        }
        return returnList;
    }

    /**
     * Returns every top uid at once, with no paging.
     */
    public List<String> getHomeTopUids() {
        List<String> returnList = new ArrayList<>();
        List<TUidItem> list = new Select().from(TUidItem.class).where("which=48").execute();
        for (int i = 0; i < list.size(); i++) {
            returnList.add(list.get(i).uid);
        }
        return returnList;
    }

    /**
     * True as soon as any TUid row exists, whatever its id or number of items.
     */
    public boolean isHomeHasUid() {
        List<TUid> list = new Select().from(TUid.class).execute();
        if (list != null && list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gives the home header row, holding topSize, or the result for no match when nothing is
     * cached.
     */
    public TUid getBaseUidInfo() {
        return new Select().from(TUid.class).where("_id = ?", 1).executeSingle();
    }

    /********** 缓存 首页明星id列表end **********/

    //缓存定时器时间
    public void saveTimer(long time, String whichActivity) {
        // Stores the countdown value as text under whichActivity plus Time, the key getTimer reads
        // back.
        String type = whichActivity + "Time";
        DbDaos.delDbJSON(type);
        DbDaos.saveDbJSON(new ZStrJson(type, time + ""));
    }

    /**
     * Picks the countdown to resume from. lastTime defaults to now, so with no saved time the
     * elapsed time is about 0 and the stored countdown is used. Otherwise the milliseconds since
     * saveLastTime are compared directly with maxTime. Once they exceed it, maxTime is returned;
     * if not, the saved countdown is returned, or maxTime when none was saved.
     */
    public int getTimer(String whichActivity, int maxTime) {
        long lastTime = new Date().getTime();
        String time = DbDaos.getDbJSON(whichActivity + "lastDateTimer");
        if (!TextUtils.isEmpty(time)) {
            lastTime = Long.parseLong(time);
        }

        if (new Date().getTime() - lastTime > maxTime) {
            return maxTime;
        } else {
            String countdownTime = DbDaos.getDbJSON(whichActivity + "Time");
            if (!TextUtils.isEmpty(countdownTime)) {
                // The value was written from a long. A stored number outside int range, or any
                // non-numeric text, makes parseInt throw here.
                return Integer.parseInt(countdownTime);
            } else {
                return maxTime;
            }
        }
    }

    //缓存上次时间
    public void saveLastTime(String whichActivity) {
        // Stamps the current time in milliseconds under whichActivity plus lastDateTimer, the key
        // getTimer measures elapsed time from.
        String type = whichActivity + "lastDateTimer";
        DbDaos.delDbJSON(type);
        DbDaos.saveDbJSON(new ZStrJson(type, new Date().getTime() + ""));
    }

    //缓存注册手机号码名称
    public void saveRegPhone(String phoneNum) {
        // Each of these string entries is replaced by deleting the key and then saving a fresh
        // ZStrJson, so a key holds one value after these calls.
        String type = "registerPhone";
        DbDaos.delDbJSON(type);
        DbDaos.saveDbJSON(new ZStrJson(type, phoneNum));
    }

    /**
     * Never returns null: a missing or empty entry becomes an empty string.
     */
    public String getRegPhone() {
        String phone = DbDaos.getDbJSON("registerPhone");
        if (TextUtils.isEmpty(phone)) {
            phone = "";
        }
        return phone;
    }

    //缓存注册密码
    public void saveRegPwd(String pwd) {
        // Same replace pattern as saveRegPhone, under the registerPwd key, with the value stored
        // as given.
        String type = "registerPwd";
        DbDaos.delDbJSON(type);
        DbDaos.saveDbJSON(new ZStrJson(type, pwd));
    }

    /**
     * Returns an empty string when nothing is stored under registerPwd.
     */
    public String getRegPwd() {
        String phone = DbDaos.getDbJSON("registerPwd");
        if (TextUtils.isEmpty(phone)) {
            phone = "";
        }
        return phone;
    }

    //缓存重置密码输入的手机号码名称
    public void saveResetPhone(String phoneNum) {
        // Same replace pattern as saveRegPhone, under the resetPhone key.
        String type = "resetPhone";
        DbDaos.delDbJSON(type);
        DbDaos.saveDbJSON(new ZStrJson(type, phoneNum));
    }

    /**
     * Returns an empty string when nothing is stored.
     */
    public String getResetPhone() {
        String phone = DbDaos.getDbJSON("resetPhone");
        if (TextUtils.isEmpty(phone)) {
            phone = "";
        }
        return phone;
    }

    /******** 投票start ********/
    public void save36Data(M036Resp resp) {
        // Whole-response cache: the object is serialized with fastjson, URL-encoded and stored
        // under a fixed key, replacing any earlier copy.
        String type = "36";
        DbDaos.delDbJSON(type);
        String json = JSON.toJSONString(resp);
        json = URLEncoder(json);
        DbDaos.saveDbJSON(new ZStrJson(type, json));
    }

    /**
     * Returns null when nothing is cached. Otherwise the stored text is URL-decoded and parsed
     * back into the response type.
     */
    public M036Resp get36Data() {
        M036Resp resp = null;
        String type = "36";
        String json = DbDaos.getDbJSON(type);
        if (!Utils.isEmpty(json)) {
            json = URLDecoder(json);
            resp = JSONBeanUtil.getObjectFromJson(json, M036Resp.class);
        }
        return resp;
    }
    /******** 投票end ********/


    /******** 私信start ********/
    public void save77Data(M077Resp resp, String starId) {
        // One entry per star, keyed 77_ plus the star id, so each conversation is cached
        // separately and the getter needs the same id.
        String type = "77_" + starId;
        DbDaos.delDbJSON(type);
        String json = JSON.toJSONString(resp);
        json = URLEncoder(json);
        DbDaos.saveDbJSON(new ZStrJson(type, json));
    }

    public M077Resp get77Data(String starId) {
        M077Resp resp = null;
        String type = "77_" + starId;
        String json = DbDaos.getDbJSON(type);
        if (!Utils.isEmpty(json)) {
            json = URLDecoder(json);
            resp = JSONBeanUtil.getObjectFromJson(json, M077Resp.class);
        }
        return resp;
    }
    /******** 私信end ********/


    /**
     * 130 明星-相片、资讯
     *
     * @param resp
     * @param isLoadMore 是否是上拉加载  true是  false不是
     */
    //栏目-相片
    public void save130xxData(M130Resp resp, boolean isLoadMore) {
        // Stamps cacheTime with the current time in both branches. A refresh replaces the entry. A
        // load-more puts the new page first and the cached items after it, so cached [a, b] plus
        // page [c, d] is stored as [c, d, a, b] with the newest cacheTime. When nothing is cached,
        // only the new page is stored.
        String type = "130xx";
        resp.cacheTime = new Date().getTime();
        if (!isLoadMore) {
            DbDaos.delDbJSON(type);
            String json = JSON.toJSONString(resp);
            json = URLEncoder(json);
            DbDaos.saveDbJSON(new ZStrJson(type, json));
        } else {
            String json = DbDaos.getDbJSON(type);
            if (!Utils.isEmpty(json)) {
                json = URLDecoder(json);
                M130Resp resp2 = JSONBeanUtil.getObjectFromJson(json, M130Resp.class);
                resp.data.addAll(resp2.data);
            }

            json = JSON.toJSONString(resp);
            json = URLEncoder(json);
            DbDaos.delDbJSON(type);
            DbDaos.saveDbJSON(new ZStrJson(type, json));
        }
    }

    public M130Resp get130xxData() {
        M130Resp resp = null;
        String type = "130xx";
        String json = DbDaos.getDbJSON(type);
        if (!Utils.isEmpty(json)) {
            json = URLDecoder(json);
            resp = JSONBeanUtil.getObjectFromJson(json, M130Resp.class);
        }
        return resp;
    }

    /**
     * Same as save130xxData, but under the 130tc key, so the two lists are cached independently.
     */
    public void save130tcData(M130Resp resp, boolean isLoadMore) {
        String type = "130tc";
        resp.cacheTime = new Date().getTime();
        if (!isLoadMore) {
            DbDaos.delDbJSON(type);
            String json = JSON.toJSONString(resp);
            json = URLEncoder(json);
            DbDaos.saveDbJSON(new ZStrJson(type, json));
        } else {
            String json = DbDaos.getDbJSON(type);
            if (!Utils.isEmpty(json)) {
                json = URLDecoder(json);
                M130Resp resp2 = JSONBeanUtil.getObjectFromJson(json, M130Resp.class);
                resp.data.addAll(resp2.data);
            }

            json = JSON.toJSONString(resp);
            json = URLEncoder(json);
            DbDaos.delDbJSON(type);
            DbDaos.saveDbJSON(new ZStrJson(type, json));
        }
    }

    public M130Resp get130tcData() {
        M130Resp resp = null;
        String type = "130tc";
        String json = DbDaos.getDbJSON(type);
        if (!Utils.isEmpty(json)) {
            json = URLDecoder(json);
            resp = JSONBeanUtil.getObjectFromJson(json, M130Resp.class);
        }
        return resp;
    }

    /**
     * Same merge as save130xxData under key 353, with new items first, but cacheTime is left as
     * the response carries it.
     */
    public void save353ListData(M353Resp resp, boolean isLoadMore) {
        String type = "353";
        if (!isLoadMore) {
            DbDaos.delDbJSON(type);
            String json = JSON.toJSONString(resp);
            json = URLEncoder(json);
            DbDaos.saveDbJSON(new ZStrJson(type, json));
        } else {
            String json = DbDaos.getDbJSON(type);
            if (!Utils.isEmpty(json)) {
                json = URLDecoder(json);
                M353Resp resp2 = JSONBeanUtil.getObjectFromJson(json, M353Resp.class);
                resp.data.addAll(resp2.data);
            }

            json = JSON.toJSONString(resp);
            json = URLEncoder(json);
            DbDaos.delDbJSON(type);
            DbDaos.saveDbJSON(new ZStrJson(type, json));
        }
    }

    public M353Resp get353Data() {
        M353Resp resp = null;
        String type = "353";
        String json = DbDaos.getDbJSON(type);
        if (!Utils.isEmpty(json)) {
            json = URLDecoder(json);
            resp = JSONBeanUtil.getObjectFromJson(json, M353Resp.class);
        }
        return resp;
    }

    /**
     * 明星的视频播放时间戳
     */
    public void save356ListData(M356Resp resp) {
        // Single replaceable entry under key 356, with no merging.
        String type = "356";
        DbDaos.delDbJSON(type);
        String json = JSON.toJSONString(resp);
        json = URLEncoder(json);
        DbDaos.saveDbJSON(new ZStrJson(type, json));
    }

    public M356Resp get356Data() {
        M356Resp resp = null;
        String type = "356";
        String json = DbDaos.getDbJSON(type);
        if (!Utils.isEmpty(json)) {
            json = URLDecoder(json);
            resp = JSONBeanUtil.getObjectFromJson(json, M356Resp.class);
        }
        return resp;
    }

    //缓存注册省份
    public void saveProvince(String province) {
        // Exceptions from the database calls are caught and printed, so a failed save never
        // reaches the caller. If the delete succeeded and the save failed, no province is left
        // stored.
        try {
            String type = "province";
            DbDaos.delDbJSON(type);
            DbDaos.saveDbJSON(new ZStrJson(type, province));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only null is turned into an empty string here; an empty stored string is returned as it is.
     */
    public String getProvince() {
        String type = "province";
        String value = DbDaos.getDbJSON(type);
        if (value == null) value = "";
        return value;
    }

    /*** 74mx动态item为大图start ***/
    public void saveM74mxListData(StarActionsListBean resp, boolean isLoadMore) {
        // On load-more the encoded new page is first compared with the stored entry. If they are
        // equal, for example when the same first page arrives again, nothing is written, so the
        // page is not doubled. Otherwise the new items go before the cached ones, as in
        // save130xxData.
        String type = "74mx";
        if (!isLoadMore) {
            DbDaos.delDbJSON(type);
            String json = JSON.toJSONString(resp);
            json = URLEncoder(json);
            DbDaos.saveDbJSON(new ZStrJson(type, json));
        } else {
            String json = DbDaos.getDbJSON(type);
            String json2 = JSON.toJSONString(resp);
            json2 = URLEncoder(json2);
            if (!json2.equals(json)) {
                if (!Utils.isEmpty(json)) {
                    json = URLDecoder(json);
                    StarActionsListBean resp2 = JSONBeanUtil.getObjectFromJson(json, StarActionsListBean.class);
                    resp.data.addAll(resp2.data);
                }

                json = JSON.toJSONString(resp);
                json = URLEncoder(json);
                DbDaos.delDbJSON(type);
                DbDaos.saveDbJSON(new ZStrJson(type, json));
            }
        }
    }

    /**
     * Same compare-then-merge as saveM74mxListData, under key 521mx.
     */
    public void saveM521mxListData(M521Resp resp, boolean isLoadMore) {
        String type = "521mx";
        if (!isLoadMore) {
            DbDaos.delDbJSON(type);
            String json = JSON.toJSONString(resp);
            json = URLEncoder(json);
            DbDaos.saveDbJSON(new ZStrJson(type, json));
        } else {
            String json = DbDaos.getDbJSON(type);
            String json2 = JSON.toJSONString(resp);
            json2 = URLEncoder(json2);
            if (!json2.equals(json)) {
                if (!Utils.isEmpty(json)) {
                    json = URLDecoder(json);
                    M521Resp resp2 = JSONBeanUtil.getObjectFromJson(json, M521Resp.class);
                    resp.data.addAll(resp2.data);
                }

                json = JSON.toJSONString(resp);
                json = URLEncoder(json);
                DbDaos.delDbJSON(type);
                DbDaos.saveDbJSON(new ZStrJson(type, json));
            }
        }
    }

    /**
     * Returns null when the 74mx entry is missing; otherwise it decodes and parses the whole
     * merged list.
     */
    public StarActionsListBean getM74mxListData() {
        StarActionsListBean resp = null;
        String type = "74mx";
        String json = DbDaos.getDbJSON(type);
        if (!Utils.isEmpty(json)) {
            json = URLDecoder(json);
            resp = JSONBeanUtil.getObjectFromJson(json, StarActionsListBean.class);
        }
        return resp;
    }

    public M521Resp getM521mxListData() {
        M521Resp resp = null;
        String type = "521mx";
        String json = DbDaos.getDbJSON(type);
        if (!Utils.isEmpty(json)) {
            json = URLDecoder(json);
            resp = JSONBeanUtil.getObjectFromJson(json, M521Resp.class);
        }
        return resp;
    }
    /*** 74mx动态item为大图end ***/

    /*** 74my动态item为小图start ***/
    public void saveM74myListData(StarActionsListBean resp, boolean isLoadMore) {
        // Same as saveM74mxListData but under key 74my, so the two lists are cached apart.
        String type = "74my";
        if (!isLoadMore) {
            DbDaos.delDbJSON(type);
            String json = JSON.toJSONString(resp);
            json = URLEncoder(json);
            DbDaos.saveDbJSON(new ZStrJson(type, json));
        } else {
            String json = DbDaos.getDbJSON(type);
            String json2 = JSON.toJSONString(resp);
            json2 = URLEncoder(json2);
            if (!json2.equals(json)) {
                if (!Utils.isEmpty(json)) {
                    json = URLDecoder(json);
                    StarActionsListBean resp2 = JSONBeanUtil.getObjectFromJson(json, StarActionsListBean.class);
                    resp.data.addAll(resp2.data);
                }

                json = JSON.toJSONString(resp);
                json = URLEncoder(json);
                DbDaos.delDbJSON(type);
                DbDaos.saveDbJSON(new ZStrJson(type, json));
            }
        }
    }

    public StarActionsListBean getM74myListData() {
        StarActionsListBean resp = null;
        String type = "74my";
        String json = DbDaos.getDbJSON(type);
        if (!Utils.isEmpty(json)) {
            json = URLDecoder(json);
            resp = JSONBeanUtil.getObjectFromJson(json, StarActionsListBean.class);
        }
        return resp;
    }
    /*** 74my动态item为小图end ***/

    /*** 动态页头部数据start ***/
    public void saveM117ListData(M117Resp resp, boolean isLoadMore) {
        // On load-more only data.list is merged, with the new entries first. Every other field of
        // data comes from the new response.
        String type = "117";
        if (!isLoadMore) {
            DbDaos.delDbJSON(type);
            String json = JSON.toJSONString(resp);
            json = URLEncoder(json);
            DbDaos.saveDbJSON(new ZStrJson(type, json));
        } else {
            String json = DbDaos.getDbJSON(type);
            if (!Utils.isEmpty(json)) {
                json = URLDecoder(json);
                M117Resp resp2 = JSONBeanUtil.getObjectFromJson(json, M117Resp.class);
                resp.data.list.addAll(resp2.data.list);
            }

            json = JSON.toJSONString(resp);
            json = URLEncoder(json);
            DbDaos.delDbJSON(type);
            DbDaos.saveDbJSON(new ZStrJson(type, json));
        }
    }

    public M117Resp getM117ListData() {
        M117Resp resp = null;
        String type = "117";
        String json = DbDaos.getDbJSON(type);
        if (!Utils.isEmpty(json)) {
            json = URLDecoder(json);
            resp = JSONBeanUtil.getObjectFromJson(json, M117Resp.class);
        }
        return resp;
    }
    /*** 动态页头部数据end ***/

    /*** 明星页头部start ***/
    public void saveM118ListData(M118Resp resp, String word, boolean isLoadMore) {
        // One entry per word, keyed 118_ plus the word. getM118ListData must be called with the
        // same word to find it.
        String type = "118_" + word;
        if (!isLoadMore) {
            DbDaos.delDbJSON(type);
            String json = JSON.toJSONString(resp);
            json = URLEncoder(json);
            DbDaos.saveDbJSON(new ZStrJson(type, json));
        } else {
            String json = DbDaos.getDbJSON(type);
            if (!Utils.isEmpty(json)) {
                json = URLDecoder(json);
                M118Resp resp2 = JSONBeanUtil.getObjectFromJson(json, M118Resp.class);
                resp.data.list.addAll(resp2.data.list);
            }

            json = JSON.toJSONString(resp);
            json = URLEncoder(json);
            DbDaos.delDbJSON(type);
            DbDaos.saveDbJSON(new ZStrJson(type, json));
        }
    }

    public M118Resp getM118ListData(String word) {
        M118Resp resp = null;
        String type = "118_" + word;
        String json = DbDaos.getDbJSON(type);
        if (!Utils.isEmpty(json)) {
            json = URLDecoder(json);
            resp = JSONBeanUtil.getObjectFromJson(json, M118Resp.class);
        }
        return resp;
    }
    /*** 明星页头部end ***/

    /**
     * 关注列表
     */
    public void save39ListData(M039Resp resp) {
        // Keyed by the uid of the current MesUser, so after the user changes, get39ListData reads
        // a different entry.
        String type = "39_" + MesUser.getInstance().getUid();
        DbDaos.delDbJSON(type);
        String json = JSON.toJSONString(resp);
        json = URLEncoder(json);
        DbDaos.saveDbJSON(new ZStrJson(type, json));
    }

    public M039Resp get39ListData() {
        M039Resp resp = null;
        String type = "39_" + MesUser.getInstance().getUid();
        String json = DbDaos.getDbJSON(type);
        if (!Utils.isEmpty(json)) {
            json = URLDecoder(json);
            resp = JSONBeanUtil.getObjectFromJson(json, M039Resp.class);
        }
        return resp;
    }

    /***** 动态feedList缓存 start *****/
    public void saveFeedListData(FeedListReq req, FeedListResp resp, boolean isLoadMore) {
        // Builds a FeedList that keeps only feed ids for each list; saveEachFeedListData saves
        // each feed body on its own under feed_ plus its id. Nothing is saved when req, resp or
        // resp.data is null.
        String type = "feedList_";
        if (req == null || resp == null || resp.data == null) return;
        FeedList feeds = new FeedList();
        feeds.type = resp.data.type;
        feeds.cacheTime = Calendar.getInstance().getTimeInMillis();
        feeds.redList = saveEachFeedListData(resp.data.feedredlist);
        feeds.topList = saveEachFeedListData(resp.data.feedtoplist);
        feeds.timeList = saveEachFeedListData(resp.data.feedtimelist);
        feeds.starTimeList = saveEachFeedListData(resp.data.feedstartimelist);
        feeds.topicFavList = saveEachFeedListData(resp.data.feeds);

        // The topic object is kept as a Gson string inside the FeedList, while the FeedList itself
        // is serialized with fastjson below.
        Gson gson = new Gson();
        feeds.topic = gson.toJson(resp.data.talk);

        // The key is feedList_ plus the feed type, then a suffix. A star request adds the star id,
        // a topic request adds the MD5 of the topic, and otherwise a key containing focus adds the
        // current uid. For example, type focus gives feedList_focus_ followed by the uid.
        type = type + resp.data.type;
        if (req.isStarFeedReq()) {
            type = type + "_" + req.getStarId();
        } else if (req.isTopicFeedReq()) {
            type = type + "_" + MD5.PHP2JAVAMD5(req.getTopic());
        } else if (type.contains("focus")) {
            type = type + "_" + MesUser.getInstance().getUid();
        }
        // The feed bodies were already written above, even when the list entry below ends up
        // unchanged.
        if (!isLoadMore) {
            DbDaos.delDbJSON(type);
            String json = JSON.toJSONString(feeds);
            json = URLEncoder(json);
            DbDaos.saveDbJSON(new ZStrJson(type, json));
        } else {
            String json = DbDaos.getDbJSON(type);
            String json2 = JSON.toJSONString(feeds);
            json2 = URLEncoder(json2);
            // An identical stored list is skipped. Otherwise FeedList.addAll merges the cached
            // lists into the new one, and the result replaces the entry.
            if (!json2.equals(json)) {
                if (!Utils.isEmpty(json)) {
                    json = URLDecoder(json);
                    FeedList feeds2 = JSONBeanUtil.getObjectFromJson(json, FeedList.class);
                    feeds.addAll(feeds2);
                }
                json = JSON.toJSONString(feeds);
                json = URLEncoder(json);
                DbDaos.delDbJSON(type);
                DbDaos.saveDbJSON(new ZStrJson(type, json));
            }
        }
    }

    /**
     * Reads feedList_ plus feedType, so for star, topic or focus lists feedType must already carry
     * the suffix that saveFeedListData added. Returns null for a null or empty type or a missing
     * entry. Otherwise the FeedList and the shared context are passed to FeedListResp.addAll to
     * fill the response.
     */
    public FeedListResp getFeedListData(String feedType) {
        if (feedType == null || feedType.equals("")) return null;
        FeedListResp resp = null;
        String type = "feedList_" + feedType;
        String json = DbDaos.getDbJSON(type);
        if (!Utils.isEmpty(json)) {
            json = URLDecoder(json);
            FeedList feeds = JSONBeanUtil.getObjectFromJson(json, FeedList.class);
            resp = new FeedListResp();
            resp.addAll(mContext, feeds);
        }
        return resp;
    }

    /**
     * Saves each feed and collects its id in list order. A null list gives an empty id list, which
     * is still stored.
     */
    private List<String> saveEachFeedListData(List<FeedListResp.Feed> list) {
        List<String> feedIds = new ArrayList<>();
        if (list != null)
            for (FeedListResp.Feed f : list) {
                saveFeedData(f);
                feedIds.add(f.feedid);
            }
        return feedIds;
    }
    /***** 动态feedList缓存 end *****/

    /***** 动态feed缓存 start *****/
    public void saveFeedData(FeedListResp.Feed feed) {
        // Replaces any earlier copy of the same feed, so the newest list response wins. A null
        // feed is ignored.
        if (feed == null) return;
        String type = "feed_" + feed.feedid;
        DbDaos.delDbJSON(type);
        String json = JSON.toJSONString(feed);
        json = URLEncoder(json);
        DbDaos.saveDbJSON(new ZStrJson(type, json));
    }

    /**
     * Removes only this feed's body. List entries that still hold its id are left as they are.
     */
    public void delFeedData(String feedId) {
        String type = "feed_" + feedId;
        DbDaos.delDbJSON(type);
    }

    /**
     * Returns null when no body is cached under feed_ plus the id.
     */
    public FeedListResp.Feed getFeedData(String feedId) {
        FeedListResp.Feed feed = null;
        String type = "feed_" + feedId;
        String json = DbDaos.getDbJSON(type);
        if (!Utils.isEmpty(json)) {
            json = URLDecoder(json);
            feed = JSONBeanUtil.getObjectFromJson(json, FeedListResp.Feed.class);
        }
        return feed;
    }
    /***** 动态feed缓存 end *****/

    //查询是否关注
    public boolean isAttentStar(String starId) {
        // Looks in the current user's cached profile. Each followed id is a Long turned into a
        // string for the comparison, so starId 123 matches 123L but 0123 does not. Returns false
        // when no profile or list is cached.
        UserProfileResp userProfileResp = getUserProfileRespData(MesUser.getInstance().getUid());
        if (userProfileResp == null || userProfileResp.data.list == null
                || userProfileResp.data.list.concernedFromMeList == null)
            return false;

        for (int i = 0; i < userProfileResp.data.list.concernedFromMeList.size(); i++) {
            if (TextUtils.equals(starId, "" + userProfileResp.data.list.concernedFromMeList.get(i))) {
                return true;
            }
        }
        return false;
    }

    //是否有关注的明星
    public boolean isHasAttentStar() {
        // True only when the current user's cached profile holds at least one followed id.
        UserProfileResp userProfileResp = getUserProfileRespData(MesUser.getInstance().getUid());
        return userProfileResp != null && userProfileResp.data.list != null
                && userProfileResp.data.list.concernedFromMeList != null
                && userProfileResp.data.list.concernedFromMeList.size() > 0;
    }

    /**
     * Replaces the whole followed-id list, but only when a profile with a list is already cached.
     * Otherwise nothing is written.
     */
    public void updateAttentList(List<Long> starIdList) {
        UserProfileResp userProfileResp = getUserProfileRespData(MesUser.getInstance().getUid());
        if (userProfileResp != null && userProfileResp.data.list != null && userProfileResp.data.list.concernedFromMeList != null) {
            userProfileResp.data.list.concernedFromMeList = starIdList;
            saveUserProfileRespData(userProfileResp, MesUser.getInstance().getUid());
        }
    }

    // 按用户id缓存关注状态
    public void cacheAttentById(String uid, String girlId, boolean isAttent) {
        // girlId must be numeric, or parseLong throws before anything is saved. Following appends
        // the id without checking for a duplicate, while unfollowing drops every copy of it. The
        // broadcast goes out whether or not a profile was cached.
        long gid = Long.parseLong(girlId);
        UserProfileResp resp = getUserProfileRespData(uid);
        if (resp != null) {
            if (isAttent) {
                resp.data.list.concernedFromMeList.add(gid);
            } else {
                List<Long> list = new ArrayList<>();
                for (int i = 0; i < resp.data.list.concernedFromMeList.size(); i++) {
                    // The Long is unboxed against the long gid, so values rather than object
                    // references are compared.
                    if (resp.data.list.concernedFromMeList.get(i) != gid) {
                        list.add(resp.data.list.concernedFromMeList.get(i));
                    }
                }
                resp.data.list.concernedFromMeList = list;
            }
        }
        saveUserProfileRespData(resp, uid);

        // 发送关注改变通知
        Utils.sendAttentBroadcast(mContext, girlId, isAttent);
    }

    /**
     * 缓存viewpage高度
     */
    public void cacheViewPageHeight(String uid, int numTab, int height) {
        // A blank uid is ignored. The row for this uid and tab is rewritten when none exists, when
        // the height differs or when the new height is not 0. The only skipped case is an existing
        // row with height 0 receiving 0 again; a stored 300 with a new 300 is still rewritten
        // because 300 is not 0.
        if (uid == null || uid.equals("")) return;
        TViewPageHeight pvph = new Select().from(TViewPageHeight.class)
                .where("userId = ?", uid)
                .and("numTab = ?", numTab)
                .executeSingle();
        if (pvph == null || pvph.height != height || height != 0) {
            new Delete().from(TViewPageHeight.class)
                    .where("userId = ?", uid)
                    .and("numTab = ?", numTab)
                    .execute();
            TViewPageHeight tViewPageHeight = new TViewPageHeight();
            tViewPageHeight.userId = uid;
            tViewPageHeight.numTab = numTab;
            tViewPageHeight.height = height;
            tViewPageHeight.save();
        }
    }

    /**
     * Returns 0 for a blank uid or page, or when no row matches uid, tab and whichPage together.
     */
    public int getViewPageHeight(String uid, String whichPage, int numTab) {
        int height = 0;
        if (uid == null || uid.equals("") || whichPage == null || whichPage.equals(""))
            return height;
        TViewPageHeight pvph = new Select().from(TViewPageHeight.class)
                .where("userId = ?", uid)
                .and("numTab = ?", numTab)
                .and("whichPage = ?", whichPage)
                .executeSingle();
        if (pvph != null) {
            height = pvph.height;
        }
        return height;
    }

    /***** 明星个人页 start *****/
    //明星个人信息 M038，按明星id缓存
    public void saveM038RespData(M038Resp resp, String starId) {
        // Null responses are ignored. There is one entry per star, under 38_ plus the id.
        if (resp == null) return;
        String type = "38_" + starId;
        DbDaos.delDbJSON(type);
        String json = JSON.toJSONString(resp);
        json = URLEncoder(json);
        DbDaos.saveDbJSON(new ZStrJson(type, json));
    }

    public M038Resp getM038Data(String starId) {
        M038Resp resp = null;
        String type = "38_" + starId;
        String json = DbDaos.getDbJSON(type);
        if (!Utils.isEmpty(json)) {
            json = URLDecoder(json);
            resp = JSONBeanUtil.getObjectFromJson(json, M038Resp.class);
        }
        return resp;
    }

    //明星之路 M075
    public void saveM075ListData(M075Resp resp, String starId) {
        // Same replace pattern per star, under 75_ plus the id.
        if (resp == null) return;
        String type = "75_" + starId;
        DbDaos.delDbJSON(type);
        String json = JSON.toJSONString(resp);
        json = URLEncoder(json);
        DbDaos.saveDbJSON(new ZStrJson(type, json));
    }

    public M075Resp getM075ListData(String starId) {
        M075Resp resp = null;
        String type = "75_" + starId;
        String json = DbDaos.getDbJSON(type);
        if (!Utils.isEmpty(json)) {
            json = URLDecoder(json);
            resp = JSONBeanUtil.getObjectFromJson(json, M075Resp.class);
        }
        return resp;
    }

    //是否关注 M088
    public void saveM088RespData(M088Resp resp, String starId) {
        // Same replace pattern per star, under 88_ plus the id.
        if (resp == null) return;
        String type = "88_" + starId;
        DbDaos.delDbJSON(type);
        String json = JSON.toJSONString(resp);
        json = URLEncoder(json);
        DbDaos.saveDbJSON(new ZStrJson(type, json));
    }

    public M088Resp getM088Data(String starId) {
        M088Resp resp = null;
        String type = "88_" + starId;
        String json = DbDaos.getDbJSON(type);
        if (!Utils.isEmpty(json)) {
            json = URLDecoder(json);
            resp = JSONBeanUtil.getObjectFromJson(json, M088Resp.class);
        }
        return resp;
    }

    //个人动态 M045，isLoadMore为true时把这一页接到已缓存的列表后面
    public void saveM045ListData(M045Resp resp, String starId, boolean isLoadMore) {
        // Cached [a, b] plus page [c, d] gives [a, b, c, d], the reverse of save130xxData's order.
        // If the cached entry does not parse or has no data, the new page alone is stored; if the
        // new page has no data, the cached list is kept unchanged.
        if (resp == null) return;
        String type = "45_" + starId;
        if (!isLoadMore) {
            DbDaos.delDbJSON(type);
            String json = JSON.toJSONString(resp);
            json = URLEncoder(json);
            DbDaos.saveDbJSON(new ZStrJson(type, json));
        } else {
            String json = DbDaos.getDbJSON(type);
            if (!Utils.isEmpty(json)) {
                json = URLDecoder(json);
                M045Resp resp2 = JSONBeanUtil.getObjectFromJson(json, M045Resp.class);
                if (resp2 != null && resp2.data != null) {
                    if (resp.data != null)
                        resp2.data.addAll(resp.data);
                    resp = resp2;
                }
            }

            json = JSON.toJSONString(resp);
            json = URLEncoder(json);
            DbDaos.delDbJSON(type);
            DbDaos.saveDbJSON(new ZStrJson(type, json));
        }
    }

    public M045Resp getM045ListData(String starId) {
        M045Resp resp = null;
        String type = "45_" + starId;
        String json = DbDaos.getDbJSON(type);
        if (!Utils.isEmpty(json)) {
            json = URLDecoder(json);
            resp = JSONBeanUtil.getObjectFromJson(json, M045Resp.class);
        }
        return resp;
    }
    /***** 明星个人页 end *****/

    //美星个人中心 M002，按当前用户缓存
    public void saveM002Data(M002Resp resp) {
        // Keyed 2_ plus the current uid, so each signed-in user keeps a separate copy.
        if (resp == null) return;
        String type = "2_" + MesUser.getInstance().getUid();
        DbDaos.delDbJSON(type);
        String json = JSON.toJSONString(resp);
        json = URLEncoder(json);
        DbDaos.saveDbJSON(new ZStrJson(type, json));
    }

    /**
     * Reads the entry of whichever user is current at call time, or returns null.
     */
    public M002Resp getM002Data() {
        M002Resp resp = null;
        String type = "2_" + MesUser.getInstance().getUid();
        String json = DbDaos.getDbJSON(type);
        if (!Utils.isEmpty(json)) {
            json = URLDecoder(json);
            resp = JSONBeanUtil.getObjectFromJson(json, M002Resp.class);
        }
        return resp;
    }

    //粉丝明星列表 M035，isLoadMore为true时把这一页接到已缓存的列表后面
    public void save35Data(M035Resp resp, boolean isLoadMore) {
        // Null responses are ignored. On load-more the page is appended after the cached list, as
        // in saveM045ListData.
        if (resp == null) return;
        String type = "35";
        // As in save130xxData, the cache time is that of the latest page; FansStarsFragment reads
        // it to skip a refresh within its interval.
        resp.cacheTime = new Date().getTime();
        if (!isLoadMore) {
            DbDaos.delDbJSON(type);
            String json = JSON.toJSONString(resp);
            json = URLEncoder(json);
            DbDaos.saveDbJSON(new ZStrJson(type, json));
        } else {
            String json = DbDaos.getDbJSON(type);
            if (!Utils.isEmpty(json)) {
                json = URLDecoder(json);
                M035Resp resp2 = JSONBeanUtil.getObjectFromJson(json, M035Resp.class);
                if (resp2 != null && resp2.data != null) {
                    if (resp.data != null)
                        resp2.data.addAll(resp.data);
                    // The merged object is the cached one, so the new cacheTime is copied onto it;
                    // the stored time is then that of this call.
                    resp2.cacheTime = resp.cacheTime;
                    resp = resp2;
                }
            }

            json = JSON.toJSONString(resp);
            json = URLEncoder(json);
            DbDaos.delDbJSON(type);
            DbDaos.saveDbJSON(new ZStrJson(type, json));
        }
    }

    public M035Resp get35Data() {
        M035Resp resp = null;
        String type = "35";
        String json = DbDaos.getDbJSON(type);
        if (!Utils.isEmpty(json)) {
            json = URLDecoder(json);
            resp = JSONBeanUtil.getObjectFromJson(json, M035Resp.class);
        }
        return resp;
    }

    /***** 第三方登录缓存 start *****/
    public void saveLogin3rdData(LoginBy3rdReq req) {
        // Stores the login request itself under login3rd, replacing any earlier one.
        if (req == null) return;
        String type = "login3rd";
        DbDaos.delDbJSON(type);
        String json = JSON.toJSONString(req);
        json = URLEncoder(json);
        DbDaos.saveDbJSON(new ZStrJson(type, json));
    }

    /**
     * Returns null when no request is stored; otherwise it decodes and parses the saved request.
     */
    public LoginBy3rdReq getLogin3rdData() {
        LoginBy3rdReq req = null;
        String type = "login3rd";
        String json = DbDaos.getDbJSON(type);
        if (!Utils.isEmpty(json)) {
            json = URLDecoder(json);
            req = JSONBeanUtil.getObjectFromJson(json, LoginBy3rdReq.class);
        }
        return req;
    }
    /***** 第三方登录缓存 end *****/
}
