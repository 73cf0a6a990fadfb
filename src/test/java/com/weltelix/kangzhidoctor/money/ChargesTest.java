/*
 * Checks the charges screen against doctor 1's stored prices and the behaviour of its service
 * switches. The prices table is snapshotted before sign-in and written back after each test,
 * because turning a switch on or off writes rows there. One test turns services on and off and
 * reads the stored rows back. The other signs in as a doctor whose changes the server refuses, and
 * expects the switch to fall back each time.
 */
package com.weltelix.kangzhidoctor.money;

import static com.weltelix.kangzhidoctor.money.MoneyState.text;
import static com.weltelix.kangzhidoctor.money.MoneyState.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ToggleButton;

import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.ChargeManageActivity;
import com.weltelix.kangzhidoctor.activity.PhoneMakeTimeActivity;
import com.weltelix.kangzhidoctor.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 收费管理: prices, the four switches and the card from moneyNew; switch changes through modifyNew. */
@RunWith(RobolectricTestRunner.class)
public class ChargesTest {

    /**
     * Snapshot of the prices table, restored in tearDown.
     */
    private MoneyState state;

    @Before
    public void setUp() {
        TestSupport.startServer();
        state = new MoneyState("prices");
        TestSupport.signIn();
    }

    @After
    public void tearDown() {
        state.restore();
    }

    private static ChargeManageActivity open() {
        ChargeManageActivity charges = Robolectric.buildActivity(ChargeManageActivity.class).setup().get();
        // The price text being non-empty marks that the loaded state is on screen.
        TestSupport.waitUntil("the charges", () -> !text(charges, R.id.text_tuwen_mony).isEmpty());
        return charges;
    }

    @Test
    public void showsTheServerStateAndKeepsASwitchChange() {
        ChargeManageActivity charges = open();
        assertEquals("30/20条", text(charges, R.id.text_tuwen_mony));
        assertEquals("200/月", text(charges, R.id.text_month_mony));
        assertEquals("62******23", text(charges, R.id.bank_card_number));
        assertTrue(((ToggleButton) charges.findViewById(R.id.shoushi_img)).isChecked());
        assertEquals(View.VISIBLE, charges.findViewById(R.id.rl_tuwen).getVisibility());
        assertEquals(View.VISIBLE, charges.findViewById(R.id.rl_monthly_charge).getVisibility());
        assertFalse(((ToggleButton) charges.findViewById(R.id.phone_switch)).isChecked());
        assertEquals(View.GONE, charges.findViewById(R.id.rl_phone_nomy).getVisibility());
        assertEquals(View.GONE, charges.findViewById(R.id.rl_word_charge).getVisibility());
        // Loading sets the switches without sending them back.
        assertEquals(0, ShadowToast.shownToastCount());

        // Turning the phone service on writes is_on 1 to doctor 1's type 2 row and keeps its
        // stored price of 50. The phone price row then appears, and tapping the price opens the
        // time screen.
        TestSupport.click(charges, R.id.phone_switch);
        TestSupport.waitUntil("the switch reply", () -> toast("电话咨询已开启"));
        assertEquals(View.VISIBLE, charges.findViewById(R.id.rl_phone_nomy).getVisibility());
        assertEquals(1, backend.Store.num(MoneyState.price("1", 2), "is_on"));
        assertEquals("50", backend.Store.str(MoneyState.price("1", 2), "price"));
        TestSupport.click(charges, R.id.text_mony);
        TestSupport.next(charges, PhoneMakeTimeActivity.class);

        // Type 4 is the row this switch writes, with stored price 10. Turning it on also shows the
        // clinic time entry.
        TestSupport.click(charges, R.id.guanhao_switch);
        TestSupport.waitUntil("the switch reply", () -> toast("预约挂号已开启"));
        assertEquals("10", backend.Store.str(MoneyState.price("1", 4), "price"));
        assertEquals(View.VISIBLE, charges.findViewById(R.id.set_menzhen_time).getVisibility());

        TestSupport.click(charges, R.id.phone_switch);
        TestSupport.waitUntil("the switch reply", () -> toast("电话咨询已关闭"));
        assertEquals(0, backend.Store.num(MoneyState.price("1", 2), "is_on"));
        assertEquals(View.GONE, charges.findViewById(R.id.rl_phone_nomy).getVisibility());
    }

    @Test
    public void aRefusedChangeIsToastedAndTheSwitchGoesBackEachTime() {
        // Doctor 2 has no price rows and no card, so the screen shows free consultation and an
        // unbound card.
        MoneyState.signInAs("2");
        ChargeManageActivity charges = open();
        assertEquals("免费咨询", text(charges, R.id.text_tuwen_mony));
        assertEquals("未绑定", text(charges, R.id.bank_card_number));
        ToggleButton tuwen = charges.findViewById(R.id.shoushi_img);

        for (int attempt = 1; attempt <= 2; attempt++) {
            TestSupport.click(charges, R.id.shoushi_img);
            // Both refusals show the same text, so the toast count, not the text, shows that this
            // attempt's reply has come.
            int count = attempt;
            TestSupport.waitUntil("the refusal", () -> ShadowToast.shownToastCount() == count);
            assertTrue(toast("设置失败， 错误码： 30003"));
            assertFalse(tuwen.isChecked());
            assertEquals(View.GONE, charges.findViewById(R.id.rl_tuwen).getVisibility());
        }
        // After a pause no third toast appears, and no type 1 row was written for doctor 2.
        MoneyState.settle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(null, MoneyState.price("2", 1));
    }
}
