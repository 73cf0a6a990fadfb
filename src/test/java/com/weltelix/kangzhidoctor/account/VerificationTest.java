/*
 * Tests for the audit-status screens. The under-review screen leads to a check screen that lists
 * the qualification URLs stored for the doctor. The verified screen shows the doctor's profile and
 * returns to FunctionActivity's first tab. The back key on each audit screen opens sign-in, except
 * on the success screen, where it opens the main screen.
 */
package com.weltelix.kangzhidoctor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.AuthenticateSuccess;
import com.weltelix.kangzhidoctor.activity.AwaitAuditorPassActivity;
import com.weltelix.kangzhidoctor.activity.CheckInputDataActivity;
import com.weltelix.kangzhidoctor.activity.FunctionActivity;
import com.weltelix.kangzhidoctor.activity.LoginActivity;
import com.weltelix.kangzhidoctor.activity.NotAuditorPassActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.activity.ZhenzaiShengheActivity;

import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void underReviewTheDoctorSeesTheDocumentsTheServerHolds() {
        String phone = Accounts.doctor(true, 70000);
        String licence1 = Store.FILE_BASE + "/files/record1.png";
        String licence2 = Store.FILE_BASE + "/files/record2.png";
        // The lambda edits the stored doctor object before sign-in, giving it two qualification
        // URLs and a head photo for the screens to read.
        Accounts.withDoctor(phone, d -> {
            JsonArray urls = new JsonArray();
            urls.add(licence1);
            urls.add(licence2);
            d.add("qualifications", urls);
            d.addProperty("touxiang", Store.FILE_BASE + "/files/doctor1.png");
            return d;
        });
        Accounts.signIn(phone);
        ZhenzaiShengheActivity review = Robolectric.buildActivity(ZhenzaiShengheActivity.class).setup().get();
        TestSupport.click(review, R.id.await_auditor_pass_textView3);
        CheckInputDataActivity check = TestSupport.next(review, CheckInputDataActivity.class);
        GridView licences = check.findViewById(R.id.zigezheng);
        // The grid has no adapter until the documents arrive, so its presence is polled. Its items
        // must be the two URL strings in stored order.
        TestSupport.waitUntil("the documents", () -> licences.getAdapter() != null);
        assertEquals(2, licences.getAdapter().getCount());
        assertEquals(licence1, licences.getAdapter().getItem(0));
        assertEquals(licence2, licences.getAdapter().getItem(1));
    }

    @Test
    public void verifiedDoctorSeesTheProfileAndGoesBackToTheMainScreen() {
        // The default test doctor is signed in, and its profile is expected to show the name,
        // hospital and title asserted below.
        TestSupport.signIn();
        AuthenticateSuccess success = Robolectric.buildActivity(AuthenticateSuccess.class).setup().get();
        TestSupport.waitUntil("the profile", () -> Accounts.text(success, R.id.doc_name).equals("王明"));
        assertEquals("北京安和皮肤病医院", Accounts.text(success, R.id.doc_hospital));
        assertEquals("副主任医师", Accounts.text(success, R.id.doc_zhicheng));
        TestSupport.click(success, R.id.title_return);
        Intent main = Accounts.started(success);
        assertEquals(FunctionActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("index", -1));
        // The flags must equal exactly NEW_TASK plus CLEAR_TOP, so any extra flag fails.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
        assertTrue(success.isFinishing());
    }

    @Test
    public void backKeyOfTheAuditScreensOpensSignInAndOfSuccessTheMainScreen() {
        TestSupport.signIn();
        // The same back-key check runs on four screens in turn.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(AwaitAuditorPassActivity.class,
                NotAuditorPassActivity.class, ZhenzaiShengheActivity.class, AuthenticateSuccess.class)) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Only AuthenticateSuccess goes to FunctionActivity, and the other three go to
            // LoginActivity. The screen's simple name is the assertion message, so a failure names
            // the screen.
            Class<?> expected = screen == AuthenticateSuccess.class ? FunctionActivity.class : LoginActivity.class;
            assertEquals(screen.getSimpleName(), expected.getName(), Accounts.started(a).getComponent().getClassName());
            assertTrue(a.isFinishing());
        }
    }
}
