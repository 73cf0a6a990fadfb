/*
 * Tests for the profile editor reached from the My tab, each signing in a newly created doctor.
 * The profile activity is held in an ActivityController. The child and back helpers pause and stop
 * it while a child editor is shown, then restart and resume it once the child has finished, as the
 * platform would when one screen covers another. Edits from the child screens, the avatar picked
 * from the gallery or cropped from the camera, and the region picker are saved with the title's
 * next button. The saved values are read back through MineSupport.field for that doctor and from
 * the tab's shared preferences.
 */
package com.weltelix.kangzhidoctor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.FunctionActivity;
import com.weltelix.kangzhidoctor.activity.PersonalActivity;
import com.weltelix.kangzhidoctor.activity.PersonalInternalActivity;
import com.weltelix.kangzhidoctor.activity.PersonlInternalCityActivity;
import com.weltelix.kangzhidoctor.activity.PersonlInternalCitySecondActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.adapeter.PersonalCityAdapter;
import com.weltelix.kangzhidoctor.views.SelfIntroductionView;
import com.weltelix.kangzhidoctor.views.SpecializeViews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @Before
    public void setUp() {
        // Only the server starts here, because each test calls signInNew for its own doctor.
        TestSupport.startServer();
    }

    @Test
    public void editedProfileIsSavedOnTheServerAndTheTabReloadsIt() throws Exception {
        JsonObject doctor = MineSupport.signInNew();
        // The deep copy keeps the values from before editing, which the unchanged-fields loop
        // compares against after saving.
        JsonObject before = doctor.deepCopy();
        FunctionActivity main = MineSupport.openMyTab();
        TestSupport.click(main, R.id.function_toxiang_imagView_relativeLayout);
        // The profile is built from the Intent the tab started. A controller is used so the test
        // can drive its lifecycle around each child screen.
        ActivityController<PersonalActivity> profile = Robolectric.buildActivity(PersonalActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        PersonalActivity p = profile.get();
        // The profile opens showing the new doctor's name, a gender of 男 and the speciality.
        assertEquals(MineSupport.field(doctor, "name"), MineSupport.text(p, R.id.person_center_inner_1_my_infor_nickname_textview1));
        assertEquals("男", MineSupport.text(p, R.id.person_center_inner_1_my_infor_gender_textview));
        assertEquals(MineSupport.field(doctor, "shanchang"), MineSupport.text(p, R.id.doctor_shangchang_textText8));

        Activity gender = child(profile, R.id.person_center_inner_1_my_infor_gender_relativelayout, PersonalInternalActivity.class);
        // Tapping the woman row finishes the gender screen, which back asserts before the profile
        // returns.
        TestSupport.click(gender, R.id.personal_inner_2_number_woman_relativelayout);
        back(profile, gender);
        Activity speciality = child(profile, R.id.person_center_inner_1_my_infor_shangchang_relativelayot, SpecializeViews.class);
        ((EditText) speciality.findViewById(R.id.doctor_shangchang_textText)).setText("白癜风");
        TestSupport.click(speciality, R.id.title_next);
        back(profile, speciality);
        Activity intro = child(profile, R.id.person_center_inner_1_my_infor_my_introduce_relativelayot, SelfIntroductionView.class);
        ((EditText) intro.findViewById(R.id.doctor_self_introduction_textText)).setText("专注皮肤病二十年。");
        TestSupport.click(intro, R.id.title_next);
        back(profile, intro);
        // The three edits are already shown on the profile before anything is saved.
        assertEquals("女", MineSupport.text(p, R.id.person_center_inner_1_my_infor_gender_textview));
        assertEquals("白癜风", MineSupport.text(p, R.id.doctor_shangchang_textText8));

        // the avatar from the gallery; first a picture that cannot be read, which shows nothing
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        // The first pick returns a path to a file that does not exist yet. The screen must cope
        // with it and still accept a second pick.
        TestSupport.click(p, R.id.person_center_inner_1_my_infor_photo_imageview);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_xiangce_textview).performClick();
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(picture.getPath())));
        // The image is copied to the same path, so the second pick of that path can be read.
        Files.copy(Paths.get("stubs/backend/files/patient1.png"), picture.toPath());
        TestSupport.click(p, R.id.person_center_inner_1_my_infor_photo_imageview);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_xiangce_textview).performClick();
        Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
        // A path without a scheme: decoding a file: or content: URI needs java.io opened to
        // Robolectric, which the build's JVM options do not do.
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(picture.getPath())));

        // Saving shows the success toast and finishes the profile.
        TestSupport.click(p, R.id.title_next);
        MineSupport.toast("保存成功");
        assertTrue(p.isFinishing());
        assertEquals("女", MineSupport.field(doctor, "sex"));
        assertEquals("白癜风", MineSupport.field(doctor, "shanchang"));
        assertEquals("专注皮肤病二十年。", MineSupport.field(doctor, "jieshao"));
        // what the screen does not edit is sent back unchanged, the department on both levels too
        for (String kept : new String[] {"name", "provinceid", "cityid", "hospital", "keshi", "keshi1", "zhicheng"}) {
            // The field name is the assertion message, so a failure names the field that changed.
            assertEquals(kept, before.get(kept).getAsString(), MineSupport.field(doctor, kept));
        }
        String avatar = MineSupport.field(doctor, "touxiang");
        // The picked image is uploaded, and the doctor record holds an uploads URL on the server.
        assertTrue(avatar, avatar.startsWith("http://api.doctor-app.example/uploads/"));
        // After the save, the tab reloads the profile into the use_myPersona preferences. The test
        // waits until the stored avatar equals the saved one.
        TestSupport.waitUntil("the tab reloading the profile", () -> avatar.equals(main.getSharedPreferences(
                "use_myPersona", Context.MODE_PRIVATE).getString("yuantouxiang", "")));
        assertEquals("白癜风", main.getSharedPreferences("use_myPersona", Context.MODE_PRIVATE).getString("shanchang", ""));
        // The controller is taken through the rest of its lifecycle to end the activity.
        profile.pause().stop().destroy();
    }

    @Test
    public void cameraShotIsCroppedTo160AndUploaded() {
        JsonObject doctor = MineSupport.signInNew();
        // Storage is reported as mounted before the camera is chosen. The camera Intent is then
        // expected to carry an output Uri.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FunctionActivity main = MineSupport.openMyTab();
        TestSupport.click(main, R.id.function_toxiang_imagView_relativeLayout);
        PersonalActivity p = TestSupport.next(main, PersonalActivity.class);
        TestSupport.click(p, R.id.person_center_inner_1_my_infor_photo_imageview);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_xiangji_textview).performClick();
        Intent camera = shadowOf(p).getNextStartedActivityForResult().intent;
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera result comes back with no data, and the screen answers by starting a crop
        // Intent with outputX 160.
        shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(160, crop.getIntExtra("outputX", 0));
        // A 160 by 160 bitmap matching outputX is returned as the crop result's data extra.
        Bitmap cropped = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xff2e9e44);
        shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        TestSupport.click(p, R.id.title_next);
        MineSupport.toast("保存成功");
        // Saving uploads the cropped bitmap, so the server stores an uploads URL as the avatar.
        assertTrue(MineSupport.field(doctor, "touxiang").startsWith("http://api.doctor-app.example/uploads/"));
    }

    @Test
    public void regionPickerListsProvincesThenCitiesAndTheProfileShowsTheChoice() {
        MineSupport.signInNew();
        // The profile is set up with flag 1, then paused and stopped as if the picker covered it.
        ActivityController<PersonalActivity> profile = Robolectric.buildActivity(PersonalActivity.class,
                new Intent().putExtra("flag", 1)).setup();
        profile.pause().stop();
        // The province list is expected to hold three rows. Tapping the third opens the city
        // screen.
        PersonlInternalCityActivity provinces = Robolectric.buildActivity(PersonlInternalCityActivity.class).setup().get();
        ListView list = provinces.findViewById(R.id.city_listView2);
        TestSupport.waitUntil("the provinces", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        shadowOf(list).performItemClick(2);
        // The city screen holds two rows. Tapping the second finishes the screen, which is the
        // moment the choice is made.
        PersonalCityAdapter cities = TestSupport.next(provinces, PersonalCityAdapter.class);
        ListView cityList = cities.findViewById(R.id.city_listView1_lv);
        TestSupport.waitUntil("the cities", () -> cityList.getAdapter() != null && cityList.getAdapter().getCount() == 2);
        shadowOf(cityList).performItemClick(1);
        assertTrue(cities.isFinishing());
        // Once restarted, the profile shows the chosen province and city joined together.
        profile.restart().start().resume();
        assertEquals("广东省深圳市", MineSupport.text(profile.get(), R.id.person_center_inner_1_my_infor_site_textview1));
        profile.pause().stop().destroy();
        Robolectric.buildActivity(PersonlInternalCitySecondActivity.class).setup();
    }

    /** Taps a row of the profile, which stops while the screen the row opens is shown. */
    private static <T extends Activity> T child(ActivityController<PersonalActivity> profile, int row, Class<T> screen) {
        TestSupport.click(profile.get(), row);
        T child = TestSupport.next(profile.get(), screen);
        // The profile stops only after the child has started, so it stays stopped until back
        // restarts it.
        profile.pause().stop();
        return child;
    }

    /** The child screen has finished: the profile comes back. */
    private static void back(ActivityController<PersonalActivity> profile, Activity child) {
        // The child must have finished itself before the profile resumes. Restart, start and
        // resume run in the order the platform uses.
        assertTrue(child.isFinishing());
        profile.restart().start().resume();
    }
}
