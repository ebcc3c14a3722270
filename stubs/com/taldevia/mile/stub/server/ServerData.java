// Stand-in for the app's own server (its data part): a small working replacement, not the real one.
// Users, sessions, SMS check codes, follows, visits, files, feeds, gifts given, coin records, messages
// and the start settings, kept in memory and filled from a seed JSON given at start.
package com.taldevia.mile.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldevia.mile.lib.util.MD5;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The server's state. Every method is synchronized: the HTTP threads share one instance.
 */
public class ServerData
{
    /** How long a check code stays good, in milliseconds. */
    public static final long SMS_CODE_LIFETIME = 10 * 60 * 1000L;

    /** Where the app loads the files from (the upload host, as MesDataManager names it). */
    public static final String FILE_URL = "http://api.upload.example:9080/mesfile/";

    /** One account. Ids are numeric strings because the profile lists carry them as numbers. */
    public static class User
    {
        public String userid;
        public String mobile;
        /** md5 hex of the password, as the app sends it */
        public String pass;
        /** "USER" or "STAR" */
        public String role = "USER";
        public String nickname = "";
        public String avatar = "";
        public String sex = "";
        public String birthday = "";
        public String city = "";
        public String description = "";
        public String mid = "";
        public String constellation = "";
        public String vip = "0";
        /** end of the membership, epoch seconds ("0": none; the app parses it as a number) */
        public String vipendtime = "0";
        public String authText = "";
        public int money;
        public int mibiCount;
        public int level;
        public int likes;
        public int mixing;
        public String roomId = "0";
        public String roomOpen = "0";
        /** third-party login: type (weixin, qq, weibo), openid and the last token */
        public String thirdType;
        public String openid;
        public String thirdToken;
        /** the third-party account's own name, when it was bound to the account later (faceid 136) */
        public String thirdName = "";
        /** login type of the last sign-in: mobile, reg, reset or the third-party type */
        public String loginType = "mobile";
        public long createTime = System.currentTimeMillis() / 1000;
        /** followed users: userid -> follow time (epoch seconds) */
        public final Map<String, Long> follows = new LinkedHashMap<String, Long>();
        /** album pictures: id -> url */
        public final Map<String, String> pics = new LinkedHashMap<String, String>();
        /** visitors: userid -> last visit (epoch seconds), oldest first */
        public final Map<String, Long> visits = new LinkedHashMap<String, Long>();
        /** a star's private chat: price of one period in mibi, its undiscounted price, its days */
        public int chatPrice = 30;
        public int chatOrgPrice = 30;
        public int chatDays = 7;
        /** private chats bought: star userid -> end of the period (epoch seconds) */
        public final Map<String, Long> chatUntil = new LinkedHashMap<String, Long>();
        /** a star's last online state sent with M143 ("" before any) */
        public String onlineState = "";
        /** a star's service state as starBasicInfor.state: "1" in maintenance, "2" in service */
        public String starState = "2";
        /** a star's details as starBasicInfor gives them (affectivestate is a code 1-5) */
        public String height = "";
        public String sanwei = "";
        public String profession = "";
        public String showSketch = "";
        public String affectivestate = "";
        public String showPic = "";
        public String showVideo = "";
        public String showVideoPic = "";
        public String baseInfoPic = "";
        /** a star's popularity this week (the week rankings); mixing is her popularity of all time */
        public int weekScore;
        /** a star's 星币 (income from gifts, spent on exchanges) */
        public int xingbi;
        /** mibi given in gifts: star userid -> total (the star's guardian is who gave her most) */
        public final Map<String, Integer> givenTo = new LinkedHashMap<String, Integer>();
        /** a star's games as the profile's mesGirlGameInfor gives them, with gameicon and gameurl as file paths */
        public final JsonArray games = new JsonArray();

        public boolean isStar()
        {
            return "STAR".equalsIgnoreCase(role);
        }
    }

    /** An order for mibi (faceid 96) or a membership (511); paid once billing's answer is confirmed (faceid 97). */
    public static class Order
    {
        public String id;
        public String userid;
        public String kind;
        public String goodid;
        public String goodname;
        public int price;
        public boolean paid;
    }

