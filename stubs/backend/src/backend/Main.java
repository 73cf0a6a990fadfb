// Part of the replacement of the app's server (stubs/backend): what the four tabs of the main screen load, the QR pictures and the text pages.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * What the four tabs of the main screen call when they open: the verification state and the
 * patients (问诊), the records list (病历), the banner (发现), the profile and the QR code (我的),
 * with the QR picture and the text pages that the QR replies point at.
 */
final class Main {

    private static final int PAGE_SIZE = 20;

    private Main() {
    }

    static void register() {
        Server.on(Main::auditstatus, "/app/kzyisheng/auditstatus");
        Server.on(Main::huanzhe, "/app/kzfound/huanzhe");
        Server.on(Main::medicalrecord, "/app/kzBingli/medicalrecord");
        Server.on(Main::ad, "/app/kzapi/ad");
        Server.on(Main::yhinfo, "/app/kzyisheng/yhinfo");
        Server.on(Main::qrcode, "/app/api/qrcode", "/app/kzapi/qrcode", "/app/kzwenzheng/qrcode");
        Server.on(Main::qrcodePicture, "/qrcode.png");
        Server.on(Main::pageHtml, "/kzwap/page");
    }

    /** auditstatus?uid=: status is the doctor's "audit" (10000 verified, 50000, 70000, 60000); 20001 unknown uid. */
    static Object auditstatus(Request req) {
        JsonObject d = Store.get().find("doctors", "id", req.text("uid"));
        if (d == null) {
            return Server.fail(20001, "用户不存在");
        }
        int audit = (int) Store.num(d, "audit");
        String msg = audit == 10000 ? "已认证" : audit == 70000 ? "审核中" : audit == 60000 ? "审核未通过" : "未认证";
        return Server.obj("status", audit, "msg", msg);
    }

    /**
     * huanzhe?yid=&page= (page from 1, 20 a page): the doctor's patients (table "friends") as
     * {hid, hname, username, touid, userimg, yimg}; 30002 when the page is empty.
     */
    static Object huanzhe(Request req) {
        Store store = Store.get();
        JsonObject doctor = store.find("doctors", "id", req.text("yid"));
        List<Object> rows = new ArrayList<>();
        for (JsonObject f : store.where("friends", "yid", req.text("yid"))) {
            JsonObject p = store.find("patients", "id", Store.str(f, "uid"));
            rows.add(Server.obj("hid", Store.str(f, "id"), "hname", Store.str(p, "hname"),
                    "username", Store.str(p, "name"), "touid", Store.str(p, "id"),
                    "userimg", Store.str(p, "touxiang"), "yimg", Store.str(doctor, "touxiang")));
        }
        List<Object> page = page(rows, Math.max(1, req.num("page", 1)) - 1);
        if (page.isEmpty()) {
            return Server.fail(30002, "当前没有数据");
        }
        return Server.ok(page);
    }

    /**
     * kzBingli/medicalrecord?yid=&page= (page from 0, 20 a page, newest first): the doctor's
     * records as {bid, name, sex, age, binqin, shijian, content, image[]}, image being the
     * pictures of all the record's courses. 30001 without yid; 20001 unknown doctor.
     */
    static Object medicalrecord(Request req) {
        Store store = Store.get();
        String yid = req.text("yid");
        if (yid.isEmpty()) {
            return Server.fail(30001, "参数异常");
        }
        if (store.find("doctors", "id", yid) == null) {
            return Server.fail(20001, "用户不存在");
        }
        List<JsonObject> records = store.where("records", "yid", yid);
        records.sort(Comparator.comparing((JsonObject r) -> Store.str(r, "shijian"))
                .thenComparing(r -> Store.num(r, "id")).reversed());
        List<Object> rows = new ArrayList<>();
        for (JsonObject r : records) {
            List<String> images = new ArrayList<>();
            for (JsonObject c : store.where("courses", "bid", Store.str(r, "id"))) {
                for (JsonElement img : Store.list(c, "image")) {
                    images.add(img.getAsString());
                }
            }
            rows.add(Server.obj("bid", Store.num(r, "id"), "name", Store.str(r, "name"),
                    "sex", sexName(Store.str(r, "sex")), "age", Store.str(r, "age"),
                    "binqin", Store.str(r, "diagnosis"), "shijian", Store.str(r, "shijian"),
                    "content", Store.str(r, "Basiccondition"), "image", images));
        }
        return Server.ok(page(rows, Math.max(0, req.num("page", 0))));
    }

    /** kzapi/ad?from=&position=: the image URLs of the ads for that app and place (model.Ad: List<String>). */
    static Object ad(Request req) {
        List<String> images = new ArrayList<>();
        for (JsonObject a : Store.get().table("ads")) {
            if ((req.get("from") == null || Store.str(a, "from").equals(req.text("from")))
                    && (req.get("position") == null || Store.str(a, "position").equals(req.text("position")))) {
                images.add(Store.str(a, "image"));
            }
        }
        return Server.ok(images);
    }

