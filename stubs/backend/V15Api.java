// Stand-in for the app's backend server: the v15 API (/v15/<module>/<name>.do), answers computed from the Store.
package backend;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.MobileApi.d;
import static backend.MobileApi.dist;
import static backend.MobileApi.now;
import static backend.MobileApi.s;

public class V15Api {
    private static final String IMG = "http://www.ticketing.example";
    private static final double[] CENTER = {39.9, 116.47};
    private static final Map<String, String> STATUS = Map.of("1", "售票中", "3", "已结束", "4", "售罄");
    private static final Comparator<Map<String, Object>> NEWEST = Comparator.comparing((Map<String, Object> r) -> s(r, "add_time")).thenComparingInt(r -> n(s(r, "id"))).reversed();

    public static String handle(Request q) {
        synchronized (Store.class) {
            String p = q.path.substring(q.path.indexOf("/v15/") + 5).replaceAll("\\.do$", "");
            return Request.json(route(p, q));
        }
    }

    private static Object route(String p, Request q) {
        String me = uid(q, "userid"), login = uid(q, "loginuserid");
        switch (p) {
            // ---- scene posts ("locale")
            case "locale/hottopic": {
                List<Map<String, Object>> t = hotTopics();
                List<Object> d = new ArrayList<>();
                for (Map<String, Object> r : page(q, t)) d.add(Request.map("id", s(r, "id"), "name", s(r, "name")));
                return ok(t.size(), d);
            }
            case "locale/topicsearch": {
                List<Object> names = new ArrayList<>();
                for (Map<String, Object> r : hotTopics()) if (s(r, "name").contains(q.p("search", ""))) names.add(s(r, "name"));
                return ok(names.size(), page(q, names));
            }
            case "locale/localehottopic": {
                List<Object> names = new ArrayList<>();
                for (Map<String, Object> r : Store.slice(hotTopics(), 0, 10)) names.add(s(r, "name"));
                return ok(names.size(), names);
            }
            case "locale/userhottopic": {
                List<Map<String, Object>> us = new ArrayList<>();
                for (Map<String, Object> u : Store.rows("users")) if (!s(u, "id").equals(login) && !Store.where("locales", "uid", s(u, "id")).isEmpty()) us.add(u);
                us.sort(Comparator.comparingInt(u -> -exponent(s(u, "id"))));
                return ok(us.size(), cards(Store.slice(us, 0, 8), login));
            }
            case "user/searchuser": {
                String k = q.p("searchname", "");
                List<Map<String, Object>> us = new ArrayList<>();
                for (Map<String, Object> u : Store.rows("users")) if (!k.isEmpty() && uname(u).contains(k)) us.add(u);
                return ok(us.size(), cards(page(q, us), login));
            }
            case "locale/hotlocaletlist": {
                List<Map<String, Object>> l = scenes(r -> true);
                l.sort(Comparator.comparingInt(r -> -(likes(s(r, "id")) + Store.where("locale_replies", "lid", s(r, "id")).size())));
                return sceneList(q, l, login);
            }
            case "locale/attentionlocaletlist": {
                Set<String> f = col("follows", "uid", me, "byuid");
                return sceneList(q, scenes(r -> f.contains(s(r, "uid"))), login);
            }
            case "locale/cativitylocaletlist":
                return sceneList(q, scenes(r -> s(r, "aid").equals(q.p("aid", "-"))), login);
            case "locale/shoplocaletlist":
                return sceneList(q, scenes(r -> s(act(s(r, "aid")), "shop_id").equals(q.p("shopid", "-"))), login);
            case "locale/helocaletlist":
                return sceneList(q, scenes(r -> s(r, "uid").equals(q.p("userid", "-"))), login);
            case "locale/topiclocale":
                return sceneList(q, scenes(r -> hasTopic(r, q.p("tid", "-"))), me);
            case "locale/searchlocale": {
                String k = q.p("searchname", "");
                return sceneList(q, scenes(r -> !k.isEmpty() && (s(r, "body").contains(k) || topicNames(r).contains(k))), login);
            }
            case "locale/localedetails": {
                Map<String, Object> l = Store.find("locales", "id", q.p("lid", "-"));
                return l == null ? fail("现场不存在") : ok(1, List.of(scene(l, login)));
            }
            case "locale/localethmbuplist": {
                List<Object> ul = new ArrayList<>();
                for (Map<String, Object> t : Store.where("locale_thumbups", "lid", q.p("lid", "-")))
                    ul.add(Request.map("key", s(t, "uid"), "value", s(user(s(t, "uid")), "logo")));
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("userlist", ul);
                return ok(ul.size(), List.of(d));
            }
            case "user/localethmbupuserlist": {
                List<Map<String, Object>> us = new ArrayList<>();
                for (Map<String, Object> t : Store.where("locale_thumbups", "lid", q.p("lid", "-"))) if (user(s(t, "uid")) != null) us.add(user(s(t, "uid")));
                return ok(us.size(), cards(page(q, us), me));
            }
            case "locale/localethmbup": {
                Map<String, Object> l = Store.find("locales", "id", q.p("lid", "-"));
                if (me.equals("0")) return fail("请先登录");
                if (l == null) return fail("现场不存在");
                Map<String, Object> t = null;
                for (Map<String, Object> r : Store.where("locale_thumbups", "lid", s(l, "id"))) if (s(r, "uid").equals(me)) t = r;
                if (t != null) Store.rows("locale_thumbups").remove(t);
                else {
                    Store.insert("locale_thumbups", Request.map("lid", s(l, "id"), "uid", me, "add_time", now()));
                    tell(s(l, "uid"), me, "colale", "localethumbup", s(l, "id"), "赞了你的现场");
                }
                Map<String, Object> m = ok(likes(s(l, "id")), new ArrayList<>());
                m.put("isthumbup", t == null ? "1" : "0");
                return m;
            }
            case "locale/localereplylist": {
                List<Map<String, Object>> rs = new ArrayList<>(Store.where("locale_replies", "lid", q.p("lid", "-")));
                rs.sort(NEWEST);
                List<Object> d = new ArrayList<>();
                for (Map<String, Object> r : page(q, rs)) d.add(reply(r));
                return ok(rs.size(), d);
            }
            case "locale/addlocalereply": {
                Map<String, Object> l = Store.find("locales", "id", q.p("lid", "-"));
                String body = q.p("body", "").trim(), parent = q.p("parent_id", "0");
                Map<String, Object> pr = parent.equals("0") ? null : Store.find("locale_replies", "id", parent);
                if (me.equals("0")) return fail("请先登录");
                if (l == null || body.isEmpty()) return fail(l == null ? "现场不存在" : "评论内容不能为空");
                Map<String, Object> r = Store.insert("locale_replies", Request.map("lid", s(l, "id"), "uid", me, "parent_id", pr == null ? "0" : parent,
                        "byuid", pr == null ? "0" : s(pr, "uid"), "body", body, "add_time", now()));
                tell(pr == null ? s(l, "uid") : s(pr, "uid"), me, "colale", "localereply", s(l, "id"), body);
                return ok(1, List.of(reply(r)));
            }
            case "user/deletelocaleReply": {
                Map<String, Object> r = Store.find("locale_replies", "id", q.p("rid", "-"));
                if (r == null) return fail("评论不存在");
                if (!me.equals(s(r, "uid")) && !me.equals(s(Store.find("locales", "id", s(r, "lid")), "uid"))) return fail("只能删除自己的评论");
                Store.delete("locale_replies", "parent_id", s(r, "id"));
                Store.delete("locale_replies", "id", s(r, "id"));
                return ok(1, new ArrayList<>());
            }
            case "user/deletelocale": {
                Map<String, Object> l = Store.find("locales", "id", q.p("lid", "-"));
                if (l == null || !me.equals(s(l, "uid"))) return fail(l == null ? "现场不存在" : "只能删除自己的现场");
                Store.delete("locale_thumbups", "lid", s(l, "id"));
                Store.delete("locale_replies", "lid", s(l, "id"));
                Store.delete("locales", "id", s(l, "id"));
                return ok(1, new ArrayList<>());
            }
            case "locale/localeReport": {
                if (me.equals("0")) return fail("请先登录");
                if (Store.find("locales", "id", q.p("lid", "-")) == null) return fail("现场不存在");
                Store.insert("locale_reports", Request.map("lid", q.p("lid"), "uid", me, "content", q.p("content", ""), "add_time", now()));
                return ok(1, new ArrayList<>());
            }
            case "locale/addlocale": {
                List<String> imgs = uploads(q, "uploadimage");
                String body = q.p("body", "").trim(), aid = act(q.p("aid", "0")) == null ? "0" : q.p("aid");
                if (me.equals("0")) return fail("请先登录");
                if (body.isEmpty() && imgs.isEmpty() && aid.equals("0")) return fail("内容不能为空");
                List<String> tids = new ArrayList<>();
                for (String name : q.p("label", "").split("#")) {
                    if (name.trim().isEmpty()) continue;
                    Map<String, Object> t = Store.find("topics", "name", name.trim());
                    if (t == null) t = Store.insert("topics", Request.map("name", name.trim()));
                    if (!tids.contains(s(t, "id"))) tids.add(s(t, "id"));
                }
                Map<String, Object> l = Store.insert("locales", Request.map("uid", me, "aid", aid, "body", body, "topics", String.join(",", tids),
                        "official", "0", "add_time", now()));
                l.put("images", imgs);
                return ok(1, List.of(scene(l, me)));
            }
            // ---- users
            case "user/myhome":
                return user(me) == null ? fail("用户不存在") : ok(1, List.of(profile(me, me)));
            case "user/otherhome": {
                String by = uid(q, "byuserid");
                return user(by) == null ? fail("用户不存在") : ok(1, List.of(profile(by, me)));
            }
            case "user/userattention": {
                String by = uid(q, "byuserid");
                if (me.equals("0")) return fail("请先登录");
                if (by.equals("0") || by.equals(me)) return fail(by.equals(me) ? "不能关注自己" : "用户不存在");
                if (follow(me, by).equals("0")) {
                    Store.insert("follows", Request.map("uid", me, "byuid", by, "add_time", now()));
                    tell(by, me, "information", "userbyAttention", me, "关注了你");
                } else for (Map<String, Object> f : Store.where("follows", "uid", me)) if (s(f, "byuid").equals(by)) Store.rows("follows").remove(f);
                return ok(1, List.of(Request.map("follow", follow(me, by))));
            }
            case "user/fanslist":
            case "user/myattentionlist": {
                boolean fans = p.equals("user/fanslist");
                List<Map<String, Object>> us = new ArrayList<>();
                for (Map<String, Object> f : Store.where("follows", fans ? "byuid" : "uid", uid(q, "seenuid")))
                    if (user(s(f, fans ? "uid" : "byuid")) != null) us.add(user(s(f, fans ? "uid" : "byuid")));
                return ok(us.size(), cards(page(q, us), me));
            }
            case "user/userattentionshoplist": {
                String by = uid(q, "byuserid");
                List<Object> d = new ArrayList<>();
                List<Map<String, Object>> fs = Store.where("shop_follows", "uid", by);
                for (Map<String, Object> f : page(q, fs)) {
                    Map<String, Object> sh = Store.find("shops", "id", s(f, "shopid"));
                    if (sh == null) continue;
                    int acts = 0, locs = 0;
                    for (Map<String, Object> a : Store.where("activities", "shop_id", s(sh, "id"))) { acts++; locs += Store.where("locales", "aid", s(a, "id")).size(); }
                    d.add(Request.map("shopid", s(sh, "id"), "name", s(sh, "small_name").isEmpty() ? s(sh, "name") : s(sh, "small_name"), "image", s(sh, "logo"),
                            "authentication", s(sh, "is_check").equals("2") ? "1" : "0", "activitycount", acts, "localecount", locs,
                            "follow", shopFollowed(me, s(sh, "id")) ? "1" : "0"));
                }
                return ok(fs.size(), d);
            }
            case "user/userattentionshop": {
                String shop = q.p("shopid", "-");
                if (me.equals("0")) return fail("请先登录");
                if (Store.find("shops", "id", shop) == null) return fail("商家不存在");
                if (shopFollowed(me, shop)) { for (Map<String, Object> f : Store.where("shop_follows", "uid", me)) if (s(f, "shopid").equals(shop)) Store.rows("shop_follows").remove(f); }
                else Store.insert("shop_follows", Request.map("uid", me, "shopid", shop, "add_time", now()));
                return ok(1, List.of(Request.map("is_follow", shopFollowed(me, shop) ? "1" : "0")));
            }
            case "user/usercommonexponent": {
                Map<String, Object> pr = profile(uid(q, "byuserid"), me);
                Map<String, Object> d = new LinkedHashMap<>();
                for (String k : new String[]{"user_beencount", "user_collectcount", "user_interestcount", "user_circlecount", "user_common_beencount",
                        "user_common_collectcount", "user_common_circlecount", "user_common_interestcount"}) d.put(k, pr.get(k));
                return ok(1, List.of(d));
            }
            case "user/allcountry":
                return areas("0");
            case "user/allarea":
                return areas(q.p("id", "100000"));
            case "user/updateuserarea": {
                Map<String, Object> u = user(me);
                if (u == null) return Request.map("success", "0", "msg", "请先登录", "code", "failed", "message", "请先登录");
                Store.delete("user_areas", "uid", me);
                Map<String, Object> a = Store.insert("user_areas", Request.map("uid", me, "coutryid", q.p("coutryid", "0"), "provinceid", q.p("provinceid", "0"),
                        "cityid", q.p("cityid", "0"), "areaid", q.p("areaid", "0")));
                Map<String, Object> c = Store.find("areas", "id", s(a, "coutryid"));
                boolean inland = s(c, "parent").equals("100000");
                u.put("country", inland ? "中国" : s(c, "name"));
                u.put("province", inland ? s(c, "name") : areaName(s(a, "provinceid")));
                u.put("city", inland ? areaName(s(a, "provinceid")) : areaName(s(a, "cityid")));
                return Request.map("success", "1", "msg", "修改成功", "code", "succeed", "message", "修改成功");
            }
            case "user/userarea": {
                Map<String, Object> u = user(me), a = Store.find("user_areas", "uid", me);
                if (u == null) return fail("用户不存在");
                return ok(1, List.of(a != null ? Request.map("coutryid", s(a, "coutryid"), "coutryname", areaName(s(a, "coutryid")), "provinceid", s(a, "provinceid"),
                        "provincename", areaName(s(a, "provinceid")), "cityid", s(a, "cityid"), "cityname", areaName(s(a, "cityid")))
                        : Request.map("coutryid", "0", "coutryname", s(u, "country"), "provinceid", "0", "provincename", s(u, "province"), "cityid", "0", "cityname", s(u, "city"))));
            }
            case "user/userhomecarouse": {
                List<Object> d = new ArrayList<>();
                for (Map<String, Object> c : Store.where("carousels", "uid", me)) d.add(Request.map("id", s(c, "id"), "image", s(c, "image")));
                return ok(d.size(), d);
            }
            case "user/userhomecarouselupload": {
                List<String> imgs = uploads(q, "userCarouselimage");
                if (me.equals("0")) return fail("请先登录");
                if (imgs.isEmpty()) return fail("请选择图片");
                Store.delete("carousels", "uid", me);
                for (String i : imgs) Store.insert("carousels", Request.map("uid", me, "image", i));
                return ok(imgs.size(), new ArrayList<>());
            }
            // ---- activities
            case "activity/details":
                return details(q.p("aid", "-").replace(",", ""), me);
            case "activity/shop": {
                Map<String, Object> sh = Store.find("shops", "id", q.p("shopid", "-"));
                String u = uid(q, "uid");
                if (sh == null) return fail("商家不存在");
                return Request.map("id", s(sh, "id"), "name", s(sh, "name"), "small_name", s(sh, "small_name"), "logo", s(sh, "logo"),
                        "is_follow", shopFollowed(u, s(sh, "id")) ? "1" : "0", "is_check", s(sh, "is_check"), "small_description", s(sh, "small_description"),
                        "phone", s(sh, "phone"), "address", s(sh, "address"), "fans", Store.where("shop_follows", "shopid", s(sh, "id")).size());
            }
            case "activity/shop-activity": {
                List<Map<String, Object>> l = acts(a -> s(a, "shop_id").equals(q.p("shopid", "-")));
                return ok(l.size(), rows(page(q, l), me, q));
            }
            case "activity/been":
            case "activity/collection": {
                Set<String> ids = p.endsWith("been") ? been(uid(q, "byuserid")) : collected(uid(q, "byuserid"));
                List<Map<String, Object>> l = acts(a -> ids.contains(s(a, "id")));
                return ok(l.size(), rows(page(q, l), me, q));
            }
            case "activity/interest": {
                Set<String> mine = interests(me);
                List<Object> d = new ArrayList<>();
                for (String i : interests(uid(q, "byuserid"))) {
                    Map<String, Object> r = Store.find("interests", "id", i);
                    if (r != null) d.add(Request.map("id", i, "name", s(r, "name"), "state", mine.contains(i) ? "1" : "0"));
                }
                return ok(d.size(), d);
            }
            case "activity/together": {
                String u = uid(q, "uid");
                List<Object> d = new ArrayList<>();
                List<String> ids = together(q.p("aid", "-"));
                for (String id : page(q, ids)) {
                    Map<String, Object> us = user(id);
                    d.add(Request.map("id", id, "logo", s(us, "logo"), "sex", sex(us), "isVip", vip(us), "index", exponent(id),
                            "scene", Store.where("locales", "uid", id).isEmpty() ? "0" : "1", "follow", follow(u, id), "other_name", uname(us), "age", n(s(us, "age"))));
                }
                return ok(ids.size(), d);
            }
            case "order/pre-order":
                return preOrder(q.p("aid", "-"));
            // ---- messages
            case "message/myinformmessgelist": {
                List<Map<String, Object>> ms = new ArrayList<>();
                for (Map<String, Object> m : Store.where("v15_messages", "uid", me)) if (s(m, "classify").equals(q.p("classify", "information"))) ms.add(m);
                ms.sort(NEWEST);
                List<Object> d = new ArrayList<>();
                for (Map<String, Object> m : page(q, ms)) d.add(message(m));
                return ok(ms.size(), d);
            }
            case "message/informread":
            case "message/informdelete": {
                if (me.equals("0")) return fail("请先登录");
                int c = 0;
                for (String code : q.p("mcode", "").split(",")) {
                    Map<String, Object> m = Store.find("v15_messages", "id", code.trim());
                    if (m == null || !s(m, "uid").equals(me)) continue;
                    c++;
                    if (p.endsWith("read")) m.put("isread", "1");
                    else Store.rows("v15_messages").remove(m);
                }
                return c == 0 ? fail("没有可操作的消息") : ok(c, new ArrayList<>());
            }
            // ---- home lists (Indx paging)
            case "home/Search":
            case "home/Searchlocalecativity": {
                String k = q.p("search", "");
                List<Map<String, Object>> l = acts(a -> inCity(a, q) && (k.isEmpty() || (s(a, "name") + s(a, "place") + s(a, "circlename") + s(a, "class_name")
                        + s(a, "label") + s(a, "small_description")).contains(k)));
                return home(k, l, q, me);
            }
            case "home/Hottitled": {
                String k = q.p("titledname", "");
                return home(k, acts(a -> inCity(a, q) && (s(a, "label") + "," + s(a, "front_tag") + "," + s(a, "name")).contains(k)), q, me);
            }
            case "home/nearbycativity": {
                double[] at = at(q);
                List<Map<String, Object>> l = acts(a -> !s(a, "north").isEmpty() && !status(a).equals("3"));
                l.sort(Comparator.comparingDouble(a -> km(at, a)));
                return home("附近", l, q, me);
            }
            case "home/to-toloadClassify": {
                String id = q.p("id", "-");
                Map<String, Object> c = Store.find("categories", "id", id);
                List<Map<String, Object>> l = acts(a -> s(a, "class_id").equals(id) && inCity(a, q));
                Map<String, Object> m = home(s(c, "name"), l, q, me);
                List<Object> tabs = new ArrayList<>();
                if (c != null && c.get("two_class") instanceof Collection) {
                    int i = 0;
                    for (Object t : (Collection<?>) c.get("two_class")) tabs.add(Request.map("id", id + "0" + (++i), "name", ((Map<?, ?>) t).get("name")));
                }
                Map<String, Object> r = Request.map("id", id, "name", s(c, "name"), "count", m.get("count"));
                r.put("data", tabs);
                r.put("activitylist", m.get("data"));
                return r;
            }
            case "home/to-toSbujectandColumn": {
                Map<String, Object> sj = Store.find("subjects", "id", q.p("id", "-"));
                List<String> aids = List.of(s(sj, "aids").split(","));
                List<Map<String, Object>> l = q.p("id", "").equals("-1") ? MobileApi.guess(MobileApi.liked(me)) : acts(a -> aids.contains(s(a, "id")));
                Map<String, Object> m = home(sj == null ? "猜你喜欢" : s(sj, "name"), l, q, me);
                Map<String, Object> r = Request.map("id", q.p("id", ""), "name", m.get("name"), "type", s(sj, "type"), "describe", s(sj, "body"),
                        "background_image", s(sj, "background_image"), "count", m.get("count"));
                r.put("data", m.get("data"));
                return r;
            }
        }
        return fail("未知接口: " + p);
    }

