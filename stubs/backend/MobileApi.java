// Stand-in for the app's backend server: the legacy API /Mobile/Index/<action>, {success, msg, data} computed from the Store.
package backend;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import static backend.Request.map;

public class MobileApi {
    private static final Random RANDOM = new Random();
    private static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final double LAT0 = 39.915, LNG0 = 116.404;
    private static final Comparator<Map<String, Object>> LATEST = Comparator.comparing((Map<String, Object> m) -> s(m, "add_time")).reversed();
    private static int orderSeq;

    static class Fail extends RuntimeException {
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    static Fail fail(String msg) { return new Fail("0", msg); }

    static Fail none(String msg) { return new Fail("2", msg); }

    public static String handle(String action, Request r) {
        Object data;
        String msg = "成功";
        try {
            synchronized (Store.class) { data = dispatch(action, r); }
            if (data instanceof String) { msg = (String) data; data = new LinkedHashMap<>(); }
        } catch (Fail f) {
            return Request.json(map("success", f.code, "msg", f.getMessage(), "data", null));
        }
        return Request.json(map("success", "1", "msg", msg, "data", data));
    }

    private static Object dispatch(String a, Request r) {
        switch (a) {
            case "send_msg": return sendMsg(r);
            case "login": return login(r);
            case "third_login": return thirdLogin(r);
            case "find_password": return findPassword(r);
            case "set_password": return setPassword(r);
            case "reset_password": return resetPassword(r);
            case "my_information": return myInformation(r);
            case "reset_true_name": return setField(r, "true_name", "姓名");
            case "reset_other_name": return setField(r, "other_name", "昵称");
            case "set_email": return setEmail(r);
            case "set_birthday": return setField(r, "birthday", "生日");
            case "reset_sex": return setSex(r);
            case "upload_log": case "upload_photo": return uploadLogo(r);
            case "submit_suggest": return suggest(r);
            case "index": case "newindex": return home(r);
            case "class_activity": return classes();
            case "search_page": return searchPage(r);
            case "subject_page": return subjectPage(r);
            case "friend_map": return friendMap(r);
            case "activity_detail": return activityDetail(r);
            case "field_ticket": return fieldTicket(r);
            case "collect_activity": return collect(r);
            case "collect_list": return collectList(r);
            case "activity_comment": return activityComments(r);
            case "buy": return buy(r);
            case "check_order": return checkOrder(r);
            case "submit_order": return submitOrder(r);
            case "pay_success_return": case "zfb_pay_success_return": return payReturn(r);
            case "order_list": return orderList(r);
            case "order_detail": return orderDetail(r);
            case "del_order": return delOrder(r);
            case "refund_page": return refundPage(r);
            case "apply_refund": return applyRefund(r);
            case "comment_activity": return commentActivity(r);
            case "comment_detail": return commentDetail(r);
            case "my_ticket": return myTicket(r);
            case "coupon_list": return couponList(r);
            case "exchange_coupon": return exchangeCoupon(r);
            case "information": return information(r);
            case "del_information": return delInformation(r);
            case "interest_list": return interestList(r);
            case "save_interest": return saveInterest(r);
            default: throw fail("未知接口: " + a);
        }
    }

    // ---- helpers

    static String s(Map<String, Object> row, String k) { Object v = row == null ? null : row.get(k); return v == null ? "" : v.toString(); }

    static double d(Object o) { try { return Double.parseDouble(String.valueOf(o)); } catch (Exception e) { return 0; } }

    static String num(double v) { return (String) Store.str(Math.round(v * 100) / 100.0); }

    static String now() { return LocalDateTime.now().format(TS); }

    static String need(Request r, String name, String msg) {
        String v = r.p(name);
        if (v == null || v.trim().isEmpty()) throw fail(msg);
        return v.trim();
    }

    static Map<String, Object> user(Request r) {
        String uid = r.p("uid");
        if (uid == null || uid.isEmpty() || uid.equals("0")) throw fail("请先登录");
        Map<String, Object> u = Store.find("users", "id", uid);
        if (u == null) throw fail("用户不存在");
        return u;
    }

    static Map<String, Object> activity(String aid) {
        Map<String, Object> a = Store.find("activities", "id", aid);
        if (a == null) throw fail("活动不存在");
        return a;
    }

    static <T> List<T> rows(Request r, List<T> all, String emptyMsg) {
        List<T> page = Store.slice(all, r.i("firstrow", 0), r.i("listrow", 10));
        if (page.isEmpty()) throw none(r.i("firstrow", 0) > 0 ? "最后一页了" : emptyMsg);
        return page;
    }

    static String[] ids(String s) { return s == null ? new String[0] : Arrays.stream(s.split("[+, ]+")).filter(x -> !x.isEmpty()).toArray(String[]::new); }

    static String day(String date) { return date.length() >= 10 ? date.substring(0, 10) : date; }

    static String week(String date) {
        try { return WEEK[LocalDate.parse(day(date)).getDayOfWeek().getValue() - 1]; } catch (Exception e) { return ""; }
    }

    static String md(String date) {
        try { LocalDate x = LocalDate.parse(day(date)); return x.getMonthValue() + "月" + x.getDayOfMonth() + "日"; } catch (Exception e) { return date; }
    }

    static double distance(Map<String, Object> a, double lat, double lng) {
        if (lat == 0 && lng == 0) { lat = LAT0; lng = LNG0; }
        double la = Math.toRadians(d(a.get("north"))), lb = Math.toRadians(lat), dl = Math.toRadians(d(a.get("east")) - lng);
        return 6371 * Math.acos(Math.min(1, Math.sin(la) * Math.sin(lb) + Math.cos(la) * Math.cos(lb) * Math.cos(dl)));
    }

    static boolean collected(String uid, String aid) {
        for (Map<String, Object> c : Store.where("collects", "uid", uid)) if (s(c, "aid").equals(aid)) return true;
        return false;
    }

