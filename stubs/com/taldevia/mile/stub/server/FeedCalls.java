// Stand-in for the app's own server: its feeds part, a small working replacement, not the real one.
// The 动态 lists (/mesapi/square/feedtoplist: hot, followed, newest, a star's own, a topic's), topics
// (faceid 117), comments (12 list, 69 add, 102 delete), locked feeds (331 order, 332 pay), deleting
// one's own feed (103) and posting (5), from the feeds in ServerData and the state kept here.
package com.taldevia.mile.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers feed calls from the shared ServerData: faceid calls go through the faceid switch, the
 * feed-list path goes through mesapi, and any other call gets null. loadSeed has to run first. It
 * adds the seeded feeds to ServerData and numbers the topics from 1. For each seed comment it
 * finds the feed by that feed's seed "key" (else its id), takes "reply" as an index into the
 * comments loaded so far, and throws on an unknown feed. Comments are keyed by a themeid,
 * THEME_BASE plus the numeric feed id, so feed 7 has themeid 100007. Comments, topics and the
 * unlock sets live here, while feeds, users, orders and messages live in ServerData; the lists and
 * most edits hold the lock on data, so a feed, its comment count and this part's lists change
 * together.
 */
class FeedCalls extends Calls
{
    /** the page size when the app names none */
    static final int PAGE_SIZE = 20;
    /** a feed older than this can't be deleted (faceid 103 answers 202, as the app reads it) */
    static final long DELETE_SECONDS = 7 * 86400L;
    /** the price of a feed posted private (restype 2), in mibi */
    static final int PRIVATE_PRICE = 40;
    /** themeid of a feed: the comments' key, a number as the app parses it */
    static final long THEME_BASE = 100000;

    /** A topic: a word that feeds carry as "#word#". */
    static class Topic
    {
        int id;
        String word;
        String description = "";
        String pic = "";
        String picHeight = "240";
        long createTime = System.currentTimeMillis() / 1000;
    }

    /** A comment on a feed (by its themeid); parentId 0 for a comment on the feed itself. */
    static class Comment
    {
        long id;
        String themeId;
        String userid;
        long parentId;
        String content;
        long time = System.currentTimeMillis() / 1000;
    }

    private final List<Topic> topics = new ArrayList<Topic>();
    private final List<Comment> comments = new ArrayList<Comment>();
    /** feed id -> the users who paid to unlock it */
    private final Map<String, Set<String>> unlocked = new HashMap<String, Set<String>>();
    private long nextCommentId = 1;

    /** newest first */
    private static final Comparator<ServerData.Feed> BY_TIME = (a, b) -> a.createTime != b.createTime
            ? Long.compare(b.createTime, a.createTime) : Long.compare(Long.parseLong(b.id), Long.parseLong(a.id));
    /** most popular first */
    private static final Comparator<ServerData.Feed> BY_POPULARITY = (a, b) -> a.popularity != b.popularity
            ? Integer.compare(b.popularity, a.popularity) : BY_TIME.compare(a, b);

    FeedCalls(ServerData data)
    {
        super(data);
    }

