/*
 * Starts image and profile screens straight from hand-made intents, with the test server started
 * and a doctor signed in. The scan screen is given an HTML message body and must show the img
 * picture it names and leave a copy in the app's picture folder. The scale screen loads a picture
 * by URL and closes on a tap. The hospital and speciality screens are built directly from their
 * classes and must route their title-bar buttons correctly.
 */
package com.weltelix.kangzhidoctor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.ImageScanActivity;
import com.weltelix.kangzhidoctor.activity.PersonalActivity;
import com.weltelix.kangzhidoctor.activity.PersonlInternalInfirmaryActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.activity.ScaleImageActivity;
import com.weltelix.kangzhidoctor.adapeter.PersonalInfirmaryAdapter;
import com.weltelix.kangzhidoctor.adapeter.SpecializeAdapeter;
import com.weltelix.kangzhidoctor.application.util.ConstantsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageViewersTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.signIn();
    }

    @Test
    public void imageScanShowsTheMessagesPictureDownloadingItOnce() {
        // the app's picture folder, which its other picture screens make
        ConstantsUtil.IMAGE_CAMERA_SAVE_FILE.mkdirs();
        // Deleting any cached copy first means the later exists check proves that this run
        // downloaded and wrote the picture.
        File cached = new File(ConstantsUtil.IMAGE_CAMERA_SAVE_FILE, "record2.png");
        cached.delete();
        ImageScanActivity scan = Robolectric.buildActivity(ImageScanActivity.class, new Intent().putExtra("content",
                "<p>皮损照片</p><img src=\"http://api.doctor-app.example/files/record2.png\">")).setup().get();
        // The scan screen's picture is the first child of android.R.id.content, so it is taken by
        // position rather than looked up by id.
        ImageView shown = (ImageView) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
        TestSupport.waitUntil("the picture", () -> shown.getDrawable() != null);
        assertTrue(cached.exists());
    }

    @Test
    public void scaleImageShowsThePictureAndATapCloses() {
        ScaleImageActivity scale = Robolectric.buildActivity(ScaleImageActivity.class,
                new Intent().putExtra("imagePath", "http://api.doctor-app.example/files/record1.png")).setup().get();
        ImageView image = scale.findViewById(R.id.image_iv);
        // record1.png is a plain picture of one colour; the placeholder is grey
        TestSupport.waitUntil("the picture", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(24, 24) != 0xff9e9e9e);
        // The tap lands on the image view itself, and the only effect checked is that the activity
        // finishes.
        TestSupport.click(scale, R.id.image_iv);
        assertTrue(scale.isFinishing());
    }

    @Test
    public void unopenedHospitalAndSpecialityScreensWorkWhenStarted() {
        // PersonalInfirmaryAdapter is built as an activity here and started with flag 1. Its back
        // button must start PersonlInternalInfirmaryActivity, not merely finish.
        PersonalInfirmaryAdapter hospitals = Robolectric.buildActivity(PersonalInfirmaryAdapter.class,
                new Intent().putExtra("flag", 1)).setup().get();
        assertEquals("医院", ((TextView) hospitals.findViewById(R.id.title_name)).getText().toString());
        TestSupport.click(hospitals, R.id.title_return);
        assertEquals(PersonlInternalInfirmaryActivity.class.getName(),
                shadowOf(hospitals).getNextStartedActivity().getComponent().getClassName());

        // The entry is padded with spaces, so the value saved under hong in the sc preferences
        // must be trimmed. The next step must start PersonalActivity with flag 1.
        SpecializeAdapeter speciality = Robolectric.buildActivity(SpecializeAdapeter.class).setup().get();
        ((EditText) speciality.findViewById(R.id.doctor_shangchang_textText)).setText(" 黄褐斑 ");
        TestSupport.click(speciality, R.id.title_next);
        assertEquals("黄褐斑", speciality.getSharedPreferences("sc", 0).getString("hong", ""));
        Intent next = shadowOf(speciality).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("flag", -1));
    }
}