    /** A post of a star: type 1 pictures, 2 video, 3 voice picture; restype "2"/"3" lock it for others. */
    public static class Feed
    {
        public String id;
        public String userid;
        public String type = "1";
        public String restype = "1";
        public String text = "";
        public final List<String> pics = new ArrayList<String>();
        public String video = "";
        public String audio = "";
        public String cover = "";
        public long createTime = System.currentTimeMillis() / 1000;
        public int popularity;
        public int commentCount;
        public boolean pinned;
        /** a locked feed's price in mibi; the tag picture a pinned feed shows */
        public int price;
        public String tag = "";
    }

    /** One line of a user's coin records: kind "mibi" (spending and recharges) or "xingbi" (a star's income). */
    public static class Record
    {
        public String userid;
        public String kind;
        /** what it was: "recharge", "gift", "chat", "exchange", "task", ... */
        public String type;
        public String text;
        /** the coins it brought (positive) or took (negative) */
        public int amount;
        public long time = System.currentTimeMillis() / 1000;
    }

    /** One message to a user: type 1 system, 2 comment, 3 gift; fields as the message lists give them. */
    public static class Message
    {
        public String id;
        public String userid;
        public String type;
        public long time = System.currentTimeMillis() / 1000;
        public JsonObject fields = new JsonObject();
    }

    private final SecureRandom random = new SecureRandom();
    /** orders, oldest first */
    private final List<Order> orders = new ArrayList<Order>();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    /** userid -> token of the signed-in session */
    private final Map<String, String> tokens = new LinkedHashMap<String, String>();
    /** mobile -> code, and mobile -> time the code was made */
    private final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
    private final Map<String, Long> smsTimes = new LinkedHashMap<String, Long>();
    /** statistics calls (faceid 200, 201, 202 with v=statics), oldest first */
    private final List<Map<String, String>> statistics = new ArrayList<Map<String, String>>();
    private JsonObject settings = new JsonObject();
    private JsonObject pages = new JsonObject();
    private JsonArray splash = new JsonArray();
    private JsonObject plugin;
    private String chatFlag = "0";
    private String auditionAdWords = "";
    /** uploaded and seeded files: path -> bytes; paths given out for an upload that hasn't come yet */
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    private final Set<String> presigned = new LinkedHashSet<String>();
    private final List<Feed> feeds = new ArrayList<Feed>();
    private final List<Record> records = new ArrayList<Record>();
    private final List<Message> messages = new ArrayList<Message>();
    /** reports (faceid 152): the pairs that each one came with, oldest first */
    private final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
    private int nextUserId = 10001;
    private int nextPicId = 1;
    private int nextFeedId = 1;
    private int nextMessageId = 1;

    public ServerData()
    {
        loadSeed(null);
    }

    /** Fills the state from seed JSON text (null or empty: no users, empty settings). */
    public synchronized void loadSeed(String seedJson)
    {
        JsonObject seed = new JsonObject();
        if (seedJson != null && seedJson.trim().length() > 0)
        {
            seed = JsonParser.parseString(seedJson).getAsJsonObject();
        }
        settings = seed.has("settings") ? seed.getAsJsonObject("settings") : new JsonObject();
        for (String list : new String[] {"starroad", "bannerdetails", "bannersetting",
            "bannerauditiondetails", "bannertopdetails"})
        {
            if (!settings.has(list))
            {
                settings.add(list, new JsonArray());
            }
        }
        pages = seed.has("pages") ? seed.getAsJsonObject("pages") : new JsonObject();
        splash = seed.has("splash") ? seed.getAsJsonArray("splash") : new JsonArray();
        plugin = seed.has("plugin") ? seed.getAsJsonObject("plugin") : null;
        chatFlag = str(seed, "chat_flag", "0");
        auditionAdWords = str(seed, "audition_ad_words", "");
        if (seed.has("users"))
        {
            for (JsonElement e : seed.getAsJsonArray("users"))
            {
                addSeedUser(e.getAsJsonObject());
            }
            // follows and gifts name users that may come later in the list
            for (JsonElement e : seed.getAsJsonArray("users"))
            {
                JsonObject o = e.getAsJsonObject();
                User u = users.get(str(o, "userid", null));
                if (u != null && o.has("follows"))
                {
                    for (JsonElement f : o.getAsJsonArray("follows"))
                    {
                        if (users.containsKey(f.getAsString()))
                        {
                            u.follows.put(f.getAsString(), u.createTime);
                        }
                    }
                }
                if (u != null && o.has("given"))
                {
                    for (Map.Entry<String, JsonElement> g : o.getAsJsonObject("given").entrySet())
                    {
                        u.givenTo.put(g.getKey(), g.getValue().getAsInt());
                    }
                }
            }
        }
    }

