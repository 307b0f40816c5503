// Stand-in for the app's own server (not the real server): the table of endpoints the app calls
// (its Retrofit interfaces under server/api and a few direct fetches), each answered from the
// records Store keeps, in the envelope the app parses: {status:200,msg,data}, lists as data.rows
// with is_page/ispage, statistics as {success:true}, status 302 when a login is missing or has
// expired.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Routes {
    static final int PAGE = 5;
    /** Life categories: the list endpoint of each and the classify id its records carry. */
    private static final Map<String, String> LIFE_LISTS = new HashMap<>();

    static {
        String[] pairs = {"bread/rent", "163", "bread/forrent", "164", "bread/jobinfo", "167", "life/index/market", "171",
                "bread/cars", "172", "life/index/book", "173", "bread/dating", "177", "life/index/business", "281",
                "life/index/pet_trade", "283"};
        for (int i = 0; i < pairs.length; i += 2) LIFE_LISTS.put(pairs[i], pairs[i + 1]);
    }

    private final Store store;
    private final StubServer server;
    private final Map<String, Function<Req, JsonElement>> table = new HashMap<>();

    Routes(Store store, StubServer server) {
        this.store = store;
        this.server = server;
        startAndConfig();
        account();
        userCenter();
        news();
        comments();
        votesAndVideos();
        life();
        takeaway();
        uploads();
        messages();
        wallet();
        stats();
        Maps.register(store, this::on);
    }

    /** The reply for a request, or null when no endpoint has its path (then files are tried). */
    JsonElement call(Req r) {
        if (r.path.startsWith("news/detail/") && r.path.endsWith(".html")) return detailPage(r);
        if (r.path.startsWith("life/detail/") && r.path.endsWith(".html")) {   // a life push's content: the listing's detail under pushinfo
            r.params.put("id", r.path.substring(r.path.lastIndexOf('/') + 1).replace(".html", ""));
            return Json.o("pushinfo", lifeDetail(r).get("data"));
        }
        Function<Req, JsonElement> h = table.get(r.path);
        return h == null ? null : h.apply(r);
    }

    /** Number of paths answered, for the report of what is covered. */
    int size() {
        return table.size();
    }

    private void on(String paths, Function<Req, JsonElement> h) {
        for (String p : paths.trim().split("\\s+")) table.put(p.replaceAll("^/+|/+$", ""), h);
    }

    /** An endpoint that needs a live login; without one it answers status 302. */
    private void auth(String paths, Function<Req, JsonElement> h) {
        on(paths, r -> r.user == null ? err(302, r.expired ? "登录已过期，请重新登录" : "请先登录") : h.apply(r));
    }

    // ---- envelopes -----------------------------------------------------------------------------

    static JsonObject ok(Object data) {
        return Json.o("status", 200, "msg", "ok", "data", data == null ? new JsonObject() : data);
    }

    static JsonObject ok(String msg, Object data) {
        return Json.o("status", 200, "msg", msg, "data", data == null ? new JsonObject() : data);
    }

    static JsonObject err(int status, String msg) {
        return Json.o("status", status, "msg", msg, "data", new JsonObject());
    }

    /**
     * One page of rows: page=N (from 1), or the rows after lastid; is_page/ispage say whether a
     * further page exists.
     */
    static JsonObject page(List<JsonObject> all, Req r) {
        int size = r.i("pagesize", PAGE), page = r.i("page", 0), from = 0;
        if (page > 0) {
            from = (page - 1) * size;
        } else if (!r.p("lastid").isEmpty() && !"0".equals(r.p("lastid"))) {
            for (int i = 0; i < all.size(); i++) {
                if (r.p("lastid").equals(Json.s(all.get(i), "_id"))) from = i + 1;
            }
        }
        int to = Math.min(all.size(), from + size);
        List<JsonObject> rows = from >= to ? new ArrayList<>() : all.subList(from, to);
        int more = to < all.size() ? 1 : 0;
        return Json.o("rows", Store.rows(rows), "is_page", more, "ispage", more, "page", Math.max(page, 1), "total", all.size(),
                "no_total", all.size() - to);   // rows still to come after this page (0: all loaded)
    }

    private static Predicate<JsonObject> eq(String key, String value) {
        return o -> value.equals(Json.s(o, key));
    }

    private static boolean in(String csv, String value) {
        return Arrays.asList(csv.split(",")).contains(value);
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonObject config(String id) {
        JsonObject c = store.byId("config", id);
        return c == null ? new JsonObject() : Json.copy(c.getAsJsonObject("data"));
    }

    /** Keeps a record of something reported (statistics, reports, tags...) with who sent it. */
    private JsonObject record(String collection, Req r) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!e.getKey().startsWith("_") && !"token".equals(e.getKey())) o.addProperty(e.getKey(), e.getValue());
        }
        o.addProperty("who", r.who());
        o.addProperty("path", r.path);
        return store.add(collection, o);
    }

    private String base() {
        return server.fill("{{BASE}}");
    }

    // ---- start-up and config -------------------------------------------------------------------

    private void startAndConfig() {
        on("config/startup", r -> {
            long now = Store.now();
            JsonArray rows = new JsonArray();
            for (JsonObject kept : store.find("ads", a -> "startup".equals(Json.s(a, "place")) && Json.n(a, "enddate") > now)) {
                JsonObject ad = Json.copy(kept);
                ad.addProperty("pulltime", String.valueOf(now));
                rows.add(ad);
            }
            return ok(rows);
        });
        on("config/version_up", r -> ok(config("version")));
        on("ads/getPop", r -> {
            String type = r.p("type", "news");
            JsonObject pop = store.first("ads", a -> "pop".equals(Json.s(a, "place")) && type.equals(Json.s(a, "type")));
            return ok(Json.o("indexPop", pop == null ? new JsonObject() : pop));
        });
        on("ads/getForumPop", r -> {
            JsonObject pop = store.first("ads", eq("place", "forum"));
            return ok(pop == null ? new JsonObject() : pop);
        });
        on("config/appStartUp", r -> {
            record("starts", r);
            return ok(Json.o("guide_email_bind_date", "0", "photo", ""));
        });
        on("config/getIpInfo", r -> {
            record("devices", r);
            JsonObject d = config("ipinfo");
            d.addProperty("ip", "127.0.0.1");
            return ok(d);
        });
        on("config/setLocateByPoint", r -> {   // the city nearest to lat/lng (without a point: the first city)
            List<JsonObject> cities = store.find("cities", c -> true);
            double lat = num(r.p("lat")), lng = num(r.p("lng"));
            cities.sort(Comparator.comparingDouble(c -> Math.pow(num(Json.s(c, "lat")) - lat, 2)
                    + Math.pow((num(Json.s(c, "lng")) - lng) * Math.cos(Math.toRadians(lat)), 2)));
            JsonObject c = r.p("lat").isEmpty() ? store.list("cities").get(0) : cities.get(0);
            return ok(Json.o("country", Json.s(c, "country"), "province", Json.s(c, "province"), "city", Json.s(c, "city"),
                    "locate_type", 1, "domain_id", Json.n(c, "domain_id")));
        });
        on("config/appInfo/bottomNzlaz.json", r -> {   // each city of the city table gets a bottom bar: its own entry, else the file's first
            JsonObject bars = server.cdnJson(r.path).getAsJsonObject();
            JsonElement first = bars.entrySet().iterator().next().getValue();
            for (JsonObject c : store.list("cities")) if (!bars.has(Json.s(c, "domain_id"))) bars.add(Json.s(c, "domain_id"), first);
            return bars;
        });
        on("config/skidding", r -> ok(Store.rows(store.find("ads", eq("place", "slide")))));
        on("config/userLocaLog config/getInviteStatus", r -> ok(config("invite")));
        on("config/ads_share", r -> ok(Store.rows(store.find("ads", eq("place", "share")))));
        on("config/getNav", r -> {
            List<JsonObject> all = store.find("channels", c -> true);
            all.sort(Comparator.comparingLong(c -> Json.n(c, "sort")));
            JsonObject made = store.first("navmade", eq("who", r.who()));
            List<JsonObject> mine = new ArrayList<>(), rest = new ArrayList<>();
            if (made != null) {
                for (String tid : Json.s(made, "user_made").split(",")) {
                    for (JsonObject c : all) if (tid.equals(Json.s(c, "tid"))) mine.add(c);
                }
                for (JsonObject c : all) if (!mine.contains(c)) (("1".equals(Json.s(c, "is_fixed"))) ? mine : rest).add(c);
            } else {
                for (JsonObject c : all) ("1".equals(Json.s(c, "mine")) ? mine : rest).add(c);
            }
            return ok(Json.o("info", Store.rows(mine), "rows", Store.rows(rest), "iscustomize", made == null ? 0 : 1, "country", "AU"));
        });
        on("nav/madeinCustom", r -> {
            store.remove("navmade", eq("who", r.who()));
            JsonObject o = record("navmade", r);
            o.addProperty("user_made", r.p("user_made"));
            return ok("保存成功", null);
        });
        on("config/node_section", r -> {
            List<JsonObject> ads = store.find("ads", a -> "node_section".equals(Json.s(a, "place")) && r.p("sid").equals(Json.s(a, "classify")));
            return ok(Json.o("sid", r.p("sid"), "rows", Store.rows(ads.subList(0, Math.min(r.i("num", 2), ads.size())))));
        });
        on("config/ads_section", r -> {
            String cls = r.p("classify");
            return ok(Json.o("section_list", Store.rows(store.find("ads", a -> "section".equals(Json.s(a, "place"))
                    && (cls.isEmpty() || cls.equals(Json.s(a, "classify"))))), "guide", new JsonArray()));
        });
        on("push/listrows", r -> ok(page(store.find("pushes", x -> true), r)));
        on("auth2/ktv/checkCommand", r -> {
            JsonObject cmd = store.first("commands", eq("code", r.p("code").replace("#", "")));
            return cmd == null ? err(400, "口令无效或已过期") : ok("口令已解锁", cmd);
        });
    }

    // ---- account: codes, login, registration, passwords ---------------------------------------

    private JsonObject loginData(JsonObject user, String msg) {
        String token = store.login(user);
        return ok(msg, Json.o("token", token, "expired_time", Store.TOKEN_LIFETIME, "user", Store.publicUser(user)));
    }

    private JsonObject newUser(String mobile, String areaCode, String email, String password) {
        long id = store.newId();
        JsonObject u = Json.o("uid", String.valueOf(id), "nickyname", "用户" + (mobile.isEmpty() ? id : mobile.substring(Math.max(0, mobile.length() - 4))),
                "mobile", mobile, "code", areaCode, "email", email, "mail", email, "password", password, "photo", base() + "/img/avatar/default.png",
                "myavatar", base() + "/img/avatar/default.png", "gender", "0", "birthday", "", "aboutme", "", "isbinding", "0",
                "bindmobile", mobile, "isold", 2, "renew", 0, "vitem", "0", "levels", "1", "level_title", "Lv.1", "growth_value", "0",
                "ispush", "1", "noperfect", 1, "is_invite", 1, "topic_automate", 0, "news_merch_id", 0, "status", "1");
        return store.add("users", u);
    }

    private String contact(Req r) {
        return r.any("mobile", "email", "contact", "username", "mail");
    }

    private void account() {
        on("v2/oauth/checkMobileIsReg", r -> ok(Json.o("status", store.userByContact(r.p("mobile")) != null)));
        on("v2/oauth/sendSms", r -> {
            String mobile = r.p("mobile");
            if (mobile.isEmpty()) return err(400, "请输入手机号");
            store.sendCode(mobile);
            return ok("验证码已发送", Json.o("type", store.userByContact(mobile) != null ? "login" : "reg"));
        });
        on("globals/sendcode globals/attestSend globals/uploginSend globals/resetSend v2/sms/sendMobile v2/sms/sendMail", r -> {
            String c = contact(r);
            if (c.isEmpty()) return err(400, "请输入手机号或邮箱");
            if (r.path.endsWith("sendMail") && store.userByContact(c) == null) return err(400, "该邮箱未注册");
            store.sendCode(c);
            return ok("验证码已发送", Json.o("type", r.p("type", "code")));
        });
        on("v2/oauth/register globals/register", r -> {
            String mobile = r.p("mobile"), email = r.any("email", "mail");
            String c = mobile.isEmpty() ? email : mobile;
            if (c.isEmpty()) return err(400, "请输入手机号");
            if (store.userByContact(c) != null) return err(400, "该账号已注册，请直接登录");
            if (!store.checkCode(c, r.any("yzm", "smscode"))) return err(400, "验证码错误");
            return loginData(newUser(mobile, r.p("code", "61"), email, r.p("password")), "注册成功");
        });
        on("v2/oauth/login globals/login", r -> {
            String c = contact(r);
            JsonObject u = store.userByContact(c);
            if (u == null) return err(300, "该账号未注册");
            if (r.params.containsKey("password")) {
                if (Json.s(u, "password").isEmpty()) return err(301, "该账号未设置密码，请找回密码");
                if (!Json.s(u, "password").equals(r.p("password"))) return err(301, "密码错误");
            } else if (!store.checkCode(c, r.p("yzm"))) {
                return err(400, "验证码错误");
            }
            return loginData(u, "登录成功");
        });
        auth("v2/oauth/setPassword", r -> {
            if (r.p("password").length() < 6) return err(400, "密码至少6位");
            r.user.addProperty("password", r.p("password"));
            return ok("密码设置成功", null);
        });
        on("globals/resetPass globals/backPass", r -> {
            String c = r.any("contact", "mobile", "email");
            JsonObject u = store.userByContact(c);
            if (u == null) return err(300, "该账号未注册");
            if (!store.checkCode(c, r.p("yzm"))) return err(400, "验证码错误");
            if (r.p("password").length() < 6) return err(400, "密码至少6位");
            u.addProperty("password", r.p("password"));
            store.logoutAll(Json.s(u, "uid"));
            return ok("密码已重置，请重新登录", null);
        });
        auth("globals/attest globals/uploginmb", r -> {
            String mobile = r.p("mobile");
            if (!store.checkCode(mobile, r.p("yzm"))) return err(400, "验证码错误");
            JsonObject other = store.userByContact(mobile);
            if (other != null && other != r.user) return err(400, "该手机号已绑定其他账号");
            r.user.addProperty("mobile", mobile);
            r.user.addProperty("bindmobile", mobile);
            r.user.addProperty("code", r.p("code", Json.s(r.user, "code")));
            return ok("绑定成功", Store.publicUser(r.user));
        });
        on("globals/logout", r -> {
            store.logout(r.p("_token"));
            return ok("已退出登录", null);
        });
        auth("v2/users/cancellationAccount", r -> {
            String uid = r.uid();
            store.remove("users", eq("uid", uid));
            store.logoutAll(uid);
            return ok("账号已注销", null);
        });
        on("user/info", r -> {
            JsonObject u = store.userById(r.any("uid", "id"));
            return u == null ? err(400, "用户不存在") : ok(Store.publicUser(u));
        });
        auth("user/logininfo", r -> {
            JsonObject u = Store.publicUser(r.user);
            u.addProperty("notifi_status", 1);
            u.addProperty("gossipStatus", 0);
            return ok(u);
        });
        auth("user/upme", r -> {
            for (String k : new String[]{"nickyname", "gender", "birthday", "aboutme", "photo", "email", "penname", "weixin"}) {
                if (r.params.containsKey(k)) r.user.addProperty(k, k.equals("photo") ? absolute(r.p(k)) : r.p(k));
            }
            if (r.params.containsKey("photo")) r.user.addProperty("myavatar", Json.s(r.user, "photo"));
            r.user.addProperty("noperfect", 0);
            return ok("修改成功", Store.publicUser(r.user));
        });
        auth("service/index/emailSend", r -> {
            String email = r.any("email", "mail");
            if (!email.contains("@")) return err(400, "邮箱格式不正确");
            r.user.addProperty("email", email);
            r.user.addProperty("mail", email);
            r.user.addProperty("mail_verified", "1");
            r.user.addProperty("isbinding", "1");
            return ok("验证邮件已发送至 " + email, null);
        });
        auth("service/index/mailSuccess", r -> "1".equals(Json.s(r.user, "mail_verified"))
                ? ok("邮箱已验证", Json.s(r.user, "email")) : Json.o("status", 201, "msg", "邮箱尚未验证", "data", ""));   // data: no address
        auth("v2/users/myHistory", r -> ok(Json.o("userInfo", Json.o("uid", Json.n(r.user, "uid"), "mobile", Json.s(r.user, "mobile"),
                        "created", Json.n(r.user, "created"), "growth_value", Json.n(r.user, "growth_value"), "nickyname", Json.s(r.user, "nickyname")),
                "browse_news_total", store.find("traces", t -> r.uid().equals(Json.s(t, "uid")) && "news".equals(Json.s(t, "type"))).size(),
                "comment_nums", store.find("comments", eq("uid", r.uid())).size(),
                "life_nums", store.find("life", eq("uid", r.uid())).size())));
        on("im/timrest", r -> {
            String uid = r.any("uid", "oid");
            return ok(Json.o("_id", uid, "usersig", "stub-sig-" + uid, "pifx_time", Store.now() + 180L * 24 * 3600));
        });
        on("xg/setBatchSetTag xg/setBatchDelTag user/uppush push/closeList", r -> {
            record("settings", r);
            return ok("ok", "ok");
        });
        on("v2/collect/setUserBefondof", r -> {
            store.remove("befondof", eq("who", r.who()));
            JsonObject o = record("befondof", r);
            o.add("news_likes", Json.el(r.multi.getOrDefault("news_likes[]", new ArrayList<>())));
            return ok("保存成功", null);
        });
        on("v2/device/getUserBefondof", r -> {
            JsonObject o = store.first("befondof", eq("who", r.who()));
            return ok(Json.o("news_likes", o == null ? new JsonArray() : Json.arr(o, "news_likes")));
        });
    }

    /** A path the app sent back (e.g. "uploads/1.jpg") as a full address on this server. */
    private String absolute(String path) {
        if (path.isEmpty() || path.startsWith("http")) return path;
        return base() + "/" + path.replaceAll("^/+", "");
    }

    // ---- favourites, history, my lists ---------------------------------------------------------

    /** The record a favourite or history line points at, by its type. */
    private JsonObject target(String type, String id) {
        JsonObject o = topic(id);
        if (o == null) o = store.byId("life", id);
        if (o == null) o = store.byId("votes", id);
        if (o == null) o = store.byId("stores", id);
        return o;
    }

    /** A favourite or trace line as the lists show it: the item's fields plus kid/type. */
    private JsonObject asListed(JsonObject line) {
        JsonObject item = target(Json.s(line, "type"), Json.s(line, "nid"));
        JsonObject o = item == null ? Json.o("title", "已删除") : Json.copy(item);
        o.addProperty("kid", Json.s(line, "_id"));
        o.addProperty("browseID", Json.s(line, "_id"));   // history lines: the id the app deletes them by
        o.addProperty("type", Json.s(line, "type"));
        o.addProperty("changed", Json.s(line, "changed"));
        if (!o.has("_id")) o.addProperty("_id", Json.s(line, "nid"));
        return o;
    }

    private List<JsonObject> listed(List<JsonObject> lines) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : lines) out.add(asListed(l));
        return out;
    }

    private static final Set<String> NEWS_TYPES = new HashSet<>(Arrays.asList("news", "gambit", "special", "topic", "vote", "video", ""));

    private void userCenter() {
        on("user/keepadd", r -> {
            if (r.user == null) return err(302, "请先登录后再收藏");
            String nid = r.any("nid", "id"), type = r.p("type", "news");
            JsonObject item = target(type, nid);
            if (item == null) return err(400, "内容不存在");
            Predicate<JsonObject> mine = k -> r.uid().equals(Json.s(k, "uid")) && nid.equals(Json.s(k, "nid"));
            if (store.remove("keeps", mine)) return ok("已取消收藏", 0);
            store.add("keeps", Json.o("uid", r.uid(), "nid", nid, "type", type, "classify", r.any("classify", "catid", "typeid").isEmpty()
                    ? Json.s(item, "classify") : r.any("classify", "catid", "typeid")));
            return ok("收藏成功", 1);
        });
        auth("user/keep", r -> {
            String type = r.p("type");
            return ok(page(listed(store.find("keeps", k -> r.uid().equals(Json.s(k, "uid"))
                    && (type.isEmpty() ? NEWS_TYPES.contains(Json.s(k, "type")) : type.equals(Json.s(k, "type"))))), r));
        });
        auth("life/my/favsRows", r -> {
            String cate = r.any("cateid", "type");   // the app's favourites lists ask for cateid 2 (or type "bread") for all of them
            return ok(page(listed(store.find("keeps", k -> r.uid().equals(Json.s(k, "uid")) && !NEWS_TYPES.contains(Json.s(k, "type"))
                    && (cate.isEmpty() || "0".equals(cate) || "2".equals(cate) || "bread".equals(cate) || cate.equals(Json.s(k, "classify"))))), r));
        });
        auth("auth2/my/newsTrace", r -> ok(page(listed(store.find("traces", t -> r.uid().equals(Json.s(t, "uid")) && "news".equals(Json.s(t, "type")))), r)));
        auth("auth2/my/lifeTrace user/lifeTrace", r -> {
            String cate = r.p("catid");   // no listing category is under 100: 0 and 2 ask for all, the life home's 3 for the latest
            return ok(page(listed(store.find("traces", t -> r.uid().equals(Json.s(t, "uid")) && !"news".equals(Json.s(t, "type"))
                    && (cate.length() < 3 || cate.equals(Json.s(t, "classify"))))), r));
        });
        auth("auth2/my/delTrace", r -> {
            String ids = r.any("ids", "id");
            store.remove("traces", t -> r.uid().equals(Json.s(t, "uid")) && (ids.isEmpty() || in(ids, Json.s(t, "_id")) || in(ids, Json.s(t, "nid"))));
            return ok("删除成功", "ok");
        });
        on("user/myposts life/user/myPosts", r -> {
            String uid = r.p("uid", r.uid()), cate = r.p("cateid");
            if (uid.isEmpty()) return err(302, "请先登录");
            List<JsonObject> mine = new ArrayList<>();   // putaway 1: the owner may take the post down and restore it
            for (JsonObject l : store.find("life", l -> uid.equals(Json.s(l, "uid")) && !"-1".equals(Json.s(l, "status"))
                    && (cate.isEmpty() || "0".equals(cate) || "2".equals(cate) || cate.equals(Json.s(l, "classify"))))) {
                JsonObject o = Json.copy(l);
                o.addProperty("putaway", 1);
                mine.add(o);
            }
            return ok(page(mine, r));
        });
        on("user/mynews", r -> {
            String uid = r.p("uid", r.uid());
            if (uid.isEmpty()) return err(302, "请先登录");
            return ok(page(store.find("news", eq("uid", uid)), r));
        });
        on("user/mycomm", r -> {
            String uid = r.p("uid", r.uid());
            if (uid.isEmpty()) return err(302, "请先登录");
            JsonObject u = store.userById(uid);
            List<JsonObject> rows = withTitles(store.find("comments", eq("uid", uid)));
            for (JsonObject c : rows) c.addProperty("nickName", u == null ? Json.s(c, "name") : Json.s(u, "nickyname"));   // the row's name
            return ok(page(rows, r));
        });
        auth("user/myreply user/myComReply", r -> {   // myreply: replies on life posts; myComReply: on news
            boolean life = r.path.equals("user/myreply");
            List<JsonObject> replies = withTitles(store.find("comments", c -> r.uid().equals(Json.s(c, "replyuid")) && !r.uid().equals(Json.s(c, "uid"))
                    && life == Arrays.asList("bread", "yellowpage").contains(Json.s(c, "type"))));
            for (JsonObject c : replies) {   // mycom: my comment that was answered, when it is a reply to one
                JsonObject mine = store.byId("comments", Json.s(c, "pid"));
                c.addProperty("mycom", mine == null ? "" : Json.s(mine, "subject"));
            }
            return ok(page(replies, r));
        });
        auth("auth2/my/myGivelike", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject like : store.find("likes", l -> r.uid().equals(Json.s(l, "owner")))) {
                JsonObject u = store.userById(Json.s(like, "uid")), c = store.byId("comments", Json.s(like, "cid"));
                JsonObject o = c == null ? Json.copy(like) : Json.merge(withTitles(Arrays.asList(c)).get(0), like);   // the liked comment: its item's id and title
                JsonObject item = c == null ? null : target(Json.s(c, "type"), Json.s(c, "nid"));
                o.addProperty("name", u == null ? "访客" : Json.s(u, "nickyname"));   // who liked it
                o.addProperty("avatar", u == null ? "" : Json.s(u, "photo"));
                o.addProperty("mycom", Json.s(like, "subject"));
                o.add("photo", item == null ? new JsonArray() : Json.arr(item, "photo"));
                out.add(o);
            }
            return ok(page(out, r));
        });
        on("comment/lookcount", r -> {
            String uid = r.p("uid", r.uid());
            return ok(Json.o("comm_reply", store.find("comments", c -> uid.equals(Json.s(c, "replyuid")) && !uid.equals(Json.s(c, "uid"))
                            && "news".equals(Json.s(c, "type"))).size(),
                    "topic_reply", store.find("comments", c -> uid.equals(Json.s(c, "replyuid")) && !"news".equals(Json.s(c, "type"))).size(),
                    "inform_total", store.find("informs", i -> "0".equals(Json.s(i, "uid")) || uid.equals(Json.s(i, "uid"))).size(),
                    "like_total", store.find("likes", eq("owner", uid)).size()));
        });
        on("auth2/my/getRedInform", r -> {
            long comtime = r.i("comtime", 0), notetime = r.i("notetime", 0);
            String uid = r.uid();
            int comm = store.find("comments", c -> uid.equals(Json.s(c, "replyuid")) && Json.n(c, "created") > comtime).size();
            int cur = store.find("informs", i -> ("0".equals(Json.s(i, "uid")) || uid.equals(Json.s(i, "uid"))) && Json.n(i, "created") > notetime).size();
            return ok(Json.o("comm_inform", comm, "cur_inform", cur, "redInform", comm + cur > 0 ? 1 : 0));
        });
        auth("user/feedback", r -> {
            record("feedback", r);
            return ok("感谢您的反馈", null);
        });
        on("life/user/touchUser", r -> {
            record("contacts", r);
            return ok("ok", null);
        });
    }

    /** Comments with the title of what they were written on, for "my comments" lists. */
    private List<JsonObject> withTitles(List<JsonObject> comments) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments) {
            JsonObject o = Json.copy(c);
            JsonObject t = target(Json.s(c, "type"), Json.s(c, "nid"));
            o.addProperty("title", t == null ? "" : Json.s(t, "title"));
            o.addProperty("source", Json.s(c, "type"));   // what the list opens it as: news, vote, videoInfo or a life post
            // the picture of what was commented on, shown beside its title in a comment's page
            o.add("sharephoto", t != null && t.has("photo") && t.get("photo").isJsonArray() ? t.get("photo").deepCopy() : new JsonArray());
            if (t != null && !o.has("classify")) o.addProperty("classify", Json.s(t, "classify"));
            out.add(o);
        }
        return out;
    }

    // ---- news ----------------------------------------------------------------------------------

    /** A channel's news, newest first; the headline channel (or none) lists all but user posts, polls included. */
    private List<JsonObject> channelNews(String tid) {
        JsonObject ch = tid.isEmpty() ? null : store.first("channels", eq("tid", tid));
        boolean all = ch == null || "1".equals(Json.s(ch, "headline"));
        Predicate<JsonObject> in = n -> !"0".equals(Json.s(n, "status")) && (all ? !"10".equals(Json.s(n, "showtype")) : tid.equals(Json.s(n, "tid")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : store.find("news", in)) rows.add(Json.merge(Json.copy(n), Json.o("is_user", "10".equals(Json.s(n, "showtype")) ? "1" : "0", "path", path(n))));   // posts: 1
        rows.addAll(store.find("votes", in));
        rows.sort(Comparator.comparingLong(n -> -Json.n(n, "posttime")));
        return rows;
    }

    /** A news item with what the asking user did to it (liked, kept). */
    private JsonObject newsFor(JsonObject n, Req r) {
        JsonObject o = Json.copy(n);
        String id = Json.s(n, "_id");
        JsonObject like = store.first("newslikes", l -> id.equals(Json.s(l, "nid")) && r.who().equals(Json.s(l, "who")));
        o.addProperty("islike", like == null ? 0 : (int) Json.n(like, "like"));
        o.addProperty("iskeep", r.user != null && store.first("keeps", k -> r.uid().equals(Json.s(k, "uid")) && id.equals(Json.s(k, "nid"))) != null ? "1" : "0");
        o.addProperty("comm_nums", String.valueOf(store.find("comments", eq("nid", id)).size()));
        if (!o.has("copyright")) o.addProperty("copyright", "");   // reprint-statement tid; the article page always reads it
        o.addProperty("path", path(n));
        return o;
    }

    /** The item's web address, which shares carry. */
    private String path(JsonObject n) {
        return n.has("path") ? Json.s(n, "path") : base() + "/news/content-" + Json.s(n, "_id") + ".html";
    }

    /** Sorts news most read first, or most commented first. */
    private void hottest(List<JsonObject> news, boolean discussed) {
        news.sort(Comparator.comparingLong(n -> -(discussed ? store.find("comments", eq("nid", Json.s(n, "_id"))).size() : Json.n(n, "totalcount"))));
    }

    /** A topic, column or morning paper: kept with the news, or among the papers. */
    private JsonObject topic(String id) {
        JsonObject t = store.byId("news", id);
        return t != null ? t : store.byId("papers", id);
    }

    /** A topic as its page shows it: its pictures and whether the asking user keeps it. */
    private JsonObject topicFor(JsonObject t, Req r) {
        JsonObject o = Json.copy(t);
        o.add("pic", o.has("pic") ? o.get("pic") : Json.arr(t, "photo"));
        o.addProperty("iskeep", r.user != null && store.first("keeps", k -> r.uid().equals(Json.s(k, "uid")) && Json.s(t, "_id").equals(Json.s(k, "nid"))) != null ? "1" : "0");
        return o;
    }

    /** News as topic lists carry them: one picture (the first) as text. */
    private static List<JsonObject> flat(List<JsonObject> news) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : news) {
            JsonObject o = Json.copy(n);
            JsonArray photos = Json.arr(n, "photo");
            o.addProperty("photo", photos.size() > 0 ? photos.get(0).getAsString() : "");
            out.add(o);
        }
        return out;
    }

    private JsonArray latestComments(String nid, int max) {
        List<JsonObject> all = store.find("comments", c -> nid.equals(Json.s(c, "nid")) && Json.s(c, "pid").isEmpty());
        return Store.rows(all.subList(0, Math.min(max, all.size())));
    }

    private void trace(Req r, JsonObject item, String type) {
        if (r.user == null || item == null) return;
        String id = Json.s(item, "_id");
        store.remove("traces", t -> r.uid().equals(Json.s(t, "uid")) && id.equals(Json.s(t, "nid")));
        store.add("traces", Json.o("uid", r.uid(), "nid", id, "type", type, "classify", Json.s(item, "classify")));
    }

    /** news/detail/<...>/<id>.html: the cached detail {info:...}; other.html: hot and most-discussed news. */
    private JsonElement detailPage(Req r) {
        String id = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".html", "");
        if ("other".equals(id)) {
            List<JsonObject> hot = store.find("news", n -> "0".equals(Json.s(n, "showtype")));
            hot.sort(Comparator.comparingLong(n -> -Json.n(n, "totalcount")));
            List<JsonObject> comm = new ArrayList<>(hot);
            comm.sort(Comparator.comparingLong(n -> -(store.find("comments", eq("nid", Json.s(n, "_id"))).size())));
            return Json.o("hotnews", Store.rows(hotNews(hot.subList(0, Math.min(5, hot.size())))), "commnews", Store.rows(hotNews(comm.subList(0, Math.min(5, comm.size())))),
                    "rate_ads", new JsonObject());
        }
        JsonObject n = store.byId("news", id);
        if (n == null) return null;
        JsonObject d = Json.o("info", newsFor(n, r), "comment", latestComments(id, 3));
        d.add("pushinfo", Json.copy(d));   // a push names this page; the article opened from it reads it under pushinfo
        return d;
    }

    private void news() {
        on("auth2/news/applist", r -> {
            List<JsonObject> all = channelNews(r.any("newsType", "tid", "cateid"));
            if ("1534124754".equals(r.any("newsType", "tid", "cateid"))) hottest(all, "24".equals(r.p("recid")));   // the hot channel
            JsonObject d = page(all, r);
            if (r.i("page", 1) <= 1) {
                d.add("bignews", Store.rows(store.find("news", eq("bignews", "1"))));
                d.add("hottags", Store.rows(store.find("hottags", x -> true)));
                d.add("topnews", Store.rows(all.stream().filter(n -> "1".equals(Json.s(n, "istop"))).collect(java.util.stream.Collectors.toList())));   // pinned
                d.add("guide", new JsonArray());
            }
            d.addProperty("news_automate", 1);
            return ok(d);
        });
        on("news/rowslist", r -> {
            JsonObject d;
            if ("1509604812".equals(r.p("classify"))) {   // the topic channel: the topic categories (the topics' subjects), the topics of category typeid
                Map<String, JsonElement> categories = new LinkedHashMap<>();
                List<JsonObject> topics = new ArrayList<>();
                for (JsonObject t : store.find("news", eq("doctype", "8"))) {
                    for (JsonElement c : Json.arr(t, "subjects")) {
                        categories.putIfAbsent(Json.s(c.getAsJsonObject(), "tid"), c);
                        if (r.p("typeid").equals(Json.s(c.getAsJsonObject(), "tid"))) topics.add(t);
                    }
                }
                d = page(topics, r);
                d.add("gambit", Json.a(categories.values()));
            } else {
                d = page(channelNews(r.any("typeid", "classify", "tid")), r);
            }
            d.add("bignews", new JsonArray());
            d.add("hot_gambit", Store.rows(store.find("news", eq("doctype", "8"))));
            return ok(d);
        });
        on("news/detail", r -> {
            JsonObject n = store.byId("news", r.any("id", "nid"));
            if (n == null || "0".equals(Json.s(n, "status"))) return err(401, "该内容不存在或已被删除");
            Store.bump(n, "totalcount", 1);
            trace(r, n, "news");
            JsonObject info = newsFor(n, r);
            String tid = Json.s(n, "tid"), id = Json.s(n, "_id");
            List<JsonObject> related = store.find("news", x -> tid.equals(Json.s(x, "tid")) && !id.equals(Json.s(x, "_id")) && "0".equals(Json.s(x, "showtype")));
            info.add("newslike", Store.rows(likers(id, 6)));
            JsonObject column = store.first("news", c -> "6".equals(Json.s(c, "doctype")) && Arrays.asList(Json.s(c, "items").split(",")).contains(id));
            if (column != null) info.add("zt_rows", Json.o("_id", Json.s(column, "_id"), "title", Json.s(column, "title"), "brief", Json.s(column, "brief"),
                    "pictitle", Json.arr(column, "photo").get(0), "is_hot", "0"));   // the column the article is in (is_hot 0: a column, not a topic)
            JsonArray xg = new JsonArray();   // related news: the app reads their keywords as one text
            for (JsonObject x : related.subList(0, Math.min(4, related.size()))) {
                JsonObject c = Json.copy(x);
                c.addProperty("keywords", String.join(",", Json.GSON.fromJson(Json.arr(x, "keywords"), String[].class)));
                xg.add(c);
            }
            JsonObject d = Json.o("info", info, "comment", latestComments(id, 3), "xgnews", xg, "ads", new JsonArray());
            if ("17".equals(Json.s(n, "doctype"))) {   // live news: its feed so far, the IM groups of its feed and its chat
                d.add("rows", Store.rows(store.find("liverows", eq("nid", id))));
                d.addProperty("is_page", "0");
                d.addProperty("room_id", "live_" + id);
                d.addProperty("group_id", "live_chat_" + id);
            }
            return ok(d);
        });
        on("news/upon", r -> {
            String nid = r.any("nid", "id"), like = r.p("like", "1");
            JsonObject n = store.byId("news", nid);
            if (n == null) n = store.byId("votes", nid);
            if (n == null) return err(400, "内容不存在");
            JsonObject old = store.first("newslikes", l -> nid.equals(Json.s(l, "nid")) && r.who().equals(Json.s(l, "who")));
            if (old != null) {
                store.remove("newslikes", l -> l == old);
                if ("1".equals(Json.s(old, "like"))) Store.bump(n, "biglike", -1);
                if (Json.s(old, "like").equals(like)) return ok("已取消", Json.o("biglike", Json.s(n, "biglike"), "islike", 0, "is_hot", 0));
            }
            store.add("newslikes", Json.o("nid", nid, "who", r.who(), "uid", r.uid(), "like", like));
            if ("1".equals(like)) Store.bump(n, "biglike", 1);
            return ok("1".equals(like) ? "点赞成功" : "已踩", Json.o("biglike", Json.s(n, "biglike"), "islike", like, "is_hot", 0));
        });
        on("news/newslike", r -> ok(page(likers(r.any("nid", "id"), 1000), r)));
        on("news/liverow", r -> ok(page(store.find("liverows", eq("nid", r.p("nid"))), r)));
        auth("news/newsToPost", r -> {
            if (r.p("content").trim().isEmpty()) return err(400, "内容不能为空");
            JsonObject post = store.add("news", Json.o("title", r.p("content"), "content", r.p("content"), "summary", r.p("content"),
                    "showtype", "10", "doctype", "10", "tid", r.p("classify", "tucao"), "classify", r.p("classify"),
                    "uid", r.uid(), "author", "1".equals(r.p("anonymous")) ? "匿名用户" : Json.s(r.user, "nickyname"),
                    "source_name", Json.s(r.user, "nickyname"), "avatar", Json.s(r.user, "photo"), "address", r.p("address"),
                    "photo", photos(r.p("photo")), "posttime", Store.now(), "comm_nums", "0", "biglike", "0", "totalcount", "0", "status", "1"));
            growth(r, "发布动态", 5);
            return ok("发布成功", Json.o("_id", Json.s(post, "_id")));
        });
        on("news/recommend", r -> {   // recid 12: most read; 24: most discussed
            List<JsonObject> all = store.find("news", n -> "0".equals(Json.s(n, "showtype")));
            boolean discussed = "24".equals(r.p("recid"));
            hottest(all, discussed);
            JsonObject d = page(all, r);
            String title = discussed ? "热议新闻" : "热门新闻";
            d.add("top_img", Json.o("title", title, "photo", base() + "/img/news/recommend.png"));
            d.add("share", Json.o("title", title, "description", title, "photo", base() + "/img/news/recommend.png", "path", base() + "/news/recommend"));
            d.addProperty("title", "热点推荐");
            d.addProperty("weburl", "");
            return ok(d);
        });
        on("topic/detail", r -> {   // a column (its items as one section) or a morning paper (its sections)
            JsonObject t = topic(r.p("id"));
            if (t == null) return err(401, "内容不存在或已下线");
            JsonArray parts = t.has("sections") ? t.getAsJsonArray("sections") : Json.a(Json.o("title", Json.s(t, "title"), "items", Json.s(t, "items")));
            JsonArray rows = new JsonArray();
            for (JsonElement e : parts) {
                String items = Json.s(e.getAsJsonObject(), "items");
                rows.add(Json.o("_id", Json.s(t, "_id"), "title", Json.s(e.getAsJsonObject(), "title"),
                        "list", Store.rows(flat(store.find("news", n -> in(items, Json.s(n, "_id")))))));
            }
            return ok(Json.o("topic", topicFor(t, r), "rows", rows, "calendar", t.has("calendar") ? t.get("calendar") : new JsonArray(),
                    "smallad", t.has("smallad") ? t.get("smallad") : new JsonObject()));
        });
        on("auth2/special/detail", r -> {
            JsonObject t = topic(r.p("id"));
            if (t == null) return err(401, "专题不存在");
            JsonObject d = page(flat(store.find("news", n -> in(Json.s(t, "items"), Json.s(n, "_id")))), r);
            d.add("topic", topicFor(t, r));
            return ok(d);
        });
        on("auth2/special/navDetail", r -> {
            JsonObject t = store.byId("news", r.p("id"));
            return ok(Json.o("rows", t == null ? new JsonArray() : Json.arr(t, "nav")));
        });
        on("searchs/gambit_search", r -> {
            String kd = r.p("keyword");
            JsonObject d = page(store.find("news", n -> "8".equals(Json.s(n, "doctype")) && Json.s(n, "title").contains(kd)), r);
            d.add("hot_rows", Store.rows(store.find("news", eq("doctype", "8"))));
            d.add("bignews", new JsonArray());
            return ok(d);
        });
        on("auth2/ads/getLifeAds", r -> ok(Json.o("interval", 5, "rows", Store.rows(store.find("ads", a -> "lifefeed".equals(Json.s(a, "place"))
                        && (r.p("cateid").isEmpty() || "0".equals(r.p("cateid")) || r.p("cateid").equals(Json.s(a, "classify"))))),
                "appin_rows", new JsonArray(), "space_rows", new JsonArray(), "dealmoon_ads", new JsonArray())));
        on("auth2/ads/getAppAds", r -> ok(Json.o("interval", 5, "rows", Store.rows(store.find("ads", eq("place", "feed"))),
                "appin_rows", new JsonArray(), "space_rows", new JsonArray(), "dealmoon_ads", new JsonArray(), "airwin_ads", new JsonArray())));
        on("globals/broke_news", r -> {
            if (r.p("content").trim().isEmpty()) return err(400, "请填写爆料内容");
            record("tips", r);
            return ok("爆料成功，感谢您的支持", null);
        });
        on("globals/report", r -> {
            record("reports", r);
            return ok("举报成功，我们会尽快处理", null);
        });
    }

    private List<JsonObject> likers(String nid, int max) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : store.find("newslikes", x -> nid.equals(Json.s(x, "nid")) && "1".equals(Json.s(x, "like")) && !Json.s(x, "uid").isEmpty())) {
            JsonObject u = store.userById(Json.s(l, "uid"));
            if (u != null && out.size() < max) {
                out.add(Json.o("_id", Json.s(l, "_id"), "uid", Json.s(u, "uid"), "nickyname", Json.s(u, "nickyname"), "photo", Json.s(u, "photo"),
                        "vitem", Json.s(u, "vitem"), "created", Json.s(l, "created")));
            }
        }
        return out;
    }

    /** "uploads/a.jpg,uploads/b.jpg" (or a JSON array) as a list of full addresses. */
    private JsonArray photos(String joined) {
        JsonArray a = new JsonArray();
        String s = joined.trim();
        if (s.startsWith("[")) {
            for (JsonElement e : Json.parse(s).getAsJsonArray()) a.add(absolute(e.getAsString()));
        } else if (!s.isEmpty()) {
            for (String p : s.split(",")) if (!p.trim().isEmpty()) a.add(absolute(p.trim()));
        }
        return a;
    }

    private void growth(Req r, String what, int points) {
        if (r.user != null) growth(r.user, what, points);
    }

    private void growth(JsonObject user, String what, int points) {
        Store.bump(user, "growth_value", points);
        store.add("growth", Json.o("uid", Json.s(user, "uid"), "log_info", what, "growth_value", String.valueOf(points)));
    }

    // ---- comments ------------------------------------------------------------------------------

    /** A comment with up to three replies and the asking user's like/dislike marks. */
    private JsonObject commentFor(JsonObject c, Req r) {
        JsonObject o = Json.copy(c);
        String id = Json.s(c, "_id");
        List<JsonObject> replies = store.find("comments", eq("pid", id));
        o.add("chlids", Store.rows(replies.subList(0, Math.min(3, replies.size()))));
        o.addProperty("rpnums", String.valueOf(replies.size()));
        List<JsonObject> likes = store.find("commlikes", l -> id.equals(Json.s(l, "cid")) && "like".equals(Json.s(l, "kind")));
        o.addProperty("commlike", String.valueOf(likes.size()));
        JsonArray users = new JsonArray();   // who liked it, newest first (the detail header shows them)
        for (JsonObject l : likes) {
            JsonObject u = store.userById(Json.s(l, "uid"));
            if (u != null) users.add(Json.o("uid", Json.s(u, "uid"), "nickyname", Json.s(u, "nickyname"), "photo", Json.s(u, "photo"),
                    "avatar", Json.s(u, "photo"), "vitem", Json.s(u, "vitem")));
        }
        o.add("users", users);
        o.addProperty("pointon", String.valueOf(store.find("commlikes", l -> id.equals(Json.s(l, "cid")) && "dislike".equals(Json.s(l, "kind"))).size()));
        return o;
    }

    private JsonObject postComment(Req r, String type) {
        if (r.user == null) return err(302, r.expired ? "登录已过期，请重新登录" : "请先登录后再评论");
        String subject = r.p("subject").trim(), nid = r.p("nid");
        if (subject.isEmpty() && r.p("facebag").isEmpty()) return err(400, "评论内容不能为空");
        for (JsonObject w : store.list("dirtywords")) {
            if (subject.contains(Json.s(w, "word"))) return err(400, "评论含有敏感词");
        }
        JsonObject item = target(type, nid);
        if (item == null) return err(400, "评论的内容不存在");
        String pid = r.any("pid", "cid");
        JsonObject replied = store.byId("comments", pid), parent = replied;
        if (parent != null && !Json.s(parent, "pid").isEmpty()) parent = store.byId("comments", Json.s(parent, "pid"));
        long id = store.newId();
        JsonObject c = store.add("comments", Json.o("_id", String.valueOf(id), "cid", String.valueOf(id), "_iid", String.valueOf(id),
                "nid", nid, "type", "sundry".equals(type) ? r.p("type", "vote") : type, "uid", r.uid(),
                "name", r.p("uname", Json.s(r.user, "nickyname")), "avatar", Json.s(r.user, "photo"),
                "subject", subject, "facebag", r.p("facebag"), "device", r.p("device"), "vitem", Json.s(r.user, "vitem"),
                "level_title", Json.s(r.user, "level_title"), "pid", parent == null ? "" : Json.s(parent, "_id"),
                "replyname", replied == null ? "" : Json.s(replied, "name"), "replyuid", replied == null ? Json.s(item, "uid") : Json.s(replied, "uid"),
                "commlike", "0", "pointon", "0", "rpnums", "0", "ispost", "1", "istop", "0", "changed", String.valueOf(Store.now())));
        Store.bump(item, "comm_nums", 1);
        growth(r, "发表评论", 2);
        return ok("评论成功", c);
    }

    private void comments() {
        on("comment/news", r -> postComment(r, "news"));
        on("comment/bread", r -> postComment(r, "bread"));
        on("comment/yellowpage", r -> postComment(r, "yellowpage"));
        on("comment/sundry", r -> postComment(r, "sundry"));
        on("comment/video", r -> postComment(r, "video"));
        on("comment/commlistpage", r -> {
            String nid = r.p("nid");
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject c : store.find("comments", x -> nid.equals(Json.s(x, "nid")) && Json.s(x, "pid").isEmpty())) all.add(commentFor(c, r));
            if ("1".equals(r.p("issort"))) all.sort(Comparator.comparingLong(c -> -Json.n(c, "commlike")));
            JsonObject d = page(all, r);
            JsonObject t = target("", nid) == null ? new JsonObject() : Json.copy(target("", nid));
            t.addProperty("comm_nums", String.valueOf(store.find("comments", eq("nid", nid)).size()));   // as newsFor counts
            d.add("topic", t);
            d.addProperty("comm_nums", String.valueOf(all.size()));
            List<JsonObject> hot = new ArrayList<>();   // the most commented other news, with their commenters' avatars
            for (JsonObject n : store.find("news", x -> !nid.equals(Json.s(x, "_id")))) {
                JsonObject o = newsFor(n, r);
                JsonArray avatars = new JsonArray();
                for (JsonObject c : store.find("comments", eq("nid", Json.s(n, "_id")))) if (!avatars.contains(c.get("avatar"))) avatars.add(c.get("avatar"));
                o.add("avatars", avatars);
                if (Json.n(o, "comm_nums") > 0) hot.add(o);
            }
            hot.sort(Comparator.comparingLong(n -> -Json.n(n, "comm_nums")));
            JsonArray hotDiscuss = new JsonArray();
            for (JsonObject o : hot.subList(0, Math.min(5, hot.size()))) hotDiscuss.add(o);
            d.add("hotDiscuss", hotDiscuss);
            d.add("ads", new JsonArray());
            return ok(d);
        });
        on("comment/getCommReplyListpage", r -> {
            JsonObject root = store.byId("comments", r.any("id", "cid"));
            if (root == null) return err(400, "评论不存在或已删除");
            String id = Json.s(root, "_id");
            List<JsonObject> replies = store.find("comments", eq("pid", id));
            replies.sort(Comparator.comparingLong(c -> Json.n(c, "_id")));
            JsonObject d = page(replies, r);
            d.add("comment", withTitles(Arrays.asList(commentFor(root, r))).get(0));   // its title names the article in shares
            return ok(d);
        });
        on("comment/commlike comment/pointon", r -> {
            if (r.user == null) return err(302, "请先登录");
            String cid = r.any("id", "cid"), kind = r.path.endsWith("pointon") ? "dislike" : "like";
            JsonObject c = store.byId("comments", cid);
            if (c == null) return err(400, "评论不存在");
            Predicate<JsonObject> mine = l -> cid.equals(Json.s(l, "cid")) && r.uid().equals(Json.s(l, "uid")) && kind.equals(Json.s(l, "kind"));
            if (store.remove("commlikes", mine)) return Json.o("status", 201, "msg", "已取消", "data", new JsonObject());
            store.add("commlikes", Json.o("cid", cid, "uid", r.uid(), "kind", kind));
            if ("like".equals(kind)) store.add("likes", Json.o("uid", r.uid(), "owner", Json.s(c, "uid"), "cid", cid, "subject", Json.s(c, "subject")));
            return ok("like".equals(kind) ? "点赞成功" : "已踩", null);
        });
        on("comment/likelist", r -> {
            String cid = r.any("cid", "id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : store.find("commlikes", x -> cid.equals(Json.s(x, "cid")) && "like".equals(Json.s(x, "kind")))) {
                JsonObject u = store.userById(Json.s(l, "uid"));
                if (u != null) out.add(Json.o("_id", Json.s(l, "_id"), "uid", Json.s(u, "uid"), "nickyname", Json.s(u, "nickyname"),
                        "photo", Json.s(u, "photo"), "vitem", Json.s(u, "vitem"), "created", Json.s(l, "created")));
            }
            return ok(page(out, r));
        });
        on("auth2/napi/hotDiscuss", r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject n : store.find("news", x -> "0".equals(Json.s(x, "showtype")))) all.add(newsFor(n, r));
            all.sort(Comparator.comparingLong(n -> -Json.n(n, "comm_nums")));
            return ok(page(all, r));
        });
    }

    // ---- votes and videos ----------------------------------------------------------------------

    /** A poll with its option counts and what the asker chose. */
    private JsonObject voteFor(JsonObject v, Req r) {
        JsonObject o = Json.copy(v);
        String id = Json.s(v, "_id");
        List<JsonObject> ballots = store.find("ballots", eq("vid", id));
        JsonArray options = new JsonArray();
        String mine = "";
        for (JsonElement e : Json.arr(v, "options")) {
            JsonObject opt = Json.copy(e.getAsJsonObject());
            String oid = Json.s(opt, "id");
            opt.addProperty("votenums", String.valueOf(Json.n(opt, "nums") + ballots.stream().filter(b -> in(Json.s(b, "options"), oid)).count()));
            options.add(opt);
        }
        for (JsonObject b : ballots) if (r.who().equals(Json.s(b, "who"))) mine = Json.s(b, "options");
        o.add("options", options);
        o.addProperty("vote_nums", String.valueOf(Json.n(v, "vote_nums") + ballots.size()));
        o.addProperty("myvotes", mine);
        o.addProperty("voteAble", mine.isEmpty() && Json.n(v, "enddate") > Store.now());
        return o;
    }

    private void votesAndVideos() {
        on("auth2/vote/detail", r -> {
            JsonObject v = store.byId("votes", r.any("id", "vid"));
            if (v == null) return err(401, "投票不存在");
            return ok(Json.o("info", voteFor(v, r), "comment", latestComments(Json.s(v, "_id"), 3)));
        });
        on("auth2/vote/execInit", r -> {
            JsonObject v = store.byId("votes", r.p("vid"));
            if (v == null) return err(400, "投票不存在");
            if (Json.n(v, "enddate") <= Store.now()) return err(400, "投票已结束");
            if (store.first("ballots", b -> r.p("vid").equals(Json.s(b, "vid")) && r.who().equals(Json.s(b, "who"))) != null) return err(400, "您已投过票");
            if (r.p("id").isEmpty()) return err(400, "请选择选项");
            store.add("ballots", Json.o("vid", r.p("vid"), "who", r.who(), "uid", r.uid(), "options", r.p("id")));
            return ok("投票成功", voteFor(v, r));
        });
        on("auth2/vote/myPolling", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : store.find("ballots", eq("who", r.who()))) {
                JsonObject v = store.byId("votes", Json.s(b, "vid"));
                if (v != null) out.add(voteFor(v, r));
            }
            return ok(page(out, r));
        });
        on("auth2/vote/toChange", r -> {
            String vid = r.p("vid");
            for (JsonObject v : store.find("votes", x -> !vid.equals(Json.s(x, "_id")))) {
                JsonObject o = voteFor(v, r);
                if (o.get("voteAble").getAsBoolean()) return ok(o);
            }
            return err(400, "暂无更多投票");
        });
        on("video/morehot", r -> ok(page(store.find("news", n -> !Json.s(n, "videourl").isEmpty()), r)));
        on("video/orderShow", r -> {
            String id = r.p("video_id");
            return ok(page(store.find("news", n -> !Json.s(n, "videourl").isEmpty() && !id.equals(Json.s(n, "_id"))), r));
        });
        on("video/detail", r -> {
            JsonObject n = store.byId("news", r.any("id", "video_id"));
            return n == null ? err(401, "视频不存在") : ok(Json.o("info", newsFor(n, r)));
        });
        on("log/statistics/video", r -> {
            Store.bump(store.byId("news", r.p("id")), "click_nums", 1);
            return ok(null);
        });
    }

    // ---- life listings -------------------------------------------------------------------------

    private List<JsonObject> lifeList(String classify, Req r) {
        String kd = r.any("keyword", "kd");
        List<JsonObject> all = store.find("life", l -> classify.equals(Json.s(l, "classify")) && "1".equals(Json.s(l, "status"))
                && (kd.isEmpty() || Json.s(l, "title").contains(kd)) && option(r.p("buysell"), "", Json.s(l, "buysell")) && option(r.p("group"), "", Json.s(l, "group"))
                && option(r.p("fangshi"), "整租,合租,短租,单间,客厅,床位,转租", Json.s(l, "fangshi")) && option(r.p("university"), "", Json.s(l, "university"))
                && (r.p("pet_trade", "all").equals("all") || in(r.p("pet_trade"), Json.s(l, "pet_trade")))
                && Arrays.stream(LIFE_FILTERS).allMatch(f -> chosen(r.p(f), Json.s(l, f))) && inRange(r.p("price_range"), Json.n(l, "jiage"))
                && (!r.p("screen_time").matches("\\d+") || Json.n(l, "created") >= Store.now() - Long.parseLong(r.p("screen_time")) * 86400));
        String lat = r.p("lat"), lng = r.p("lng");
        if ("1".equals(r.p("sort")) && lat.matches("-?[\\d.]+") && lng.matches("-?[\\d.]+")) {   // nearest first; listings without a place last
            all.sort(Comparator.comparingDouble(l -> Json.s(l, "lat").isEmpty() ? Double.MAX_VALUE
                    : Math.hypot(Double.parseDouble(Json.s(l, "lat")) - Double.parseDouble(lat), Double.parseDouble(Json.s(l, "lng")) - Double.parseDouble(lng))));
        }
        all.sort(Comparator.comparingLong(l -> -Json.n(l, "isTop")));
        return all;
    }

    /** The list filters that the app sends under the name of the listing field they pick by. */
    private static final String[] LIFE_FILTERS = ("cityid huxing source hangye postor industry nature experience category delivery nodeep"
            + " trading_area warranty_period brands gearbox jy_xingzhi service_type booktype book_version newold book_notes trading_addr"
            + " education breed post_type has_video studbook expelling_worm vaccine sterilization render_service pet_supplies sex").split(" ");

    /** A filter value (several joined by commas: any of them) against what a listing keeps; empty, all or 0: any. */
    private static boolean chosen(String code, String kept) {
        if (code.isEmpty() || code.equals("all") || code.equals("0")) return true;
        return Arrays.stream(code.split(",")).anyMatch(c -> in(kept, c));
    }

    /** A price range sent as "from-to" (either end may be open); anything else: any price. */
    private static boolean inRange(String range, long price) {
        if (!range.matches("\\d*-\\d*")) return true;
        String[] ft = range.split("-", -1);
        return (ft[0].isEmpty() || price >= Long.parseLong(ft[0])) && (ft[1].isEmpty() || price < Long.parseLong(ft[1]));
    }

    /** A filter sent as a value or an option's number (1, 2... in the order the app lists the labels; all or 0: any) against what a listing keeps. */
    private static boolean option(String code, String labels, String kept) {
        if (!code.matches("[1-9]\\d*") || kept.equals(code)) return true;
        String[] l = labels.split(",");
        int i = Integer.parseInt(code) - 1;
        return !labels.isEmpty() && i < l.length && l[i].equals(kept);
    }

    /** News as the hot-news lists carry them: keywords as one comma-separated string. */
    private static List<JsonObject> hotNews(List<JsonObject> news) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : news) {
            JsonObject o = Json.copy(n);
            if (o.has("keywords") && o.get("keywords").isJsonArray()) {
                List<String> k = new ArrayList<>();
                for (JsonElement e : o.getAsJsonArray("keywords")) k.add(e.getAsString());
                o.addProperty("keywords", String.join(",", k));
            }
            out.add(o);
        }
        return out;
    }

    /** Listings as the search rows carry them: a job's nature (its tids joined by commas) as a list of numbers. */
    private static List<JsonObject> searchRows(List<JsonObject> life) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : life) {
            JsonObject o = Json.copy(l);
            if ("167".equals(Json.s(o, "classify"))) {
                JsonArray nature = new JsonArray();
                for (String tid : Json.s(o, "nature").split(",")) if (!tid.trim().isEmpty()) nature.add(Integer.parseInt(tid.trim()));
                o.add("nature", nature);
            }
            out.add(o);
        }
        return out;
    }

    private JsonObject lifePage(List<JsonObject> rows, Req r) {
        JsonObject d = page(rows, r);
        d.add("guide", new JsonArray());
        d.add("topTopic", new JsonArray());
        return ok(d);
    }

    private JsonObject lifeDetail(Req r) {
        JsonObject l = store.byId("life", r.any("id", "nid"));
        String status = l == null ? "-1" : Json.s(l, "status");
        if ("-1".equals(status) || "0".equals(status) && !r.uid().equals(Json.s(l, "uid"))) return err(400, "该帖子不存在或已删除");
        Store.bump(l, "totalcount", 1);
        trace(r, l, "life");
        JsonObject info = Json.merge(Json.o("weixin", "", "mobile", "", "telephone", "", "qq", "", "email", ""), l);   // the page reads all five contacts, "" when not given
        String id = Json.s(l, "_id");
        info.addProperty("iskeep", r.user != null && store.first("keeps", k -> r.uid().equals(Json.s(k, "uid")) && id.equals(Json.s(k, "nid"))) != null ? "1" : "0");
        JsonObject author = store.userById(Json.s(l, "uid"));
        info.addProperty("put_time", Json.s(author != null ? author : l, "created"));   // when the poster joined
        List<JsonObject> more = store.find("life", x -> Json.s(l, "classify").equals(Json.s(x, "classify")) && !id.equals(Json.s(x, "_id")) && "1".equals(Json.s(x, "status")));
        return ok(Json.o("info", info, "authorInfo", author == null ? new JsonObject() : Store.publicUser(author),
                "comment", latestComments(id, 3), "ads", new JsonArray(), "popads", new JsonArray(),
                "rows", Store.rows(more.subList(0, Math.min(4, more.size()))), "iskeep", Json.s(info, "iskeep")));
    }

    /** A posted listing: form fields as given, photo lists made absolute. */
    private JsonObject publish(Req r, String classify) {
        if (r.user == null) return err(302, r.expired ? "登录已过期，请重新登录" : "请先登录后再发布");
        if (Json.s(r.user, "mobile").isEmpty()) return err(303, "发布前请先绑定手机号");
        JsonObject l = r.p("_id").isEmpty() ? null : store.byId("life", r.p("_id"));
        if (l != null && !r.uid().equals(Json.s(l, "uid"))) return err(400, "只能修改自己的帖子");
        if (r.p("title").trim().isEmpty()) return err(400, "请填写标题");
        boolean created = l == null;
        if (created) l = new JsonObject();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String k = e.getKey();
            if (k.startsWith("_") || k.equals("token") || k.equals("sbID") || k.equals("version")) continue;
            if (k.equals("photo") || k.equals("pic") || k.equals("pictures") || k.equals("zhengshu")) l.add(k, photos(e.getValue()));
            else if (k.equals("video") || k.equals("videopic")) l.addProperty(k, absolute(e.getValue()));
            else l.addProperty(k, e.getValue());
        }
        l.addProperty("classify", classify);
        l.addProperty("uid", r.uid());
        l.addProperty("put_name", Json.s(r.user, "nickyname"));
        l.addProperty("put_avatar", Json.s(r.user, "photo"));
        l.addProperty("source_name", Json.s(r.user, "nickyname"));
        l.addProperty("status", "1");
        l.addProperty("changed", String.valueOf(Store.now()));
        if (l.has("pictures")) l.add("photo", l.get("pictures"));   // a book's form sends its pictures, which the rows that list it read as photo
        if (!l.has("photo")) l.add("photo", new JsonArray());
        if (created) {
            l.addProperty("comm_nums", "0");
            l.addProperty("totalcount", 0);
            l.addProperty("isTop", 0);
            l.addProperty("showtype", "0");
            l.addProperty("doctype", "0");
            store.add("life", l);
            growth(r, "发布生活信息", 5);
        }
        l.addProperty("path", base() + "/life/" + classify + "/" + Json.s(l, "_id") + ".html");   // the listing's share link
        return ok(created ? "发布成功" : "修改成功", Json.o("_id", Json.s(l, "_id"), "no_au", "0", "classify", classify, "title", Json.s(l, "title"),
                "path", Json.s(l, "path"), "description", r.any("content", "aboutme")));
    }

    private void life() {
        for (Map.Entry<String, String> e : LIFE_LISTS.entrySet()) on(e.getKey(), r -> lifePage(lifeList(e.getValue(), r), r));
        on("life/index/market", r -> {   // the market home (ishome 1) also gets the trading groups and the number of listings
            JsonObject d = lifePage(lifeList("171", r), r), data = d.getAsJsonObject("data");
            if (!"1".equals(r.p("ishome"))) return d;
            List<JsonObject> groups = new ArrayList<>();
            for (JsonObject g : store.find("groups", x -> true)) groups.add(Json.o("id", Json.s(g, "_id"), "name", Json.s(g, "name")));
            data.add("hotGroup", Store.rows(groups));
            data.add("marketCount", data.get("total"));
            return d;
        });
        on("yellowpage/applist", r -> lifePage(lifeList(r.any("tid", "classify", "cateid"), r), r));
        on("bread/detail yellowpage/detail", this::lifeDetail);
        on("life/index/detail", r -> {
            JsonObject d = lifeDetail(r);
            if (d.get("status").getAsInt() == 200) {
                JsonObject data = d.getAsJsonObject("data"), info = data.getAsJsonObject("info");
                d.add("data", Json.merge(data, Json.o("classify", Json.s(info, "classify"))));
                if ("173".equals(Json.s(info, "classify"))) {   // a book's page reads each of its fields ("" when not given; its description as aboutme)
                    data.add("info", Json.merge(Json.o("pictures", new JsonArray(), "aboutme", Json.s(info, "content"), "newold", "", "book_version", "",
                            "education", "", "booktype", "", "trading_addr", "", "book_notes", ""), info));
                    // and lists the other books of its course and of its school: a course is kept as the form writes it, "name|cover" entries
                    // joined by commas, and two books share it by a name (a school is one name)
                    Function<String, Set<String>> names = v -> Arrays.stream(v.split(",")).map(e -> e.split("\\|")[0]).filter(n -> !n.isEmpty()).collect(Collectors.toSet());
                    Function<String, JsonArray> same = f -> Store.rows(store.find("life", x -> !Collections.disjoint(names.apply(Json.s(info, f)), names.apply(Json.s(x, f)))
                            && "173".equals(Json.s(x, "classify")) && "1".equals(Json.s(x, "status")) && !Json.s(info, "_id").equals(Json.s(x, "_id"))));
                    data.add("course_rows", same.apply("course"));
                    data.add("university_rows", same.apply("university"));
                }
            }
            return d;
        });
        on("life/index/init life/index/yellowHome", r -> {
            List<JsonObject> latest = store.find("life", eq("status", "1"));
            List<JsonObject> hot = store.find("news", eq("showtype", "0"));
            return ok(Json.o("rows", Store.rows(latest.subList(0, Math.min(6, latest.size()))), "hot_news", Store.rows(hotNews(hot.subList(0, Math.min(4, hot.size())))),
                    "slide_ads", Store.rows(store.find("ads", eq("place", "life_slide"))), "tags_rows", Store.rows(store.find("hottags", x -> !x.has("domain_id") || r.p("domain_id").equals(Json.s(x, "domain_id")))),   // a city's own tags too
                    "adsList", new JsonArray(), "ispage", 0, "status", 200));
        });
        on("searchs/solr", r -> {
            String kd = r.p("kd"), cat = r.p("catid", "0");
            if (!kd.isEmpty()) store.add("searches", Json.o("who", r.who(), "kd", kd));
            // catid: 0 all, 1 news, 2 listings, 3 videos (the app's SearchUtils.TYPE_*), or one listing category
            boolean lifeCat = "2".equals(cat) || store.first("life", eq("classify", cat)) != null;
            List<JsonObject> all = new ArrayList<>();
            if (!lifeCat) all.addAll(store.find("news", n -> Json.s(n, "title").contains(kd) && !"10".equals(Json.s(n, "showtype"))
                    && "3".equals(cat) == "4".equals(Json.s(n, "showtype"))));
            List<JsonObject> life = searchRows(store.find("life", l -> Json.s(l, "title").contains(kd)
                    && ("0".equals(cat) || "2".equals(cat) || cat.equals(Json.s(l, "classify")))));
            if (lifeCat) all.addAll(life);
            JsonObject d = page(all, r);
            if ("0".equals(cat)) d.add("life", page(life, r));   // all: the news in rows, the listings apart under life
            return ok(d);
        });
        on("searchs/history", r -> {
            List<JsonObject> tags = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (JsonObject s : store.find("searches", eq("who", r.who()))) if (seen.add(Json.s(s, "kd"))) tags.add(Json.o("kd", Json.s(s, "kd"), "_id", Json.s(s, "_id")));
            for (JsonObject h : store.find("hottags", x -> true)) if (seen.add(Json.s(h, "kd"))) tags.add(h);
            JsonObject d = page(hotNews(store.find("news", eq("showtype", "0"))), r);
            d.add("tags_rows", Store.rows(tags));
            return ok(d);
        });
        auth("share/checkusertopics", r -> {
            String cls = r.p("classify");
            int used = store.find("life", l -> r.uid().equals(Json.s(l, "uid")) && cls.equals(Json.s(l, "classify"))).size(), max = 20;
            return ok(Json.o("classify", cls, "nums", used, "max_nums", max, "dealer", new JsonObject(), "mobile", Json.s(r.user, "mobile"),
                    "isbinding", Json.s(r.user, "isbinding"), "token", r.p("_token"),
                    "title", "发布额度", "remark", "已发布###" + used + "###/" + max + " 条"));   // the form's header: remark is plain###bold###plain
        });
        on("user/addposts", r -> publish(r, r.p("classify")));
        on("life/user/addposts", r -> publish(r, r.p("classify")));
        on("user/add_yellowpage", r -> publish(r, r.p("classify", "yellowpage")));
        auth("life/user/topicDel", r -> {
            JsonObject l = store.byId("life", r.p("id"));
            if (l == null || !r.uid().equals(Json.s(l, "uid"))) return err(400, "帖子不存在");
            l.addProperty("status", r.p("status", "-1"));
            String st = Json.s(l, "status");
            return ok("-1".equals(st) ? "删除成功" : "0".equals(st) ? "已下架" : "已上架", st);
        });
        auth("life/user/topicEdit", r -> {
            JsonObject l = store.byId("life", r.p("id"));
            return l == null || !r.uid().equals(Json.s(l, "uid")) ? err(400, "帖子不存在") : ok(l);
        });
        auth("user/topposts", r -> {
            JsonObject l = store.byId("life", r.p("id"));
            if (l == null) l = store.byId("stores", r.p("id"));
            if (l == null || !r.uid().equals(Json.s(l, "uid"))) return err(400, "帖子不存在");
            l.addProperty("isTop", 1);
            l.addProperty("sticky", "1");
            l.addProperty("changed", String.valueOf(Store.now()));
            return ok("置顶成功", null);
        });
        on("bread/hotGroup", r -> {
            JsonObject d = page(store.find("groups", g -> r.p("type").isEmpty() || r.p("type").equals(Json.s(g, "type"))), r);
            d.add("ads", new JsonArray());
            return ok(d);
        });
        on("bread/groupInfo", r -> {
            JsonObject g = store.byId("groups", r.p("id"));
            if (g == null) return err(400, "群组不存在");
            JsonObject o = Json.copy(g);
            o.addProperty("id", Json.s(g, "_id"));
            o.addProperty("iskeep", r.user != null && store.first("keeps", k -> r.uid().equals(Json.s(k, "uid")) && Json.s(g, "_id").equals(Json.s(k, "nid"))) != null ? 1 : 0);
            return ok(o);
        });
        auth("user/attest", r -> {
            if (r.p("abn").isEmpty()) return err(400, "请填写ABN");
            r.user.addProperty("vitem", "1");
            record("attests", r);
            return ok("认证资料已提交", null);
        });
        auth("resume/preview", r -> err(404, "暂无简历"));   // resumes are written in the Flutter page, so no user has one here
        auth("life/resume/delivery", r -> {
            String jid = r.any("nid", "id");   // the job pages send the job as nid
            JsonObject job = store.byId("life", jid);
            if (job == null) return err(400, "职位不存在");
            if (store.first("applies", a -> r.uid().equals(Json.s(a, "uid")) && jid.equals(Json.s(a, "jid"))) != null) return err(400, "您已投递过该职位");
            store.add("applies", Json.o("uid", r.uid(), "jid", jid, "owner", Json.s(job, "uid")));
            return ok("简历投递成功", null);
        });
    }

    // ---- takeaway ------------------------------------------------------------------------------

    private void takeaway() {
        on("takeaway/index", r -> lifePage(store.find("stores", s -> "1".equals(Json.s(s, "status"))
                && (r.p("keyword").isEmpty() || Json.s(s, "title").contains(r.p("keyword")))), r));
        on("takeaway/detail", r -> {
            JsonObject s = store.byId("stores", r.p("id"));
            if (s == null) return err(400, "店铺不存在");
            String id = Json.s(s, "_id");
            boolean owner = r.user != null && r.uid().equals(Json.s(s, "uid"));
            List<JsonObject> dishes = store.find("dishes", d -> id.equals(Json.s(d, "shop_id")) && (owner ? !"-1".equals(Json.s(d, "status")) : "1".equals(Json.s(d, "status"))));
            if ("price".equals(r.p("sort"))) dishes.sort(Comparator.comparingDouble(d -> Double.parseDouble(Json.s(d, "jiage").isEmpty() ? "0" : Json.s(d, "jiage"))));
            JsonObject d = page(dishes, r);
            JsonObject info = Json.copy(s);   // the detail page reads sell_cycle as a list of day ids, the store list as "1,2,3"
            info.add("sell_cycle", Json.a((Object[]) Json.s(s, "sell_cycle").replaceAll("[\\[\\]\" ]", "").split(",")));
            JsonObject user = store.userById(Json.s(s, "uid"));   // the owner's name and avatar, which 发给商家's chat shows
            info.addProperty("put_name", Json.s(user, "nickyname"));
            info.addProperty("put_avatar", Json.s(user, "photo"));
            d.add("info", info);
            return ok(d);
        });
        on("takeaway/cookbook", r -> {
            JsonObject d = store.byId("dishes", r.p("id"));
            return d == null ? err(400, "菜品不存在") : ok(d);
        });
        auth("takeaway/bc_owner", r -> {
            JsonObject s = store.first("stores", eq("uid", r.uid()));
            boolean created = s == null;
            if (created) s = new JsonObject();
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                String k = e.getKey();
                if (k.startsWith("_") || k.equals("token") || k.equals("sbID") || k.equals("version")) continue;
                if (k.equals("photo")) s.add(k, photos(e.getValue()));
                else if (k.equals("service") || k.equals("dishes")) s.add(k, Json.a((Object[]) e.getValue().split(",")));   // lists of ids
                else s.addProperty(k, e.getValue());
            }
            s.addProperty("uid", r.uid());
            s.addProperty("status", "1");
            s.addProperty("source_name", Json.s(r.user, "nickyname"));
            if (!s.has("photo")) s.add("photo", new JsonArray());
            if (created) store.add("stores", s);
            return ok(created ? "店铺发布成功" : "店铺已更新", Json.s(s, "_id"));   // the app takes data as the store id
        });
        auth("takeaway/posts_cookbook", r -> {
            JsonObject s = store.first("stores", eq("uid", r.uid()));
            if (s == null) return err(400, "请先发布店铺");
            if (r.p("title").trim().isEmpty()) return err(400, "请填写菜名");
            JsonObject d = r.p("_id").isEmpty() ? null : store.byId("dishes", r.p("_id"));
            boolean created = d == null;
            if (created) d = new JsonObject();
            for (String k : new String[]{"title", "jiage", "aboutme", "weights"}) if (r.params.containsKey(k)) d.addProperty(k, r.p(k));
            if (r.params.containsKey("photo")) d.add("photo", photos(r.p("photo")));
            d.addProperty("shop_id", Json.s(s, "_id"));
            d.addProperty("shop_name", Json.s(s, "title"));
            d.addProperty("status", "1");
            if (created) store.add("dishes", d);
            return ok(created ? "菜品已发布" : "菜品已更新", Json.s(d, "_id"));
        });
        auth("takeaway/upCookbook", r -> {
            JsonObject d = store.byId("dishes", r.p("id"));
            JsonObject s = d == null ? null : store.byId("stores", Json.s(d, "shop_id"));
            if (s == null || !r.uid().equals(Json.s(s, "uid"))) return err(400, "菜品不存在");
            d.addProperty("status", r.p("status", "0"));
            return ok("1".equals(Json.s(d, "status")) ? "已上架" : "已下架", Json.s(d, "status"));
        });
    }

    // ---- uploads -------------------------------------------------------------------------------

    private String keep(String name, byte[] bytes) {
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String path = "uploads/" + store.newId() + ext.toLowerCase();
        synchronized (store) {
            store.uploads.put(path, bytes);
        }
        return path;
    }

    private void uploads() {
        on("avatar/upimg upimage/avatar upfile/upavatar avatar/upBase64", r -> {
            String path;
            if (!r.files.isEmpty()) {
                path = keep(r.files.get(0).name, r.files.get(0).bytes);
            } else if (!r.any("base64", "img", "file").isEmpty()) {
                path = keep("x.jpg", Base64.getMimeDecoder().decode(r.any("base64", "img", "file").replaceFirst("^data:[^,]*,", "")));
            } else {
                return err(400, "没有收到图片");
            }
            if (r.user != null && r.path.startsWith("up")) {   // the avatar's own uploads; avatar/upimg and avatar/upBase64 carry any picture
                r.user.addProperty("photo", absolute(path));
                r.user.addProperty("myavatar", absolute(path));
            }
            // the avatar upload (UploadRepository.uploadAvatar) is answered with the stored path alone
            return r.path.equals("upimage/avatar") ? ok("上传成功", path)
                    : ok("上传成功", Json.o("photo", path, "domain", base() + "/", "url", absolute(path)));
        });
        on("avatar/upvideo upimage/loadVideo", r -> {
            if (r.files.isEmpty()) return err(400, "没有收到视频");
            String path = keep(r.files.get(0).name, r.files.get(0).bytes);
            return ok("上传成功", Json.o("video", path, "videopic", absolute(path.replaceAll("\\.[^.]+$", ".jpg")), "domain", base() + "/"));
        });
        on("upfile/imgup upfile/userImgUp upfile/upbroke", r -> {
            String b64 = r.any("base64", "img");
            if (b64.isEmpty()) return err(400, "没有收到图片");
            String path = keep("x.jpg", Base64.getMimeDecoder().decode(b64.replaceFirst("^data:[^,]*,", "")));
            return ok("上传成功", path);   // every caller (UploadRepository.uploadImageFromPath and the tip upload) reads data as the path
        });
    }

    // ---- messages ------------------------------------------------------------------------------

    private void messages() {
        on("im/system", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject i : store.find("informs", x -> "0".equals(Json.s(x, "uid")) || r.uid().equals(Json.s(x, "uid")))) {
                JsonObject m = Json.copy(i);   // as a system message: type 1 is text (2 a picture), from its sender
                m.addProperty("type", "1");
                m.addProperty("content", Json.s(i, "body"));
                m.addProperty("avatar", Json.s(i, "photo"));
                rows.add(m);
            }
            return ok(page(rows, r));
        });
        on("im/existsys", r -> {
            JsonObject last = store.first("informs", i -> "0".equals(Json.s(i, "uid")) || r.uid().equals(Json.s(i, "uid")));
            return ok(Json.o("nickname", "系统消息", "nickyname", "系统消息", "avatar", base() + "/img/avatar/system.png",
                    "nums", store.find("informs", i -> "0".equals(Json.s(i, "uid")) || r.uid().equals(Json.s(i, "uid"))).size(),
                    "last", last == null ? "" : Json.s(last, "body")));
        });
        on("service/inform/syspush", r -> {
            List<JsonObject> threads = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (JsonObject i : store.find("informs", x -> "0".equals(Json.s(x, "uid")) || r.uid().equals(Json.s(x, "uid")))) {
                if (seen.add(Json.s(i, "inform_id"))) threads.add(i);
            }
            return ok(page(threads, r));
        });
        on("service/inform/sysInformDetail", r -> {
            JsonObject named = store.byId("informs", r.any("inform_id", "id"));   // the notices list hands on the _id of a thread's row
            String id = named != null ? Json.s(named, "inform_id") : r.any("inform_id", "id");
            List<JsonObject> rows = store.find("informs", i -> id.equals(Json.s(i, "inform_id")) && ("0".equals(Json.s(i, "uid")) || r.uid().equals(Json.s(i, "uid"))));
            rows.sort(Comparator.comparingLong(i -> Json.n(i, "_id")));
            return ok(page(rows, r));
        });
    }

    // ---- invitations, wallet, growth -----------------------------------------------------------

    private double balance(String uid) {
        double sum = 0;
        for (JsonObject w : store.find("wallet", eq("uid", uid))) {
            double m = Double.parseDouble(Json.s(w, "money").isEmpty() ? "0" : Json.s(w, "money"));
            sum += "1".equals(Json.s(w, "io_type")) ? m : -m;
        }
        return Math.round(sum * 100) / 100.0;
    }

    private JsonObject wealth(Req r) {
        String uid = r.uid();
        JsonObject w = config("wallet");
        double in = 0, paid = 0, pending = 0;
        for (JsonObject l : store.find("wallet", eq("uid", uid))) {
            double m = Double.parseDouble(Json.s(l, "money"));
            if ("1".equals(Json.s(l, "io_type"))) in += m;
            else if ("1".equals(Json.s(l, "status"))) paid += m;   // a withdrawal is made pending (status 0), paid out at 1
            else pending += m;
        }
        // the app's InviteWealthBean: amounts and bank account under info, withdrawal limits under rule
        JsonObject info = new JsonObject(), rule = w.getAsJsonObject("rule");
        w.add("info", info);
        for (String k : new String[]{"min_amount", "max_amount", "pickup", "totalcount", "last_nums"}) rule.addProperty(k, Json.s(w, k));
        info.addProperty("uid", uid);
        info.addProperty("total_amount", String.format("%.2f", in));
        info.addProperty("curr_amount", String.format("%.2f", balance(uid)));
        info.addProperty("pickup_amount", String.format("%.2f", pending));
        info.addProperty("draw_amount", String.format("%.2f", paid));
        info.addProperty("invite_nums", String.valueOf(store.find("invites", eq("uid", uid)).size()));
        info.addProperty("bsb", Json.s(r.user, "bsb"));
        info.addProperty("accno", Json.s(r.user, "accno"));
        info.addProperty("realname", Json.s(r.user, "realname"));
        info.addProperty("is_drawpass", Json.s(r.user, "dealpass").isEmpty() ? "0" : "1");
        return w;
    }

    private void wallet() {
        auth("invite/wealth", r -> ok(wealth(r)));
        auth("invite/myInoutItem", r -> ok(page(store.find("wallet", eq("uid", r.uid())), r)));
        auth("invite/getInviteItem", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject i : store.find("invites", eq("uid", r.uid()))) {
                JsonObject f = store.userById(Json.s(i, "fuid"));
                JsonObject o = f == null ? new JsonObject() : Store.publicUser(f);
                o.addProperty("_id", Json.s(i, "_id"));
                o.addProperty("rmb", Json.s(i, "rmb"));
                o.addProperty("log", Json.s(i, "log"));
                o.addProperty("created", Json.s(i, "created"));
                out.add(o);
            }
            return ok(page(out, r));
        });
        auth("invite/setDealPass", r -> {
            if (!r.p("dealpass").matches("\\d{6}")) return err(400, "提现密码为6位数字");
            if (!Json.s(r.user, "dealpass").isEmpty() && !"1".equals(r.p("isreset"))) return err(400, "已设置提现密码");
            r.user.addProperty("dealpass", r.p("dealpass"));
            return ok("提现密码设置成功", "ok");
        });
        auth("invite/bankup", r -> {
            if (r.p("bsb").isEmpty() || r.p("accno").isEmpty()) return err(400, "请填写完整的银行信息");
            for (String k : new String[]{"bsb", "accno", "realname"}) r.user.addProperty(k, r.p(k));
            return ok("银行账户已保存", "ok");
        });
        // the app applies with pickup (POST), then confirms with its withdrawal password through topickup (GET)
        auth("invite/pickup invite/topickup", r -> {
            if (Json.s(r.user, "dealpass").isEmpty()) return err(400, "请先设置提现密码");
            if (Json.s(r.user, "accno").isEmpty()) return err(400, "请先绑定银行账户");
            double min = Double.parseDouble(Json.s(config("wallet"), "min_amount")), bal = balance(r.uid());
            double amount = r.p("money").isEmpty() ? bal : Double.parseDouble(r.p("money"));
            if (amount < min || amount > bal) return err(400, "可提现金额不足 $" + String.format("%.2f", min));
            if (r.path.equals("invite/pickup")) return ok("可以提现", "ok");
            if (!Json.s(r.user, "dealpass").equals(r.p("dealpass"))) return err(400, "提现密码错误");
            store.add("wallet", Json.o("uid", r.uid(), "title", "提现", "money", String.format("%.2f", amount), "rmb", String.format("%.2f", amount),
                    "io_type", "2", "status", "0", "type_info", "提现审核中"));
            return ok("提现申请已提交", "ok");
        });
        auth("invite/checkFriends", r -> {
            // may_box: the contacts who already use the app (as users), invite: the numbers still to invite
            JsonArray users = new JsonArray(), invite = new JsonArray();
            for (String tel : r.p("tels").split("[,;]")) {
                if (tel.trim().isEmpty()) continue;
                JsonObject u = store.first("users", x -> !Json.s(x, "mobile").isEmpty() && tel.trim().endsWith(Json.s(x, "mobile")));
                if (u == null) invite.add(tel.trim());
                else users.add(Store.publicUser(u));
            }
            return ok(Json.o("may_box", users, "invite", invite));
        });
        auth("invite/createPoster", r -> ok(Json.o("poster", base() + "/img/invite/poster_" + r.uid() + ".png",
                "share_url", base() + "/invite/" + r.uid())));
        auth("user/setInviteObj", r -> {
            JsonObject inviter = store.userByContact(r.p("mobile").replaceFirst("^0(?=\\d{9}$)", ""));   // 04xx...: the national form of a kept 4xx... number
            if (inviter == null || inviter == r.user) return err(400, "邀请人不存在");
            if (store.first("invites", eq("fuid", r.uid())) != null) return err(400, "已填写过邀请人");
            String reward = Json.s(config("wallet"), "invite_reward");
            store.add("invites", Json.o("uid", Json.s(inviter, "uid"), "fuid", r.uid(), "rmb", reward, "log", "邀请好友注册"));
            r.user.addProperty("is_invite", 0);   // an inviter is named once
            store.add("wallet", Json.o("uid", Json.s(inviter, "uid"), "title", "邀请好友 " + Json.s(r.user, "nickyname"), "money", reward, "rmb", reward,
                    "io_type", "1", "status", "1", "type_info", "邀请奖励"));
            return ok("填写成功", null);
        });
        auth("growing/index", r -> {
            JsonObject g = config("growing");
            long value = Json.n(r.user, "growth_value"), next = value, level = 0, today = Store.now() - Store.now() % 86400;
            String title = Json.s(r.user, "level_title");
            for (JsonElement e : g.remove("levels").getAsJsonArray()) {
                if (Json.n(e.getAsJsonObject(), "value") > value) {
                    next = Json.n(e.getAsJsonObject(), "value");
                    break;
                }
                title = Json.s(e.getAsJsonObject(), "title");
                level++;
            }
            r.user.addProperty("level_title", title);
            r.user.addProperty("levels", String.valueOf(level));
            List<JsonObject> users = store.find("users", u -> true);
            long lower = users.stream().filter(u -> Json.n(u, "growth_value") < value).count();
            g.addProperty("growth_value", String.valueOf(value));
            g.addProperty("nextscore", String.valueOf(next));
            g.addProperty("difscore", String.valueOf(next - value));
            g.addProperty("defeat_rate", (users.size() > 1 ? lower * 100 / (users.size() - 1) : 100) + "%");
            g.addProperty("level_title", title);
            g.addProperty("levels", String.valueOf(level));
            // each task row gets its state: done when a growth record of that name exists (daily tasks: today's)
            JsonArray groups = g.getAsJsonArray("task");
            for (int i = 0; i < groups.size(); i++) {
                boolean daily = i == 0;
                for (JsonElement row : groups.get(i).getAsJsonObject().getAsJsonArray("rows")) {
                    String task = row.getAsJsonArray().get(0).getAsString();
                    boolean done = store.first("growth", x -> r.uid().equals(Json.s(x, "uid")) && task.equals(Json.s(x, "log_info"))
                            && (!daily || Json.n(x, "created") >= today)) != null;
                    row.getAsJsonArray().add(done ? "已完成" : "未完成");
                }
            }
            return ok(g);
        });
        auth("growing/details", r -> ok(page(store.find("growth", eq("uid", r.uid())), r)));
    }

    // ---- the daily sign-in page ----------------------------------------------------------------

    /**
     * The page the app's 每日签到 opens in its web view (/Clock?uid=..&created=..&h5token=..): for a user
     * with a live login and an h5token the app made for that uid at that time, the first visit of the
     * day signs in (growth record 每日签到, growth value +5). Null for other paths.
     */
    String page(Req r) {
        if (!r.path.equals("Clock")) return null;
        JsonObject u = store.userById(r.p("uid"));
        long today = Store.now() - Store.now() % 86400;
        String msg;
        if (u == null || !store.loggedIn(r.p("uid")) || !clockToken(r)) {
            msg = "请先登录";
            u = null;
        } else if (store.first("growth", x -> r.p("uid").equals(Json.s(x, "uid")) && "每日签到".equals(Json.s(x, "log_info"))
                && Json.n(x, "created") >= today) != null) {
            msg = "今天已经签到过了，明天再来";
        } else {
            growth(u, "每日签到", 5);
            msg = "签到成功，成长值 +5";
        }
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>每日签到</title></head>\n<body><h2>每日签到</h2>\n<p>" + msg + "</p>\n"
                + (u == null ? "" : "<p>我的成长值：" + Json.s(u, "growth_value") + "</p>\n<button onclick=\"SydneyToday.openAds('growth_center')\">成长中心</button>\n")
                + "</body></html>\n";
    }

    /** Whether h5token is md5(salt + uid + t), as the app's sign-in links make it, with t up to a second before created. */
    private static boolean clockToken(Req r) {
        long created = (long) num(r.p("created"));
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            for (String salt : new String[]{"YOUR_H5_TOKEN_SALT", "<H5_TOKEN_SALT>"}) {   // MainActivity's link, SelfActivity's
                for (long t = created; t > created - 1000; t--) {
                    byte[] h = md5.digest((salt + r.p("uid") + t).getBytes(StandardCharsets.UTF_8));
                    if (String.format("%032x", new BigInteger(1, h)).equals(r.p("h5token"))) return true;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return false;
    }

    // ---- statistics ----------------------------------------------------------------------------

    private void stats() {
        on("news/index/init news/index/stay news/index/click"
                + " /today/ads/click today/ads/click /today/ads/view today/ads/view", r -> {
            record("events", r);
            return Json.o("success", true, "msg", "ok");
        });
        on("log/event/upme log/event/init log/event/pushStatus log/event/brushNews"
                + " auth2/ads/setAdsShow push/clickReload share/topic /v2/api/shareClick v2/api/shareClick", r -> {
            record("events", r);
            if (r.path.equals("share/topic")) Store.bump(target("", r.any("id", "nid")), "share_nums", 1);   // a share done; shareClick: its board opened
            return ok(null);
        });
    }
}
