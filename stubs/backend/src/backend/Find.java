// Part of the replacement of the app's server (stubs/backend): the find tab's screens (medical circle, cases, papers, comments, likes, collections, college, notifications).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The find tab's screens (kzfound: medical circle, cases, papers, comments, likes, collections, college, peers; kzuser: notifications; kzwap pages of cases and papers).
 * An item is named by (type, pid): type 3 a record of table "records", 1 a paper and 2 a college
 * article, both rows of table "articles" {id, kind 1|2, kid, title, author, content (abstract),
 * body, image, createtime}. Tables: likes, collections {id, uid, pid, type}; comments {id, pid,
 * type, uid, content, addtime, parentid (0 for a comment, else the comment replied under), touid};
 * experts {id, name, zhicheng, yiyuan, keshi, thumb, touxiang, hname} (doctors who are not
 * accounts here, ids 901 on, apart from those that registering gives); colleagues {id, yid, touid}; pushes {id, uid, send_type, time, send_content,
 * name, headimg}. A person (a comment's author, a colleague) is a row of "doctors" or "experts".
 */
final class Find {

    private Find() {
    }

    /** Registers this area's handlers with {@link Server#on}. */
    static void register() {
        Server.on(Find::caseLibrary, "/app/kzfound/medicalrecord");
        Server.on(Find::papers, "/app/kzfound/the");
        Server.on(Find::college, "/app/kzfound/Kangzhixueyuan");
        Server.on(req -> toggle(req, "likes", "zid"), "/app/kzfound/zan");
        Server.on(req -> toggle(req, "collections", "sid"), "/app/kzfound/collection");
        Server.on(Find::comments, "/app/kzfound/pinglunlist");
        Server.on(Find::comment, "/app/kzfound/pingluncontent");
        Server.on(Find::addComment, "/app/kzfound/addpinglun");
        Server.on(Find::experts, "/app/kzfound/tuiji");
        Server.on(Find::colleagues, "/app/kzfound/tonghang");
        Server.on(Find::addColleague, "/app/kzfound/addfriends");
        Server.on(Find::ownRecords, "/app/kzfound/thisbingli");
        Server.on(Find::pushSenders, "/app/kzuser/docPush");
        Server.on(Find::pushes, "/app/kzuser/pushList");
        Server.on(Find::recordPage, "/kzwap/bingli");
        Server.on(Find::articlePage, "/kzwap/content");
    }

    /**
     * kzfound/medicalrecord?kid=&page=&sort=&userid= (page from 1, 20 a page): every doctor's
     * records of department kid (all when kid is empty or "null") as CaseKu {bid, name, sex, age,
     * shijian, binqin, content, image[], shaochao, zan, pinglunnum}; shaochao/zan are userid's
     * collection/like id or "0". sort new (newest first), hot (most likes) or pinglun (most
     * comments). 30001 other sort; 30002 empty page.
     */
    static Object caseLibrary(Request req) {
        Store store = Store.get();
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject r) -> Store.str(r, "shijian"))
                .thenComparing(r -> Store.num(r, "id")).reversed();
        Comparator<JsonObject> order;
        switch (req.text("sort")) {
        case "new":
            order = newest;
            break;
        case "hot":
            order = Comparator.comparing((JsonObject r) -> count("likes", "3", r)).reversed().thenComparing(newest);
            break;
        case "pinglun":
            order = Comparator.comparing((JsonObject r) -> count("comments", "3", r)).reversed().thenComparing(newest);
            break;
        default:
            return Server.fail(30001, "参数异常");
        }
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject r : store.table("records")) {
            if (inDepartment(req, r)) {
                records.add(r);
            }
        }
        records.sort(order);
        List<Object> rows = new ArrayList<>();
        for (JsonObject r : Main.page(records, pageIndex(req))) {
            List<String> images = new ArrayList<>();
            for (JsonObject c : store.where("courses", "bid", Store.str(r, "id"))) {
                for (JsonElement img : Store.list(c, "image")) {
                    images.add(img.getAsString());
                }
            }
            Map<String, Object> row = Server.obj("bid", Store.str(r, "id"), "name", Store.str(r, "name"),
                    "sex", Main.sexName(Store.str(r, "sex")), "age", Store.str(r, "age"),
                    "shijian", Store.str(r, "shijian"), "binqin", Store.str(r, "diagnosis"),
                    "content", Store.str(r, "Basiccondition"), "image", images);
            row.putAll(state(req.text("userid"), "3", r));
            rows.add(row);
        }
        return list(rows);
    }

    /**
     * kzfound/the?kid=&page=&userid= (page from 1): the papers of department kid (all when empty
     * or "null"), newest first, as LunWenKu {id, title, author, content, image, shaochao, zan,
     * pinglunnum}. 30002 empty page.
     */
    static Object papers(Request req) {
        List<Object> rows = new ArrayList<>();
        for (JsonObject a : Main.page(articles("1", req), pageIndex(req))) {
            Map<String, Object> row = Server.obj("id", Store.str(a, "id"), "title", Store.str(a, "title"),
                    "author", Store.str(a, "author"), "content", Store.str(a, "content"), "image", Store.str(a, "image"));
            row.putAll(state(req.text("userid"), "1", a));
            rows.add(row);
        }
        return list(rows);
    }

    /**
     * kzfound/Kangzhixueyuan?page=&userid= (page from 1): the college articles, newest first, as
     * {id, title, author, content, createtime, image, shaochao, zan, pinglunnum}. 30002 empty page.
     */
    static Object college(Request req) {
        List<Object> rows = new ArrayList<>();
        for (JsonObject a : Main.page(articles("2", req), pageIndex(req))) {
            Map<String, Object> row = Server.obj("id", Store.str(a, "id"), "title", Store.str(a, "title"),
                    "author", Store.str(a, "author"), "content", Store.str(a, "content"),
                    "createtime", Store.str(a, "createtime"), "image", Store.str(a, "image"));
            row.putAll(state(req.text("userid"), "2", a));
            rows.add(row);
        }
        return list(rows);
    }

    /**
     * zan?pid=&type=&userid=&zid=&status= and collection?...&sid=...: status 1 likes/collects the
     * item (once per user) and answers its id; status 2 removes the row named by zid/sid (it must
     * be userid's, on that item) and answers id "0". 30001 missing parameters or other status;
     * 30002 unknown item or row.
     */
    static Object toggle(Request req, String table, String idParam) {
        Store store = Store.get();
        String uid = req.text("userid");
        String type = req.text("type");
        String pid = req.text("pid");
        if (uid.isEmpty() || pid.isEmpty()) {
            return Server.fail(30001, "参数异常");
        }
        if (item(type, pid) == null || person(uid) == null) {
            return Server.fail(30002, "请求的数据不存在");
        }
        JsonObject mine = own(table, uid, type, pid);
        switch (req.text("status")) {
        case "1":
            if (mine == null) {
                mine = new JsonObject();
                mine.addProperty("uid", req.num("userid", 0));
                mine.addProperty("pid", req.num("pid", 0));
                mine.addProperty("type", req.num("type", 0));
                store.insert(table, mine);
            }
            return Server.ok(Server.obj("id", Store.str(mine, "id")));
        case "2":
            if (mine == null || !Store.str(mine, "id").equals(req.text(idParam))) {
                return Server.fail(30002, "请求的数据不存在");
            }
            store.table(table).remove(mine);
            return Server.ok(Server.obj("id", "0"));
        default:
            return Server.fail(30001, "参数异常");
        }
    }

    /**
     * pinglunlist?pid=&type=&page= (page from 1, 20 a page): the item's comments, newest first,
     * as CommentData {id, name, date, content, headimg, parent[]}, parent being the replies under
     * it oldest first {uid, name, touid, toname, content, parentid}. 30001 unknown item; 30002
     * empty page.
     */
    static Object comments(Request req) {
        if (item(req.text("type"), req.text("pid")) == null) {
            return Server.fail(30001, "参数异常");
        }
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject c : Store.get().where("comments", "pid", req.text("pid"))) {
            if (Store.str(c, "type").equals(req.text("type")) && Store.num(c, "parentid") == 0) {
                top.add(c);
            }
        }
        top.sort(Comparator.comparing((JsonObject c) -> Store.num(c, "id")).reversed());
        List<Object> rows = new ArrayList<>();
        for (JsonObject c : Main.page(top, pageIndex(req))) {
            JsonObject author = person(Store.str(c, "uid"));
            rows.add(Server.obj("id", Store.str(c, "id"), "name", Store.str(author, "name"),
                    "date", Store.str(c, "addtime"), "content", Store.str(c, "content"),
                    "headimg", avatar(author), "parent", replies(c)));
        }
        return list(rows);
    }

    /**
     * pingluncontent?parentid=: one comment with its replies, as CommentItemData {id, pid, uid,
     * name, addtime, content, type, headimg, parent[]}. 30002 unknown comment.
     */
    static Object comment(Request req) {
        JsonObject c = Store.get().find("comments", "id", req.text("parentid"));
        if (c == null) {
            return Server.fail(30002, "请求的数据不存在");
        }
        JsonObject author = person(Store.str(c, "uid"));
        return Server.ok(Server.obj("id", Store.str(c, "id"), "pid", Store.str(c, "pid"),
                "uid", Store.str(c, "uid"), "name", Store.str(author, "name"), "addtime", Store.str(c, "addtime"),
                "content", Store.str(c, "content"), "type", Store.str(c, "type"), "headimg", avatar(author),
                "parent", replies(c)));
    }

    /**
     * addpinglun?pid=&uid=&content=&type=[&parentid=&touid=]: stores a comment on the item, or,
     * with parentid, a reply under that comment (under its thread when parentid is itself a
     * reply) to touid (the comment's author when empty). 30001 missing parameters or empty
     * content; 30002 unknown item, author or comment.
     */
    static Object addComment(Request req) {
        Store store = Store.get();
        if (req.text("uid").isEmpty() || req.text("content").isEmpty()) {
            return Server.fail(30001, "参数异常");
        }
        if (item(req.text("type"), req.text("pid")) == null || person(req.text("uid")) == null) {
            return Server.fail(30002, "请求的数据不存在");
        }
        long thread = 0;
        long touid = req.num("touid", 0);
        String parentid = req.text("parentid");
        if (!parentid.isEmpty() && !parentid.equals("0") && !parentid.equals("null")) {
            JsonObject parent = store.find("comments", "id", parentid);
            if (parent == null || !Store.str(parent, "pid").equals(req.text("pid"))
                    || !Store.str(parent, "type").equals(req.text("type"))) {
                return Server.fail(30002, "请求的数据不存在");
            }
            thread = Store.num(parent, "parentid") == 0 ? Store.num(parent, "id") : Store.num(parent, "parentid");
            if (touid == 0) {
                touid = Store.num(parent, "uid");
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("pid", req.num("pid", 0));
        c.addProperty("type", req.num("type", 0));
        c.addProperty("uid", req.num("uid", 0));
        c.addProperty("content", req.text("content"));
        c.addProperty("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        c.addProperty("parentid", thread);
        c.addProperty("touid", thread == 0 ? 0 : touid);
        store.insert("comments", c);
        return Server.ok(Server.obj("id", Store.str(c, "id")));
    }

    /** tuiji: the recommended experts {id, name, zhicheng, yiyuan, keshi, thumb, touxiang}. 30002 when none. */
    static Object experts(Request req) {
        List<Object> rows = new ArrayList<>();
        for (JsonObject e : Store.get().table("experts")) {
            rows.add(Server.obj("id", Store.str(e, "id"), "name", Store.str(e, "name"),
                    "zhicheng", Store.str(e, "zhicheng"), "yiyuan", Store.str(e, "yiyuan"),
                    "keshi", Store.str(e, "keshi"), "thumb", Store.str(e, "thumb"), "touxiang", Store.str(e, "touxiang")));
        }
        return list(rows);
    }

    /**
     * tonghang?yid=&page= (page from 1, 20 a page): the doctor's colleagues (either side of a row
     * of "colleagues") as {hid (the row's id), hname, username, touid, userimg, yimg}. 30001
     * without yid; 30002 empty page.
     */
    static Object colleagues(Request req) {
        Store store = Store.get();
        String yid = req.text("yid");
        if (yid.isEmpty()) {
            return Server.fail(30001, "参数异常");
        }
        JsonObject me = person(yid);
        List<Object> rows = new ArrayList<>();
        for (JsonObject c : store.table("colleagues")) {
            String other = Store.str(c, "yid").equals(yid) ? Store.str(c, "touid")
                    : Store.str(c, "touid").equals(yid) ? Store.str(c, "yid") : null;
            if (other != null) {
                JsonObject p = person(other);
                rows.add(Server.obj("hid", Store.str(c, "id"), "hname", Store.str(p, "hname"),
                        "username", Store.str(p, "name"), "touid", other, "userimg", avatar(p), "yimg", avatar(me)));
            }
        }
        return list(Main.page(rows, pageIndex(req)));
    }

    /**
     * addfriends?uid=&touid=: makes the two doctors colleagues (once) and answers {hid}, the id
     * of their row. 30001 missing or equal ids; 30002 unknown doctor.
     */
    static Object addColleague(Request req) {
        String uid = req.text("uid");
        String touid = req.text("touid");
        if (uid.isEmpty() || touid.isEmpty() || uid.equals(touid)) {
            return Server.fail(30001, "参数异常");
        }
        if (person(uid) == null || person(touid) == null) {
            return Server.fail(30002, "请求的数据不存在");
        }
        for (JsonObject c : Store.get().table("colleagues")) {
            if (Store.str(c, "yid").equals(uid) && Store.str(c, "touid").equals(touid)
                    || Store.str(c, "yid").equals(touid) && Store.str(c, "touid").equals(uid)) {
                return Server.ok(Server.obj("hid", Store.str(c, "id")));
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("yid", req.num("uid", 0));
        c.addProperty("touid", req.num("touid", 0));
        Store.get().insert("colleagues", c);
        return Server.ok(Server.obj("hid", Store.str(c, "id")));
    }

    /**
     * thisbingli?yid=&page= (page from 0, 20 a page): the doctor's own records, newest first, as
     * AllCaseData {bid, name, sex, age, diagnosis, shijian}. 30001 without yid; 30002 empty page.
     */
    static Object ownRecords(Request req) {
        if (req.text("yid").isEmpty()) {
            return Server.fail(30001, "参数异常");
        }
        List<JsonObject> records = Store.get().where("records", "yid", req.text("yid"));
        records.sort(Comparator.comparing((JsonObject r) -> Store.str(r, "shijian"))
                .thenComparing(r -> Store.num(r, "id")).reversed());
        List<Object> rows = new ArrayList<>();
        for (JsonObject r : Main.page(records, Math.max(0, req.num("page", 0)))) {
            rows.add(Server.obj("bid", Store.str(r, "id"), "name", Store.str(r, "name"),
                    "sex", Main.sexName(Store.str(r, "sex")), "age", Store.str(r, "age"),
                    "diagnosis", Store.str(r, "diagnosis"), "shijian", Store.str(r, "shijian")));
        }
        return list(rows);
    }

    /**
     * kzuser/docPush?uid=: one row per sender of the doctor's notices, with the latest notice, as
     * SystemNotificationData {id, send_type, time, send_content, name, headimg}. 30001 without
     * uid; 30002 when there is none.
     */
    static Object pushSenders(Request req) {
        if (req.text("uid").isEmpty()) {
            return Server.fail(30001, "参数异常");
        }
        Map<String, Object> latest = new LinkedHashMap<>();
        for (JsonObject p : ownPushes(req)) {
            latest.put(Store.str(p, "name"), push(p));
        }
        return list(new ArrayList<>(latest.values()));
    }

    /** kzuser/pushList?uid=: the doctor's notices oldest first, rows as in docPush. 30001 without uid; 30002 when none. */
    static Object pushes(Request req) {
        if (req.text("uid").isEmpty()) {
            return Server.fail(30001, "参数异常");
        }
        List<Object> rows = new ArrayList<>();
        for (JsonObject p : ownPushes(req)) {
            rows.add(push(p));
        }
        return list(rows);
    }

    /** kzwap/bingli?bid=: the record as a page (patient, diagnosis, condition, courses with pictures). */
    static Object recordPage(Request req) {
        Store store = Store.get();
        JsonObject r = store.find("records", "id", req.text("bid"));
        if (r == null) {
            return Server.Raw.notFound();
        }
        StringBuilder body = new StringBuilder();
        body.append("<p>").append(esc(Store.str(r, "name"))).append(" ").append(Main.sexName(Store.str(r, "sex")))
                .append(" ").append(esc(Store.str(r, "age"))).append("岁 ").append(esc(Store.str(r, "shijian")))
                .append("就诊</p><p>诊断：").append(esc(Store.str(r, "diagnosis"))).append("</p><p>")
                .append(esc(Store.str(r, "Basiccondition"))).append("</p>");
        for (JsonObject c : store.where("courses", "bid", Store.str(r, "id"))) {
            body.append("<h4>").append(esc(Store.str(c, "btype"))).append(" ").append(esc(Store.str(c, "shijian")))
                    .append("</h4><p>").append(esc(Store.str(c, "miaoshu"))).append("</p>");
            for (JsonElement img : Store.list(c, "image")) {
                body.append("<img src=\"").append(esc(img.getAsString())).append("\" width=\"100%\"/>");
            }
        }
        return page(Store.str(r, "diagnosis"), body.toString());
    }

    /** kzwap/content?id=: the paper or college article as a page (title, author, text). */
    static Object articlePage(Request req) {
        JsonObject a = Store.get().find("articles", "id", req.text("id"));
        if (a == null) {
            return Server.Raw.notFound();
        }
        return page(Store.str(a, "title"), "<p>" + esc(Store.str(a, "author")) + "</p><p>"
                + esc(Store.str(a, "body")) + "</p>");
    }

    private static Server.Raw page(String title, String body) {
        return Server.Raw.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** ok(rows), or 30002 when there are none. */
    private static Object list(List<Object> rows) {
        return rows.isEmpty() ? Server.fail(30002, "当前没有数据") : Server.ok(rows);
    }

    /** The page parameter (from 1) as a page index from 0. */
    private static long pageIndex(Request req) {
        return Math.max(1, req.num("page", 1)) - 1;
    }

    private static boolean inDepartment(Request req, JsonObject row) {
        String kid = req.text("kid");
        return kid.isEmpty() || kid.equals("null") || Store.str(row, "kid").equals(kid);
    }

    /** The articles of kind 1 (papers) or 2 (college) in the request's department, newest first. */
    private static List<JsonObject> articles(String kind, Request req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : Store.get().where("articles", "kind", kind)) {
            if (inDepartment(req, a)) {
                rows.add(a);
            }
        }
        rows.sort(Comparator.comparing((JsonObject a) -> Store.str(a, "createtime"))
                .thenComparing(a -> Store.num(a, "id")).reversed());
        return rows;
    }

    /** The record (type 3), paper (1) or college article (2) pid; null if none. */
    private static JsonObject item(String type, String pid) {
        if (type.equals("3")) {
            return Store.get().find("records", "id", pid);
        }
        JsonObject a = Store.get().find("articles", "id", pid);
        return a != null && Store.str(a, "kind").equals(type) ? a : null;
    }

    /** uid's row of table (likes or collections) on the item; null if none. */
    private static JsonObject own(String table, String uid, String type, String pid) {
        for (JsonObject row : Store.get().where(table, "uid", uid)) {
            if (Store.str(row, "type").equals(type) && Store.str(row, "pid").equals(pid)) {
                return row;
            }
        }
        return null;
    }

    /** The rows of table (likes or comments) on item row of type. */
    private static long count(String table, String type, JsonObject row) {
        long n = 0;
        for (JsonObject r : Store.get().where(table, "pid", Store.str(row, "id"))) {
            if (Store.str(r, "type").equals(type)) {
                n++;
            }
        }
        return n;
    }

    /** shaochao and zan (uid's collection and like ids, "0" when none) and pinglunnum of the item. */
    private static Map<String, Object> state(String uid, String type, JsonObject item) {
        JsonObject collected = own("collections", uid, type, Store.str(item, "id"));
        JsonObject liked = own("likes", uid, type, Store.str(item, "id"));
        return Server.obj("shaochao", collected == null ? "0" : Store.str(collected, "id"),
                "zan", liked == null ? "0" : Store.str(liked, "id"),
                "pinglunnum", String.valueOf(count("comments", type, item)));
    }

    private static List<Object> replies(JsonObject comment) {
        List<Object> rows = new ArrayList<>();
        for (JsonObject r : Store.get().where("comments", "parentid", Store.str(comment, "id"))) {
            rows.add(Server.obj("uid", Store.str(r, "uid"), "name", Store.str(person(Store.str(r, "uid")), "name"),
                    "touid", Store.str(r, "touid"), "toname", Store.str(person(Store.str(r, "touid")), "name"),
                    "content", Store.str(r, "content"), "parentid", Store.str(r, "parentid")));
        }
        return rows;
    }

    /** The doctor or expert id; null if none. */
    private static JsonObject person(String id) {
        JsonObject d = Store.get().find("doctors", "id", id);
        return d != null ? d : Store.get().find("experts", "id", id);
    }

    private static String avatar(JsonObject person) {
        String touxiang = Store.str(person, "touxiang");
        return touxiang.isEmpty() ? Store.str(person, "thumb") : touxiang;
    }

    private static List<JsonObject> ownPushes(Request req) {
        List<JsonObject> rows = Store.get().where("pushes", "uid", req.text("uid"));
        rows.sort(Comparator.comparing((JsonObject p) -> Store.str(p, "time")).thenComparing(p -> Store.num(p, "id")));
        return rows;
    }

    private static Map<String, Object> push(JsonObject p) {
        return Server.obj("id", Store.num(p, "id"), "send_type", Store.num(p, "send_type"),
                "time", Store.str(p, "time"), "send_content", Store.str(p, "send_content"),
                "name", Store.str(p, "name"), "headimg", Store.str(p, "headimg"));
    }
}