    static String statusTag(Map<String, Object> a) {
        String today = LocalDate.now().toString();
        if (day(s(a, "activity_end_date")).compareTo(today) < 0) return "已结束";
        if (day(s(a, "activity_start_date")).compareTo(today) > 0) return "即将开始";
        return s(a, "fee_type").equals("3") ? "可约看" : "进行中";
    }

    static String timeName(Map<String, Object> a) {
        String st = s(a, "activity_start_date"), en = s(a, "activity_end_date");
        return day(st).equals(day(en)) ? md(st) + " " + week(st) + (st.length() > 11 ? " " + st.substring(11) : "") : md(st) + "-" + md(en);
    }

    static String timeTag(Map<String, Object> a) {
        String today = LocalDate.now().toString(), st = day(s(a, "activity_start_date"));
        if (st.compareTo(today) <= 0 && day(s(a, "activity_end_date")).compareTo(today) >= 0) return "今天";
        return st.equals(LocalDate.now().plusDays(1).toString()) ? "明天" : md(st);
    }

    static String dist(double km) { return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", km); }

    /** The stored keys of an activity list row, shared by the v15 LargeTitleBean rows and the legacy AtDetailsAdapter rows. */
    static Map<String, Object> row(Map<String, Object> a) {
        return map("id", s(a, "id"), "name", s(a, "name"), "basc_photo", s(a, "basc_photo"), "circle", s(a, "circlename"),
                "circlename", s(a, "circlename"), "place", s(a, "place"), "front_tag", s(a, "front_tag"),
                "activity_types", s(a, "activity_types"), "fee_type", s(a, "fee_type"), "fee_type_name", s(a, "fee_type_name"),
                "true_price", s(a, "true_price"), "old_price", s(a, "old_price"), "north", s(a, "north"), "east", s(a, "east"),
                "activity_start_date", s(a, "activity_start_date"), "activity_end_date", s(a, "activity_end_date"),
                "time_type", s(a, "time_type"), "class_name", s(a, "class_name"), "class_photo", s(a, "class_photo"));
    }

    /** An activity as a legacy list card. */
    public static Map<String, Object> card(Map<String, Object> a, String uid, double lat, double lng) {
        Map<String, Object> m = row(a);
        m.putAll(map("time_type_name", timeName(a), "is_collect", collected(uid, s(a, "id")) ? "1" : "0", "status_tag", statusTag(a),
                "distance", dist(distance(a, lat, lng)), "time_tag", timeTag(a)));
        return m;
    }

    static List<Map<String, Object>> cards(List<Map<String, Object>> as, Request r) {
        double lat = d(r.p("lat", "0")), lng = d(r.p("lng", "0"));
        return as.stream().map(a -> card(a, r.p("uid", ""), lat, lng)).collect(Collectors.toList());
    }

    static boolean upcoming(Map<String, Object> a) { return day(s(a, "activity_end_date")).compareTo(LocalDate.now().toString()) >= 0; }

    // ---- accounts

    public static Map<String, Object> smsCode(String phone) {
        Map<String, Object> c = phone == null ? null : Store.find("sms", "phone", phone);
        return map("phone", phone, "code", s(c, "code"));
    }

    static String phone(Request r) {
        String p = need(r, "username", "请输入手机号");
        if (!p.matches("1[358]\\d{9}")) throw fail("手机号格式不正确");
        return p;
    }

    static Object sendMsg(Request r) {
        String p = phone(r), code = String.format("%04d", RANDOM.nextInt(10000));
        Store.delete("sms", "phone", p);
        Store.insert("sms", map("phone", p, "code", code, "time", now()));
        return map("phone", p, "code", code);
    }

    static void checkCode(String phone, Request r) {
        String code = need(r, r.p("code") != null ? "code" : "password", "请输入验证码");
        if (!code.equals(s(Store.find("sms", "phone", phone), "code"))) throw fail("验证码错误");
        Store.delete("sms", "phone", phone);
    }

    static Map<String, Object> loginData(Map<String, Object> u, boolean added) {
        return map("uid", s(u, "id"), "logo", s(u, "logo"), "orther_name", s(u, "other_name"), "other_name", s(u, "other_name"),
                "phone", s(u, "phone"), "add", added ? "1" : "0");
    }

    static Map<String, Object> newUser(String phone) {
        return Store.insert("users", map("phone", phone, "password", "", "other_name", "用户" + phone.substring(7), "true_name", "",
                "logo", "", "sex", "", "birthday", "", "email", "", "vip", "4", "is_vip", "0", "age", "", "constellation", "",
                "weixin", "", "qq", "", "weibo", "", "interest", "", "country", "", "province", "", "city", "", "add_time", now()));
    }

    static Object login(Request r) {
        String p = phone(r);
        Map<String, Object> u = Store.find("users", "phone", p);
        if ("1".equals(r.p("type"))) {
            checkCode(p, r);
            boolean added = u == null;
            return loginData(added ? newUser(p) : u, added);
        }
        String pw = need(r, "password", "请输入密码");
        if (u == null) throw fail("该手机号未注册");
        if (!pw.equals(s(u, "password"))) throw fail(s(u, "password").isEmpty() ? "尚未设置密码，请用验证码登录" : "密码错误");
        return loginData(u, false);
    }

    static Object thirdLogin(Request r) {
        String type = need(r, "type", "缺少登录类型"), key = need(r, "third_key", "授权失败");
        if (!type.matches("weixin|qq|weibo")) throw fail("不支持的登录类型");
        Map<String, Object> owner = Store.find("users", type, key);
        String uid = r.p("uid");
        if (uid != null && !uid.isEmpty() && !uid.equals("0")) {
            Map<String, Object> u = user(r);
            if (owner != null && owner != u) throw fail("该账号已绑定其他用户");
            u.put(type, key);
            return loginData(u, false);
        }
        if (r.p("username") != null) {
            String p = phone(r);
            checkCode(p, r);
            if (owner != null) throw fail("该账号已绑定其他用户");
            Map<String, Object> u = Store.find("users", "phone", p);
            boolean added = u == null;
            if (added) u = newUser(p);
            else if (!s(u, type).isEmpty()) throw fail("该手机号已绑定其他账号");
            u.put(type, key);
            return loginData(u, added);
        }
        return owner == null ? map("uid", "0", "logo", "", "orther_name", "", "add", "0") : loginData(owner, false);
    }

    static void checkPassword(String pw) {
        if (pw.length() < 6 || pw.length() > 16) throw fail("密码长度为6-16位");
    }

    static Object findPassword(Request r) {
        String p = phone(r);
        Map<String, Object> u = Store.find("users", "phone", p);
        if (u == null) throw fail("该手机号未注册");
        String pw = need(r, "password", "请输入新密码");
        checkPassword(pw);
        checkCode(p, r);
        u.put("password", pw);
        return "密码已重置";
    }

    static Object setPassword(Request r) {
        Map<String, Object> u = user(r);
        String pw = need(r, "password", "请输入密码");
        checkPassword(pw);
        if (!s(u, "password").isEmpty()) throw fail("已设置过密码");
        u.put("password", pw);
        return "密码设置成功";
    }

    static Object resetPassword(Request r) {
        Map<String, Object> u = user(r);
        if (!need(r, "oldpass", "请输入旧密码").equals(s(u, "password"))) throw fail("旧密码错误");
        String pw = need(r, "password", "请输入新密码");
        checkPassword(pw);
        u.put("password", pw);
        return "密码修改成功";
    }

    static Object myInformation(Request r) {
        Map<String, Object> u = user(r);
        String uid = s(u, "id");
        boolean toComment = Store.where("orders", "uid", uid).stream().anyMatch(o -> payStatus(o).equals("6") && !s(o, "is_comment").equals("1"));
        String pass = s(u, "password").isEmpty() ? "0" : "1";
        return map("uid", uid, "phone", s(u, "phone"), "other_name", s(u, "other_name"), "true_name", s(u, "true_name"),
                "logo", s(u, "logo"), "sex", s(u, "sex"), "birthday", s(u, "birthday"), "email", s(u, "email"), "vip", s(u, "vip"),
                "pass", pass, "is_pass", pass, "is_qq", s(u, "qq").isEmpty() ? "0" : "1", "is_weibo", s(u, "weibo").isEmpty() ? "0" : "1",
                "is_wx", s(u, "weixin").isEmpty() ? "0" : "1", "interest", s(u, "interest").isEmpty() ? "0" : "1",
                "is_comment", toComment ? "1" : "0", "is_information", String.valueOf(Store.where("information", "uid", uid).size()));
    }

    static Object setField(Request r, String column, String what) {
        Map<String, Object> u = user(r);
        u.put(column, need(r, column, "请输入" + what));
        return what + "修改成功";
    }

    static Object setEmail(Request r) {
        if (!need(r, "email", "请输入邮箱").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail("邮箱格式不正确");
        return setField(r, "email", "邮箱");
    }

    static Object setSex(Request r) {
        if (!need(r, "sex", "请选择性别").matches("男|女")) throw fail("性别只能是男或女");
        return setField(r, "sex", "性别");
    }

    static Object uploadLogo(Request r) {
        Map<String, Object> u = user(r);
        File f = r.files.isEmpty() ? null : r.files.containsKey("data") ? r.files.get("data") : r.files.values().iterator().next();
        if (f == null || f.length() == 0) throw fail("请选择图片");
        u.put("logo", Backend.pathOf(f));
        return map("logo", s(u, "logo"));
    }

    static Object suggest(Request r) {
        Map<String, Object> u = user(r);
        String text = need(r, "suggest", "请输入反馈内容");
        if (text.length() < 10) throw fail("反馈内容不少于10个字");
        Store.insert("suggestions", map("uid", s(u, "id"), "suggest", text, "username", r.p("username", ""), "add_time", now()));
        return "感谢您的反馈";
    }

    // ---- activities

    static Object home(Request r) {
        String uid = r.p("uid", "");
        double lat = d(r.p("lat", "0")), lng = d(r.p("lng", "0"));
        List<Map<String, Object>> live = Store.rows("activities").stream().filter(MobileApi::upcoming).collect(Collectors.toList());
        List<Map<String, Object>> banner = new ArrayList<>();
        for (Map<String, Object> b : Store.rows("banners")) banner.add(map("id", s(b, "id"), "sbujectID", s(b, "sbujectID"),
                "background_image", s(b, "background_image"), "aid", s(b, "aid"), "page_type", s(b, "page_type"), "url", s(b, "url"),
                "count_activity", s(b, "count_activity")));
        List<Map<String, Object>> time = new ArrayList<>();
        live.stream().filter(a -> d(a.get("old_price")) > d(a.get("true_price"))).sorted(Comparator.comparing(a -> s(a, "activity_end_date")))
                .forEach(a -> time.add(map("activityID", s(a, "id"), "picture", s(a, "basc_photo"), "activity_end_date", s(a, "activity_end_date") + ":00",
                        "true_price", s(a, "true_price"), "old_price", s(a, "old_price"), "name", s(a, "name"), "mark", s(a, "small_description"))));
        List<Map<String, Object>> liked = liked(uid), guess = guess(liked);
        List<Map<String, Object>> topics = new ArrayList<>();
        for (Map<String, Object> sj : Store.rows("subjects")) {
            List<Map<String, Object>> as = subjectActivities(sj);
            topics.add(map("id", s(sj, "id"), "name", s(sj, "name"), "isMore", as.size() > 3 ? "1" : "0", "data", cards(Store.slice(as, 0, 3), r)));
        }
        List<Map<String, Object>> classes = new ArrayList<>();
        for (Map<String, Object> c : Store.rows("categories")) classes.add(map("id", s(c, "id"), "name", s(c, "name"), "img", s(c, "img"), "two_class", c.get("two_class")));
        List<String> labels = Store.rows("labels").stream().map(l -> s(l, "name")).collect(Collectors.toList());
        List<Map<String, Object>> hot = live.stream().filter(a -> s(a, "hot").equals("1")).map(a -> card(a, uid, lat, lng)).collect(Collectors.toList());
        List<Map<String, Object>> vip = live.stream().filter(a -> s(a, "activity_types").equals("1")).map(a -> card(a, uid, lat, lng)).collect(Collectors.toList());
        List<Map<String, Object>> near = live.stream().sorted(Comparator.comparingDouble(a -> distance(a, lat, lng))).map(a -> card(a, uid, lat, lng)).collect(Collectors.toList());
        return map("banner", banner, "time", time, "small", hot, "guess", map("interstisnull", liked.isEmpty() ? "1" : "0", "isMore", guess.size() > 6 ? "1" : "0",
                "data", cards(Store.slice(guess, 0, 6), r)),
                "topic", topics, "hybrids", near, "vip", vip, "class_fy", classes, "label", labels);
    }

    /** Upcoming activities matching the user's interests. */
    static List<Map<String, Object>> liked(String uid) {
        Set<String> likes = new HashSet<>();
        Map<String, Object> u = Store.find("users", "id", uid);
        for (String i : ids(s(u, "interest"))) likes.add(s(Store.find("interests", "id", i), "name"));
        return Store.rows("activities").stream().filter(MobileApi::upcoming)
                .filter(a -> likes.stream().anyMatch(n -> !n.isEmpty() && (s(a, "class_name") + s(a, "label") + s(a, "name")).contains(n))).collect(Collectors.toList());
    }

    /** 猜你喜欢: the liked activities, or the hot ones when none is liked. */
    static List<Map<String, Object>> guess(List<Map<String, Object>> l) {
        return l.isEmpty() ? Store.rows("activities").stream().filter(a -> upcoming(a) && s(a, "hot").equals("1")).collect(Collectors.toList()) : l;
    }

    static List<Map<String, Object>> subjectActivities(Map<String, Object> sj) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (String aid : ids(s(sj, "aids"))) { Map<String, Object> a = Store.find("activities", "id", aid); if (a != null) l.add(a); }
        return l;
    }

    static Object classes() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> c : Store.rows("categories")) if (!s(c, "id").equals("-1")) l.add(map("id", s(c, "id"), "name", s(c, "name")));
        return l;
    }

