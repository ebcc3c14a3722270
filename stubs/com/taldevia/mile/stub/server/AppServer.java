// Stand-in for the app's own server: a small working replacement of it, not the real one.
// It answers the /mesapi JSON calls (MesHttpManager) and the index.php faceid calls (RequestManager,
// decoded with the project's AESCrypt and checked with its MD5 sign) from the state in ServerData,
// itself or through its parts (the Calls classes beside it), and keeps and serves the files that the
// app uploads (/mesfile).
package com.taldevia.mile.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.taldevia.mile.lib.util.AESCrypt;
import com.taldevia.mile.lib.util.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start: {@code AppServer s = new AppServer(seedFile); s.start(9080, 80);} ... {@code s.stop();}
 * It binds 127.0.0.1; runs point the code's *.example hosts there with -Djdk.net.hosts.file.
 * Both ports answer both kinds of calls. Every answer is HTTP 200 with a JSON body whose "code"
 * is "200" on success or one of the CODE_ values below.
 */
public class AppServer
{
    public static final String CODE_OK = "200";
    /** a parameter is missing or malformed */
    public static final String CODE_BAD_REQUEST = "400";
    /** no valid uid/token session: MesHttpManager signs in again */
    public static final String CODE_NOT_LOGGED_IN = "401";
    /** no such account: MesHttpManager sends the user to the login screen */
    public static final String CODE_NO_ACCOUNT = "403";
    /** a call this server does not know */
    public static final String CODE_UNKNOWN_CALL = "404";
    /** the faceid call could not be decoded or its sign is wrong */
    public static final String CODE_BAD_SIGN = "405";
    public static final String CODE_WRONG_CHECK_CODE = "410";
    public static final String CODE_MOBILE_EXISTS = "411";
    public static final String CODE_MOBILE_UNKNOWN = "412";
    public static final String CODE_WRONG_PASSWORD = "413";
    public static final String CODE_THIRD_PARTY_REFUSED = "414";
    /** done already (a star followed twice, ...), as the app's code reads it */
    public static final String CODE_ALREADY = "202";

    /** The sign keys, as data.RequestManager appends them. */
    static final String GET_SIGN_KEY = "GET_SIGN_KEY_PLACEHOLDER";
    static final String POST_SIGN_KEY = "POST_SIGN_KEY_PLACEHOLDER";

    private final ServerData data;
    /** the parts that answer the calls of one area each */
    private final List<Calls> parts = new ArrayList<Calls>();
    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    private ExecutorService executor;
    /** The calls received, oldest first: path and the query's pairs (a run or test reads what the app sent). */
    private final List<Map<String, String>> calls = new ArrayList<Map<String, String>>();

    /**
     * A server filled from a seed JSON file (see seed.json beside this class for the form); the files
     * in the folder "files" beside it are served as seed/name.
     */
    public AppServer(File seedFile) throws IOException
    {
        data = new ServerData();
        String seed = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
        data.loadSeed(seed);
        File[] seedFiles = new File(seedFile.getParentFile(), "files").listFiles();
        for (File f : seedFiles == null ? new File[0] : seedFiles)
        {
            data.addSeedFile(f.getName(), Files.readAllBytes(f.toPath()));
        }
        // the parts: the calls of one area of the app each
        parts.add(new WalletCalls(data));
        parts.add(new ChatCalls(data));
        parts.add(new AuditionCalls(data));
        parts.add(new ShareCalls(data, getPart(AuditionCalls.class)));
        parts.add(new ProfileCalls(data));
        parts.add(new HomeCalls(data));
        parts.add(new FeedCalls(data));
        parts.add(new MessageCalls(data, getPart(FeedCalls.class)));
        JsonObject seedJson = JsonParser.parseString(seed).getAsJsonObject();
        for (Calls part : parts)
        {
            part.loadSeed(seedJson);
        }
    }

    /** Listens on 127.0.0.1 at both ports (0 picks a free one). */
    public synchronized void start(int apiPort, int indexPort) throws IOException
    {
        if (!servers.isEmpty())
        {
            throw new IllegalStateException("already started");
        }
        executor = Executors.newCachedThreadPool(r ->
        {
            Thread t = new Thread(r, "AppServer");
            t.setDaemon(true);
            return t;
        });
        try
        {
            for (int port : new int[] {apiPort, indexPort})
            {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                server.createContext("/", new Handler());
                server.setExecutor(executor);
                server.start();
                servers.add(server);
            }
        }
        catch (IOException e)
        {
            stop();
            throw e;
        }
    }

    /** The ports of the code: 9080 for /mesapi, 80 for index.php. */
    public void start() throws IOException
    {
        start(9080, 80);
    }

    public synchronized void stop()
    {
        for (HttpServer server : servers)
        {
            server.stop(0);
        }
        servers.clear();
        if (executor != null)
        {
            executor.shutdownNow();
            executor = null;
        }
    }

    public ServerData getData()
    {
        return data;
    }

