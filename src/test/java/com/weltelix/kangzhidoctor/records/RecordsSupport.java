package com.weltelix.kangzhidoctor.records;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.FunctionActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.binlie.activiyt.CasesActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.stream.Collectors;

import backend.Store;

/** A doctor of the test's own with records and courses on the server, and the 病历 tab. */
final class RecordsSupport {

    /**
     * Counts the doctors made in this JVM so each gets its own phone number, 13914000001 for the
     * first.
     */
    private static int phones;

    private RecordsSupport() {
    }

    /** A new doctor like the seeded one, signed in on the device; returns the id. */
    static String newDoctor() {
        TestSupport.startServer();
        String id;
        synchronized (Store.get()) {
            // Copies the seeded doctor so the new one has the same standing. The copy leaves the
            // seeded row untouched, and the store gives the new row its own id.
            JsonObject d = Store.get().find("doctors", "id", TestSupport.DOCTOR_ID).deepCopy();
            d.remove("id");
            d.addProperty("tel", "1391400" + String.format("%04d", ++phones));
            id = Store.str(Store.get().insert("doctors", d), "id");
        }
        // commit writes at once, so screens built right after read this doctor as signed in.
        RuntimeEnvironment.getApplication().getSharedPreferences("log_Id_Name", Context.MODE_PRIVATE).edit()
                .putString("use_Id", id).putString("use_Name", "王明").commit();
        return id;
    }

    static long addRecord(String yid, String name, String shijian) {
        // Parsed leniently, so names may be bare and values single-quoted. name and shijian must
        // hold no single quote.
        return insert("records", "{yid:" + yid + ",kid:3,shijian:'" + shijian + "',name:'" + name + "',sex:2,age:'30',"
                + "Hospitalizationnumber:'H1',tel:'13900001111',Allergichistory:2,gmsjieshao:'花粉过敏',diagnosis:'荨麻疹',"
                + "Basiccondition:'全身风团，反复发作'}");
    }

    static long addCourse(long bid, String miaoshu, String... images) {
        // No images gives image:[], and two give image:['a','b'].
        String list = images.length == 0 ? "" : "'" + String.join("','", images) + "'";
        return insert("courses", "{bid:" + bid + ",btype:'初诊',shijian:'2016-03-01',miaoshu:'" + miaoshu + "',image:[" + list + "]}");
    }

    private static long insert(String table, String json) {
        synchronized (Store.get()) {
            return Store.num(Store.get().insert(table, JsonParser.parseString(json).getAsJsonObject()), "id");
        }
    }

    /**
     * Returns null when the row is gone, otherwise a copy that can be read outside the lock.
     */
    static JsonObject row(String table, long id) {
        synchronized (Store.get()) {
            JsonObject row = Store.get().find(table, "id", String.valueOf(id));
            return row == null ? null : row.deepCopy();
        }
    }

    /**
     * Makes a pull-to-refresh header move at once. Its scroller posts itself again at the same
     * instant until its time is up, and Robolectric's clock stands still while the looper idles,
     * so a header that takes time to move would keep the looper busy for ever.
     */
    static void quick(View frame) {
        PtrFrameLayout ptr = (PtrFrameLayout) frame;
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
    }

    /** The main screen with the 病历 tab tapped, once its first load has arrived. */
    static FunctionActivity openRecordsTab() {
        FunctionActivity main = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        // The tab first shown has a frame of the same id, which must be quick too. Child 1 of the
        // tab bar is the 病历 tab.
        quick(main.findViewById(R.id.ptr_scroll_content));
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
        // The tab's frame only exists once the tab has been shown.
        TestSupport.waitUntil("the 病历 tab", () -> frame(main) != null);
        quick(frame(main));
        TestSupport.waitUntil("the records list", () -> list(main).getAdapter() != null);
        settle(frame(main));
        return main;
    }

    /** Waits until the pull-to-refresh header has closed again, so that it takes the next pull. */
    static void settle(View frame) {
        long start = SystemClock.uptimeMillis();
        PtrFrameLayout ptr = (PtrFrameLayout) frame;
        // At the start the header is already closed and not refreshing. The second of clock keeps
        // this from passing before the refresh has begun.
        TestSupport.waitUntil("the header to close", () -> SystemClock.uptimeMillis() > start + 1000
                && !ptr.isRefreshing() && ptr.getContentView().getTop() == ptr.getPaddingTop());
    }

    /** The tab's pull-to-refresh frame (the 问诊 tab has one of the same id). */
    static View frame(Activity main) {
        return main.findViewById(R.id.function_second_disease_fragment).findViewById(R.id.ptr_scroll_content);
    }

    static ListView list(Activity main) {
        return (ListView) main.findViewById(R.id.binglie_listview);
    }

    /** Starts the screen that from opened, with its header quick, once its first load has arrived. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        T activity = TestSupport.next(from, expected);
        View frame = activity.findViewById(R.id.ptr_scroll_content);
        // Screens without pull-to-refresh have no such frame.
        if (frame != null) {
            quick(frame);
            settle(frame);
        }
        return activity;
    }

    /** The record's detail as the 病历 tab opens it, once its first load has arrived. */
    static ActivityController<CasesActivity> openRecord(long bid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CasesActivity.class)
                .putExtra("bid", bid).putExtra("bcid", bid);
        ActivityController<CasesActivity> detail = Robolectric.buildActivity(CasesActivity.class, intent).setup();
        quick(detail.get().findViewById(R.id.ptr_scroll_content));
        // The name line ends with 就诊 only once the record has been filled in.
        TestSupport.waitUntil("the record", () -> text(detail.get(), R.id.brd_name).endsWith("就诊"));
        settle(detail.get().findViewById(R.id.ptr_scroll_content));
        return detail;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the views, joined with "|". */
    static String texts(Activity a, int... ids) {
        return Arrays.stream(ids).mapToObj(id -> text(a, id)).collect(Collectors.joining("|"));
    }

    /** Taps the positive button of the dialog on top. */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition holds at once. The call is there for the queued work it lets run first.
        TestSupport.waitUntil("the dialog's work", () -> true);
    }

    /** Taps an item of the list dialog on top. */
    static void choose(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        TestSupport.waitUntil("the choice", () -> true);
    }

    /** Waits until the loading dialog that the screen opened first has closed. */
    static void loaded(String what) {
        // Must be called straight after the screen opens, while the loading dialog is still the
        // latest one.
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.waitUntil(what, () -> !progress.isShowing());
    }

    /** Hands the finished child's result to the activity that started it for a result. */
    static void giveBack(Activity from, Activity child) {
        // The child's result is only final once it is finishing.
        TestSupport.waitUntil(child.getClass().getSimpleName() + " to finish", child::isFinishing);
        // Using the child's own intent sends the result to the request that started it.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        TestSupport.waitUntil("the result", () -> true);
    }
}