    // ---- envelopes and small helpers
    private static Map<String, Object> ok(int count, List<?> data) {
        Map<String, Object> m = Request.map("code", "succeed", "count", count);
        m.put("data", data);
        m.put("message", "成功");
        return m;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> m = Request.map("code", "failed", "count", "0");
        m.put("data", new ArrayList<>());
        m.put("message", msg);
        return m;
    }

    private static <T> List<T> page(Request q, List<T> l) {
        return Store.page(l, q.i("index", q.i("Indx", 1)), Math.max(1, q.i("pagecount", 20)));
    }

    private static int n(String s) { return (int) d(s); }

    /** add_time to the minute (yyyy-MM-dd HH:mm). */
    private static String minute(Map<String, Object> r) {
        String t = s(r, "add_time");
        return t.length() > 16 ? t.substring(0, 16) : t;
    }

    /** A user id parameter (also spelled with a capital), "0" when absent or unknown. */
    private static String uid(Request q, String k) {
        String v = q.p(k);
        if (v == null) v = q.p(Character.toUpperCase(k.charAt(0)) + k.substring(1));
        v = v == null ? "" : v.trim();
        return user(v) == null ? "0" : v;
    }

    private static LocalDateTime dt(String s) {
        s = s.trim();
        if (s.length() == 10) s += " 00:00";
        try { return LocalDateTime.parse(s.substring(0, 16).replace(' ', 'T')); } catch (Exception e) { return null; }
    }

