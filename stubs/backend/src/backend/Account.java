// Part of the replacement of the app's server (stubs/backend): sign-in, registration, password, profile, pickers and verification.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Sign-in, registration, password, profile, the pickers (region, hospital, department, title)
 * and verification. Doctors are rows of table "doctors"; "password" holds MD51 of the password,
 * and a doctor whose "name" is empty has not filled in the profile yet. "audit" is the
 * verification state (10000 verified, 50000 documents needed, 70000 under review, 60000
 * rejected); "qualifications" holds the URLs of the uploaded licence photos. The SMS codes sent
 * are rows {phone, purpose ("reg" or "reset"), code} of table "codes".
 */
final class Account {

    private Account() {
    }

    static void register() {
        Server.on(Account::login, "/app/kzyisheng/login");
        Server.on(Account::addToken, "/app/kzapi/addToken", "/app/api/addToken");
        Server.on(Account::phoneCode, "/app/kzyisheng/phone");
        Server.on(Account::reg, "/app/kzyisheng/reg");
        Server.on(Account::newphoneCode, "/app/kzyisheng/newphone");
        Server.on(Account::writePassword, "/app/kzyisheng/writePassword");
        Server.on(Account::info, "/app/kzyisheng/info");
        Server.on(Account::provinces, "/app/kzyisheng/hospitalProvince");
        Server.on(Account::cities, "/app/kzyisheng/hospitalCity");
        Server.on(Account::hospitals, "/app/kzyisheng/hospitalInfo");
        Server.on(Account::searchHospital, "/app/kzyisheng/searchHospital", "/app/doctor/searchHospital");
        Server.on(Account::addHospital, "/app/yisheng/addHospital");
        Server.on(Account::offices, "/app/kzyisheng/officeListto");
        Server.on(Account::subOffices, "/app/kzyisheng/officeTwo");
        Server.on(Account::titles, "/app/kzyisheng/zhicheng");
        Server.on(Account::head, "/app/kzyisheng/yishengHead");
        Server.on(Account::industryImages, "/app/kzyisheng/industryimg");
        Server.on(Account::imginfo, "/app/kzyisheng/imginfo");
    }

    private static final Random RANDOM = new Random();

    /**
     * Retrofit login(tel, password), password in plain text. 10000 with data {id, name, hname,
     * hpwd, msg} (hname/hpwd: the chat account); 20001 unknown phone; 30002 wrong password;
     * 40000 profile not filled in (data {id, msg}); 30001 parameters missing. A doctor not yet
     * verified gets the audit state (50000, 60000 or 70000) as status, with the same data.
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
        long audit = Store.num(d, "audit");
        boolean pending = audit == 50000 || audit == 60000 || audit == 70000;
        String msg = audit == 50000 ? "待审核" : audit == 60000 ? "审核未通过" : audit == 70000 ? "审核中" : "登录成功";
        return Server.obj("status", pending ? audit : 10000, "msg", msg,
                "data", Server.obj("id", Store.num(d, "id"), "name", Store.str(d, "name"),
                        "hname", Store.str(d, "hname"), "hpwd", Store.str(d, "hpwd"), "msg", msg));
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

    /** phone (form phone): sends a registration code. 10000 {msg, code}; 20002 phone registered; 30001 no phone. */
    static Object phoneCode(Request req) {
        String phone = req.text("phone");
        if (phone.isEmpty()) {
            return Server.fail(30001, "参数异常");
        }
        if (Store.get().find("doctors", "tel", phone) != null) {
            return Server.fail(20002, "用户手机已存在");
        }
        return Server.ok(Server.obj("msg", "验证码已发送", "code", sendCode(phone, "reg")));
    }

    /**
     * reg (form tel, password = MD51 of the password): a new doctor without profile, audit 50000,
     * and a chat account. 10000 {uid}; 20001 no code was sent to tel; 20002 tel registered;
     * 30001 parameters missing.
     */
    static Object reg(Request req) {
        String tel = req.text("tel");
        String password = req.text("password");
        if (tel.isEmpty() || password.isEmpty()) {
            return Server.fail(30001, "参数异常");
        }
        Store store = Store.get();
        if (store.find("doctors", "tel", tel) != null) {
            return Server.fail(20002, "用户手机已存在");
        }
        if (!useCode(tel, "reg")) {
            return Server.fail(20001, "用户验证失败");
        }
        JsonObject d = new JsonObject();
        d.addProperty("tel", tel);
        d.addProperty("password", password);
        for (String field : new String[] {"name", "sex", "ktel", "shanchang", "jieshao", "touxiang", "thumb", "channel_id"}) {
            d.addProperty(field, "");
        }
        for (String field : new String[] {"provinceid", "cityid", "hospital", "keshi", "keshi1", "zhicheng"}) {
            d.addProperty(field, 0);
        }
        d.addProperty("audit", 50000);
        store.insert("doctors", d);
        d.addProperty("hname", "kzdoc" + Store.str(d, "id"));
        d.addProperty("hpwd", Store.md51(tel).substring(0, 8));
        return Server.ok(Server.obj("uid", Store.str(d, "id")));
    }

