/*
 * Tests the profile form that a newly registered doctor fills in, against the test server. form
 * opens the form as registration would. away taps a row, builds the picker it opens and stops the
 * form, and the test later restarts and resumes the form so it shows what the picker left. The
 * tests cover three things. First, picking hospital, department and title through the list
 * screens, then checking the stored fields and the waiting-for-review screen. Second, searching
 * hospitals by keyword and adding an unknown one. Third, refusing an incomplete form and letting
 * the audit value choose the screen after submitting.
 */
package com.weltelix.kangzhidoctor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.AddHospitalActivity;
import com.weltelix.kangzhidoctor.activity.AdministrativeOfficeTwoActivity;
import com.weltelix.kangzhidoctor.activity.AwaitAuditorPassActivity;
import com.weltelix.kangzhidoctor.activity.CapitalCityActivity;
import com.weltelix.kangzhidoctor.activity.CapitalCityHospitalActivity;
import com.weltelix.kangzhidoctor.activity.FreshDoctorActivity;
import com.weltelix.kangzhidoctor.activity.FunctionActivity;
import com.weltelix.kangzhidoctor.activity.LoginActivity;
import com.weltelix.kangzhidoctor.activity.NotAuditorPassActivity;
import com.weltelix.kangzhidoctor.activity.PersonlInternalInfirmaryActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.activity.ZhenzaiShengheActivity;
import com.weltelix.kangzhidoctor.adapeter.AdministrativeOfficeAdapter;
import com.weltelix.kangzhidoctor.adapeter.PostAdapter;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.util.MyApplication;

