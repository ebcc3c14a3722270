// Stand-in for the app's own server: its wallet part (see AppServer), not the real one.
// Confirming a recharge order with the billing service (faceid 97), the VIP privileges (513), the
// mibi and 星币 records (105, 22), tasks and their rewards (301, 302), the invitation reward (304,
// 303), and a star's exchange of 星币 with her payout details (211, 213, 215, 216), answered from
// the server's state and the seed's "recharge_goods", "vip_privileges", "tasks", "invite_reward",
// "exchange_goods" and "xingbi_income".
package com.taldevia.mile.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.srapp.abm.BillingActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The wallet's calls. Orders are made by AppServer (faceid 96, 511) and stay unpaid until 97 confirms
 * one: only an order of that user that the billing service (the billing stand-in) answered paid, at
 * its price, and only once. Coins come and go only through the store (User.money, User.xingbi) with a
 * record of each change (ServerData.addRecord).
 */
class WalletCalls extends Calls
{
    /** Lines of one page of records (105, 22) and of exchange goods (211). */
    static final int PAGE_SIZE = 10;
    /** The payout details that 216 may set and 215 gives. */
    static final List<String> PAYOUT_FIELDS = Arrays.asList("name", "phone", "id_card", "bank_card_no",
            "province", "city", "districtf", "address");

    /** A good that an order buys: mibi credited, or a membership (vip level and days). */
    static class Good
    {
        String id;
        String kind;
        String name;
        int price;
        int mibi;
        String vip = "0";
        int days;
    }

    /** A task: its progress is what the measure counts in the store, up to the target. */
    static class Task
    {
        String id;
        int usertype;
        String group;
        String title;
        String describe;
        String measure;
        int target;
        int award;
        /** "mibi" or "xingbi" */
        String awardKind;
    }

    /** A good that a star may take for her 星币; nums is what is left of it. */
    static class ExchangeGood
    {
        String id;
        String name;
        String descript;
        String img;
        int price;
        int nums;
        int minAuth;
        int maxAuth;
        /** times one user may take it in quotaRate seconds (0: no limit; quotaRate 0: ever) */
        int quota;
        long quotaRate;
        /** end of the offer (epoch seconds), 0: none */
        long outTime;
    }

    /** An exchange request: who, what, when. */
    static class Exchange
    {
        String id;
        String userid;
        String goodId;
        int price;
        long time = System.currentTimeMillis() / 1000;
    }

    private final Map<String, Good> goods = new LinkedHashMap<String, Good>();
    private final JsonArray privileges = new JsonArray();
    private final List<Task> tasks = new ArrayList<Task>();
    private int inviteReward;
    private final List<ExchangeGood> exchangeGoods = new ArrayList<ExchangeGood>();
    /** userid -> ids of the tasks whose reward he took */
    private final Map<String, Set<String>> claimed = new LinkedHashMap<String, Set<String>>();
    /** invited userid -> his inviter's userid (the invitation reward taken) */
    private final Map<String, String> inviters = new LinkedHashMap<String, String>();
    private final List<Exchange> exchanges = new ArrayList<Exchange>();
    /** userid -> payout details (field -> value) */
    private final Map<String, Map<String, String>> payouts = new LinkedHashMap<String, Map<String, String>>();

    WalletCalls(ServerData data)
    {
        super(data);
    }

