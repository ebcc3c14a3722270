/*
 * Keeps a local database cache of start-up settings and user data, built on the ORM's Select and
 * Delete queries and on string rows stored under a type key. saveSettingData fetches the settings
 * response and reconciles the road items and three advertisement groups (keys 1, 2 and 3) against
 * it. It starts an image download for each new or changed entry, and rows are written only in the
 * download success callbacks, so the getters return whatever has finished downloading. User
 * profile, user info and M502Resp data are serialized to JSON, passed through URLEncoder and
 * stored under a key built from a prefix plus user id, or the fixed "502". The matching getters
 * read them back through URLDecoder and JSONBeanUtil, and each save calls delDbJSON on its key
 * before saveDbJSON.
 */
package com.taldevia.mile.app.utils.db;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ralletec.lib.utils.JSONBeanUtil;
import com.lidroid.xutils.exception.HttpException;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.MesHttpManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.requestbean.M502Req;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.SettingResp;
import com.taldevia.mile.app.entity.response.UserInfoListResp;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M502Resp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.bean.TAdvInfo;
import com.taldevia.mile.app.utils.db.bean.TAdvItem;
import com.taldevia.mile.app.utils.db.bean.TRoadInfo;
import com.taldevia.mile.app.utils.db.bean.TRoadItem;
import com.taldevia.mile.app.utils.db.bean.ZStrJson;
import com.taldevia.mile.app.utils.download.ZDownloadManager;
import com.orm.ActiveAndroid;
import com.orm.query.Delete;
import com.orm.query.From;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Abstract cache layer on top of CacheBase; it uses the inherited static mContext for network and
 * download calls and the inherited URLEncoder/URLDecoder helpers for every string row written or
 * read here.
 */
public abstract class CacheStart extends CacheBase {
    /*
    TAdvInfo{
                TAdvItem
            }
     */
    /*
    TRoadInfo{
                TRoadItem
            }
     */
    /**
     * 获取个人中心广告数据
     * @return
     */
	public TAdvInfo getUserAdvData(){
		// Key 1 is the group that saveSettingData sizes from bannersetting type 1 and fills from
		// bannerdetails; executeSingle yields null until a successful settings save has created
		// the header.
		TAdvInfo tAdvInfo = new Select().from(TAdvInfo.class).where("_id = ?", 1).executeSingle();
        return tAdvInfo;
	}

    /**
     * 获取排行榜广告数据
     * @return
     */
    public TAdvInfo getRankAdvData(){
        // Key 2 is sized from bannersetting type 2 and filled from bannertopdetails; null before
        // the first successful settings save.
        TAdvInfo tAdvInfo = new Select().from(TAdvInfo.class).where("_id = ?", 2).executeSingle();
        return tAdvInfo;
    }

    /**
     * 获取海选广告数据
     * @return
     */
    public TAdvInfo getAuditionAdvData(){
        // Key 3 is sized from bannersetting type 3 and filled from bannerauditiondetails; null
        // before the first successful settings save.
        TAdvInfo tAdvInfo = new Select().from(TAdvInfo.class).where("_id = ?", 3).executeSingle();
        return tAdvInfo;

    }

    /**
     * 获取基础路线数据
     * @return
     */
	public List<TRoadItem> getBaseRoadData(){
        // Returns every road item ordered by paixu ascending, where paixu is the item's position
        // in the server's starroad list; an item whose image download has not yet succeeded has no
        // row, so the list can have gaps, e.g. paixu 0 and 2 with no 1.
        List<TRoadItem> tRoadItem = new Select().from(TRoadItem.class).orderBy("paixu asc").execute();
		return tRoadItem;
	}
	
