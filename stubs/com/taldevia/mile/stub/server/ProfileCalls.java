// Stand-in for the app's own server: its part for the star and user pages, me and settings, not the real one.
// A star's fans ranked by what they gave her (faceid 77), the levels of her star road with the dates she
// reached them (/star/road), feedback (59), third-party accounts bound to an account (136), and binding a
// phone number with a check code (86, 403).
package com.taldevia.mile.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The calls of the star and user pages and of 我的 and its settings, answered from the store. Its own
 * state: the feedback received and the dates each star reached each level of her road.
 */
public class ProfileCalls extends Calls
{
    /** How many fans faceid 77 lists before the viewer's own row. */
    static final int FANS_LISTED = 50;

    /** One feedback (faceid 59): who sent it, its text, when (epoch seconds). */
    public static class Feedback
    {
        public String userid;
        public String content;
        public long time = System.currentTimeMillis() / 1000;
    }

    private final List<Feedback> feedback = new ArrayList<Feedback>();
    /** star userid -> level -> the day she reached it (yyyy-MM-dd) */
    private final Map<String, Map<Integer, String>> roadDates = new LinkedHashMap<String, Map<Integer, String>>();

    ProfileCalls(ServerData data)
    {
        super(data);
    }

    /** "star_road": {"userid": {"level": "yyyy-MM-dd", ...}}: the days the seed's stars reached their levels. */
    @Override
    void loadSeed(JsonObject seed)
    {
        if (!seed.has("star_road"))
        {
            return;
        }
        for (Map.Entry<String, JsonElement> star : seed.getAsJsonObject("star_road").entrySet())
        {
            Map<Integer, String> dates = new LinkedHashMap<Integer, String>();
            for (Map.Entry<String, JsonElement> level : star.getValue().getAsJsonObject().entrySet())
            {
                dates.put(Integer.parseInt(level.getKey()), level.getValue().getAsString());
            }
            roadDates.put(star.getKey(), dates);
        }
    }

    @Override
    JsonObject faceid(String faceid, Map<String, String> p, AppServer.Call call)
    {
        switch (faceid)
        {
            case "59":
                return m059Feedback(p);
            case "77":
                return m077Fans(p);
            case "86":
                return m086CheckCode(p);
            case "136":
                return m136Bind(p);
            case "403":
                return m403BindPhone(p);
            default:
                return null;
        }
    }

    @Override
    JsonObject mesapi(String path, AppServer.Call call)
    {
        return "/star/road".equals(path) ? road(call) : null;
    }

    /** The feedback received, oldest first. */
    public synchronized List<Feedback> getFeedback()
    {
        return new ArrayList<Feedback>(feedback);
    }

