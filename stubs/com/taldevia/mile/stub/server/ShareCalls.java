// Stand-in for the app's own server: its sharing part, not the real one.
// Faceid 197 gives the text, link and picture of what a user shares, computed from what is shared
// (a contestant, a feed, a user's page, the app) and keeps each share asked for.
package com.taldevia.mile.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Faceid 197 (uid, type 1 Weibo / 3 WeChat moments / 4 WeChat friend / 5 Qzone, scene, ownerid, pid).
 * Scenes, as the app's callers send them: 1 the owner's newest feed (after posting it), 2 a feed
 * (pid; "0" the owner's feeds), 3 an invitation to the app, 4 the app, 6 a user's page (ownerid),
 * 7 a contestant (ownerid) canvassed for, 8 the user's own entry. The picture (icon_url) is one the
 * server holds. Seed: "share": {"url": the links' base, "icon": the app's picture, "app_text"}.
 */
public class ShareCalls extends Calls
{
    /** One share asked for: who, where to (type), what (scene, owner, pid) and what he was given. */
    public static class Share
    {
        public String uid;
        public String type;
        public String scene;
        public String ownerid;
        public String pid;
        public String content;
        public String url;
        public String iconUrl;
    }

    private final AuditionCalls auditions;
    private final List<Share> shares = new ArrayList<Share>();
    private String baseUrl = "";
    private String appIcon = "";
    private String appText = "";

    ShareCalls(ServerData data, AuditionCalls auditions)
    {
        super(data);
        this.auditions = auditions;
    }

    @Override
    void loadSeed(JsonObject seed)
    {
        JsonObject share = seed.has("share") ? seed.getAsJsonObject("share") : new JsonObject();
        baseUrl = ServerData.str(share, "url", "");
        appIcon = ServerData.str(share, "icon", "");
        appText = ServerData.str(share, "app_text", "");
    }

    @Override
    JsonObject faceid(String faceid, Map<String, String> p, AppServer.Call call)
    {
        return "197".equals(faceid) ? m197Share(p) : null;
    }

    /** The shares asked for, oldest first. */
    public List<Share> shares()
    {
        synchronized (data)
        {
            return new ArrayList<Share>(shares);
        }
    }

    private JsonObject m197Share(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        String type = p.get("type");
        if (!"1".equals(type) && !"3".equals(type) && !"4".equals(type) && !"5".equals(type))
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "未知的分享平台");
        }
        Share s = new Share();
        s.uid = me.userid;
        s.type = type;
        s.scene = p.get("scene") == null ? "" : p.get("scene");
        s.ownerid = p.get("ownerid");
        s.pid = p.get("pid");
        ServerData.User owner = data.getUser(s.ownerid);
        String what;
        switch (s.scene)
        {
            case "1":
            case "2":
            {
                if (owner == null)
                {
                    return AppServer.error(AppServer.CODE_BAD_REQUEST, "没有这位用户");
                }
                ServerData.Feed feed = "2".equals(s.scene) ? data.getFeed(s.pid) : newestFeed(owner);
                if (feed != null && !feed.userid.equals(owner.userid))
                {
                    feed = null;
                }
                s.content = owner.nickname + "的动态" + (feed == null || feed.text.isEmpty() ? "" : ": " + feed.text);
                s.iconUrl = feed == null ? owner.avatar
                        : !feed.pics.isEmpty() ? feed.pics.get(0) : !feed.cover.isEmpty() ? feed.cover : owner.avatar;
                what = feed == null ? "user?uid=" + owner.userid : "feed?id=" + feed.id;
                break;
            }
            case "3":
                s.content = me.nickname + "邀请你来蜜乐, 注册时填写邀请人" + me.userid + "领蜜币";
                s.iconUrl = appIcon;
                what = "invite?uid=" + me.userid;
                break;
            case "4":
                s.content = appText;
                s.iconUrl = appIcon;
                what = "app";
                break;
            case "6":
                if (owner == null)
                {
                    return AppServer.error(AppServer.CODE_BAD_REQUEST, "没有这位用户");
                }
                s.content = (owner.isStar() ? "来看看蜜星" : "来看看") + owner.nickname + "的主页";
                s.iconUrl = owner.avatar;
                what = "user?uid=" + owner.userid;
                break;
            case "7":
            case "8":
            {
                AuditionCalls.Audition a = s.ownerid == null ? null : auditions.getAudition(s.ownerid);
                if (a == null)
                {
                    return AppServer.error(AppServer.CODE_BAD_REQUEST, "没有这位选手");
                }
                s.content = "8".equals(s.scene) ? "我是" + a.nname + ", 正在参加新秀海选, 快来给我投一票吧!"
                        : "快来给新秀海选的" + a.nname + "投一票吧!";
                s.iconUrl = a.head;
                what = "audition?aid=" + a.uid;
                break;
            }
            default:
                return AppServer.error(AppServer.CODE_BAD_REQUEST, "未知的分享场景");
        }
        s.url = baseUrl + "/" + what + (what.contains("?") ? "&" : "?") + "from=" + me.userid;
        s.iconUrl = ServerData.fileUrl(s.iconUrl == null || s.iconUrl.isEmpty() ? appIcon : s.iconUrl);
        synchronized (data)
        {
            shares.add(s);
        }
        JsonObject o = new JsonObject();
        o.addProperty("content", s.content);
        o.addProperty("url", s.url);
        o.addProperty("icon_url", s.iconUrl);
        return AppServer.ok(o);
    }

    private ServerData.Feed newestFeed(ServerData.User owner)
    {
        ServerData.Feed newest = null;
        for (ServerData.Feed f : data.allFeeds())
        {
            if (f.userid.equals(owner.userid) && (newest == null || f.createTime >= newest.createTime))
            {
                newest = f;
            }
        }
        return newest;
    }
}
