/*
 * Signs in a fresh doctor copied from the seeded one, then opens the main screen on its 我的 tab. It
 * checks the tab's name, phone number and server avatar against that doctor's store row. It also
 * checks that the shown QR bitmap decodes to the text parameter of the URL the app saved in
 * preferences. Every entry on the tab is then clicked through opens, which checks the started
 * screen and returns its intent so that extras such as flag and intent_from can be asserted.
 */
package com.weltelix.kangzhidoctor.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.ChargeManageActivity;
import com.weltelix.kangzhidoctor.activity.FunctionActivity;
import com.weltelix.kangzhidoctor.activity.MyFifthEnshrineMainActivity;
import com.weltelix.kangzhidoctor.activity.MyFirstRaiseQuestionActivity;
import com.weltelix.kangzhidoctor.activity.MySecondPatientYuYueActivity;
import com.weltelix.kangzhidoctor.activity.MySixthInviteActivity;
import com.weltelix.kangzhidoctor.activity.MyThirdlyCheckTwoActivity;
import com.weltelix.kangzhidoctor.activity.PersonalActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.activity.TwoDimensionCodeActivity;
import com.weltelix.kangzhidoctor.find.activity.MyInformationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void tabShowsTheServersProfileAndQrCodeAndEachRowOpensItsScreen() throws Exception {
        JsonObject doctor = MineSupport.signInNew();
        FunctionActivity main = MineSupport.openMyTab();
        assertEquals(MineSupport.field(doctor, "name"), MineSupport.text(main, R.id.personal_name_textView1));
        assertEquals(MineSupport.field(doctor, "tel"), MineSupport.text(main, R.id.personal_zhanghao_tv2));
        // the avatar: the server's doctor1.png (blue) in place of the grey default
        ImageView avatar = main.findViewById(R.id.image_toxiang_imageView);
        // getPixel(24, 24) samples one point of the bitmap, so the wait ends only when that pixel
        // has the server image's colour; a BitmapDrawable alone could still be the default.
        TestSupport.waitUntil("the avatar", () -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(24, 24) == 0xff3f7fbf);

        ImageView qr = main.findViewById(R.id.overlay_imageview_id);
        TestSupport.waitUntil("the QR overlay", () -> qr.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // getPixels copies the bitmap as ARGB ints row by row with a stride equal to the width,
        // the layout RGBLuminanceSource reads. ZXing therefore decodes exactly the image on
        // screen.
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        // The saved URL carries the code's content in its text query parameter, which
        // getQueryParameter decodes: text=kzdoctor%3A1 yields kzdoctor:1 for doctor id 1.
        String asked = Uri.parse(main.getSharedPreferences("use_two_dimension", 0).getString("username", "")).getQueryParameter("text");
        assertEquals("kzdoctor:" + MineSupport.field(doctor, "id"), asked);
        assertEquals(asked, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels)))).getText());
        // Tapping the overlay's container hides it as GONE, not INVISIBLE.
        TestSupport.click(main, R.id.overlay_imageview_id_relativalayout);
        assertEquals(View.GONE, main.findViewById(R.id.overlay_imageview_id_relativalayout).getVisibility());

        // Three entries open PersonalActivity and differ only by flag: the avatar area and
        // personal_next_ImageVIew1 give 1, and set_linearlayout gives 2.
        assertEquals(1, opens(main, R.id.function_toxiang_imagView_relativeLayout, PersonalActivity.class).getIntExtra("flag", 0));
        assertEquals(1, opens(main, R.id.personal_next_ImageVIew1, PersonalActivity.class).getIntExtra("flag", 0));
        assertEquals(2, opens(main, R.id.set_linearlayout, PersonalActivity.class).getIntExtra("flag", 0));
        opens(main, R.id.personal_twodimension_imageButton1, TwoDimensionCodeActivity.class);
        opens(main, R.id.person_center_raise_question_linearlayout, MyFirstRaiseQuestionActivity.class);
        opens(main, R.id.rl_patient_yuyue, MySecondPatientYuYueActivity.class);
        opens(main, R.id.rl_my_bill, MyThirdlyCheckTwoActivity.class);
        opens(main, R.id.rl_my_shoufei, ChargeManageActivity.class);
        opens(main, R.id.my_collect_linearlayout, MyFifthEnshrineMainActivity.class);
        opens(main, R.id.invite_peer_linearlayout, MySixthInviteActivity.class);
        // Both message rows open MyInformationActivity and are told apart only by intent_from,
        // notification against setting.
        assertEquals("notification", opens(main, R.id.rl_my_message, MyInformationActivity.class).getStringExtra("intent_from"));
        assertEquals("setting", opens(main, R.id.rl_my_message_huanzhe, MyInformationActivity.class).getStringExtra("intent_from"));
    }

    /**
     * Each call consumes the next started intent from the shadow's queue, so every click must
     * start exactly one screen. A stray extra start would shift later checks onto the wrong
     * intent, and no start at all fails on a null intent.
     */
    private static Intent opens(Activity a, int id, Class<?> screen) {
        TestSupport.click(a, id);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }
}