    static Object searchPage(Request r) {
        String name = r.p("name", ""), obj = r.p("objname", ""), type = r.p("pagetype", ""), price = r.p("price", ""), time = r.p("time", "");
        double lat = d(r.p("lat", "0")), lng = d(r.p("lng", "0"));
        List<Map<String, Object>> l = new ArrayList<>();
        Map<String, Object> sj = type.equals("subject") ? Store.find("subjects", "name", obj) : null;
        Map<String, Object> column = Store.find("subjects", "name", name);
        for (Map<String, Object> a : Store.rows("activities")) {
            if (!upcoming(a)) continue;
            if (!name.isEmpty() && !(s(a, "name") + "|" + s(a, "class_name") + "|" + s(a, "label") + "|" + s(a, "circlename") + "|" + s(a, "place")).contains(name)
                    && (column == null || !Arrays.asList(ids(s(column, "aids"))).contains(s(a, "id")))) continue;
            if (type.equals("vip") && !s(a, "activity_types").equals("1")) continue;
            if (type.equals("subject") && (sj == null || !Arrays.asList(ids(s(sj, "aids"))).contains(s(a, "id")))) continue;
            double p = d(a.get("true_price"));
            if (price.equals("1") && p != 0 || price.equals("2") && (p == 0 || p > 50) || price.equals("3") && (p <= 50 || p > 100)
                    || price.equals("4") && (p <= 100 || p > 200) || price.equals("5") && p <= 200) continue;
            if (time.length() >= 10 && (day(s(a, "activity_start_date")).compareTo(day(time)) > 0 || day(s(a, "activity_end_date")).compareTo(day(time)) < 0)) continue;
            l.add(a);
        }
        switch (r.p("sort", "")) {
            case "1": l.sort(LATEST); break;
            case "2": l.sort(Comparator.comparingDouble(a -> d(a.get("true_price")))); break;
            case "4": l.sort(Comparator.comparingDouble(a -> distance(a, lat, lng))); break;
            case "5": l.sort(Comparator.comparing((Map<String, Object> a) -> s(a, "hot")).reversed()); break;
            default: l.sort(Comparator.comparing(a -> s(a, "activity_start_date")));
        }
        return cards(rows(r, l, "暂无活动"), r);
    }

