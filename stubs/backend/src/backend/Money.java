// Part of the replacement of the app's server (stubs/backend): prices and service switches, the bank card, the bills and the reward pages.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Prices and service switches (moneyNew, modifyNew, Fwzixun), the bank card (Suoshuyinheng,
 * Bdyinghengka, Thyinghengka, Bjyinghengka), the bills (billstatistics, billdetails) and the
 * reward pages (kzapi/docWap).
 * Tables: prices {uid, type 1 图文 / 2 电话 / 3 私人医生 / 4 挂号, price, is_on 1/0}, price_options
 * {type, prices[]}, service_intros {zhuangtai, text}, banks {name, headimg}, bank_cards {uid, name,
 * kahao, yinheng, kaihuheng, shenfenzheng, img} (one card a doctor), bills {yid, pid, service, ago
 * (months before the current one), day, time, price, is_tui 0 / 2 refunded}.
 */
final class Money {

    /** The bill categories of billstatistics, in order, with the name shown in the details. */
    private static final Map<String, String> SERVICES = new LinkedHashMap<>();

    static {
        SERVICES.put("tuwen", "图文咨询");
        SERVICES.put("dianhua", "电话咨询");
        SERVICES.put("private_doctor", "私人医生");
        SERVICES.put("register", "预约挂号");
        SERVICES.put("questionanswer", "微问题回答");
        SERVICES.put("system", "系统奖励");
        SERVICES.put("other", "其他");
    }

    private static final String[] SERVICE_NAMES = {"", "图文咨询", "电话咨询", "私人医生", "预约挂号"};

    private Money() {
    }

    /** Registers this area's handlers with {@link Server#on}. */
    static void register() {
        Server.on(Money::moneyNew, "/app/kzyisheng/moneyNew");
        Server.on(Money::modifyNew, "/app/kzyisheng/modifyNew");
        Server.on(Money::fwzixun, "/app/kzyisheng/Fwzixun");
        Server.on(Money::banks, "/app/kzyisheng/Suoshuyinheng");
        Server.on(Money::bindCard, "/app/kzyisheng/Bdyinghengka");
        Server.on(Money::editCard, "/app/kzyisheng/Thyinghengka");
        Server.on(Money::cards, "/app/kzyisheng/Bjyinghengka");
        Server.on(Money::billstatistics, "/app/kzyisheng/billstatistics");
        Server.on(Money::billdetails, "/app/kzyisheng/billdetails");
        Server.on(Money::docWap, "/app/kzapi/docWap");
    }

    /**
     * moneyNew?uid=: the card (cardinfo.card, "" when none) and pri: type_1..type_4 {type, price,
     * priceStr, is_on} (a type the doctor never set is free and off) and the preset prices
     * type1..type4. 20001 unknown uid.
     */
    static Object moneyNew(Request req) {
        Store store = Store.get();
        String uid = req.text("uid");
        if (store.find("doctors", "id", uid) == null) {
            return Server.fail(20001, "用户不存在");
        }
        Map<String, Object> pri = new LinkedHashMap<>();
        for (int type = 1; type <= 4; type++) {
            JsonObject row = price(uid, type);
            String price = row == null ? "0" : Store.str(row, "price");
            Map<String, Object> t = Server.obj("type", type, "price", price, "priceStr", priceStr(type, price),
                    "is_on", row == null ? 0 : Store.num(row, "is_on"));
            if (type == 1) {
                t.put("number", 20);
            }
            pri.put("type_" + type, t);
        }
        for (int type = 1; type <= 4; type++) {
            List<String> options = new ArrayList<>();
            for (JsonElement p : Store.list(store.find("price_options", "type", String.valueOf(type)), "prices")) {
                options.add(p.getAsString());
            }
            pri.put("type" + type, options);
        }
        JsonObject card = store.find("bank_cards", "uid", uid);
        return Server.ok(Server.obj("cardinfo", Server.obj("card", Store.str(card, "kahao")), "pri", pri));
    }