    private void addSeedUser(JsonObject o)
    {
        User u = new User();
        u.userid = str(o, "userid", null);
        if (u.userid == null)
        {
            u.userid = String.valueOf(nextUserId);
        }
        try
        {
            nextUserId = Math.max(nextUserId, Integer.parseInt(u.userid) + 1);
        }
        catch (NumberFormatException e)
        {
            throw new IllegalArgumentException("seed userid must be a number: " + u.userid);
        }
        u.mobile = str(o, "mobile", null);
        if (o.has("password"))
        {
            u.pass = MD5.PHP2JAVAMD5(o.get("password").getAsString());
        }
        else
        {
            u.pass = str(o, "pass", null);
        }
        u.role = str(o, "role", "USER").toUpperCase();
        u.nickname = str(o, "nickname", "");
        u.avatar = str(o, "avatar", "");
        u.sex = str(o, "sex", "");
        u.birthday = str(o, "birthday", "");
        u.city = str(o, "city", "");
        u.description = str(o, "description", "");
        u.mid = str(o, "mid", "m" + u.userid);
        u.constellation = str(o, "constellation", "");
        u.vip = str(o, "vip", "0");
        u.vipendtime = str(o, "vipendtime", "0");
        u.authText = str(o, "auth_text", "");
        u.money = o.has("money") ? o.get("money").getAsInt() : 0;
        u.mibiCount = o.has("mibi_count") ? o.get("mibi_count").getAsInt() : u.money;
        u.level = o.has("level") ? o.get("level").getAsInt() : 0;
        u.likes = o.has("likes") ? o.get("likes").getAsInt() : 0;
        u.mixing = o.has("mixing") ? o.get("mixing").getAsInt() : 0;
        u.roomId = str(o, "room_id", "0");
        u.roomOpen = str(o, "room_open", "0");
        u.chatPrice = o.has("chat_price") ? o.get("chat_price").getAsInt() : u.chatPrice;
        u.chatOrgPrice = o.has("chat_org_price") ? o.get("chat_org_price").getAsInt() : u.chatPrice;
        u.chatDays = o.has("chat_days") ? o.get("chat_days").getAsInt() : u.chatDays;
        u.starState = str(o, "star_state", u.starState);
        u.height = str(o, "height", "");
        u.sanwei = str(o, "sanwei", "");
        u.profession = str(o, "profession", "");
        u.showSketch = str(o, "show_sketch", "");
        u.affectivestate = str(o, "affectivestate", "");
        u.showPic = str(o, "show_pic", "");
        u.showVideo = str(o, "show_video", "");
        u.showVideoPic = str(o, "show_video_pic", "");
        u.baseInfoPic = str(o, "base_info_pic", "");
        u.weekScore = o.has("week_score") ? o.get("week_score").getAsInt() : 0;
        u.xingbi = o.has("xingbi") ? o.get("xingbi").getAsInt() : 0;
        u.createTime = o.has("create_time") ? o.get("create_time").getAsLong() : u.createTime;
        if (o.has("pics"))
        {
            for (JsonElement pic : o.getAsJsonArray("pics"))
            {
                u.pics.put(String.valueOf(nextPicId++), pic.getAsString());
            }
        }
        if (o.has("games"))
        {
            u.games.addAll(o.getAsJsonArray("games"));
        }
        if (o.has("thirdparty"))
        {
            JsonObject t = o.getAsJsonObject("thirdparty");
            u.thirdType = str(t, "type", null);
            u.openid = str(t, "openid", null);
            u.thirdToken = str(t, "token", null);
        }
        users.put(u.userid, u);
    }

