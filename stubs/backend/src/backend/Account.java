package backend;

import com.google.gson.JsonObject;

/**
 * Sign-in, registration, password, profile, the pickers (region, hospital, department, title)
 * and verification. Doctors are rows of table "doctors"; "password" holds MD51 of the password,
 * and a doctor whose "name" is empty has not filled in the profile yet.
 */
final class Account {

    private Account() {
    }

    static void register() {
        Server.on(Account::login, "/app/kzyisheng/login");
        Server.on(Account::addToken, "/app/kzapi/addToken", "/app/api/addToken");
    }

    /**
     * Retrofit login(tel, password), password in plain text. 10000 with data {id, name, hname,
     * hpwd, msg} (hname/hpwd: the chat account); 20001 unknown phone; 30002 wrong password;
     * 40000 profile not filled in (data {id, msg}); 30001 parameters missing.
     */
    static Object login(Request req) {
        String tel = req.text("tel");
        String password = req.get("password");
        if (tel.isEmpty() || password == null) {
            return Server.fail(30001, "参数异常");
        }
        JsonObject d = Store.get().find("doctors", "tel", tel);
        if (d == null) {
            return Server.fail(20001, "该账号没有被注册");
        }
        if (!Store.str(d, "password").equals(Store.md51(password))) {
            return Server.fail(30002, "账号或密码不正确");
        }
        if (Store.str(d, "name").isEmpty()) {
            return Server.obj("status", 40000, "msg", "请完善个人信息",
                    "data", Server.obj("id", Store.num(d, "id"), "msg", "请完善个人信息"));
        }
        return Server.ok(Server.obj("id", Store.num(d, "id"), "name", Store.str(d, "name"),
                "hname", Store.str(d, "hname"), "hpwd", Store.str(d, "hpwd"), "msg", "登录成功"));
    }

    /** addToken?uid=&channel_id=: keeps the doctor's push channel. 10000; 20001 unknown uid. */
    static Object addToken(Request req) {
        JsonObject d = Store.get().find("doctors", "id", req.text("uid"));
        if (d == null) {
            return Server.fail(20001, "用户不存在");
        }
        d.addProperty("channel_id", req.text("channel_id"));
        return Server.ok(null);
    }
}
