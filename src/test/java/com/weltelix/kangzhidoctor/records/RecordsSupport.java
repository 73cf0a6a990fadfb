package com.weltelix.kangzhidoctor.records;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.FunctionActivity;
import com.weltelix.kangzhidoctor.activity.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

/** A doctor of the test's own with records and courses on the server, and the 病历 tab. */
final class RecordsSupport {

    private static int phones;

    private RecordsSupport() {
    }

    /** A new doctor like the seeded one, signed in on the device; returns the id. */
    static String newDoctor() {
        TestSupport.startServer();
        String id;
        synchronized (Store.get()) {
            JsonObject d = Store.get().find("doctors", "id", TestSupport.DOCTOR_ID).deepCopy();
            d.remove("id");
            d.addProperty("tel", "1391400" + String.format("%04d", ++phones));
            id = Store.str(Store.get().insert("doctors", d), "id");
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("log_Id_Name", Context.MODE_PRIVATE).edit()
                .putString("use_Id", id).putString("use_Name", "王明").commit();
        return id;
    }

    static long addRecord(String yid, String name, String shijian) {
        synchronized (Store.get()) {
            JsonObject r = new JsonObject();
            r.addProperty("yid", Long.parseLong(yid));
            r.addProperty("kid", 3);
            r.addProperty("shijian", shijian);
            r.addProperty("name", name);
            r.addProperty("sex", 2);
            r.addProperty("age", "30");
            r.addProperty("Hospitalizationnumber", "H" + name);
            r.addProperty("tel", "13900001111");
            r.addProperty("Allergichistory", 2);
            r.addProperty("gmsjieshao", "花粉过敏");
            r.addProperty("diagnosis", "荨麻疹");
            r.addProperty("Basiccondition", "全身风团，反复发作");
            return Store.num(Store.get().insert("records", r), "id");
        }
    }

    static long addCourse(long bid, String miaoshu, String... images) {
        synchronized (Store.get()) {
            JsonObject c = new JsonObject();
            c.addProperty("bid", bid);
            c.addProperty("btype", "初诊");
            c.addProperty("shijian", "2016-03-01");
            c.addProperty("miaoshu", miaoshu);
            JsonArray list = new JsonArray();
            for (String image : images) {
                list.add(image);
            }
            c.add("image", list);
            return Store.num(Store.get().insert("courses", c), "id");
        }
    }

    static JsonObject row(String table, long id) {
        synchronized (Store.get()) {
            return Store.get().find(table, "id", String.valueOf(id));
        }
    }

    /** The main screen with the 病历 tab tapped, once its first load has arrived. */
    static FunctionActivity openRecordsTab() {
        FunctionActivity main = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
        TestSupport.waitUntil("the records list", () -> list(main) != null && list(main).getAdapter() != null);
        return main;
    }

    static ListView list(Activity main) {
        return (ListView) main.findViewById(R.id.binglie_listview);
    }

    /** Hands the finished child's result to the activity that started it for a result. */
    static void giveBack(Activity from, Activity child) {
        TestSupport.waitUntil(child.getClass().getSimpleName() + " to finish", child::isFinishing);
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
