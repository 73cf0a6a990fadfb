// Part of the replacement of the app's server (stubs/backend): the 我的 tab's screens (profile edit, settings, feedback, version check, messages).
package backend;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * The profile tab's screens: profile edit and pictures, settings, collections, feedback, version check, messages.
 */
final class Mine {

    private Mine() {
    }

    /** Registers this area's handlers with {@link Server#on}. */
    static void register() {
        Server.on(Mine::editInfo, "/app/kzyisheng/editInfo");
        Server.on(Mine::editPwd, "/app/kzyisheng/editPwd");
        Server.on(Mine::province, "/app/kzyisheng/province");
        Server.on(Mine::city, "/app/kzyisheng/city");
        Server.on(Mine::opinion, "/app/kzapi/opinion");
        Server.on(Mine::versionnumber, "/app/versionnumber");
    }

    /**
     * editInfo?id= (multipart): uname, name, tel, sex ("1" 男 / "2" 女), provinceid, cityid, yiyuan,
     * keshi (a second-level department also sets its parent), zhicheng, shanchang, jieshao, and the
     * file part image, which becomes the doctor's touxiang and thumb. 10000; 20001 unknown id;
     * 30001 empty name.
     */
    static Object editInfo(Request req) {
        Store store = Store.get();
        JsonObject d = store.find("doctors", "id", req.text("id"));
        if (d == null) {
            return Server.fail(20001, "用户不存在");
        }
        if (req.text("name").isEmpty()) {
            return Server.fail(30001, "参数异常");
        }
        d.addProperty("name", req.text("name"));
        d.addProperty("username", req.text("uname"));
        if (!req.text("tel").isEmpty()) {
            d.addProperty("tel", req.text("tel"));
        }
        d.addProperty("sex", Main.sexName(req.text("sex")));
        d.addProperty("provinceid", req.num("provinceid", 0));
        d.addProperty("cityid", req.num("cityid", 0));
        d.addProperty("hospital", req.num("yiyuan", 0));
        long keshi = req.num("keshi", 0);
        long parent = Store.num(store.find("departments", "id", String.valueOf(keshi)), "parent");
        d.addProperty("keshi", parent != 0 ? parent : keshi);
        d.addProperty("keshi1", parent != 0 ? keshi : 0);
        d.addProperty("zhicheng", req.num("zhicheng", 0));
        d.addProperty("shanchang", req.text("shanchang"));
        d.addProperty("jieshao", req.text("jieshao"));
        Request.Upload image = req.files.get("image");
        if (image != null && image.bytes.length > 0) {
            String url = store.putFile(image);
            d.addProperty("touxiang", url);
            d.addProperty("thumb", url);
        }
        return Server.ok(Server.obj("msg", "修改成功"));
    }

    /**
     * editPwd?id= (form): passwd and newpasswd, both MD51. 10000 {msg}; 20001 wrong old password;
     * 40001 new equals old; 30001 a field missing; 30002 unknown id.
     */
    static Object editPwd(Request req) {
        String old = req.text("passwd");
        String pw = req.text("newpasswd");
        if (old.isEmpty() || pw.isEmpty()) {
            return Server.fail(30001, "参数异常");
        }
        JsonObject d = Store.get().find("doctors", "id", req.text("id"));
        if (d == null) {
            return Server.fail(30002, "请求的数据不存在");
        }
        if (!Store.str(d, "password").equals(old)) {
            return Server.fail(20001, "原密码错误");
        }
        if (pw.equals(old)) {
            return Server.fail(40001, "新密码不能和旧密码一致");
        }
        d.addProperty("password", pw);
        return Server.ok(Server.obj("msg", "修改成功"));
    }

    /** province: every province as {id, name}, id as text. */
    static Object province(Request req) {
        List<Object> rows = new ArrayList<>();
        for (JsonObject p : Store.get().table("provinces")) {
            rows.add(Server.obj("id", Store.str(p, "id"), "name", Store.str(p, "name")));
        }
        return Server.ok(rows);
    }

    /** city?pid=: the province's cities as {cityid, cityname}; 30001 without pid. */
    static Object city(Request req) {
        if (req.text("pid").isEmpty()) {
            return Server.fail(30001, "参数异常");
        }
        List<Object> rows = new ArrayList<>();
        for (JsonObject c : Store.get().where("cities", "pid", req.text("pid"))) {
            rows.add(Server.obj("cityid", Store.str(c, "id"), "cityname", Store.str(c, "name")));
        }
        return Server.ok(rows);
    }

    /**
     * opinion?uid= (form from, content): keeps the feedback in table "opinions". 10000 {msg};
     * 30001 empty content; 30003 unknown uid.
     */
    static Object opinion(Request req) {
        if (req.text("content").isEmpty()) {
            return Server.fail(30001, "请求参数异常");
        }
        if (Store.get().find("doctors", "id", req.text("uid")) == null) {
            return Server.fail(30003, "操作无法完成");
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", req.text("uid"));
        row.addProperty("from", req.text("from"));
        row.addProperty("content", req.text("content"));
        row.addProperty("shijian", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        Store.get().insert("opinions", row);
        return Server.ok(Server.obj("msg", "反馈成功"));
    }

    /**
     * versionnumber?version=: 10000 with data = the download URL of the newest row of table
     * "versions" when it is newer than version; else 10001.
     */
    static Object versionnumber(Request req) {
        JsonObject newest = null;
        for (JsonObject v : Store.get().table("versions")) {
            if (newest == null || compare(Store.str(v, "version"), Store.str(newest, "version")) > 0) {
                newest = v;
            }
        }
        if (newest == null || compare(Store.str(newest, "version"), req.text("version")) <= 0) {
            return Server.fail(10001, "当前已是最新版本");
        }
        return Server.ok(Store.str(newest, "url"));
    }

    /** Compares dotted version numbers part by part ("1.10" is newer than "1.9"). */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(part(x, i), part(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
