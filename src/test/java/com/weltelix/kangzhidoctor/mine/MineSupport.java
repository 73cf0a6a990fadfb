package com.weltelix.kangzhidoctor.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.FunctionActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.util.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** The 我的 tab, and doctors of the tests' own so that changing a profile or password leaves the seeded ones alone. */
final class MineSupport {

    /**
     * Static helpers only.
     */
    private MineSupport() {
    }

    /** A copy of seeded doctor 1 under a new id and phone, signed in as LoginActivity leaves it; its row. */
    static JsonObject signInNew() {
        JsonObject row;
        synchronized (Store.get()) {
            // Copied, so the seeded doctor 1 stays as it is; the id is removed so that insert
            // gives a new one.
            row = Store.get().find("doctors", "id", "1").deepCopy();
            row.remove("id");
            Store.get().insert("doctors", row);
            // Set after insert because it uses the new id: for id 12 the phone is 13700000012.
            row.addProperty("tel", String.format("1370000%04d", Store.num(row, "id")));
        }
        Context ctx = RuntimeEnvironment.getApplication();
        // commit, not apply, so the screens opened next read the ids at once.
        ctx.getSharedPreferences("log_Id_Name", Context.MODE_PRIVATE).edit()
                .putString("use_Id", Store.str(row, "id")).putString("use_Name", Store.str(row, "name")).commit();
        new MyApplication(ctx).setUsername(Store.str(row, "tel"));
        return row;
    }

    /** The field of the row as the server holds it now. */
    static String field(JsonObject row, String name) {
        // The server's thread writes the row, so it is read under the store's lock.
        synchronized (Store.get()) {
            return Store.str(row, name);
        }
    }

    /**
     * The main screen opened on its 我的 tab (extra index 3), once the tab shows the signed-in
     * doctor's name. (Opened on the first tab, that tab's pull-to-refresh animation never settles
     * under Robolectric's paused clock.)
     */
    static FunctionActivity openMyTab() {
        FunctionActivity main = Robolectric.buildActivity(FunctionActivity.class,
                new Intent().putExtra("index", 3)).setup().get();
        // A non-empty name means the profile response has arrived and been shown.
        TestSupport.waitUntil("the 我的 tab's name", () -> {
            TextView name = main.findViewById(R.id.personal_name_textView1);
            return name != null && name.getText().length() > 0;
        });
        return main;
    }

    /** Waits until the latest toast says text. */
    static void toast(String text) {
        // The toast follows a server reply, so it is waited for.
        TestSupport.waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
