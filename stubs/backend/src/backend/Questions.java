// Part of the replacement of the app's server (stubs/backend): patients' questions and the doctor's answers.
package backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Patients' questions and the doctor's answers (kzwenzheng): the doctor's question lists (wenti,
 * weijiejue, yijiejue), the conversation of a question (asknswer), its original question (ask),
 * sending a message (addmsg) and marking the question answered (answerreply).
 *
 * Tables: "questions" {id, uid (patient), yid (doctor; 0 = open to any doctor until one
 * answers), title, pub_time, solved (1 once answered)} and "question_msgs" {id, ask_id, position
 * (0 patient, 1 doctor), userid, status (1 text, 2 picture URL), content, pub_time}. The original
 * question is the patient's messages before the first doctor message; that first doctor message is
 * the answer, and its id is the "aid" of the follow-ups.
 */
final class Questions {

    private Questions() {
    }

    static void register() {
        Server.on(Questions::wenti, "/app/kzwenzheng/wenti");
        Server.on(Questions::weijiejue, "/app/kzwenzheng/weijiejue");
        Server.on(Questions::yijiejue, "/app/kzwenzheng/yijiejue");
        Server.on(Questions::asknswer, "/app/kzwenzheng/asknswer");
        Server.on(Questions::ask, "/app/kzwenzheng/ask");
        Server.on(Questions::addmsg, "/app/kzwenzheng/addmsg");
        Server.on(Questions::answerreply, "/app/kzwenzheng/answerreply");
    }

    /** wenti?yid=&page=: all the doctor's questions. */
    static Object wenti(Request req) {
        return list(req, -1);
    }

    /** weijiejue?yid=&page=: the doctor's questions not answered yet. */
    static Object weijiejue(Request req) {
        return list(req, 0);
    }

    /** yijiejue?yid=&page=: the doctor's answered questions. */
    static Object yijiejue(Request req) {
        return list(req, 1);
    }

    /**
     * The doctor's questions with that solved value (-1 any), newest first, page from 1, 20 a
     * page, as {ask_id, name, title, pub_time, thumb[]}; 30001 without yid, 30002 on an empty page.
     */
    private static Object list(Request req, int solved) {
        Store store = Store.get();
        String yid = req.text("yid");
        if (yid.isEmpty()) {
            return Server.fail(30001, "参数异常");
        }
        List<JsonObject> questions = new ArrayList<>();
        for (JsonObject q : store.where("questions", "yid", yid)) {
            if (solved < 0 || Store.num(q, "solved") == solved) {
                questions.add(q);
            }
        }
        questions.sort(Comparator.comparing((JsonObject q) -> Store.str(q, "pub_time"))
                .thenComparing(q -> Store.num(q, "id")).reversed());
        List<Object> rows = new ArrayList<>();
        for (JsonObject q : questions) {
            List<String> thumb = new ArrayList<>();
            for (JsonObject m : original(Store.str(q, "id"))) {
                if (Store.num(m, "status") == 2) {
                    thumb.add(Store.str(m, "content"));
                }
            }
            rows.add(Server.obj("ask_id", Store.num(q, "id"),
                    "name", Store.str(store.find("patients", "id", Store.str(q, "uid")), "name"),
                    "title", Store.str(q, "title"), "pub_time", Store.str(q, "pub_time"), "thumb", thumb));
        }
        List<Object> page = Main.page(rows, Math.max(1, req.num("page", 1)) - 1);
        if (page.isEmpty()) {
            return Server.fail(30002, "没有更多数据");
        }
        return Server.ok(page);
    }

    /**
     * asknswer?ask_id=&uid=: the whole conversation as {data:[message], type:{type}, aid:{aid}};
     * type 1 (aid = ask_id) while the answer is still to come, 2 (aid = the answer's id) after.
     */
    static Object asknswer(Request req) {
        Object refused = refuse(req.text("uid"), question(req));
        if (refused != null) {
            return refused;
        }
        String askId = req.text("ask_id");
        List<Object> rows = new ArrayList<>();
        for (JsonObject m : Store.get().where("question_msgs", "ask_id", askId)) {
            rows.add(message(m, true));
        }
        JsonObject answer = answer(askId);
        return Server.ok(Server.obj("data", rows,
                "type", Server.obj("type", answer == null ? 1 : 2),
                "aid", Server.obj("aid", answer == null ? Long.parseLong(askId) : Store.num(answer, "id"))));
    }

    /** ask?ask_id=&uid=: the original question, the patient's messages before the answer. */
    static Object ask(Request req) {
        Object refused = refuse(req.text("uid"), question(req));
        if (refused != null) {
            return refused;
        }
        List<Object> rows = new ArrayList<>();
        for (JsonObject m : original(req.text("ask_id"))) {
            rows.add(message(m, false));
        }
        return Server.ok(rows);
    }