    static Object subjectPage(Request r) {
        Map<String, Object> sj = Store.find("subjects", "id", need(r, "subject_id", "缺少专题"));
        if (sj == null) throw fail("专题不存在");
        List<Map<String, Object>> as = subjectActivities(sj).stream().filter(MobileApi::upcoming).collect(Collectors.toList());
        if (as.isEmpty()) throw none("暂无数据");
        return map("id", s(sj, "id"), "name", s(sj, "name"), "photo", s(sj, "photo"), "body", s(sj, "body"), "activity", cards(as, r));
    }

    static Object friendMap(Request r) {
        List<double[]> pts = new ArrayList<>();
        for (String p : need(r, "location", "请选择地点").split("[+ ]+")) {
            String[] xy = p.split(",");
            if (xy.length == 2) pts.add(new double[]{d(xy[1]), d(xy[0])});
        }
        if (pts.isEmpty()) throw fail("请选择地点");
        double lat = pts.stream().mapToDouble(p -> p[0]).average().orElse(0), lng = pts.stream().mapToDouble(p -> p[1]).average().orElse(0);
        List<Map<String, Object>> as = Store.rows("activities").stream().filter(MobileApi::upcoming)
                .filter(a -> pts.stream().allMatch(p -> distance(a, p[0], p[1]) < 30))
                .sorted(Comparator.comparingDouble(a -> pts.stream().mapToDouble(p -> distance(a, p[0], p[1])).sum())).collect(Collectors.toList());
        if (as.isEmpty()) throw none("暂无数据");
        String uid = r.p("uid", "");
        return map("lat", num(lat), "lng", num(lng), "activity", as.stream().map(a -> card(a, uid, lat, lng)).collect(Collectors.toList()));
    }

