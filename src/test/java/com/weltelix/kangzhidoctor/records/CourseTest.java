/*
 * Tests adding and editing a course of a record. Each test creates a fresh doctor and record
 * through RecordsSupport, opens the record's detail screen through its controller, and moves on to
 * the course form. While the form is on top, the detail controller is paused and stopped; after
 * saving it is restarted and resumed, so it reloads its course list and shows the change. Saved
 * values are read back from the shared Store under its lock.
 */
package com.weltelix.kangzhidoctor.records;

import static com.weltelix.kangzhidoctor.records.RecordsSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.binlie.activiyt.CasesActivity;
import com.weltelix.kangzhidoctor.binlie.activiyt.CreateACourseActivity;
import com.weltelix.kangzhidoctor.binlie.activiyt.EdtACourseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    @Test
    public void addedCourseWithPictureIsStoredAndShownInDetail() throws Exception {
        // A fresh doctor per test keeps this test's records apart from the seeded data and from
        // other tests.
        String yid = RecordsSupport.newDoctor();
        long bid = RecordsSupport.addRecord(yid, "孙丽", "2016-05-01");
        ActivityController<CasesActivity> detail = RecordsSupport.openRecord(bid);
        assertEquals(View.VISIBLE, detail.get().findViewById(R.id.bingcheng_ll).getVisibility());
        TestSupport.click(detail.get(), R.id.btn_chat_tianjia);
        CreateACourseActivity course = RecordsSupport.next(detail.get(), CreateACourseActivity.class);
        detail.pause().stop();
        // The course types come from the server; the type dialog can only be used once they have
        // loaded.
        RecordsSupport.loaded("the course types");

        TestSupport.click(course, R.id.bc_admitted_to_hospital);
        // Item 1 of the type list, which is stored as "复诊", as the check below shows.
        RecordsSupport.choose(1);
        TestSupport.click(course, R.id.tv_see_dacoter_time);
        ((DatePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pdwv_date_time_selector_wheelView))
                .updateDate(2016, 4, 9);
        RecordsSupport.confirm();
        RecordsSupport.type(course, R.id.input_describing, "皮疹消退");
        TestSupport.click(course, R.id.add_image);
        // Item 1 of the picture dialog leads to the pick request that is answered just below.
        RecordsSupport.choose(1);
        File picture = new File(course.getCacheDir(), "picked.png");
        Files.copy(Paths.get("stubs/backend/files/record1.png"), picture.toPath());
        Intent pick = shadowOf(course).getNextStartedActivityForResult().intent;
        shadowOf(course).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The count label confirms that one picture was accepted before saving.
        assertEquals("已添加1张图片", text(course, R.id.tv_image_count));

        TestSupport.click(course, R.id.btn_create_complete);
        // A successful save closes the form, so the test waits until the form is finishing.
        TestSupport.waitUntil("the save", course::isFinishing);
        assertEquals("病程添加成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored;
        synchronized (Store.get()) {
            stored = Store.get().find("courses", "bid", String.valueOf(bid)).deepCopy();
        }
        String fields = String.join("|", Store.str(stored, "btype"), Store.str(stored, "shijian"),
                Store.str(stored, "miaoshu"), Store.str(stored, "image"));
        // image is stored as a JSON array with one uploaded URL ending in digits and .jpg,
        // although a PNG was picked.
        assertTrue(fields, fields.matches("复诊\\|2016-05-09\\|皮疹消退\\|\\[\"" + Store.FILE_BASE + "/uploads/\\d+\\.jpg\"]"));

        // Restarting the detail screen reloads its course list.
        detail.restart().start().resume();
        ListView courses = detail.get().findViewById(R.id.bingcheng_listview);
        TestSupport.waitUntil("the new course", () -> courses.getAdapter() != null && courses.getAdapter().getCount() == 1);
        View row = courses.getAdapter().getView(0, null, courses);
        assertEquals("记录描述：皮疹消退", ((TextView) row.findViewById(R.id.record_description)).getText().toString());
        assertEquals(1, ((LinearLayout) row.findViewById(R.id.bingchen_ruyuan_jilu_image)).getChildCount());
    }

    @Test
    public void editedCourseLosesRemovedPictureAndKeepsNewText() {
        String yid = RecordsSupport.newDoctor();
        long bid = RecordsSupport.addRecord(yid, "钱军", "2016-05-02");
        // A course with one picture, so the edit screen opens with a single image to remove.
        long bcid = RecordsSupport.addCourse(bid, "首次就诊", "http://api.doctor-app.example/files/record2.png");
        ActivityController<CasesActivity> detail = RecordsSupport.openRecord(bid);
        ListView courses = detail.get().findViewById(R.id.bingcheng_listview);
        TestSupport.waitUntil("the course", () -> courses.getAdapter() != null);
        // The edit button inside row 0 opens the course edit form for that course.
        courses.getAdapter().getView(0, null, courses).findViewById(R.id.btn_editor).performClick();
        EdtACourseActivity course = RecordsSupport.next(detail.get(), EdtACourseActivity.class);
        detail.pause().stop();
        RecordsSupport.loaded("the course types");
        // The form is prefilled from the stored course: type, date and description.
        assertEquals("初诊", text(course, R.id.bc_admitted_to_hospital));
        assertEquals("2016-03-01", text(course, R.id.tv_see_dacoter_time));
        assertEquals("首次就诊", text(course, R.id.input_describing));

        ((LinearLayout) course.findViewById(R.id.bingchen_ruyuan_jilu_image)).getChildAt(0).performClick();
        RecordsSupport.confirm();
        TestSupport.waitUntil("the picture to go", () -> "已添加0张图片".equals(text(course, R.id.tv_image_count)));
        assertEquals(0, Store.list(RecordsSupport.row("courses", bcid), "image").size());

        RecordsSupport.type(course, R.id.input_describing, "好转，继续用药");
        TestSupport.click(course, R.id.btn_create_complete);
        TestSupport.waitUntil("the save", course::isFinishing);
        assertEquals("病程修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("好转，继续用药", Store.str(RecordsSupport.row("courses", bcid), "miaoshu"));

        detail.restart().start().resume();
        // The reload is asynchronous, so the test polls the row text instead of reading it once.
        TestSupport.waitUntil("the changed course", () -> ((TextView) courses.getAdapter().getView(0, null, courses)
                .findViewById(R.id.record_description)).getText().toString().equals("记录描述：好转，继续用药"));
    }
}
