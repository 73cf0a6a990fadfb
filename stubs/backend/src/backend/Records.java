// Part of the replacement of the app's server (stubs/backend): medical records and their courses.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Medical records and their courses (kzBingli: createBl, updateBl, removeBl, browsebingli, diagnosis, bcdata, updateBc, removeCourse, removebcimg), and the department list of the record form (kzyisheng/keshito). The records list of the main screen is in Main.
 * Tables: records {id, yid, kid, shijian, name, sex 1|2, age, Hospitalizationnumber, tel, Allergichistory 1|2,
 * gmsjieshao, diagnosis, Basiccondition}; courses {id, bid, btype (type name), shijian, miaoshu, image[]};
 * departments, course_types {id, name}; diagnoses {id, name}.
 */
final class Records {

    /** The fields of a record that createBl and updateBl must carry. */
    private static final String[] REQUIRED = {"kid", "shijian", "name", "sex", "age", "Hospitalizationnumber", "tel",
            "diagnosis", "Basiccondition", "yid"};

    private Records() {
    }

    /** Registers this area's handlers with {@link Server#on}. */
    static void register() {
        Server.on(Records::browse, "/app/kzBingli/browsebingli");
        Server.on(Records::create, "/app/kzBingli/createBl");
        Server.on(Records::update, "/app/kzBingli/updateBl");
        Server.on(Records::remove, "/app/kzBingli/removeBl");
        Server.on(Records::departments, "/app/kzyisheng/keshito");
        Server.on(Records::diagnoses, "/app/kzBingli/diagnosis");
        Server.on(Records::courseTypes, "/app/kzBingli/bcdata");
        Server.on(Records::updateCourse, "/app/kzBingli/updateBc");
        Server.on(Records::removeCourse, "/app/kzBingli/removeCourse");
        Server.on(Records::removeCourseImage, "/app/kzBingli/removebcimg");
    }

    /**
     * browsebingli?bid=: the record with its department name, sex as 男/女, Allergichistory as 有/无
     * and its courses oldest first. 30001 without bid; 30002 unknown bid.
     */
    static Object browse(Request req) {
        Store store = Store.get();
        if (req.text("bid").isEmpty()) {
            return Server.fail(30001, "参数异常");
        }
        JsonObject r = store.find("records", "id", req.text("bid"));
        if (r == null) {
            return Server.fail(30002, "请求的数据不存在");
        }
        List<JsonObject> courses = store.where("courses", "bid", Store.str(r, "id"));
        courses.sort(Comparator.comparing((JsonObject c) -> Store.str(c, "shijian")).thenComparing(c -> Store.num(c, "id")));
        List<Object> bingcheng = new ArrayList<>();
        for (JsonObject c : courses) {
            bingcheng.add(Server.obj("bcid", Store.num(c, "id"), "btype", Store.str(c, "btype"),
                    "shijian", Store.str(c, "shijian"), "miaoshu", Store.str(c, "miaoshu"), "image", Store.list(c, "image")));
        }
        return Server.ok(Server.obj(
                "id", Store.num(r, "id"),
                "kid", Store.num(r, "kid"),
                "time", Store.str(r, "shijian"),
                "name", Store.str(r, "name"),
                "sex", Main.sexName(Store.str(r, "sex")),
                "age", Store.str(r, "age"),
                "Hospitalizationnumber", Store.str(r, "Hospitalizationnumber"),
                "tel", Store.str(r, "tel"),
                "gmsjieshao", Store.str(r, "gmsjieshao"),
                "diagnosis", Store.str(r, "diagnosis"),
                "Basiccondition", Store.str(r, "Basiccondition"),
                "Allergichistory", Store.num(r, "Allergichistory") == 2 ? "有" : "无",
                "keshi", Store.str(store.find("departments", "id", Store.str(r, "kid")), "name"),
                "bingcheng", bingcheng));
    }

    /** createBl/ (form): stores a new record of doctor yid; {bid}. Errors as {@link #fill}. */
    static Object create(Request req) {
        JsonObject r = new JsonObject();
        Object error = fill(r, req);
        if (error != null) {
            return error;
        }
        Store.get().insert("records", r);
        return Server.ok(Server.obj("bid", Store.num(r, "id")));
    }

    /** updateBl/ (form, with bid): replaces the record's fields. 30002 unknown bid; 30003 another doctor's record. */
    static Object update(Request req) {
        if (req.text("bid").isEmpty()) {
            return Server.fail(30001, "参数异常");
        }
        JsonObject r = Store.get().find("records", "id", req.text("bid"));
        if (r == null) {
            return Server.fail(30002, "请求的数据不存在");
        }
        if (!Store.str(r, "yid").equals(req.text("yid"))) {
            return Server.fail(30003, "操作无法完成");
        }
        JsonObject changed = r.deepCopy();
        Object error = fill(changed, req);
        if (error != null) {
            return error;
        }
        for (Map.Entry<String, JsonElement> e : changed.entrySet()) {
            r.add(e.getKey(), e.getValue());
        }
        return Server.obj("status", 10000, "msg", "成功");
    }

