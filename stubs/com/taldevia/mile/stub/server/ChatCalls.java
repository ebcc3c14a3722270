// Stand-in for the app's own server: its chat part (gifts, coins and popularity in chat, a room's
// history, the media of a private chat, the stars' chat invitations), not the real one.
// Gifts come from the seed's "gifts"; a gift's effects happen in ServerData.giveGift. The room's
// history is read from the chat stand-in (com.easemob, in the same process), as a real server reads
// its chat service.
package com.taldevia.mile.stub.server;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * faceid 41 (gift list), 42 (give a gift), 179 (gifts of a private chat, with the free sends left),
 * 177 (popularity given today), 178 (give a gift in chat), 32 (a member's data), 2 (a star's data),
 * 171 (media of a private chat), 184 (a room's earlier messages); GET and POST /mesapi/star/chat
 * (the stars' chat invitations).
 */
class ChatCalls extends Calls
{
    /** too few mibi for the gift */
    static final String CODE_TOO_FEW_COINS = "420";

    /** Messages of a room's history page. */
    static final int HISTORY_PAGE = 20;
    /** Invitations of one page. */
    static final int INVITE_PAGE = 20;

    /** A gift: its price in mibi, the popularity it brings and the free sends a day in chat. */
    static class Gift
    {
        String id;
        String name;
        String img;
        int mibi;
        int mixing;
        int freeNum;
    }

    /** A gift given: who, to whom, the popularity it brought and the day. */
    static class Given
    {
        String userid;
        String starid;
        String giftid;
        int mixing;
        boolean free;
        String day;
    }

    /** The media of a private chat message (faceid 171). */
    static class Media
    {
        String id;
        String userid;
        String type;
        String file1;
        String file2;
    }

    /** A star's chat invitation. */
    static class Invite
    {
        String userid;
        String text;
        long time;
    }

    private final List<Gift> gifts = new ArrayList<Gift>();
    private final List<Given> given = new ArrayList<Given>();
    private final List<Media> media = new ArrayList<Media>();
    /** newest first, one a star */
    private final List<Invite> invites = new ArrayList<Invite>();
    /** the history ids of the room messages seen, in the order they were said */
    private final Map<EMMessage, Long> historyIds = new IdentityHashMap<EMMessage, Long>();
    private long nextHistoryId = 1;
    private int nextMediaId = 1;
    private String inviteText = "";

    ChatCalls(ServerData data)
    {
        super(data);
    }

    @Override
    void loadSeed(JsonObject seed)
    {
        if (seed.has("gifts"))
        {
            for (JsonElement e : seed.getAsJsonArray("gifts"))
            {
                JsonObject o = e.getAsJsonObject();
                Gift g = new Gift();
                g.id = ServerData.str(o, "id", String.valueOf(gifts.size() + 1));
                g.name = ServerData.str(o, "name", "");
                g.img = ServerData.str(o, "img", "");
                g.mibi = o.has("mibi") ? o.get("mibi").getAsInt() : 0;
                g.mixing = o.has("mixing") ? o.get("mixing").getAsInt() : 0;
                g.freeNum = o.has("free_num") ? o.get("free_num").getAsInt() : 0;
                gifts.add(g);
            }
        }
        inviteText = ServerData.str(seed, "chat_invite_text", "");
    }

    @Override
    JsonObject faceid(String faceid, Map<String, String> p, AppServer.Call call)
    {
        switch (faceid)
        {
            case "41":
                return m041Gifts(p);
            case "42":
                return m042Give(p);
            case "179":
                return m179ChatGifts(p);
            case "177":
                return m177Renqi(p);
            case "178":
                return m178ChatGive(p);
            case "32":
                return m032User(p);
            case "2":
                return m002Star(p);
            case "171":
                return m171Media(p, call);
            case "184":
                return m184History(p);
            default:
                return null;
        }
    }

    @Override
    JsonObject mesapi(String path, AppServer.Call call)
    {
        if (path.equals("/star/chat"))
        {
            return "POST".equals(call.method) ? postInvite(call) : invites(call);
        }
        return null;
    }

    // ---------------------------------------------------------------- gifts

    private synchronized Gift gift(String id)
    {
        for (Gift g : gifts)
        {
            if (g.id.equals(id))
            {
                return g;
            }
        }
        return null;
    }

    private static String today()
    {
        return LocalDate.now().toString();
    }

    /** The free sends of the gift that the user made today. */
    private synchronized int freeDone(String userid, String giftid)
    {
        int n = 0;
        for (Given g : given)
        {
            if (g.free && g.userid.equals(userid) && g.giftid.equals(giftid) && g.day.equals(today()))
            {
                n++;
            }
        }
        return n;
    }

    private JsonObject giftJson(Gift g)
    {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("prop_name", g.name);
        o.addProperty("prop_type", "1");
        o.addProperty("prop_img", ServerData.fileUrl(g.img));
        o.addProperty("mibi", g.mibi);
        o.addProperty("mixing", g.mixing);
        o.addProperty("spend_time", 0);
        return o;
    }

    /** M041: the gifts (six at most). */
    private JsonObject m041Gifts(Map<String, String> p)
    {
        if (data.getUser(p.get("uid")) == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        JsonArray list = new JsonArray();
        synchronized (this)
        {
            for (Gift g : gifts)
            {
                list.add(giftJson(g));
            }
        }
        return AppServer.ok(list);
    }

    /**
     * Gives the gift (free when freeSend) through ServerData.giveGift and notes it; null when done,
     * else why not.
     */
    private String give(ServerData.User u, ServerData.User star, Gift g, boolean freeSend)
    {
        synchronized (data)
        {
            String refused = data.giveGift(u, star, g.name, freeSend ? 0 : g.mibi, g.mixing);
            if (refused != null)
            {
                return refused;
            }
        }
        Given n = new Given();
        n.userid = u.userid;
        n.starid = star.userid;
        n.giftid = g.id;
        n.mixing = g.mixing;
        n.free = freeSend;
        n.day = today();
        synchronized (this)
        {
            given.add(n);
        }
        return null;
    }

    /** A giving call's user, star and gift, or the error answer when one of them is wrong. */
    private static class Giving
    {
        ServerData.User me;
        ServerData.User star;
        Gift gift;
        JsonObject error;
    }

    private Giving giving(Map<String, String> p)
    {
        Giving g = new Giving();
        g.me = data.getUser(p.get("uid"));
        g.star = data.getUser(p.get("gid"));
        g.gift = gift(p.get("giftid"));
        if (g.me == null)
        {
            g.error = AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        else if (g.star == null || !g.star.isStar() || g.star == g.me)
        {
            g.error = AppServer.error(AppServer.CODE_BAD_REQUEST, "明星不存在");
        }
        else if (g.gift == null)
        {
            g.error = AppServer.error(AppServer.CODE_BAD_REQUEST, "礼物不存在");
        }
        return g;
    }

    /** M042 (SendGiftWindow's GiftTask): a gift to the star; answers the popularity it brought. */
    private JsonObject m042Give(Map<String, String> p)
    {
        Giving g = giving(p);
        if (g.error != null)
        {
            return g.error;
        }
        if (give(g.me, g.star, g.gift, false) != null)
        {
            return AppServer.error(CODE_TOO_FEW_COINS, "蜜币不足啦");
        }
        JsonObject o = new JsonObject();
        synchronized (data)
        {
            o.addProperty("Charm", String.valueOf(g.star.mixing));
            o.addProperty("acqierement", "0");
            o.addProperty("makings", "0");
            o.addProperty("physical", "0");
            o.addProperty("mixing", String.valueOf(g.star.mixing));
        }
        o.addProperty("prop_mixing", String.valueOf(g.gift.mixing));
        return AppServer.ok(o);
    }

    /** M179: the gifts of a chat with the star (gid), with the user's free sends of today. */
    private JsonObject m179ChatGifts(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        JsonArray list = new JsonArray();
        synchronized (this)
        {
            for (Gift g : gifts)
            {
                JsonObject o = giftJson(g);
                o.addProperty("free_num", g.freeNum);
                o.addProperty("free_done_nums", Math.min(g.freeNum, freeDone(me.userid, g.id)));
                list.add(o);
            }
        }
        return AppServer.ok(list);
    }

    /**
     * M177: the popularity that the user gave today, to the star of the room named (roomid), or to
     * any star when it names none (a private chat has no room).
     */
    private JsonObject m177Renqi(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        ServerData.User roomStar = null;
        String room = p.get("roomid");
        for (ServerData.User u : data.allUsers())
        {
            if (room != null && u.isStar() && room.equals(u.roomId) && !"0".equals(room))
            {
                roomStar = u;
            }
        }
        int renqi = 0;
        synchronized (this)
        {
            for (Given g : given)
            {
                if (g.userid.equals(me.userid) && g.day.equals(today())
                        && (roomStar == null || g.starid.equals(roomStar.userid)))
                {
                    renqi += g.mixing;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("renqi", String.valueOf(renqi));
        return AppServer.ok(o);
    }

    /** M178: a gift in chat; free while the user has free sends of it left today. */
    private JsonObject m178ChatGive(Map<String, String> p)
    {
        Giving g = giving(p);
        if (g.error != null)
        {
            return g.error;
        }
        boolean free;
        synchronized (this)
        {
            free = freeDone(g.me.userid, g.gift.id) < g.gift.freeNum;
        }
        if (give(g.me, g.star, g.gift, free) != null)
        {
            return AppServer.error(CODE_TOO_FEW_COINS, "蜜币不足啦");
        }
        return AppServer.ok(null);
    }

    // ---------------------------------------------------------------- users' data

    /** 1-based place of the star among the stars of her sex by her popularity of all time. */
    private int mixingRank(ServerData.User star)
    {
        int rank = 1;
        for (ServerData.User other : data.allUsers())
        {
            if (other.isStar() && other.sex.equals(star.sex) && other.mixing > star.mixing)
            {
                rank++;
            }
        }
        return rank;
    }

    /** M032: the user's data (M032Resp.UserInfo), his balance as level.mibi. */
    private JsonObject m032User(Map<String, String> p)
    {
        ServerData.User u = data.getUser(p.get("uid"));
        if (u == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        JsonObject o = new JsonObject();
        synchronized (data)
        {
            int rank = data.wealthRank(u);
            o.addProperty("user_id", u.userid);
            o.addProperty("user_mob", u.mobile == null ? "" : u.mobile);
            o.addProperty("mid", u.mid);
            o.addProperty("user_name", u.mobile == null ? u.nickname : u.mobile);
            o.addProperty("user_nickname", u.nickname);
            o.addProperty("user_sex", u.sex);
            o.addProperty("user_birthday", u.birthday);
            o.addProperty("user_email", "");
            o.addProperty("user_create_time", String.valueOf(u.createTime));
            o.addProperty("user_state", "1");
            o.addProperty("user_head", ServerData.fileUrl(u.avatar));
            o.addProperty("user_signature", u.description);
            o.addProperty("is_girl", u.isStar() ? 1 : 0);
            JsonObject level = new JsonObject();
            level.addProperty("id", u.userid);
            level.addProperty("user_id", u.userid);
            level.addProperty("mibi", u.money);
            level.addProperty("ranking", rank);
            level.addProperty("consumption", u.mibiCount);
            level.addProperty("level", u.level);
            o.add("level", level);
            o.addProperty("girl_nums", String.valueOf(u.follows.size()));
            o.addProperty("girl_max_nums", "0");
            o.addProperty("isNewGirl", "0");
            o.addProperty("vip_type", u.vip.matches("\\d+") ? Integer.parseInt(u.vip) : 0);
            o.addProperty("location", u.city);
            o.addProperty("ranking", String.valueOf(rank));
        }
        return AppServer.ok(o);
    }

    /** M002: a star's data (M002Resp.Data): the one named by gid, else the user; her balance in user_info.level.mibi. */
    private JsonObject m002Star(Map<String, String> p)
    {
        String id = p.get("gid") != null && p.get("gid").length() > 0 && !"null".equals(p.get("gid")) ? p.get("gid") : p.get("uid");
        ServerData.User u = data.getUser(id);
        if (u == null)
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "用户不存在");
        }
        JsonObject o = new JsonObject();
        synchronized (data)
        {
            String sex = "女".equals(u.sex) ? "1" : "男".equals(u.sex) ? "2" : u.sex;
            String level = String.valueOf(u.isStar() ? u.level : 0);
            o.addProperty("id", u.userid);
            o.addProperty("mid", u.mid);
            o.addProperty("mob", u.mobile == null ? "" : u.mobile);
            o.addProperty("sex", sex);
            o.addProperty("physical", "0");
            o.addProperty("makings", "0");
            o.addProperty("acqierement", "0");
            o.addProperty("jingyan", "0");
            o.addProperty("lack_jingyan", "0");
            o.addProperty("head", ServerData.fileUrl(u.avatar));
            o.addProperty("mi_level", level);
            o.addProperty("base_info_pic", ServerData.fileUrl(u.baseInfoPic));
            o.addProperty("show_video", ServerData.fileUrl(u.showVideo));
            o.addProperty("show_video_pic", ServerData.fileUrl(u.showVideoPic));
            o.addProperty("show_sketch", u.showSketch);
            o.addProperty("mixing", String.valueOf(u.mixing));
            o.addProperty("xingbi", String.valueOf(u.xingbi));
            o.addProperty("girl_nname", u.nickname);
            o.addProperty("girl_name", u.nickname);
            o.addProperty("signature", u.description);
            o.addProperty("profession", u.profession);
            o.addProperty("ranking", String.valueOf(u.isStar() ? mixingRank(u) : 0));
            o.addProperty("week_ranking", String.valueOf(u.isStar() ? data.starRank(u) : 0));
            o.addProperty("height", u.height);
            o.addProperty("sanwei", u.sanwei);
            o.addProperty("location", u.city);
            o.addProperty("Charm", String.valueOf(u.mixing));
            o.addProperty("city", u.city);
            o.addProperty("province", u.city);
            o.addProperty("districtf", "");
            o.addProperty("detail_address", "");
            o.addProperty("constellation", u.constellation);
            o.addProperty("online_status", u.onlineState);
            o.addProperty("fans_num", String.valueOf(data.followers(u).size()));
            o.addProperty("photo_nums", String.valueOf(u.pics.size()));
            o.addProperty("birthday", u.birthday);
            JsonObject sina = new JsonObject();
            sina.addProperty("is_sina_bind", "weibo".equalsIgnoreCase(u.thirdType) ? "1" : "0");
            sina.addProperty("sina_nname", "weibo".equalsIgnoreCase(u.thirdType) ? u.nickname : "");
            o.add("sina_bind", sina);
            JsonObject info = new JsonObject();
            info.addProperty("user_id", u.userid);
            info.addProperty("user_name", u.mobile == null ? u.nickname : u.mobile);
            info.addProperty("user_nickname", u.nickname);
            info.addProperty("user_sex", sex);
            info.addProperty("user_mob", u.mobile == null ? "" : u.mobile);
            info.addProperty("user_email", "");
            info.addProperty("user_create_time", String.valueOf(u.createTime));
            info.addProperty("user_state", "1");
            info.addProperty("user_head", ServerData.fileUrl(u.avatar));
            info.addProperty("user_birthday", u.birthday);
            info.addProperty("user_signature", u.description);
            info.addProperty("is_girl", u.isStar() ? "1" : "0");
            info.addProperty("user_mid", u.mid);
            info.addProperty("girl_id", u.isStar() ? u.userid : "0");
            info.addProperty("girl_nums", String.valueOf(u.follows.size()));
            info.addProperty("girl_max_nums", "0");
            info.addProperty("isNewGirl", "0");
            JsonObject lv = new JsonObject();
            lv.addProperty("id", u.userid);
            lv.addProperty("user_id", u.userid);
            lv.addProperty("mibi", String.valueOf(u.money));
            lv.addProperty("consumption", String.valueOf(u.mibiCount));
            lv.addProperty("level", u.level);
            lv.addProperty("ranking", data.wealthRank(u));
            lv.addProperty("is_comment", "1");
            lv.addProperty("cur_chat_room", u.isStar() && !"0".equals(u.roomId) ? u.roomId : "");
            info.add("level", lv);
            info.addProperty("vip_type", u.vip.matches("\\d+") ? Integer.parseInt(u.vip) : 0);
            o.add("user_info", info);
        }
        return AppServer.ok(o);
    }

    // ---------------------------------------------------------------- private chat media

    /**
     * M171: a picture (type 1), video (2) or voice (3) sent in a private chat. The uploaded paths
     * come in the form body (file1, and file2 but for a voice); answers their addresses.
     */
    private JsonObject m171Media(Map<String, String> p, AppServer.Call call)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        Map<String, String> body;
        try
        {
            body = AppServer.parseForm(call.body);
        }
        catch (IOException e)
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "无法读取请求");
        }
        String type = p.get("type");
        String file1 = body.get("file1");
        String file2 = body.get("file2") == null ? "" : body.get("file2");
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type))
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "未知的类型");
        }
        if (file1 == null || data.getFile(file1) == null
                || (!"3".equals(type) && data.getFile(file2) == null))
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "文件未上传");
        }
        Media m = new Media();
        m.userid = me.userid;
        m.type = type;
        m.file1 = file1;
        m.file2 = "3".equals(type) ? "" : file2;
        synchronized (this)
        {
            m.id = String.valueOf(nextMediaId++);
            media.add(m);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("type", "json");
        o.addProperty("file1", ServerData.fileUrl(m.file1));
        o.addProperty("file2", ServerData.fileUrl(m.file2));
        return AppServer.ok(o);
    }

    // ---------------------------------------------------------------- room history

    /** What a room message is: its type attribute, else the type in its body's message string. */
    private static String typeOf(EMMessage m, String body)
    {
        String type = m.getStringAttribute("type", null);
        if (type == null && body.trim().startsWith("{"))
        {
            try
            {
                JsonObject o = com.google.gson.JsonParser.parseString(body).getAsJsonObject();
                type = ServerData.str(o, "type", null);
            }
            catch (RuntimeException e)
            {
                type = null;
            }
        }
        return type == null ? "text" : type;
    }

    /**
     * M184: a page of the room's earlier messages, type 1 texts and notes, 2 media; the newest
     * page for lastid 0, else those before lastid (none for -1). The room's messages are those
     * that its members sent to it, as the chat service holds them.
     */
    private JsonObject m184History(Map<String, String> p)
    {
        if (data.getUser(p.get("uid")) == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        String room = p.get("roomid");
        String kind = p.get("type");
        long lastid;
        try
        {
            lastid = Long.parseLong(p.get("lastid") == null ? "0" : p.get("lastid").trim());
        }
        catch (NumberFormatException e)
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "lastid不是数字");
        }
        if (room == null || room.length() == 0 || (!"1".equals(kind) && !"2".equals(kind)))
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "缺少房间或类型");
        }
        List<EMMessage> said = new ArrayList<EMMessage>();
        for (ServerData.User u : data.allUsers())
        {
            EMConversation c = EMChatManager.getInstance().getConversationOf(u.userid, room);
            for (int i = 0; c != null && i < c.getMsgCount(); i++)
            {
                EMMessage m = c.getMessage(i);
                if (m.direct == EMMessage.Direct.SEND && u.userid.equals(m.getFrom()))
                {
                    said.add(m);
                }
            }
        }
        said.sort((a, b) -> Long.compare(a.getMsgTime(), b.getMsgTime()));
        List<JsonObject> page = new ArrayList<JsonObject>();
        synchronized (this)
        {
            for (EMMessage m : said)
            {
                if (!historyIds.containsKey(m))
                {
                    historyIds.put(m, nextHistoryId++);
                }
            }
            for (int i = said.size() - 1; i >= 0 && page.size() < HISTORY_PAGE && lastid >= 0; i--)
            {
                EMMessage m = said.get(i);
                long id = historyIds.get(m);
                String body = m.getBody() instanceof TextMessageBody ? ((TextMessageBody) m.getBody()).getMessage() : "";
                body = body == null ? "" : body;
                String type = typeOf(m, body);
                boolean text = "text".equals(type) || "sys".equals(type);
                if ((lastid > 0 && id >= lastid) || text != "1".equals(kind))
                {
                    continue;
                }
                page.add(historyEntry(m, id, body, type));
            }
        }
        JsonArray list = new JsonArray();
        for (int i = page.size() - 1; i >= 0; i--)
        {
            list.add(page.get(i));
        }
        return AppServer.ok(list);
    }

    private JsonObject historyEntry(EMMessage m, long id, String body, String type)
    {
        ServerData.User from = data.getUser(m.getFrom());
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(id));
        o.addProperty("creat_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(m.getMsgTime())));
        o.addProperty("uid", m.getFrom());
        // a note sent with attributes is kept as its text ending in "sys", as the app uploads notes
        boolean attributeNote = "sys".equals(type) && m.getStringAttribute("type", null) != null;
        o.addProperty("content", attributeNote ? body + "sys" : body);
        o.addProperty("nname", m.getStringAttribute("name", from == null ? "" : from.nickname));
        o.addProperty("head", m.getStringAttribute("user_pic", from == null ? "" : ServerData.fileUrl(from.avatar)));
        o.addProperty("file1", m.getStringAttribute("file1", ""));
        o.addProperty("file2", m.getStringAttribute("file2", ""));
        return o;
    }

    // ---------------------------------------------------------------- chat invitations

    /**
     * POST /star/chat: the signed-in star (uid/token headers) invites fans to chat; her new
     * invitation replaces her earlier one.
     */
    private JsonObject postInvite(AppServer.Call call)
    {
        ServerData.User me = data.session(call.headerUid, call.headerToken);
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        if (!me.isStar())
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "您还不是蜜星，无法发布聊天邀请哦");
        }
        Invite in = new Invite();
        in.userid = me.userid;
        in.text = inviteText;
        synchronized (this)
        {
            in.time = System.currentTimeMillis();
            for (Invite other : invites)
            {
                in.time = Math.max(in.time, other.time + 1);
            }
            invites.removeIf(other -> other.userid.equals(me.userid));
            invites.add(0, in);
        }
        return AppServer.ok(null);
    }

    /** GET /star/chat?timestamp=: the invitations, newest first; those before timestamp unless it is 0. */
    private JsonObject invites(AppServer.Call call)
    {
        long before;
        try
        {
            String t = call.query.get("timestamp");
            before = t == null || t.length() == 0 ? 0 : Long.parseLong(t.trim());
        }
        catch (NumberFormatException e)
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "timestamp不是数字");
        }
        JsonArray list = new JsonArray();
        synchronized (this)
        {
            for (Invite in : invites)
            {
                if ((before > 0 && in.time >= before) || list.size() >= INVITE_PAGE)
                {
                    continue;
                }
                ServerData.User star = data.getUser(in.userid);
                JsonObject o = new JsonObject();
                o.addProperty("userid", in.userid);
                o.addProperty("chatroomid", star != null && !"0".equals(star.roomId) ? star.roomId : "");
                o.addProperty("type", "1");
                o.addProperty("text", in.text);
                o.addProperty("creatTime", String.valueOf(in.time));
                list.add(o);
            }
        }
        return AppServer.ok(list);
    }
}