    @Override
    void loadSeed(JsonObject seed)
    {
        for (JsonElement e : array(seed, "recharge_goods"))
        {
            JsonObject o = e.getAsJsonObject();
            Good g = new Good();
            g.id = ServerData.str(o, "id", null);
            g.kind = ServerData.str(o, "kind", "mibi");
            g.name = ServerData.str(o, "name", "");
            g.price = integer(o, "price");
            g.mibi = integer(o, "mibi");
            g.vip = ServerData.str(o, "vip", "0");
            g.days = integer(o, "days");
            goods.put(g.id, g);
        }
        privileges.addAll(array(seed, "vip_privileges"));
        for (JsonElement e : array(seed, "tasks"))
        {
            JsonObject o = e.getAsJsonObject();
            Task t = new Task();
            t.id = ServerData.str(o, "id", null);
            t.usertype = integer(o, "usertype");
            t.group = ServerData.str(o, "group", "");
            t.title = ServerData.str(o, "title", "");
            t.describe = ServerData.str(o, "describe", "");
            t.measure = ServerData.str(o, "measure", "");
            t.target = Math.max(1, integer(o, "target"));
            t.award = integer(o, "award");
            t.awardKind = ServerData.str(o, "award_kind", "mibi");
            tasks.add(t);
        }
        inviteReward = integer(seed, "invite_reward");
        for (JsonElement e : array(seed, "exchange_goods"))
        {
            JsonObject o = e.getAsJsonObject();
            ExchangeGood g = new ExchangeGood();
            g.id = ServerData.str(o, "id", null);
            g.name = ServerData.str(o, "name", "");
            g.descript = ServerData.str(o, "descript", "");
            g.img = ServerData.str(o, "img", "");
            g.price = integer(o, "price");
            g.nums = integer(o, "nums");
            g.minAuth = integer(o, "min_auth");
            g.maxAuth = integer(o, "max_auth");
            g.quota = integer(o, "quota");
            g.quotaRate = o.has("quota_rate") ? o.get("quota_rate").getAsLong() : 0;
            g.outTime = o.has("out_time") ? o.get("out_time").getAsLong() : 0;
            exchangeGoods.add(g);
        }
        // a star's 星币 so far: each income a record, her balance their sum
        JsonObject income = seed.has("xingbi_income") ? seed.getAsJsonObject("xingbi_income") : new JsonObject();
        synchronized (data)
        {
            for (Map.Entry<String, JsonElement> star : income.entrySet())
            {
                ServerData.User u = data.getUser(star.getKey());
                if (u == null)
                {
                    continue;
                }
                for (JsonElement e : star.getValue().getAsJsonArray())
                {
                    JsonObject o = e.getAsJsonObject();
                    int amount = integer(o, "amount");
                    u.xingbi += amount;
                    ServerData.Record r = data.addRecord(u, "xingbi", "gift", ServerData.str(o, "text", ""), amount);
                    r.time = o.has("time") ? o.get("time").getAsLong() : r.time;
                }
            }
        }
    }

    @Override
    JsonObject faceid(String faceid, Map<String, String> p, AppServer.Call call)
    {
        switch (faceid)
        {
            case "97":
                return m097Confirm(p);
            case "513":
                return m513Privileges(p);
            case "105":
                return m105Mibi(p);
            case "22":
                return m022Xingbi(p);
            case "301":
                return m301Tasks(p);
            case "302":
                return m302Claim(p);
            case "304":
                return m304Invite(p);
            case "303":
                return m303Invited(p);
            case "211":
                return m211Goods(p);
            case "213":
                return m213Exchange(p);
            case "215":
                return m215Payout(p);
            case "216":
                return m216SetPayout(p);
            default:
                return null;
        }
    }

    /**
     * M097 {orderid, receipt}: confirms the user's order when the billing service answers that the
     * receipt is a payment of that order at its price; then, once, it is paid and its good credited.
     * data.mibi is his balance. An order not paid, not his or confirmed already credits nothing.
     */
    private JsonObject m097Confirm(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        String orderid = p.get("orderid");
        String receipt = p.get("receipt");
        synchronized (data)
        {
            ServerData.Order order = null;
            for (ServerData.Order o : data.getOrders(me.userid))
            {
                if (o.id.equals(orderid))
                {
                    order = o;
                }
            }
            if (order == null)
            {
                return AppServer.error(AppServer.CODE_BAD_REQUEST, "订单不存在");
            }
            if (order.paid)
            {
                return AppServer.error(AppServer.CODE_ALREADY, "订单已确认");
            }
            Integer paid = BillingActivity.paidPrice(receipt);
            if (!order.id.equals(receipt) || paid == null || paid != order.price)
            {
                return AppServer.error(AppServer.CODE_BAD_REQUEST, "订单未支付");
            }
            Good good = goods.get(order.goodid);
            if (good == null || !good.kind.equals(order.kind) || good.price != order.price)
            {
                return AppServer.error(AppServer.CODE_BAD_REQUEST, "商品不存在");
            }
            order.paid = true;
            if ("vip".equals(good.kind))
            {
                long now = System.currentTimeMillis() / 1000;
                long end = me.vipendtime.matches("\\d+") ? Long.parseLong(me.vipendtime) : 0;
                me.vipendtime = String.valueOf(Math.max(now, end) + good.days * 86400L);
                if (!me.vip.matches("\\d+") || Integer.parseInt(good.vip) > Integer.parseInt(me.vip))
                {
                    me.vip = good.vip;
                }
            }
            else
            {
                me.money += good.mibi;
                data.addRecord(me, "mibi", "recharge", "充值" + good.name, good.mibi);
            }
            JsonObject o = new JsonObject();
            o.addProperty("mibi", String.valueOf(me.money));
            return AppServer.ok(o);
        }
    }