    private static Set<String> col(String table, String k, String v, String out) {
        Set<String> r = new LinkedHashSet<>();
        for (Map<String, Object> row : Store.where(table, k, v)) r.add(s(row, out));
        return r;
    }

    private static int common(Set<String> a, Set<String> b) {
        Set<String> c = new HashSet<>(a);
        c.retainAll(b);
        return c.size();
    }

    private static String commonList(Set<String> a, Set<String> b) {
        Set<String> c = new LinkedHashSet<>(a);
        c.retainAll(b);
        return String.join(",", c);
    }

    /** Stores the uploaded files of a multipart field (name, name#2, ...) and gives their absolute URLs. */
    private static List<String> uploads(Request q, String field) {
        List<String> l = new ArrayList<>();
        for (Map.Entry<String, File> e : q.files.entrySet())
            if (e.getKey().equals(field) || e.getKey().startsWith(field + "#")) l.add(IMG + Backend.pathOf(e.getValue()));
        return l;
    }

    // ---- users
    private static Map<String, Object> user(String id) { return Store.find("users", "id", id); }

    private static String uname(Map<String, Object> u) {
        String n = s(u, "other_name").replaceAll("\\s", "");
        return n.isEmpty() ? "用户" + s(u, "id") : n;
    }

    private static String sex(Map<String, Object> u) {
        String x = s(u, "sex");
        return x.equals("男") || x.equals("1") ? "1" : x.equals("女") || x.equals("2") ? "2" : "0";
    }

