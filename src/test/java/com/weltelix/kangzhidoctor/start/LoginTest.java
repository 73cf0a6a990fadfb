/*
 * Drives the sign-in screen against the stub server and checks where each answer leads: the main
 * screen, the profile form, a verification-state screen, or a toast giving the reason. signIn
 * fills both fields and taps the button, and each test then waits for the toast or started
 * activity the reply causes. An @Before starts the server. An @After resets the seeded doctor's
 * verification state to 10000, because one test changes it.
 */
package com.weltelix.kangzhidoctor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.AwaitAuditorPassActivity;
import com.weltelix.kangzhidoctor.activity.FreshDoctorActivity;
import com.weltelix.kangzhidoctor.activity.FunctionActivity;
import com.weltelix.kangzhidoctor.activity.LoginActivity;
import com.weltelix.kangzhidoctor.activity.NotAuditorPassActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.activity.ZhenzaiShengheActivity;
import com.weltelix.kangzhidoctor.application.util.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void server() {
        TestSupport.startServer();
    }

    /**
     * Runs after every test so that the audit states set in doctorAwaitingVerificationSeesItsState
     * do not carry over into later tests.
     */
    @After
    public void restoreAudit() {
        TestSupport.setAudit(10000);
    }

    private static LoginActivity signIn(String account, String password) {
        // Builds a new LoginActivity on each call, so a test can try several sign-ins and keep the
        // activity of each one.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_edittext)).setText(account);
        ((EditText) login.findViewById(R.id.login_password_edittext)).setText(password);
        TestSupport.click(login, R.id.login_login_button1);
        return login;
    }

    private static void waitForToast(String text) {
        // Polls because the toast appears only after the server's reply has been handled.
        TestSupport.waitUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registeredDoctorLandsOnMainScreenAndNextStartSkipsTheForm() {
        LoginActivity login = signIn(TestSupport.PHONE, TestSupport.PASSWORD);
        Intent[] started = new Intent[1];
        // The lambda assigns into a one-element array because it cannot assign a local variable.
        // getNextStartedActivity consumes the intent, so the value it returns must be kept the
        // moment it is not null.
        TestSupport.waitUntil("main screen", () -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(FunctionActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(TestSupport.PHONE, new MyApplication(RuntimeEnvironment.getApplication()).getUsername());
        // Chat login finishes after the main screen has started, so it gets its own wait.
        TestSupport.waitUntil("chat login", () -> "kzdoc1".equals(EMChatManager.getInstance().getCurrentUser()));

        // A second launch with the saved account must forward to the main screen and finish
        // without showing the form.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(FunctionActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void refusedSignInsSayWhy() {
        // Each message matches the stub's login failures: 30002 for a wrong password and 20001 for
        // an unknown phone.
        signIn(TestSupport.PHONE, "wrong1");
        waitForToast("账号或密码不正确");
        signIn("13899999999", "123456");
        waitForToast("该账号没有被注册");
        // Neither refused sign-in may store a username, so it stays empty.
        assertEquals("", new MyApplication(RuntimeEnvironment.getApplication()).getUsername());
    }

    @Test
    public void incompleteFormIsNotSent() {
        // These three are asserted without waiting, so the app must reject them itself. For
        // example, "用户不存在" for a five-digit account differs from the server's unknown-phone
        // message.
        LoginActivity empty = signIn("", "123456");
        assertEquals("请输入账号/手机号", ShadowToast.getTextOfLatestToast());
        // A password of one space counts as missing.
        signIn(TestSupport.PHONE, " ");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        LoginActivity shortAccount = signIn("12345", "123456");
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());
        assertNull(shadowOf(shortAccount).getNextStartedActivity());
    }

    @Test
    public void doctorWithoutProfileGoesToTheProfileForm() {
        // This seeded phone belongs to a doctor with no profile, so the server answers 40000 and
        // the app passes the typed credentials on to the profile form.
        LoginActivity login = signIn("13800000002", "654321");
        Intent[] started = new Intent[1];
        TestSupport.waitUntil("profile form", () -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(FreshDoctorActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("13800000002", started[0].getStringExtra("username"));
        assertEquals("654321", started[0].getStringExtra("password"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void doctorAwaitingVerificationSeesItsState() {
        // Each audit state maps by index to its screen: 50000 awaiting documents, 60000 rejected,
        // 70000 under review.
        int[] audits = {50000, 60000, 70000};
        Class<?>[] screens = {AwaitAuditorPassActivity.class, NotAuditorPassActivity.class,
                ZhenzaiShengheActivity.class};
        for (int i = 0; i < audits.length; i++) {
            TestSupport.setAudit(audits[i]);
            LoginActivity login = signIn(TestSupport.PHONE, TestSupport.PASSWORD);
            Intent[] started = new Intent[1];
            TestSupport.waitUntil("state screen", () -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
            assertEquals(screens[i].getName(), started[0].getComponent().getClassName());
            assertTrue(login.isFinishing());
        }
    }
}
