package com.weltelix.kangzhidoctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.weltelix.kangzhidoctor.application.util.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: the server replacement, waiting for replies, a signed-in doctor. */
public final class TestSupport {

    /** The seeded doctor with a filled-in, verified profile (stubs/backend/seed.json). */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";
    public static final String DOCTOR_ID = "1";

    private TestSupport() {
    }

    public static void startServer() {
        backend.Server.start();
    }

    /** Runs the main looper until cond holds; replies arrive on other threads. */
    public static void waitUntil(String what, BooleanSupplier cond) {
        // 15 s of real time before the wait fails.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // 50 ms of looper time, then a real pause so background threads can post their
            // replies.
            pass(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // After cond holds, whatever the reply queued and is due still runs.
        pass(0);
    }

    /**
     * Lets ms of the main looper's time pass a millisecond at a time, running what falls due,
     * then what is still due (at most 5 s more). A view that posts itself again until an
     * animation's time is up (a pull-to-refresh header scrolling) thus ends as on a device,
     * where idle() alone, the clock standing still, would run it for ever.
     */
    public static void pass(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most ms + 5000 steps of 1 ms; pass(50) lets at least 50 and at most 5050 ms pass.
        for (long t = 0; t < ms + 5000; t++) {
            // No more than 20 tasks per millisecond, so a task that posts itself with no delay
            // cannot keep the clock from moving.
            for (int n = 0; n < 20 && !looper.isIdle(); n++) {
                looper.runOneTask();
            }
            // Returns only once ms has passed and nothing is due.
            if (t >= ms && looper.isIdle()) {
                return;
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
    }

    /** The state LoginActivity leaves after a successful sign-in of the seeded doctor. */
    public static void signIn() {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("log_Id_Name", Context.MODE_PRIVATE).edit()
                .putString("use_Id", DOCTOR_ID).putString("use_Name", "王明").commit();
        MyApplication account = new MyApplication(ctx);
        account.setUsername(PHONE);
        account.setPassword(PASSWORD);
    }

    /** Puts the seeded doctor in that verification state on the server (10000: verified, as seeded). */
    public static void setAudit(int audit) {
        // The store is changed while holding its lock, as the other helpers do.
        synchronized (backend.Store.get()) {
            backend.Store.get().find("doctors", "id", DOCTOR_ID).addProperty("audit", audit);
        }
    }

    /** Waits until from starts an activity, and starts it as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        final Intent[] started = new Intent[1];
        waitUntil("an activity started from " + from.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // A different class fails the test instead of being started.
        if (!expected.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName()
                    + ", expected " + expected.getName());
        }
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /** Taps a view of the activity by its id. */
    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + id);
        }
        v.performClick();
        // Runs what the click posted and is due now.
        pass(0);
    }
}
