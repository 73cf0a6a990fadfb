/*
 * Drives the quick-answer screen under Robolectric, with each test signed in through
 * MainScreenTest.signedIn. The first test reaches the screen from the main screen's title bar and
 * taps each header to select its pager page. It checks that each page's list fills with rows whose
 * titles exist in the backend store's questions table, and that a rebuilt activity comes back on
 * the page chosen last. The second test checks what a row's button does and that the rules button
 * opens a rules screen that its back button closes.
 */
package com.weltelix.kangzhidoctor.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.ActivityQiangda;
import com.weltelix.kangzhidoctor.activity.FunctionActivity;
import com.weltelix.kangzhidoctor.activity.QiangdaRuleActivity;
import com.weltelix.kangzhidoctor.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Quick answers (抢答): the two pages, switching them, a row's button and the rules. */
@RunWith(RobolectricTestRunner.class)
public class QiangdaTest {

    @Before
    public void setUp() {
        MainScreenTest.signedIn();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Checks one page as selected in three ways at once: the pager's current item, purple text on
     * its tab against black on the other, and a visible underline against a gone one. Passing 0 or
     * 1 flips every expectation; any other value fails on the pager check.
     */
    private static void assertPage(ActivityQiangda q, int page) {
        int purple = q.getResources().getColor(R.color.tab_puper);
        int black = q.getResources().getColor(R.color.black);
        assertEquals(page, ((ViewPager) q.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(page == 0 ? purple : black, ((TextView) q.findViewById(R.id.tv_1)).getCurrentTextColor());
        assertEquals(page == 1 ? purple : black, ((TextView) q.findViewById(R.id.tv_2)).getCurrentTextColor());
        assertEquals(page == 0 ? View.VISIBLE : View.GONE, q.findViewById(R.id.line_1).getVisibility());
        assertEquals(page == 1 ? View.VISIBLE : View.GONE, q.findViewById(R.id.line_2).getVisibility());
    }

    /**
     * Returns the list only once its adapter exists and reports at least one row, since the rows
     * are not there as soon as the page shows. The id goes into the wait's description so a
     * timeout names the list.
     */
    private static ListView filled(ActivityQiangda q, int id) {
        ListView list = (ListView) q.findViewById(id);
        TestSupport.waitUntil("rows of " + id, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void titleBarOpensQuickAnswersWhosePagesSwitchAndAreRemembered() {
        // The title-bar message button of the main screen leads here; the title and the rules
        // button's label identify the screen.
        FunctionActivity main = MainScreenTest.open(new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class));
        TestSupport.click(main, R.id.wenzhen_title_bar_msg);
        ActivityQiangda q = TestSupport.next(main, ActivityQiangda.class);
        assertEquals("抢答", text(q.findViewById(R.id.title_name)));
        assertEquals("抢答规则", text(q.findViewById(R.id.btn_create_complete)));
        TestSupport.click(q, R.id.layout_1);
        assertPage(q, 0);
        ListView open = filled(q, R.id.lv_qiangda);
        // The store is read under its own lock, like every store access in these tests. Matching
        // the first row's title to a question title shows that the list comes from server data and
        // not from fixed text.
        synchronized (backend.Store.get()) {
            String first = text(open.getAdapter().getView(0, null, open).findViewById(R.id.name));
            assertTrue(first, backend.Store.get().find("questions", "title", first) != null);
        }

        TestSupport.click(q, R.id.layout_2);
        assertPage(q, 1);
        ListView history = filled(q, R.id.lv_history);
        synchronized (backend.Store.get()) {
            String first = text(history.getAdapter().getView(0, null, history).findViewById(R.id.name));
            assertTrue(first, backend.Store.get().find("questions", "title", first) != null);
        }

        // A fresh activity built with no intent opens on page 1, the page chosen last above, so
        // the selection outlives the activity. Clicking layout_1 then shows it can still switch
        // back.
        ActivityQiangda again = Robolectric.buildActivity(ActivityQiangda.class).setup().get();
        assertPage(again, 1);
        TestSupport.click(again, R.id.layout_1);
        assertPage(again, 0);
    }

    @Test
    public void aRowsButtonShowsTheDialogAndTheRules() {
        ActivityQiangda q = Robolectric.buildActivity(ActivityQiangda.class).setup().get();
        TestSupport.click(q, R.id.layout_1);
        ListView open = filled(q, R.id.lv_qiangda);
        // getView with a null convertView inflates a new row bound to item 0, so clicking its
        // button1 runs the row's handler without the row being on screen.
        open.getAdapter().getView(0, null, open).findViewById(R.id.button1).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("点击了抢答"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // When the click returns, the in-progress dialog has been created but is not showing, and
        // a start of the rules screen has already been queued.
        assertFalse(dialog.isShowing());
        assertEquals("正在抢答中...", text(dialog.findViewById(R.id.message)));
        assertEquals(QiangdaRuleActivity.class.getName(), shadowOf(q).getNextStartedActivity().getComponent().getClassName());

        // The title bar's second button, whose rules label was checked in the first test, opens
        // the same rules screen directly.
        TestSupport.click(q, R.id.btn_create_complete);
        QiangdaRuleActivity rules = TestSupport.next(q, QiangdaRuleActivity.class);
        assertEquals("抢答规则", text(rules.findViewById(R.id.title_name)));
        assertTrue(text(rules.findViewById(R.id.tv_rule)).startsWith("1. 抢答列表"));
        TestSupport.click(rules, R.id.title_return);
        assertTrue(rules.isFinishing());
    }
}