    /** M059: a user's feedback (at most 60 characters, as the app allows). */
    private JsonObject m059Feedback(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        String content = p.get("content") == null ? "" : p.get("content").trim();
        if (content.isEmpty() || content.length() > 60)
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "反馈内容应为1到60个字");
        }
        Feedback f = new Feedback();
        f.userid = me.userid;
        f.content = content;
        synchronized (this)
        {
            feedback.add(f);
        }
        return AppServer.ok(null);
    }

    /**
     * M077: the star's fans (her followers) by what they gave her, most first, at most 50; then the
     * viewer's own row, which StarFansActivity takes off the end or floats below the list.
     */
    private JsonObject m077Fans(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        ServerData.User star = data.getUser(p.get("gid"));
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        if (star == null)
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "用户不存在");
        }
        JsonArray list = new JsonArray();
        synchronized (data)
        {
            List<ServerData.User> fans = data.followers(star);
            // a stable sort: equal gifts keep the order in which they followed her
            Collections.sort(fans, (a, b) -> given(b, star) - given(a, star));
            for (int i = 0; i < fans.size() && i < FANS_LISTED; i++)
            {
                list.add(fanRow(fans.get(i), star, i + 1));
            }
            int place = fans.indexOf(me) + 1;
            if (place == 0)
            {
                // not a fan: the place his gifts would give him
                place = 1;
                for (ServerData.User f : fans)
                {
                    if (given(f, star) > given(me, star))
                    {
                        place++;
                    }
                }
            }
            list.add(fanRow(me, star, place));
        }
        return AppServer.ok(list);
    }

    private static int given(ServerData.User fan, ServerData.User star)
    {
        Integer given = fan.givenTo.get(star.userid);
        return given == null ? 0 : given;
    }

    private static JsonObject fanRow(ServerData.User fan, ServerData.User star, int place)
    {
        JsonObject o = new JsonObject();
        o.addProperty("index", String.valueOf(place));
        o.addProperty("uid", fan.userid);
        o.addProperty("facePath", ServerData.fileUrl(fan.avatar));
        o.addProperty("username", fan.nickname);
        o.addProperty("level", String.valueOf(fan.level));
        o.addProperty("gongxian", String.valueOf(given(fan, star)));
        return o;
    }

    /**
     * GET /star/road?userid=: the levels of the settings' starroad that the star's popularity has
     * reached, each with the day she reached it: from the seed, else the day she joined for a level
     * that needs nothing, else the day the server first saw her there (kept from then on).
     */
    private JsonObject road(AppServer.Call call)
    {
        ServerData.User star = data.getUser(call.query.get("userid"));
        if (star == null || !star.isStar())
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "明星不存在");
        }
        JsonArray rows = data.getSettings().getAsJsonArray("starroad");
        JsonArray list = new JsonArray();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        synchronized (this)
        {
            Map<Integer, String> dates = roadDates.get(star.userid);
            if (dates == null)
            {
                dates = new LinkedHashMap<Integer, String>();
                roadDates.put(star.userid, dates);
            }
            for (JsonElement e : rows)
            {
                JsonObject row = e.getAsJsonObject();
                int level = row.get("level").getAsInt();
                int mixing = row.has("mixing") ? row.get("mixing").getAsInt() : 0;
                if (mixing > star.mixing)
                {
                    continue;
                }
                if (!dates.containsKey(level))
                {
                    dates.put(level, day.format(new Date(mixing == 0 ? star.createTime * 1000 : System.currentTimeMillis())));
                }
                JsonObject o = new JsonObject();
                o.addProperty("level", level);
                o.addProperty("beantime", dates.get(level));
                o.add("starRoad", new JsonArray());
                list.add(o);
            }
        }
        return AppServer.ok(list);
    }

    /**
     * M136: binds the third-party account (type qq, sina or weixin, with the openid and token that
     * its sign-in gave) to the user, so that it signs him in from then on: state "4" when bound, "3"
     * when the account is another user's or he has one of another provider already.
     */
    private JsonObject m136Bind(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        String type = p.get("type");
        String openid = p.get("openid");
        String token = p.get("access_token");
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        if (type == null || !type.matches("qq|sina|weixin") || empty(openid) || empty(token))
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "缺少帐号信息");
        }
        JsonObject o = new JsonObject();
        synchronized (data)
        {
            ServerData.User owner = data.findByThirdParty(type, openid);
            if ((owner != null && owner != me) || (!empty(me.thirdType) && !me.thirdType.equalsIgnoreCase(type)))
            {
                o.addProperty("state", "3");
                o.addProperty("note", owner != null && owner != me ? "该帐号已注册" : "已绑定其他帐号");
                return AppServer.ok(o);
            }
            me.thirdType = type;
            me.openid = openid;
            me.thirdToken = token;
            me.thirdName = p.get("nickname") == null ? "" : p.get("nickname");
        }
        o.addProperty("state", "4");
        o.addProperty("note", "");
        return AppServer.ok(o);
    }

    /** M086: texts a check code to a number that no account has yet (read with getSmsCode). */
    private JsonObject m086CheckCode(Map<String, String> p)
    {
        String mobile = p.get("mobile");
        if (data.getUser(p.get("uid")) == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        if (mobile == null || !mobile.matches("\\d{11}"))
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "手机号码格式不正确");
        }
        if (data.findByMobile(mobile) != null)
        {
            return AppServer.error(AppServer.CODE_MOBILE_EXISTS, "该手机号已绑定");
        }
        data.makeSmsCode(mobile);
        return AppServer.ok(null);
    }

    /** M403: with the code texted to the number, binds it and the password (md5) to the user. */
    private JsonObject m403BindPhone(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        String mobile = p.get("mobile");
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        if (mobile == null || !mobile.matches("\\d{11}") || empty(p.get("pass")))
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "缺少手机号或密码");
        }
        synchronized (data)
        {
            ServerData.User owner = data.findByMobile(mobile);
            if (owner != null && owner != me)
            {
                return AppServer.error(AppServer.CODE_MOBILE_EXISTS, "该手机号已绑定");
            }
            if (!data.useSmsCode(mobile, p.get("vcode")))
            {
                return AppServer.error(AppServer.CODE_WRONG_CHECK_CODE, "验证码错误");
            }
            me.mobile = mobile;
            me.pass = p.get("pass");
        }
        return AppServer.ok(null);
    }

    private static boolean empty(String s)
    {
        return s == null || s.trim().length() == 0;
    }
}