	/**
	 * 添加全局配置数据
	 */
	public void saveSettingData(){
        // Asynchronous GET parsed into SettingResp; all the reconciliation below runs later in
        // this listener, so the method returns at once and callers must read results through the
        // getters afterwards.
        MesHttpManager.getInstance().doGet(mContext, "http://api.app.example:9080/mesapi/setting/system", null, SettingResp.class, new OnTaskListener() {
            @Override
            public void onSuccess(BaseResponse in) {
                super.onSuccess(in);
                // Only a non-null response whose code is the string "200" is processed; any other
                // response leaves the cache as it was.
                if(in != null){
                    final SettingResp info = (SettingResp) in;
                    if(TextUtils.equals(info.code, "200")) {
                        // A single road header row is used; on first run it is created with _id 1,
                        // which every road item query below filters on.
                        TRoadInfo tRoadInfo = new Select().from(TRoadInfo.class).executeSingle();
                        if(tRoadInfo == null){
                            tRoadInfo = new TRoadInfo();
                            tRoadInfo._id=1;
                            tRoadInfo.save();
                        }else{
                            // When the cached item count differs from the server's starroad count,
                            // all items under _id 1 are deleted so the loop finds no row at any
                            // position and downloads each one again; e.g. 3 cached and 4 returned
                            // deletes the 3 and starts 4 downloads.
                            if(tRoadInfo.items().size() != info.data.starroad.size() ){
                                new Delete().from(TRoadItem.class).where("_id = ?", 1).execute();
                            }
                        }

                        //存入路线数据
                        final TRoadInfo finalTRoadInfo = tRoadInfo;

                            // The loop's lookups and deletes run inside one transaction;
                            // endTransaction in the finally block runs whether the loop completes
                            // or throws, and without setTransactionSuccessful the work is rolled
                            // back.
                            try {
                                // beginTransaction should always be wrapped in a try/finally block:
                                ActiveAndroid.beginTransaction();
                                //遍历路线集合
                                for (int i = 0; i < info.data.starroad.size(); i++) {
                                    // The list index i, not a server field, becomes the item's
                                    // paixu key, so reordering the server list changes which row
                                    // each entry is compared with.
                                    SettingResp.Starroad starroad = info.data.starroad.get(i);

                                    // Final copy of the index so the download callback can store
                                    // it as paixu.
                                    final int tempI = i;
                                    //TRoadItem 使用paixu作为索引存入
                                    TRoadItem tRoadItem = new Select().from(TRoadItem.class).where("paixu = ?",tempI).and("_id = ?",1).executeSingle();
                                    //数据库没有该paixu，或数据有变化时重新下载
                                    if (tRoadItem == null ||
                                            (tRoadItem.paixu == tempI &&
                                                    (!tRoadItem.imgUrl.equals(starroad.img)
                                                            || tRoadItem.img_height != starroad.img_height
                                                            || tRoadItem.img_width != starroad.img_width
                                                            || tRoadItem.level != starroad.level
                                                            || tRoadItem.mixing != starroad.mixing
                                                    ))) {
                                        // Reached when no row exists at this position, or the
                                        // cached image URL, width, height, level or mixing differs
                                        // from the server entry; a change only in chengwei, icon
                                        // or url keeps the old row and starts no download.
                                        if(tRoadItem != null){
                                            new Delete().from(TRoadItem.class).where("_id = ?",1).and("paixu = ?", i).execute();
                                        }
                                        // Final copy so the asynchronous callback sees this
                                        // iteration's entry.
                                        final SettingResp.Starroad finalStarroad = starroad;
                                        // The download completes asynchronously; only onSuccess
                                        // writes anything, so after a failed or cancelled download
                                        // this position has no row and the next saveSettingData
                                        // call finds null and tries again.
                                        ZDownloadManager.getInstance(CacheBase.mContext).download(starroad.img, new ZDownloadManager.OnDownloadCallBackListener() {
                                            @Override
                                            public void needDownload(boolean needDownload) {

                                            }

                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onLoading(long total, long current, boolean isUploading) {

                                            }

                                            @Override
                                            public void onSuccess(final String filePath) {
                                                // The new row is built entirely from the server
                                                // entry plus the local file path from the download,
                                                // and is tied to the header both by _id and by the
                                                // tRoadInfo reference.
                                                TRoadItem tRoadItem = new TRoadItem();
                                                tRoadItem._id = finalTRoadInfo._id;
                                                tRoadItem.chengwei = finalStarroad.chengwei;
                                                tRoadItem.iconUrl = finalStarroad.icon;
                                                tRoadItem.img_height = finalStarroad.img_height;
                                                tRoadItem.img_width = finalStarroad.img_width;
                                                tRoadItem.imgPath = filePath;
                                                tRoadItem.imgUrl = finalStarroad.img;
                                                tRoadItem.iconUrl = finalStarroad.icon;
                                                tRoadItem.level = finalStarroad.level;
                                                tRoadItem.mixing = finalStarroad.mixing;
                                                tRoadItem.url = finalStarroad.url;
                                                tRoadItem.tRoadInfo = finalTRoadInfo;
                                                tRoadItem.paixu=tempI;
                                                // This save is the only place road item rows are
                                                // created.
                                                tRoadItem.save();
                                            }

                                            // A failed download stores nothing for this position.
                                            @Override
                                            public void onFailure(HttpException error, String msg) {

                                            }

                                            @Override
                                            public void onCancelled() {

                                            }
                                        });

                                    }
                                }

                                // Marks the transaction successful so the endTransaction in
                                // finally commits it.
                                ActiveAndroid.setTransactionSuccessful();
                            } finally {
                                ActiveAndroid.endTransaction();
                            }

                        // Final holders so the banner download callbacks can capture each header
                        // after the create-or-resize branches below have settled which object it
                        // is.
                        final TAdvInfo finalTAdvInfo0;
                        final TAdvInfo finalTAdvInfo1;
                        final TAdvInfo finalTAdvInfo2;
                        //查询类广告数据
                        TAdvInfo tAdvInfo0 = new Select().from(TAdvInfo.class).where("_id = ?", 1).executeSingle();
                        // Headers for keys 2 and 3; each may be null on first run.
                        TAdvInfo tAdvInfo1 = new Select().from(TAdvInfo.class).where("_id = ?", 2).executeSingle();
                        TAdvInfo tAdvInfo2 = new Select().from(TAdvInfo.class).where("_id = ?", 3).executeSingle();
                        //设置广告页数据宽高
                        int width1 = 0;
                        // Sizes stay 0 when bannersetting has no entry of that type, and the
                        // header is then stored as 0 by 0.
                        int width2 = 0;
                        int width3 = 0;
                        int height1 = 0;
                        int height2 = 0;
                        int height3 = 0;

                        //循环找对应的type并配置width，height
                        for(int i=0;i<info.data.bannersetting.size();i++){
                            // Types 1, 2 and 3 map to keys 1, 2 and 3 and any other type is
                            // ignored; if a type appears twice the later entry wins, e.g. type 2
                            // at 750x200 then type 2 at 750x300 leaves width2 750 and height2 300.
                            int advType = info.data.bannersetting.get(i).type;
                            if(advType == 1){
                                //个人中心广告
                                width1 = info.data.bannersetting.get(i).width;
                                height1 = info.data.bannersetting.get(i).height;
                            }else if(advType == 2){
                                //排行榜广告
                                width2 = info.data.bannersetting.get(i).width;
                                height2 = info.data.bannersetting.get(i).height;
                            }else if(advType == 3){
                                //海选广告
                                width3 = info.data.bannersetting.get(i).width;
                                height3 = info.data.bannersetting.get(i).height;
                            }
                        }

                        //数据库没有则新建
                        if(tAdvInfo0 == null) {
                            // First run: create the key 1 header with the server's size.
                            tAdvInfo0 = new TAdvInfo();
                            tAdvInfo0._id = 1;
                            tAdvInfo0.width = width1;
                            tAdvInfo0.height = height1;

                            //数据库保存广告类
                            tAdvInfo0.save();
                        }else{
                            //判断宽高是否相同
                            if(tAdvInfo0.width == width1 && tAdvInfo0.height == height1){
                                //宽高相同，不再覆盖

                            }else{
                                //宽高不同，则覆盖，并且删除广告详细数据
                                if(tAdvInfo0 != null) {
                                    // A size change deletes every key 1 item and the header row,
                                    // so each key 1 banner is downloaded again; the same object is
                                    // then saved with _id 1 and the new size.
                                    new Delete().from(TAdvItem.class).where("_id = ?", 1).execute();
                                    new Delete().from(TAdvInfo.class).where("_id = ?", 1).execute();
                                }else {
                                    tAdvInfo0 = new TAdvInfo();
                                }
                                tAdvInfo0._id=1;
                                tAdvInfo0.width = width1;
                                tAdvInfo0.height = height1;
                                tAdvInfo0.save();
                            }
                        }
                        // Same create-or-resize rule as key 1, applied to key 2 with width2 and
                        // height2.
                        if(tAdvInfo1 == null) {
                            tAdvInfo1 = new TAdvInfo();
                            tAdvInfo1._id = 2;
                            tAdvInfo1.width = width2;
                            tAdvInfo1.height = height2;

                            //数据库保存广告类
                            tAdvInfo1.save();
                        }else{
                            //判断宽高是否相同
                            if(tAdvInfo1.width == width2 && tAdvInfo1.height == height2){
                                //宽高相同，不再覆盖

                            }else{
                                //宽高不同，则覆盖，并且删除广告详细数据
                                if(tAdvInfo1 != null) {
                                    // Size change for key 2: its items and header are deleted
                                    // before re-saving the header with the new size.
                                    new Delete().from(TAdvItem.class).where("_id = ?",2 ).execute();
                                    new Delete().from(TAdvInfo.class).where("_id = ?", 2).execute();
                                }else {
                                    tAdvInfo1 = new TAdvInfo();
                                }
                                tAdvInfo1._id=2;
                                tAdvInfo1.width = width2;
                                tAdvInfo1.height = height2;
                                tAdvInfo1.save();
                            }
                        }
                        // Same create-or-resize rule applied to key 3 with width3 and height3.
                        if(tAdvInfo2 == null) {
                            tAdvInfo2 = new TAdvInfo();
                            tAdvInfo2._id = 3;
                            tAdvInfo2.width = width3;
                            tAdvInfo2.height = height3;

                            //数据库保存广告类
                            tAdvInfo2.save();
                        }else{
                            //判断宽高是否相同
                            if(tAdvInfo2.width == width3 && tAdvInfo2.height == height3){
                                //宽高相同，不再覆盖

                            }else{
                                //宽高不同，则覆盖，并且删除广告详细数据
                                if(tAdvInfo2 != null) {
                                    // Size change for key 3: its items and header are deleted
                                    // before re-saving the header with the new size.
                                    new Delete().from(TAdvItem.class).where("_id = ?",3 ).execute();
                                    new Delete().from(TAdvInfo.class).where("_id = ?", 3).execute();
                                }else {
                                    tAdvInfo2 = new TAdvInfo();
                                }
                                tAdvInfo2._id=3;
                                tAdvInfo2.width = width3;
                                tAdvInfo2.height = height3;
                                tAdvInfo2.save();
                            }
                        }

                        // Assigned only after all three branches, so the finals refer to the
                        // header objects that were saved.
                        finalTAdvInfo2 = tAdvInfo2;
                        finalTAdvInfo1 = tAdvInfo1;
                        finalTAdvInfo0 = tAdvInfo0;

                        //当数据库的广告数与服务端返回的广告数不同时，删除该类的所有广告信息
                        List<TAdvItem> tAdvItems2 = new Select().from(TAdvItem.class).where("_id = ?", 3).execute();
                        // If key 3 has cached items and their count differs from the server's
                        // audition list, all key 3 items are deleted so each is downloaded again;
                        // e.g. 2 cached and 3 returned deletes both and starts 3 downloads, while
                        // an empty cache is left alone.
                        if(tAdvItems2 != null && tAdvItems2.size() > 0
                                && info.data.bannerauditiondetails.size() != tAdvItems2.size()){
                            new Delete().from(TAdvItem.class).where("_id = ?", 3).execute();
                        }

                        List<TAdvItem> tAdvItems1 = new Select().from(TAdvItem.class).where("_id = ?", 2).execute();
                        // Same count check for key 2 against bannertopdetails.
                        if(tAdvItems1 != null && tAdvItems1.size() > 0
                                && info.data.bannertopdetails.size() != tAdvItems1.size()){
                            new Delete().from(TAdvItem.class).where("_id = ?", 2).execute();
                        }

                        List<TAdvItem> tAdvItems0 = new Select().from(TAdvItem.class).where("_id = ?", 1).execute();
                        // Same count check for key 1 against bannerdetails.
                        if(tAdvItems0 != null && tAdvItems0.size() > 0
                                && info.data.bannerdetails.size() != tAdvItems0.size() ){
                            new Delete().from(TAdvItem.class).where("_id = ?", 1).execute();
                        }

                        //单个广告item保存
                        try {
                            // beginTransaction should always be wrapped in a try/finally block:
                            ActiveAndroid.beginTransaction();

                            //保存海选类广告
                            for (int i = 0; i < info.data.bannerauditiondetails.size(); i++) {
                                // Final so the download callback can copy its fields.
                                final SettingResp.Bannerdetail bannerdetail = info.data.bannerauditiondetails.get(i);

                                // Non-final loop copy of the key 3 header that the anonymous
                                // callback captures.
                                TAdvInfo finalTAdvInfo3 = finalTAdvInfo2;
                                // Banner items are matched by key and the server's own paixu
                                // field, unlike road items, which use the list position.
                                TAdvItem tAdvItem  = new Select().from(TAdvItem.class).where("_id = ?",3).and("paixu = ?",bannerdetail.paixu).executeSingle();

                                // Refresh when no row exists or the picture URL differs;
                                // TextUtils.equals treats two nulls as equal and null against text
                                // as different. A change only in jump or target fields keeps the
                                // old row.
                                if (tAdvItem == null || !TextUtils.equals(tAdvItem.advUrl,bannerdetail.pic)) {
                                    if(tAdvItem != null){
                                        new Delete().from(TAdvItem.class).where("_id = ?",3).and("paixu = ?",bannerdetail.paixu).execute();
                                    }
                                    // The delete above and this download leave no row for the
                                    // entry until onSuccess saves one.
                                    ZDownloadManager.getInstance(CacheBase.mContext).download(bannerdetail.pic, new ZDownloadManager.OnDownloadCallBackListener() {
                                        @Override
                                        public void needDownload(boolean needDownload) {

                                        }

                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onLoading(long total, long current, boolean isUploading) {

                                        }

                                        @Override
                                        public void onSuccess(final String filePath) {
                                            // The new item copies every field from the server
                                            // entry, stores the downloaded file path, and takes
                                            // its _id and tAdvInfo link from the key 3 header.
                                            TAdvItem tAdvItem = new TAdvItem();
                                            tAdvItem._id = finalTAdvInfo3._id;
                                            tAdvItem.advUrl = bannerdetail.pic;
                                            tAdvItem.advPath = filePath;
                                            tAdvItem.jump_type = bannerdetail.jumptype;
                                            tAdvItem.target = bannerdetail.target;
                                            tAdvItem.targettype = bannerdetail.targettype;
                                            tAdvItem.targetmulti = bannerdetail.targetmulti;
                                            tAdvItem.paixu = bannerdetail.paixu;
                                            tAdvItem.tAdvInfo = finalTAdvInfo3;
                                            tAdvItem.clienttype = bannerdetail.clienttype;
                                            tAdvItem.save();

                                        }

                                        // A failed download stores nothing, so the next run sees
                                        // no row for this paixu and downloads again.
                                        @Override
                                        public void onFailure(HttpException error, String msg) {

                                        }

                                        @Override
                                        public void onCancelled() {

                                        }
                                    });
                                }
                            }

                            //排行榜广告保存
                            for (int i = 0; i < info.data.bannertopdetails.size(); i++) {
                                // Leaderboard banners, handled exactly like the audition loop but
                                // under key 2.
                                final SettingResp.Bannerdetail bannerdetail = info.data.bannertopdetails.get(i);

                                TAdvInfo finalTAdvInfo3 = finalTAdvInfo1;
                                // Lookup for key 2 by the server's paixu.
                                TAdvItem tAdvItem  = new Select().from(TAdvItem.class).where("_id = ?",2).and("paixu = ?",bannerdetail.paixu).executeSingle();

                                if (tAdvItem == null || !TextUtils.equals(tAdvItem.advUrl,bannerdetail.pic)) {
                                    if(tAdvItem != null){
                                        // Removes the stale key 2 row for this paixu before its
                                        // replacement is downloaded.
                                        new Delete().from(TAdvItem.class).where("_id = ?",2).and("paixu = ?",bannerdetail.paixu).execute();
                                    }
                                    ZDownloadManager.getInstance(CacheBase.mContext).download(bannerdetail.pic, new ZDownloadManager.OnDownloadCallBackListener() {
                                        @Override
                                        public void needDownload(boolean needDownload) {

                                        }

                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onLoading(long total, long current, boolean isUploading) {

                                        }

                                        @Override
                                        public void onSuccess(final String filePath) {
                                            TAdvItem tAdvItem = new TAdvItem();
                                            tAdvItem._id = finalTAdvInfo3._id;
                                            tAdvItem.advUrl = bannerdetail.pic;
                                            tAdvItem.advPath = filePath;
                                            tAdvItem.jump_type = bannerdetail.jumptype;
                                            tAdvItem.target = bannerdetail.target;
                                            tAdvItem.targettype = bannerdetail.targettype;
                                            tAdvItem.targetmulti = bannerdetail.targetmulti;
                                            tAdvItem.paixu = bannerdetail.paixu;
                                            tAdvItem.tAdvInfo = finalTAdvInfo3;
                                            tAdvItem.clienttype = bannerdetail.clienttype;
                                            tAdvItem.save();

                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {

                                        }

                                        @Override
                                        public void onCancelled() {

                                        }
                                    });
                                }
                            }

                            //个人中心广告保存
                            for (int i = 0; i < info.data.bannerdetails.size(); i++) {
                                // Personal-centre banners under key 1; unlike keys 2 and 3, rows
                                // here are also keyed by clienttype.
                                final SettingResp.Bannerdetail bannerdetail = info.data.bannerdetails.get(i);

                                TAdvInfo finalTAdvInfo3 = finalTAdvInfo0;
                                // Because clienttype is part of the lookup, the same paixu can
                                // hold one row per clienttype, e.g. paixu 0 for two client types
                                // gives two rows.
                                TAdvItem tAdvItem  = new Select().from(TAdvItem.class).where("_id = ?",1).and("paixu = ?",bannerdetail.paixu).and("clienttype = ?",bannerdetail.clienttype).executeSingle();

                                if (tAdvItem == null || !TextUtils.equals(tAdvItem.advUrl,bannerdetail.pic)) {
                                    if(tAdvItem != null){
                                        // The cached row's paixu equals the entry's paixu by the
                                        // query above, so this deletes exactly the row just found.
                                        new Delete().from(TAdvItem.class).where("_id = ?",1).and("paixu = ?",tAdvItem.paixu).and("clienttype = ?",bannerdetail.clienttype).execute();
                                    }
                                    ZDownloadManager.getInstance(CacheBase.mContext).download(bannerdetail.pic, new ZDownloadManager.OnDownloadCallBackListener() {
                                        @Override
                                        public void needDownload(boolean needDownload) {

                                        }

                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onLoading(long total, long current, boolean isUploading) {

                                        }

                                        @Override
                                        public void onSuccess(final String filePath) {
                                            TAdvItem tAdvItem = new TAdvItem();
                                            tAdvItem._id = finalTAdvInfo3._id;
                                            tAdvItem.advUrl = bannerdetail.pic;
                                            tAdvItem.advPath = filePath;
                                            tAdvItem.jump_type = bannerdetail.jumptype;
                                            tAdvItem.target = bannerdetail.target;
                                            tAdvItem.targettype = bannerdetail.targettype;
                                            tAdvItem.targetmulti = bannerdetail.targetmulti;
                                            tAdvItem.paixu = bannerdetail.paixu;
                                            tAdvItem.tAdvInfo = finalTAdvInfo3;
                                            tAdvItem.clienttype = bannerdetail.clienttype;

                                            tAdvItem.save();

                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {

                                        }

                                        @Override
                                        public void onCancelled() {

                                        }
                                    });
                                }
                            }

                            // Commits the banner lookups and deletes made in this block.
                            ActiveAndroid.setTransactionSuccessful();
                        } finally {
                            ActiveAndroid.endTransaction();
                        }

                    }
                }
            }
        });
	}
    /**
     * 保存我的页面数据
     * @param resp
     * @param userid
     */
    public void saveUserProfileRespData(UserProfileResp resp, String userid){
        // Stamps the current epoch milliseconds onto the caller's response object before
        // serializing, so the stored JSON carries the time it was cached.
        resp.cacheTime = new Date().getTime();

        // One row per user, e.g. userid "42" gives the key "user_profile_42".
        String type = "user_profile_"+userid;

        // The old row for this key is removed before the new one is saved.
        DbDaos.delDbJSON(type);
        String dataJson = JSON.toJSONString(resp);

        // Stored in encoded form; getUserProfileRespData applies URLDecoder before parsing.
        dataJson = URLEncoder(dataJson);
        DbDaos.saveDbJSON(new ZStrJson(type, dataJson));
    }

    /**
     * 返回缓存的用户资料
     * @param userid
     * @return
     */
    public UserProfileResp getUserProfileRespData(String userid){
        // Stays null when nothing is cached for this user.
        UserProfileResp resp = null;

        String type = "user_profile_"+userid;
        String str = DbDaos.getDbJSON(type);

        // An empty or missing row skips decoding and parsing and returns null.
        if(!Utils.isEmpty(str)){
            str = URLDecoder(str);
            resp = JSONBeanUtil.getObjectFromJson(str, UserProfileResp.class);
        }

        return resp;
    }

    /**
     * 缓存用户信息
     * @param userInfo
     * @param userid
     */
    public void saveUserInfoData(UserInfoListResp.UserInfo userInfo, String userid){
        // Key "user_info_" plus the id, the same prefix the list lookups below query for.
        String type = "user_info_"+userid;

        // The old row for this key is removed before the new one is saved.
        DbDaos.delDbJSON(type);
        String dataJson = JSON.toJSONString(userInfo);

        // Encoded before storage; both getUserInfoData overloads and getUncachedUserIds decode
        // with URLDecoder.
        dataJson = URLEncoder(dataJson);
        DbDaos.saveDbJSON(new ZStrJson(type, dataJson));
    }

    /**
     * 返回缓存用户信息
     * @param userid
     * @return
     */
    public UserInfoListResp.UserInfo getUserInfoData(String userid){
        // Stays null when nothing is cached for this user.
        UserInfoListResp.UserInfo resp = null;

        String type = "user_info_"+userid;
        String str = DbDaos.getDbJSON(type);

        // An empty or missing row returns null without parsing.
        if(!Utils.isEmpty(str)){
            str = URLDecoder(str);
            resp = JSONBeanUtil.getObjectFromJson(str, UserInfoListResp.UserInfo.class);
        }

        return resp;
    }

    /**
     * 用户信息列表，用于用户列表页面
     * @param uids
     * @return
     */
    public UserInfoListResp getUserInfoData(List<String> uids) {
        // Result is all-or-nothing: null for an empty list, or when any requested id lacks a
        // cached row.
        UserInfoListResp tmpResp = null;
        // uids must not be null, since size() is called on it directly.
        if(uids.size()>0){
            //返回给页面的数据
            tmpResp = new UserInfoListResp();
            tmpResp.data = new ArrayList<UserInfoListResp.UserInfo>();
            //查询数据库数据
            From from = new Select().from(ZStrJson.class);
            // Builds one OR'ed condition per id, e.g. ["a","b"] gives type=user_info_a OR
            // type=user_info_b, so a single query fetches all rows.
            for (int i = 0; i < uids.size(); i++) {
                if (i == 0) {
                    from = from.where("type=?", "user_info_"+uids.get(i));
                } else {
                    from = from.or("type=?", "user_info_"+uids.get(i));
                }
            }
            List<ZStrJson> list = from.execute();
            //缓存有数据，且数据库数据和页面数据相同,则继续处理存入返回数据中
            if (list.size() == uids.size() && list != null && list.size() > 0) {
                // Rows come back in database order, so they are first indexed by the userid inside
                // the parsed JSON.
                HashMap<String,UserInfoListResp.UserInfo> tmpMap = new HashMap<String,UserInfoListResp.UserInfo>();
                for (int i = 0; i < list.size(); i++) {
                    String dataJson = list.get(i).json;
                    dataJson = URLDecoder(dataJson);
                    UserInfoListResp.UserInfo data = JSONBeanUtil.getObjectFromJson(dataJson, UserInfoListResp.UserInfo.class);
                    // A row whose parsed userid differs from its key is indexed under the parsed
                    // userid.
                    tmpMap.put(data.userid,data);
                }
                //从转换完成的map中取出数据
                for(int i=0;i<list.size();i++){
                    tmpResp.data.add(tmpMap.get(uids.get(i)));
                }
            }else{
                // Some ids are not cached; null tells the caller to fetch the whole list.
                return null;
            }
        }else{
            return null;
        }
        return tmpResp;
    }

    /**
     * 返回缓存中没有的用户ID
     * @param uIds
     * @return
     */
    public List<String> getUncachedUserIds(List<String> uIds) {

        // Stays null for null or empty input.
        List<String> uidsNotInDb = null;
        if(uIds != null && uIds.size() > 0){
            // Works on a copy, so the caller's list is not changed; each id found in the cache is
            // removed from the copy.
            uidsNotInDb = new ArrayList<>(uIds);
            //查询数据库数据
            From from = new Select().from(ZStrJson.class);
            // Same OR'ed query as the list lookup above.
            for (int i = 0; i < uIds.size(); i++) {
                if (i == 0) {
                    from = from.where("type=?", "user_info_"+uIds.get(i));
                } else {
                    from = from.or("type=?", "user_info_"+uIds.get(i));
                }
            }
            List<ZStrJson> list = from.execute();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    String dataJson = list.get(i).json;
                    dataJson = URLDecoder(dataJson);
                    UserInfoListResp.UserInfo data = JSONBeanUtil.getObjectFromJson(dataJson, UserInfoListResp.UserInfo.class);
                    // A row that parses to null is skipped, so its id stays listed as uncached.
                    if(data != null){
                        // remove(Object) drops only the first match, so with duplicate ids
                        // ["a","a"] and "a" cached the result is ["a"].
                        uidsNotInDb.remove(data.userid);
                    }
                }
            }
        }
        // Ids left in the copy, in the caller's order.
        return uidsNotInDb;
    }