    static Object activityDetail(Request r) {
        Map<String, Object> a = activity(need(r, "aid", "缺少活动"));
        String aid = s(a, "id");
        List<Map<String, Object>> fs = Store.where("fields", "aid", aid);
        List<Map<String, Object>> future = fs.stream().filter(f -> s(f, "date").compareTo(LocalDate.now().toString()) >= 0).collect(Collectors.toList());
        if (!future.isEmpty()) fs = future;
        Map<String, List<Object>> months = new LinkedHashMap<>();
        fs.stream().sorted(Comparator.comparing(f -> s(f, "date"))).forEach(f -> months.computeIfAbsent(s(f, "date").substring(0, 7), k -> new ArrayList<>())
                .add(map("id", s(f, "id"), "date", s(f, "date"), "week", week(s(f, "date")))));
        List<Object> field = new ArrayList<>();
        months.forEach((m, ds) -> field.add(map("month", m, "date", ds)));
        List<Map<String, Object>> cs = Store.where("comments", "aid", aid);
        Map<String, Object> out = card(a, r.p("uid", ""), 0, 0);
        out.putAll(map("photo", a.get("photo"), "address", s(a, "address"), "count_comment", String.valueOf(cs.size()),
                "star_leve", cs.isEmpty() ? "0" : num(cs.stream().mapToDouble(c -> d(c.get("star"))).average().orElse(0)),
                "small_description", s(a, "small_description"), "apply_notice", s(a, "apply_notice"), "phone", s(a, "phone"),
                "is_show", s(a, "is_show"), "body", s(a, "body"), "order_type", s(a, "order_type"), "url", s(a, "url"),
                "retreat_type", s(a, "retreat_type"), "shop_id", s(a, "shop_id"), "field", field));
        return out;
    }

    static Map<String, Object> ticketRow(Map<String, Object> t) {
        return map("id", s(t, "id"), "field_id", s(t, "field_id"), "start_time", s(t, "start_time"), "ticket_name", s(t, "ticket_name"),
                "true_price", s(t, "true_price"), "old_price", s(t, "old_price"), "ticket_limit", s(t, "ticket_limit"),
                "number", s(t, "number"), "ticket_explain", s(t, "ticket_explain"));
    }

    static Object fieldTicket(Request r) {
        Map<String, Object> f = Store.find("fields", "id", need(r, "field_id", "请选择场次"));
        if (f == null || (r.p("aid") != null && !s(f, "aid").equals(r.p("aid")))) throw fail("场次不存在");
        List<Map<String, Object>> ts = Store.where("tickets", "field_id", s(f, "id"));
        if (ts.isEmpty()) throw none("暂无票");
        return ts.stream().map(MobileApi::ticketRow).collect(Collectors.toList());
    }

    static Object collect(Request r) {
        Map<String, Object> u = user(r);
        String aid = s(activity(need(r, "aid", "缺少活动")), "id"), uid = s(u, "id");
        boolean has = collected(uid, aid);
        if ("2".equals(r.p("type"))) {
            if (!has) throw fail("尚未收藏");
            Store.rows("collects").removeIf(c -> s(c, "uid").equals(uid) && s(c, "aid").equals(aid));
            return "已取消收藏";
        }
        if (has) throw fail("已收藏");
        Store.insert("collects", map("uid", uid, "aid", aid, "add_time", now()));
        return "收藏成功";
    }

    static Object collectList(Request r) {
        Map<String, Object> u = user(r);
        List<Map<String, Object>> cs = new ArrayList<>(Store.where("collects", "uid", s(u, "id")));
        cs.sort(LATEST);
        List<Map<String, Object>> as = new ArrayList<>();
        for (Map<String, Object> c : cs) { Map<String, Object> a = Store.find("activities", "id", s(c, "aid")); if (a != null) as.add(a); }
        return cards(rows(r, as, "暂无收藏"), r);
    }