    /**
     * Copies the posted record fields into r; null when they are complete, else the reply:
     * 30001 for a missing field, a sex other than 1|2 or an age that is not a positive number;
     * 30002 for an unknown doctor or department. The allergy note is kept only with Allergichistory 2.
     */
    private static Object fill(JsonObject r, Request req) {
        for (String name : REQUIRED) {
            if (req.text(name).isEmpty()) {
                return Server.fail(30001, "参数异常");
            }
        }
        String sex = req.text("sex");
        if (!sex.equals("1") && !sex.equals("2") || req.num("age", 0) <= 0) {
            return Server.fail(30001, "参数异常");
        }
        Store store = Store.get();
        if (store.find("doctors", "id", req.text("yid")) == null || store.find("departments", "id", req.text("kid")) == null) {
            return Server.fail(30002, "请求的数据不存在");
        }
        boolean allergy = req.text("Allergichistory").equals("2") && !req.text("gmsjieshao").isEmpty();
        r.addProperty("yid", req.num("yid", 0));
        r.addProperty("kid", req.num("kid", 0));
        r.addProperty("shijian", req.text("shijian"));
        r.addProperty("name", req.text("name"));
        r.addProperty("sex", Integer.parseInt(sex));
        r.addProperty("age", req.text("age"));
        r.addProperty("Hospitalizationnumber", req.text("Hospitalizationnumber"));
        r.addProperty("tel", req.text("tel"));
        r.addProperty("Allergichistory", allergy ? 2 : 1);
        r.addProperty("gmsjieshao", allergy ? req.text("gmsjieshao") : "");
        r.addProperty("diagnosis", req.text("diagnosis"));
        r.addProperty("Basiccondition", req.text("Basiccondition"));
        return null;
    }

    /** removeBl?bid=: deletes the record and its courses. 30001 without bid; 30002 unknown bid. */
    static Object remove(Request req) {
        Store store = Store.get();
        if (req.text("bid").isEmpty()) {
            return Server.fail(30001, "参数异常");
        }
        JsonObject r = store.find("records", "id", req.text("bid"));
        if (r == null) {
            return Server.fail(30002, "请求的数据不存在");
        }
        store.table("records").remove(r);
        store.table("courses").removeAll(store.where("courses", "bid", Store.str(r, "id")));
        return Server.obj("status", 10000, "msg", "成功");
    }

    /** keshito: the departments as [{id, name}]. */
    static Object departments(Request req) {
        return Server.ok(idNames("departments"));
    }

    /** diagnosis: the diagnosis names as a list of strings. */
    static Object diagnoses(Request req) {
        List<String> names = new ArrayList<>();
        for (JsonObject d : Store.get().table("diagnoses")) {
            names.add(Store.str(d, "name"));
        }
        return Server.ok(names);
    }

    /** bcdata: the course types as [{id, name}]. */
    static Object courseTypes(Request req) {
        return Server.ok(idNames("course_types"));
    }

    private static List<Object> idNames(String table) {
        List<Object> rows = new ArrayList<>();
        for (JsonObject t : Store.get().table(table)) {
            rows.add(Server.obj("id", Store.num(t, "id"), "name", Store.str(t, "name")));
        }
        return rows;
    }

    /**
     * updateBc/ (multipart bcid, bid, btype, times, descriptions, picture files): bcid 0 adds a
     * course to record bid, another bcid changes that course of the record; the pictures are added
     * to the course's. 30001 missing field; 30002 unknown record, course or type.
     */
    static Object updateCourse(Request req) {
        Store store = Store.get();
        if (req.text("bid").isEmpty() || req.text("btype").isEmpty() || req.text("times").isEmpty()
                || req.text("descriptions").isEmpty()) {
            return Server.fail(30001, "参数异常");
        }
        JsonObject type = store.find("course_types", "id", req.text("btype"));
        if (store.find("records", "id", req.text("bid")) == null || type == null) {
            return Server.fail(30002, "请求的数据不存在");
        }
        JsonObject c;
        if (req.num("bcid", 0) == 0) {
            c = new JsonObject();
            c.addProperty("bid", req.num("bid", 0));
            c.add("image", new JsonArray());
            store.insert("courses", c);
        } else {
            c = store.find("courses", "id", req.text("bcid"));
            if (c == null || !Store.str(c, "bid").equals(req.text("bid"))) {
                return Server.fail(30002, "请求的数据不存在");
            }
        }
        c.addProperty("btype", Store.str(type, "name"));
        c.addProperty("shijian", req.text("times"));
        c.addProperty("miaoshu", req.text("descriptions"));
        JsonArray images = Store.list(c, "image");
        for (Request.Upload file : new TreeMap<>(req.files).values()) {
            images.add(store.putFile(file));
        }
        c.add("image", images);
        return Server.obj("status", 10000, "msg", "成功");
    }

    /** removeCourse?bcid=: deletes the course. 30001 without bcid; 30002 unknown bcid. */
    static Object removeCourse(Request req) {
        Store store = Store.get();
        if (req.text("bcid").isEmpty()) {
            return Server.fail(30001, "参数异常");
        }
        JsonObject c = store.find("courses", "id", req.text("bcid"));
        if (c == null) {
            return Server.fail(30002, "请求的数据不存在");
        }
        store.table("courses").remove(c);
        return Server.obj("status", 10000, "msg", "成功");
    }

    /** removebcimg (form bcid, imgurl): takes the picture off the course. 30002 unknown course or picture. */
    static Object removeCourseImage(Request req) {
        JsonObject c = Store.get().find("courses", "id", req.text("bcid"));
        if (c == null || !Store.list(c, "image").remove(new JsonPrimitive(req.text("imgurl")))) {
            return Server.fail(30002, "请求的数据不存在");
        }
        return Server.obj("status", 10000, "msg", "成功");
    }
}
