/*
 * Tests the record form, its sub-screens (allergy note, diagnosis list, basic condition) and the
 * course form's rules. Fields are filled through RecordsSupport helpers; each sub-screen is opened
 * by a click, filled, and its result handed back to the form with giveBack. refused() presses save
 * and reads the newest toast, so the order of the refusals follows the order in which the form
 * checks its fields. The stored record is compared as a whole JSON string after the id assigned by
 * the Store is removed.
 */
package com.weltelix.kangzhidoctor.records;

import static com.weltelix.kangzhidoctor.records.RecordsSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.FunctionActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.binlie.activiyt.CreateACourseActivity;
import com.weltelix.kangzhidoctor.binlie.activiyt.DiagnosisOfDetailsActivity;
import com.weltelix.kangzhidoctor.binlie.activiyt.TheConditionActivity;
import com.weltelix.kangzhidoctor.binlie.activiyt.TheConditionDetailsActivity;
import com.weltelix.kangzhidoctor.binlie.activiyt.TheDiagosisActivity;
import com.weltelix.kangzhidoctor.binlie.vo.CharacterParser;
import com.weltelix.kangzhidoctor.binlie.vo.SideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Creating a record, its form's rules, and the rules of the course form. */
@RunWith(RobolectricTestRunner.class)
public class CreateRecordTest {

