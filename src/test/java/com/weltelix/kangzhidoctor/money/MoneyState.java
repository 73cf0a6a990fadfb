/*
 * Snapshots the named tables of the in-process store as deep copies when built, and writes those
 * copies back on restore, for tests that change money data on the server. It also holds small
 * static helpers the money tests share: reading a price row, switching the signed-in doctor,
 * reading a view's text, pausing for late replies and checking the latest toast. Each store access
 * holds the store's lock.
 */
package com.weltelix.kangzhidoctor.money;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weltelix.kangzhidoctor.TestSupport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The money tables as they were before a test, put back after it; and small reads the tests share. */
final class MoneyState {

    /**
     * Maps each table name, in the order given, to copies of its rows.
     */
    private final Map<String, List<JsonObject>> saved = new LinkedHashMap<>();

    MoneyState(String... tables) {
        synchronized (backend.Store.get()) {
            for (String t : tables) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject row : backend.Store.get().table(t)) {
                    rows.add(row.deepCopy());
                }
                saved.put(t, rows);
            }
        }
    }

    /**
     * Refills the live lists in place rather than replacing them, so the store keeps the same list
     * objects.
     */
    void restore() {
        synchronized (backend.Store.get()) {
            for (Map.Entry<String, List<JsonObject>> e : saved.entrySet()) {
                List<JsonObject> live = backend.Store.get().table(e.getKey());
                live.clear();
                live.addAll(e.getValue());
            }
        }
    }

    /** The stored row of a doctor's service type (table prices). */
    static JsonObject price(String uid, int type) {
        synchronized (backend.Store.get()) {
            // Returns a copy of the first row for that doctor whose type matches, or null when
            // there is none.
            for (JsonObject row : backend.Store.get().where("prices", "uid", uid)) {
                if (backend.Store.num(row, "type") == type) {
                    return row.deepCopy();
                }
            }
            return null;
        }
    }

    static void signInAs(String uid) {
        // commit writes at once, so a screen started next reads the new id.
        RuntimeEnvironment.getApplication().getSharedPreferences("log_Id_Name", Context.MODE_PRIVATE).edit()
                .putString("use_Id", uid).commit();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets replies that may still come arrive. */
    static void settle() {
        // Waits half a second of wall-clock time by way of waitUntil, rather than sleeping.
        long end = System.currentTimeMillis() + 500;
        TestSupport.waitUntil("a pause", () -> System.currentTimeMillis() > end);
    }

    static boolean toast(String text) {
        // Returns false when no toast has been shown, because the latest text is then null.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }
}