    /**
     * yhinfo?id=: the doctor's profile, every field a string (readers call getString on all of
     * them): id, tel, name, username, thumb, diqu, provinceid, cityid, yiyuan, yiyuanname, keshi,
     * zhuchekeshi, zhicheng, zhichengname, jieshao, shanchang, sex, touxiang. 20001 unknown id.
     */
    static Object yhinfo(Request req) {
        Store store = Store.get();
        JsonObject d = store.find("doctors", "id", req.text("id"));
        if (d == null) {
            return Server.fail(20001, "用户不存在");
        }
        JsonObject province = store.find("provinces", "id", Store.str(d, "provinceid"));
        JsonObject city = store.find("cities", "id", Store.str(d, "cityid"));
        String diqu = Store.str(province, "name");
        if (!Store.str(city, "name").isEmpty() && !Store.str(city, "name").equals(diqu)) {
            diqu = (diqu + " " + Store.str(city, "name")).trim();
        }
        String keshi = Store.num(d, "keshi1") != 0 ? Store.str(d, "keshi1") : Store.str(d, "keshi");
        String username = Store.str(d, "username").isEmpty() ? Store.str(d, "tel") : Store.str(d, "username");
        return Server.ok(Server.obj(
                "id", Store.str(d, "id"),
                "tel", Store.str(d, "tel"),
                "name", Store.str(d, "name"),
                "username", username,
                "thumb", Store.str(d, "thumb"),
                "diqu", diqu,
                "provinceid", Store.str(d, "provinceid"),
                "cityid", Store.str(d, "cityid"),
                "yiyuan", Store.str(d, "hospital"),
                "yiyuanname", Store.str(store.find("hospitals", "id", Store.str(d, "hospital")), "name"),
                "keshi", keshi,
                "zhuchekeshi", Store.str(store.find("departments", "id", keshi), "name"),
                "zhicheng", Store.str(d, "zhicheng"),
                "zhichengname", Store.str(store.find("titles", "id", Store.str(d, "zhicheng")), "name"),
                "jieshao", Store.str(d, "jieshao"),
                "shanchang", Store.str(d, "shanchang"),
                "sex", Store.str(d, "sex"),
                "touxiang", Store.str(d, "touxiang")));
    }

    /**
     * qrcode (api, kzapi and kzwenzheng): always the app's QR picture (qrcode), the download page
     * (url) and the pages about, service and doc_about; with yid also the doctor's userid, name,
     * touxiang, and qrcode becomes the doctor's QR picture. 30001 empty yid; 30002 unknown yid.
     */
    static Object qrcode(Request req) {
        String download = pageUrl("download");
        Map<String, Object> data = Server.obj("qrcode", qrcodeUrl(download), "url", download,
                "about", pageUrl("about"), "service", pageUrl("service"), "doc_about", pageUrl("doc_about"));
        String yid = req.get("yid");
        if (yid != null) {
            if (yid.trim().isEmpty()) {
                return Server.fail(30001, "参数异常");
            }
            JsonObject d = Store.get().find("doctors", "id", yid.trim());
            if (d == null) {
                return Server.fail(30002, "请求的数据不存在");
            }
            data.put("userid", Store.str(d, "id"));
            data.put("name", Store.str(d, "name"));
            data.put("touxiang", Store.str(d, "touxiang"));
            data.put("qrcode", qrcodeUrl("kzdoctor:" + Store.str(d, "id")));
        }
        return Server.ok(data);
    }

    /** The URL of the QR picture of text. */
    static String qrcodeUrl(String text) {
        return Store.FILE_BASE + "/qrcode.png?text=" + URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** The URL of the page of table "pages" named name. */
    static String pageUrl(String name) {
        return Store.FILE_BASE + "/kzwap/page?name=" + name;
    }

    /** kzwap/page?name=: the page as HTML. */
    static Object pageHtml(Request req) {
        JsonObject p = Store.get().find("pages", "name", req.text("name"));
        if (p == null) {
            return Server.Raw.notFound();
        }
        return Server.Raw.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Store.str(p, "title")
                + "</title></head><body><h3>" + Store.str(p, "title") + "</h3><p>" + Store.str(p, "body")
                + "</p></body></html>");
    }

    /** qrcode.png?text=: the QR code of text as a PNG picture, made by zxing's QRCodeWriter. */
    static Object qrcodePicture(Request req) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(req.text("text"), BarcodeFormat.QR_CODE, 232, 232,
                Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage picture = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                picture.setRGB(x, y, code.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        return Server.Raw.bytes("image/png", out.toByteArray());
    }

    /** "男" for 1, "女" for 2, the text itself otherwise. */
    static String sexName(String sex) {
        return sex.equals("1") ? "男" : sex.equals("2") ? "女" : sex;
    }

    /** Rows of page number index (from 0), PAGE_SIZE a page. */
    static <T> List<T> page(List<T> rows, long index) {
        int from = (int) Math.min(rows.size(), index * PAGE_SIZE);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }
}