    /**
     * modifyNew?uid=&type=&open=&price=: turns service type on (open=1) or off (open=0) and, when
     * price is given, sets its price; data.msg tells what was done. 20001 unknown uid; 30001 bad
     * type, open or price; 30003 opening a service before the doctor is verified.
     */
    static Object modifyNew(Request req) {
        Store store = Store.get();
        String uid = req.text("uid");
        JsonObject doctor = store.find("doctors", "id", uid);
        if (doctor == null) {
            return refused(20001, "用户不存在");
        }
        long type = req.num("type", 0);
        long open = req.num("open", -1);
        String price = req.text("price");
        if (type < 1 || type > 4 || (open != 0 && open != 1)) {
            return refused(30001, "参数异常");
        }
        if (!price.isEmpty() && !isAmount(price)) {
            return refused(30001, "价格格式不正确");
        }
        if (open == 1 && Store.num(doctor, "audit") != 10000) {
            return refused(30003, "认证通过后才能开启收费服务");
        }
        JsonObject row = price(uid, (int) type);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("uid", Long.parseLong(uid));
            row.addProperty("type", type);
            row.addProperty("price", "0");
            store.insert("prices", row);
        }
        row.addProperty("is_on", open);
        if (!price.isEmpty()) {
            row.addProperty("price", new BigDecimal(price).stripTrailingZeros().toPlainString());
        }
        return Server.ok(Server.obj("msg", SERVICE_NAMES[(int) type] + (open == 1 ? "已开启" : "已关闭")));
    }

    /** Fwzixun?zhuangtai=: the text about the service (0 图文, 1 私人医生 by the month); 30001 other values. */
    static Object fwzixun(Request req) {
        JsonObject intro = Store.get().find("service_intros", "zhuangtai", req.text("zhuangtai"));
        if (intro == null) {
            return Server.fail(30001, "参数异常");
        }
        return Server.ok(Store.str(intro, "text"));
    }

    /** Suoshuyinheng: the banks a card can belong to, as {name, headimg}. */
    static Object banks(Request req) {
        List<Object> rows = new ArrayList<>();
        for (JsonObject b : Store.get().table("banks")) {
            rows.add(Server.obj("name", Store.str(b, "name"), "headimg", Store.str(b, "headimg")));
        }
        return Server.ok(rows);
    }

    /**
     * Bdyinghengka?uid=&name=&kahao=&yinheng=&kaihuheng=&shenfenzheng=&img=: binds the doctor's
     * card. 20001 unknown uid; 30001 a missing field, a card number that is not 8 to 19 digits or
     * an unknown bank; 30003 a card is already bound (it is edited instead).
     */
    static Object bindCard(Request req) {
        Store store = Store.get();
        String uid = req.text("uid");
        Object refusal = checkCard(req);
        if (refusal != null) {
            return refusal;
        }
        if (store.find("bank_cards", "uid", uid) != null) {
            return refused(30003, "已绑定银行卡");
        }
        JsonObject card = new JsonObject();
        card.addProperty("uid", Long.parseLong(uid));
        store.insert("bank_cards", card);
        fillCard(card, req);
        return Server.ok(Server.obj("msg", "绑定成功"));
    }

    /** Thyinghengka (same fields): changes the bound card; img kept when not sent. 30002 no card bound. */
    static Object editCard(Request req) {
        Object refusal = checkCard(req);
        if (refusal != null) {
            return refusal;
        }
        JsonObject card = Store.get().find("bank_cards", "uid", req.text("uid"));
        if (card == null) {
            return refused(30002, "请先绑定银行卡");
        }
        fillCard(card, req);
        return Server.ok(Server.obj("msg", "编辑成功"));
    }

    /** Bjyinghengka?uid=: the doctor's bound cards {yinheng, kahao, img, name, kaihuheng, shenfenzheng}. */
    static Object cards(Request req) {
        List<Object> rows = new ArrayList<>();
        for (JsonObject c : Store.get().where("bank_cards", "uid", req.text("uid"))) {
            rows.add(Server.obj("yinheng", Store.str(c, "yinheng"), "kahao", Store.str(c, "kahao"),
                    "img", Store.str(c, "img"), "name", Store.str(c, "name"),
                    "kaihuheng", Store.str(c, "kaihuheng"), "shenfenzheng", Store.str(c, "shenfenzheng")));
        }
        return Server.ok(rows);
    }

    /**
     * billstatistics?uid=&year=yyyyMM: the month's income per category {price ("" when none),
     * total}, all {price ("0" when none), total}, refunds (tuikuan), the card (kahao.kaohao) and
     * date yyyy-MM. 20001 unknown uid; 30001 a bad month; 30003 (data.msg) a month after the
     * current one or before the doctor's first bill.
     */
    static Object billstatistics(Request req) {
        Store store = Store.get();
        String uid = req.text("uid");
        if (store.find("doctors", "id", uid) == null) {
            return Server.fail(20001, "用户不存在");
        }
        YearMonth month;
        try {
            month = YearMonth.parse(req.text("year"), DateTimeFormatter.ofPattern("yyyyMM"));
        } catch (DateTimeParseException e) {
            return Server.fail(30001, "参数异常");
        }
        YearMonth now = YearMonth.now();
        YearMonth first = now;
        for (JsonObject b : store.where("bills", "yid", uid)) {
            YearMonth m = now.minusMonths(Store.num(b, "ago"));
            first = m.isBefore(first) ? m : first;
        }
        if (month.isAfter(now)) {
            return refused(30003, "已经是当前最大月份");
        }
        if (month.isBefore(first)) {
            return refused(30003, "没有更早的账单了");
        }
        Map<String, BigDecimal> sums = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        BigDecimal all = BigDecimal.ZERO;
        BigDecimal refunds = BigDecimal.ZERO;
        int total = 0;
        for (JsonObject b : store.where("bills", "yid", uid)) {
            if (!now.minusMonths(Store.num(b, "ago")).equals(month)) {
                continue;
            }
            BigDecimal price = new BigDecimal(Store.str(b, "price"));
            if (Store.num(b, "is_tui") != 0) {
                refunds = refunds.add(price);
                continue;
            }
            String service = Store.str(b, "service");
            sums.merge(service, price, BigDecimal::add);
            counts.merge(service, 1, Integer::sum);
            all = all.add(price);
            total++;
        }
        Map<String, Object> data = Server.obj("all", Server.obj("price", all.signum() == 0 ? "0" : money(all),
                "total", String.valueOf(total)), "date", month.toString());
        for (String service : SERVICES.keySet()) {
            data.put(service, Server.obj("price", sums.containsKey(service) ? money(sums.get(service)) : "",
                    "total", String.valueOf(counts.getOrDefault(service, 0))));
        }
        data.put("kahao", Server.obj("kaohao", Store.str(store.find("bank_cards", "uid", uid), "kahao")));
        data.put("msg", "");
        data.put("tuikuan", money(refunds));
        return Server.ok(data);
    }

    /**
     * billdetails?uid=: the doctor's bills by month, newest first: {month yyyy-MM, price (the
     * month's income without refunds), list: [{type 0, date, price, doctor_name (the patient, or
     * 系统), orderstr (the service), is_tui}]}. 20001 unknown uid.
     */
    static Object billdetails(Request req) {
        Store store = Store.get();
        String uid = req.text("uid");
        if (store.find("doctors", "id", uid) == null) {
            return Server.fail(20001, "用户不存在");
        }
        YearMonth now = YearMonth.now();
        List<JsonObject> bills = store.where("bills", "yid", uid);
        bills.sort(Comparator.comparing((JsonObject b) -> date(now, b)).reversed());
        Map<String, Map<String, Object>> months = new LinkedHashMap<>();
        for (JsonObject b : bills) {
            String month = now.minusMonths(Store.num(b, "ago")).toString();
            Map<String, Object> m = months.computeIfAbsent(month,
                    k -> Server.obj("month", k, "price", BigDecimal.ZERO, "list", new ArrayList<Object>()));
            if (Store.num(b, "is_tui") == 0) {
                m.put("price", ((BigDecimal) m.get("price")).add(new BigDecimal(Store.str(b, "price"))));
            }
            JsonObject patient = store.find("patients", "id", Store.str(b, "pid"));
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) m.get("list");
            list.add(Server.obj("type", 0, "date", date(now, b), "price", Store.str(b, "price"),
                    "doctor_name", patient == null ? "系统" : Store.str(patient, "name"),
                    "orderstr", SERVICES.getOrDefault(Store.str(b, "service"), "其他"),
                    "is_tui", Store.num(b, "is_tui")));
        }
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> m : months.values()) {
            m.put("price", money((BigDecimal) m.get("price")));
            rows.add(m);
        }
        return Server.ok(rows);
    }

    /** kzapi/docWap: the pages 问答及病理管理细则 (ask) and 如何获得奖励 (money); status as text. */
    static Object docWap(Request req) {
        return Server.obj("status", "10000", "msg", "成功",
                "data", Server.obj("ask", Main.pageUrl("doc_rules"), "money", Main.pageUrl("doc_reward")));
    }

    /** A refusal whose message the app reads at data.msg. */
    private static Map<String, Object> refused(int status, String msg) {
        Map<String, Object> reply = Server.fail(status, msg);
        reply.put("data", Server.obj("msg", msg));
        return reply;
    }

    private static JsonObject price(String uid, int type) {
        for (JsonObject row : Store.get().where("prices", "uid", uid)) {
            if (Store.num(row, "type") == type) {
                return row;
            }
        }
        return null;
    }

    /** "免费咨询" for 0, else the price per 20 messages (图文), per call, per month (私人医生) or per visit. */
    private static String priceStr(int type, String price) {
        if (price.isEmpty() || new BigDecimal(price).signum() == 0) {
            return "免费咨询";
        }
        return price + (type == 1 ? "/20条" : type == 3 ? "/月" : "/次");
    }

    private static boolean isAmount(String s) {
        return s.matches("\\d{1,6}(\\.\\d{1,2})?");
    }

    private static Object checkCard(Request req) {
        if (Store.get().find("doctors", "id", req.text("uid")) == null) {
            return refused(20001, "用户不存在");
        }
        for (String field : new String[] {"name", "kahao", "yinheng", "kaihuheng", "shenfenzheng"}) {
            if (req.text(field).isEmpty()) {
                return refused(30001, "参数异常");
            }
        }
        if (!req.text("kahao").matches("\\d{8,19}")) {
            return refused(30001, "银行卡号格式不正确");
        }
        if (Store.get().find("banks", "name", req.text("yinheng")) == null) {
            return refused(30001, "请选择所属银行");
        }
        return null;
    }

    private static void fillCard(JsonObject card, Request req) {
        for (String field : new String[] {"name", "kahao", "yinheng", "kaihuheng", "shenfenzheng"}) {
            card.addProperty(field, req.text(field));
        }
        if (!req.text("img").isEmpty()) {
            card.addProperty("img", req.text("img"));
        } else if (!card.has("img")) {
            card.addProperty("img", Store.str(Store.get().find("banks", "name", req.text("yinheng")), "headimg"));
        }
    }

    /** The bill's date, yyyy-MM-dd HH:mm, its month being ago months before the current one. */
    private static String date(YearMonth now, JsonObject bill) {
        YearMonth m = now.minusMonths(Store.num(bill, "ago"));
        int day = (int) Math.min(Math.max(1, Store.num(bill, "day")), m.lengthOfMonth());
        return String.format("%s-%02d %s", m, day, Store.str(bill, "time"));
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
