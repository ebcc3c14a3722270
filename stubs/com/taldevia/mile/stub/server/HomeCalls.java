// Stand-in for the app's own server: the home tab's and the rankings' part of it, not the real one.
// It answers the home star lists (/mes/home), the cities with their stars (faceid 191), the search
// by id or nickname (faceid 503), the week's top five (/mes/weekrank), the female and male week and
// all-time lists (/mes/week) and the wealth list (faceid 36), all computed from the users in
// ServerData (role, sex, city, mixing, weekScore, createTime, mibiCount).
package com.taldevia.mile.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seed (key "home"): {"size": 4, "recommend": ["10005"], "last_week": {"10001": 250, ...}}:
 * how many stars the home tab's top group holds, the stars put at its head, and each star's
 * popularity of last week (her place then is the list's sranking; none counts 0).
 */
class HomeCalls extends Calls
{
    /** HomeResp.size: the number of stars in the top group */
    private int size = 4;
    /** the recommended stars, in the seed's order */
    private final List<String> recommend = new ArrayList<String>();
    /** a star's popularity of last week: userid -> score */
    private final Map<String, Integer> lastWeek = new LinkedHashMap<String, Integer>();

    HomeCalls(ServerData data)
    {
        super(data);
    }

    @Override
    void loadSeed(JsonObject seed)
    {
        if (!seed.has("home"))
        {
            return;
        }
        JsonObject home = seed.getAsJsonObject("home");
        size = home.has("size") ? home.get("size").getAsInt() : size;
        if (home.has("recommend"))
        {
            for (JsonElement id : home.getAsJsonArray("recommend"))
            {
                recommend.add(id.getAsString());
            }
        }
        if (home.has("last_week"))
        {
            for (Map.Entry<String, JsonElement> e : home.getAsJsonObject("last_week").entrySet())
            {
                lastWeek.put(e.getKey(), e.getValue().getAsInt());
            }
        }
    }

    @Override
    JsonObject faceid(String faceid, Map<String, String> p, AppServer.Call call)
    {
        switch (faceid)
        {
            case "36":
                return m036Wealth();
            case "191":
                return m191Cities();
            case "503":
                return m503Search(p);
            default:
                return null;
        }
    }

    @Override
    JsonObject mesapi(String path, AppServer.Call call)
    {
        switch (path)
        {
            case "/mes/home":
                return home(call);
            case "/mes/weekrank":
                return weekRank5();
            case "/mes/week":
                return week(call);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- home tab

    /**
     * GET /mes/home {sex 0 all/1 female/2 male, city "0" or a name, state 0 hot/1 new}: the stars
     * that match, by popularity (mixing) or by creation, newest first. mesRecommend holds the
     * seed's recommended ones among them, mesPopularity all of them (the app moves the first ones up
     * until the top group holds size).
     */
    private JsonObject home(AppServer.Call call)
    {
        String sex = call.query.get("sex");
        String city = call.query.get("city");
        String state = call.query.get("state");
        if (sex == null || !sex.matches("[012]") || city == null || city.trim().isEmpty()
                || state == null || !state.matches("[01]"))
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "缺少sex、city或state");
        }
        List<ServerData.User> stars = new ArrayList<ServerData.User>();
        synchronized (data)
        {
            for (ServerData.User u : data.allUsers())
            {
                if (u.isStar() && ("0".equals(sex) || sexCode(u).equals(sex))
                        && ("0".equals(city) || u.city.equals(city) || u.city.startsWith(city)))
                {
                    stars.add(u);
                }
            }
            if ("1".equals(state))
            {
                stars.sort(Comparator.comparingLong((ServerData.User u) -> u.createTime).reversed());
            }
            else
            {
                stars.sort(Comparator.comparingInt((ServerData.User u) -> u.mixing).reversed());
            }
        }
        JsonArray recommended = new JsonArray();
        for (String id : recommend)
        {
            for (ServerData.User u : stars)
            {
                if (u.userid.equals(id))
                {
                    recommended.add(id);
                }
            }
        }
        JsonArray popularity = new JsonArray();
        for (ServerData.User u : stars)
        {
            popularity.add(u.userid);
        }
        JsonObject o = new JsonObject();
        o.add("mesRecommend", recommended);
        o.add("mesPopularity", popularity);
        o.addProperty("size", size);
        return AppServer.ok(o);
    }

    /** "1" female, "2" male, as the lists are asked for; the store keeps 女/男. */
    private static String sexCode(ServerData.User u)
    {
        return "女".equals(u.sex) ? "1" : "男".equals(u.sex) ? "2" : "0";
    }

    /** M191: each city with stars, most stars first: location, nums, month_nums (made this month). */
    private JsonObject m191Cities()
    {
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        long monthStart = month.getTimeInMillis() / 1000;
        Map<String, int[]> counts = new LinkedHashMap<String, int[]>();
        for (ServerData.User u : data.allUsers())
        {
            if (!u.isStar() || u.city.trim().isEmpty())
            {
                continue;
            }
            int[] n = counts.computeIfAbsent(u.city, c -> new int[2]);
            n[0]++;
            n[1] += u.createTime >= monthStart ? 1 : 0;
        }
        List<Map.Entry<String, int[]>> cities = new ArrayList<Map.Entry<String, int[]>>(counts.entrySet());
        cities.sort((a, b) -> b.getValue()[0] - a.getValue()[0]);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, int[]> c : cities)
        {
            JsonObject o = new JsonObject();
            o.addProperty("location", c.getKey());
            o.addProperty("nums", String.valueOf(c.getValue()[0]));
            o.addProperty("month_nums", String.valueOf(c.getValue()[1]));
            list.add(o);
        }
        return AppServer.ok(list);
    }

    /**
     * M503 {keyword}: the user with that id, else with that nickname, else the first whose
     * nickname holds it; user_id "0" when none. type "1": a person, whom the app then tells star
     * from fan by the profile's role.
     */
    private JsonObject m503Search(Map<String, String> p)
    {
        String keyword = p.get("keyword");
        if (keyword == null || keyword.trim().isEmpty())
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "缺少keyword");
        }
        keyword = keyword.trim();
        ServerData.User found = data.getUser(keyword);
        List<ServerData.User> users = data.allUsers();
        for (int pass = 0; pass < 2 && found == null; pass++)
        {
            for (ServerData.User u : users)
            {
                if (pass == 0 ? u.nickname.equalsIgnoreCase(keyword) : u.nickname.contains(keyword))
                {
                    found = u;
                    break;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("user_id", found == null ? "0" : found.userid);
        o.addProperty("nname", found == null ? "" : found.nickname);
        o.addProperty("head", found == null ? "" : ServerData.fileUrl(found.avatar));
        o.addProperty("type", found == null ? "0" : "1");
        return AppServer.ok(o);
    }

    // ---------------------------------------------------------------- rankings

    /** The stars of the sex ("1"/"2"), best first by the week's popularity or of all time (mixing). */
    private List<ServerData.User> stars(String sex, boolean allTime)
    {
        List<ServerData.User> stars = new ArrayList<ServerData.User>();
        for (ServerData.User u : data.allUsers())
        {
            if (u.isStar() && sexCode(u).equals(sex))
            {
                stars.add(u);
            }
        }
        stars.sort(Comparator.comparingInt((ServerData.User u) -> allTime ? u.mixing : u.weekScore).reversed());
        return stars;
    }

    /** The fans who have spent, most first (mibiCount). */
    private List<ServerData.User> wealthy()
    {
        List<ServerData.User> fans = new ArrayList<ServerData.User>();
        for (ServerData.User u : data.allUsers())
        {
            if (!u.isStar() && u.mibiCount > 0)
            {
                fans.add(u);
            }
        }
        fans.sort(Comparator.comparingInt((ServerData.User u) -> u.mibiCount).reversed());
        return fans;
    }

    /** {userid, value} of the first n (n < 0: all). */
    private static JsonArray entries(List<ServerData.User> users, int n, java.util.function.ToIntFunction<ServerData.User> value)
    {
        JsonArray list = new JsonArray();
        for (int i = 0; i < users.size() && (n < 0 || i < n); i++)
        {
            JsonObject o = new JsonObject();
            o.addProperty("userid", users.get(i).userid);
            o.addProperty("value", String.valueOf(value.applyAsInt(users.get(i))));
            list.add(o);
        }
        return list;
    }

    /** GET /mes/weekrank: the first five female and male stars of the week, and of the wealth list. */
    private JsonObject weekRank5()
    {
        JsonObject o;
        synchronized (data)
        {
            o = new JsonObject();
            o.add("listgirl", entries(stars("1", false), 5, u -> u.weekScore));
            o.add("listboy", entries(stars("2", false), 5, u -> u.weekScore));
            o.add("listwealth", entries(wealthy(), 5, u -> u.mibiCount));
        }
        return AppServer.ok(o);
    }

    /**
     * GET /mes/week {type 1 female/2 male, listtype 1 week/2 all time}: the stars in order
     * (lisweek) and, when the asker is a star of that sex, her own userid, her week's popularity
     * (value), her place in this list (branking) and last week (sranking); else those are "".
     */
    private JsonObject week(AppServer.Call call)
    {
        String type = call.query.get("type");
        String listtype = call.query.get("listtype");
        if (type == null || !type.matches("[12]") || listtype == null || !listtype.matches("[12]"))
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "缺少type或listtype");
        }
        boolean allTime = "2".equals(listtype);
        ServerData.User me = data.session(call.headerUid, call.headerToken);
        JsonObject o = new JsonObject();
        synchronized (data)
        {
            List<ServerData.User> stars = stars(type, allTime);
            boolean mine = me != null && stars.contains(me);
            o.addProperty("userid", mine ? me.userid : "");
            o.addProperty("value", mine ? String.valueOf(me.weekScore) : "");
            o.addProperty("branking", mine ? String.valueOf(stars.indexOf(me) + 1) : "");
            o.addProperty("sranking", mine ? String.valueOf(lastWeekPlace(me, stars)) : "");
            o.add("lisweek", entries(stars, -1, u -> allTime ? u.mixing : u.weekScore));
        }
        return AppServer.ok(o);
    }

    /** 1-based place of the star among the stars by last week's popularity. */
    private int lastWeekPlace(ServerData.User star, List<ServerData.User> stars)
    {
        int mine = lastWeek.getOrDefault(star.userid, 0);
        int place = 1;
        for (ServerData.User u : stars)
        {
            place += lastWeek.getOrDefault(u.userid, 0) > mine ? 1 : 0;
        }
        return place;
    }

    /**
     * M036: the wealth list, fans by what they have spent: ranking, user_id, user_nickname,
     * user_head, level, vip_type, consumption and total (the mibi spent), mibi (left).
     */
    private JsonObject m036Wealth()
    {
        JsonArray list = new JsonArray();
        synchronized (data)
        {
            List<ServerData.User> fans = wealthy();
            for (int i = 0; i < fans.size(); i++)
            {
                ServerData.User u = fans.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("ranking", i + 1);
                o.addProperty("user_id", u.userid);
                o.addProperty("user_nickname", u.nickname);
                o.addProperty("user_head", ServerData.fileUrl(u.avatar));
                o.addProperty("level", u.level);
                o.addProperty("vip_type", u.vip.matches("\\d+") ? Integer.parseInt(u.vip) : 0);
                o.addProperty("consumption", u.mibiCount);
                o.addProperty("mibi", String.valueOf(u.money));
                o.addProperty("total", u.mibiCount);
                list.add(o);
            }
        }
        return AppServer.ok(list);
    }
}
