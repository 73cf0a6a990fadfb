/*
 * Tests setting the 图文 price and the monthly private-doctor price, either from the preset list or
 * as a custom value, starting from ChargeManageActivity. The charges screen is built in setUp and
 * kept in a controller field. Every save screen starts ChargeManageActivity again, and
 * backToCharges delivers that Intent to the existing controller through newIntent so its labels
 * can be checked. Prices change on the server, and each test's MoneyState has restore called on it
 * in tearDown.
 */
package com.weltelix.kangzhidoctor.money;

import static com.weltelix.kangzhidoctor.money.MoneyState.text;
import static com.weltelix.kangzhidoctor.money.MoneyState.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.AccordingToAdvisoryActivity;
import com.weltelix.kangzhidoctor.activity.ChargeManageActivity;
import com.weltelix.kangzhidoctor.activity.MonthlyToAdvisoryActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.activity.ServiceIntroducedMonthActivity;
import com.weltelix.kangzhidoctor.activity.SetThePriceActivity;
import com.weltelix.kangzhidoctor.activity.SetThePriceMonthActivity;
import com.weltelix.kangzhidoctor.activity.TheCustomMonthPriceActivity;
import com.weltelix.kangzhidoctor.activity.TheCustomPriceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Setting the 图文 and the private-doctor price, preset or custom, from the charges screen. */
@RunWith(RobolectricTestRunner.class)
public class PriceTest {

    /**
     * Created for the prices before sign-in and restored after every test.
     */
    private MoneyState state;
    /**
     * A controller rather than a bare activity, so backToCharges can hand it a new Intent.
     */
    private ActivityController<ChargeManageActivity> charges;

    @Before
    public void setUp() {
        TestSupport.startServer();
        state = new MoneyState("prices");
        TestSupport.signIn();
        charges = Robolectric.buildActivity(ChargeManageActivity.class).setup();
        // The charges screen is ready once the 图文 price label has loaded from the server.
        TestSupport.waitUntil("the charges", () -> !text(charges.get(), R.id.text_tuwen_mony).isEmpty());
    }

    @After
    public void tearDown() {
        state.restore();
    }

