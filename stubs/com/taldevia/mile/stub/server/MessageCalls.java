// Stand-in for the app's own server: its messages part, a small working replacement, not the real one.
// The lists of the message tab (faceid 523: 蜜助手 system messages, comments, gifts), from the messages
// in ServerData that the other parts add (FeedCalls a comment, ServerData.giveGift a gift) and the
// seed's system messages, and the feed that a comment message names (faceid 106).
package com.taldevia.mile.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Faceid 523 (uid, msgid "0" or the last id of the page before, type 1 system / 2 comment / 3 gift)
 * and 106 (uid, aid: the themeid that a comment message carries as activityId). Seed:
 * "messages": {userid: [{"alert", "title", "ago": seconds before the server starts}]}, system messages.
 */
class MessageCalls extends Calls
{
    /** the size of a page of messages (the app names none) */
    static final int PAGE_SIZE = 10;

    private final FeedCalls feeds;

    MessageCalls(ServerData data, FeedCalls feeds)
    {
        super(data);
        this.feeds = feeds;
    }

    @Override
    void loadSeed(JsonObject seed)
    {
        if (!seed.has("messages"))
        {
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("messages").entrySet())
        {
            ServerData.User u = data.getUser(e.getKey());
            if (u == null)
            {
                throw new IllegalArgumentException("seed messages of an unknown user: " + e.getKey());
            }
            for (JsonElement m : e.getValue().getAsJsonArray())
            {
                JsonObject o = m.getAsJsonObject();
                JsonObject content = new JsonObject();
                content.addProperty("title", ServerData.str(o, "title", "蜜助手"));
                content.addProperty("alert", ServerData.str(o, "alert", ""));
                content.addProperty("pushType", "4");
                JsonObject fields = new JsonObject();
                fields.addProperty("data", content.toString());
                data.addMessage(u, "1", fields).time = now - (o.has("ago") ? o.get("ago").getAsLong() : 0);
            }
        }
    }

    @Override
    JsonObject faceid(String faceid, Map<String, String> p, AppServer.Call call)
    {
        switch (faceid)
        {
            case "523":
                return m523Messages(p);
            case "106":
                return m106Feed(p);
            default:
                return null;
        }
    }

    /** M523: the user's messages of the type, newest first, a page after the message msgid. */
    private JsonObject m523Messages(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        String type = p.get("type");
        if (type == null || !type.matches("[123]"))
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "未知的消息类型");
        }
        JsonArray list = new JsonArray();
        synchronized (data)
        {
            List<ServerData.Message> mine = data.messages(me.userid, type);
            mine.sort((a, b) -> Long.compare(b.time, a.time));
            int from = 0;
            String msgid = p.get("msgid");
            if (msgid != null && !msgid.isEmpty() && !"0".equals(msgid))
            {
                from = mine.size();
                for (int i = 0; i < mine.size(); i++)
                {
                    from = mine.get(i).id.equals(msgid) ? i + 1 : from;
                }
            }
            for (int i = from; i < Math.min(mine.size(), from + PAGE_SIZE); i++)
            {
                list.add(message(mine.get(i)));
            }
        }
        return AppServer.ok(list);
    }

    /** MsgList: the message's fields with its id and time (epoch seconds); data is a JSON string. */
    private static JsonObject message(ServerData.Message m)
    {
        JsonObject o = m.fields.deepCopy();
        if (!o.has("data"))
        {
            o.addProperty("data", m.fields.toString());
        }
        if (o.has("user_head"))
        {
            o.addProperty("user_head", ServerData.fileUrl(o.get("user_head").getAsString()));
        }
        o.addProperty("id", m.id);
        o.addProperty("create_time", String.valueOf(m.time));
        return o;
    }

    /** M106: the feed of the themeid aid as StarActionsListBean.ActionBean (data.info), for its comments. */
    private JsonObject m106Feed(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        JsonObject o = new JsonObject();
        synchronized (data)
        {
            ServerData.Feed f = feeds.feedOfTheme(p.get("aid"));
            if (f == null)
            {
                return AppServer.error(AppServer.CODE_BAD_REQUEST, "动态不存在");
            }
            o.add("info", actionBean(feeds.feed(f, 1, me)));
        }
        return AppServer.ok(o);
    }

    /** The feed as FeedCalls renders it (FeedListResp.Feed), in the fields of an ActionBean. */
    private JsonObject actionBean(JsonObject feed)
    {
        JsonObject base = feed.getAsJsonObject("feedbase");
        ServerData.User star = data.getUser(base.get("userid").getAsString());
        int type = base.get("type").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("id", feed.get("feedid").getAsString());
        o.addProperty("theme_id", base.get("themeid").getAsString());
        o.addProperty("girl_id", star.userid);
        o.addProperty("type", type);
        o.addProperty("title", base.get("feedtxt").getAsString());
        o.addProperty("create_time", Long.parseLong(base.get("createtime").getAsString()));
        o.addProperty("nname", star.nickname);
        o.addProperty("user_head", ServerData.fileUrl(star.avatar));
        o.addProperty("level", star.level);
        o.addProperty("user_mixing", star.mixing);
        o.addProperty("nice_num", Integer.parseInt(feed.getAsJsonObject("feeddynamic").get("popularitycount").getAsString()));
        o.addProperty("review_num", feed.getAsJsonObject("feeddynamic").get("commentcount").getAsString());
        JsonArray media = new JsonArray();
        JsonArray pics = base.getAsJsonArray("feedpic");
        for (int i = 0; i < pics.size(); i++)
        {
            JsonObject m = new JsonObject();
            m.add("pic_" + (i + 1), pics.get(i));
            m.add("spic_" + (i + 1), pics.get(i));
            media.add(m);
        }
        if (type != 1)
        {
            JsonObject m = new JsonObject();
            m.add("pic", base.get("cover"));
            m.add("video", base.get("feedvideo"));
            m.add("audio", base.get("feedaudio"));
            media.add(m);
        }
        o.add("mediainfo", media);
        JsonArray ranking = new JsonArray();
        if (feed.has("feedchief"))
        {
            JsonObject chief = feed.getAsJsonObject("feedchief");
            JsonObject r = new JsonObject();
            r.addProperty("ranking", 1);
            r.add("user_id", chief.get("userid"));
            r.add("nname", chief.get("nickname"));
            r.add("head", chief.get("avatar"));
            r.addProperty("mixing", Integer.parseInt(chief.get("popularity").getAsString()));
            ranking.add(r);
        }
        o.add("ranking_list", ranking);
        return o;
    }
}
