// Part of the replacement of the app's server (stubs/backend): adding a patient, the added patient's profile and the questions open to a quick answer.
package backend;

import com.google.gson.JsonObject;

/**
 * Adding a patient to the doctor's patients (kzwenzheng: addfriends), the added patient's profile
 * (friendinformation) and the questions open to a quick answer (qiangda). A patient of a doctor is a row of table "friends" {id (the hid),
 * yid (doctor), uid (patient)}, which Main.huanzhe lists.
 */
final class Inquiry {

    private Inquiry() {
    }

    /** Registers this area's handlers with {@link Server#on}. */
    static void register() {
        Server.on(Inquiry::addfriends, "/app/kzwenzheng/addfriends");
        Server.on(Inquiry::friendinformation, "/app/kzwenzheng/friendinformation");
        Server.on(Inquiry::qiangda, "/app/kzwenzheng/qiangda");
    }

    /**
     * addfriends?userid=&touid=&form=2: makes the patient named by touid (a scanned or typed code:
     * the patient's id or account, i.e. phone) a patient of doctor userid, once; data.hid is the
     * relation's id (String). An unknown patient is answered 404, which the app reports as
     * "好友不存在"; 30001 without a doctor or for a form other than 2 (patient).
     */
    static Object addfriends(Request req) {
        Store store = Store.get();
        String yid = req.text("userid");
        if (store.find("doctors", "id", yid) == null || req.num("form", 0) != 2) {
            return Server.fail(30001, "参数异常");
        }
        String code = req.text("touid");
        JsonObject patient = code.isEmpty() ? null : store.find("patients", "id", code);
        if (patient == null && !code.isEmpty()) {
            patient = store.find("patients", "tel", code);
        }
        if (patient == null) {
            return Server.Raw.notFound();
        }
        String uid = Store.str(patient, "id");
        for (JsonObject f : store.where("friends", "yid", yid)) {
            if (Store.str(f, "uid").equals(uid)) {
                return Server.ok(Server.obj("hid", Store.str(f, "id")));
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("yid", Long.parseLong(yid));
        row.addProperty("uid", Long.parseLong(uid));
        store.insert("friends", row);
        return Server.ok(Server.obj("hid", Store.str(row, "id")));
    }

    /**
     * friendinformation?hid=&uid=: the patient of relation hid of doctor uid as {headimg, name,
     * zhicheng, shanchang, userid, guanxi}, every field a String; userid is the patient's chat
     * account (the chat screen talks to it), guanxi "2" (a patient). zhicheng and shanchang are a
     * doctor's title and speciality: "" for a patient. 30002 when the doctor has no such relation.
     */
    static Object friendinformation(Request req) {
        Store store = Store.get();
        JsonObject f = store.find("friends", "id", req.text("hid"));
        if (f == null || !Store.str(f, "yid").equals(req.text("uid"))) {
            return Server.fail(30002, "请求的数据不存在");
        }
        JsonObject p = store.find("patients", "id", Store.str(f, "uid"));
        return Server.ok(Server.obj("headimg", Store.str(p, "touxiang"), "name", Store.str(p, "name"),
                "zhicheng", "", "shanchang", "", "userid", Store.str(p, "hname"), "guanxi", "2"));
    }

    /**
     * qiangda?page=: the questions no doctor has taken yet (yid 0 in table "questions", see
     * Questions), unanswered, in the rows and pages of the doctor's lists.
     */
    static Object qiangda(Request req) {
        Request open = new Request(req.method, req.host, req.path);
        open.params.putAll(req.params);
        open.params.put("yid", "0");
        return Questions.weijiejue(open);
    }
}
