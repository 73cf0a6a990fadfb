/*
 * Checks the verification banner at the top of the inquiry tab for each audit state the server
 * reports. The state is set through TestSupport.setAudit and put back to 10000 after every test.
 * openShowing builds the main screen and waits for the banner text; colour reads the banner's
 * solid background. The fade-out is tracked by the sta and anima_sta flags in the yanzheng_file
 * preferences: opening the success page sets both to 1, and the fade clears anima_sta to 0. The
 * Choreographer stays paused in every test, so animation frames cannot move the clock during
 * idle().
 */
package com.weltelix.kangzhidoctor.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.AuthenticateSuccess;
import com.weltelix.kangzhidoctor.activity.FunctionActivity;
import com.weltelix.kangzhidoctor.activity.NotAuditorPassActivity;
import com.weltelix.kangzhidoctor.activity.PerfectMessageActivity1;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.activity.ZhenzaiShengheActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** The verification banner of the inquiry tab (auditstatus). */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    /**
     * VERIFIED is the verified text; NOT_VERIFIED is the single text that every other state shows.
     */
    private static final String VERIFIED = "恭喜您，您已成功通过医生认证！";
    private static final String NOT_VERIFIED = "身份尚未认证！";

    @Before
    public void setUp() {
        MainScreenTest.signedIn();
        // Frames wait for the clock: run inside idle() they move it on, and while the banner fades
        // the header's first refresh would start and end there, then scroll for ever.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void restoreAudit() {
        // Puts the audit state back to 10000, under which the banner reads as verified, so each
        // test starts alike.
        TestSupport.setAudit(10000);
    }

    private static FunctionActivity openShowing(String text) {
        FunctionActivity main = MainScreenTest.open(new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class));
        TextView content = (TextView) main.findViewById(R.id.tv_content_renzheng);
        TestSupport.waitUntil("banner " + text, () -> text.equals(content.getText().toString()));
        return main;
    }

    private static int colour(FunctionActivity main) {
        // Casts the background to ColorDrawable, so a banner drawn with any other kind of drawable
        // fails here with a ClassCastException.
        return ((ColorDrawable) main.findViewById(R.id.layout_authenticate).getBackground()).getColor();
    }

    private static SharedPreferences flags() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("yanzheng_file", Context.MODE_PRIVATE);
    }

    /** Lets the screen's own delayed refresh and every reply in flight land (1 s). */
    static void settle() {
        // Measured on the wall clock, so a full real second passes however the looper's clock
        // moves.
        long end = System.currentTimeMillis() + 1000;
        TestSupport.waitUntil("a second", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void verifiedBannerIsGreenAndOpensTheSuccessPage() {
        FunctionActivity main = openShowing(VERIFIED);
        assertEquals(main.getResources().getColor(R.color.green_background), colour(main));
        assertEquals(R.drawable.icon_ok_authenticate,
                shadowOf(main.findViewById(R.id.ic_head).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, main.findViewById(R.id.tv_renzheng).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.icon_to_auth).getVisibility());

        // Tapping the verified banner opens the success page, finishes the main screen and sets
        // both flags to 1.
        TestSupport.click(main, R.id.layout_authenticate);
        assertEquals(AuthenticateSuccess.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("1", flags().getString("sta", ""));
        assertEquals("1", flags().getString("anima_sta", ""));
    }

    @Test
    public void afterTheSuccessPageTheBannerFadesOutOnceThenStaysHidden() {
        // Presetting both flags to 1 mimics a return from the success page: the next open must run
        // the fade once and clear anima_sta to 0.
        flags().edit().putString("sta", "1").putString("anima_sta", "1").commit();
        FunctionActivity main = openShowing(VERIFIED);
        TestSupport.waitUntil("animation flag cleared", () -> "0".equals(flags().getString("anima_sta", "")));
        assertNotNull(main.findViewById(R.id.layout_authenticate).getAnimation());
        // Two seconds on the looper's clock let the fade end. A later open, with sta still 1 and
        // anima_sta now 0, must leave the banner gone.
        TestSupport.pass(2000);

        FunctionActivity again = openShowing(VERIFIED);
        TestSupport.waitUntil("banner hidden",
                () -> again.findViewById(R.id.layout_authenticate).getVisibility() == View.GONE);
    }

    @Test
    public void otherStatesAreOrangeAndOpenTheirScreens() {
        // Each audit value pairs by index with the screen its banner opens: 50000 with
        // PerfectMessageActivity1, 70000 with ZhenzaiShengheActivity, 60000 with
        // NotAuditorPassActivity.
        int[] audits = {50000, 70000, 60000};
        Class<?>[] screens = {PerfectMessageActivity1.class, ZhenzaiShengheActivity.class, NotAuditorPassActivity.class};
        for (int i = 0; i < audits.length; i++) {
            TestSupport.setAudit(audits[i]);
            FunctionActivity main = openShowing(NOT_VERIFIED);
            assertEquals(main.getResources().getColor(R.color.org_background), colour(main));
            assertEquals(R.drawable.icon_not_pass,
                    shadowOf(main.findViewById(R.id.ic_head).getBackground()).getCreatedFromResId());
            assertEquals("立即认证", ((TextView) main.findViewById(R.id.tv_renzheng)).getText().toString());
            assertEquals(View.VISIBLE, main.findViewById(R.id.tv_renzheng).getVisibility());
            TestSupport.click(main, R.id.layout_authenticate);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void pullingDownReloadsTheState() {
        FunctionActivity main = openShowing(VERIFIED);
        // The first settle lets the screen's delayed refresh finish. After the audit changes, the
        // second proves that nothing reloads by itself.
        settle();
        TestSupport.setAudit(70000);
        settle();
        TextView content = (TextView) main.findViewById(R.id.tv_content_renzheng);
        assertEquals("no reload without a pull", VERIFIED, content.getText().toString());
        View ptr = main.findViewById(R.id.ptr_scroll_content);
        long t = SystemClock.uptimeMillis();
        // A down at y=50, then 18 moves from 60 to 400 in steps of 20, then an up at 400 drags the
        // content 350 pixels down, enough to start the refresh.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 400; y += 20) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        // Only the pull fetches the state again, so the text turns to the unverified one on the
        // orange background.
        TestSupport.waitUntil("banner after pull", () -> NOT_VERIFIED.equals(content.getText().toString()));
        assertEquals(main.getResources().getColor(R.color.org_background), colour(main));
    }
}
