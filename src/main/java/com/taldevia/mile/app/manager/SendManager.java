/*
 * Queues outgoing gift and comment sends on one background executor and mirrors each pending send
 * into a JSON-array text cache, so sends that never reached a final answer are queued again when
 * the manager is next built. putTask first appends the task to its cache file, then hands it to
 * the executor; the task's run posts the network call to its Handler's thread, and the response
 * callback deletes the matching cache entry once the task treats the answer as final. The
 * constructor reads both caches, empties them and pushes each entry back through putTask, which
 * writes it again. Cache entries are matched by value through equals, so toJson, the JSON
 * constructors and equals must stay in step.
 */
package com.taldevia.mile.app.manager;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M042Req;
import com.taldevia.mile.app.entity.requestbean.M069Req;
import com.taldevia.mile.app.entity.requestbean.bean.PushBean;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M012Resp;
import com.taldevia.mile.app.entity.responsebean.M042Resp;
import com.taldevia.mile.app.entity.responsebean.M069Resp;
import com.taldevia.mile.app.utils.AVOSUtils;
import com.taldevia.mile.app.utils.SendCacheUtils;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送消息缓存类,缓存礼物和评论的消息队列.用于失败重发
 */
public class SendManager {

    /**
     * Cache names passed to SendCacheUtils; each cache holds a JSON array of task objects as
     * produced by toJson.
     */
    private final static String SEND_COMMENT = "comment.txt";
    private final static String SEND_GIFT = "gift.txt";
    /**
     * A single thread runs tasks one at a time in putTask order, but each run only posts to a
     * Handler, so the network calls themselves are not held back by this executor.
     */
    private ExecutorService mExec;
    private Context mContext;

    private final static String TAG = "SendManager";

    /**
     * Both caches are replayed before getInstance returns, so tasks rebuilt here create their
     * Handler on the calling thread.
     */
    private SendManager(Context context){
        mExec = Executors.newSingleThreadExecutor();
        mContext = context;
        loadComment();
        loadGift();
    }

    private static SendManager mManager = null;

    /**
     * Keeps the application context from the first call; the context passed on later calls is
     * ignored once the instance exists.
     */
    public static SendManager getInstance(Context context){
        if(mManager == null){
            mManager = new SendManager(context.getApplicationContext());
        }
        return  mManager;
    }

    /**
     * Replays cached comments: every entry becomes a CommentTask and is queued again.
     */
    private void loadComment(){
        String commentStr = SendCacheUtils.loadCache(SEND_COMMENT);
        if(commentStr !=null && !commentStr.equals("")) {
            // The cache is emptied first because putTask writes each replayed task back; without
            // this, two cached entries would become four.
            SendCacheUtils.saveCache(SEND_COMMENT,"");
            try {
                Log.d(TAG,"有未发送评论");
                JSONArray array = new JSONArray(commentStr);
                for (int i = 0; i < array.length(); i++) {
                    Log.d(TAG,"发送以前未发送评论...");
                    // Entries were stored as JSON objects, and getString returns each one's JSON
                    // text, which the CommentTask constructor parses back.
                    String json = array.getString(i);
                    CommentTask commentTask = new CommentTask(json);
                    putTask(commentTask);
                }
            }catch (JSONException je){
                je.printStackTrace();
            }
        }
    }
    /**
     * Same replay as loadComment, applied to the gift cache and GiftTask.
     */
    private void loadGift(){
        String commentStr = SendCacheUtils.loadCache(SEND_GIFT);
        if(commentStr !=null && !commentStr.equals("")) {
            SendCacheUtils.saveCache(SEND_GIFT,"");
            try {
                Log.d(TAG,"有未发送礼物");
                JSONArray array = new JSONArray(commentStr);
                for (int i = 0; i < array.length(); i++) {
                    Log.d(TAG,"发送以前未发送礼物...");
                    String json = array.getString(i);
                    GiftTask giftTask = new GiftTask(json);
                    putTask(giftTask);
                }
            }catch (JSONException je){
                je.printStackTrace();
            }
        }
    }

