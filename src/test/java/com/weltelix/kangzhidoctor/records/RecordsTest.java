/*
 * Robolectric tests of the 病历 tab on FunctionActivity, the record detail in CasesActivity and the
 * edit form in EdtDiagosisActivity. Each test creates a doctor with RecordsSupport.newDoctor and
 * seeds records and courses in the backend. It then drives the screens and checks both what they
 * show and the stored rows, read back with RecordsSupport.row. rowText builds a list row so its
 * name line can be read, and pull fakes a downward drag that makes the list refresh.
 */
package com.weltelix.kangzhidoctor.records;

import static com.weltelix.kangzhidoctor.records.RecordsSupport.text;
import static com.weltelix.kangzhidoctor.records.RecordsSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.FunctionActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.binlie.activiyt.CasesActivity;
import com.weltelix.kangzhidoctor.binlie.activiyt.EdtDiagosisActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** The 病历 tab's list, a record's detail and its editing. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    @Test
    public void emptyTabThenPullShowsNewestFirstAndRowOpensRecord() {
        String yid = RecordsSupport.newDoctor();
        FunctionActivity main = RecordsSupport.openRecordsTab();
        ListView list = RecordsSupport.list(main);
        assertEquals(0, list.getAdapter().getCount());
        // With no records, the list is empty and the ralt_nobingli placeholder is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ralt_nobingli).getVisibility());

        // The records are added after the tab has loaded, so they can appear only once the pull
        // makes the list refresh.
        RecordsSupport.addRecord(yid, "旧病人", "2016-01-05");
        long newest = RecordsSupport.addRecord(yid, "新病人", "2016-02-05");
        pull(RecordsSupport.frame(main));
        TestSupport.waitUntil("the two records", () -> list.getAdapter().getCount() == 2);
        assertEquals(View.GONE, main.findViewById(R.id.ralt_nobingli).getVisibility());
        // Row 0 must be the record dated 2016-02-05, so the list is newest first; startsWith is
        // used because more text can follow the name, sex, age and diagnosis, which are spaced by
        // three blanks.
        assertTrue(rowText(list, 0).startsWith("新病人   女   30   荨麻疹"));
        assertTrue(rowText(list, 1).startsWith("旧病人"));

        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        CasesActivity detail = RecordsSupport.next(main, CasesActivity.class);
        // The detail screen receives the tapped record's id as the long extra "bid".
        assertEquals(newest, detail.getIntent().getLongExtra("bid", 0));
    }

    /** The main screen left within 200 ms of opening the tab, before its first refresh starts. */
    @Test
    public void leavingBeforeTheFirstRefreshStartsIsQuiet() {
        RecordsSupport.newDoctor();
        ActivityController<FunctionActivity> main = Robolectric.buildActivity(FunctionActivity.class).setup();
        // The same drag-to-refresh content view that openRecords-style tests use is passed to
        // RecordsSupport.quick before the 病历 tab (child 1 of the tab widget) is tapped.
        RecordsSupport.quick(main.get().findViewById(R.id.ptr_scroll_content));
        ((ViewGroup) main.get().findViewById(android.R.id.tabs)).getChildAt(1).performClick();
        TestSupport.pass(0);
        // The refresh frame is still attached, so the tab is on screen when the activity is torn
        // down.
        assertTrue(RecordsSupport.frame(main.get()).isAttachedToWindow());
        main.pause().stop().destroy();
        // Advancing 1000 ms after destroy lets any delayed refresh run against the destroyed
        // screen; the test asks only that nothing throws.
        TestSupport.pass(1000);
    }

    static String rowText(ListView list, int position) {
        // getView with a null convertView inflates a fresh row, so any adapter position can be
        // read, even one not laid out in the list.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.binlie_user_name)).getText().toString();
    }

    /** A finger drawn down the pull-to-refresh frame. */
    static void pull(View frame) {
        // The events start at y 100 and move in 20 px steps from 120 to 700 (30 moves, each timed
        // t plus its y). The up at t + 800 ends a 600 px drag straight down at x 200.
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 120; y <= 700; y += 20) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 200, 700, 0));
    }

    @Test
    public void detailShowsRecordAndCoursesAndDeletesCourseThenRecord() {
        String yid = RecordsSupport.newDoctor();
        long bid = RecordsSupport.addRecord(yid, "刘洋", "2016-03-01");
        // The first course carries one image URL and the second carries none; the image container
        // of row 0 is later expected to hold exactly one child.
        RecordsSupport.addCourse(bid, "外用药膏", "http://api.doctor-app.example/files/record1.png");
        long second = RecordsSupport.addCourse(bid, "复查");
        FunctionActivity main = RecordsSupport.openRecordsTab();
        ListView list = RecordsSupport.list(main);
        // A null view is enough here, because the item click goes through the list's listener by
        // position and id.
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        CasesActivity detail = RecordsSupport.next(main, CasesActivity.class);

        ListView courses = detail.findViewById(R.id.bingcheng_listview);
        // The course adapter is set only once the detail has loaded, so the test waits for it to
        // be non-null before reading anything.
        TestSupport.waitUntil("the courses", () -> courses.getAdapter() != null);
        // Six detail fields are joined with "|" in the order of the ids, which includes the seeded
        // sex, age, department, allergy and description.
        assertEquals("姓名： 刘洋   2016-03-01 就诊|资料： 女  30 岁|科室：皮肤美容科|过敏史：有   花粉过敏|荨麻疹|全身风团，反复发作",
                texts(detail, R.id.brd_name, R.id.brd_tziliao, R.id.brd_keishi, R.id.brd_guomingshi, R.id.brd_zhenduan,
                        R.id.brd_jibenbingqin));
        assertEquals(2, courses.getAdapter().getCount());
        View first = courses.getAdapter().getView(0, null, courses);
        assertEquals("记录描述：外用药膏", ((TextView) first.findViewById(R.id.record_description)).getText().toString());
        assertEquals(1, ((LinearLayout) first.findViewById(R.id.bingchen_ruyuan_jilu_image)).getChildCount());

        // Deleting course 1 needs the confirm dialog; after that the list is down to one course
        // and the "courses" row for that id is gone from the store.
        courses.getAdapter().getView(1, null, courses).findViewById(R.id.btn_del).performClick();
        RecordsSupport.confirm();
        TestSupport.waitUntil("the course to go", () -> courses.getAdapter().getCount() == 1);
        assertNull(RecordsSupport.row("courses", second));

        // my_detl_msg deletes the whole record after confirmation. Once giveBack runs, the main
        // list is expected empty with the placeholder shown again.
        TestSupport.click(detail, R.id.my_detl_msg);
        RecordsSupport.confirm();
        RecordsSupport.giveBack(main, detail);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(RecordsSupport.row("records", bid));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ralt_nobingli).getVisibility());
    }

    @Test
    public void unknownRecordSaysSoAndOffersNoEditing() {
        RecordsSupport.newDoctor();
        // Id 999999 was never seeded, so the server reply is expected to be the "请求的数据不存在" toast.
        CasesActivity detail = Robolectric.buildActivity(CasesActivity.class, new Intent().putExtra("bid", 999999L))
                .setup().get();
        RecordsSupport.quick(detail.findViewById(R.id.ptr_scroll_content));
        TestSupport.waitUntil("the reply", () -> "请求的数据不存在".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.click(detail, R.id.bingli_xiangq_ll);
        // With no record loaded, tapping the edit area must start no activity.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void editFormIsPrefilledAndSavingChangesRecordShownInDetail() {
        String yid = RecordsSupport.newDoctor();
        long bid = RecordsSupport.addRecord(yid, "陈静", "2016-04-01");
        // The controller is kept so that the detail can later be stopped and brought back like a
        // screen covered by the form.
        ActivityController<CasesActivity> detail = RecordsSupport.openRecord(bid);
        TestSupport.click(detail.get(), R.id.bingli_xiangq_ll);
        EdtDiagosisActivity form = RecordsSupport.next(detail.get(), EdtDiagosisActivity.class);
        // The detail is paused and stopped while the form is in front, matching the lifecycle of a
        // covered activity.
        detail.pause().stop();

        // The form opens prefilled from the stored record, with the female and allergy-yes buttons
        // checked.
        assertEquals("皮肤美容科|2016-04-01|陈静|30|荨麻疹|花粉过敏", texts(form, R.id.et_choose_department,
                R.id.et_see_dacoter_time, R.id.edt_name, R.id.the_diagosis_age, R.id.tv_zhenduan, R.id.tv_guominshi));
        assertTrue(((RadioButton) form.findViewById(R.id.check_sex_wuman)).isChecked());
        assertTrue(((RadioButton) form.findViewById(R.id.check_yes)).isChecked());

        RecordsSupport.type(form, R.id.edt_name, "陈静怡");
        RecordsSupport.type(form, R.id.the_diagosis_age, "31");
        TestSupport.click(form, R.id.check_no);
        TestSupport.click(form, R.id.btn_create_complete);
        TestSupport.waitUntil("the save", form::isFinishing);
        assertEquals("病历修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = RecordsSupport.row("records", bid);
        // Stored values are compared as strings; after check_no, gmsjieshao is expected to be
        // empty.
        assertEquals("陈静怡|31|3|1|", Store.str(saved, "name") + "|" + Store.str(saved, "age") + "|" + Store.str(saved, "kid")
                + "|" + Store.str(saved, "Allergichistory") + "|" + Store.str(saved, "gmsjieshao"));

        // Bringing the detail back to the front must reload it, since the new name, age 31 and
        // "过敏史：无" can only come from the saved record.
        detail.restart().start().resume();
        TestSupport.waitUntil("the changed record", () -> text(detail.get(), R.id.brd_name).startsWith("姓名： 陈静怡"));
        assertEquals("资料： 女  31 岁|过敏史：无   ", texts(detail.get(), R.id.brd_tziliao, R.id.brd_guomingshi));
    }
}
