/*
 * Checks the launch screen. On first use it shows a logo and then a five-page guide whose last
 * page opens sign-in and clears the "firstuse" preference. On later launches it goes straight from
 * the logo to sign-in without building the guide.
 */
package com.weltelix.kangzhidoctor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.LoginActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void firstLaunchShowsLogoThenGuideAndLastPageOpensSignIn() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Right after setup only the logo is up, and the guide is added later.
        assertNull(welcome.findViewById(R.id.welcome_viewpager));
        TestSupport.waitUntil("the guide", () -> welcome.findViewById(R.id.welcome_viewpager) != null);
        ViewPager guide = welcome.findViewById(R.id.welcome_viewpager);
        assertEquals(5, guide.getAdapter().getCount());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        guide.setCurrentItem(4);
        // The pager adds page views only after it lays out the new current item, so the test waits
        // for children before tapping.
        TestSupport.waitUntil("the last page", () -> guide.getChildCount() > 0);
        guide.getChildAt(guide.getChildCount() - 1).performClick();

        // Waits until the login screen starts. By then the first-use flag must already be saved as
        // false.
        TestSupport.next(welcome, LoginActivity.class);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("firstuse", true));
    }

    @Test
    public void laterLaunchGoesFromLogoStraightToSignIn() {
        // Presetting the flag before launch makes the activity take the returning-user path.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("firstuse", false).commit();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup().get();
        Intent started = waitForStart(welcome);
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertNull(welcome.findViewById(R.id.welcome_viewpager));
    }

    private static Intent waitForStart(WelcomeActivity welcome) {
        Intent[] started = new Intent[1];
        // Keeps the first non-null intent, because each read of getNextStartedActivity consumes
        // it.
        TestSupport.waitUntil("sign-in", () -> (started[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        return started[0];
    }
}