    private static String vip(Map<String, Object> u) { return s(u, "is_vip").equals("1") ? "1" : "0"; }

    /** VIP application state: legacy vip 0 pending, 1 passed, 2 refused, else (4) never applied = -1. */
    private static String attest(Map<String, Object> u) {
        String v = s(u, "vip");
        return v.equals("0") || v.equals("1") || v.equals("2") ? v : "-1";
    }

    private static boolean follows(String a, String b) { return col("follows", "uid", a, "byuid").contains(b); }

    /** 0 a does not follow b, 1 a follows b, 2 both follow each other. */
    private static String follow(String a, String b) { return !follows(a, b) ? "0" : follows(b, a) ? "2" : "1"; }

    private static boolean shopFollowed(String u, String shop) { return col("shop_follows", "uid", u, "shopid").contains(shop); }

    private static Set<String> been(String u) {
        Set<String> r = new LinkedHashSet<>();
        for (Map<String, Object> o : Store.where("orders", "uid", u)) if (s(o, "pay_status").equals("1")) r.add(s(o, "aid"));
        for (Map<String, Object> l : Store.where("locales", "uid", u)) if (act(s(l, "aid")) != null) r.add(s(l, "aid"));
        return r;
    }

    private static Set<String> collected(String u) { return col("collects", "uid", u, "aid"); }

