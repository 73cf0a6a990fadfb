package com.weltelix.kangzhidoctor.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.FunctionActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.binlie.activiyt.CasesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordsListTest {

    @Test
    public void emptyTabThenPullShowsNewestFirstAndRowOpensRecord() {
        String yid = RecordsSupport.newDoctor();
        FunctionActivity main = RecordsSupport.openRecordsTab();
        ListView list = RecordsSupport.list(main);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ralt_nobingli).getVisibility());

        RecordsSupport.addRecord(yid, "旧病人", "2016-01-05");
        long newest = RecordsSupport.addRecord(yid, "新病人", "2016-02-05");
        pull(RecordsSupport.frame(main));
        RecordsSupport.await("the two records", () -> list.getAdapter().getCount() == 2);
        assertEquals(View.GONE, main.findViewById(R.id.ralt_nobingli).getVisibility());
        assertTrue(rowText(list, 0).startsWith("新病人   女   30   荨麻疹"));
        assertTrue(rowText(list, 1).startsWith("旧病人"));

        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        CasesActivity detail = RecordsSupport.next(main, CasesActivity.class);
        assertEquals(newest, detail.getIntent().getLongExtra("bid", 0));
    }

    static String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.binlie_user_name)).getText().toString();
    }

    /** A finger drawn down the pull-to-refresh frame. */
    static void pull(View frame) {
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 120; y <= 700; y += 20) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 200, 700, 0));
    }
}