    @Override
    void loadSeed(JsonObject seed)
    {
        long now = System.currentTimeMillis() / 1000;
        Map<String, ServerData.Feed> byKey = new HashMap<String, ServerData.Feed>();
        for (JsonElement e : array(seed, "feeds"))
        {
            JsonObject o = e.getAsJsonObject();
            ServerData.Feed f = new ServerData.Feed();
            f.userid = ServerData.str(o, "userid", null);
            f.type = ServerData.str(o, "type", "1");
            f.restype = ServerData.str(o, "restype", "1");
            f.text = ServerData.str(o, "text", "");
            for (JsonElement pic : array(o, "pics"))
            {
                f.pics.add(pic.getAsString());
            }
            f.video = ServerData.str(o, "video", "");
            f.audio = ServerData.str(o, "audio", "");
            f.cover = ServerData.str(o, "cover", "");
            f.popularity = o.has("popularity") ? o.get("popularity").getAsInt() : 0;
            f.createTime = now - (o.has("ago") ? o.get("ago").getAsLong() : 0);
            f.pinned = o.has("pinned") && o.get("pinned").getAsBoolean();
            f.tag = ServerData.str(o, "tag", "");
            f.price = o.has("price") ? o.get("price").getAsInt() : isPaid(f) ? PRIVATE_PRICE : 0;
            data.addFeed(f);
            byKey.put(ServerData.str(o, "key", f.id), f);
        }
        for (JsonElement e : array(seed, "topics"))
        {
            JsonObject o = e.getAsJsonObject();
            Topic t = new Topic();
            t.id = topics.size() + 1;
            t.word = ServerData.str(o, "word", "");
            t.description = ServerData.str(o, "description", "");
            t.pic = ServerData.str(o, "pic", "");
            t.picHeight = ServerData.str(o, "pic_height", t.picHeight);
            topics.add(t);
        }
        JsonArray seedComments = array(seed, "comments");
        for (JsonElement e : seedComments)
        {
            JsonObject o = e.getAsJsonObject();
            ServerData.Feed f = byKey.get(ServerData.str(o, "feed", ""));
            if (f == null)
            {
                throw new IllegalArgumentException("seed comment on an unknown feed: " + o);
            }
            Comment c = new Comment();
            c.id = nextCommentId++;
            c.themeId = themeId(f);
            c.userid = ServerData.str(o, "userid", null);
            c.content = ServerData.str(o, "content", "");
            c.time = now - (o.has("ago") ? o.get("ago").getAsLong() : 0);
            c.parentId = o.has("reply") ? comments.get(o.get("reply").getAsInt()).id : 0;
            comments.add(c);
            f.commentCount++;
        }
    }