    static Object activityComments(Request r) {
        List<Map<String, Object>> cs = new ArrayList<>(Store.where("comments", "aid", s(activity(need(r, "aid", "缺少活动")), "id")));
        if (cs.isEmpty()) throw none("暂无评论");
        cs.sort(LATEST);
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> c : cs) {
            Map<String, Object> u = Store.find("users", "id", s(c, "uid"));
            l.add(map("id", s(c, "id"), "uid", s(c, "uid"), "logo", s(u, "logo"), "username", s(u, "other_name"), "star_leve", s(c, "star"),
                    "body", s(c, "body"), "add_time", s(c, "add_time")));
        }
        return l;
    }

    // ---- orders

    static Map<String, Object> order(Request r, Map<String, Object> u) {
        Map<String, Object> o = Store.find("orders", "order_no", need(r, "order_no", "缺少订单号"));
        if (o == null || !s(o, "uid").equals(s(u, "id"))) throw fail("订单不存在");
        return o;
    }

    static long remain(Map<String, Object> o) {
        if (!s(o, "pay_status").equals("0")) return 0;
        return Math.max(0, Long.parseLong(s(o, "add_ts")) + 15 * 60 - System.currentTimeMillis() / 1000);
    }

    static List<Map<String, Object>> orderTickets(Map<String, Object> o) { return Store.where("order_tickets", "order_no", s(o, "order_no")); }

    static boolean past(Map<String, Object> o) { return day(s(o, "date")).compareTo(LocalDate.now().toString()) < 0; }

    /** 0 unpaid, 1 paid, 2 refunded, 3 refund under review, 6 paid and over (can be rated). */
    static String payStatus(Map<String, Object> o) {
        String st = s(o, "pay_status");
        return st.equals("1") && past(o) ? "6" : st;
    }

    static String isUse(Map<String, Object> o, Map<String, Object> t) {
        String u = s(t, "is_use");
        return u.equals("0") && past(o) ? "4" : u;
    }

    static void issue(Map<String, Object> o) {
        Map<String, Object> t = Store.find("tickets", "id", s(o, "ticket_id"));
        for (int i = 0; i < (int) d(o.get("number")); i++)
            Store.insert("order_tickets", map("order_no", s(o, "order_no"), "ticket_no", String.valueOf(80000000 + Integer.parseInt(Store.nextId("order_tickets"))),
                    "ticket_name", s(t, "ticket_name"), "ticket_price", s(t, "true_price"), "is_use", "0"));
        o.put("pay_status", "1");
        o.put("pay_time", now());
    }

    static Object buy(Request r) {
        Map<String, Object> u = user(r);
        Map<String, Object> t = Store.find("tickets", "id", need(r, "ticket_id", "请选择票种"));
        if (t == null) throw fail("票种不存在");
        Map<String, Object> f = Store.find("fields", "id", s(t, "field_id"));
        Map<String, Object> a = activity(s(t, "aid"));
        if (s(f, "date").compareTo(LocalDate.now().toString()) < 0) throw fail("该场次已结束");
        int n = r.i("number", 0), stock = (int) d(t.get("number")), limit = (int) d(t.get("ticket_limit"));
        if (n < 1) throw fail("请选择购买数量");
        if (limit > 0 && n > limit) throw fail("每单限购" + limit + "张");
        if (n > stock) throw fail("余票不足");
        if (s(a, "activity_types").equals("1") && !s(u, "is_vip").equals("1")) throw fail("该活动仅限会员购买");
        t.put("number", String.valueOf(stock - n));
        long ts = System.currentTimeMillis() / 1000;
        String no = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%02d", ++orderSeq % 100);
        double money = d(t.get("true_price")) * n;
        Map<String, Object> o = Store.insert("orders", map("order_no", no, "uid", s(u, "id"), "aid", s(a, "id"), "ticket_id", s(t, "id"),
                "field_id", s(f, "id"), "date", s(f, "date"), "number", String.valueOf(n), "ticket_money", num(money), "prefer_money", "0",
                "pay_money", num(money), "coupon_id", "", "method", "", "pay_status", "0", "is_comment", "0", "is_quit", "0",
                "add_time", now(), "add_ts", String.valueOf(ts)));
        if (money == 0) issue(o);
        return map("order_no", no, "ticket_money", num(money), "pay_status", s(o, "pay_status"));
    }

    static String dateFormat(Map<String, Object> o, Map<String, Object> t) {
        return s(o, "date") + " " + week(s(o, "date")) + " " + s(t, "start_time");
    }

    static Map<String, Object> userCoupon(Map<String, Object> uc) { return Store.find("coupons", "id", s(uc, "coupon_id")); }

    static boolean usable(Map<String, Object> uc, double amount) {
        Map<String, Object> c = userCoupon(uc);
        String today = LocalDate.now().toString();
        return c != null && s(uc, "is_use").equals("0") && s(c, "start_date").compareTo(today) <= 0 && s(c, "end_date").compareTo(today) >= 0
                && (amount < 0 || amount >= d(c.get("max_money")));
    }

    static Object checkOrder(Request r) {
        Map<String, Object> u = user(r), o = order(r, u);
        if (!s(o, "pay_status").equals("0")) throw fail("订单已支付");
        if (remain(o) == 0) throw fail("订单已超时");
        Map<String, Object> a = activity(s(o, "aid")), t = Store.find("tickets", "id", s(o, "ticket_id"));
        double money = d(o.get("ticket_money"));
        long coupons = Store.where("user_coupons", "uid", s(u, "id")).stream().filter(c -> usable(c, money)).count();
        return map("order_no", s(o, "order_no"), "name", s(a, "name"), "place", s(a, "place"), "basc_photo", s(a, "basc_photo"),
                "count_coupon", String.valueOf(coupons), "ticket_money", s(o, "ticket_money"), "prefer_money", s(o, "prefer_money"),
                "number", s(o, "number"), "date_format", dateFormat(o, t), "ticket_name", s(t, "ticket_name"), "remain_time", String.valueOf(remain(o)));
    }

    static Object submitOrder(Request r) {
        Map<String, Object> u = user(r), o = order(r, u);
        if (!s(o, "pay_status").equals("0")) throw fail("订单已支付");
        if (remain(o) == 0) throw fail("订单已超时");
        double money = d(o.get("ticket_money")), prefer = 0;
        String cid = r.p("coupon_id", "0");
        Map<String, Object> uc = cid.equals("0") ? null : Store.find("user_coupons", "id", cid);
        if (!cid.equals("0")) {
            if (uc == null || !s(uc, "uid").equals(s(u, "id")) || !usable(uc, money)) throw fail("优惠券不可用");
            prefer = Math.min(money, d(userCoupon(uc).get("money")));
        }
        double pay = money - prefer;
        if (pay > 0 && !r.p("method", "").matches("微信|支付宝")) throw fail("请选择支付方式");
        if (uc != null) {
            uc.put("is_use", "1");
            uc.put("order_no", s(o, "order_no"));
            o.put("coupon_id", cid);
        }
        o.put("prefer_money", num(prefer));
        o.put("pay_money", num(pay));
        o.put("method", pay > 0 ? r.p("method") : "");
        if (pay == 0) issue(o);
        return map("order_no", s(o, "order_no"), "pay_money", num(pay), "pay_status", s(o, "pay_status"));
    }

    static Object payReturn(Request r) {
        String no = r.p("order_no", r.p("out_trade_no", ""));
        Map<String, Object> o = Store.find("orders", "order_no", no);
        if (o == null) throw fail("订单不存在");
        if (s(o, "pay_status").equals("0")) issue(o);
        return map("order_no", no, "pay_status", s(o, "pay_status"));
    }

    static Map<String, Object> orderRow(Map<String, Object> o) {
        Map<String, Object> a = activity(s(o, "aid")), t = Store.find("tickets", "id", s(o, "ticket_id"));
        List<Map<String, Object>> ts = orderTickets(o);
        Map<String, Object> m = map("order_no", s(o, "order_no"), "aid", s(a, "id"), "basc_photo", s(a, "basc_photo"), "name", s(a, "name"),
                "place", s(a, "place"), "ticket_name", s(t, "ticket_name"), "start_date", s(o, "date"), "ticket_date", s(o, "date"),
                "activity_start_time", s(t, "start_time"), "add_time", s(o, "add_time"), "pay_status", payStatus(o),
                "is_comment", s(o, "is_comment"), "ticket_money", s(o, "ticket_money"), "number", s(o, "number"),
                "prefer_money", s(o, "prefer_money"), "pay_money", s(o, "pay_money"));
        m.put("ticket_all_used", !ts.isEmpty() && ts.stream().noneMatch(x -> s(x, "is_use").equals("0")));
        return m;
    }

    static Object orderList(Request r) {
        Map<String, Object> u = user(r);
        List<Map<String, Object>> os = new ArrayList<>(Store.where("orders", "uid", s(u, "id")));
        os.sort(LATEST);
        return rows(r, os, "暂无订单").stream().map(MobileApi::orderRow).collect(Collectors.toList());
    }

    static Object orderDetail(Request r) {
        Map<String, Object> u = user(r), o = order(r, u), a = activity(s(o, "aid")), t = Store.find("tickets", "id", s(o, "ticket_id"));
        Map<String, Object> c = Store.find("comments", "order_no", s(o, "order_no"));
        Map<String, Object> m = orderRow(o);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> x : orderTickets(o)) list.add(map("ticket_name", s(x, "ticket_name"), "ticket_price", s(x, "ticket_price"),
                "is_use", isUse(o, x), "ticket_no", s(x, "ticket_no")));
        boolean unused = orderTickets(o).stream().anyMatch(x -> isUse(o, x).equals("0"));
        m.putAll(map("notices", a.get("notices"), "remain_time", String.valueOf(remain(o)), "date_format", dateFormat(o, t),
                "need_phone_appointment", s(a, "need_phone_appointment"), "can_return", unused && !s(a, "retreat_type").equals("2") ? "1" : "0",
                "is_vip", s(a, "activity_types"), "ticket_no_list", list, "address", s(a, "address"), "phone", s(a, "phone"),
                "apply_notice", s(a, "apply_notice"), "username", s(u, "phone"), "star_leve", c == null ? "" : s(c, "star"),
                "is_quit", s(o, "is_quit"), "north", s(a, "north"), "east", s(a, "east"), "circlename", s(a, "circlename"), "method", s(o, "method")));
        return m;
    }

    static Object delOrder(Request r) {
        Map<String, Object> u = user(r), o = order(r, u);
        String st = payStatus(o);
        if (st.equals("3")) throw fail("退款审核中，不能删除");
        if (st.equals("1") && orderTickets(o).stream().anyMatch(x -> s(x, "is_use").equals("0"))) throw fail("订单有未使用的票，不能删除");
        if (st.equals("0")) {
            Map<String, Object> t = Store.find("tickets", "id", s(o, "ticket_id"));
            if (t != null) t.put("number", String.valueOf((int) d(t.get("number")) + (int) d(o.get("number"))));
            for (Map<String, Object> uc : Store.where("user_coupons", "order_no", s(o, "order_no"))) { uc.put("is_use", "0"); uc.put("order_no", ""); }
        }
        Store.delete("orders", "order_no", s(o, "order_no"));
        return "订单已删除";
    }

    static List<Map<String, Object>> refundable(Map<String, Object> o) {
        return orderTickets(o).stream().filter(x -> isUse(o, x).equals("0")).collect(Collectors.toList());
    }

    static Map<String, Object> refundCheck(Request r, Map<String, Object> u) {
        Map<String, Object> o = order(r, u);
        if (!payStatus(o).equals("1")) throw fail("该订单不能退款");
        if (s(activity(s(o, "aid")), "retreat_type").equals("2")) throw fail("该活动不支持退款");
        if (refundable(o).isEmpty()) throw fail("没有可退的票");
        return o;
    }

    static Object refundPage(Request r) {
        Map<String, Object> u = user(r), o = refundCheck(r, u), a = activity(s(o, "aid")), t = Store.find("tickets", "id", s(o, "ticket_id"));
        List<Object> reasons = new ArrayList<>();
        for (Map<String, Object> x : Store.rows("refund_reasons")) reasons.add(map("reason_id", s(x, "reason_id"), "reason", s(x, "reason")));
        return map("order_no", s(o, "order_no"), "basc_photo", s(a, "basc_photo"), "name", s(a, "name"), "place", s(a, "place"),
                "ticket_date", s(o, "date"), "activity_start_time", s(t, "start_time"), "number", String.valueOf(refundable(o).size()),
                "dan_price", num(d(o.get("pay_money")) / Math.max(1, d(o.get("number")))), "reason", reasons);
    }

    static Object applyRefund(Request r) {
        Map<String, Object> u = user(r), o = refundCheck(r, u);
        List<Map<String, Object>> ts = refundable(o);
        int n = r.i("number", 0);
        if (n < 1 || n > ts.size()) throw fail("退票数量不正确");
        Map<String, Object> reason = Store.find("refund_reasons", "reason_id", need(r, "reason_id", "请选择退款原因"));
        if (reason == null) throw fail("请选择退款原因");
        for (int i = 0; i < n; i++) ts.get(i).put("is_use", "2");
        o.put("pay_status", "3");
        Store.insert("refunds", map("order_no", s(o, "order_no"), "uid", s(u, "id"), "number", String.valueOf(n), "reason_id", s(reason, "reason_id"),
                "reason", s(reason, "reason"), "money", num(n * d(o.get("pay_money")) / Math.max(1, d(o.get("number")))), "status", "0", "add_time", now()));
        return "退款申请已提交";
    }

    static Object commentActivity(Request r) {
        Map<String, Object> u = user(r), o = order(r, u);
        if (!payStatus(o).equals("6")) throw fail("活动结束后才能评价");
        if (s(o, "is_comment").equals("1")) throw fail("已评价过");
        String body = need(r, "body", "请输入评价内容");
        if (body.length() < 10) throw fail("评价内容不少于10个字");
        int star = r.i("star", 0);
        if (star < 1 || star > 5) throw fail("请选择评分");
        Store.insert("comments", map("aid", s(o, "aid"), "uid", s(u, "id"), "order_no", s(o, "order_no"), "star", String.valueOf(star), "body", body, "add_time", now()));
        o.put("is_comment", "1");
        return "评价成功";
    }

    static Object commentDetail(Request r) {
        Map<String, Object> u = user(r), o = order(r, u), a = activity(s(o, "aid")), t = Store.find("tickets", "id", s(o, "ticket_id"));
        Map<String, Object> c = Store.find("comments", "order_no", s(o, "order_no"));
        if (c == null) throw fail("尚未评价");
        return map("aid", s(a, "id"), "basc_photo", s(a, "basc_photo"), "name", s(a, "name"), "place", s(a, "place"), "ticket_date", s(o, "date"),
                "activity_start_time", s(t, "start_time"), "star_leve", s(c, "star"), "body", s(c, "body"), "add_time", s(c, "add_time"));
    }

    static Object myTicket(Request r) {
        Map<String, Object> u = user(r);
        Map<String, Map<String, Object>> by = new LinkedHashMap<>();
        List<Map<String, Object>> os = new ArrayList<>(Store.where("orders", "uid", s(u, "id")));
        os.sort(Comparator.comparing(o -> s(o, "date")));
        for (Map<String, Object> o : os) {
            if (!payStatus(o).equals("1")) continue;
            Map<String, Object> a = activity(s(o, "aid")), t = Store.find("tickets", "id", s(o, "ticket_id"));
            for (Map<String, Object> x : orderTickets(o)) {
                if (!s(x, "is_use").equals("0")) continue;
                Map<String, Object> g = by.computeIfAbsent(s(a, "id") + "|" + s(o, "date"), k -> map("aid", s(a, "id"), "name", s(a, "name"), "place", s(a, "place"),
                        "circlename", s(a, "circlename"), "address", s(a, "address"), "ticket_date", s(o, "date"), "activity_start_time", s(t, "start_time"),
                        "basc_photo", s(a, "basc_photo"), "apply_notice", s(a, "apply_notice"), "north", s(a, "north"), "east", s(a, "east"),
                        "phone", s(a, "phone"), "ticket", new ArrayList<>()));
                @SuppressWarnings("unchecked") List<Object> l = (List<Object>) g.get("ticket");
                l.add(map("ticket_name", s(x, "ticket_name"), "true_price", s(x, "ticket_price"), "ticket_no", s(x, "ticket_no"), "order_no", s(o, "order_no")));
            }
        }
        if (by.isEmpty()) throw none("暂无门票");
        return new ArrayList<>(by.values());
    }

    // ---- coupons, messages, interests

    static Object couponList(Request r) {
        Map<String, Object> u = user(r);
        double amount = -1;
        if (r.p("order_no") != null && !r.p("order_no").isEmpty()) amount = d(order(r, u).get("ticket_money"));
        final double amt = amount;
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> uc : Store.where("user_coupons", "uid", s(u, "id"))) {
            Map<String, Object> c = userCoupon(uc);
            if (c == null) continue;
            l.add(map("coupon_id", s(uc, "id"), "name", s(c, "name"), "money", s(c, "money"), "max_money", s(c, "max_money"),
                    "limit_name", s(c, "limit_name"), "start_date", s(c, "start_date"), "end_date", s(c, "end_date"), "is_use", usable(uc, amt) ? "0" : "1"));
        }
        l.sort(Comparator.comparing(m -> s(m, "is_use")));
        long count = l.stream().filter(m -> s(m, "is_use").equals("0")).count();
        return map("count", String.valueOf(count), "list", rows(r, l, "暂无优惠券"));
    }

    static Object exchangeCoupon(Request r) {
        Map<String, Object> u = user(r);
        String code = need(r, "code", "请输入兑换码");
        Map<String, Object> c = Store.rows("coupons").stream().filter(x -> s(x, "code").equalsIgnoreCase(code)).findFirst().orElse(null);
        if (c == null) throw fail("兑换码无效");
        if (s(c, "end_date").compareTo(LocalDate.now().toString()) < 0) throw fail("兑换码已过期");
        if (Store.where("user_coupons", "uid", s(u, "id")).stream().anyMatch(x -> s(x, "coupon_id").equals(s(c, "id")))) throw fail("已兑换过该优惠券");
        Store.insert("user_coupons", map("uid", s(u, "id"), "coupon_id", s(c, "id"), "is_use", "0", "order_no", ""));
        return "兑换成功";
    }

    static Object information(Request r) {
        Map<String, Object> u = user(r);
        List<Map<String, Object>> l = new ArrayList<>(Store.where("information", "uid", s(u, "id")));
        l.sort(LATEST);
        return rows(r, l, "暂无消息").stream().map(m -> map("id", s(m, "id"), "photo", s(m, "photo"), "body", s(m, "body"), "add_time", s(m, "add_time")))
                .collect(Collectors.toList());
    }

    static Object delInformation(Request r) {
        Map<String, Object> u = user(r);
        String[] ids = ids(need(r, "information_id", "请选择消息"));
        int n = 0;
        for (String id : ids) {
            Map<String, Object> m = Store.find("information", "id", id);
            if (m != null && s(m, "uid").equals(s(u, "id"))) n += Store.delete("information", "id", id);
        }
        if (n == 0) throw fail("消息不存在");
        return "已删除" + n + "条消息";
    }

    static Object interestList(Request r) {
        Map<String, Object> u = user(r);
        List<String> mine = Arrays.asList(ids(s(u, "interest")));
        return Store.rows("interests").stream().map(i -> map("id", s(i, "id"), "name", s(i, "name"), "is_show", mine.contains(s(i, "id")) ? "1" : "0"))
                .collect(Collectors.toList());
    }

    static Object saveInterest(Request r) {
        Map<String, Object> u = user(r);
        String[] ids = ids(need(r, "interest_id", "请选择兴趣"));
        for (String id : ids) if (Store.find("interests", "id", id) == null) throw fail("兴趣不存在");
        u.put("interest", String.join("+", ids));
        return "保存成功";
    }
}
