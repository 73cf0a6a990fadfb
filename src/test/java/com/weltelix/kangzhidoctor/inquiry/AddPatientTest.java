/*
 * Covers the ways a doctor adds a patient: scanning a QR code from the main screen's popup, typing
 * an account or scanning in AddBuddyActivity, and the screens that show the doctor's own code.
 * scan() plays the camera's part. It takes the scanner intent the calling screen started for a
 * result, builds that scanner and feeds it one synthetic preview frame holding a QR image. It then
 * hands the scanner's result back to the caller. Tests read and change the shared backend store
 * only while holding its lock. dropPatient3 deletes every friends row of patient 3 after each
 * test, so the next test starts from the seed.
 */
package com.weltelix.kangzhidoctor.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.FunctionActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.find.huanxinchat.activity.ChatActivity;
import com.weltelix.kangzhidoctor.wenzhen.activity.AddBuddyActivity;
import com.weltelix.kangzhidoctor.wenzhen.activity.AddHuanZheActivity;
import com.weltelix.kangzhidoctor.wenzhen.activity.FirstInpuiryActivity;
import com.weltelix.kangzhidoctor.wenzhen.zxing.decoding.MipcaActivityCapture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Adding a patient: the scanner, addfriends, the patient's profile, AddHuanZhe, AddBuddy, MyCode. */
@RunWith(RobolectricTestRunner.class)
public class AddPatientTest {

    @Before
    public void setUp() {
        // Reuses the main-screen setup, which starts the server and signs the doctor in.
        MainScreenTest.signedIn();
    }

    /** Patient 3 (王芳) is nobody's patient in the seed; each test starts and ends so. */
    @After
    public void dropPatient3() {
        // Locking the store object makes this removal exclusive with any other code that
        // synchronizes on the same store.
        synchronized (backend.Store.get()) {
            backend.Store.get().table("friends").removeAll(backend.Store.get().where("friends", "uid", "3"));
        }
    }

    private static int relationsOfPatient3() {
        synchronized (backend.Store.get()) {
            // Counts the matching rows rather than testing for one, so a repeated add would show
            // up as 2.
            return backend.Store.get().where("friends", "uid", "3").size();
        }
    }