    /**
     * The billing service tells the server of a paid VIP order (the app confirms only coin orders): each of the
     * user's unpaid VIP orders goes through M097 with its own id as the receipt, which credits it once when the
     * billing service answered it paid at its price, and nothing otherwise.
     */
    void creditPaidVipOrders(ServerData.User u)
    {
        for (ServerData.Order o : data.getOrders(u.userid))
        {
            if ("vip".equals(o.kind) && !o.paid)
            {
                Map<String, String> p = new LinkedHashMap<String, String>();
                p.put("uid", u.userid);
                p.put("orderid", o.id);
                p.put("receipt", o.id);
                m097Confirm(p);
            }
        }
    }

    /** M513: the VIP privileges, silver (yinpai) and gold (jinpai); type 1 gives pictures, 3 texts. */
    private JsonObject m513Privileges(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        JsonArray list = new JsonArray();
        for (JsonElement e : privileges)
        {
            JsonObject seed = e.getAsJsonObject();
            String type = ServerData.str(seed, "type", "3");
            JsonObject o = new JsonObject();
            o.addProperty("quanxianname", ServerData.str(seed, "name", ""));
            o.addProperty("descript", ServerData.str(seed, "descript", ""));
            o.addProperty("type", type);
            String silver = ServerData.str(seed, "yinpai", "");
            String gold = ServerData.str(seed, "jinpai", "");
            o.addProperty("yinpai", "1".equals(type) ? ServerData.fileUrl(silver) : silver);
            o.addProperty("jinpai", "1".equals(type) ? ServerData.fileUrl(gold) : gold);
            list.add(o);
        }
        JsonArray info = new JsonArray();
        if (me != null)
        {
            JsonObject mine = new JsonObject();
            mine.addProperty("mid", me.mid);
            mine.addProperty("time", me.vipendtime);
            info.add(mine);
        }
        JsonObject o = new JsonObject();
        o.add("info", info);
        o.add("list", list);
        return AppServer.ok(o);
    }

    /** M105 {page}: the user's mibi records, newest first, with his balance and his spending so far. */
    private JsonObject m105Mibi(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        JsonArray list = new JsonArray();
        for (ServerData.Record r : page(data.records(me.userid, "mibi"), p.get("page")))
        {
            JsonObject o = new JsonObject();
            o.addProperty("type", r.type);
            o.addProperty("msg", r.text);
            o.addProperty("mibi", String.valueOf(Math.abs(r.amount)));
            o.addProperty("consumption_type", r.amount < 0 ? "-" : "+");
            o.addProperty("create_time", String.valueOf(r.time));
            list.add(o);
        }
        JsonObject info = new JsonObject();
        synchronized (data)
        {
            info.addProperty("surplus_mibi", String.valueOf(me.money));
            info.addProperty("total_mibi", String.valueOf(me.mibiCount));
        }
        JsonObject o = new JsonObject();
        o.add("info", info);
        o.add("list", list);
        return AppServer.ok(o);
    }