    private static Set<String> interests(String u) {
        return new LinkedHashSet<>(List.of(MobileApi.ids(s(user(u), "interest"))));
    }

    private static Set<String> circles(String u) {
        Set<String> r = new LinkedHashSet<>();
        for (String a : been(u)) if (!s(act(a), "circlename").isEmpty()) r.add(s(act(a), "circlename"));
        return r;
    }

    private static int likes(String lid) { return Store.where("locale_thumbups", "lid", lid).size(); }

    /** Kind index: fans count twice, posts three times, plus likes received and places been. */
    private static int exponent(String u) {
        int n = Store.where("follows", "byuid", u).size() * 2 + been(u).size();
        for (Map<String, Object> l : Store.where("locales", "uid", u)) n += 3 + likes(s(l, "id"));
        return n;
    }

    private static Map<String, Object> profile(String id, String viewer) {
        Map<String, Object> u = user(id);
        Set<String> b = been(id), c = collected(id), i = interests(id), ci = circles(id), vb = been(viewer), vc = collected(viewer), vi = interests(viewer), vci = circles(viewer);
        List<String> imgs = new ArrayList<>(col("carousels", "uid", id, "image"));
        int unread = 0, pending = 0, posts = Store.where("locales", "uid", id).size();
        for (Map<String, Object> m : Store.where("v15_messages", "uid", id)) if (!s(m, "isread").equals("1")) unread++;
        for (Map<String, Object> o : Store.where("orders", "uid", id)) if (!s(o, "pay_status").equals("1") || s(o, "is_comment").equals("0")) pending++;
        return Request.map("userid", id, "username", uname(u), "user_logo", s(u, "logo"), "userage", n(s(u, "age")), "user_Constellation", s(u, "constellation"),
                "sex", sex(u), "user_isvip", vip(u), "isattestationvip", attest(u), "messagecount", unread, "user_isfollow", follow(viewer, id),
                "user_followcount", Store.where("follows", "uid", id).size(), "user_byfollowcount", Store.where("follows", "byuid", id).size(),
                "user_kindexponent", exponent(id), "user_islocale", posts > 0 ? "1" : "0", "user_localecount", posts,
                "user_beencount", b.size(), "user_collectcount", c.size(), "user_interestcount", i.size(), "user_circlecount", ci.size(),
                "user_common_beencount", common(b, vb), "user_common_collectcount", common(c, vc), "user_common_interestcount", common(i, vi),
                "user_common_circlecount", common(ci, vci), "user_common_beenidlist", commonList(b, vb), "user_common_collectidlist", commonList(c, vc),
                "user_common_interestidlist", commonList(i, vi), "user_common_circleidlist", commonList(ci, vci),
                "ordernotevaluateorpaycount", pending, "imagecount", imgs.size(), "imagecarousel", imgs);
    }

