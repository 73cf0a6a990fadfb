/*
 * Checks the QR and invite screens through three flows. The doctor's own QR page must show the
 * code and account. The patient share screen must build its messages from intent extras plus the
 * download link the server gives. The colleague invite screen must send that link by a Weibo share
 * and by an SMS intent. Shares are read back through OnekeyShare.getLastShare, and the SMS through
 * the shadow's started activities.
 */
package com.weltelix.kangzhidoctor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.FunctionActivity;
import com.weltelix.kangzhidoctor.activity.HuanzheShareActivity;
import com.weltelix.kangzhidoctor.activity.MySixthInviteActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.activity.TwoDimensionCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.onekeyshare.OnekeyShare;

@RunWith(RobolectricTestRunner.class)
public class QrInviteTest {

    /**
     * Download page URL that both invite screens must end up sharing exactly.
     */
    private static final String DOWNLOAD = "http://api.doctor-app.example/kzwap/page?name=download";

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void myQrCodeShowsTheDoctorsCodeAndAccount() {
        JsonObject doctor = MineSupport.signInNew();
        FunctionActivity main = MineSupport.openMyTab();
        TestSupport.click(main, R.id.personal_twodimension_imageButton1);
        TwoDimensionCodeActivity qr = TestSupport.next(main, TwoDimensionCodeActivity.class);
        ImageView code = qr.findViewById(R.id.person_center_inner_2_setting_er_wei_code_imageview);
        TestSupport.waitUntil("the QR code", () -> code.getDrawable() != null);
        assertEquals(MineSupport.field(doctor, "tel"), ((TextView) qr.findViewById(R.id.textView1_yi_sheng_id_tv)).getText().toString());
        // The QR screen saves the doctor's id under id in the use_two_dimension preferences, and
        // it must equal the id of the server row.
        assertEquals(MineSupport.field(doctor, "id"), qr.getSharedPreferences("use_two_dimension", 0).getString("id", ""));
        TestSupport.click(qr, R.id.title_information);
        assertTrue(qr.isFinishing());
    }

    @Test
    public void patientInviteSharesNameIdAndTheServersLink() {
        TestSupport.signIn();
        Intent intent = new Intent().putExtra("name", "王明").putExtra("id", "1")
                .putExtra("codePath", "http://api.doctor-app.example/qrcode.png?text=kzdoctor%3A1");
        HuanzheShareActivity share = Robolectric.buildActivity(HuanzheShareActivity.class, intent).setup().get();
        // The click is repeated inside the wait because the link is not known when the screen
        // starts, so only a share carrying DOWNLOAD ends the loop.
        TestSupport.waitUntil("the invite link", () -> {
            TestSupport.click(share, R.id.my_sixth_invite_1_message_imagebt3);
            return DOWNLOAD.equals(OnekeyShare.getLastShare().getUrl());
        });
        assertEquals("ShortMessage", OnekeyShare.getLastShare().getPlatform());
        // The text must combine the name and id extras in exactly this format.
        assertTrue(OnekeyShare.getLastShare().getText().contains("王明医生(安和皮肤医生号：1)"));
        TestSupport.click(share, R.id.my_sixth_invite_1_microblog_imagebt3);
        assertEquals("SinaWeibo", OnekeyShare.getLastShare().getPlatform());
        // The Weibo share must use the codePath extra unchanged as its image URL.
        assertEquals(intent.getStringExtra("codePath"), OnekeyShare.getLastShare().getImageUrl());
    }

    @Test
    public void colleagueInviteSendsTheServersLinkBySmsAndWeibo() {
        TestSupport.signIn();
        FunctionActivity main = MineSupport.openMyTab();
        TestSupport.click(main, R.id.invite_peer_linearlayout);
        MySixthInviteActivity invite = TestSupport.next(main, MySixthInviteActivity.class);
        // Sharing is retried as in the patient test, here until the Weibo text ends with the
        // server's link.
        TestSupport.waitUntil("the invite link", () -> {
            TestSupport.click(invite, R.id.my_sixth_invite_1_microblog_imagebt3);
            return OnekeyShare.getLastShare().getText().endsWith(DOWNLOAD);
        });
        assertTrue(OnekeyShare.getLastShare().getImageUrl().startsWith("http://api.doctor-app.example/qrcode.png?text="));
        TestSupport.click(invite, R.id.my_sixth_invite_1_message_imagebt3);
        // The message button does not go through OnekeyShare; it starts an SMS composer intent
        // typed vnd.android-dir/mms-sms, with the link at the end of sms_body.
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertTrue(sms.getStringExtra("sms_body").endsWith(DOWNLOAD));
    }
}
