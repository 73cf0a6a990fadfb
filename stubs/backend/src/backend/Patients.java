// Part of the replacement of the app's server (stubs/backend): the doctor's appointments and favourites.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The doctor's appointments (yuyuan) and favourites (scbingli, scarticle) of the 我的 tab. My
 * messages asks only kzfound/huanzhe (Main).
 */
final class Patients {

    private Patients() {
    }

    static void register() {
        Server.on(Patients::yuyuan, "/app/kzyisheng/yuyuan");
        Server.on(Patients::scbingli, "/app/kzyisheng/scbingli");
        Server.on(Patients::scarticle, "/app/kzyisheng/scarticle");
    }

    /**
     * yuyuan?id=&page=&status (page from 1, 20 a page, latest see_time first): the doctor's
     * appointments (table "appointments", status 1 not handled, 2 handled); status empty or
     * without a value = all, 1 or 2 filters. Rows {hid, hospital, uid, username, see_time,
     * office, tel, status}, status "确认" when not handled, "已完成" when handled. 30001 without id
     * or with another status; 30002 when the page is empty.
     */
    static Object yuyuan(Request req) {
        Store store = Store.get();
        String id = req.text("id");
        String status = req.text("status");
        if (id.isEmpty() || !(status.isEmpty() || status.equals("1") || status.equals("2"))) {
            return Server.fail(30001, "参数异常");
        }
        List<JsonObject> all = store.where("appointments", "yid", id);
        all.sort(Comparator.comparing((JsonObject a) -> Store.str(a, "see_time")).reversed());
        List<Object> rows = new ArrayList<>();
        for (JsonObject a : all) {
            if (!status.isEmpty() && !Store.str(a, "status").equals(status)) {
                continue;
            }
            JsonObject patient = store.find("patients", "id", Store.str(a, "uid"));
            rows.add(Server.obj("hid", Store.num(a, "hid"),
                    "hospital", Store.str(store.find("hospitals", "id", Store.str(a, "hid")), "name"),
                    "uid", Store.str(a, "uid"),
                    "username", Store.str(patient, "name"),
                    "see_time", Store.str(a, "see_time"),
                    "office", Store.str(store.find("departments", "id", Store.str(a, "kid")), "name"),
                    "tel", Store.str(patient, "tel"),
                    "status", Store.str(a, "status").equals("2") ? "已完成" : "确认"));
        }
        List<Object> page = Main.page(rows, Math.max(1, req.num("page", 1)) - 1);
        if (page.isEmpty()) {
            return Server.fail(30002, "当前没有数据");
        }
        return Server.ok(page);
    }

    /**
     * scbingli?uid=&page= (page from 1, 20 a page, latest collected first): the records uid
     * collected (rows of "collections" of type 3, kept by kzfound/collection) as {id, shijian,
     * title (diagnosis), content, yid, name, image (first course picture or ""), scnum (comment
     * count), zan (uid's like id or "0"), shaochao (the collection's id)}. 30001 without uid;
     * 30002 when the page is empty.
     */
    static Object scbingli(Request req) {
        Store store = Store.get();
        String uid = req.text("uid");
        if (uid.isEmpty()) {
            return Server.fail(30001, "参数异常");
        }
        List<Object> rows = new ArrayList<>();
        for (JsonObject c : collected(uid, "3", req)) {
            JsonObject r = store.find("records", "id", Store.str(c, "pid"));
            String image = "";
            for (JsonObject course : store.where("courses", "bid", Store.str(r, "id"))) {
                if (image.isEmpty() && Store.list(course, "image").size() > 0) {
                    image = Store.list(course, "image").get(0).getAsString();
                }
            }
            Map<String, Object> row = Server.obj("id", Store.num(r, "id"), "shijian", Store.str(r, "shijian"),
                    "title", Store.str(r, "diagnosis"), "content", Store.str(r, "Basiccondition"),
                    "yid", Store.str(r, "yid"), "name", Store.str(r, "name"), "image", image);
            row.putAll(state(uid, c));
            rows.add(row);
        }
        return rows.isEmpty() ? Server.fail(30002, "当前没有数据") : Server.ok(rows);
    }

    /**
     * scarticle?uid=&page= (page from 1, 20 a page, latest collected first): the papers uid
     * collected (collections of type 1, rows of "articles" of kind 1) as {id, title, author,
     * add_time, abstract, image, scnum, zan, shaochao} (the last three as in scbingli). 30001
     * without uid; 30002 when the page is empty.
     */
    static Object scarticle(Request req) {
        String uid = req.text("uid");
        if (uid.isEmpty()) {
            return Server.fail(30001, "参数异常");
        }
        List<Object> rows = new ArrayList<>();
        for (JsonObject c : collected(uid, "1", req)) {
            JsonObject a = Store.get().find("articles", "id", Store.str(c, "pid"));
            Map<String, Object> row = Server.obj("id", Store.num(a, "id"), "title", Store.str(a, "title"),
                    "author", Store.str(a, "author"), "add_time", Store.str(a, "createtime"),
                    "abstract", Store.str(a, "content"), "image", Store.str(a, "image"));
            row.putAll(state(uid, c));
            rows.add(row);
        }
        return rows.isEmpty() ? Server.fail(30002, "当前没有数据") : Server.ok(rows);
    }

    /** The request's page of uid's collections of type (3 record, 1 paper) whose item still exists, latest first. */
    private static List<JsonObject> collected(String uid, String type, Request req) {
        Store store = Store.get();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.where("collections", "uid", uid)) {
            if (!Store.str(c, "type").equals(type)) {
                continue;
            }
            JsonObject item = type.equals("3") ? store.find("records", "id", Store.str(c, "pid"))
                    : store.find("articles", "id", Store.str(c, "pid"));
            if (item != null && (type.equals("3") || Store.str(item, "kind").equals(type))) {
                rows.add(c);
            }
        }
        rows.sort(Comparator.comparing((JsonObject c) -> Store.num(c, "id")).reversed());
        return Main.page(rows, Math.max(1, req.num("page", 1)) - 1);
    }

    /** scnum (comments on the collection's item), zan (uid's like id of it or "0") and shaochao (the collection's id). */
    private static Map<String, Object> state(String uid, JsonObject collection) {
        String type = Store.str(collection, "type");
        String pid = Store.str(collection, "pid");
        long comments = 0;
        for (JsonObject c : Store.get().where("comments", "pid", pid)) {
            if (Store.str(c, "type").equals(type)) {
                comments++;
            }
        }
        String zan = "0";
        for (JsonObject like : Store.get().where("likes", "uid", uid)) {
            if (Store.str(like, "type").equals(type) && Store.str(like, "pid").equals(pid)) {
                zan = Store.str(like, "id");
            }
        }
        return Server.obj("scnum", String.valueOf(comments), "zan", zan, "shaochao", Store.str(collection, "id"));
    }
}