    static String str(JsonObject o, String key, String def)
    {
        if (o == null || !o.has(key) || o.get(key).isJsonNull())
        {
            return def;
        }
        return o.get(key).getAsString();
    }

    // ---- SMS check codes ----

    /** Makes a new 6-digit code for the number and keeps it; returns it. */
    public synchronized String makeSmsCode(String mobile)
    {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        smsTimes.put(mobile, System.currentTimeMillis());
        return code;
    }

    /** The code last sent to the number and not used yet (null if none): what the user reads. */
    public synchronized String getSmsCode(String mobile)
    {
        Long time = smsTimes.get(mobile);
        if (time == null || System.currentTimeMillis() - time > SMS_CODE_LIFETIME)
        {
            return null;
        }
        return smsCodes.get(mobile);
    }

    /** True when the code is the live one for the number; a good code is used up. */
    public synchronized boolean useSmsCode(String mobile, String code)
    {
        String live = getSmsCode(mobile);
        if (live == null || !live.equals(code))
        {
            return false;
        }
        smsCodes.remove(mobile);
        smsTimes.remove(mobile);
        return true;
    }

    // ---- users and sessions ----

    public synchronized User getUser(String userid)
    {
        return userid == null ? null : users.get(userid);
    }

    public synchronized User findByMobile(String mobile)
    {
        if (mobile == null)
        {
            return null;
        }
        for (User u : users.values())
        {
            if (mobile.equals(u.mobile))
            {
                return u;
            }
        }
        return null;
    }

    public synchronized User findByThirdParty(String type, String openid)
    {
        for (User u : users.values())
        {
            if (openid != null && openid.equals(u.openid) && type != null && type.equalsIgnoreCase(u.thirdType))
            {
                return u;
            }
        }
        return null;
    }

    public synchronized List<User> allUsers()
    {
        return new ArrayList<User>(users.values());
    }

    /** A new member account for a phone number. */
    public synchronized User register(String mobile, String passMd5)
    {
        User u = new User();
        u.userid = String.valueOf(nextUserId++);
        u.mobile = mobile;
        u.pass = passMd5;
        u.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        u.mid = "m" + u.userid;
        users.put(u.userid, u);
        return u;
    }

    /** A new member account for a third-party sign-in. */
    public synchronized User registerThirdParty(String type, String openid)
    {
        User u = new User();
        u.userid = String.valueOf(nextUserId++);
        u.thirdType = type;
        u.openid = openid;
        u.mid = "m" + u.userid;
        users.put(u.userid, u);
        return u;
    }

