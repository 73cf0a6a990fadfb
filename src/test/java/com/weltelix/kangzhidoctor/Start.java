/*
 * Runs the app under Robolectric from its launcher activity and prints each screen it reaches,
 * following the activities each one starts. launch polls for up to 30 seconds. Whenever the
 * content root changes, it prints the screen's visible texts, hints and image count. On a screen
 * holding a ViewPager, it moves to the last page and clicks it. The loop stops once LoginActivity
 * has been printed.
 */
package com.weltelix.kangzhidoctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start command's host: launches the activity that the manifest marks MAIN/LAUNCHER, as a
 * launcher would, and prints what each screen shows, following the screens it opens. On the
 * guide it taps the last page, as a user would. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        // Starts the test server before the first screen is built, so screens that call it get
        // replies.
        TestSupport.startServer();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        View shown = null;
        // This is a wall-clock bound. Only reaching LoginActivity ends the loop early, and running
        // out of time ends the test without failing it.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            View content = screen.findViewById(android.R.id.content);
            View root = ((ViewGroup) content).getChildAt(0);
            // A different root view means the content was replaced or a new screen opened, so each
            // distinct root is printed once.
            if (root != shown) {
                shown = root;
                print(screen);
                ViewPager guide = findPager(root);
                if (guide != null) {
                    // The last index is the adapter's count minus one: with 3 pages it is 2,
                    // printed as "page 3".
                    int last = guide.getAdapter().getCount() - 1;
                    guide.setCurrentItem(last);
                    shadowOf(Looper.getMainLooper()).idle();
                    System.out.println("  (tap on guide page " + (last + 1) + ")");
                    // Idling first lets the page change run; the click then goes to the last child
                    // view the pager holds.
                    guide.getChildAt(guide.getChildCount() - 1).performClick();
                }
            }
            // An activity started by the current screen is built and becomes the screen, and shown
            // is reset so its content is printed.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = open(next);
                shown = null;
                continue;
            }
            // LoginActivity ends the run, but only after its content has been printed once.
            if (screen.getClass().getSimpleName().equals("LoginActivity") && shown != null) {
                break;
            }
            // Moves the main looper's clock on by 100 ms so delayed tasks fall due. The short
            // sleep gives other threads time to deliver replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Resolves the class named by the intent's component. setup() then takes it through
        // creation to a resumed, visible state.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static ViewPager findPager(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = findPager(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    private static void print(Activity a) {
        System.out.println("== " + a.getClass().getSimpleName() + ": " + a.getTitle());
        StringBuilder texts = new StringBuilder();
        // A one-element array lets the recursive collect count into a value shared across calls.
        int[] images = new int[1];
        collect(a.getWindow().getDecorView(), texts, images);
        System.out.println(texts.length() > 0 ? texts.toString() : "  (no text)");
        System.out.println("  images shown: " + images[0]);
    }

    private static void collect(View v, StringBuilder texts, int[] images) {
        // A view that is not visible hides its whole subtree, so nothing under it is printed or
        // counted.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Non-empty text is printed in brackets. A TextView with empty text but a hint prints the
        // hint in parentheses instead.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.append("  [").append(((TextView) v).getText()).append("]\n");
        } else if (v instanceof TextView && ((TextView) v).getHint() != null) {
            texts.append("  (").append(((TextView) v).getHint()).append(")\n");
        }
        // Counts only image views that have a drawable set.
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            images[0]++;
        }
        // Walks the tree depth-first, so texts print in child order.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts, images);
            }
        }
    }
}
