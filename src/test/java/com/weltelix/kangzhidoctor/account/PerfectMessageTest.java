/*
 * Robolectric tests for the profile-completion screens, run against a test server started before
 * each test. A signed-in doctor moves from an audit-status screen to an upload screen and adds
 * licence and head pictures through a popup's gallery or camera row. Tapping next then moves on to
 * ZhenzaiShengheActivity, and each test checks what the server's store now holds. fromGallery and
 * popupRow share one order of steps: tap a row, pick a popup entry, take the started intent from
 * the shadow, then feed a result back for that intent. Pictures are written into a
 * TemporaryFolder, so each test starts with no files.
 */
package com.weltelix.kangzhidoctor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.AwaitAuditorPassActivity;
import com.weltelix.kangzhidoctor.activity.NotAuditorPassActivity;
import com.weltelix.kangzhidoctor.activity.PerfectMessageActivity;
import com.weltelix.kangzhidoctor.activity.PerfectMessageActivity1;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.activity.ZhenzaiShengheActivity;

import backend.Store;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PerfectMessageTest {

    /**
     * Each test gets a fresh directory. newFile with a given name fails if that name was already
     * used in the same test, so named pictures must differ.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        TestSupport.startServer();
        // Robolectric's environment is set to report external storage as mounted before any screen
        // is built, so any storage-state check sees a mounted card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void licenceAndHeadPhotosAreUploadedAndTheReviewBegins() throws IOException {
        // The returned phone number is the key that the later Accounts lookups of the stored
        // doctor use. The 50000 passed here differs from the 70000 that the upload is expected to
        // leave in the audit field.
        String phone = Accounts.doctor(true, 50000);
        Accounts.signIn(phone);
        AwaitAuditorPassActivity await = Robolectric.buildActivity(AwaitAuditorPassActivity.class).setup().get();
        TestSupport.click(await, R.id.await_auditor_pass_textView3);
        PerfectMessageActivity perfect = TestSupport.next(await, PerfectMessageActivity.class);

        // A gallery pick on the licence row adds exactly one thumbnail to the image strip.
        fromGallery(perfect, R.id.perfect_message_zhiye_tianjian_relativeLayout_lv, null);
        LinearLayout thumbnails = perfect.findViewById(R.id.raise_question_submit_1_image_1_linearlayout);
        assertEquals(1, thumbnails.getChildCount());

        // The head-photo row goes through the camera entry instead of the gallery.
        TestSupport.click(perfect, R.id.perfect_message_zhiye_tianjian_touxiang_tupian_rinearlayout_lv);
        popupRow(perfect, R.id.popup_xiangji_textview);
        Intent camera = shadowOf(perfect).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // With a camera capture the picture is the file at the EXTRA_OUTPUT path, not the result
        // data. The test writes a 60x80 JPEG there itself and then returns RESULT_OK with null
        // data.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        shadowOf(perfect).receiveResult(camera, Activity.RESULT_OK, null);
        // The circular head image becoming visible is the screen's sign that the capture was
        // accepted.
        assertEquals(View.VISIBLE, perfect.findViewById(R.id.raise_question_2_submit_image_1_linearlayout_circularImage1).getVisibility());

        TestSupport.click(perfect, R.id.title_next);
        TestSupport.next(perfect, ZhenzaiShengheActivity.class);
        assertEquals("上传成功", Accounts.toast());
        // One licence picture should yield exactly one entry in the stored qualifications list.
        // The head photo path should sit under FILE_BASE/uploads/.
        assertEquals("70000", Accounts.fields(phone, "audit"));
        assertEquals(1, (int) Accounts.withDoctor(phone, d -> Store.list(d, "qualifications").size()));
        assertTrue(Accounts.fields(phone, "touxiang").startsWith(Store.FILE_BASE + "/uploads/"));
    }

    @Test
    public void resubmitScreenChecksThePhotosAndSendsEvenOne() throws IOException {
        // The doctor starts from the rejected screen, which leads to the second upload screen,
        // PerfectMessageActivity1.
        String phone = Accounts.doctor(true, 60000);
        Accounts.signIn(phone);
        NotAuditorPassActivity rejected = Robolectric.buildActivity(NotAuditorPassActivity.class).setup().get();
        TestSupport.click(rejected, R.id.await_auditor_pass_textView3);
        PerfectMessageActivity1 perfect = TestSupport.next(rejected, PerfectMessageActivity1.class);
        // Tapping next with no pictures is refused with a toast asking for a picture.
        TestSupport.click(perfect, R.id.title_next);
        assertEquals("请选择图片", Accounts.toast());

        LinearLayout thumbnails = perfect.findViewById(R.id.raise_question_submit_1_image_1_linearlayout);
        // Four gallery picks reach the limit, and a fifth tap on the row only shows the
        // four-picture toast.
        for (int i = 0; i < 4; i++) {
            fromGallery(perfect, R.id.perfect_message_zhiye_tianjian_relativeLayout_lv, null);
        }
        TestSupport.click(perfect, R.id.perfect_message_zhiye_tianjian_relativeLayout_lv);
        assertEquals("只能上传四张图片", Accounts.toast());
        // The delete button of child 0 is tapped each time, because each delete removes that child
        // and shifts the rest down. The loop ends when the strip is empty.
        while (thumbnails.getChildCount() > 0) {
            thumbnails.getChildAt(0).findViewById(R.id.raise_question_delete_image_imageview).performClick();
        }
        // After every thumbnail is deleted, next is refused again. This shows that the deletes
        // cleared the pictures to send, not just their views.
        TestSupport.click(perfect, R.id.title_next);
        assertEquals("请选择图片", Accounts.toast());

        // The head picture holds JPEG data but is named head.png, and the last check expects the
        // stored head photo path to end in .png.
        fromGallery(perfect, R.id.perfect_message_zhiye_tianjian_touxiang_tupian_rinearlayout_lv, "head.png");
        fromGallery(perfect, R.id.perfect_message_zhiye_tianjian_relativeLayout_lv, null);
        TestSupport.click(perfect, R.id.title_next);
        TestSupport.next(perfect, ZhenzaiShengheActivity.class);
        assertEquals("70000", Accounts.fields(phone, "audit"));
        assertEquals(1, (int) Accounts.withDoctor(phone, d -> Store.list(d, "qualifications").size()));
        // The head photo field is polled rather than read once.
        TestSupport.waitUntil("the head photo", () -> Accounts.fields(phone, "touxiang").endsWith(".png"));
    }

    /** Taps the row, then 从相册选择 in the popup, and returns a picture from the gallery (a new file, or named so). */
    private void fromGallery(Activity perfect, int row, String name) throws IOException {
        TestSupport.click(perfect, row);
        popupRow(perfect, R.id.popup_xiangce_textview);
        Intent pick = shadowOf(perfect).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // With no name, newFile makes a uniquely named file, so calling this in a loop never
        // collides.
        File picture = name == null ? folder.newFile() : folder.newFile(name);
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // The result carries the picture's file Uri as its data.
        shadowOf(perfect).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    private static void popupRow(Activity perfect, int id) {
        // The popup is found as the application's latest popup window, so this must run right
        // after the tap that opens it. The isShowing check rejects a window that has already been
        // dismissed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
    }
}