    /**
     * M022 {page}: the user's 星币 records, newest first (an exchange shows as under review), with her
     * balance and her income so far.
     */
    private JsonObject m022Xingbi(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        List<ServerData.Record> records = data.records(me.userid, "xingbi");
        int total = 0;
        for (ServerData.Record r : records)
        {
            total += Math.max(0, r.amount);
        }
        JsonArray list = new JsonArray();
        int n = 0;
        for (ServerData.Record r : page(records, p.get("page")))
        {
            boolean exchange = "exchange".equals(r.type);
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(++n));
            o.addProperty("title", r.text);
            o.addProperty("nums", String.valueOf(Math.abs(r.amount)));
            o.addProperty("do_type", r.amount < 0 ? "-" : "+");
            o.addProperty("state_text", exchange ? "审核中" : "已到账");
            o.addProperty("state_color", exchange ? "ff8800" : "33aa33");
            o.addProperty("state_color_int", exchange ? "16746496" : "3385907");
            o.addProperty("create_time", String.valueOf(r.time));
            list.add(o);
        }
        JsonObject info = new JsonObject();
        synchronized (data)
        {
            info.addProperty("balance", String.valueOf(me.xingbi));
        }
        info.addProperty("total", String.valueOf(total));
        JsonObject o = new JsonObject();
        o.add("info", info);
        o.add("list", list);
        return AppServer.ok(o);
    }

    /** One page (1-based, PAGE_SIZE lines) of the list; a page past the end is empty. */
    private static <T> List<T> page(List<T> all, String page)
    {
        int n = page != null && page.matches("\\d+") ? Math.max(1, Integer.parseInt(page)) : 1;
        int from = Math.min(all.size(), (n - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    /**
     * M301: the user's tasks (a star's are usertype 2) in their groups, each with its progress from
     * the store and its state: "1" under way, "2" done and its reward not taken, "3" taken.
     */
    private JsonObject m301Tasks(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
        synchronized (data)
        {
            for (Task t : tasks)
            {
                if (t.usertype != userType(me))
                {
                    continue;
                }
                int done = Math.min(t.target, progress(me, t));
                JsonObject o = new JsonObject();
                o.addProperty("id", t.id);
                o.addProperty("title", t.title);
                o.addProperty("describe", t.describe);
                o.addProperty("target_nums", String.valueOf(t.target));
                o.addProperty("done_nums", String.valueOf(done));
                o.addProperty("state", claimed(me).contains(t.id) ? "3" : done >= t.target ? "2" : "1");
                o.addProperty("task_type", "0");
                o.addProperty("award_type", "xingbi".equals(t.awardKind) ? "星币" : "蜜币");
                o.addProperty("award_nums", String.valueOf(t.award));
                if (!groups.containsKey(t.group))
                {
                    groups.put(t.group, new JsonArray());
                }
                groups.get(t.group).add(o);
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet())
        {
            JsonObject o = new JsonObject();
            o.addProperty("title", g.getKey());
            o.addProperty("task_nums", String.valueOf(g.getValue().size()));
            o.add("list", g.getValue());
            list.add(o);
        }
        JsonObject info = new JsonObject();
        synchronized (data)
        {
            info.addProperty("mibi", String.valueOf(me.money));
            info.addProperty("xingbi", String.valueOf(me.xingbi));
        }
        info.addProperty("group_nums", String.valueOf(list.size()));
        JsonObject o = new JsonObject();
        o.add("info", info);
        o.add("tasks", list);
        return AppServer.ok(o);
    }

    /**
     * M302 {taskid}: takes a done task's reward once. data.status as TaskCenterFragment reads it:
     * "3" taken now, "2" taken before, "1" no such task, "0" not done.
     */
    private JsonObject m302Claim(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        String status;
        synchronized (data)
        {
            Task task = null;
            for (Task t : tasks)
            {
                if (t.id.equals(p.get("taskid")) && t.usertype == userType(me))
                {
                    task = t;
                }
            }
            if (task == null)
            {
                status = "1";
            }
            else if (claimed(me).contains(task.id))
            {
                status = "2";
            }
            else if (progress(me, task) < task.target)
            {
                status = "0";
            }
            else
            {
                claimed(me).add(task.id);
                if ("xingbi".equals(task.awardKind))
                {
                    me.xingbi += task.award;
                }
                else
                {
                    me.money += task.award;
                }
                data.addRecord(me, task.awardKind, "task", "任务奖励：" + task.title, task.award);
                status = "3";
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return AppServer.ok(o);
    }

    private static int userType(ServerData.User u)
    {
        return u.isStar() ? 2 : 1;
    }

    private Set<String> claimed(ServerData.User u)
    {
        if (!claimed.containsKey(u.userid))
        {
            claimed.put(u.userid, new LinkedHashSet<String>());
        }
        return claimed.get(u.userid);
    }

    /** What the task's measure counts for the user in the store now (call holding data's lock). */
    private int progress(ServerData.User u, Task t)
    {
        switch (t.measure)
        {
            case "avatar":
                return empty(u.avatar) ? 0 : 1;
            case "mobile":
                return empty(u.mobile) ? 0 : 1;
            case "follows":
                return u.follows.size();
            case "recharges":
                return count(data.records(u.userid, "mibi"), "recharge");
            case "gifts":
                return count(data.records(u.userid, "mibi"), "gift");
            case "invites":
                int invited = 0;
                for (String inviter : inviters.values())
                {
                    invited += inviter.equals(u.userid) ? 1 : 0;
                }
                return invited;
            case "pics":
                return u.pics.size();
            case "fans":
                return data.followers(u).size();
            case "gifts_received":
                return count(data.records(u.userid, "xingbi"), "gift");
            default:
                return 0;
        }
    }

    private static int count(List<ServerData.Record> records, String type)
    {
        int n = 0;
        for (ServerData.Record r : records)
        {
            n += type.equals(r.type) ? 1 : 0;
        }
        return n;
    }

    /** M304: whether the user may still take the invitation reward (status 1, with it) or took it (2). */
    private JsonObject m304Invite(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        JsonObject o = new JsonObject();
        synchronized (data)
        {
            o.addProperty("status", inviters.containsKey(me.userid) ? 2 : 1);
        }
        o.addProperty("reward", String.valueOf(inviteReward));
        return AppServer.ok(o);
    }

    /**
     * M303 {inviteid}: the user names who invited him (that user's 蜜乐号, his mid) and takes the
     * invitation reward, once; he needs a bound phone, and the inviter must be another user.
     */
    private JsonObject m303Invited(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        String mid = p.get("inviteid") == null ? "" : p.get("inviteid").trim();
        synchronized (data)
        {
            if (inviters.containsKey(me.userid))
            {
                return AppServer.error(AppServer.CODE_ALREADY, "每个蜜星号只能领取一次");
            }
            if (empty(me.mobile))
            {
                return AppServer.error(AppServer.CODE_BAD_REQUEST, "请先绑定手机号");
            }
            ServerData.User inviter = null;
            for (ServerData.User u : data.allUsers())
            {
                if (!empty(mid) && mid.equals(u.mid))
                {
                    inviter = u;
                }
            }
            if (inviter == null || inviter == me)
            {
                return AppServer.error(AppServer.CODE_BAD_REQUEST, "邀请人不存在");
            }
            inviters.put(me.userid, inviter.userid);
            me.money += inviteReward;
            data.addRecord(me, "mibi", "invite", "邀请奖励：" + inviter.nickname + "邀请", inviteReward);
        }
        return AppServer.ok(null);
    }

    /** M211 {page}: the exchange goods, PAGE_SIZE a page, with the user's 星币 and mibi. */
    private JsonObject m211Goods(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        JsonArray list = new JsonArray();
        JsonObject info = new JsonObject();
        synchronized (data)
        {
            for (ExchangeGood g : page(exchangeGoods, p.get("page")))
            {
                JsonObject o = new JsonObject();
                o.addProperty("id", g.id);
                o.addProperty("type", "1");
                o.addProperty("prize_name", g.name);
                o.addProperty("prize_des", g.descript);
                o.addProperty("prize_img", ServerData.fileUrl(g.img));
                o.addProperty("price", String.valueOf(g.price));
                o.addProperty("nums", String.valueOf(g.nums));
                o.addProperty("surplus_nums", String.valueOf(g.nums));
                o.addProperty("min_auth", String.valueOf(g.minAuth));
                o.addProperty("max_auth", String.valueOf(g.maxAuth));
                o.addProperty("quota", String.valueOf(g.quota));
                o.addProperty("quota_rate", String.valueOf(g.quotaRate));
                o.addProperty("out_time", String.valueOf(g.outTime));
                list.add(o);
            }
            info.addProperty("xingbi", String.valueOf(me.xingbi));
            info.addProperty("mibi", String.valueOf(me.money));
        }
        JsonObject o = new JsonObject();
        o.add("info", info);
        o.add("list", list);
        return AppServer.ok(o);
    }

    /**
     * M213 {gid}: the user asks to exchange her 星币 for the good: its price goes from her 星币 with a
     * record, one of it is taken. Refused with why (the app shows msg) when it can't be.
     */
    private JsonObject m213Exchange(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        long now = System.currentTimeMillis() / 1000;
        synchronized (data)
        {
            ExchangeGood good = null;
            for (ExchangeGood g : exchangeGoods)
            {
                if (g.id.equals(p.get("gid")))
                {
                    good = g;
                }
            }
            if (good == null)
            {
                return AppServer.error(AppServer.CODE_BAD_REQUEST, "物品不存在");
            }
            int taken = 0;
            for (Exchange e : exchanges)
            {
                if (e.userid.equals(me.userid) && e.goodId.equals(good.id)
                        && (good.quotaRate == 0 || now - e.time < good.quotaRate))
                {
                    taken++;
                }
            }
            String refused = null;
            if (good.outTime != 0 && now > good.outTime)
            {
                refused = "兑换已结束";
            }
            else if (good.nums <= 0)
            {
                refused = "物品数量不足";
            }
            else if (me.level < good.minAuth || me.level > good.maxAuth)
            {
                refused = "您的蜜星等级不符合要求";
            }
            else if (good.quota != 0 && taken >= good.quota)
            {
                refused = "您兑换次数过多";
            }
            else if (me.xingbi < good.price)
            {
                refused = "您的星币余额不足";
            }
            if (refused != null)
            {
                return AppServer.error(AppServer.CODE_BAD_REQUEST, refused);
            }
            Exchange e = new Exchange();
            e.id = String.valueOf(exchanges.size() + 1);
            e.userid = me.userid;
            e.goodId = good.id;
            e.price = good.price;
            exchanges.add(e);
            good.nums--;
            me.xingbi -= good.price;
            data.addRecord(me, "xingbi", "exchange", "兑换" + good.name, -good.price);
            JsonObject o = AppServer.ok(null);
            o.addProperty("data", e.id);
            return o;
        }
    }

    /** M215: the user's payout details ("" where none is set). */
    private JsonObject m215Payout(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        JsonObject o = new JsonObject();
        synchronized (data)
        {
            Map<String, String> mine = payout(me);
            for (String field : PAYOUT_FIELDS)
            {
                o.addProperty(field, mine.containsKey(field) ? mine.get(field) : "");
            }
        }
        return AppServer.ok(o);
    }

    /** M216 {field_name, field_value}: sets one of the user's payout details. */
    private JsonObject m216SetPayout(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return AppServer.error(AppServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        String field = p.get("field_name");
        if (!PAYOUT_FIELDS.contains(field))
        {
            return AppServer.error(AppServer.CODE_BAD_REQUEST, "未知的字段");
        }
        synchronized (data)
        {
            payout(me).put(field, p.get("field_value") == null ? "" : p.get("field_value"));
        }
        return AppServer.ok(null);
    }

    private Map<String, String> payout(ServerData.User u)
    {
        if (!payouts.containsKey(u.userid))
        {
            payouts.put(u.userid, new LinkedHashMap<String, String>());
        }
        return payouts.get(u.userid);
    }

    private static JsonArray array(JsonObject o, String key)
    {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static int integer(JsonObject o, String key)
    {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static boolean empty(String s)
    {
        return s == null || s.trim().length() == 0;
    }
}