    /** The part of that class (its store: a run or test reads what it holds), or null. */
    public <T> T getPart(Class<T> type)
    {
        for (Calls part : parts)
        {
            if (type.isInstance(part))
            {
                return type.cast(part);
            }
        }
        return null;
    }

    /** The check code last texted to the number and not used yet, or null: a run reads it here. */
    public String getSmsCode(String mobile)
    {
        return data.getSmsCode(mobile);
    }

    // ---------------------------------------------------------------- HTTP

    /** One call: what came in and the parts the answer is built from. */
    static class Call
    {
        String method;
        String path;
        Map<String, String> query;
        String body;
        byte[] bytes;
        String headerUid;
        String headerToken;
    }

    private class Handler implements HttpHandler
    {
        @Override
        public void handle(HttpExchange ex) throws IOException
        {
            JsonObject answer;
            try
            {
                Call call = new Call();
                call.method = ex.getRequestMethod().toUpperCase();
                call.path = ex.getRequestURI().getPath();
                call.query = parseForm(ex.getRequestURI().getRawQuery());
                call.bytes = readBody(ex.getRequestBody());
                call.body = new String(call.bytes, StandardCharsets.UTF_8);
                call.headerUid = ex.getRequestHeaders().getFirst("uid");
                call.headerToken = ex.getRequestHeaders().getFirst("token");
                recordCall(call);
                if (call.path.startsWith("/mesfile/") && !call.path.equals(PRESIGN))
                {
                    file(ex, call);
                    return;
                }
                if (call.path.equals(PRESIGN))
                {
                    answer = presign(call);
                }
                else if (call.path.equals("/index.php"))
                {
                    answer = faceidCall(call);
                }
                else if (call.path.startsWith("/mesapi/"))
                {
                    answer = mesapiCall(call);
                }
                else
                {
                    answer = error(CODE_UNKNOWN_CALL, "未知的接口");
                }
            }
            catch (Exception e)
            {
                answer = error(CODE_BAD_REQUEST, "请求错误: " + e.getMessage());
            }
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(200, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        }
    }

    static final String PRESIGN = "/mesfile/getpresignedurl";

    /** The upload's path and the address to PUT it to, for the extension asked (MesAliYunUploader). */
    private JsonObject presign(Call call)
    {
        String ext = call.query.get("ext");
        if (empty(ext) || !ext.matches("[A-Za-z0-9]+"))
        {
            return error(CODE_BAD_REQUEST, "缺少扩展名");
        }
        String path = data.presign(ext.toLowerCase());
        JsonObject o = new JsonObject();
        o.addProperty("path", path);
        o.addProperty("url", ServerData.fileUrl(path));
        return ok(o);
    }

