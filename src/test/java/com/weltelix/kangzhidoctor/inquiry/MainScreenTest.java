/*
 * Checks FunctionActivity's four-tab bar: which tab image shows as pressed, which fragment each
 * tab shows or hides, the index extra that picks the starting tab, and that
 * BaseApplication.exitApp finishes the screen. It also holds helpers the other inquiry tests
 * share. signedIn does the common setup, open builds the main screen and runs its first refresh to
 * the end, and tabs reaches the tab bar.
 */
package com.weltelix.kangzhidoctor.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.FunctionActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.fragment.CaseHistoryFragment;
import com.weltelix.kangzhidoctor.fragment.FirstInquiryFragment;
import com.weltelix.kangzhidoctor.fragment.MyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen: its four tabs, the index extra, and logout closing it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Tab images by position, 0 to 3; assertSelected expects the pressed image only at the chosen
     * index and the normal one everywhere else.
     */
    static final int[] NORMAL = {R.drawable.function_inquiry_fisrt_normal, R.drawable.function_case_history_second_normal,
            R.drawable.function_discover_thirdly_normal, R.drawable.function_myde_fourthly_normal};
    static final int[] PRESSED = {R.drawable.function_inquiry_fisrt_pressed, R.drawable.function_case_history_second_pressed,
            R.drawable.function_discover_thirdly_pressed, R.drawable.function_myde_fourthly_pressed};

    @Before
    public void setUp() {
        signedIn();
    }

    /** The server, and the seeded doctor signed in. */
    static void signedIn() {
        TestSupport.startServer();
        TestSupport.signIn();
    }

    /**
     * Opens the main screen and lets the inquiry tab's first pull-to-refresh run to its end (3 s
     * of the looper's clock): while its header scrolls, an idle() that stands the clock still
     * (building the next screen) would run for ever.
     */
    static FunctionActivity open(Intent intent) {
        FunctionActivity main = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
        TestSupport.pass(3000);
        return main;
    }

    /** The tab bar's entries, in order. */
    static ViewGroup tabs(FunctionActivity main) {
        return (ViewGroup) main.findViewById(android.R.id.tabs);
    }

    private static void assertSelected(FunctionActivity main, int index) {
        // Checks all four tabs, so a second pressed image or a missing one fails with that tab's
        // index in the message.
        for (int i = 0; i < 4; i++) {
            ImageView image = (ImageView) tabs(main).getChildAt(i).findViewById(R.id.function_navigation_imageview);
            assertEquals("tab " + i, i == index ? PRESSED[i] : NORMAL[i],
                    shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    private static Fragment shown(FunctionActivity main, int container) {
        // Returns null when nothing was added to that container.
        return main.getSupportFragmentManager().findFragmentById(container);
    }

    @Test
    public void tappingATabShowsItsFragmentAndMarksItsImage() {
        FunctionActivity main = open(new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class));
        assertEquals(4, tabs(main).getChildCount());
        assertSelected(main, 0);
        Fragment inquiry = shown(main, R.id.function_first_inquiry_fragment);
        assertTrue(inquiry instanceof FirstInquiryFragment);

        tabs(main).getChildAt(1).performClick();
        // pass(0) runs the work the click queued without moving the clock, so the fragment
        // transaction completes before the checks.
        TestSupport.pass(0);
        assertSelected(main, 1);
        assertTrue(shown(main, R.id.function_second_disease_fragment) instanceof CaseHistoryFragment);
        assertTrue(shown(main, R.id.function_second_disease_fragment).isVisible());
        // The first fragment stays attached but hidden rather than replaced, so the same instance
        // becomes visible again on the way back to tab 0.
        assertTrue(inquiry.isHidden());

        tabs(main).getChildAt(0).performClick();
        TestSupport.pass(0);
        assertSelected(main, 0);
        assertTrue(inquiry.isVisible());
        assertTrue(shown(main, R.id.function_second_disease_fragment).isHidden());
    }

    @Test
    public void indexExtraChoosesTheFirstTabAndLogoutClosesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class);
        // Index 3 opens on the last tab; the first tab's fragment is never added, so its container
        // yields null.
        intent.putExtra("index", 3);
        FunctionActivity main = open(intent);
        assertSelected(main, 3);
        assertTrue(shown(main, R.id.function_third_my_fragment) instanceof MyFragment);
        assertEquals(null, shown(main, R.id.function_first_inquiry_fragment));

        assertFalse(main.isFinishing());
        // What the logout of the settings screens does after signing out.
        BaseApplication.exitApp();
        assertTrue(main.isFinishing());
    }
}
