package com.weltelix.kangzhidoctor.records;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.FunctionActivity;
import com.weltelix.kangzhidoctor.activity.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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

    /**
     * TestSupport.waitUntil, with the clock moved on in small steps: PtrFrameLayout's scroller
     * posts itself again at the same instant until its time is up, so idling the looper to a
     * fixed time never ends while a pull-to-refresh header moves.
     */
    static void await(String what, BooleanSupplier cond) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            for (int step = 0; step < 10; step++) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(5));
                for (int i = 0; i < 1000 && !main.isIdle(); i++) {
                    main.runOneTask();
                }
            }
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the view and lets what it does run. */
    static void tap(View v) {
        v.performClick();
        await("the tap", () -> true);
    }

    /** Waits until from starts an activity, and starts it as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        await("a screen started from " + from.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, started[0]).setup().get();
        await("the screen to settle", () -> true);
        return activity;
    }

    /** The main screen with the 病历 tab tapped, once its first load has arrived. */
    static FunctionActivity openRecordsTab() {
        FunctionActivity main = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
        await("the records list", () -> list(main) != null && list(main).getAdapter() != null);
        settle(frame(main));
        return main;
    }

    /** Waits until the pull-to-refresh header has closed again, so that it takes the next pull. */
    static void settle(View frame) {
        long start = SystemClock.uptimeMillis();
        PtrFrameLayout ptr = (PtrFrameLayout) frame;
        await("the header to close", () -> SystemClock.uptimeMillis() > start + 1000 && !ptr.isRefreshing()
                && ptr.getContentView().getTop() == ptr.getPaddingTop());
    }

    /** The tab's pull-to-refresh frame (the 问诊 tab has one of the same id). */
    static View frame(Activity main) {
        return main.findViewById(R.id.function_second_disease_fragment).findViewById(R.id.ptr_scroll_content);
    }

    static ListView list(Activity main) {
        return (ListView) main.findViewById(R.id.binglie_listview);
    }

    /** Hands the finished child's result to the activity that started it for a result. */
    static void giveBack(Activity from, Activity child) {
        await(child.getClass().getSimpleName() + " to finish", child::isFinishing);
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        await("the result", () -> true);
    }
}
