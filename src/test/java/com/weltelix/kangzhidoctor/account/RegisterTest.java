/*
 * Tests for registration: enter a phone number, request a code, type the code back, enter a
 * password twice, then save. Success opens FreshDoctorActivity with the phone and password as
 * extras. It stores Store.md51 of the password and saves the new id in the "log_Id_Name"
 * preferences. The refusal cases are tried in order on one screen, each answered with a toast, and
 * no account is left for the phone.
 */
package com.weltelix.kangzhidoctor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.FreshDoctorActivity;
import com.weltelix.kangzhidoctor.activity.LoginActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.activity.RegisterActivity;

import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void newDoctorRegistersFromSignInAndGoesOnToTheProfile() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.click(login, R.id.login_register_button2);
        RegisterActivity reg = TestSupport.next(login, RegisterActivity.class);
        // freePhone supplies a number with no account, so the server does not refuse it as
        // existing.
        String phone = Accounts.freePhone();
        Accounts.type(reg, R.id.register_phonel_text1, phone);
        TestSupport.click(reg, R.id.gain_verification_code_Button1);
        Accounts.type(reg, R.id.register_vierfication_cod_text2, Accounts.code(reg));
        // After a code is requested, the button's text ends with 正在获取.
        assertTrue(Accounts.text(reg, R.id.gain_verification_code_Button1).endsWith("正在获取"));
        Accounts.type(reg, R.id.register_password1_text3, "abc12345");
        Accounts.type(reg, R.id.register_password2_text4, "abc12345");
        TestSupport.click(reg, R.id.registe_baocui_button1);

        FreshDoctorActivity fresh = TestSupport.next(reg, FreshDoctorActivity.class);
        assertEquals(phone, fresh.getIntent().getStringExtra("username"));
        assertEquals("abc12345", fresh.getIntent().getStringExtra("password"));
        // The store keeps the md51 digest of the password, not the password itself. The id saved
        // under use_Id must match the stored id, and the name starts empty.
        assertEquals(Store.md51("abc12345"), Accounts.fields(phone, "password"));
        assertEquals(Accounts.fields(phone, "id"), reg.getSharedPreferences("log_Id_Name", 0).getString("use_Id", ""));
        assertEquals("", Accounts.fields(phone, "name"));
    }

    @Test
    public void wrongPhoneCodeOrPasswordsAndAnExistingPhoneAreRefused() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The malformed number is refused with a toast that is checked at once rather than polled.
        Accounts.type(reg, R.id.register_phonel_text1, "12345678901");
        TestSupport.click(reg, R.id.gain_verification_code_Button1);
        assertEquals("请输入正确的手机号", Accounts.toast());

        // TestSupport.PHONE already has an account, and that refusal is polled for.
        Accounts.type(reg, R.id.register_phonel_text1, TestSupport.PHONE);
        TestSupport.click(reg, R.id.gain_verification_code_Button1);
        TestSupport.waitUntil("the refusal", () -> "用户手机已存在".equals(Accounts.toast()));

        String phone = Accounts.freePhone();
        Accounts.type(reg, R.id.register_phonel_text1, phone);
        TestSupport.click(reg, R.id.gain_verification_code_Button1);
        String code = Accounts.code(reg);
        // Appending "1" to the issued code makes it wrong.
        Accounts.type(reg, R.id.register_vierfication_cod_text2, code + "1");
        TestSupport.click(reg, R.id.registe_baocui_button1);
        assertEquals("验证码不正确", Accounts.toast());

        Accounts.type(reg, R.id.register_vierfication_cod_text2, code);
        // Five characters is too short, and the correct code is typed again first so that only the
        // length fails.
        Accounts.type(reg, R.id.register_password1_text3, "abc12");
        Accounts.type(reg, R.id.register_password2_text4, "abc12");
        TestSupport.click(reg, R.id.registe_baocui_button1);
        assertEquals("密码请输入六位以上字符", Accounts.toast());

        // Both passwords are six characters but differ, so only the mismatch check can refuse
        // them.
        Accounts.type(reg, R.id.register_password2_text4, "abc124");
        Accounts.type(reg, R.id.register_password1_text3, "abc123");
        TestSupport.click(reg, R.id.registe_baocui_button1);
        assertEquals("密码请输入一致", Accounts.toast());
        // An empty tel field confirms that no refused attempt stored an account for the phone.
        assertEquals("", Accounts.fields(phone, "tel"));
    }
}
