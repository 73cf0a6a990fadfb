/*
 * Tests the forgotten-password screens against the test server. The first test goes from the login
 * screen through the SMS code to a new password. It checks that the server holds the new
 * password's hash, that the old password is refused and that the new one signs in. The second test
 * tries an unregistered phone, a wrong code, mismatched new passwords and a too-short one, and
 * checks that the stored password stays unchanged.
 */
package com.weltelix.kangzhidoctor.account;

import static org.junit.Assert.assertEquals;

import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.ForgetPasswordActivity;
import com.weltelix.kangzhidoctor.activity.ForgetSetxinpasswordActivity;
import com.weltelix.kangzhidoctor.activity.FunctionActivity;
import com.weltelix.kangzhidoctor.activity.LoginActivity;
import com.weltelix.kangzhidoctor.activity.R;

import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @Before
    public void setUp() {
        // Each test needs the server running before any screen is built.
        TestSupport.startServer();
    }

    @Test
    public void forgottenPasswordIsResetAndOnlyTheNewOneSignsIn() {
        // The test uses a doctor of its own, with a filled-in profile and audit 10000, so changing
        // its password touches no other test's account.
        String phone = Accounts.doctor(true, 10000);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.click(login, R.id.login_forget_password_textview);
        ForgetPasswordActivity forget = TestSupport.next(login, ForgetPasswordActivity.class);
        Accounts.type(forget, R.id.qingshuru_phone_hao_edittext1, phone);
        TestSupport.click(forget, R.id.huode_yangzhengma_Button1);
        // Accounts.code waits until the code the server sent has reached the screen, so the typed
        // code is the one the server expects.
        Accounts.type(forget, R.id.qingshuru_yangzheng_hao_edittext1, Accounts.code(forget));
        TestSupport.click(forget, R.id.title_next);

        ForgetSetxinpasswordActivity set = TestSupport.next(forget, ForgetSetxinpasswordActivity.class);
        Accounts.type(set, R.id.set_xin_password_edittext1, "new12345");
        Accounts.type(set, R.id.repetition_password_edittext1, "new12345");
        TestSupport.click(set, R.id.title_next);
        // Saving the new password leads back to a fresh login screen, which the rest of the test
        // signs in on.
        LoginActivity again = TestSupport.next(set, LoginActivity.class);
        assertEquals("密码修改成功", Accounts.toast());
        // The server keeps the password as Store.md51 of it, so the expectation goes through the
        // same function.
        assertEquals(Store.md51("new12345"), Accounts.fields(phone, "password"));

        Accounts.type(again, R.id.login_account_edittext, phone);
        Accounts.type(again, R.id.login_password_edittext, Accounts.PASSWORD);
        TestSupport.click(again, R.id.login_login_button1);
        // The sign-in reply arrives on another thread, so the test waits for the refusal toast
        // instead of asserting at once.
        TestSupport.waitUntil("the refusal", () -> "账号或密码不正确".equals(Accounts.toast()));
        Accounts.type(again, R.id.login_password_edittext, "new12345");
        TestSupport.click(again, R.id.login_login_button1);
        // A successful sign-in shows as FunctionActivity being started. Its intent is read without
        // building the screen.
        assertEquals(FunctionActivity.class.getName(), Accounts.started(again).getComponent().getClassName());
        assertEquals("登录成功", Accounts.toast());
    }

    @Test
    public void unknownPhoneWrongCodeAndBadNewPasswordsAreRefused() {
        // The screen is built directly, without going through login.
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        Accounts.type(forget, R.id.qingshuru_phone_hao_edittext1, Accounts.freePhone());
        TestSupport.click(forget, R.id.huode_yangzhengma_Button1);
        // freePhone returns a phone no doctor has, so asking for a code is refused.
        TestSupport.waitUntil("the refusal", () -> "该手机号还未注册".equals(Accounts.toast()));

        String phone = Accounts.doctor(true, 10000);
        Accounts.type(forget, R.id.qingshuru_phone_hao_edittext1, phone);
        TestSupport.click(forget, R.id.huode_yangzhengma_Button1);
        String code = Accounts.code(forget);
        // Appending a digit gives a wrong code. The refusal is asserted right after the click, and
        // then the right code lets the form go on.
        Accounts.type(forget, R.id.qingshuru_yangzheng_hao_edittext1, code + "1");
        TestSupport.click(forget, R.id.title_next);
        assertEquals("验证码有误，请重新输入", Accounts.toast());
        Accounts.type(forget, R.id.qingshuru_yangzheng_hao_edittext1, code);
        TestSupport.click(forget, R.id.title_next);

        ForgetSetxinpasswordActivity set = TestSupport.next(forget, ForgetSetxinpasswordActivity.class);
        Accounts.type(set, R.id.set_xin_password_edittext1, "new12345");
        Accounts.type(set, R.id.repetition_password_edittext1, "new12346");
        TestSupport.click(set, R.id.title_next);
        // Both passwords are eight characters long, so only the mismatch can cause this refusal.
        assertEquals("密码请输入一致", Accounts.toast());
        Accounts.type(set, R.id.set_xin_password_edittext1, "new12");
        Accounts.type(set, R.id.repetition_password_edittext1, "new12");
        TestSupport.click(set, R.id.title_next);
        // Five characters are refused, while the first test shows eight are accepted.
        assertEquals("密码请输入六位以上字符", Accounts.toast());
        // Neither refused attempt changed the stored hash; it is still that of Accounts.PASSWORD.
        assertEquals(Store.md51(Accounts.PASSWORD), Accounts.fields(phone, "password"));
    }
}