    /**
     * Appends one comment to the cached array by reading, extending and rewriting the whole file;
     * an empty or missing cache starts a new array.
     */
    private void saveComment(CommentTask task){
        try {
            JSONArray array = null;
            String comment = SendCacheUtils.loadCache(SEND_COMMENT);
            if (comment != null && !comment.equals("")) {
                array = new JSONArray(comment);
            }
            if (array == null) {
                array = new JSONArray();
            }
            String json = task.toJson();
            // The task JSON is parsed into an object so the array holds a nested object, not a
            // quoted string, which the loaders' getString turns back into text.
            JSONObject object = new JSONObject(json);
            array.put(object);
            Log.d(TAG,"先保存要发送评论");
            SendCacheUtils.saveCache(SEND_COMMENT, array.toString());
        }catch (JSONException je){
            je.printStackTrace();
        }
    }

    private void saveGift(GiftTask task){
        try {
            JSONArray array = null;
            String gift = SendCacheUtils.loadCache(SEND_GIFT);
            if (gift != null && !gift.equals("")) {
                array = new JSONArray(gift);
            }
            if (array == null) {
                array = new JSONArray();
            }
            String json = task.toJson();
            JSONObject object = new JSONObject(json);
            array.put(object);
            Log.d(TAG,"先保存要发送礼物");
            SendCacheUtils.saveCache(SEND_GIFT, array.toString());
        }catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Rewrites the file without the first entry equal to the task. Duplicate entries are dropped
     * one at a time, and lastComment is not compared.
     */
    private void removeComment(CommentTask task){
        try {
            String commentStr = SendCacheUtils.loadCache(SEND_COMMENT);
            if (commentStr != null && !commentStr.equals("")) {
                JSONArray array = new JSONArray(commentStr);
                JSONArray newArray = new JSONArray();
                boolean removed = false;
                for (int i = 0; i < array.length(); i++) {
                    String json = array.getString(i);
                    // Each entry is rebuilt as a task so the match uses field values through
                    // equals rather than JSON text or key order.
                    CommentTask commentTask = new CommentTask(json);
                    if (removed || !task.equals(commentTask)) {
                        Log.d(TAG,"删除已发送评论");
                        newArray.put(array.get(i));
                    } else {
                        removed = true;
                    }
                }
                // When nothing matches, the file is rewritten with the same entries.
                SendCacheUtils.saveCache(SEND_COMMENT, newArray.toString());
            }
        }catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Rewrites the gift file without the first entry equal to the task under GiftTask.equals, so
     * identical gifts queued twice are removed one at a time.
     */
    private void removeGift(GiftTask task){
        try {
            String commentStr = SendCacheUtils.loadCache(SEND_GIFT);
            if (commentStr != null && !commentStr.equals("")) {
                JSONArray array = new JSONArray(commentStr);
                JSONArray newArray = new JSONArray();
                boolean removed = false;
                for (int i = 0; i < array.length(); i++) {
                    String json = array.getString(i);
                    GiftTask giftTask = new GiftTask(json);
                    if (removed || !task.equals(giftTask)) {
                        Log.d(TAG, "删除已发送礼物");
                        newArray.put(array.get(i));
                    } else {
                        removed = true;
                    }
                }
                SendCacheUtils.saveCache(SEND_GIFT, newArray.toString());
            }
        }catch (JSONException je){
            je.printStackTrace();
        }
    }


    /**
     * Null is ignored; Runnables other than the two task types are run without being cached.
     * Saving happens before execute, so a send cut off before its answer is still in the cache for
     * the next replay.
     */
    public void putTask(Runnable runnable){
        if(runnable!=null){
            if (runnable instanceof GiftTask){
                GiftTask task = (GiftTask)runnable;
                saveGift(task);
            }else if(runnable instanceof CommentTask){
                CommentTask task = (CommentTask)runnable;
                saveComment(task);
            }
            mExec.execute(runnable);
        }
    }


    /**
     * One gift send, identified by its four string fields, serialisable to the gift cache.
     */
    public class GiftTask implements Runnable{

        String mPid;
        String mGirlId;
        String mAid;
        String mGiftName;

        /**
         * Bound to the Looper of the thread that builds the task; the no-argument Handler
         * constructor throws on a thread without a Looper.
         */
        Handler handler = new Handler();

        public GiftTask(String pid,String girlId,String aid,String giftName){
            mPid = pid;
            mGirlId = girlId;
            mAid = aid;
            mGiftName = giftName;
        }

        /**
         * Missing or null keys leave the matching field null; malformed text leaves all fields
         * null and still yields a task.
         */
        public GiftTask(String json){
            try{
                JSONObject object = new JSONObject(json);
                if(object.has("pid") &&!object.isNull("pid")){
                    mPid = object.getString("pid");
                }
                if(object.has("girlId") &&!object.isNull("girlId")){
                    mGirlId = object.getString("girlId");
                }
                if(object.has("aid") &&!object.isNull("aid")){
                    mAid = object.getString("aid");
                }
                if(object.has("giftName") &&!object.isNull("giftName")){
                    mGiftName = object.getString("giftName");
                }
            }catch (JSONException je){
                je.printStackTrace();
            }
        }

        /**
         * org.json drops a key whose value is null, so null fields are left out here and read back
         * as null by the JSON constructor.
         */
        public String toJson(){
            JSONObject object = new JSONObject();
            try {
                object.put("pid",mPid);
                object.put("girlId",mGirlId);
                object.put("aid",mAid);
                object.put("giftName",mGiftName);
            }catch (JSONException je){
                je.printStackTrace();
            }
            return object.toString();
        }

        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if(o instanceof GiftTask){
                GiftTask other = (GiftTask)o;
                if( mPid == null && other.mPid == null  || mPid!=null && mPid.equals(other.mPid)){
                    if(mGirlId == null && other.mGirlId == null  || mGirlId!=null && mGirlId.equals(other.mGirlId)){
                        if( mAid == null && other.mAid == null  || mAid!=null && mAid.equals(other.mAid)){
                            if( mGiftName == null && other.mGiftName == null  || mGiftName!=null && mGiftName.equals(other.mGiftName)){
                                result = true;
                            }
                        }
                    }
                }
            }
            return result;
        }

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendGift();
                }
            });
        }

        public void sendGift(){
            // The request carries pid, girl id and aid only.
            MesDataManager.getInstance().postData(mContext,new M042Req(mPid,mGirlId,mAid),M042Resp.class,new IBeanTaskListener() {
                @Override
                public void onFinish(BaseResponseBean result) {
                    try {
                        M042Resp resp = (M042Resp)result;
                        // Only code "200" counts as sent. Any other code is the server's answer:
                        // nothing is deducted and the gift is dropped from the cache, not resent.
                        if (resp == null) {
                            // A null result leaves the entry cached, so it is resent on the next
                            // replay.
                            return;
                        }
                        if (!"200".equals(resp.code)) {
                            removeGift(GiftTask.this);
                            return;
                        }
                        MesUser user = MesUser.getInstance();
                        int money = user.getMoney();
                        // The balance drops by ten times the returned number: with prop_mixing "5"
                        // and a balance of 200, need is 50 and the new balance 150.
                        int need = Integer.parseInt(resp.data.prop_mixing) * 10;
                        user.setMoney(money - need);
                        removeGift(GiftTask.this);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(JSONObject jsonObj) {
                }
            });
        }
    }

    /**
     * One comment send, optionally a reply, serialisable to the comment cache.
     */
    public class CommentTask implements Runnable{
        String mGirlId;
        String mThemeId;
        String mThemeTitle;
        String mParentId;
        String mMessage;
        /**
         * When set, it decides the push target, user type and push content; it is cached with the
         * task but not compared in equals.
         */
        M012Resp.Data lastComment;


        Handler handler = new Handler();

        /**
         * Fields must be set through setCommentInfo and setLastComment before putTask, because
         * putTask writes the task to the cache at once.
         */
        public CommentTask(){

        }

        /**
         * Reads the layout written by toJson; absent or null keys leave fields unset, and a parse
         * error keeps whatever was read before it.
         */
        public CommentTask(String json){
            try {
                JSONObject object = new JSONObject(json);
                if(object.has("girlId") &&!object.isNull("girlId")){
                    mGirlId = object.getString("girlId");
                }
                if(object.has("themeId") &&!object.isNull("themeId")){
                    mThemeId = object.getString("themeId");
                }
                if(object.has("themeTitle") &&!object.isNull("themeTitle")){
                    mThemeTitle = object.getString("themeTitle");
                }
                if(object.has("parentId") &&!object.isNull("parentId")){
                    mParentId = object.getString("parentId");
                }
                if(object.has("message") &&!object.isNull("message")){
                    mMessage = object.getString("message");
                }
                if(object.has("lastComment") &&!object.isNull("lastComment")){
                    JSONObject last = object.getJSONObject("lastComment");
                    // Data is an inner class of M012Resp, so an enclosing M012Resp instance is
                    // made just to construct it.
                    lastComment = (new M012Resp()).new Data();
                    if(last.has("userType") &&!last.isNull("userType")){
                        final String user_type = "userType";
                        lastComment.user_type = last.getInt(user_type);
                    }
                    if(last.has("id") &&!last.isNull("id")){
                        final String id = "id";
                        lastComment.id = last.getLong(id);
                    }
                    if(last.has("themeId") &&!last.isNull("themeId")){
                        final String theme_id = "themeId";
                        lastComment.theme_id = last.getLong(theme_id);
                    }
                    if(last.has("param1Name") &&!last.isNull("param1Name")){
                        final String param_1_name = "param1Name";
                        lastComment.param_1_name = last.getString(param_1_name);
                    }
                    if(last.has("parentId") &&!last.isNull("parentId")){
                        final String parent_id = "parentId";
                        lastComment.parent_id = last.getLong(parent_id);
                    }
                    if(last.has("userId") &&!last.isNull("userId")){
                        final String user_id = "userId";
                        lastComment.user_id = last.getLong(user_id);
                    }
                    if(last.has("userNname") &&!last.isNull("userNname")){
                        final String user_nname = "userNname";
                        lastComment.user_nname = last.getString(user_nname);
                    }
                    if(last.has("userHead") &&!last.isNull("userHead")){
                        final String user_head = "userHead";
                        lastComment.user_head = last.getString(user_head);
                    }
                    if(last.has("content") &&!last.isNull("content")){
                        final String content = "content";
                        lastComment.content = last.getString(content);
                    }
                    if(last.has("createTime") &&!last.isNull("createTime")){
                        final String create_time = "createTime";
                        lastComment.create_time = last.getLong(create_time);
                    }
                    if(last.has("parentName") &&!last.isNull("parentName")){
                        final String parentName = "parentName";
                        lastComment.parentName = last.getString(parentName);
                    }
                }
            }catch (JSONException je){
                je.printStackTrace();
            }
        }

        /**
         * The nested keys here must match those read by the JSON constructor, or cached replies
         * lose their reply target on replay.
         */
        public String toJson(){
            JSONObject object = new JSONObject();
            try {
                object.put("girlId",mGirlId);
                object.put("themeId",mThemeId);
                object.put("themeTitle",mThemeTitle);
                object.put("parentId",mParentId);
                object.put("message",mMessage);
                if(lastComment != null) {
                    JSONObject last = new JSONObject();
                    final String user_type = "userType";
                    last.put(user_type, lastComment.user_type);
                    final String id = "id";
                    last.put(id, lastComment.id);
                    final String theme_id = "themeId";
                    last.put(theme_id, lastComment.theme_id);
                    final String param_1_name = "param1Name";
                    last.put(param_1_name, lastComment.param_1_name);
                    final String parent_id = "parentId";
                    last.put(parent_id, lastComment.parent_id);
                    final String user_id = "userId";
                    last.put(user_id, lastComment.user_id);
                    final String user_nname = "userNname";
                    last.put(user_nname, lastComment.user_nname);
                    final String user_head = "userHead";
                    last.put(user_head, lastComment.user_head);
                    final String content = "content";
                    last.put(content, lastComment.content);
                    final String create_time = "createTime";
                    last.put(create_time, lastComment.create_time);
                    final String parentName = "parentName";
                    last.put(parentName, lastComment.parentName);
                    final String lastComment1 = "lastComment";
                    object.put(lastComment1, last);
                }
            }catch (JSONException je){
                je.printStackTrace();
            }
            return object.toString();
        }

        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if(o instanceof CommentTask){
                CommentTask other = (CommentTask)o;
                if(mGirlId == null && other.mGirlId == null  || mGirlId!=null && mGirlId.equals(other.mGirlId)){
                    if(mThemeId == null && other.mThemeId == null  || mThemeId!=null && mThemeId.equals(other.mThemeId)){
                        if(mThemeTitle == null && other.mThemeTitle == null  || mThemeTitle!=null && mThemeTitle.equals(other.mThemeTitle)){
                            if(mParentId == null && other.mParentId == null  || mParentId!=null && mParentId.equals(other.mParentId)){
                                if(mMessage == null && other.mMessage == null  || mMessage!=null && mMessage.equals(other.mMessage)){
                                    result = true;
                                }
                            }

                        }
                    }
                }
            }
            return result;
        }

        /**
         * Stores values as given; nothing is checked here or before the request is built.
         */
        public void setCommentInfo(String girlId,String themeId,String themeTitle,String parentId,String message){
            mGirlId = girlId;
            mThemeId =themeId;
            mThemeTitle = themeTitle;
            mParentId = parentId;
            mMessage = message;
        }

        public void setLastComment(M012Resp.Data comment){
            lastComment = comment;
        }

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendComment();
                }
            });
        }

        private void sendComment(){
            // The request carries theme id, parent id and message; girl id, title and lastComment
            // are used only for the push.
            MesDataManager.getInstance().postData(mContext,new M069Req(mThemeId,mParentId,mMessage), M069Resp.class,new IBeanTaskListener() {
                @Override
                public void onFinish(BaseResponseBean result) {
                    if(result!=null){
                        M069Resp resp = (M069Resp)result;
                        // Only code "200" ends the task; other codes, a null result or a failure
                        // leave the entry cached for the next replay.
                        if(resp.code.equals("200")){
                            //评论推送
                            push(resp.data.id,mMessage);
                            removeComment(CommentTask.this);
                        }
                    }
                }

                @Override
                public void onFailure(JSONObject jsonObj) {
                }
            });
        }

        /**
         * Builds a push for the commented-on user: the author of lastComment when there is one,
         * otherwise the girl id.
         */
        private void push(String cid,final String message){
            AVOSUtils.getInstance(mContext).pushMsg(new AVOSUtils.GetOnChannel() {
                @Override
                public String getChannel() {
                    AVOSUtils avosUtils = AVOSUtils.getInstance(mContext);
                    //被评论人
                    String targetUserId;
                    if(lastComment!=null){
                        // The numeric user id becomes text: 42 gives "42".
                        targetUserId = lastComment.user_id+"";
                    }else{
                        targetUserId = mGirlId;
                    }
                    String channel = avosUtils.makeCommentChannel(targetUserId);
                    Log.d("====push channel====", channel);
                    return channel;
                }

                @Override
                public String getMessage() {
                    PushBean pushBean = new PushBean();
                    pushBean.sound = "default";
                    pushBean.alert = message;
                    pushBean.badge = "Increment";
                    pushBean.gid = mGirlId;
                    // Milliseconds divided by 1000 and truncated to whole seconds: 1234567 gives
                    // "1234".
                    pushBean.time = new Date().getTime()/1000+"";
                    pushBean.title = MesUser.getInstance().getNname();
                    pushBean.faceUrl = MesUser.getInstance().getUserHead();
                    if(lastComment!=null) {
                        pushBean.bottomContent = lastComment.content;
                        pushBean.activityId = lastComment.theme_id+"";
                        // A reply carries the replied-to comment's content, theme and type "6"; a
                        // top-level comment carries this task's title, theme id and type "5".
                        pushBean.pushType = "6";
                    }else {
                        pushBean.bottomContent = mThemeTitle;
                        pushBean.activityId = mThemeId;
                        pushBean.pushType = "5";
                    }
                    return JSON.toJSONString(pushBean);
                }

                @Override
                public String toUserId() {
                    String targetUserId;
                    if(lastComment!=null){
                        targetUserId = lastComment.user_id+"";
                    }else{
                        targetUserId = mGirlId;
                    }
                    return targetUserId;
                }

                @Override
                public int toUserType() {
                    // User type is 2 unless lastComment supplies one.
                    int userType = 2;
                    if(lastComment != null){
                        userType = lastComment.user_type;
                    }
                    return userType;
                }
            });
        }
    }


}