    private static JsonArray array(JsonObject o, String key)
    {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    @Override
    JsonObject faceid(String faceid, Map<String, String> p, AppServer.Call call)
    {
        switch (faceid)
        {
            case "5":
                return m005Post(p, call);
            case "12":
                return m012Comments(p);
            case "69":
                return m069Comment(p, call);
            case "102":
                return m102DeleteComment(p);
            case "103":
                return m103DeleteFeed(p);
            case "117":
                return m117Topics(p);
            case "331":
                return m331Order(p);
            case "332":
                return m332Pay(p);
            default:
                return null;
        }
    }

    @Override
    JsonObject mesapi(String path, AppServer.Call call)
    {
        return "/square/feedtoplist".equals(path) ? feedList(call) : null;
    }

    // ---------------------------------------------------------------- the lists

    /**
     * GET /mesapi/square/feedtoplist: type square (pinned first, then by popularity, pageindex),
     * focus (the asking user's follows), feedtime (all), startfeedime (userid's own, pageindex),
     * talktime/talkrenqi (talk's feeds with the topic as talk); the time lists page after lastfeedid.
     * Every list of FeedListResp is there; order is a feed's place in its list, counted from 1.
     */
    private JsonObject feedList(AppServer.Call call)
    {
        String type = call.query.get("type");
        ServerData.User viewer = data.session(call.headerUid, call.headerToken);
        int size = number(call.query.get("pagesize"), PAGE_SIZE);
        size = size <= 0 || size > 100 ? PAGE_SIZE : size;
        String lastId = call.query.get("lastfeedid");
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("pagesize", size);
        String[] lists = {"feedtoplist", "feedredlist", "feedtimelist", "feedstartimelist", "feeds"};
        for (String list : lists)
        {
            o.add(list, new JsonArray());
        }
        synchronized (data)
        {
            List<ServerData.Feed> all = data.allFeeds();
            List<ServerData.Feed> chosen = new ArrayList<ServerData.Feed>();
            int from;
            String list;
            if ("square".equals(type))
            {
                int page = Math.max(1, number(call.query.get("pageindex"), 1));
                List<ServerData.Feed> pinned = new ArrayList<ServerData.Feed>();
                for (ServerData.Feed f : all)
                {
                    (f.pinned ? pinned : chosen).add(f);
                }
                pinned.sort(BY_TIME);
                if (page == 1)
                {
                    addFeeds(o.getAsJsonArray("feedtoplist"), pinned, 0, pinned.size(), viewer);
                }
                chosen.sort(BY_POPULARITY);
                from = (page - 1) * size;
                list = "feedredlist";
            }
            else if ("startfeedime".equals(type))
            {
                String star = call.query.get("userid");
                if (data.getUser(star) == null)
                {
                    return AppServer.error(AppServer.CODE_BAD_REQUEST, "用户不存在");
                }
                for (ServerData.Feed f : all)
                {
                    if (f.userid.equals(star))
                    {
                        chosen.add(f);
                    }
                }
                chosen.sort(BY_TIME);
                from = (Math.max(1, number(call.query.get("pageindex"), 1)) - 1) * size;
                list = "feedstartimelist";
            }
            else if ("feedtime".equals(type) || "focus".equals(type))
            {
                if ("focus".equals(type) && viewer == null)
                {
                    return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
                }
                for (ServerData.Feed f : all)
                {
                    if ("feedtime".equals(type) || viewer.follows.containsKey(f.userid))
                    {
                        chosen.add(f);
                    }
                }
                chosen.sort(BY_TIME);
                from = after(chosen, lastId);
                list = "feedtime".equals(type) ? "feedtimelist" : "feeds";
            }
            else if ("talktime".equals(type) || "talkrenqi".equals(type))
            {
                String word = call.query.get("talk");
                if (word == null || word.trim().isEmpty())
                {
                    return AppServer.error(AppServer.CODE_BAD_REQUEST, "缺少话题");
                }
                chosen = topicFeeds(word);
                chosen.sort("talktime".equals(type) ? BY_TIME : BY_POPULARITY);
                from = after(chosen, lastId);
                list = "feeds";
                o.add("talk", talk(word, chosen.size()));
            }
            else
            {
                return AppServer.error(AppServer.CODE_BAD_REQUEST, "未知的动态类型: " + type);
            }
            addFeeds(o.getAsJsonArray(list), chosen, from, Math.min(chosen.size(), from + size), viewer);
            o.addProperty("pageindex", from / size + 1);
        }
        return AppServer.ok(o);
    }

    /** Where the page after the feed lastId starts in the sorted list: 0 for "0" or none, the end when it is gone. */
    private static int after(List<ServerData.Feed> sorted, String lastId)
    {
        if (lastId == null || lastId.isEmpty() || "0".equals(lastId))
        {
            return 0;
        }
        for (int i = 0; i < sorted.size(); i++)
        {
            if (sorted.get(i).id.equals(lastId))
            {
                return i + 1;
            }
        }
        return sorted.size();
    }

    private void addFeeds(JsonArray out, List<ServerData.Feed> sorted, int from, int to, ServerData.User viewer)
    {
        for (int i = from; i < to; i++)
        {
            out.add(feed(sorted.get(i), i + 1, viewer));
        }
    }

    /** FeedListResp.Feed as the viewer (null: nobody signed in) sees it. */
    JsonObject feed(ServerData.Feed f, int order, ServerData.User viewer)
    {
        JsonObject o = new JsonObject();
        o.addProperty("feedid", f.id);
        o.addProperty("order", String.valueOf(order));
        o.addProperty("tagurl", ServerData.fileUrl(f.tag));
        o.addProperty("islocking", isPaid(f) && (viewer == null || !viewer.userid.equals(f.userid) && !hasUnlocked(viewer, f)));
        JsonObject base = new JsonObject();
        base.addProperty("userid", f.userid);
        base.addProperty("restype", f.restype);
        base.addProperty("type", number(f.type, 1));
        JsonArray pics = new JsonArray();
        for (String pic : f.pics)
        {
            pics.add(ServerData.fileUrl(pic));
        }
        base.add("feedpic", pics);
        base.addProperty("cover", ServerData.fileUrl(f.cover));
        base.addProperty("feedvideo", ServerData.fileUrl(f.video));
        base.addProperty("feedaudio", ServerData.fileUrl(f.audio));
        base.addProperty("feedtxt", f.text);
        base.addProperty("themeid", themeId(f));
        base.addProperty("createtime", String.valueOf(f.createTime));
        o.add("feedbase", base);
        JsonObject dynamic = new JsonObject();
        dynamic.addProperty("popularitycount", String.valueOf(f.popularity));
        dynamic.addProperty("commentcount", String.valueOf(f.commentCount));
        o.add("feeddynamic", dynamic);
        ServerData.User author = data.getUser(f.userid);
        // the author's guardian (who gave her most) heads the feed; the viewer's own gifts to her
        ServerData.User chief = author == null ? null : data.guardian(author);
        if (chief != null)
        {
            o.add("feedchief", chief(chief, chief.givenTo.get(author.userid)));
        }
        if (viewer != null && author != null)
        {
            Integer given = viewer.givenTo.get(author.userid);
            o.add("contribution", chief(viewer, given == null ? 0 : given));
        }
        return o;
    }

    private static JsonObject chief(ServerData.User u, int popularity)
    {
        JsonObject o = new JsonObject();
        o.addProperty("userid", u.userid);
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar", ServerData.fileUrl(u.avatar));
        o.addProperty("popularity", String.valueOf(popularity));
        return o;
    }

    private List<ServerData.Feed> topicFeeds(String word)
    {
        List<ServerData.Feed> list = new ArrayList<ServerData.Feed>();
        for (ServerData.Feed f : data.allFeeds())
        {
            if (f.text.contains("#" + word + "#"))
            {
                list.add(f);
            }
        }
        return list;
    }

    /** FeedListResp.Topic: the topic of that word (one that no topic names has no picture). */
    private JsonObject talk(String word, int feeds)
    {
        Topic t = topic(word);
        JsonObject o = new JsonObject();
        o.addProperty("id", t == null ? 0 : t.id);
        o.addProperty("word", word);
        o.addProperty("title", word);
        o.addProperty("description", t == null ? "" : t.description);
        o.addProperty("pic", t == null ? "" : ServerData.fileUrl(t.pic));
        o.addProperty("picHeight", t == null ? "" : t.picHeight);
        o.addProperty("createTime", t == null ? 0 : t.createTime);
        o.addProperty("state", "1");
        o.addProperty("infoNums", feeds);
        return o;
    }

    private Topic topic(String word)
    {
        for (Topic t : topics)
        {
            if (t.word.equals(word))
            {
                return t;
            }
        }
        return null;
    }

    /** M117: the topics, 20 a page, with how many feeds carry each. */
    private JsonObject m117Topics(Map<String, String> p)
    {
        int page = Math.max(1, number(p.get("page"), 1));
        JsonArray list = new JsonArray();
        synchronized (data)
        {
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(topics.size(), page * PAGE_SIZE); i++)
            {
                Topic t = topics.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("id", String.valueOf(t.id));
                o.addProperty("word", t.word);
                o.addProperty("title", t.word);
                o.addProperty("description", t.description);
                o.addProperty("pic", ServerData.fileUrl(t.pic));
                o.addProperty("pic_height", t.picHeight);
                o.addProperty("cerate_time", t.createTime);
                o.addProperty("info_nums", topicFeeds(t.word).size());
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return AppServer.ok(o);
    }

    // ---------------------------------------------------------------- comments

    static String themeId(ServerData.Feed f)
    {
        return String.valueOf(THEME_BASE + Long.parseLong(f.id));
    }

    ServerData.Feed feedOfTheme(String themeId)
    {
        for (ServerData.Feed f : data.allFeeds())
        {
            if (themeId(f).equals(themeId))
            {
                return f;
            }
        }
        return null;
    }

    private Comment comment(long id)
    {
        for (Comment c : comments)
        {
            if (c.id == id)
            {
                return c;
            }
        }
        return null;
    }

    /** M012: the feed's (tid, its themeid) comments, newest first, 20 after the comment lastid. */
    private JsonObject m012Comments(Map<String, String> p)
    {
        JsonArray list = new JsonArray();
        synchronized (data)
        {
            if (feedOfTheme(p.get("tid")) == null)
            {
                return AppServer.error(AppServer.CODE_BAD_REQUEST, "动态不存在");
            }
            List<Comment> theirs = new ArrayList<Comment>();
            for (Comment c : comments)
            {
                if (c.themeId.equals(p.get("tid")))
                {
                    theirs.add(c);
                }
            }
            theirs.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : Long.compare(b.id, a.id));
            int from = 0;
            long lastId = number(p.get("lastid"), 0);
            if (lastId != 0)
            {
                from = theirs.size();
                for (int i = 0; i < theirs.size(); i++)
                {
                    from = theirs.get(i).id == lastId ? i + 1 : from;
                }
            }
            for (int i = from; i < Math.min(theirs.size(), from + PAGE_SIZE); i++)
            {
                list.add(commentJson(theirs.get(i)));
            }
        }
        return AppServer.ok(list);
    }

    /** M012Resp.Data */
    private JsonObject commentJson(Comment c)
    {
        ServerData.User u = data.getUser(c.userid);
        Comment parent = comment(c.parentId);
        ServerData.User parentUser = parent == null ? null : data.getUser(parent.userid);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("theme_id", Long.parseLong(c.themeId));
        o.addProperty("user_id", Long.parseLong(c.userid));
        o.addProperty("parent_id", c.parentId);
        o.addProperty("content", c.content);
        o.addProperty("user_head", u == null ? "" : ServerData.fileUrl(u.avatar));
        o.addProperty("user_nname", u == null ? "" : u.nickname);
        o.addProperty("create_time", c.time);
        o.addProperty("parentName", parentUser == null ? "" : parentUser.nickname);
        o.addProperty("user_type", u != null && u.isStar() ? 2 : 1);
        return o;
    }

    /**
     * M069 {uid, tid, parentid, content}: a new comment on the feed, whose count rises; the feed's
     * owner gets a comment message (type 2), and so does the author of the comment answered.
     */
    private JsonObject m069Comment(Map<String, String> p, AppServer.Call call)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        String content = text(p, call, "content");
        if (content == null || content.trim().isEmpty())
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "评论内容不能为空");
        }
        Comment c = new Comment();
        synchronized (data)
        {
            ServerData.Feed f = feedOfTheme(p.get("tid"));
            if (f == null)
            {
                return AppServer.error(AppServer.CODE_BAD_REQUEST, "动态不存在");
            }
            long parentId = number(p.get("parentid"), 0);
            Comment parent = parentId == 0 ? null : comment(parentId);
            if (parentId != 0 && (parent == null || !parent.themeId.equals(themeId(f))))
            {
                return AppServer.error(AppServer.CODE_BAD_REQUEST, "回复的评论不存在");
            }
            c.id = nextCommentId++;
            c.themeId = themeId(f);
            c.userid = me.userid;
            c.parentId = parentId;
            c.content = content;
            comments.add(c);
            f.commentCount++;
            tell(data.getUser(f.userid), me, c, f, f.text, "5");
            if (parent != null && !parent.userid.equals(f.userid))
            {
                tell(data.getUser(parent.userid), me, c, f, parent.content, "6");
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(c.id));
        o.addProperty("create_time", String.valueOf(c.time));
        o.addProperty("theme_id", c.themeId);
        o.addProperty("user_id", c.userid);
        o.addProperty("user_type", me.isStar() ? "2" : "1");
        o.addProperty("content", c.content);
        o.addProperty("parent_id", String.valueOf(c.parentId));
        o.addProperty("state", "1");
        return AppServer.ok(o);
    }

    /** A comment message (M523Resp / MsgDataContent) for the user, unless he wrote it himself. */
    private void tell(ServerData.User to, ServerData.User from, Comment c, ServerData.Feed f, String below, String pushType)
    {
        if (to == null || to == from)
        {
            return;
        }
        JsonObject content = new JsonObject();
        content.addProperty("title", from.nickname);
        content.addProperty("alert", c.content);
        content.addProperty("faceUrl", ServerData.fileUrl(from.avatar));
        content.addProperty("bottomContent", below);
        content.addProperty("pushType", pushType);
        content.addProperty("activityId", themeId(f));
        content.addProperty("time", String.valueOf(c.time));
        JsonObject fields = new JsonObject();
        fields.addProperty("data", content.toString());
        data.addMessage(to, "2", fields);
    }

    /** M102 {uid, cid}: deletes one's own comment with the replies under it; the feed's count falls. */
    private JsonObject m102DeleteComment(Map<String, String> p)
    {
        synchronized (data)
        {
            Comment c = comment(number(p.get("cid"), 0));
            if (c == null || !c.userid.equals(p.get("uid")))
            {
                return AppServer.error(AppServer.CODE_BAD_REQUEST, "只能删除自己的评论");
            }
            Set<Long> gone = new LinkedHashSet<Long>();
            gone.add(c.id);
            boolean more = true;
            while (more)
            {
                more = false;
                for (Comment other : comments)
                {
                    if (gone.contains(other.parentId) && gone.add(other.id))
                    {
                        more = true;
                    }
                }
            }
            comments.removeIf(other -> gone.contains(other.id));
            ServerData.Feed f = feedOfTheme(c.themeId);
            if (f != null)
            {
                f.commentCount = Math.max(0, f.commentCount - gone.size());
            }
        }
        return AppServer.ok(null);
    }

    // ---------------------------------------------------------------- locked feeds

    private static boolean isPaid(ServerData.Feed f)
    {
        return "2".equals(f.restype) || "3".equals(f.restype);
    }

    private boolean hasUnlocked(ServerData.User u, ServerData.Feed f)
    {
        Set<String> paid = unlocked.get(f.id);
        return paid != null && paid.contains(u.userid);
    }

    /** M331 {uid, aid}: an order to unlock the feed aid, with the text of the app's "需要解锁" box. */
    private JsonObject m331Order(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        ServerData.Order order;
        synchronized (data)
        {
            ServerData.Feed f = data.getFeed(p.get("aid"));
            if (f == null || !isPaid(f) || f.userid.equals(me.userid))
            {
                return AppServer.error(AppServer.CODE_BAD_REQUEST, "该动态不需要解锁");
            }
            if (hasUnlocked(me, f))
            {
                return AppServer.error(AppServer.CODE_ALREADY, "已经解锁");
            }
            order = data.makeOrder(me, "feed", f.id, "解锁动态", f.price);
        }
        JsonObject o = new JsonObject();
        o.addProperty("orderid", order.id);
        o.addProperty("alert_text", "解锁这条动态需要" + order.price + "蜜币，您现有" + me.money + "蜜币");
        return AppServer.ok(o);
    }

    /**
     * M332 {uid, orderid}: pays the order from the user's mibi and unlocks the feed for him: status
     * "2" with his balance; "1" (as the app reads it: not enough mibi) when he has too few.
     */
    private JsonObject m332Pay(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        JsonObject o = new JsonObject();
        synchronized (data)
        {
            ServerData.Order order = null;
            for (ServerData.Order mine : data.getOrders(me.userid))
            {
                order = mine.id.equals(p.get("orderid")) && "feed".equals(mine.kind) ? mine : order;
            }
            ServerData.Feed f = order == null ? null : data.getFeed(order.goodid);
            if (f == null)
            {
                return AppServer.error(AppServer.CODE_BAD_REQUEST, "订单不存在");
            }
            if (!order.paid && me.money < order.price)
            {
                o.addProperty("status", "1");
            }
            else
            {
                if (!order.paid)
                {
                    me.money -= order.price;
                    order.paid = true;
                    ServerData.User author = data.getUser(f.userid);
                    data.addRecord(me, "mibi", "feed", "解锁" + (author == null ? "" : author.nickname) + "的动态", -order.price);
                    unlocked.computeIfAbsent(f.id, k -> new LinkedHashSet<String>()).add(me.userid);
                }
                o.addProperty("status", "2");
            }
            o.addProperty("mibi", String.valueOf(me.money));
        }
        return AppServer.ok(o);
    }

    // ---------------------------------------------------------------- posting and deleting

    /**
     * M005 (MesDataManager.postVideo / postVoice) {girl_id/uid, type 1/2/3, restype, title, video or
     * audio, pic}: a new feed of the star from the files she uploaded.
     */
    private JsonObject m005Post(Map<String, String> p, AppServer.Call call)
    {
        ServerData.User me = data.getUser(p.get("uid") != null ? p.get("uid") : p.get("girl_id"));
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        if (!me.isStar())
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "只有明星可以发布动态");
        }
        ServerData.Feed f = new ServerData.Feed();
        f.userid = me.userid;
        f.type = p.get("type") == null ? "" : p.get("type");
        f.restype = p.get("restype") == null || p.get("restype").isEmpty() ? "1" : p.get("restype");
        String title = text(p, call, "title");
        f.text = title == null ? "" : title;
        String pic = p.get("pic") == null ? "" : p.get("pic");
        if ("1".equals(f.type))
        {
            for (String one : pic.split(","))
            {
                if (!one.trim().isEmpty())
                {
                    f.pics.add(one.trim());
                }
            }
        }
        else
        {
            f.cover = pic;
        }
        f.video = "2".equals(f.type) && p.get("video") != null ? p.get("video") : "";
        f.audio = "3".equals(f.type) && p.get("audio") != null ? p.get("audio") : "";
        if (!f.type.matches("[123]") || !f.restype.matches("[123]"))
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "未知的动态类型");
        }
        List<String> files = new ArrayList<String>(f.pics);
        if (!"1".equals(f.type))
        {
            files.add(f.cover);
            files.add("2".equals(f.type) ? f.video : f.audio);
        }
        for (String file : files.isEmpty() ? Collections.singletonList("") : files)
        {
            if (file.isEmpty() || data.getFile(file) == null)
            {
                return AppServer.error(AppServer.CODE_BAD_REQUEST, "文件没有上传: " + file);
            }
        }
        f.price = isPaid(f) ? PRIVATE_PRICE : 0;
        data.addFeed(f);
        JsonObject o = new JsonObject();
        o.addProperty("feedid", f.id);
        o.addProperty("themeid", themeId(f));
        return AppServer.ok(o);
    }

    /** M103 {uid, tid (themeid), ownerid}: deletes one's own feed; 202 when it is older than 7 days. */
    private JsonObject m103DeleteFeed(Map<String, String> p)
    {
        synchronized (data)
        {
            ServerData.Feed f = feedOfTheme(p.get("tid"));
            if (f == null || !f.userid.equals(p.get("uid")))
            {
                return AppServer.error(AppServer.CODE_BAD_REQUEST, "只能删除自己的动态");
            }
            if (System.currentTimeMillis() / 1000 - f.createTime > DELETE_SECONDS)
            {
                return AppServer.error(AppServer.CODE_ALREADY, "超过七天的动态不能删除");
            }
            data.removeFeed(f);
            comments.removeIf(c -> c.themeId.equals(themeId(f)));
            unlocked.remove(f.id);
        }
        return AppServer.ok(null);
    }

    // ---------------------------------------------------------------- helpers

    /**
     * A free text the app sent: from the form body (URL-encoded there), else from the decrypted
     * pairs (which RequestManager joins unencoded, so a text holding "&" is cut there).
     */
    private static String text(Map<String, String> p, AppServer.Call call, String key)
    {
        try
        {
            Map<String, String> form = AppServer.parseForm(call.body);
            if (form.containsKey(key))
            {
                return form.get(key);
            }
        }
        catch (IOException | IllegalArgumentException e)
        {
            // not a form body
        }
        return p.get(key);
    }

    private static int number(String s, int def)
    {
        try
        {
            return s == null ? def : Integer.parseInt(s.trim());
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }
}
