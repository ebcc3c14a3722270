// Stand-in for the app's own server: its audition and star application part, not the real one.
// The audition (新秀海选): contestants, one vote per user and contestant, entering the asking user;
// a star's application: her fields, head photo, video, photos and the submitted application.
package com.taldevia.mile.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Faceid 351 (the asking user's audition state), 352 (enter him), 353 (the contestants, paged),
 * 355 (a vote), 356 (the ranking gallery), 357 (a contestant), 529 (her voters); 3 (a star's field),
 * 91 (her head photo), 92 (her video), 6/8/20/30 (her photos: list, add, set as head, delete) and
 * 137 (her application). The star's fields and photos are the User's, so the profile answer gives
 * them back. Seed: "auditions", a list of records as {@link Audition} names them, "up"/"down" the
 * users who voted for or against.
 */
public class AuditionCalls extends Calls
{
    /** Audition states as the app reads them: 1 refused, 2 under review, 3 in the audition, 4 details to complete. */
    public static final String STATE_REFUSED = "1";
    public static final String STATE_REVIEW = "2";
    public static final String STATE_ON = "3";
    /** a second entry while one is under review or running */
    static final String CODE_ENTERED = "203";
    /** contestants on one page of faceid 353 */
    static final int PAGE_SIZE = 10;
    /** the photos a star may have */
    static final int MAX_PHOTOS = 9;
    /** affectivestate codes 1-5 in the order of the app's love_state_array */
    static final List<String> LOVE_STATES = Arrays.asList("保密", "单身", "恋爱中", "已婚", "同性");

    /** One user's audition entry. */
    public static class Audition
    {
        public String id;
        public String uid;
        public String nname;
        public String sex;
        public String location;
        public String miId = "";
        /** the square picture (gallery, details) and the wide one (grid), as stored paths */
        public String head;
        public String head1;
        public String state;
        public long createTime = System.currentTimeMillis() / 1000;
        /** voter userid -> option "1" for, "0" against, in voting order */
        public final Map<String, String> votes = new LinkedHashMap<String, String>();

        public int count(String option)
        {
            int n = 0;
            for (String v : votes.values())
            {
                n += v.equals(option) ? 1 : 0;
            }
            return n;
        }
    }

    /** userid -> entry */
    private final Map<String, Audition> auditions = new LinkedHashMap<String, Audition>();
    /** a star's photo id -> its thumbnail's path (the photo itself is in User.pics) */
    private final Map<String, String> thumbs = new LinkedHashMap<String, String>();
    /** stars' submitted applications: userid -> time (epoch seconds) */
    private final Map<String, Long> applications = new LinkedHashMap<String, Long>();
    private int nextId = 1;

    AuditionCalls(ServerData data)
    {
        super(data);
    }

    @Override
    void loadSeed(JsonObject seed)
    {
        if (!seed.has("auditions"))
        {
            return;
        }
        for (JsonElement e : seed.getAsJsonArray("auditions"))
        {
            JsonObject o = e.getAsJsonObject();
            ServerData.User u = data.getUser(ServerData.str(o, "uid", null));
            if (u == null)
            {
                throw new IllegalArgumentException("an audition names no user: " + o);
            }
            Audition a = new Audition();
            a.id = String.valueOf(nextId++);
            a.uid = u.userid;
            a.nname = ServerData.str(o, "nname", u.nickname);
            a.sex = ServerData.str(o, "sex", u.sex);
            a.location = ServerData.str(o, "location", u.city);
            a.miId = ServerData.str(o, "mi_id", u.mid);
            a.head = ServerData.str(o, "head", u.avatar);
            a.head1 = ServerData.str(o, "head1", a.head);
            a.state = ServerData.str(o, "state", STATE_ON);
            a.createTime = o.has("create_time") ? o.get("create_time").getAsLong() : a.createTime;
            for (String option : new String[] {"1", "0"})
            {
                String list = option.equals("1") ? "up" : "down";
                if (o.has(list))
                {
                    for (JsonElement v : o.getAsJsonArray(list))
                    {
                        a.votes.put(v.getAsString(), option);
                    }
                }
            }
            auditions.put(a.uid, a);
        }
    }

    @Override
    JsonObject faceid(String faceid, Map<String, String> p, AppServer.Call call)
    {
        // one lock for the part's state and the users it changes: the data's
        synchronized (data)
        {
            return answer(faceid, p);
        }
    }

    private JsonObject answer(String faceid, Map<String, String> p)
    {
        switch (faceid)
        {
            case "351":
                return m351Status(p);
            case "352":
                return m352Enter(p);
            case "353":
                return m353Page(p);
            case "355":
                return m355Vote(p);
            case "356":
                return m356Ranking(p);
            case "357":
                return m357Contestant(p);
            case "529":
                return m529Voters(p);
            case "3":
                return m003Field(p);
            case "91":
                return m091Head(p);
            case "92":
                return m092Video(p);
            case "6":
                return m006Photos(p);
            case "8":
                return m008AddPhoto(p);
            case "20":
                return m020SetHead(p);
            case "30":
                return m030DeletePhoto(p);
            case "137":
                return m137Apply(p);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- what a test or run reads

    /** The user's entry, or null. */
    public Audition getAudition(String userid)
    {
        synchronized (data)
        {
            return auditions.get(userid);
        }
    }

    /** The contestants (entries in the audition), most votes for first. */
    public List<Audition> contestants()
    {
        synchronized (data)
        {
            List<Audition> list = new ArrayList<Audition>();
            for (Audition a : auditions.values())
            {
                if (STATE_ON.equals(a.state))
                {
                    list.add(a);
                }
            }
            Collections.sort(list, (x, y) -> y.count("1") - x.count("1"));
            return list;
        }
    }

    /** When the star last submitted her application (epoch seconds), or null. */
    public Long applicationTime(String userid)
    {
        synchronized (data)
        {
            return applications.get(userid);
        }
    }

    // ---------------------------------------------------------------- the audition

    /** HaiXuanListData of an entry as the user sees it (is_poll: whether he voted on her). */
    private JsonObject entry(Audition a, ServerData.User viewer)
    {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("uid", a.uid);
        o.addProperty("nname", a.nname);
        o.addProperty("sex", a.sex);
        o.addProperty("location", a.location == null ? "" : a.location);
        o.addProperty("head", ServerData.fileUrl(a.head));
        o.addProperty("head1", ServerData.fileUrl(a.head1));
        o.addProperty("mi_id", a.miId);
        o.addProperty("state", a.state);
        o.addProperty("create_time", String.valueOf(a.createTime));
        o.addProperty("zan_nums", String.valueOf(a.count("1")));
        o.addProperty("cai_nums", String.valueOf(a.count("0")));
        o.addProperty("is_poll", viewer != null && a.votes.containsKey(viewer.userid) ? "1" : "0");
        return o;
    }

    /** M351: status "1" with the user's entry when he has one, else "0". */
    private JsonObject m351Status(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        Audition a = auditions.get(me.userid);
        JsonObject o = new JsonObject();
        o.addProperty("status", a == null ? "0" : "1");
        if (a != null)
        {
            o.add("info", entry(a, me));
        }
        return AppServer.ok(o);
    }

    /**
     * M352 (uid, nname, sex 男/女, mid, location, head: an uploaded picture): enters the user, under
     * review. "202" when another entry or user has the name; a refused entry may enter again.
     */
    private JsonObject m352Enter(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        String nname = p.get("nname");
        String sex = p.get("sex");
        String location = p.get("location");
        String head = p.get("head");
        if (empty(nname) || !("男".equals(sex) || "女".equals(sex)) || empty(location))
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "请填写艺名、性别和地区");
        }
        if (empty(head) || data.getFile(head) == null)
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "请上传照片");
        }
        Audition mine = auditions.get(me.userid);
        if (mine != null && !STATE_REFUSED.equals(mine.state))
        {
            return AppServer.error(CODE_ENTERED, "您已报名海选");
        }
        for (Audition a : auditions.values())
        {
            if (a != mine && a.nname.equals(nname))
            {
                return AppServer.error(AppServer.CODE_ALREADY, "该昵称已存在");
            }
        }
        for (ServerData.User u : data.allUsers())
        {
            if (u != me && nname.equals(u.nickname))
            {
                return AppServer.error(AppServer.CODE_ALREADY, "该昵称已存在");
            }
        }
        Audition a = mine != null ? mine : new Audition();
        if (mine == null)
        {
            a.id = String.valueOf(nextId++);
            a.uid = me.userid;
            auditions.put(a.uid, a);
        }
        a.nname = nname;
        a.sex = sex;
        a.location = location;
        a.miId = p.get("mid") == null ? "" : p.get("mid");
        a.head = head;
        a.head1 = head;
        a.state = STATE_REVIEW;
        a.createTime = System.currentTimeMillis() / 1000;
        a.votes.clear();
        return AppServer.ok(null);
    }

    /** M353: one page (from 1) of the contestants, newest entry first. */
    private JsonObject m353Page(Map<String, String> p)
    {
        String page = p.get("page");
        if (page == null || !page.matches("\\d+") || Integer.parseInt(page) < 1)
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "缺少页码");
        }
        List<Audition> list = contestants();
        Collections.sort(list, (x, y) -> Long.compare(y.createTime, x.createTime));
        ServerData.User viewer = data.getUser(p.get("uid"));
        JsonArray out = new JsonArray();
        int from = (Integer.parseInt(page) - 1) * PAGE_SIZE;
        for (int i = from; i < list.size() && i < from + PAGE_SIZE; i++)
        {
            out.add(entry(list.get(i), viewer));
        }
        return AppServer.ok(out);
    }

    /** M356: the contestants by votes for them, the most first. */
    private JsonObject m356Ranking(Map<String, String> p)
    {
        ServerData.User viewer = data.getUser(p.get("uid"));
        JsonArray out = new JsonArray();
        for (Audition a : contestants())
        {
            out.add(entry(a, viewer));
        }
        return AppServer.ok(out);
    }

    /** M355 (uid, aid, option "1" for / "0" against): one vote per user and contestant; "202" for a second. */
    private JsonObject m355Vote(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        Audition a = auditions.get(p.get("aid"));
        String option = p.get("option");
        if (a == null || !STATE_ON.equals(a.state) || !("1".equals(option) || "0".equals(option)))
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "没有这位选手");
        }
        if (a.uid.equals(me.userid))
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "不能给自己投票");
        }
        if (a.votes.containsKey(me.userid))
        {
            return AppServer.error(AppServer.CODE_ALREADY, "您已经投过票了");
        }
        a.votes.put(me.userid, option);
        return AppServer.ok(null);
    }

    /** M357: the contestant aid, or the asking user's own entry; no data when there is none. */
    private JsonObject m357Contestant(Map<String, String> p)
    {
        ServerData.User viewer = data.getUser(p.get("uid"));
        String aid = empty(p.get("aid")) ? p.get("uid") : p.get("aid");
        Audition a = aid == null ? null : auditions.get(aid);
        return AppServer.ok(a == null ? null : entry(a, viewer));
    }

    /** M529: the users who voted for the contestant, in voting order. */
    private JsonObject m529Voters(Map<String, String> p)
    {
        Audition a = p.get("aid") == null ? null : auditions.get(p.get("aid"));
        if (a == null)
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "没有这位选手");
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, String> v : a.votes.entrySet())
        {
            if (v.getValue().equals("1"))
            {
                out.add(v.getKey());
            }
        }
        return AppServer.ok(out);
    }

    // ---------------------------------------------------------------- a star's application

    /** The applicant that the pairs name (uid, or gid for 91/92), or null: a star, or an entry completing her details. */
    private ServerData.User user(Map<String, String> p, String key)
    {
        return data.getUser(p.get(key));
    }

    /**
     * M003 (uid, fields, values): one field of the star's details, as the application screen names
     * it; affective_state comes as its code 1-5 or as its label.
     */
    private JsonObject m003Field(Map<String, String> p)
    {
        ServerData.User me = user(p, "uid");
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        String field = p.get("fields");
        String value = p.get("values") == null ? "" : p.get("values").trim();
        switch (field == null ? "" : field)
        {
            case "girl_nname":
                if (empty(value))
                {
                    return AppServer.error(AppServer.CODE_BAD_REQUEST, "请输入艺名");
                }
                me.nickname = value;
                break;
            case "sex":
                if (!"1".equals(value) && !"2".equals(value))
                {
                    return AppServer.error(AppServer.CODE_BAD_REQUEST, "性别不正确");
                }
                me.sex = "1".equals(value) ? "女" : "男";
                break;
            case "birthday":
                me.birthday = value;
                break;
            case "height":
                me.height = value;
                break;
            case "sanwei":
                me.sanwei = value;
                break;
            case "location":
                me.city = value;
                break;
            case "profession":
                me.profession = value;
                break;
            case "show_sketch":
                me.showSketch = value;
                break;
            case "affective_state":
                int code = LOVE_STATES.indexOf(value) + 1;
                if (code == 0 && value.matches("[1-5]"))
                {
                    code = Integer.parseInt(value);
                }
                if (code == 0)
                {
                    return AppServer.error(AppServer.CODE_BAD_REQUEST, "情感状态不正确");
                }
                me.affectivestate = String.valueOf(code);
                break;
            default:
                return AppServer.error(AppServer.CODE_BAD_REQUEST, "未知的资料项: " + field);
        }
        return AppServer.ok(null);
    }

    /** M091 (gid, pic: an uploaded picture): the star's head photo; answers its address as user_head. */
    private JsonObject m091Head(Map<String, String> p)
    {
        ServerData.User me = user(p, "gid");
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        String pic = p.get("pic");
        if (empty(pic) || data.getFile(pic) == null)
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "请上传头像");
        }
        me.avatar = pic;
        JsonObject o = new JsonObject();
        o.addProperty("user_head", ServerData.fileUrl(pic));
        return AppServer.ok(o);
    }

    /** M092 (gid, video, pic: uploads): the star's show video and its cover. */
    private JsonObject m092Video(Map<String, String> p)
    {
        ServerData.User me = user(p, "gid");
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        String video = p.get("video");
        String pic = p.get("pic");
        if (empty(video) || data.getFile(video) == null || empty(pic) || data.getFile(pic) == null)
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "请上传视频和封面");
        }
        me.showVideo = video;
        me.showVideoPic = pic;
        return AppServer.ok(null);
    }

    /** M006: the star's photos, in their order. */
    private JsonObject m006Photos(Map<String, String> p)
    {
        ServerData.User me = user(p, "uid");
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        JsonArray out = new JsonArray();
        int paixu = 0;
        for (Map.Entry<String, String> pic : me.pics.entrySet())
        {
            String thumb = thumbs.get(pic.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("id", pic.getKey());
            o.addProperty("uid", me.userid);
            o.addProperty("photourl", ServerData.fileUrl(pic.getValue()));
            o.addProperty("thumburl", ServerData.fileUrl(thumb == null ? pic.getValue() : thumb));
            o.addProperty("paixu", String.valueOf(paixu++));
            o.addProperty("addtime", String.valueOf(me.createTime));
            o.addProperty("status", "1");
            out.add(o);
        }
        return AppServer.ok(out);
    }

    /** M008 (uid, photopic, thumbpic: uploads): adds a photo of the star, nine at most. */
    private JsonObject m008AddPhoto(Map<String, String> p)
    {
        ServerData.User me = user(p, "uid");
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        String photo = p.get("photopic");
        String thumb = p.get("thumbpic");
        if (empty(photo) || data.getFile(photo) == null)
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "请上传照片");
        }
        if (me.pics.size() >= MAX_PHOTOS)
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "已经上传9张照片");
        }
        String id = data.addPic(me, photo);
        if (!empty(thumb) && data.getFile(thumb) != null)
        {
            thumbs.put(id, thumb);
        }
        return AppServer.ok(null);
    }

    /** M020 (uid, pid): one of her photos becomes the star's head photo. */
    private JsonObject m020SetHead(Map<String, String> p)
    {
        ServerData.User me = user(p, "uid");
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        String pic = me.pics.get(p.get("pid"));
        if (pic == null)
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "照片不存在");
        }
        me.avatar = pic;
        return AppServer.ok(null);
    }

    /** M030 (uid, pid): deletes one of her photos. */
    private JsonObject m030DeletePhoto(Map<String, String> p)
    {
        ServerData.User me = user(p, "uid");
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        if (p.get("pid") == null || me.pics.remove(p.get("pid")) == null)
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "照片不存在");
        }
        thumbs.remove(p.get("pid"));
        return AppServer.ok(null);
    }

    /** M137 (uid): the star submits her application (her details as they are now). */
    private JsonObject m137Apply(Map<String, String> p)
    {
        ServerData.User me = user(p, "uid");
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        applications.put(me.userid, System.currentTimeMillis() / 1000);
        return AppServer.ok(null);
    }

    private static boolean empty(String s)
    {
        return s == null || s.trim().length() == 0;
    }
}