import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FreshDoctorTest {

    /**
     * The application context, whose shared preferences the helpers write.
     */
    private Context ctx;

    @Before
    public void setUp() {
        TestSupport.startServer();
        // mHospital is static, so it is cleared here to keep one test's selection out of the next.
        BaseApplication.mHospital = null;
        ctx = RuntimeEnvironment.getApplication();
    }

    /** The form as RegisterActivity opens it for the doctor it has just registered. */
    private ActivityController<FreshDoctorActivity> form(String phone) {
        // Stores the new doctor's server id under use_Id, as the sign-in helpers in Accounts do.
        ctx.getSharedPreferences("log_Id_Name", 0).edit().putString("use_Id", Accounts.fields(phone, "id")).commit();
        // The intent carries the phone and password under the extras the form is opened with.
        Intent intent = new Intent(ctx, FreshDoctorActivity.class).putExtra("username", phone)
                .putExtra("password", Accounts.PASSWORD);
        // setup() brings the form to resumed, as if registration had just opened it.
        return Robolectric.buildActivity(FreshDoctorActivity.class, intent).setup();
    }

    /** Taps a row of the form and leaves it for the picker it opens. */
    private static <T extends Activity> T away(ActivityController<FreshDoctorActivity> form, int row, Class<T> picker) {
        // The click runs any pending tasks, and next then waits until the form starts the picker
        // class and builds it.
        TestSupport.click(form.get(), row);
        T next = TestSupport.next(form.get(), picker);
        // Pausing and stopping the form mirrors it being covered by the picker, so the later
        // restart().resume() takes the form's path back into view.
        form.pause().stop();
        return next;
    }

    @Test
    public void newDoctorFillsInTheProfileThroughThePickersAndIsAskedForDocuments() {
        // Audit 50000 with no profile: a doctor who has to fill in the form.
        String phone = Accounts.doctor(false, 50000);
        ActivityController<FreshDoctorActivity> form = form(phone);
        FreshDoctorActivity fresh = form.get();
        Accounts.type(fresh, R.id.doctor_name_editText1, "赵敏");

        PersonlInternalInfirmaryActivity province = away(form, R.id.infirmary_TextView1_Relativelayout,
                PersonlInternalInfirmaryActivity.class);
        // The hospital is reached in three lists: province, then city, then hospital, each opened
        // by the pick before it.
        Accounts.pick(province, R.id.administarative_office_listView1, "广东省");
        CapitalCityActivity city = TestSupport.next(province, CapitalCityActivity.class);
        Accounts.pick(city, R.id.administarative_office_listView1, "广州市");
        CapitalCityHospitalActivity hospital = TestSupport.next(city, CapitalCityHospitalActivity.class);
        Accounts.pick(hospital, R.id.administarative_office_listView1, "广州康宁皮肤医院");
        // Choosing a hospital finishes the last picker.
        assertTrue(hospital.isFinishing());
        // The form shows the chosen hospital only after it is restarted and resumed, so the label
        // is checked after that.
        form.restart().resume();
        assertEquals("广州康宁皮肤医院", Accounts.text(fresh, R.id.infirmary_TextView_1));

        // The department row opens a picker class named AdministrativeOfficeAdapter, which is
        // built here as an activity.
        AdministrativeOfficeAdapter office = away(form, R.id.administrative_TextView2_Relativelayout,
                AdministrativeOfficeAdapter.class);
        Accounts.pick(office, R.id.administarative_office_listView1, "皮肤科");
        // The department takes two picks, the second list opened from the first.
        Accounts.pick(TestSupport.next(office, AdministrativeOfficeTwoActivity.class),
                R.id.administarative_office_listView1, "皮肤外科");
        form.restart().resume();
        assertEquals("皮肤外科", Accounts.text(fresh, R.id.administrative_TextView_2));

        // The title is chosen in a single list.
        Accounts.pick(away(form, R.id.post_TextView3_RelativeLayout, PostAdapter.class), R.id.post_listView1, "主治医师");
        form.restart().resume();
        assertEquals("主治医师", Accounts.text(fresh, R.id.post_TextView_3));

        Accounts.type(fresh, R.id.doctor_shangchang_editText8, "白癜风");
        // Submitting a complete form for an audit-50000 doctor leads to the waiting-for-review
        // screen.
        TestSupport.click(fresh, R.id.title_next);
        AwaitAuditorPassActivity await = TestSupport.next(fresh, AwaitAuditorPassActivity.class);
        assertEquals("目前状态 ：待审核", Accounts.text(await, R.id.await_auditor_pass_textView1));
        assertEquals("您已注册成功", Accounts.toast());
        // The server holds the typed name and specialty and the ids behind the picked rows, in the
        // order of the named fields.
        assertEquals("赵敏 3 3 3 1 4 3 白癜风", Accounts.fields(phone, "name", "provinceid", "cityid", "hospital",
                "keshi", "keshi1", "zhicheng", "shanchang"));
    }

    @Test
    public void hospitalSearchPicksAFoundOneOrAddsAnUnknownOne() {
        ActivityController<FreshDoctorActivity> form = form(Accounts.doctor(false, 50000));
        PersonlInternalInfirmaryActivity picker = away(form, R.id.infirmary_TextView1_Relativelayout,
                PersonlInternalInfirmaryActivity.class);
        // Passing null lets the first popup that appears count as the result.
        ListView found = search(picker, "仁和", null);
        // This keyword matches two hospitals in the seeded data.
        assertEquals(2, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        form.restart().resume();
        assertEquals("上海仁和医院", Accounts.text(form.get(), R.id.infirmary_TextView_1));

        picker = away(form, R.id.infirmary_TextView1_Relativelayout, PersonlInternalInfirmaryActivity.class);
        // Takes the free phone's last four digits: "13700000005" gives "东方0005医院".
        String name = "东方" + Accounts.freePhone().substring(7) + "医院";
        // Passing the earlier list makes search wait for a new popup instead of returning the old
        // one.
        found = search(picker, name, found);
        // A name that matches no hospital still gives one row, and clicking it opens the add
        // screen with that name filled in.
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        AddHospitalActivity add = TestSupport.next(picker, AddHospitalActivity.class);
        assertEquals(name, Accounts.text(add, R.id.et_name));
        TestSupport.click(add, R.id.title_next);
        // Adding goes through the server, so the test waits until the add screen finishes.
        TestSupport.waitUntil("the hospital to be added", add::isFinishing);
        assertEquals("添加成功", Accounts.toast());
        synchronized (Store.get()) {
            // The lookup runs under the store's lock, like every other read of it in these tests.
            assertNotNull(Store.get().find("hospitals", "name", name));
        }
        form.restart().resume();
        assertEquals(name, Accounts.text(form.get(), R.id.infirmary_TextView_1));

        // A second add screen, built without an intent, is submitted and is expected to be refused
        // as a hospital that already exists.
        TestSupport.click(Robolectric.buildActivity(AddHospitalActivity.class).setup().get(), R.id.title_next);
        TestSupport.waitUntil("the refusal", () -> "医院已经存在".equals(Accounts.toast()));
    }

    private ListView search(PersonlInternalInfirmaryActivity picker, String keyword, ListView before) {
        Accounts.type(picker, R.id.et_search, keyword);
        TestSupport.click(picker, R.id.iv_search);
        PopupWindow[] popup = new PopupWindow[1];
        // Results show in a popup window. Requiring content different from before skips a popup
        // left over from an earlier search.
        TestSupport.waitUntil("the results", () -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow()) != null && popup[0].getContentView() != before);
        return (ListView) popup[0].getContentView();
    }

    @Test
    public void incompleteFormIsRefusedAndTheAuditStateChoosesTheNextScreen() {
        // Only the name is typed, so submitting is refused as incomplete.
        FreshDoctorActivity empty = form(Accounts.doctor(false, 50000)).get();
        Accounts.type(empty, R.id.doctor_name_editText1, "赵敏");
        TestSupport.click(empty, R.id.title_next);
        assertEquals("请完善个人信息", Accounts.toast());

        // Each row pairs an audit value with the screen expected after a complete form is
        // submitted.
        Object[][] cases = {{10000, FunctionActivity.class}, {60000, NotAuditorPassActivity.class},
                {70000, ZhenzaiShengheActivity.class}};
        for (Object[] c : cases) {
            // Each case gets a fresh doctor without a profile, so login sends it to the form.
            String phone = Accounts.doctor(false, (Integer) c[0]);
            // Clears the saved username, so each case's login screen starts without the previous
            // case's account.
            new MyApplication(ctx).setUsername("");
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            Accounts.type(login, R.id.login_account_edittext, phone);
            Accounts.type(login, R.id.login_password_edittext, Accounts.PASSWORD);
            TestSupport.click(login, R.id.login_login_button1);
            // Login must start the form; open fails if any other screen is started.
            ActivityController<FreshDoctorActivity> form = Accounts.open(login, FreshDoctorActivity.class);
            // The form is stopped, as if a picker covered it, while the preferences below are
            // written.
            form.pause().stop();
            // what the pickers leave after 北京安和皮肤病医院, 皮肤科 / 皮肤美容科 and 主任医师
            ctx.getSharedPreferences("hosiptal", 0).edit().putInt("hosiptal_id", 1).putInt("capital_city_id", 1)
                    .putString("select_hosiptal", "北京市").putInt("capital_city_hospital_id", 1)
                    .putString("select_capital_city_hospital", "北京安和皮肤病医院").commit();
            // Department and title preferences are written here in place of going through the
            // pickers.
            ctx.getSharedPreferences("department", 0).edit().putString("select_department1", "皮肤美容科")
                    .putInt("keshi_id", 1).putInt("keshi_id1", 3).commit();
            ctx.getSharedPreferences("post", 0).edit().putString("post_zhicheng", "主任医师").putInt("post_id", 1).commit();
            // A chained assignment sets all three static flags to the same value, next to the
            // preferences written above.
            BaseApplication.FRESH_YI_YUAN = BaseApplication.FRESH_KE_SHI = BaseApplication.FRESH_ZHI_CHENG = "set";
            // The form is resumed only after everything is written, following the path it takes
            // when a picker closes.
            FreshDoctorActivity fresh = form.restart().resume().get();
            Accounts.type(fresh, R.id.doctor_name_editText1, "钱" + c[0]);
            Accounts.type(fresh, R.id.doctor_shangchang_editText8, "痤疮");
            TestSupport.click(fresh, R.id.title_next);
            // Checks only which activity was started, without building it.
            assertEquals(((Class<?>) c[1]).getName(), Accounts.started(fresh).getComponent().getClassName());
            // The hospital, department and title ids (1, 3, 1) match the values written to the
            // preferences above, where keshi_id1 is 3.
            assertEquals("钱" + c[0] + " 1 3 1", Accounts.fields(phone, "name", "hospital", "keshi1", "zhicheng"));
        }
    }
}
