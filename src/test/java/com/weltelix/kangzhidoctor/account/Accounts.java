package com.weltelix.kangzhidoctor.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.application.util.MyApplication;

import backend.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Function;

/** What the account tests share: doctors of their own on the server, typing, picking list rows. */
final class Accounts {

    static final String PASSWORD = "pass1234";

    /**
     * Static, so phones stay distinct across all tests run in this JVM.
     */
    private static int next;

    private Accounts() {
    }

    /** A phone that no doctor on the server has. */
    static String freePhone() {
        synchronized (Store.get()) {
            String phone;
            do {
                // Example: the first call tries 13700000001; past 9999 the number grows to 12
                // digits.
                phone = String.format("1370000%04d", ++next);
            } while (Store.get().find("doctors", "tel", phone) != null);
            return phone;
        }
    }

    /** A new doctor with password PASSWORD, the profile filled in or not, in that audit state; its phone. */
    static String doctor(boolean profile, int audit) {
        String phone = freePhone();
        JsonObject d = new JsonObject();
        d.addProperty("tel", phone);
        // The password is stored as Store.md51 of it, the form the tests compare with.
        d.addProperty("password", Store.md51(PASSWORD));
        d.addProperty("name", profile ? "李青" : "");
        d.addProperty("audit", audit);
        // hname differs for every doctor because it contains the phone.
        d.addProperty("hname", "kz" + phone);
        synchronized (Store.get()) {
            Store.get().insert("doctors", d);
        }
        return phone;
    }

    /** Reads or changes the doctor with that phone under the server's lock. */
    static <T> T withDoctor(String phone, Function<JsonObject, T> f) {
        synchronized (Store.get()) {
            // An unknown phone gives f a null doctor.
            return f.apply(Store.get().find("doctors", "tel", phone));
        }
    }

    /** The doctor's fields as the server holds them, joined by spaces. */
    static String fields(String phone, String... names) {
        return withDoctor(phone, d -> {
            StringBuilder sb = new StringBuilder();
            for (String name : names) {
                sb.append(' ').append(Store.str(d, name));
            }
            // Drops the leading space; called with no names, substring throws on the empty
            // builder.
            return sb.substring(1);
        });
    }

    /** The state LoginActivity leaves after signing in the doctor with that phone. */
    static void signIn(String phone) {
        Context ctx = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE. Unlike TestSupport.signIn, no name and no password are stored.
        ctx.getSharedPreferences("log_Id_Name", 0).edit().putString("use_Id", fields(phone, "id")).commit();
        new MyApplication(ctx).setUsername(phone);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the SMS code that the server sent has reached the screen (its field yard); returns it. */
    static String code(Activity a) {
        // The code is read from the activity's field by reflection; the field name yard has to
        // stay as it is there.
        TestSupport.waitUntil("the SMS code", () -> ReflectionHelpers.getField(a, "yard") != null);
        return ReflectionHelpers.getField(a, "yard");
    }

    /** Waits for the list's rows and taps the one that shows name. */
    static void pick(Activity a, int listId, String name) {
        ListView lv = a.findViewById(listId);
        TestSupport.waitUntil("the rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        ListAdapter adapter = lv.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row must be a TextView; getView with no view to reuse builds a new one.
            if (((TextView) adapter.getView(i, null, lv)).getText().toString().equals(name)) {
                // No row view is passed; position and id are both i.
                lv.performItemClick(null, i, i);
                // Runs what the click posted before the caller goes on.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Waits until from starts an activity and returns its intent without starting it. */
    static Intent started(Activity from) {
        Intent[] started = new Intent[1];
        // Consumes the started intent, so a later check of the same activity sees only newer
        // starts.
        TestSupport.waitUntil("an activity started", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits until from starts an activity of that class and creates it, keeping its controller. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        Intent intent = started(from);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        // The controller is returned so the test can pause, stop and resume the activity.
        return Robolectric.buildActivity(expected, intent).setup();
    }
}
