/*
 * Stand-in for the app's own server (the URLs of com.tallatro.net.Constants), which can't be had.
 * A small working replacement on the JDK's HttpServer, on 127.0.0.1 at a free port. Each URL is
 * answered in the shape its callers parse, worked out on the data it ships beside this file
 * (stubserver.json, and the map page map.html): spots by keyword, the weather of the nearest place,
 * address search, version info with a map page and an APK file to download, a plain sign-in (an
 * SMS code that it prints, a token per user), travel teams, and billing that creates orders but
 * never pays them: users stay is_vip 0 and can_use 0 unless a test calls setPaid.
 */
package com.tallatro.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAECAIAAAA8r+mnAAAAEUlEQVR4nGNwa9qCFTFQTwIAOisvgVa1BBIAAAAASUVORK5CYII=");
    private static StubServer shared;

    private String base;
    private byte[] apk;
    private byte[] mapPage;
    private final Random random = new Random();

    private JSONObject data;
    private int nextUserId;
    private int nextTeamId;
    private int nextOrder;
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> guests = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final List<Team> teams = new ArrayList<>();
    private final Map<String, JSONObject> orders = new HashMap<>();

    static class Account {
        String id;      // null for a guest
        String key;     // phone, "wx:"+code, or the device id of a guest
        String phone;
        boolean paid;
    }

    static class Team {
        String id;
        String name;
        Account leader;
        JSONObject spot;
        List<Account> members = new ArrayList<>();
    }

    // A request refused with code 400 and this message
    static class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    /** Starts a new server on 127.0.0.1 at a free port. */
    private static StubServer start() {
        try {
            StubServer s = new StubServer();
            s.apk = makeApk();
            s.mapPage = resource("map.html");
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            s.reset();
            server.createContext("/", s::handle);
            server.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * One server for this class loader, started on first use, its address put in the setting that
     * Constants reads ("quickmock.server"). Constants reads it once, when it is loaded, so call this
     * before anything touches Constants.
     */
    public static synchronized StubServer shared() {
        if (shared == null) {
            shared = start();
            System.setProperty("quickmock.server", shared.baseUrl());
        }
        return shared;
    }

    /** The address to put in Constants' setting, e.g. "http://127.0.0.1:40047/". */
    public String baseUrl() {
        return base;
    }

    /** Test only: marks a user paid or not, by phone or (a guest) device id. */
    public synchronized void setPaid(String who, boolean paid) {
        (who.matches("1\\d{10}") ? account(who, who) : guest(who)).paid = paid;
    }

    /** The last SMS code issued for the phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    /** The live data (spots, weather, places, version, user, price_option, pay_way, wx_pay): tests may change it. */
    public synchronized JSONObject data() {
        return data;
    }

    /** Reloads the data and forgets every user, token, code, team and order. */
    public synchronized void reset() {
        data = JSON.parseObject(new String(resource("stubserver.json"), StandardCharsets.UTF_8));
        for (Object spot : data.getJSONArray("spots")) {
            for (Object pic : ((JSONObject) spot).getJSONArray("picList")) {
                ((JSONObject) pic).put("picUrl", base + ((JSONObject) pic).getString("picUrl"));
            }
        }
        nextUserId = 100001;
        nextTeamId = 501;
        nextOrder = 1;
        accounts.clear();
        guests.clear();
        tokens.clear();
        smsCodes.clear();
        lastSms.clear();
        teams.clear();
        orders.clear();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String type = "application/json;charset=utf-8";
        int status = 200;
        byte[] out;
        try {
            if (path.startsWith("pic/")) {
                type = "image/png";
                out = PNG;
            } else if (path.startsWith("download/")) {
                type = "application/vnd.android.package-archive";
                out = apk;
            } else if (path.equals("map.html") || path.equals("tdtmap")) {
                type = "text/html;charset=utf-8";
                out = mapPage;
            } else if (path.equals("paypage.html")) {
                type = "text/html;charset=utf-8";
                String q = ex.getRequestURI().getQuery();
                out = payPage(q != null && q.startsWith("order=") ? q.substring(6) : null).getBytes(StandardCharsets.UTF_8);
            } else {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject p = body.trim().isEmpty() ? new JSONObject() : JSON.parseObject(body);
                String token = ex.getRequestHeaders().getFirst("Authorization");
                JSONObject r;
                synchronized (this) {
                    try {
                        r = api(path, p, tokens.get(token == null ? "" : token.trim()), !empty(token));
                    } catch (Refused e) {
                        r = reply(400, e.getMessage(), null);
                    }
                }
                if (r == null) {
                    status = 404;
                    r = reply(404, "接口不存在", null);
                }
                out = JSON.toJSONString(r, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            out = JSON.toJSONString(reply(500, e.toString(), null)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JSONObject api(String path, JSONObject p, Account user, boolean hasToken) {
        switch (path) {
            case "api_scenicspot":
                return spots(p.getString("keyword"));
            case "api_getweather":
                return weather(p.getString("lng"), p.getString("lat"));
            case "search_address":
                return searchAddress(p.getString("region"), p.getString("keyword"), p.getString("location"));
            case "checkUpdate":
                JSONObject v = (JSONObject) data.getJSONObject("version").clone();
                v.put("map_url", base + "map.html");
                v.put("download_url", base + "download/quickmock_" + v.getIntValue("latest_version") + ".apk");
                return reply(200, "ok", v);
            case "api_sms":
                return sms(p.getString("mobile"));
            case "userLogin":
                return login(p);
            case "userInfo":
                if (hasToken) {
                    return user == null ? reply(401, "身份令牌已过期，请重新登录", null) : reply(200, "ok", info(user));
                }
                require(!empty(p.getString("device_sn")), "缺少设备号");
                return reply(200, "ok", info(guest(p.getString("device_sn"))));
            case "priceList":
                return reply(200, "ok", obj("price_option", data.getJSONArray("price_option"), "pay_way", data.getJSONArray("pay_way")));
            case "h5pay.php":
                JSONObject h5 = reply(200, "ok", null);
                h5.put("url", base + "paypage.html");
                return h5;
            case "api_addtravelteam":
            case "api_gettravelteam":
            case "api_addtravelmember":
            case "api_deltravelmember":
            case "payOrder":
            case "payOrderWx":
            case "ylzfbh5":
            case "ylwxh5":
                if (user == null) {
                    return reply(401, "请先登录", null);
                }
                return path.startsWith("api_") ? team(path, user, p) : order(path, user, p.getString("price_id"));
            default:
                return null;
        }
    }

    private JSONObject spots(String keyword) {
        String k = keyword == null ? "" : keyword.trim();
        JSONArray list = new JSONArray();
        for (Object o : data.getJSONArray("spots")) {
            JSONObject s = (JSONObject) o;
            if (s.getString("name").contains(k) || s.getString("address").contains(k) || s.getString("areaName").contains(k)) {
                list.add(s);
            }
        }
        JSONObject pagebean = obj("allNum", list.size(), "allPages", 1, "currentPage", 1, "maxResult", 20, "contentlist", list);
        return reply(200, "ok", obj("spotlist", showapi(obj("ret_code", 0, "pagebean", pagebean))));
    }

    private JSONObject weather(String lng, String lat) {
        require(!empty(lng) && !empty(lat), "缺少经纬度");
        double x = Double.parseDouble(lng);
        double y = Double.parseDouble(lat);
        JSONObject best = null;
        for (Object o : data.getJSONArray("weather")) {
            if (best == null || dist(x, y, (JSONObject) o) < dist(x, y, best)) {
                best = (JSONObject) o;
            }
        }
        JSONObject city = obj("c3", best.getString("name"), "longitude", best.get("lng"), "latitude", best.get("lat"));
        return reply(200, "ok", showapi(obj("ret_code", 0, "cityInfo", city, "now", best.get("now"), "f1", best.get("f1"))));
    }

    private JSONObject searchAddress(String region, String keyword, String location) {
        require(!empty(region), "城市不能为空");
        require(!empty(keyword), "搜索内容不能为空");
        String[] r = region.split(",");
        String district = r.length > 1 ? r[1].trim() : "";
        List<JSONObject> found = new ArrayList<>();
        for (Object o : data.getJSONArray("places")) {
            JSONObject pl = (JSONObject) o;
            if (same(pl.getString("city"), r[0].trim()) && (district.isEmpty() || same(pl.getString("district"), district))
                    && (pl.getString("name").contains(keyword) || pl.getString("address").contains(keyword))) {
                found.add(obj("name", pl.get("name"), "address", pl.get("address"), "lng", pl.getDoubleValue("lng"), "lat", pl.getDoubleValue("lat")));
            }
        }
        if (!empty(location) && location.contains(",")) {
            // Nearest first to "a,b" in either order: the larger value is the longitude, as the app takes it
            double a = Double.parseDouble(location.split(",")[0].trim());
            double b = Double.parseDouble(location.split(",")[1].trim());
            found.sort((m, n) -> Double.compare(dist(Math.max(a, b), Math.min(a, b), m), dist(Math.max(a, b), Math.min(a, b), n)));
        }
        return reply(200, "ok", obj("total", found.size(), "list", found));
    }

    private JSONObject sms(String mobile) {
        require(!empty(mobile), "手机号不能为空");
        require(mobile.matches("1\\d{10}"), "手机号格式不正确");
        String code = String.valueOf(1000 + random.nextInt(9000));
        smsCodes.put(mobile, code);
        lastSms.put(mobile, code);
        System.out.println("[StubServer] SMS code for " + mobile + ": " + code);
        return reply(200, "验证码已发送", null);
    }

    private JSONObject login(JSONObject p) {
        String type = p.getString("type");
        Account a;
        if ("sms".equals(type)) {
            String mobile = p.getString("mobile");
            String code = smsCodes.get(mobile);
            require(code != null && code.equals(p.getString("verify_code")), "验证码错误或已失效");
            smsCodes.remove(mobile);
            a = account(mobile, mobile);
        } else {
            // WeChat ("wx", or no type at all) hands an authorization code
            require(!empty(p.getString("code")), "授权码不能为空");
            a = account("wx:" + p.getString("code"), null);
        }
        String token = "qm" + Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, a);
        return reply(200, "登录成功", obj("jwt", token, "user_id", a.id));
    }

    private JSONObject info(Account a) {
        String name = a.phone != null ? a.phone.substring(0, 3) + "****" + a.phone.substring(7)
                : a.id != null ? "用户" + a.id : "游客";
        JSONObject u = obj("id", a.id, "user_id", a.id, "nickname", name, "avatar", "",
                "userno", a.id != null ? name : a.key.substring(Math.max(0, a.key.length() - 8)));
        u.put("is_vip", a.paid ? 1 : 0);
        u.put("can_use", a.paid ? 1 : 0);
        u.put("is_auditing", data.getJSONObject("user").getIntValue("is_auditing"));
        u.put("maptap", data.getJSONObject("user").getIntValue("maptap"));
        u.put("tips", a.paid ? "会员" : "未开通会员");
        return u;
    }

    private JSONObject team(String path, Account user, JSONObject p) {
        Team mine = teamOf(user);
        if (path.equals("api_gettravelteam")) {
            return reply(200, mine == null ? "暂无团队" : "ok", mine == null ? null : teamJson(mine));
        }
        if (path.equals("api_addtravelteam")) {
            require(mine == null, "您已在团队中，请先解散或退出");
            JSONObject spot = p.getJSONObject("spot_info");
            for (Object o : data.getJSONArray("spots")) {
                if (spot == null && ((JSONObject) o).getString("id").equals(p.getString("spot_id"))) {
                    spot = (JSONObject) o;
                }
            }
            require(spot != null, "景点信息不能为空");
            Team t = new Team();
            t.id = String.valueOf(nextTeamId++);
            t.name = empty(p.getString("team_name")) ? spot.getString("name") + "小队" : p.getString("team_name");
            t.leader = user;
            t.spot = spot;
            t.members.add(user);
            teams.add(t);
            return reply(200, "创建成功", teamJson(t));
        }
        Team t = null;
        for (Team each : teams) {
            if (each.id.equals(p.getString("team_id"))) {
                t = each;
            }
        }
        require(t != null, "团队不存在");
        require(t.leader == user, "只有团长可以管理队员");
        Account m = byId(p.getString("user_id"));
        if (path.equals("api_addtravelmember")) {
            require(m != null, "用户不存在");
            require(teamOf(m) == null, "该用户已在团队中");
            require(user.paid || t.members.size() < 4, "想添加更多队员需要开通会员");
            t.members.add(m);
            return reply(200, "添加成功", null);
        }
        if (m == user) {
            teams.remove(t);
            return reply(200, "团队已解散", null);
        }
        require(m != null && t.members.remove(m), "该用户不在团队中");
        return reply(200, "删除成功", null);
    }

    private JSONObject teamJson(Team t) {
        JSONArray members = new JSONArray();
        for (Account m : t.members) {
            members.add(info(m));
        }
        return obj("id", t.id, "team_name", t.name, "user_id", t.leader.id, "spot_info", t.spot, "team_member", members);
    }

    private JSONObject order(String path, Account user, String priceId) {
        JSONObject price = null;
        for (Object o : data.getJSONArray("price_option")) {
            if (((JSONObject) o).getString("id").equals(priceId)) {
                price = (JSONObject) o;
            }
        }
        require(price != null, "套餐不存在");
        String no = String.format("QM%06d", nextOrder++);
        String money = price.getString("pay_money");
        orders.put(no, obj("pay_money", money, "tips", price.get("tips")));
        if (path.equals("payOrderWx")) {
            JSONObject wx = (JSONObject) data.getJSONObject("wx_pay").clone();
            // Here the prepay id is built from the order number, while with WeChat Pay it is
            // issued by WeChat's order API.
            wx.put("prepayid", "wx" + no);
            wx.put("noncestr", Long.toHexString(random.nextLong()));
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is an MD5 of four values run together, while a WeChat Pay app signature
            // covers all sent fields as sorted key=value pairs with the merchant key appended.
            wx.put("sign", md5(wx.getString("appid") + wx.get("prepayid") + wx.get("noncestr") + wx.get("timestamp")));
            return reply(200, "下单成功", wx);
        }
        if (path.equals("payOrder")) {
            return reply(200, "下单成功", "out_trade_no=" + no + "&total_amount=" + money + "&subject="
                    + price.getString("tips") + "&sign=" + md5(no + money));
        }
        return reply(200, "下单成功", base + "paypage.html?order=" + no);
    }

    private synchronized String payPage(String no) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付大厅</title></head>"
                + "<body><h3>支付大厅</h3>");
        JSONObject o = no == null ? null : orders.get(no);
        if (o != null) {
            b.append("<p>订单号：").append(no).append("</p><p>套餐：").append(o.getString("tips"))
                    .append("</p><p>金额：￥").append(o.getString("pay_money")).append("</p><p>状态：未支付</p>");
        } else {
            b.append("<p>订单不存在，请在应用内选择套餐下单</p>");
        }
        return b.append("<p>本地替身服务器，不能完成支付。</p></body></html>").toString();
    }

    private Account account(String key, String phone) {
        for (Account a : accounts) {
            if (a.key.equals(key)) {
                return a;
            }
        }
        Account a = new Account();
        a.id = String.valueOf(nextUserId++);
        a.key = key;
        a.phone = phone;
        accounts.add(a);
        return a;
    }

    private Account guest(String device) {
        Account a = guests.get(device);
        if (a == null) {
            a = new Account();
            a.key = device;
            guests.put(device, a);
        }
        return a;
    }

    private Account byId(String id) {
        for (Account a : accounts) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    private Team teamOf(Account a) {
        for (Team t : teams) {
            if (t.members.contains(a)) {
                return t;
            }
        }
        return null;
    }

    private static void require(boolean ok, String msg) {
        if (!ok) {
            throw new Refused(msg);
        }
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            j.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return j;
    }

    private static JSONObject showapi(JSONObject body) {
        return obj("showapi_res_code", 0, "showapi_res_error", "", "showapi_res_body", body);
    }

    private static JSONObject reply(int code, String msg, Object data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    private static double dist(double lng, double lat, JSONObject p) {
        double dx = (lng - p.getDoubleValue("lng")) * Math.cos(Math.toRadians(lat));
        double dy = lat - p.getDoubleValue("lat");
        return dx * dx + dy * dy;
    }

    // "上海" and "上海市" name the same city
    private static boolean same(String a, String b) {
        return !b.isEmpty() && (a.contains(b) || b.contains(a));
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02X", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] resource(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // Any bytes in an APK's outer form: a zip with a manifest entry and 64 KB of filler
    private static byte[] makeApk() throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bo);
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.write("<manifest package=\"com.tallatro.quickmock\"/>".getBytes(StandardCharsets.UTF_8));
        zip.putNextEntry(new ZipEntry("classes.dex"));
        byte[] filler = new byte[64 * 1024];
        new Random(7).nextBytes(filler);
        zip.write(filler);
        zip.close();
        return bo.toByteArray();
    }
}