    private static List<Object> cards(List<Map<String, Object>> users, String viewer) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> u : users) l.add(profile(s(u, "id"), viewer));
        return l;
    }

    private static void tell(String to, String from, String classify, String page, String value, String body) {
        if (to.equals(from) || user(to) == null) return;
        for (Map<String, Object> m : Store.where("v15_messages", "uid", to))
            if (s(m, "isread").equals("0") && (s(m, "senduserid") + s(m, "pagename") + "/" + s(m, "value") + s(m, "body")).equals(from + page + "/" + value + body)) return;
        Store.insert("v15_messages", Request.map("uid", to, "classify", classify, "senduserid", from, "pagename", page, "value", value,
                "body", body, "isread", "0", "add_time", now()));
    }

    private static Map<String, Object> message(Map<String, Object> m) {
        Map<String, Object> from = user(s(m, "senduserid"));
        LocalDateTime t = dt(s(m, "add_time"));
        Map<String, Object> r = Request.map("messagecode", s(m, "id"), "messagename", from != null ? uname(from) : s(m, "name"),
                "messagebody", s(m, "body"), "messagelogo", from != null ? s(from, "logo") : s(m, "logo"),
                "messagedate", t == null ? "" : DateTimeFormatter.ofPattern("MM月dd日HH:mm").format(t), "messageisread", s(m, "isread"),
                "skippage", s(m, "pagename").isEmpty() ? "0" : "1", "pagename", s(m, "pagename"), "senduserid", s(m, "senduserid"));
        r.put("pageparameter", s(m, "value").isEmpty() ? new ArrayList<>() : List.of(Request.map("value", s(m, "value"))));
        return r;
    }

    private static Map<String, Object> areas(String parent) {
        List<Object> d = new ArrayList<>();
        for (Map<String, Object> a : Store.where("areas", "parent", parent)) d.add(Request.map("id", s(a, "id"), "name", s(a, "name")));
        return ok(d.size(), d);
    }

    private static String areaName(String id) { return s(Store.find("areas", "id", id), "name"); }

    // ---- scene posts
    interface Test { boolean ok(Map<String, Object> r); }

    private static List<Map<String, Object>> scenes(Test t) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> r : Store.rows("locales")) if (t.ok(r)) l.add(r);
        l.sort(NEWEST);
        return l;
    }

    private static Map<String, Object> sceneList(Request q, List<Map<String, Object>> l, String viewer) {
        List<Object> d = new ArrayList<>();
        for (Map<String, Object> r : page(q, l)) d.add(scene(r, viewer));
        return ok(l.size(), d);
    }

    private static String topicNames(Map<String, Object> l) {
        StringBuilder b = new StringBuilder();
        for (String t : s(l, "topics").split(",")) b.append('#').append(s(Store.find("topics", "id", t), "name"));
        return b.toString();
    }

    private static boolean hasTopic(Map<String, Object> l, String tid) { return ("," + s(l, "topics") + ",").contains("," + tid + ","); }

    private static List<Map<String, Object>> hotTopics() {
        List<Map<String, Object>> t = new ArrayList<>(Store.rows("topics"));
        t.sort(Comparator.comparingInt(r -> -scenes(l -> hasTopic(l, s(r, "id"))).size()));
        return t;
    }

    private static Map<String, Object> scene(Map<String, Object> l, String viewer) {
        String lid = s(l, "id");
        Map<String, Object> a = act(s(l, "aid")), u = user(s(l, "uid"));
        List<String> imgs = new ArrayList<>();
        if (l.get("images") instanceof Collection) for (Object o : (Collection<?>) l.get("images")) if (imgs.size() < 9) imgs.add(String.valueOf(o));
        List<Object> tv = new ArrayList<>();
        for (String t : s(l, "topics").split(",")) {
            Map<String, Object> tp = Store.find("topics", "id", t);
            if (tp != null) tv.add(Request.map("tid", t, "name", s(tp, "name")));
        }
        int lk = likes(lid);
        Map<String, Object> m = Request.map("lid", lid, "body", s(l, "body"), "lidcareate_time", minute(l),
                "imagecount", imgs.size(), "count_lThumbUp", lk, "count_lreply", Store.where("locale_replies", "lid", lid).size(),
                "uid", s(l, "uid"), "user_name", uname(u), "user_images", s(u, "logo"), "aid", a == null ? "0" : s(a, "id"), "activity_name", s(a, "name"),
                "activity_Business_circle", s(a, "circlename"), "activity_images", s(a, "basc_photo"), "estimate", a == null ? "0" : estimate(s(a, "id")),
                "isVip", vip(u), "isHot", lk >= 3 ? "热门" : "", "isthumbup", col("locale_thumbups", "lid", lid, "uid").contains(viewer) ? "1" : "0",
                "isofficial", s(l, "official").equals("1") ? "1" : "0");
        m.put("limagesarray", imgs);
        m.put("topicViewlist", tv);
        return m;
    }

    private static Map<String, Object> reply(Map<String, Object> r) {
        Map<String, Object> u = user(s(r, "uid")), by = user(s(r, "byuid"));
        return Request.map("rid", s(r, "id"), "lid", s(r, "lid"), "replytime", minute(r),
                "uid", s(r, "uid"), "userimage", s(u, "logo"), "username", uname(u), "byuser", by == null ? "0" : s(r, "byuid"), "byuid", s(r, "byuid"),
                "byuserimage", s(by, "logo"), "byusername", by == null ? "" : uname(by), "body", s(r, "body"));
    }

    /** Rounded mean star of the activity's comments, 0 when there is none. */
    private static String estimate(String aid) {
        List<Map<String, Object>> cs = Store.where("comments", "aid", aid);
        double sum = 0;
        for (Map<String, Object> c : cs) sum += d(s(c, "star"));
        return String.valueOf(cs.isEmpty() ? 0 : Math.round(sum / cs.size()));
    }

    // ---- activities
    private static Map<String, Object> act(String id) { return Store.find("activities", "id", id); }

    private static List<Map<String, Object>> acts(Test t) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> a : Store.rows("activities")) if (!s(a, "is_show").equals("0") && t.ok(a)) l.add(a);
        l.sort(Comparator.comparing((Map<String, Object> a) -> status(a).equals("3")).thenComparing(a -> s(a, "activity_start_date")));
        return l;
    }

    private static boolean inCity(Map<String, Object> a, Request q) {
        String c = q.p("location", "");
        return c.isEmpty() || s(a, "city").isEmpty() || s(a, "city").equals(c);
    }

    private static double[] at(Request q) {
        double n = d(q.p("north", "0")), e = d(q.p("east", "0"));
        return n == 0 && e == 0 ? CENTER : new double[]{n, e};
    }

    private static double km(double[] at, Map<String, Object> a) {
        double la1 = Math.toRadians(at[0]), la2 = Math.toRadians(d(s(a, "north"))), dla = la2 - la1, dlo = Math.toRadians(d(s(a, "east")) - at[1]);
        double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    /** 3 ended, 4 every ticket of a coming session sold, else 1 on sale. */
    private static String status(Map<String, Object> a) {
        LocalDateTime end = dt(s(a, "activity_end_date"));
        if (end != null && end.isBefore(LocalDateTime.now())) return "3";
        int count = 0, left = 0;
        for (Map<String, Object> t : Store.where("tickets", "aid", s(a, "id"))) {
            LocalDateTime f = dt(s(Store.find("fields", "id", s(t, "field_id")), "date"));
            if (f != null && f.toLocalDate().isBefore(LocalDate.now())) continue;
            count++;
            left += n(s(t, "number")) < 0 ? 1 : n(s(t, "number"));
        }
        return count > 0 && left == 0 ? "4" : "1";
    }

    private static String period(Map<String, Object> a, String fmt) {
        LocalDateTime st = dt(s(a, "activity_start_date")), en = dt(s(a, "activity_end_date"));
        DateTimeFormatter f = DateTimeFormatter.ofPattern(fmt);
        if (st == null) return "";
        return en == null || en.toLocalDate().equals(st.toLocalDate()) ? f.format(st) : f.format(st) + "-" + f.format(en);
    }

    private static List<Object> rows(List<Map<String, Object>> l, String viewer, Request q) {
        double[] at = at(q);
        Set<String> b = been(viewer), c = collected(viewer);
        List<Object> r = new ArrayList<>();
        for (Map<String, Object> a : l) {
            String id = s(a, "id");
            Map<String, Object> m = MobileApi.row(a);
            m.putAll(Request.map("time_type_name", period(a, "M月d日"), "is_collect", c.contains(id) ? "1" : "0", "status_tag", STATUS.get(status(a)),
                    "distance", dist(km(at, a)), "time_tag", period(a, "MM.dd"), "isbeen", b.contains(id) ? "1" : "0", "iscollent", c.contains(id) ? "1" : "0"));
            r.add(m);
        }
        return r;
    }

    /** home/*.do reply: name, count, data (activity rows of the Indx page). */
    private static Map<String, Object> home(String name, List<Map<String, Object>> l, Request q, String viewer) {
        Map<String, Object> m = ok(l.size(), rows(page(q, l), viewer, q));
        m.put("name", name);
        return m;
    }

    private static List<String> together(String aid) {
        Set<String> ids = col("together", "aid", aid, "uid");
        for (Map<String, Object> o : Store.where("orders", "aid", aid)) if (s(o, "pay_status").equals("1")) ids.add(s(o, "uid"));
        ids.removeIf(i -> user(i) == null);
        return new ArrayList<>(ids);
    }

    private static List<Object> values(Collection<String> l) {
        List<Object> r = new ArrayList<>();
        for (String v : l) r.add(Request.map("value", v));
        return r;
    }

    private static Object details(String aid, String me) {
        Map<String, Object> a = act(aid);
        if (a == null) return fail("活动不存在");
        Map<String, Object> sh = Store.find("shops", "id", s(a, "shop_id"));
        String st = status(a);
        LocalDateTime start = dt(s(a, "activity_start_date")), end = dt(s(a, "activity_end_date")), now = LocalDateTime.now();
        List<String> live = new ArrayList<>(), logos = new ArrayList<>(), labels = new ArrayList<>();
        List<Map<String, Object>> ls = scenes(l -> s(l, "aid").equals(aid));
        for (Map<String, Object> l : ls) if (l.get("images") instanceof Collection) for (Object o : (Collection<?>) l.get("images")) live.add(String.valueOf(o));
        List<String> tg = together(aid);
        for (String u : tg) if (logos.size() < 8 && !s(user(u), "logo").isEmpty()) logos.add(s(user(u), "logo"));
        for (String t : s(a, "label").split(",")) if (!t.trim().isEmpty()) labels.add(t.trim());
        Map<String, Object> m = Request.map("shopId", s(a, "shop_id"), "collected", collected(me).contains(aid) ? "true" : "false",
                "shopLogo", s(sh, "logo"), "shopShow", sh != null ? "true" : "false", "vip", s(a, "activity_types").equals("1") ? "true" : "false",
                "appointmentType", s(a, "need_phone_appointment").equals("1") ? "2" : "1", "returnType", s(a, "retreat_type").equals("1") ? "1" : "2",
                "shopUrl", s(a, "url"), "videoAddress", "", "togetherCount", tg.size(), "shopName", sh == null ? "" : s(sh, "name"),
                "statusTag", st, "liveCount", ls.size(), "lastDateOverStart", start == null || !start.isAfter(now) ? "true" : "false",
                "lastDateOfBuy", end == null || st.equals("3") ? 0 : java.time.Duration.between(now, end).toMillis(),
                "name", s(a, "name"), "oldPrice", s(a, "old_price").isEmpty() ? "0" : s(a, "old_price"), "truePrice", s(a, "true_price").isEmpty() ? "0" : s(a, "true_price"),
                "label", s(a, "front_tag"), "dateFormat", period(a, "M月d日"), "description", s(a, "description"));
        m.put("photos", a.get("photo") instanceof Collection ? a.get("photo") : List.of(s(a, "basc_photo")));
        m.put("live", values(live.subList(0, Math.min(live.size(), 4))));
        m.put("shopAddressData", sh == null ? new ArrayList<>() : List.of(Request.map("address", s(sh, "address"), "phone", s(sh, "phone"),
                "place", s(sh, "name"), "north", s(sh, "north"), "east", s(sh, "east"))));
        m.put("notice", a.get("notices") instanceof Collection ? a.get("notices") : new ArrayList<>());
        m.put("classify", Request.map("id", s(a, "class_id"), "value", s(a, "class_name")));
        m.put("interesting", values(labels));
        m.put("together", values(logos));
        return m;
    }

    /** Booking page: one key per session day (epoch seconds of its midnight) with that day's tickets. */
    private static Object preOrder(String aid) {
        Map<String, Object> a = act(aid);
        if (a == null) return fail("活动不存在");
        Map<Long, List<Object>> days = new java.util.TreeMap<>(), past = new java.util.TreeMap<>();
        for (Map<String, Object> f : Store.where("fields", "aid", aid)) {
            LocalDateTime t = dt(s(f, "date"));
            if (t == null) continue;
            long key = t.toLocalDate().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            List<Object> l = (t.toLocalDate().isBefore(LocalDate.now()) ? past : days).computeIfAbsent(key, k -> new ArrayList<>());
            for (Map<String, Object> k : Store.where("tickets", "field_id", s(f, "id")))
                l.add(Request.map("id", s(k, "id"), "ticket_name", s(k, "ticket_name"), "true_price", s(k, "true_price"), "old_price", s(k, "old_price"),
                        "ticket_limit", s(k, "ticket_limit"), "number", s(k, "number"), "ticket_explain", s(k, "ticket_explain"), "field_id", s(f, "id"),
                        "start_time", s(k, "start_time")));
        }
        if (days.isEmpty()) days = past;
        if (days.isEmpty()) days.put(0L, new ArrayList<>());
        Map<String, Object> tickets = new LinkedHashMap<>();
        List<Object> keys = new ArrayList<>();
        for (Map.Entry<Long, List<Object>> e : days.entrySet()) { keys.add(String.valueOf(e.getKey())); tickets.put(String.valueOf(e.getKey()), e.getValue()); }
        Map<String, Object> m = Request.map("aid", aid, "basc_photo", s(a, "basc_photo"), "dateFormat", period(a, "M月d日"), "description", s(a, "name"));
        m.put("dateKey", keys);
        m.put("tickets", tickets);
        return m;
    }
}