    /**
     * addmsg (multipart type, userid, content or image, aid): type 1 is the doctor's answer to
     * question aid (text only, once), which makes the question answered and the doctor's own (an
     * open question is taken); type 2 a follow-up to answer aid by the doctor who gave it. Stores
     * the message (a picture under /uploads/) and replies {type: 2}, the kind of the next one.
     */
    static Object addmsg(Request req) {
        Store store = Store.get();
        String userid = req.text("userid");
        Request.Upload image = req.files.get("image");
        if (userid.isEmpty() || store.find("doctors", "id", userid) == null
                || (image == null && req.text("content").isEmpty())) {
            return Server.fail(30001, "参数异常");
        }
        String aid = req.text("aid");
        JsonObject question;
        if (req.text("type").equals("1")) {
            question = store.find("questions", "id", aid);
            if (question == null) {
                return Server.fail(30002, "请求的数据不存在");
            }
            String yid = Store.str(question, "yid");
            if (image != null || answer(aid) != null || !(yid.equals("0") || yid.equals(userid))) {
                return Server.fail(30003, "操作无法完成");
            }
        } else if (req.text("type").equals("2")) {
            JsonObject answer = store.find("question_msgs", "id", aid);
            if (answer == null || Store.num(answer, "position") != 1) {
                return Server.fail(30002, "请求的数据不存在");
            }
            if (!Store.str(answer, "userid").equals(userid)) {
                return Server.fail(30003, "操作无法完成");
            }
            question = store.find("questions", "id", Store.str(answer, "ask_id"));
        } else {
            return Server.fail(30001, "参数异常");
        }
        JsonObject m = new JsonObject();
        m.addProperty("ask_id", Store.num(question, "id"));
        m.addProperty("position", 1);
        m.addProperty("userid", Long.parseLong(userid));
        m.addProperty("status", image == null ? 1 : 2);
        m.addProperty("content", image == null ? req.text("content") : store.putFile(image));
        m.addProperty("pub_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        store.insert("question_msgs", m);
        question.addProperty("solved", 1);
        question.addProperty("yid", Long.parseLong(userid));
        return Server.ok(Server.obj("type", 2));
    }

    /** answerreply?ask_id=&userid=: confirms that userid answered the question; data is the answer's id. */
    static Object answerreply(Request req) {
        String userid = req.text("userid");
        JsonObject question = question(req);
        if (userid.isEmpty()) {
            return Server.fail(30001, "参数异常");
        }
        if (question == null) {
            return Server.fail(30002, "请求的数据不存在");
        }
        JsonObject answer = answer(Store.str(question, "id"));
        if (answer == null || !Store.str(answer, "userid").equals(userid)) {
            return Server.fail(30003, "操作无法完成");
        }
        return Server.ok(Store.str(answer, "id"));
    }

    private static JsonObject question(Request req) {
        return Store.get().find("questions", "id", req.text("ask_id"));
    }

    /** 30001 without the doctor, 30002 for a question that is neither the doctor's nor open; else null. */
    private static Object refuse(String uid, JsonObject question) {
        if (uid.isEmpty()) {
            return Server.fail(30001, "参数异常");
        }
        String yid = Store.str(question, "yid");
        if (question == null || !(yid.equals("0") || yid.equals(uid))) {
            return Server.fail(30002, "请求的数据不存在");
        }
        return null;
    }

    /** The first doctor message of the question, or null. */
    private static JsonObject answer(String askId) {
        for (JsonObject m : Store.get().where("question_msgs", "ask_id", askId)) {
            if (Store.num(m, "position") == 1) {
                return m;
            }
        }
        return null;
    }

    /** The patient's messages before the answer. */
    private static List<JsonObject> original(String askId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : Store.get().where("question_msgs", "ask_id", askId)) {
            if (Store.num(m, "position") == 1) {
                break;
            }
            out.add(m);
        }
        return out;
    }

    /**
     * {pub_time, position, [type,] headimg, status, content}; type (1 doctor, 2 patient) only in the
     * conversation; headimg is the writer's picture.
     */
    private static Map<String, Object> message(JsonObject m, boolean withType) {
        Store store = Store.get();
        boolean doctor = Store.num(m, "position") == 1;
        JsonObject writer = store.find(doctor ? "doctors" : "patients", "id", Store.str(m, "userid"));
        Map<String, Object> row = Server.obj("pub_time", Store.str(m, "pub_time"), "position", doctor ? 1 : 0);
        if (withType) {
            row.put("type", doctor ? 1 : 2);
        }
        row.put("headimg", Store.str(writer, "touxiang"));
        row.put("status", Store.num(m, "status"));
        row.put("content", Store.str(m, "content"));
        return row;
    }
}