    /** Starts a session: a fresh token replaces any earlier one. */
    public synchronized String newToken(User u)
    {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.userid, token);
        return token;
    }

    /** The signed-in user that the uid/token pair names, or null. */
    public synchronized User session(String userid, String token)
    {
        if (userid == null || token == null || token.length() == 0)
        {
            return null;
        }
        return token.equals(tokens.get(userid)) ? users.get(userid) : null;
    }

    public synchronized void endSession(String userid)
    {
        tokens.remove(userid);
    }

    /** End of the user's bought private chat with the star (epoch seconds), 0 when none. */
    public synchronized long chatEnd(User u, User star)
    {
        Long end = u.chatUntil.get(star.userid);
        return end == null ? 0 : end;
    }

    /** Whether the user may chat privately with the star now: it is himself, or a bought period runs. */
    public synchronized boolean canChat(User u, User star)
    {
        return u == star || chatEnd(u, star) > System.currentTimeMillis() / 1000;
    }

    /**
     * Buys the star's private chat for the user at the price he was shown: the coins go, and the
     * period runs on from now or from the end of the one still running. Returns null when done,
     * else why not.
     */
    public synchronized String buyChat(User u, User star, int price)
    {
        if (price != star.chatPrice)
        {
            return "价格已变动，请重新购买";
        }
        if (u.money < price)
        {
            return "抱歉,您的蜜币余额不足";
        }
        u.money -= price;
        addRecord(u, "mibi", "chat", "开通和" + star.nickname + "的私聊", -price);
        long now = System.currentTimeMillis() / 1000;
        u.chatUntil.put(star.userid, Math.max(now, chatEnd(u, star)) + star.chatDays * 86400L);
        return null;
    }

    public synchronized String addPic(User u, String url)
    {
        String id = String.valueOf(nextPicId++);
        u.pics.put(id, url);
        return id;
    }

    /** Follows the star (faceid 51); false when he follows her already. */
    public synchronized boolean follow(User u, User star)
    {
        if (u.follows.containsKey(star.userid))
        {
            return false;
        }
        u.follows.put(star.userid, System.currentTimeMillis() / 1000);
        return true;
    }

    /** Stops following (faceid 52); false when he didn't follow her. */
    public synchronized boolean unfollow(User u, User star)
    {
        return u.follows.remove(star.userid) != null;
    }

    /** The follower who has given the star most in gifts, or null when none has given anything. */
    public synchronized User guardian(User star)
    {
        User best = null;
        for (User f : followers(star))
        {
            Integer given = f.givenTo.get(star.userid);
            if (given != null && given > 0 && (best == null || given > best.givenTo.get(star.userid)))
            {
                best = f;
            }
        }
        return best;
    }

    /**
     * A gift of price mibi from the user to the star: his coins go and count to his spending, the
     * star's popularity (of all time and of the week) rises by mixing and so do her 星币; both get a
     * record, and she gets a gift message. Returns null when done, else why not.
     */
    public synchronized String giveGift(User u, User star, String giftName, int price, int mixing)
    {
        if (u.money < price)
        {
            return "蜜币不足";
        }
        u.money -= price;
        u.mibiCount += price;
        Integer given = u.givenTo.get(star.userid);
        u.givenTo.put(star.userid, (given == null ? 0 : given) + price);
        star.mixing += mixing;
        star.weekScore += mixing;
        star.xingbi += mixing;
        addRecord(u, "mibi", "gift", "赠送" + star.nickname + giftName, -price);
        addRecord(star, "xingbi", "gift", u.nickname + "赠送" + giftName, mixing);
        JsonObject m = new JsonObject();
        m.addProperty("userid", u.userid);
        m.addProperty("user_nickname", u.nickname);
        m.addProperty("user_head", u.avatar);
        m.addProperty("prop_name", giftName);
        m.addProperty("mixing", String.valueOf(mixing));
        addMessage(star, "3", m);
        return null;
    }

    public synchronized Record addRecord(User u, String kind, String type, String text, int amount)
    {
        Record r = new Record();
        r.userid = u.userid;
        r.kind = kind;
        r.type = type;
        r.text = text;
        r.amount = amount;
        records.add(r);
        return r;
    }

    /** The user's records of the kind, newest first. */
    public synchronized List<Record> records(String userid, String kind)
    {
        List<Record> list = new ArrayList<Record>();
        for (Record r : records)
        {
            if (r.userid.equals(userid) && r.kind.equals(kind))
            {
                list.add(0, r);
            }
        }
        return list;
    }

    public synchronized Message addMessage(User u, String type, JsonObject fields)
    {
        Message m = new Message();
        m.id = String.valueOf(nextMessageId++);
        m.userid = u.userid;
        m.type = type;
        m.fields = fields;
        messages.add(m);
        return m;
    }

    /** The user's messages of the type, newest first. */
    public synchronized List<Message> messages(String userid, String type)
    {
        List<Message> list = new ArrayList<Message>();
        for (Message m : messages)
        {
            if (m.userid.equals(userid) && m.type.equals(type))
            {
                list.add(0, m);
            }
        }
        return list;
    }

    /** Keeps the feed under a new id. */
    public synchronized Feed addFeed(Feed f)
    {
        f.id = String.valueOf(nextFeedId++);
        feeds.add(f);
        return f;
    }

    public synchronized Feed getFeed(String id)
    {
        for (Feed f : feeds)
        {
            if (f.id.equals(id))
            {
                return f;
            }
        }
        return null;
    }

    /** Every feed, oldest first. */
    public synchronized List<Feed> allFeeds()
    {
        return new ArrayList<Feed>(feeds);
    }

    public synchronized boolean removeFeed(Feed f)
    {
        return feeds.remove(f);
    }

    // ---- files ----

    /** A new path for an upload of that extension; the file may then be put there once. */
    public synchronized String presign(String ext)
    {
        String path = "upload/" + UUID.randomUUID().toString().replace("-", "") + "." + ext;
        presigned.add(path);
        return path;
    }

    /** Keeps an upload's bytes; false when the path was not given out for an upload. */
    public synchronized boolean putFile(String path, byte[] bytes)
    {
        if (!presigned.remove(path))
        {
            return false;
        }
        files.put(path, bytes);
        return true;
    }

    /** A seed's own file, served under seed/name. */
    public synchronized void addSeedFile(String name, byte[] bytes)
    {
        files.put("seed/" + name, bytes);
    }

    /** The bytes of the file at the path or at the address that names it, or null. */
    public synchronized byte[] getFile(String pathOrUrl)
    {
        String path = pathOrUrl.startsWith(FILE_URL) ? pathOrUrl.substring(FILE_URL.length()) : pathOrUrl;
        return files.get(path);
    }

    /** The address of a file that the store names by its path; addresses and "" stay as they are. */
    public static String fileUrl(String pathOrUrl)
    {
        if (pathOrUrl == null || pathOrUrl.length() == 0 || pathOrUrl.contains("://"))
        {
            return pathOrUrl;
        }
        return FILE_URL + pathOrUrl;
    }

    public synchronized void recordVisit(User visitor, User host)
    {
        if (visitor == null || host == null || visitor == host)
        {
            return;
        }
        host.visits.remove(visitor.userid);
        host.visits.put(visitor.userid, System.currentTimeMillis() / 1000);
    }

    /** Users following u. */
    public synchronized List<User> followers(User u)
    {
        List<User> list = new ArrayList<User>();
        for (User other : users.values())
        {
            if (other.follows.containsKey(u.userid))
            {
                list.add(other);
            }
        }
        return list;
    }

    /** 1-based place of u among all users by mibiCount (ties share the better place). */
    public synchronized int wealthRank(User u)
    {
        int rank = 1;
        for (User other : users.values())
        {
            if (other.mibiCount > u.mibiCount)
            {
                rank++;
            }
        }
        return rank;
    }

    /** 1-based place of a star among the stars of her sex by the week's popularity. */
    public synchronized int starRank(User u)
    {
        int rank = 1;
        for (User other : users.values())
        {
            if (other.isStar() && other.sex.equals(u.sex) && other.weekScore > u.weekScore)
            {
                rank++;
            }
        }
        return rank;
    }

    public synchronized void addReport(Map<String, String> pairs)
    {
        reports.add(new LinkedHashMap<String, String>(pairs));
    }

    public synchronized List<Map<String, String>> getReports()
    {
        return new ArrayList<Map<String, String>>(reports);
    }

    // ---- statistics ----

    /** Keeps the pairs of one statistics call (activation 202, user place/ip 201, use time 200). */
    public synchronized void recordStatistic(Map<String, String> pairs)
    {
        statistics.add(new LinkedHashMap<String, String>(pairs));
    }

    // ---- start settings ----

    public synchronized JsonObject getSettings()
    {
        return settings.deepCopy();
    }

    public synchronized String getPage(String type)
    {
        return str(pages, type, null);
    }

    public synchronized JsonArray getSplash()
    {
        return splash.deepCopy();
    }

    public synchronized JsonObject getPlugin()
    {
        return plugin == null ? null : plugin.deepCopy();
    }

    public synchronized String getChatFlag()
    {
        return chatFlag;
    }

    public synchronized String getAuditionAdWords()
    {
        return auditionAdWords;
    }

    /** A new unpaid order of the user (kind "mibi" or "vip"); returns it with its id. */
    public synchronized Order makeOrder(User u, String kind, String goodid, String goodname, int price)
    {
        Order o = new Order();
        o.id = String.valueOf(System.currentTimeMillis()) + (orders.size() + 1);
        o.userid = u.userid;
        o.kind = kind;
        o.goodid = goodid;
        o.goodname = goodname;
        o.price = price;
        orders.add(o);
        return o;
    }

    /** The user's orders, oldest first. */
    public synchronized List<Order> getOrders(String userid)
    {
        List<Order> list = new ArrayList<Order>();
        for (Order o : orders)
        {
            if (o.userid.equals(userid))
            {
                list.add(o);
            }
        }
        return list;
    }
}
