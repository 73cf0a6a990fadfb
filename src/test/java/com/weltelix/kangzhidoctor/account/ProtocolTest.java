/*
 * Tests for two text screens. The service protocol, opened from sign-in, shows its title and loads
 * the page that the test server names. The statement screen shows its title and closes from its
 * back button.
 */
package com.weltelix.kangzhidoctor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.DeclaredActivity;
import com.weltelix.kangzhidoctor.activity.DeclaredProtocolActivity;
import com.weltelix.kangzhidoctor.activity.LoginActivity;
import com.weltelix.kangzhidoctor.activity.R;

import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void serviceProtocolFromSignInShowsThePageTheServerNames() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.click(login, R.id.person_center_inner_1_service_protocol);
        DeclaredProtocolActivity protocol = TestSupport.next(login, DeclaredProtocolActivity.class);
        // The title is read from the protocol screen's title bar.
        assertEquals("安和皮肤医生服务协议", Accounts.text(protocol, R.id.title_name));
        WebView web = protocol.findViewById(R.id.webView_wl);
        // The URL is polled because the page may not have started loading when the screen appears.
        // The expected address is FILE_BASE plus a page request with name=service.
        TestSupport.waitUntil("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(Store.FILE_BASE + "/kzwap/page?name=service", shadowOf(web).getLastLoadedUrl());
        // The back button in the title bar finishes the protocol screen.
        TestSupport.click(protocol, R.id.title_back);
        assertTrue(protocol.isFinishing());
    }

    @Test
    public void statementPageOpensAndCloses() {
        DeclaredActivity declared = Robolectric.buildActivity(DeclaredActivity.class).setup().get();
        assertEquals("安和皮肤医生服务声明", Accounts.text(declared, R.id.title_name));
        View back = declared.findViewById(R.id.title_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(declared.isFinishing());
    }
}