    /**
     * Starts the scanner that from asked for, hands it a camera frame (NV21, 320x240) that shows
     * the QR code of text, and gives its result back to from.
     */
    static void scan(Activity from, String text) throws Exception {
        // Takes the request from the for-result queue, then drains the same intent from the plain
        // started queue. Later getNextStartedActivity calls in a test then see only what comes
        // after the scan.
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(MipcaActivityCapture.class.getName(), asked.intent.getComponent().getClassName());
        assertTrue((asked.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        shadowOf(from).getNextStartedActivity();
        // Grants CAMERA before setup() so the scanner starts with the permission already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, asked.intent).setup().get();
        int w = 320;
        int h = 240;
        // An NV21 frame holds w*h luma bytes followed by w*h/2 interleaved chroma bytes: 76800 +
        // 38400 = 115200. Chroma is set to 128 and luma to 255, which gives a blank white picture.
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, w * h, (byte) 255);
        // A 200x200 code fits inside the frame with the offsets below: rows 20 to 219 of 240, and
        // columns 60 to 259 of 320.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Dark modules are written only into the luma plane at row y+20, column x+60;
                    // module (0,0), for example, lands at byte 20*320 + 60 = 6460.
                    frame[(y + 20) * w + x + 60] = 0;
                }
            }
        }
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // Sets the preview size to the frame's size, so the frame is read in the same 320x240
        // layout it was written in.
        parameters.setPreviewSize(w, h);
        camera.setParameters(parameters);
        capture.onPreviewFrame(frame, camera);
        // A decoded code makes the scanner finish. Its result code and intent are then delivered
        // to the caller as if the scanner had returned.
        assertTrue(capture.isFinishing());
        shadowOf(from).receiveResult(asked.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    private static TextView popupItem(FunctionActivity main, int id) {
        // Each call taps the plus button again and looks the item up in the popup shown latest.
        TestSupport.click(main, R.id.wenzhen_title_bar_jia);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (TextView) popup.getContentView().findViewById(id);
    }

    /** Shows a picture that came from the server, not the placeholder. */
    private static boolean loaded(ImageView image) {
        // A drawable not created from a resource also passes, because only the placeholder's
        // resource id is excluded.
        return image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.none_pic;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void scanningAPatientsCodeAddsThePatientAndOpensTheProfileAndChat() throws Exception {
        FunctionActivity main = PatientsTest.openWithPatients(2);
        TextView scanItem = popupItem(main, R.id.wenzhen_flicking_a);
        assertEquals("扫一扫", scanItem.getText().toString());
        scanItem.performClick();
        // Scanning the text 3 adds patient 3 and opens the profile, which must show the patient's
        // name and leave exactly one relation in the store.
        scan(main, "3");

        FirstInpuiryActivity profile = TestSupport.next(main, FirstInpuiryActivity.class);
        TestSupport.waitUntil("profile", () -> "王芳".equals(text(profile, R.id.tv_buddy_user)));
        assertEquals(1, relationsOfPatient3());
        // The hid extra must equal the id of the new friends row, so the profile is keyed by the
        // relation row and not by the patient id.
        synchronized (backend.Store.get()) {
            assertEquals(backend.Store.str(backend.Store.get().find("friends", "uid", "3"), "id"),
                    profile.getIntent().getStringExtra("hid"));
        }

        TestSupport.click(profile, R.id.btn_send_msg);
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat goes to the patient's chat account kzuser3 and is titled with the patient's
        // name, and the built ChatActivity shows that name in its header.
        assertEquals("kzuser3", chat.getStringExtra("touid"));
        assertEquals("王芳", chat.getStringExtra("title"));
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        assertEquals("王芳", text(screen, R.id.name));
    }

    @Test
    public void anUnknownCodeSaysTheFriendDoesNotExist() throws Exception {
        FunctionActivity main = PatientsTest.openWithPatients(2);
        popupItem(main, R.id.wenzhen_flicking_a).performClick();
        // A code naming no known account ends in a toast and starts no screen; the null check
        // works because scan() has already drained the scanner intent.
        scan(main, "kzuser-unknown");
        TestSupport.waitUntil("toast", () -> "好友不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void addPatientShowsTheDoctorsCodeAndId() {
        FunctionActivity main = PatientsTest.openWithPatients(2);
        popupItem(main, R.id.wenzhen_add_buddy).performClick();
        AddHuanZheActivity add = TestSupport.next(main, AddHuanZheActivity.class);
        assertEquals("添加患者", text(add, R.id.title_name));
        // The number label shows doctor id 1 after its fixed prefix, filled once the server
        // replies.
        TestSupport.waitUntil("doctor id", () -> "康知医生号1".equals(text(add, R.id.add_huan_zhe_dcotor_number)));
        TestSupport.waitUntil("doctor name", () -> "王明".equals(text(add, R.id.add_huan_zhe_dcotor_name)));
        String hospital;
        // The expected hospital is found by following the doctor's hospital field into the
        // hospitals table, under the store lock.
        synchronized (backend.Store.get()) {
            JsonObject d = backend.Store.get().find("doctors", "id", "1");
            hospital = backend.Store.str(backend.Store.get().find("hospitals", "id", backend.Store.str(d, "hospital")), "name");
        }
        assertEquals(hospital, text(add, R.id.add_huan_zhe_dcotor_hospital));
        // The image address is kept in the wenzheng_qrcode preferences, and its text parameter is
        // kzdoctor:1 with the colon URL-encoded as %3A.
        String qrcode = add.getSharedPreferences("wenzheng_qrcode", 0).getString("qrcode", "");
        assertTrue(qrcode, qrcode.endsWith("/qrcode.png?text=kzdoctor%3A1"));
        TestSupport.waitUntil("QR picture", () -> loaded((ImageView) add.findViewById(R.id.add_huan_zhe_dcotor_qcode)));
    }

    @Test
    public void addBuddyAddsByTypedAccountOrScanOnceAndShowsTheDoctorsCode() throws Exception {
        AddBuddyActivity buddy = Robolectric.buildActivity(AddBuddyActivity.class).setup().get();
        // With no account typed, the yes button only toasts and starts nothing.
        TestSupport.click(buddy, R.id.yes_button);
        assertEquals("请输入好友账号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(buddy).getNextStartedActivity());

        ((EditText) buddy.findViewById(R.id.edt_yisheng_id)).setText("13900000013");
        TestSupport.click(buddy, R.id.yes_button);
        // Typing patient 3's account opens the profile; its hid is kept to compare with the scan
        // below.
        String hid = TestSupport.next(buddy, FirstInpuiryActivity.class).getIntent().getStringExtra("hid");

        TestSupport.click(buddy, R.id.rl_add_buddy_ficking);
        scan(buddy, "3");
        // Scanning the same patient yields the same hid and still one relation, so the second add
        // reuses the existing row.
        assertEquals(hid, TestSupport.next(buddy, FirstInpuiryActivity.class).getIntent().getStringExtra("hid"));
        assertEquals(1, relationsOfPatient3());

        // The small code button opens a dialog whose image view must end up showing the server's
        // picture.
        TestSupport.click(buddy, R.id.two_dimension_xiao);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView code = (ImageView) dialog.findViewById(R.id.overlay_imageview_id);
        assertNotNull(code);
        TestSupport.waitUntil("QR picture", () -> loaded(code));
    }
}