    /** Taps the check mark of the row that shows label. */
    private static void pick(ListView list, String label) {
        // Each row is built from the adapter instead of the visible children, so a row that is off
        // screen is still found. If no the_custom1 text matches, the method fails.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            android.view.View row = adapter.getView(i, null, list);
            if (label.equals(((android.widget.TextView) row.findViewById(R.id.the_custom1)).getText().toString())) {
                row.findViewById(R.id.image_checked1).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** What the saving screen started, delivered to the open charges screen. */
    private void backToCharges(android.app.Activity from) {
        // The one-element array lets the lambda keep the Intent it read, for the checks after the
        // wait.
        Intent[] started = new Intent[1];
        TestSupport.waitUntil("the charges screen", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(ChargeManageActivity.class.getName(), started[0].getComponent().getClassName());
        // newIntent delivers the Intent to the open charges activity instead of building a second
        // one.
        charges.newIntent(started[0]);
    }

    @Test
    public void aPresetTuwenPriceIsStoredAndShown() {
        TestSupport.click(charges.get(), R.id.rl_tuwen);
        AccordingToAdvisoryActivity tuwen = TestSupport.next(charges.get(), AccordingToAdvisoryActivity.class);
        // The current price is shown as price and message count, here 30 for 20 messages.
        assertEquals("30/20条", text(tuwen, R.id.text_ci_price));
        TestSupport.click(tuwen, R.id.rl_the_price);
        SetThePriceActivity set = TestSupport.next(tuwen, SetThePriceActivity.class);
        assertEquals(5, ((ListView) set.findViewById(R.id.listview)).getCount());

        pick(set.findViewById(R.id.listview), "免费咨询");
        TestSupport.waitUntil("the reply", () -> toast("价格设定成功"));
        // Picking the free preset stores 0 as the price for MoneyState.price("1", 1).
        assertEquals("0", backend.Store.str(MoneyState.price("1", 1), "price"));
        backToCharges(set);
        assertEquals("免费咨询", text(charges.get(), R.id.text_tuwen_mony));
    }

    /** An unverified doctor's save is refused and the screen stays; a second tap moves the check. */
    @Test
    public void aSecondTapMovesTheCheckToItsRow() {
        // The audit setting is changed for this test only, and the finally block puts it back even
        // when an assertion fails.
        TestSupport.setAudit(60000);
        try {
            TestSupport.click(charges.get(), R.id.rl_tuwen);
            AccordingToAdvisoryActivity tuwen = TestSupport.next(charges.get(), AccordingToAdvisoryActivity.class);
            TestSupport.click(tuwen, R.id.rl_the_price);
            SetThePriceActivity set = TestSupport.next(tuwen, SetThePriceActivity.class);
            ListView list = set.findViewById(R.id.listview);
            for (int row = 0; row < 2; row++) {
                // Rows 0 and 1 are tapped in turn, and after each tap the test waits for the
                // dialog to close.
                list.getChildAt(row).findViewById(R.id.image_checked1).performClick();
                TestSupport.waitUntil("the refusal", () -> !ShadowDialog.getLatestDialog().isShowing());
            }
            StringBuilder checked = new StringBuilder();
            for (int row = 0; row < list.getChildCount(); row++) {
                checked.append(list.getChildAt(row).findViewById(R.id.image_checked2).getVisibility() == android.view.View.VISIBLE ? "x" : "-");
            }
            // One mark per visible row: x for a shown image_checked2. Only the second of the five
            // rows ends checked.
            assertEquals("-x---", checked.toString());
        } finally {
            TestSupport.setAudit(10000);
        }
    }

    @Test
    public void aCustomTuwenPriceNeedsAValue() {
        TestSupport.click(charges.get(), R.id.rl_tuwen);
        AccordingToAdvisoryActivity tuwen = TestSupport.next(charges.get(), AccordingToAdvisoryActivity.class);
        TestSupport.click(tuwen, R.id.rl_the_price);
        SetThePriceActivity set = TestSupport.next(tuwen, SetThePriceActivity.class);
        TestSupport.click(set, R.id.rl_the_custom);
        TheCustomPriceActivity custom = TestSupport.next(set, TheCustomPriceActivity.class);
        EditText edit = custom.findViewById(R.id.edt_custm_price);
        // The custom field starts with the current price, 30.
        assertEquals("30", edit.getText().toString());

        edit.setText("");
        TestSupport.click(custom, R.id.btn_create_complete);
        // An empty value is refused with a toast at the moment of the tap.
        assertEquals(true, toast("请输入价格"));
        // A leading zero is dropped as the text is set, so 045 reads back as 45.
        edit.setText("045");
        assertEquals("45", edit.getText().toString());
        TestSupport.click(custom, R.id.btn_create_complete);
        TestSupport.waitUntil("the reply", () -> toast("价格设定成功"));
        assertEquals("45", backend.Store.str(MoneyState.price("1", 1), "price"));
        backToCharges(custom);
        // The charges screen shows the custom price with the same 20 message count.
        assertEquals("45/20条", text(charges.get(), R.id.text_tuwen_mony));
    }

    @Test
    public void thePrivateDoctorScreensShowAndSaveTheMonthlyPrice() {
        TestSupport.click(charges.get(), R.id.rl_monthly_charge);
        MonthlyToAdvisoryActivity monthly = TestSupport.next(charges.get(), MonthlyToAdvisoryActivity.class);
        // The monthly screen shows the current price per month, 200.
        assertEquals("200/月", text(monthly, R.id.text_month_price));
        TestSupport.click(monthly, R.id.rl_service_introduced);
        ServiceIntroducedMonthActivity intro = TestSupport.next(monthly, ServiceIntroducedMonthActivity.class);
        TestSupport.waitUntil("the introduction", () -> text(intro, R.id.sercie_text).startsWith("私人医生"));

        TestSupport.click(monthly, R.id.rl_the_price);
        SetThePriceMonthActivity set = TestSupport.next(monthly, SetThePriceMonthActivity.class);
        assertEquals("200/月", text(set, R.id.tv_custom_price));
        pick(set.findViewById(R.id.listview), "300");
        TestSupport.waitUntil("the reply", () -> toast("价格设定成功"));
        // Picking 300 changes only the price for kind 3. The price for kind 2 stays at 50.
        assertEquals("300", backend.Store.str(MoneyState.price("1", 3), "price"));
        assertEquals("50", backend.Store.str(MoneyState.price("1", 2), "price"));
        backToCharges(set);
        assertEquals("300/月", text(charges.get(), R.id.text_month_mony));

        // The custom screen is opened from the preset screen that was used before, which is still
        // open.
        TestSupport.click(set, R.id.rl_the_custom);
        TheCustomMonthPriceActivity custom = TestSupport.next(set, TheCustomMonthPriceActivity.class);
        ((EditText) custom.findViewById(R.id.edt_custm_price)).setText("260");
        // Clearing the toasts stops the earlier success toast from satisfying the wait below.
        ShadowToast.reset();
        TestSupport.click(custom, R.id.btn_create_complete);
        TestSupport.waitUntil("the reply", () -> toast("价格设定成功"));
        assertEquals("260", backend.Store.str(MoneyState.price("1", 3), "price"));
        backToCharges(custom);
        assertEquals("260/月", text(charges.get(), R.id.text_month_mony));
    }
}