    /**
     * Asynchronous fetch of M502Resp through MesDataManager; on finish the result is cached by
     * save502Data, and a failure is ignored, leaving any earlier cached value in place.
     */
    public void cacheApplInfo() {
        MesDataManager.getInstance().getData(mContext, new M502Req(), M502Resp.class, new IBeanTaskListener() {
            @Override
            public void onFinish(BaseResponseBean in) {
                // Cast without a type check; the response is passed to save502Data as received.
                final M502Resp mPKNums = (M502Resp) in;
                save502Data(mPKNums);
            }

            @Override
            public void onFailure(JSONObject error_msg) {

            }
        });
    }

    /**
     * Uses the fixed key "502" and the same delete-then-save, URLEncoder-encoded pattern as the
     * user caches.
     */
    public void save502Data(M502Resp resp){
        String type = "502";

        DbDaos.delDbJSON(type);
        String dataJson = JSON.toJSONString(resp);

        dataJson = URLEncoder(dataJson);
        DbDaos.saveDbJSON(new ZStrJson(type, dataJson));
    }

    /**
     * Returns null when nothing has been cached under "502".
     */
    public M502Resp get502Data(){
        M502Resp resp = null;

        String type = "502";
        String str = DbDaos.getDbJSON(type);

        // An empty or missing row skips decoding and returns null.
        if(!Utils.isEmpty(str)){
            str = URLDecoder(str);
            resp = JSONBeanUtil.getObjectFromJson(str, M502Resp.class);
        }

        return resp;
    }

}