    /** newphone (form phone): sends a password-reset code. 10000 {msg, code}; 30002 phone not registered; 30001 no phone. */
    static Object newphoneCode(Request req) {
        String phone = req.text("phone");
        if (phone.isEmpty()) {
            return Server.fail(30001, "参数异常");
        }
        if (Store.get().find("doctors", "tel", phone) == null) {
            return Server.fail(30002, "该手机号还未注册");
        }
        return Server.ok(Server.obj("msg", "验证码已发送", "code", sendCode(phone, "reset")));
    }

    /**
     * writePassword (form phone, new_password in plain text): keeps MD51 of the new password.
     * 10000; 20002 unknown phone; 20001 no reset code was sent to phone; 30001 no password.
     */
    static Object writePassword(Request req) {
        String phone = req.text("phone");
        JsonObject d = phone.isEmpty() ? null : Store.get().find("doctors", "tel", phone);
        if (d == null) {
            return Server.fail(20002, "用户不存在");
        }
        String password = req.get("new_password");
        if (password == null || password.isEmpty()) {
            return Server.fail(30001, "参数异常");
        }
        if (!useCode(phone, "reset")) {
            return Server.fail(20001, "申请失败");
        }
        d.addProperty("password", Store.md51(password));
        return Server.ok(Server.obj("msg", "密码修改成功"));
    }

    /**
     * info (form doctorID, name, provinceid, cityid, hospitalID, keshi, keshi1, IndustryTitle,
     * ktel, Begoodat, Introduction): keeps the doctor's profile. The outcome is in "data" as well
     * as in "status": "OK"; "20001" unknown doctorID; "30001" name, hospital, department, title
     * or speciality missing.
     */
    static Object info(Request req) {
        JsonObject d = req.text("doctorID").isEmpty() ? null : Store.get().find("doctors", "id", req.text("doctorID"));
        if (d == null) {
            return Server.obj("status", 20001, "msg", "用户验证失败", "data", "20001");
        }
        for (String field : new String[] {"name", "hospitalID", "keshi", "IndustryTitle", "Begoodat"}) {
            if (req.text(field).isEmpty()) {
                return Server.obj("status", 30001, "msg", "参数异常", "data", "30001");
            }
        }
        d.addProperty("name", req.text("name"));
        d.addProperty("provinceid", req.num("provinceid", 0));
        d.addProperty("cityid", req.num("cityid", 0));
        d.addProperty("hospital", req.num("hospitalID", 0));
        d.addProperty("keshi", req.num("keshi", 0));
        d.addProperty("keshi1", req.num("keshi1", 0));
        d.addProperty("zhicheng", req.num("IndustryTitle", 0));
        d.addProperty("ktel", req.text("ktel"));
        d.addProperty("shanchang", req.text("Begoodat"));
        d.addProperty("jieshao", req.text("Introduction"));
        return Server.obj("status", 10000, "msg", "成功", "data", "OK");
    }

    /** hospitalProvince: the provinces [{id, name}]. */
    static Object provinces(Request req) {
        return Server.ok(idNames(Store.get().table("provinces")));
    }

    /** hospitalCity?id=: the cities of province id [{id, name}]. */
    static Object cities(Request req) {
        return Server.ok(idNames(Store.get().where("cities", "pid", req.text("id"))));
    }

    /** hospitalInfo?id=: the hospitals of city id [{id, name}]. */
    static Object hospitals(Request req) {
        return Server.ok(idNames(Store.get().where("hospitals", "cityid", req.text("id"))));
    }

    /** searchHospital?keyword=: the hospitals whose name holds keyword, [{id, name, city, province}], all strings. */
    static Object searchHospital(Request req) {
        List<Object> rows = new ArrayList<>();
        for (JsonObject h : Store.get().table("hospitals")) {
            if (Store.str(h, "name").contains(req.text("keyword"))) {
                rows.add(Server.obj("id", Store.str(h, "id"), "name", Store.str(h, "name"),
                        "city", Store.str(h, "cityid"), "province", Store.str(h, "provinceid")));
            }
        }
        return Server.ok(rows);
    }