    /**
     * PUT /mesfile/path keeps the bytes of an upload that presign named; GET gives a file's bytes back
     * (a scaled copy "path@style" is the picture itself).
     */
    private void file(HttpExchange ex, Call call) throws IOException
    {
        String path = URLDecoder.decode(call.path.substring("/mesfile/".length()), "UTF-8");
        int status;
        byte[] out = new byte[0];
        if ("PUT".equals(call.method))
        {
            status = data.putFile(path, call.bytes) ? 200 : 403;
        }
        else
        {
            byte[] bytes = data.getFile(path.contains("@") ? path.substring(0, path.indexOf('@')) : path);
            status = bytes == null ? 404 : 200;
            if (bytes != null)
            {
                out = bytes;
                String type = URLConnection.guessContentTypeFromName(path.contains("@") ? path.substring(0, path.indexOf('@')) : path);
                ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            }
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0)
        {
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    private void recordCall(Call call)
    {
        Map<String, String> seen = new HashMap<String, String>(call.query);
        seen.put("_path", call.path);
        synchronized (calls)
        {
            calls.add(seen);
        }
    }

    /** The query pairs of each call received at the path (e.g. /mesapi/mes/home), oldest first. */
    public List<Map<String, String>> getCalls(String path)
    {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        synchronized (calls)
        {
            for (Map<String, String> seen : calls)
            {
                if (path.equals(seen.get("_path")))
                {
                    list.add(seen);
                }
            }
        }
        return list;
    }

    private static byte[] readBody(InputStream in) throws IOException
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0)
        {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    /** a=1&b=2 with URL decoding; the first value of a name wins. */
    static Map<String, String> parseForm(String raw) throws IOException
    {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null || raw.length() == 0)
        {
            return map;
        }
        for (String pair : raw.split("&"))
        {
            if (pair.length() == 0)
            {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!map.containsKey(key))
            {
                map.put(key, value);
            }
        }
        return map;
    }

    static JsonObject ok(JsonElement payload)
    {
        JsonObject o = new JsonObject();
        o.addProperty("code", CODE_OK);
        o.addProperty("msg", "");
        if (payload != null)
        {
            o.add("data", payload);
        }
        return o;
    }

    static JsonObject error(String code, String msg)
    {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static boolean empty(String s)
    {
        return s == null || s.trim().length() == 0;
    }

    private static boolean isMobile(String s)
    {
        return s != null && s.matches("\\d{11}");
    }

    // ---------------------------------------------------------------- faceid calls (index.php)

    /** The sorted query that RequestManager encrypts, back into its pairs. */
    static Map<String, String> parsePlainPairs(String plain)
    {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : plain.split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
            {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /** The sign as RequestManager makes it: md5 of the sorted name+value pairs and the key. */
    static String sign(Map<String, String> pairs, String key)
    {
        List<String> names = new ArrayList<String>(pairs.keySet());
        Collections.sort(names);
        StringBuilder sb = new StringBuilder();
        for (String name : names)
        {
            sb.append(name).append(pairs.get(name));
        }
        return MD5.PHP2JAVAMD5(sb.toString() + key);
    }

    private JsonObject faceidCall(Call call)
    {
        String encrypted = call.query.get("url");
        if (empty(encrypted))
        {
            return error(CODE_BAD_SIGN, "缺少url");
        }
        Map<String, String> p;
        try
        {
            p = parsePlainPairs(new AESCrypt().decrypt(encrypted));
        }
        catch (Exception e)
        {
            return error(CODE_BAD_SIGN, "无法解密");
        }
        String key = "POST".equals(call.method) ? POST_SIGN_KEY : GET_SIGN_KEY;
        if (!sign(p, key).equals(call.query.get("sign")))
        {
            return error(CODE_BAD_SIGN, "签名错误");
        }
        String faceid = p.get("faceid");
        if (faceid == null)
        {
            return error(CODE_UNKNOWN_CALL, "缺少faceid");
        }
        if ("statics".equals(p.get("v")))
        {
            return statistic(faceid, p);
        }
        switch (faceid)
        {
            case "39":
                return m039Attention(p);
            case "51":
                return m051Follow(p);
            case "52":
                return m052Unfollow(p);
            case "60":
                return m060Page(p);
            case "96":
                return makeOrder(p, "mibi");
            case "98":
                return m098CheckMobile(p);
            case "143":
                return m143Online(p);
            case "152":
                return m152Report(p);
            case "172":
                return m172Room(p);
            case "200":
                return ok(data.getSplash());
            case "502":
                return m502Counts(p);
            case "511":
                return makeOrder(p, "vip");
            case "402":
                return m402Bound(p);
            case "526":
                return m526Plugin();
            default:
                for (Calls part : parts)
                {
                    JsonObject answer = part.faceid(faceid, p, call);
                    if (answer != null)
                    {
                        return answer;
                    }
                }
                return error(CODE_UNKNOWN_CALL, "未知的接口 faceid " + faceid);
        }
    }

    /** The statistics calls of MesStatisticManager (v=statics): kept in the server's state. */
    private JsonObject statistic(String faceid, Map<String, String> p)
    {
        if (!faceid.equals("200") && !faceid.equals("201") && !faceid.equals("202"))
        {
            return error(CODE_UNKNOWN_CALL, "未知的统计接口 faceid " + faceid);
        }
        data.recordStatistic(p);
        return ok(null);
    }

    /** M039: the stars the user follows, newest follow first. */
    private JsonObject m039Attention(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return error(CODE_NOT_LOGGED_IN, "请先登录");
        }
        JsonArray list = new JsonArray();
        List<String> ids = new ArrayList<String>(me.follows.keySet());
        Collections.reverse(ids);
        for (String id : ids)
        {
            ServerData.User star = data.getUser(id);
            if (star == null)
            {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", star.userid);
            o.addProperty("girl_id", star.userid);
            o.addProperty("girl_name", star.nickname);
            o.addProperty("girl_nname", star.nickname);
            o.addProperty("head", ServerData.fileUrl(star.avatar));
            o.addProperty("mid", star.mid);
            o.addProperty("location", star.city);
            o.addProperty("signature", star.description);
            o.addProperty("constellation", star.constellation);
            o.addProperty("auth_text", star.authText);
            o.addProperty("mixing", String.valueOf(star.mixing));
            o.addProperty("ranking", String.valueOf(data.starRank(star)));
            o.addProperty("guanzhu_time", String.valueOf(me.follows.get(id)));
            o.addProperty("isnew", "0");
            o.addProperty("online_status", 0);
            o.addProperty("is_auth", empty(star.authText) ? 0 : 1);
            o.addProperty("fans_num", data.followers(star).size());
            o.addProperty("mi_level", star.level);
            o.addProperty("vip_type", Integer.parseInt(star.vip.matches("\\d+") ? star.vip : "0"));
            o.addProperty("state", "1");
            list.add(o);
        }
        return ok(list);
    }

    /** M051: the user follows the star; "202" when he does already. */
    private JsonObject m051Follow(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        ServerData.User star = data.getUser(p.get("gid"));
        if (me == null)
        {
            return error(CODE_NOT_LOGGED_IN, "请先登录");
        }
        if (star == null || star == me)
        {
            return error(CODE_BAD_REQUEST, "用户不存在");
        }
        return data.follow(me, star) ? ok(null) : error(CODE_ALREADY, "该蜜星已关注");
    }

    /** M052: the user stops following the star. */
    private JsonObject m052Unfollow(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        ServerData.User star = data.getUser(p.get("gid"));
        if (me == null)
        {
            return error(CODE_NOT_LOGGED_IN, "请先登录");
        }
        if (star == null || !data.unfollow(me, star))
        {
            return error(CODE_BAD_REQUEST, "没有关注该用户");
        }
        return ok(null);
    }

    /** M402: the accounts bound to the user: his phone (tel) and third-party sign-ins. */
    private JsonObject m402Bound(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return error(CODE_NOT_LOGGED_IN, "请先登录");
        }
        JsonArray list = new JsonArray();
        synchronized (data)
        {
            if (!empty(me.mobile))
            {
                list.add(bound("tel", me.mobile));
            }
            if (!empty(me.thirdType))
            {
                // the app names WeChat weChat here; a bound account shows its own name
                list.add(bound("weixin".equals(me.thirdType) ? "weChat" : me.thirdType,
                        empty(me.thirdName) ? me.nickname : me.thirdName));
            }
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return ok(o);
    }

    private static JsonObject bound(String type, String value)
    {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("value", value);
        return o;
    }

    /** M060: the address of a page; no type means the service page. */
    private JsonObject m060Page(Map<String, String> p)
    {
        String type = empty(p.get("type")) ? "service" : p.get("type");
        String url = data.getPage(type);
        if (url == null)
        {
            return error(CODE_UNKNOWN_CALL, "没有这个页面: " + type);
        }
        JsonObject o = new JsonObject();
        o.addProperty("url", url);
        return ok(o);
    }

    /** M098: whether a phone number has an account (state "1") or not ("0"). */
    private JsonObject m098CheckMobile(Map<String, String> p)
    {
        String mobile = p.get("mobile");
        if (!isMobile(mobile))
        {
            return error(CODE_BAD_REQUEST, "手机号码格式不正确");
        }
        String state = data.findByMobile(mobile) != null ? "1" : "0";
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.addProperty("account_status", state);
        return ok(o);
    }

    /** M143: a star tells her online state (entering her room, losing the chat connection). */
    private JsonObject m143Online(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return error(CODE_NOT_LOGGED_IN, "请先登录");
        }
        if (empty(p.get("state")))
        {
            return error(CODE_BAD_REQUEST, "缺少state");
        }
        synchronized (data)
        {
            me.onlineState = p.get("state");
        }
        return ok(null);
    }

    /** M152: a report of a user (gid) or of one of his posts (aid), with its cause 1-4. */
    private JsonObject m152Report(Map<String, String> p)
    {
        if (data.getUser(p.get("uid")) == null)
        {
            return error(CODE_NOT_LOGGED_IN, "请先登录");
        }
        if (data.getUser(p.get("gid")) == null || empty(p.get("cause")))
        {
            return error(CODE_BAD_REQUEST, "缺少举报对象或原因");
        }
        data.addReport(p);
        return ok(null);
    }

    /**
     * M096 (mibi) and M511 (membership): a new order of goodid at price (in fen), unpaid; answers its
     * id as oreder_id (so spelt in the app). Payment is the billing screen's; M097 (WalletCalls)
     * confirms a paid one and credits it.
     */
    private JsonObject makeOrder(Map<String, String> p, String kind)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null)
        {
            return error(CODE_NOT_LOGGED_IN, "请先登录");
        }
        if (empty(p.get("goodid")) || p.get("price") == null || !p.get("price").matches("\\d+"))
        {
            return error(CODE_BAD_REQUEST, "缺少商品或价格");
        }
        ServerData.Order order = data.makeOrder(me, kind, p.get("goodid"), p.get("goodname"),
                Integer.parseInt(p.get("price")));
        JsonObject o = new JsonObject();
        o.addProperty("oreder_id", order.id);
        return ok(o);
    }

    /** M172: the chat room a star is bound to ("0": none). */
    private JsonObject m172Room(Map<String, String> p)
    {
        ServerData.User star = data.getUser(p.get("gid"));
        if (star == null)
        {
            return error(CODE_BAD_REQUEST, "用户不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("room_id", star.roomId);
        o.addProperty("room_open", star.roomOpen);
        return ok(o);
    }

    /**
     * M502: the user's coins, followed stars and the number of people taking part in the audition (the
     * contestants and everyone who has voted on one: a bar shows a contestant's votes for against it),
     * with the app-wide chat flag and audition words.
     * The start asks it before anyone signs in (IndexActivity caches it): a visitor (no uid) has none.
     */
    private JsonObject m502Counts(Map<String, String> p)
    {
        ServerData.User me = data.getUser(p.get("uid"));
        if (me == null && !empty(p.get("uid")))
        {
            return error(CODE_NOT_LOGGED_IN, "请先登录");
        }
        JsonObject o = new JsonObject();
        o.addProperty("money", String.valueOf(me == null ? 0 : me.money));
        Set<String> taking = new HashSet<String>();
        synchronized (data)
        {
            for (AuditionCalls.Audition a : getPart(AuditionCalls.class).contestants())
            {
                taking.add(a.uid);
                taking.addAll(a.votes.keySet());
            }
        }
        o.addProperty("pk_nums", String.valueOf(taking.size()));
        o.addProperty("star_nums", String.valueOf(me == null ? 0 : me.follows.size()));
        o.addProperty("chat_flag", data.getChatFlag());
        o.addProperty("audition_ad_words", data.getAuditionAdWords());
        return ok(o);
    }

    /** M526: the video plug-in's version and address, when the seed names one. */
    private JsonObject m526Plugin()
    {
        JsonObject plugin = data.getPlugin();
        if (plugin == null)
        {
            return error(CODE_UNKNOWN_CALL, "没有插件");
        }
        return ok(plugin);
    }

    // ---------------------------------------------------------------- /mesapi calls

    private JsonObject mesapiCall(Call call)
    {
        String path = call.path.substring("/mesapi".length());
        if (path.endsWith("/"))
        {
            path = path.substring(0, path.length() - 1);
        }
        switch (path)
        {
            case "/setting/system":
                return ok(data.getSettings());
            case "/sms/getsmscode":
                return smsCode(call);
            case "/user/mobile":
                return registerOrReset(call);
            case "/user/login":
                return login(call);
            case "/user/gettoken":
                return token(call);
            case "/user/vistorslogging":
                return visitors(call);
            case "/user/logout":
                return logout(call);
            case "/user/profile":
                return "POST".equals(call.method) ? setProfile(call) : getProfile(call);
            case "/user/canchat":
                return canChat(call);
            case "/user/buychat":
                return buyChat(call);
            default:
                for (Calls part : parts)
                {
                    JsonObject answer = part.mesapi(path, call);
                    if (answer != null)
                    {
                        return answer;
                    }
                }
                return error(CODE_UNKNOWN_CALL, "未知的接口");
        }
    }

    /** The JSON body of a MesHttpManager post (an empty object when there is none). */
    private static JsonObject jsonBody(Call call)
    {
        if (empty(call.body) || !call.body.trim().startsWith("{"))
        {
            return new JsonObject();
        }
        return JsonParser.parseString(call.body).getAsJsonObject();
    }

    private JsonObject smsCode(Call call)
    {
        String mobile = call.query.get("mobile");
        if (!isMobile(mobile))
        {
            return error(CODE_BAD_REQUEST, "手机号码格式不正确");
        }
        data.makeSmsCode(mobile);
        return ok(null);
    }

    /** /user/mobile: type "reg" makes an account, "reset" sets a new password; both need the code. */
    private JsonObject registerOrReset(Call call)
    {
        String type = call.query.get("type");
        String mobile = call.query.get("mobile");
        String vcode = call.query.get("vcode");
        String pass = call.query.get("pass");
        if (!isMobile(mobile))
        {
            return error(CODE_BAD_REQUEST, "手机号码格式不正确");
        }
        if (empty(pass))
        {
            return error(CODE_BAD_REQUEST, "请输入密码");
        }
        if (!"reg".equals(type) && !"reset".equals(type))
        {
            return error(CODE_BAD_REQUEST, "未知的类型");
        }
        ServerData.User user = data.findByMobile(mobile);
        if ("reg".equals(type) && user != null)
        {
            return error(CODE_MOBILE_EXISTS, "该手机号已注册");
        }
        if ("reset".equals(type) && user == null)
        {
            return error(CODE_MOBILE_UNKNOWN, "该手机号未注册");
        }
        if (!data.useSmsCode(mobile, vcode))
        {
            return error(CODE_WRONG_CHECK_CODE, "验证码错误");
        }
        if (user == null)
        {
            user = data.register(mobile, pass);
        }
        else
        {
            user.pass = pass;
        }
        user.loginType = type;
        return ok(loginData(user));
    }

    /** /user/login: {"type":"mobile","data":{mobile,pass}} or a third-party type with its token. */
    private JsonObject login(Call call)
    {
        JsonObject body = jsonBody(call);
        String type = ServerData.str(body, "type", null);
        JsonObject d = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : new JsonObject();
        if (empty(type))
        {
            return error(CODE_BAD_REQUEST, "缺少登录类型");
        }
        ServerData.User user;
        if ("mobile".equals(type))
        {
            String mobile = ServerData.str(d, "mobile", null);
            String pass = ServerData.str(d, "pass", null);
            if (empty(mobile) || empty(pass))
            {
                return error(CODE_BAD_REQUEST, "请输入手机号和密码");
            }
            user = data.findByMobile(mobile);
            if (user == null || user.pass == null || !user.pass.equalsIgnoreCase(pass))
            {
                return error(CODE_WRONG_PASSWORD, "手机号或密码错误");
            }
        }
        else
        {
            String openid = ServerData.str(d, "openid", null);
            String token = ServerData.str(d, "access_token", null);
            if (empty(openid) || empty(token))
            {
                return error(CODE_THIRD_PARTY_REFUSED, "授权失败");
            }
            user = data.findByThirdParty(type, openid);
            if (user != null && user.thirdToken != null && !user.thirdToken.equals(token))
            {
                // a seeded account names the one token its provider gave out
                return error(CODE_THIRD_PARTY_REFUSED, "授权已失效，请重新授权");
            }
            if (user == null)
            {
                user = data.registerThirdParty(type, openid);
                user.thirdToken = token;
                user.nickname = ServerData.str(d, "nickname", "");
                user.avatar = ServerData.str(d, "head", "");
                user.sex = ServerData.str(d, "sex", "");
            }
        }
        user.loginType = type;
        return ok(loginData(user));
    }

    /** RegResetLoginResp.Data for a fresh session. */
    private JsonObject loginData(ServerData.User user)
    {
        JsonObject o = new JsonObject();
        o.addProperty("userid", user.userid);
        o.addProperty("token", data.newToken(user));
        o.addProperty("type", user.loginType);
        o.addProperty("role", user.role);
        o.add("info", info(user));
        return o;
    }

    private static JsonObject info(ServerData.User u)
    {
        JsonObject o = new JsonObject();
        o.addProperty("sex", u.sex);
        o.addProperty("birthday", u.birthday);
        o.addProperty("city", u.city);
        o.addProperty("avatar", ServerData.fileUrl(u.avatar));
        o.addProperty("mid", u.mid);
        o.addProperty("nickname", u.nickname);
        o.addProperty("description", u.description);
        o.addProperty("constellation", u.constellation);
        o.addProperty("vip", u.vip);
        o.addProperty("vipendtime", u.vipendtime);
        o.addProperty("auth_text", u.authText);
        return o;
    }

    /** /user/gettoken: a new token for a known uid. */
    private JsonObject token(Call call)
    {
        ServerData.User user = data.getUser(call.query.get("uid"));
        if (user == null)
        {
            return error(CODE_NO_ACCOUNT, "用户不存在，请重新登录");
        }
        JsonObject o = new JsonObject();
        o.addProperty("uid", user.userid);
        o.addProperty("token", data.newToken(user));
        return ok(o);
    }

    /** /user/vistorslogging: who looked at my profile, latest first. */
    private JsonObject visitors(Call call)
    {
        ServerData.User me = data.session(call.headerUid, call.headerToken);
        if (me == null)
        {
            return error(CODE_NOT_LOGGED_IN, "请先登录");
        }
        JsonArray list = new JsonArray();
        List<Map.Entry<String, Long>> visits = new ArrayList<Map.Entry<String, Long>>(me.visits.entrySet());
        Collections.reverse(visits);
        for (Map.Entry<String, Long> v : visits)
        {
            JsonObject o = new JsonObject();
            o.addProperty("userid", v.getKey());
            o.addProperty("time", String.valueOf(v.getValue()));
            list.add(o);
        }
        return ok(list);
    }

    private JsonObject logout(Call call)
    {
        ServerData.User me = data.session(call.headerUid, call.headerToken);
        if (me != null)
        {
            data.endSession(me.userid);
        }
        return ok(null);
    }

    /**
     * /user/canchat: the star's chat room (its Easemob group id, "" when she has none) and whether
     * the user may chat privately with her (flag 1) or must buy it first (flag 0, with the price).
     */
    private JsonObject canChat(Call call)
    {
        ServerData.User me = data.session(call.headerUid, call.headerToken);
        if (me == null)
        {
            return error(CODE_NOT_LOGGED_IN, "请先登录");
        }
        ServerData.User star = data.getUser(call.query.get("staruid"));
        if (star == null)
        {
            return error(CODE_BAD_REQUEST, "用户不存在");
        }
        JsonObject chat = new JsonObject();
        synchronized (data)
        {
            chat.addProperty("flag", data.canChat(me, star) ? 1 : 0);
            chat.addProperty("buymibi", star.chatPrice);
            chat.addProperty("orgmibi", star.chatOrgPrice);
            chat.addProperty("days", star.chatDays);
            chat.addProperty("endTime", data.chatEnd(me, star));
            chat.addProperty("tipmsg", star.chatPrice < star.chatOrgPrice
                    ? "限时优惠" + (star.chatOrgPrice - star.chatPrice) + "蜜币" : "");
        }
        JsonObject o = new JsonObject();
        o.add("chat", chat);
        o.addProperty("chatroom", star.isStar() && !empty(star.roomId) && !"0".equals(star.roomId) ? star.roomId : "");
        return ok(o);
    }

    /**
     * POST /user/buychat {staruid, mibi}: buys the star's private chat. state 1 with the period's
     * end and the text the app sends her, or state 0 with why not.
     */
    private JsonObject buyChat(Call call)
    {
        ServerData.User me = data.session(call.headerUid, call.headerToken);
        if (me == null)
        {
            return error(CODE_NOT_LOGGED_IN, "请先登录");
        }
        JsonObject body = jsonBody(call);
        ServerData.User star = data.getUser(ServerData.str(body, "staruid", null));
        if (star == null || !star.isStar())
        {
            return error(CODE_BAD_REQUEST, "明星不存在");
        }
        int price = body.has("mibi") ? body.get("mibi").getAsInt() : -1;
        JsonObject o = new JsonObject();
        synchronized (data)
        {
            String refused = data.buyChat(me, star, price);
            o.addProperty("state", refused == null ? 1 : 0);
            o.addProperty("msg", refused == null ? "购买成功" : refused);
            o.addProperty("endTime", data.chatEnd(me, star));
            o.addProperty("sendmsg", refused == null ? me.nickname + "开通了和你" + star.chatDays + "天的私聊" : "");
        }
        return ok(o);
    }

    /** GET /user/profile: one user (userid[, type=details]) or a list (type=simple, useridlist). */
    private JsonObject getProfile(Call call)
    {
        ServerData.User viewer = data.session(call.headerUid, call.headerToken);
        String type = call.query.get("type");
        if ("simple".equals(type))
        {
            String ids = call.query.get("useridlist");
            if (empty(ids))
            {
                return error(CODE_BAD_REQUEST, "缺少useridlist");
            }
            JsonArray list = new JsonArray();
            for (String id : ids.split(","))
            {
                ServerData.User u = data.getUser(id.trim());
                if (u != null)
                {
                    list.add(simpleInfo(u, viewer));
                }
            }
            return ok(list);
        }
        ServerData.User user = data.getUser(call.query.get("userid"));
        if (user == null)
        {
            return error(CODE_BAD_REQUEST, "用户不存在");
        }
        data.recordVisit(viewer, user);
        getPart(WalletCalls.class).creditPaidVipOrders(user);
        return ok(profile(user, viewer, "details".equals(type)));
    }

    private JsonObject simpleInfo(ServerData.User u, ServerData.User viewer)
    {
        JsonObject o = new JsonObject();
        o.addProperty("userid", u.userid);
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar", ServerData.fileUrl(u.avatar));
        o.addProperty("role", u.role);
        o.addProperty("level", u.level);
        o.addProperty("starlevel", u.isStar() ? u.level : 0);
        o.addProperty("city", u.city);
        o.addProperty("vip", u.vip.matches("\\d+") ? Integer.parseInt(u.vip) : 0);
        o.addProperty("attent", viewer != null && viewer.follows.containsKey(u.userid) ? 1 : 0);
        o.addProperty("authstr", u.authText);
        return o;
    }

    /** UserProfileResp.Data of a user as the viewer sees it. */
    private JsonObject profile(ServerData.User u, ServerData.User viewer, boolean details)
    {
        JsonObject o = new JsonObject();
        o.addProperty("userid", u.userid);
        o.addProperty("concernedflag", viewer != null && viewer.follows.containsKey(u.userid));
        o.addProperty("role", u.role);
        o.add("info", info(u));

        JsonObject list = new JsonObject();
        JsonArray fromMe = new JsonArray();
        for (String id : u.follows.keySet())
        {
            fromMe.add(Long.parseLong(id));
        }
        JsonArray toMe = new JsonArray();
        for (ServerData.User f : data.followers(u))
        {
            toMe.add(Long.parseLong(f.userid));
        }
        JsonArray pics = new JsonArray();
        int paixu = 0;
        for (Map.Entry<String, String> pic : u.pics.entrySet())
        {
            JsonObject p = new JsonObject();
            p.addProperty("id", pic.getKey());
            p.addProperty("url", ServerData.fileUrl(pic.getValue()));
            p.addProperty("action", 0);
            p.addProperty("type", "1");
            p.addProperty("paixu", String.valueOf(paixu++));
            pics.add(p);
        }
        list.add("concernedFromMeList", fromMe);
        list.add("concernedFromRequest", new JsonArray());
        list.add("concernedToMeList", toMe);
        list.add("picList", pics);
        o.add("list", list);

        JsonObject wealth = new JsonObject();
        wealth.addProperty("wealthLevel", String.valueOf(u.level));
        wealth.addProperty("wealthTop", String.valueOf(data.wealthRank(u)));
        wealth.addProperty("mibiExisting", String.valueOf(u.money));
        wealth.addProperty("mibiCount", String.valueOf(u.mibiCount));
        o.add("wealth", wealth);

        JsonObject charts = new JsonObject();
        charts.addProperty("mi_level", String.valueOf(u.isStar() ? u.level : 0));
        charts.addProperty("state", u.isStar() ? u.starState : "0");
        charts.addProperty("week_ranking", String.valueOf(u.isStar() ? data.starRank(u) : 0));
        charts.addProperty("mixing", String.valueOf(u.mixing));
        charts.addProperty("fans_num", String.valueOf(toMe.size()));
        o.add("starcharts", charts);

        o.add("star3DInfor", new JsonArray());
        JsonArray games = new JsonArray();
        for (JsonElement g : u.games)
        {
            JsonObject game = g.getAsJsonObject().deepCopy();
            game.addProperty("gameicon", ServerData.fileUrl(ServerData.str(game, "gameicon", "")));
            game.addProperty("gameurl", ServerData.fileUrl(ServerData.str(game, "gameurl", "")));
            games.add(game);
        }
        o.add("mesGirlGameInfor", games);
        JsonArray starPics = new JsonArray();
        if (u.isStar())
        {
            int i = 0;
            for (Map.Entry<String, String> pic : u.pics.entrySet())
            {
                JsonObject p = new JsonObject();
                p.addProperty("id", pic.getKey());
                p.addProperty("photourl", ServerData.fileUrl(pic.getValue()));
                p.addProperty("thumburl", ServerData.fileUrl(pic.getValue()));
                p.addProperty("paixu", String.valueOf(i++));
                p.addProperty("state", "1");
                starPics.add(p);
            }
            // the follower who gave her most guards the star; none: an empty userid
            ServerData.User guardian = data.guardian(u);
            JsonObject g = new JsonObject();
            g.addProperty("userid", guardian == null ? "" : guardian.userid);
            g.addProperty("head", guardian == null ? "" : ServerData.fileUrl(guardian.avatar));
            g.addProperty("user_nickname", guardian == null ? "" : guardian.nickname);
            g.addProperty("mixing", String.valueOf(guardian == null ? 0 : guardian.givenTo.get(u.userid)));
            o.add("starGuardian", g);
        }
        o.add("starpicInfor", starPics);
        if (details || u.isStar())
        {
            JsonObject b = new JsonObject();
            b.addProperty("head", ServerData.fileUrl(u.avatar));
            b.addProperty("girl_nname", u.nickname);
            b.addProperty("sex", "女".equals(u.sex) ? "1" : "男".equals(u.sex) ? "2" : u.sex);
            b.addProperty("birthday", u.birthday);
            b.addProperty("constellation", u.constellation);
            b.addProperty("location", u.city);
            b.addProperty("mid", u.mid);
            b.addProperty("auth_text", u.authText);
            b.addProperty("state", u.isStar() ? u.starState : "0");
            b.addProperty("mob", viewer == u ? u.mobile : "");
            b.addProperty("height", u.height);
            b.addProperty("sanwei", u.sanwei);
            b.addProperty("profession", u.profession);
            b.addProperty("show_sketch", u.showSketch);
            b.addProperty("affectivestate", u.affectivestate);
            b.addProperty("show_pic", ServerData.fileUrl(u.showPic));
            b.addProperty("show_video", ServerData.fileUrl(u.showVideo));
            b.addProperty("show_video_pic", ServerData.fileUrl(u.showVideoPic));
            b.addProperty("base_info_pic", ServerData.fileUrl(u.baseInfoPic));
            o.add("starBasicInfor", b);
        }
        return o;
    }

    /** POST /user/profile: {"info":{...}} edits, {"type":"addpic"|"delpic","pic":{id,url}} the album. */
    private JsonObject setProfile(Call call)
    {
        ServerData.User me = data.session(call.headerUid, call.headerToken);
        if (me == null)
        {
            return error(CODE_NOT_LOGGED_IN, "请先登录");
        }
        JsonObject body = jsonBody(call);
        String type = ServerData.str(body, "type", null);
        JsonObject pic = body.has("pic") && body.get("pic").isJsonObject() ? body.getAsJsonObject("pic") : null;
        if ("addpic".equals(type))
        {
            String url = ServerData.str(pic, "url", null);
            if (empty(url))
            {
                return error(CODE_BAD_REQUEST, "缺少图片地址");
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", data.addPic(me, url));
            return ok(o);
        }
        if ("delpic".equals(type))
        {
            String id = ServerData.str(pic, "id", null);
            String url = ServerData.str(pic, "url", null);
            synchronized (data)
            {
                if (id == null || me.pics.remove(id) == null)
                {
                    // a picture named by its address only
                    if (url == null || !me.pics.values().removeIf(v -> ServerData.fileUrl(v).equals(ServerData.fileUrl(url))))
                    {
                        return error(CODE_BAD_REQUEST, "图片不存在");
                    }
                }
            }
            return ok(profile(me, me, false));
        }
        if (body.has("info") && body.get("info").isJsonObject())
        {
            JsonObject in = body.getAsJsonObject("info");
            synchronized (data)
            {
                me.sex = ServerData.str(in, "sex", me.sex);
                me.birthday = ServerData.str(in, "birthday", me.birthday);
                me.city = ServerData.str(in, "city", me.city);
                me.avatar = ServerData.str(in, "avatar", me.avatar);
                me.mid = ServerData.str(in, "mid", me.mid);
                me.nickname = ServerData.str(in, "nickname", me.nickname);
                me.description = ServerData.str(in, "description", me.description);
            }
            return ok(profile(me, me, false));
        }
        return error(CODE_BAD_REQUEST, "缺少资料");
    }
}