    @Test
    public void filledFormIsStoredAndListed() {
        String yid = RecordsSupport.newDoctor();
        // The record form is reached from the create button on the main screen's records tab.
        FunctionActivity main = RecordsSupport.openRecordsTab();
        main.findViewById(R.id.btn_create_case).performClick();
        TheDiagosisActivity form = RecordsSupport.next(main, TheDiagosisActivity.class);
        RecordsSupport.loaded("the departments");

        TestSupport.click(form, R.id.et_choose_department);
        // The first department is stored as kid 1.
        RecordsSupport.choose(0);
        // Months count from 0, so month 2 yields "-03-" in the stored date.
        pickDate(form, 2016, 2, 8);
        RecordsSupport.type(form, R.id.edt_name, "赵敏");
        // The male button is stored as sex 1.
        TestSupport.click(form, R.id.check_sex_man);
        RecordsSupport.type(form, R.id.the_diagosis_age, "28");
        RecordsSupport.type(form, R.id.the_diagosis_inthe_hospital, "Z100");
        RecordsSupport.type(form, R.id.the_diagosis_phone, "13911112222");

        // Choosing yes opens the note screen; with a note given, Allergichistory is stored as 2
        // together with the note text.
        TestSupport.click(form, R.id.check_yes);
        TheConditionDetailsActivity allergy = RecordsSupport.next(form, TheConditionDetailsActivity.class);
        RecordsSupport.type(allergy, R.id.edt_details, "海鲜过敏");
        TestSupport.click(allergy, R.id.btn_create_complete);
        RecordsSupport.giveBack(form, allergy);

        TestSupport.click(form, R.id.rl_the_diagosis);
        DiagnosisOfDetailsActivity diagnoses = RecordsSupport.next(form, DiagnosisOfDetailsActivity.class);
        ListView list = diagnoses.findViewById(R.id.diagnosis_details_listview);
        TestSupport.waitUntil("the diagnoses", () -> list.getAdapter() != null);
        // The list is sorted by pinyin; item 2 is the diagnosis chosen here.
        assertEquals("痤疮", list.getAdapter().getItem(2));
        list.performItemClick(null, 2, 0);
        RecordsSupport.giveBack(form, diagnoses);

        TestSupport.click(form, R.id.edt_basie_condition);
        TheConditionActivity condition = RecordsSupport.next(form, TheConditionActivity.class);
        RecordsSupport.type(condition, R.id.edt_detail_bingq, "面部丘疹脓疱");
        TestSupport.click(condition, R.id.btn_create_complete);
        RecordsSupport.giveBack(form, condition);

        TestSupport.click(form, R.id.btn_create_complete);
        // Saving hands the form's result back to the main screen, which then shows the toast and
        // reloads its list.
        RecordsSupport.giveBack(main, form);
        assertEquals("病历创建成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored;
        synchronized (Store.get()) {
            stored = Store.get().find("records", "yid", yid).deepCopy();
        }
        // The id is assigned by the Store, so it is removed before comparing.
        stored.remove("id");
        // age is stored as a string while sex and kid are numbers, so the JSON comparison also
        // checks these types.
        assertEquals("{\"yid\":" + yid + ",\"kid\":1,\"shijian\":\"2016-03-08\",\"name\":\"赵敏\",\"sex\":1,\"age\":\"28\","
                + "\"Hospitalizationnumber\":\"Z100\",\"tel\":\"13911112222\",\"Allergichistory\":2,\"gmsjieshao\":\"海鲜过敏\","
                + "\"diagnosis\":\"痤疮\",\"Basiccondition\":\"面部丘疹脓疱\"}", stored.toString());
        ListView records = RecordsSupport.list(main);
        TestSupport.waitUntil("the new record in the list", () -> records.getAdapter().getCount() == 1);
        // The row text starts with name, sex, age and diagnosis, separated by three spaces.
        assertTrue(RecordsTest.rowText(records, 0).startsWith("赵敏   男   28   痤疮"));
    }

    static void pickDate(TheDiagosisActivity form, int year, int month, int day) {
        // The date field opens a dialog whose wheel is a DatePicker; the date is set directly and
        // then confirmed.
        TestSupport.click(form, R.id.et_see_dacoter_time);
        ((DatePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pdwv_date_time_selector_wheelView))
                .updateDate(year, month, day);
        RecordsSupport.confirm();
    }

    @Test
    public void formRefusesMissingFieldsInOrderThenSaveAndAddCourseOpensCourseForm() {
        String yid = RecordsSupport.newDoctor();
        // The form is built on its own, without the main screen, since only its checks are under
        // test.
        TheDiagosisActivity form = Robolectric.buildActivity(TheDiagosisActivity.class).setup().get();
        RecordsSupport.loaded("the departments");
        // Each refusal names the first field still missing; filling that field moves the refusal
        // on to the next one.
        refused(form, "请选择科室");
        TestSupport.click(form, R.id.et_choose_department);
        RecordsSupport.choose(1);
        refused(form, "请选择时间");
        pickDate(form, 2016, 0, 20);
        refused(form, "请填写姓名");
        // Eleven characters, one more than the 10 allowed.
        RecordsSupport.type(form, R.id.edt_name, "一二三四五六七八九十一");
        refused(form, "名字长度最多能输入10位");
        RecordsSupport.type(form, R.id.edt_name, "吴昊");
        refused(form, "请选择性别");
        TestSupport.click(form, R.id.check_sex_wuman);
        refused(form, "请填写年龄");
        RecordsSupport.type(form, R.id.the_diagosis_age, "0");
        // "0" is refused because it starts with 0.
        refused(form, "年龄不能以0开头");
        RecordsSupport.type(form, R.id.the_diagosis_age, "40");
        refused(form, "请填写住院号");
        RecordsSupport.type(form, R.id.the_diagosis_inthe_hospital, "W7");
        refused(form, "请填写手机号");
        RecordsSupport.type(form, R.id.the_diagosis_phone, "13700000000");
        refused(form, "请选择病症");
        // answer() feeds a sub-screen's result to the form without running that screen; the keys
        // are name and basiccondition.
        answer(form, R.id.rl_the_diagosis, new Intent().putExtra("name", "足癣"));
        refused(form, "请填写基本病情");
        answer(form, R.id.edt_basie_condition, new Intent().putExtra("basiccondition", "趾间脱屑"));
        // Refusals store nothing, even once every field is valid.
        synchronized (Store.get()) {
            assertTrue(Store.get().where("records", "yid", yid).isEmpty());
        }

        // The "save and add course" button stores the record and opens the course form with the
        // new record's id as bid.
        TestSupport.click(form, R.id.btn_chat_tianjia);
        CreateACourseActivity course = TestSupport.next(form, CreateACourseActivity.class);
        long bid = course.getIntent().getLongExtra("bid", 0);
        assertEquals("吴昊", Store.str(RecordsSupport.row("records", bid), "name"));
        // Once the course form is finished, the record form also finishes, returning RESULT_OK.
        course.finish();
        RecordsSupport.giveBack(form, course);
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    @Test
    public void allergyYesWithoutNoteFallsBackToNo() {
        RecordsSupport.newDoctor();
        TheDiagosisActivity form = Robolectric.buildActivity(TheDiagosisActivity.class).setup().get();
        // Choosing yes opens the note screen at once.
        TestSupport.click(form, R.id.check_yes);
        TheConditionDetailsActivity note = TestSupport.next(form, TheConditionDetailsActivity.class);
        TestSupport.click(note, R.id.btn_create_complete);
        assertEquals("请输入过敏史说明", ShadowToast.getTextOfLatestToast());
        // With no note, the save is refused and the note screen stays open.
        assertFalse(note.isFinishing());
        TestSupport.click(note, R.id.title_return);
        RecordsSupport.giveBack(form, note);
        // Going back without a note falls back to no, and the allergy text stays empty.
        assertTrue(((RadioButton) form.findViewById(R.id.check_no)).isChecked());
        assertEquals("", text(form, R.id.tv_guominshi));
    }

    @Test
    public void diagnosesAreInPinyinOrderAndSideBarJumpsToLetter() {
        RecordsSupport.newDoctor();
        DiagnosisOfDetailsActivity screen = Robolectric.buildActivity(DiagnosisOfDetailsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.diagnosis_details_listview);
        TestSupport.waitUntil("the diagnoses", () -> list.getAdapter() != null);
        String letters = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The first pinyin letter of each item; the expected string shows 11 diagnoses in
            // alphabetical order.
            letters += CharacterParser.getInstance().getSelling((String) list.getAdapter().getItem(i)).substring(0, 1);
        }
        assertEquals("bbcdjmqsxzz", letters);

        SideBar bar = screen.findViewById(R.id.sidrbar);
        long t = SystemClock.uptimeMillis();
        // The bar is split into 27 equal slots; 3.5 slots is the middle of slot 3 ("D"), and d / 7
        // is half a slot, the middle of slot 0 ("A").
        float d = bar.getHeight() * 3.5f / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, d, 0));
        // The first diagnosis under D is at position 3, after b, b and c.
        assertEquals(3, list.getSelectedItemPosition());
        assertEquals("D", text(screen, R.id.dialog));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 5, d / 7, 0));
        assertEquals("A", text(screen, R.id.dialog));
        // No diagnosis starts with A, so the selection stays at 3 while the letter dialog shows A.
        assertEquals(3, list.getSelectedItemPosition());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, d / 7, 0));
        // Lifting the finger hides the letter dialog.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.dialog).getVisibility());
    }

    @Test
    public void courseFormRefusesMissingFieldsAndCourseGoneMeanwhileIsReported() {
        String yid = RecordsSupport.newDoctor();
        long bid = RecordsSupport.addRecord(yid, "郑凯", "2016-06-01");
        CreateACourseActivity course = Robolectric.buildActivity(CreateACourseActivity.class,
                new Intent().putExtra("bid", bid)).setup().get();
        RecordsSupport.loaded("the course types");
        // The course form checks type, then time, then description, in that order.
        refused(course, "请选择病程类型");
        TestSupport.click(course, R.id.bc_admitted_to_hospital);
        RecordsSupport.choose(0);
        refused(course, "请选择时间");
        TestSupport.click(course, R.id.tv_see_dacoter_time);
        // Confirming the dialog without changing the date is enough to set a time.
        RecordsSupport.confirm();
        refused(course, "请填写记录描述");

        // The record is deleted from under the open form, so the save reaches the server for a
        // record that no longer exists.
        synchronized (Store.get()) {
            Store.get().table("records").remove(Store.get().find("records", "id", String.valueOf(bid)));
        }
        RecordsSupport.type(course, R.id.input_describing, "记录");
        TestSupport.click(course, R.id.btn_create_complete);
        // The server's reply "请求的数据不存在" is shown as a toast and the form stays open.
        TestSupport.waitUntil("the refusal", () -> "请求的数据不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(course.isFinishing());
    }

    private static void refused(Activity form, String toast) {
        TestSupport.click(form, R.id.btn_create_complete);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Taps the field and hands back what the screen it opened would return. */
    private static void answer(Activity form, int field, Intent result) {
        TestSupport.click(form, field);
        // Robolectric records a start-for-result in both the for-result queue and the plain
        // started queue; popping the plain one too keeps later next-screen lookups from finding
        // this start.
        Intent opened = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(opened, Activity.RESULT_OK, result);
    }
}