    /** addHospital?hospital_name=: a new hospital (no province or city). 10000 {id}; 30001 the name exists; 30002 no name. */
    static Object addHospital(Request req) {
        String name = req.text("hospital_name");
        if (name.isEmpty()) {
            return Server.fail(30002, "参数异常");
        }
        if (Store.get().find("hospitals", "name", name) != null) {
            return Server.fail(30001, "医院已经存在");
        }
        JsonObject h = new JsonObject();
        h.addProperty("name", name);
        h.addProperty("provinceid", 0);
        h.addProperty("cityid", 0);
        Store.get().insert("hospitals", h);
        return Server.ok(Server.obj("id", Store.str(h, "id")));
    }

    /** officeListto: the first-level departments [{id, name}]. */
    static Object offices(Request req) {
        return Server.ok(idNames(Store.get().where("departments", "parent", "0")));
    }

    /** officeTwo?id=: the departments under department id [{id, name}]. */
    static Object subOffices(Request req) {
        return Server.ok(idNames(Store.get().where("departments", "parent", req.text("id"))));
    }

    /** zhicheng: the titles as {position: [{id, name}]}. */
    static Object titles(Request req) {
        return Server.ok(Server.obj("position", idNames(Store.get().table("titles"))));
    }

    /** yishengHead (multipart id, file image): the doctor's head photo. 10000 {touxiang, thumb}; 20001 unknown id; 30001 no file. */
    static Object head(Request req) {
        JsonObject d = Store.get().find("doctors", "id", req.text("id"));
        if (d == null) {
            return Server.fail(20001, "用户不存在");
        }
        Request.Upload image = req.files.get("image");
        if (image == null) {
            return Server.fail(30001, "参数异常");
        }
        String url = Store.get().putFile(image);
        d.addProperty("touxiang", url);
        d.addProperty("thumb", url);
        return Server.ok(Server.obj("touxiang", url, "thumb", url));
    }

    /**
     * industryimg (multipart doctorID, files image, image1, image2, image3): keeps the licence
     * photos sent (in place of the earlier ones) and puts the doctor under review (audit 70000).
     * 10000 {Industryimg, Industryimg1, Industryimg2, Industryimg3: {touxiang, thumb}} ("" for a
     * photo not sent); 20001 unknown doctorID; 30001 no photo sent and none kept.
     */
    static Object industryImages(Request req) {
        JsonObject d = Store.get().find("doctors", "id", req.text("doctorID"));
        if (d == null) {
            return Server.fail(20001, "用户不存在");
        }
        JsonArray urls = new JsonArray();
        for (String part : new String[] {"image", "image1", "image2", "image3"}) {
            Request.Upload file = req.files.get(part);
            if (file != null) {
                urls.add(Store.get().putFile(file));
            }
        }
        if (urls.size() == 0 && Store.list(d, "qualifications").size() == 0) {
            return Server.fail(30001, "请上传执业证书");
        }
        if (urls.size() > 0) {
            d.add("qualifications", urls);
        }
        d.addProperty("audit", 70000);
        Map<String, Object> data = Server.obj();
        for (int i = 0; i < 4; i++) {
            String url = i < urls.size() ? urls.get(i).getAsString() : "";
            data.put(i == 0 ? "Industryimg" : "Industryimg" + i, Server.obj("touxiang", url, "thumb", url));
        }
        return Server.ok(data);
    }

    /** imginfo?uid=: the documents kept, {QualificationImg: [url], Identityimg: head photo url}; 20001 unknown uid. */
    static Object imginfo(Request req) {
        JsonObject d = Store.get().find("doctors", "id", req.text("uid"));
        if (d == null) {
            return Server.fail(20001, "用户不存在");
        }
        return Server.ok(Server.obj("QualificationImg", Store.list(d, "qualifications"), "Identityimg", Store.str(d, "touxiang")));
    }

    /** Rows as [{id (number), name}]. */
    private static List<Object> idNames(List<JsonObject> rows) {
        List<Object> out = new ArrayList<>();
        for (JsonObject r : rows) {
            out.add(Server.obj("id", Store.num(r, "id"), "name", Store.str(r, "name")));
        }
        return out;
    }

    /** Keeps a new six-digit code sent to phone for purpose, in place of an earlier one; returns it. */
    private static String sendCode(String phone, String purpose) {
        Store.get().table("codes").removeIf(c -> Store.str(c, "phone").equals(phone) && Store.str(c, "purpose").equals(purpose));
        JsonObject row = new JsonObject();
        row.addProperty("phone", phone);
        row.addProperty("purpose", purpose);
        row.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        Store.get().insert("codes", row);
        return Store.str(row, "code");
    }

    /** Whether a code was sent to phone for purpose; the code is used up. */
    private static boolean useCode(String phone, String purpose) {
        return Store.get().table("codes").removeIf(c -> Store.str(c, "phone").equals(phone) && Store.str(c, "purpose").equals(purpose));
    }
}
