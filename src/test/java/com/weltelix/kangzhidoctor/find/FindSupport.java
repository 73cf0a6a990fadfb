/*
 * Helpers shared by the find tests. They start screens with typed extras, read rows and texts from
 * XListView-backed lists, simulate taps and pulls, and read and change the server store's tables
 * directly. The table helpers lock the object returned by backend.Store.get() while they run.
 * where returns the store's own row objects, which is what lets remove take rows out again by
 * equality.
 */
package com.weltelix.kangzhidoctor.find;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

/** What the find tests share: screens opened with their callers' extras, list rows, server rows. */
final class FindSupport {

    /**
     * Only static helpers, never instantiated.
     */
    private FindSupport() {
    }

    /** Starts screen with the extras given as name, value pairs (String or Integer values). */
    static <T extends Activity> T open(Class<T> screen, Object... extras) {
        return start(screen, extras).get();
    }

    /**
     * Extras are read as pairs. An odd count throws at extras[i + 1], and a value that is neither
     * Integer nor String fails the String cast. setup takes the activity through create, start and
     * resume before it is returned.
     */
    static <T extends Activity> ActivityController<T> start(Class<T> screen, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Each call consumes one started intent and returns null when none is left.
     */
    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Without an XListView's header and footer. */
    static ListAdapter data(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static int rows(ListView list) {
        // Zero while the list has no adapter yet, so waitUntil can poll it safely.
        return data(list) == null ? 0 : data(list).getCount();
    }

    static View row(ListView list, int index) {
        // A null convertView makes the adapter build a new row view on every call, separate from
        // the list's own children.
        return data(list).getView(index, null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(ListView list, int index, int id) {
        return text(row(list, index), id);
    }

    static String loadedUrl(Activity screen, int webViewId) {
        return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl();
    }

    /** Taps data row index, at the position the list reports (an XListView's header is position 0). */
    static void tapRow(ListView list, int index) {
        // With a header, data row 0 is list position 1, and the same number is passed as the id.
        int position = list.getAdapter() instanceof HeaderViewListAdapter ? index + 1 : index;
        list.performItemClick(row(list, index), position, position);
    }

    /** Taps an XListView's load-more footer. */
    static void loadMore(ListView list) {
        // The wrapped adapter's last position is the footer, and tapping its first child triggers
        // load-more.
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.getChildAt(0).performClick();
    }

    /** A finger drawn down the list (an XListView's pull to refresh). */
    static void pull(View list) {
        // The finger goes down at y 10, moves in 20-pixel steps from 30 to 590 with event times t
        // + y, and lifts at y 600 at t + 700.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 600; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** State that the screen keeps and does not show. */
    static Object field(Object screen, String name) {
        try {
            // getDeclaredField looks only at the screen's own class, not its superclasses. A
            // missing field fails the test as an AssertionError.
            java.lang.reflect.Field f = screen.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The rows of a server table whose fields equal the given name, value pairs. */
    static List<JsonObject> where(String table, String... fieldValues) {
        List<JsonObject> out = new ArrayList<>();
        // The lock keeps this scan from interleaving with other code that synchronizes on the
        // store.
        synchronized (backend.Store.get()) {
            for (JsonObject row : backend.Store.get().table(table)) {
                boolean match = true;
                for (int i = 0; i < fieldValues.length; i += 2) {
                    // Each field is compared as Store.str's string form, so numeric fields match
                    // strings such as "4". With no pairs given, every row matches.
                    match &= backend.Store.str(row, fieldValues[i]).equals(fieldValues[i + 1]);
                }
                if (match) {
                    out.add(row);
                }
            }
        }
        return out;
    }

    /** Adds n rows, row(i) giving row i's fields. */
    static List<JsonObject> insert(String table, int n, IntFunction<Map<String, Object>> row) {
        List<JsonObject> added = new ArrayList<>();
        synchronized (backend.Store.get()) {
            for (int i = 0; i < n; i++) {
                // Gson turns the map into a JsonObject, and the store's insert returns the row
                // that is collected.
                added.add(backend.Store.get().insert(table, new Gson().toJsonTree(row.apply(i)).getAsJsonObject()));
            }
        }
        return added;
    }

    static void remove(String table, List<JsonObject> rows) {
        synchronized (backend.Store.get()) {
            // Rows are removed by equality with the given objects.
            backend.Store.get().table(table).removeAll(rows);
        }
    }
}
