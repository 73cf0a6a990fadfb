/*
 * Tests for the discover tab and the picture viewer. The tab's banner shows as many pages as the
 * server has ads with from 1 and position 3, and its four entries each start their screen. Cases
 * and papers both open CaseDetailActivity, told apart by the view_name extra. The picture viewer
 * loads the image it is given and finishes when tapped.
 */
package com.weltelix.kangzhidoctor.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.FunctionActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.find.activity.CaseDetailActivity;
import com.weltelix.kangzhidoctor.find.activity.KzCollegeActivity;
import com.weltelix.kangzhidoctor.find.activity.MedicalCircleActivity;
import com.weltelix.kangzhidoctor.find.activity.ScalePicActivity;
import com.weltelix.kangzhidoctor.wenzhen.view.BannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.signIn();
    }

    @Test
    public void bannerShowsTheServersAdsAndTheFourEntriesOpenTheirScreens() {
        // Index 2 opens the main screen on the discover tab.
        FunctionActivity main = FindSupport.open(FunctionActivity.class, "index", 2);
        // The banner's first child is its ViewPager, and the pager's adapter appears only once the
        // ads arrive.
        ViewPager pager = (ViewPager) ((BannerView) main.findViewById(R.id.banner)).getChildAt(0);
        TestSupport.waitUntil("the ads", () -> pager.getAdapter() != null);
        assertEquals(FindSupport.where("ads", "from", "1", "position", "3").size(), pager.getAdapter().getCount());

        // Each tap is checked through the next started intent, which the following checks consume
        // in order.
        TestSupport.click(main, R.id.medical);
        assertEquals(MedicalCircleActivity.class.getName(), FindSupport.started(main).getComponent().getClassName());
        TestSupport.click(main, R.id.cases);
        Intent cases = FindSupport.started(main);
        assertEquals(CaseDetailActivity.class.getName(), cases.getComponent().getClassName());
        assertEquals("病历", cases.getStringExtra("view_name"));
        TestSupport.click(main, R.id.lunwen);
        assertEquals("论文", FindSupport.started(main).getStringExtra("view_name"));
        TestSupport.click(main, R.id.weltelix_college);
        assertEquals(KzCollegeActivity.class.getName(), FindSupport.started(main).getComponent().getClassName());
    }

    @Test
    public void aPictureShowsWhatItIsGivenAndClosesOnATap() {
        // The picture comes from the picPath extra, which holds a URL on the test server.
        ScalePicActivity screen = FindSupport.open(ScalePicActivity.class, "picPath", backend.Store.FILE_BASE + "/files/ad1.png");
        ImageView pic = (ImageView) screen.findViewById(R.id.pic);
        // ad1.png is 96 pixels wide, the placeholder 48
        TestSupport.waitUntil("the picture", () -> pic.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 96);
        // A tap on the picture itself closes the viewer.
        TestSupport.click(screen, R.id.pic);
        assertTrue(screen.isFinishing());
    }
}
