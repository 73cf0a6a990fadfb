/*
 * Drives the settings screen opened from the 我的 tab for a doctor copied by MineSupport.signInNew,
 * so password and feedback changes land on that doctor's own store row. openSettings fills the
 * main and settings fields that each test then drives. The tests cover password changes and their
 * validation toasts, feedback with its counter and limit, the QR, about and protocol pages, the
 * version check and logout. Every store access happens under the store's lock, and the version
 * test removes the row it inserts in a finally block.
 */
package com.weltelix.kangzhidoctor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.DeclaredProtocolActivity;
import com.weltelix.kangzhidoctor.activity.FunctionActivity;
import com.weltelix.kangzhidoctor.activity.LoginActivity;
import com.weltelix.kangzhidoctor.activity.PersonalActivity;
import com.weltelix.kangzhidoctor.activity.PersonalInternalSetActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.util.MyApplication;
import com.weltelix.kangzhidoctor.views.WebViewcollect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Prefix of the server's web pages, which the page name completes: PAGES plus doc_about gives
     * the about page's URL.
     */
    private static final String PAGES = "http://api.doctor-app.example/kzwap/page?name=";

    /**
     * Kept as fields so a test can later check that both the main screen and the settings screen
     * finished.
     */
    private FunctionActivity main;
    private PersonalActivity settings;

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /** Signs in a doctor of the test's own and opens 我的 → 设置. */
    private JsonObject openSettings() {
        JsonObject doctor = MineSupport.signInNew();
        main = MineSupport.openMyTab();
        TestSupport.click(main, R.id.set_linearlayout);
        settings = TestSupport.next(main, PersonalActivity.class);
        return doctor;
    }

    @Test
    public void changedPasswordIsTheOneSignInNeeds() {
        JsonObject doctor = openSettings();
        TestSupport.click(settings, R.id.person_center_inner_1_setting_password_relativelayout);
        PersonalInternalSetActivity page = TestSupport.next(settings, PersonalInternalSetActivity.class);
        // 123456 is the copied doctor's current password, as the unchanged hash checked in the
        // next test shows. After success the server holds md51 of kz2468, and the main screen is
        // finished.
        changePassword(page, "123456", "kz2468", "kz2468");
        MineSupport.toast("修改成功 ");
        assertEquals(Store.md51("kz2468"), MineSupport.field(doctor, "password"));
        assertTrue(main.isFinishing());

        // A successful change leads from the password page to sign-in, where the old password must
        // now fail and the new one succeed.
        LoginActivity login = TestSupport.next(page, LoginActivity.class);
        signIn(login, MineSupport.field(doctor, "tel"), "123456");
        MineSupport.toast("账号或密码不正确");
        signIn(login, MineSupport.field(doctor, "tel"), "kz2468");
        MineSupport.toast("登录成功");
    }

    @Test
    public void badPasswordChangesGiveTheirToastsAndChangeNothing() {
        JsonObject doctor = openSettings();
        TestSupport.click(settings, R.id.person_center_inner_1_setting_password_relativelayout);
        PersonalInternalSetActivity page = TestSupport.next(settings, PersonalInternalSetActivity.class);
        // Each attempt breaks one rule, in this order: empty old password; a new one under six
        // characters (kz24 has four); new and confirm differing; wrong old password; new equal to
        // old. Afterwards the stored hash must still be that of 123456.
        changePassword(page, "", "kz2468", "kz2468");
        MineSupport.toast("请输入原始密码");
        changePassword(page, "123456", "kz24", "kz24");
        MineSupport.toast("密码不能少于六位");
        changePassword(page, "123456", "kz2468", "kz2469");
        MineSupport.toast("密码请输入一致");
        changePassword(page, "654321", "kz2468", "kz2468");
        MineSupport.toast("原密码错误");
        changePassword(page, "123456", "123456", "123456");
        MineSupport.toast("新密码不能和旧密码一致");
        assertEquals(Store.md51("123456"), MineSupport.field(doctor, "password"));
    }

    @Test
    public void feedbackIsSentAndEmptyFeedbackIsNot() {
        JsonObject doctor = openSettings();
        TestSupport.click(settings, R.id.person_center_inner_1_callback_relativelayout);
        PersonalInternalSetActivity page = TestSupport.next(settings, PersonalInternalSetActivity.class);
        TestSupport.click(page, R.id.person_center_inner_2_setting_save_callback_button);
        MineSupport.toast("内容不能为空");
        ((EditText) page.findViewById(R.id.person_center_inner_2_setting_callback_edittext)).getText().append("希望增加夜间模式");
        // The counter shows the characters left: the eight characters typed leave 140 − 8 = 132,
        // the same 140 limit the next test reaches.
        assertEquals("132", ((TextView) page.findViewById(R.id.person_center_inner_2_setting_callback_textview)).getText().toString());
        TestSupport.click(page, R.id.person_center_inner_2_setting_save_callback_button);
        MineSupport.toast("反馈成功");
        // After sending, the next started intent carries flag 2, the flag the 我的 tab gives the
        // settings screen.
        assertEquals(2, shadowOf(page).getNextStartedActivity().getIntExtra("flag", -1));
        synchronized (Store.get()) {
            // Exactly one opinion row for this doctor's id shows that the empty attempt sent
            // nothing. from must name the Android doctor client.
            List<JsonObject> sent = Store.get().where("opinions", "uid", Store.str(doctor, "id"));
            assertEquals(1, sent.size());
            assertEquals("希望增加夜间模式", Store.str(sent.get(0), "content"));
            assertEquals("医生端android", Store.str(sent.get(0), "from"));
        }
    }

    @Test
    public void feedbackStopsAtItsLimitWithTheCursorAtTheEnd() {
        openSettings();
        TestSupport.click(settings, R.id.person_center_inner_1_callback_relativelayout);
        PersonalInternalSetActivity page = TestSupport.next(settings, PersonalInternalSetActivity.class);
        EditText field = (EditText) page.findViewById(R.id.person_center_inner_2_setting_callback_edittext);
        // Text goes in through an InputConnection, as a keyboard would send it, rather than
        // through setText.
        InputConnection keyboard = field.onCreateInputConnection(new EditorInfo());
        // 140 characters fill the field exactly, so the next one is refused with a toast, leaving
        // length 140 and the cursor at the end.
        keyboard.commitText("好".repeat(140), 1);
        keyboard.commitText("多", 1);
        MineSupport.toast("已经超出输入范围");
        assertEquals(140, field.length());
        assertEquals(140, field.getSelectionStart());
    }

    @Test
    public void qrAboutAndProtocolPagesShowWhatTheServerNames() {
        openSettings();
        TestSupport.click(settings, R.id.person_center_inner_1_code_relativelayout);
        // The QR page is the same PersonalInternalSetActivity as the password and feedback pages,
        // reached from its own row.
        Activity qr = TestSupport.next(settings, PersonalInternalSetActivity.class);
        ImageView code = qr.findViewById(R.id.person_center_inner_2_setting_er_wei_code_imageview);
        TestSupport.waitUntil("the QR code", () -> code.getDrawable() != null);

        TestSupport.click(settings, R.id.person_center_inner_1_about_weltelix_relativelayout);
        Activity about = TestSupport.next(settings, WebViewcollect.class);
        WebView aboutPage = about.findViewById(R.id.webView_wl_1);
        // The wait is needed because the URL is only loaded once the page name is known; the
        // loaded URL must then be PAGES plus doc_about.
        TestSupport.waitUntil("the about page", () -> shadowOf(aboutPage).getLastLoadedUrl() != null);
        assertEquals(PAGES + "doc_about", shadowOf(aboutPage).getLastLoadedUrl());

        TestSupport.click(settings, R.id.person_center_inner_1_service_2_protocol);
        Activity protocol = TestSupport.next(settings, DeclaredProtocolActivity.class);
        WebView protocolPage = protocol.findViewById(R.id.webView_wl);
        TestSupport.waitUntil("the protocol page", () -> shadowOf(protocolPage).getLastLoadedUrl() != null);
        assertEquals(PAGES + "service", shadowOf(protocolPage).getLastLoadedUrl());
    }

    @Test
    public void versionCheckSaysUpToDateAndOffersANewerVersion() {
        openSettings();
        TestSupport.click(settings, R.id.person_center_inner_1_update_relativelayout);
        // With the store's versions as they are, the check reports the app as current. Inserting
        // version 1.1 then makes the same click show the update dialog.
        MineSupport.toast("当前已是最新版本");

        JsonObject newer = new JsonObject();
        newer.addProperty("version", "1.1");
        newer.addProperty("url", "http://api.doctor-app.example/files/kangzhidoctor-1.1.apk");
        synchronized (Store.get()) {
            Store.get().insert("versions", newer);
        }
        // The finally removes the inserted row under the lock even when the wait fails, so later
        // tests never see a newer version.
        try {
            TestSupport.click(settings, R.id.person_center_inner_1_update_relativelayout);
            TestSupport.waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                    && "检测到最新版本,请及时更新!".equals(String.valueOf(
                            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        } finally {
            synchronized (Store.get()) {
                Store.get().table("versions").remove(newer);
            }
        }
    }

    @Test
    public void logoutAfterConfirmingEndsChatForgetsAccountAndOpensSignIn() {
        openSettings();
        // The chat SDK is signed in with an empty callback and then awaited through
        // getCurrentUser, so that logout has a chat session to end.
        EMChatManager.getInstance().login("kzdoc1", "hx1a2b3c", new EMCallBack() {
            public void onSuccess() { }
            public void onProgress(int progress, String status) { }
            public void onError(int code, String message) { }
        });
        TestSupport.waitUntil("the chat sign-in", () -> EMChatManager.getInstance().getCurrentUser() != null);
        TestSupport.click(settings, R.id.person_center_inner_1__weltelix_button);
        // Logout asks first. The positive button confirms, and idling the main looper runs the
        // tasks that click posted before the checks that follow.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定退出登录吗?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertEquals("", new MyApplication(settings).getUsername());
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
    }

    /**
     * Fills the old, new and confirm fields, then presses the change button. setText replaces text
     * left from an earlier call, which lets the bad-change test reuse one page.
     */
    private static void changePassword(Activity page, String old, String pw, String again) {
        ((EditText) page.findViewById(R.id.person_center_inner_2_setting_update_password_orininal_edittext)).setText(old);
        ((EditText) page.findViewById(R.id.person_center_inner_2_setting_update_password_new_edittext)).setText(pw);
        ((EditText) page.findViewById(R.id.person_center_inner_2_setting_update_password_confirm_edittext)).setText(again);
        TestSupport.click(page, R.id.xiu_gai_password_bt);
    }

    /**
     * Enters a phone and password on the sign-in screen and presses sign in; callers read the
     * outcome from the toast.
     */
    private static void signIn(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.login_account_edittext)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password_edittext)).setText(password);
        TestSupport.click(login, R.id.login_login_button1);
    }
}
