/*
 * Checks the bank card flow of the charges screen against the in-process server store. Each test
 * signs in with a snapshot of the bank_cards table taken first, and tearDown writes that snapshot
 * back, so binding or editing a card does not leak into other tests. The tests drive real screens
 * one after another: each click's started intent is followed into the next screen, and the stored
 * card row is then read back under the store lock. The four tests cover binding a new card, the
 * charges screen remembering a card number it was handed, the bind form's field checks, and
 * editing the existing card.
 */
package com.weltelix.kangzhidoctor.money;

import static com.weltelix.kangzhidoctor.money.MoneyState.text;
import static com.weltelix.kangzhidoctor.money.MoneyState.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.CalculationActivity;
import com.weltelix.kangzhidoctor.activity.ChargeManageActivity;
import com.weltelix.kangzhidoctor.activity.ChooseABankActivity;
import com.weltelix.kangzhidoctor.activity.EdtUnboundActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.activity.UnboundActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Binding, listing and editing the bank card that the charges screen shows. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

    /**
     * Snapshot of the bank_cards table. It is taken before sign-in so tearDown can undo any bind
     * or edit a test makes on the server.
     */
    private MoneyState state;

    @Before
    public void setUp() {
        TestSupport.startServer();
        state = new MoneyState("bank_cards");
        TestSupport.signIn();
    }

    @After
    public void tearDown() {
        state.restore();
    }

    /**
     * Opens the charges screen and returns once the service price text is filled. That text being
     * filled is taken as the sign that the server's answer is on screen.
     */
    private static ChargeManageActivity charges() {
        ChargeManageActivity charges = Robolectric.buildActivity(ChargeManageActivity.class).setup().get();
        TestSupport.waitUntil("the charges", () -> !text(charges, R.id.text_tuwen_mony).isEmpty());
        return charges;
    }

    private static JsonObject card() {
        // The read holds the store's lock because the server side may write the table at the same
        // time. The deep copy keeps the returned row fixed even if the live row changes later.
        // Null means the doctor has no card.
        synchronized (backend.Store.get()) {
            JsonObject c = backend.Store.get().find("bank_cards", "uid", TestSupport.DOCTOR_ID);
            return c == null ? null : c.deepCopy();
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Submits the form and expects the toast. */
    private static void submit(Activity a, int button, String expected) {
        TestSupport.click(a, button);
        assertEquals(expected, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCardIsBoundWithABankFromTheListAndShownMasked() {
        // Emptying the table makes the charges screen start unbound, so the card row leads to the
        // bind form instead of the card list.
        synchronized (backend.Store.get()) {
            backend.Store.get().table("bank_cards").clear();
        }
        ChargeManageActivity charges = charges();
        assertEquals("未绑定", text(charges, R.id.bank_card_number));
        TestSupport.click(charges, R.id.rl_bank_card);
        UnboundActivity bind = TestSupport.next(charges, UnboundActivity.class);

        type(bind, R.id.the_card_holder_name, "王明");
        type(bind, R.id.bank_card_holder_name, "6228480012345678");
        type(bind, R.id.enter_the_bank, "北京海淀支行");
        type(bind, R.id.id_card_number, "110105198001011234");
        TestSupport.click(bind, R.id.rl_belong_to_bank);
        ChooseABankActivity banks = TestSupport.next(bind, ChooseABankActivity.class);
        ListView list = banks.findViewById(R.id.bank_listview);
        TestSupport.waitUntil("the banks", () -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        // Position 2 is the third of the four banks. The assertions below expect it to be the
        // agricultural bank, with that bank's picture stored.
        list.performItemClick(null, 2, 2);
        assertTrue(banks.isFinishing());
        // Robolectric does not carry a finished screen's result back on its own. So the chooser's
        // result code and intent are handed to the bind screen by hand, as onActivityResult would
        // receive them.
        shadowOf(bind).receiveResult(banks.getIntent(), shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("中国农业银行", text(bind, R.id.word_charge_text_bank));

        TestSupport.click(bind, R.id.btn_bound);
        ChargeManageActivity shown = TestSupport.next(bind, ChargeManageActivity.class);
        assertTrue(toast("绑定成功"));
        // The 16-digit number 6228480012345678 is shown as its first two and last two digits with
        // six stars between.
        TestSupport.waitUntil("the card", () -> text(shown, R.id.bank_card_number).equals("62******78"));
        JsonObject card = card();
        assertEquals("6228480012345678", backend.Store.str(card, "kahao"));
        assertEquals("中国农业银行", backend.Store.str(card, "yinheng"));
        // The picture address comes with the chosen bank; nothing on the form supplies it.
        assertEquals("http://api.doctor-app.example/files/bank_abc.png", backend.Store.str(card, "img"));
    }

    /** The card number that the bind screen brings back stays known when a price screen comes back after it. */
    @Test
    public void aCardBoundFromHereStaysBoundAfterAPriceIsSet() {
        synchronized (backend.Store.get()) {
            backend.Store.get().table("bank_cards").clear();
        }
        // The controller is kept because newIntent needs it to deliver further intents to the same
        // running screen.
        ActivityController<ChargeManageActivity> controller = Robolectric.buildActivity(ChargeManageActivity.class).setup();
        ChargeManageActivity charges = controller.get();
        TestSupport.waitUntil("the charges", () -> !text(charges, R.id.text_tuwen_mony).isEmpty());
        // The first intent brings a card number back as the bind screen would. The second brings
        // only a price, and the card must survive it.
        controller.newIntent(new Intent(charges, ChargeManageActivity.class).putExtra("kahao", "6228480012345678"));
        controller.newIntent(new Intent(charges, ChargeManageActivity.class).putExtra("price1", "30"));
        TestSupport.click(charges, R.id.rl_bank_card);
        // With a known card the row opens the card list. With no card, as in the first test, it
        // opens the bind form.
        assertEquals(CalculationActivity.class.getName(), shadowOf(charges).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachMissingOrShortFieldIsToldBeforeAnythingIsSent() {
        // The form is opened directly. Each submit fills one more field and expects the next
        // complaint in the form's order of checks.
        UnboundActivity bind = Robolectric.buildActivity(UnboundActivity.class).setup().get();
        submit(bind, R.id.btn_bound, "持卡人姓名不能为空！请输入持卡人姓名");
        type(bind, R.id.the_card_holder_name, "王明");
        submit(bind, R.id.btn_bound, "银行卡号不能为空！请输入银行卡号码");
        type(bind, R.id.bank_card_holder_name, "6228480");
        submit(bind, R.id.btn_bound, "银行卡号不能小于11");
        type(bind, R.id.bank_card_holder_name, "62284800");
        submit(bind, R.id.btn_bound, "请输入开户行");
        type(bind, R.id.enter_the_bank, "北京海淀支行");
        submit(bind, R.id.btn_bound, "身份证号不能为空！请输入身份证号");
        type(bind, R.id.id_card_number, "110105198001011234");
        submit(bind, R.id.btn_bound, "请选择所属银行");
        // After a pause for late replies, the seeded card number is still stored, so no refused
        // submit reached the server.
        MoneyState.settle();
        assertEquals("6222021234567890123", backend.Store.str(card(), "kahao"));
    }

    @Test
    public void theListedCardIsEditedKeepingItsPicture() {
        // Nothing clears the table here, so the seeded card is the one listed and edited.
        ChargeManageActivity charges = charges();
        assertEquals("62******23", text(charges, R.id.bank_card_number));
        TestSupport.click(charges, R.id.rl_bank_card);
        CalculationActivity cards = TestSupport.next(charges, CalculationActivity.class);
        ListView list = cards.findViewById(R.id.calculation_list);
        TestSupport.waitUntil("the cards", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // The add-account entry is hidden because a card already exists.
        assertEquals(View.GONE, cards.findViewById(R.id.ll_add_zhanghu).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("中国工商银行", ((android.widget.TextView) row.findViewById(R.id.text_bank)).getText().toString());
        assertEquals("62****23", ((android.widget.TextView) row.findViewById(R.id.text_bank_card)).getText().toString());

        row.findViewById(R.id.tv_bank_the_editor).performClick();
        EdtUnboundActivity edit = TestSupport.next(cards, EdtUnboundActivity.class);
        assertEquals("北京朝阳支行", text(edit, R.id.enter_the_bank));
        // The edit form hides the bind button and saves through btn_queding instead.
        assertEquals(View.GONE, edit.findViewById(R.id.btn_bound).getVisibility());
        type(edit, R.id.bank_card_holder_name, "622202123");
        // Nine digits get the same length complaint as on the bind form.
        submit(edit, R.id.btn_queding, "银行卡号不能小于11");
        type(edit, R.id.bank_card_holder_name, "6222021234567800");
        type(edit, R.id.enter_the_bank, "北京西城支行");
        TestSupport.click(edit, R.id.btn_queding);
        ChargeManageActivity shown = TestSupport.next(edit, ChargeManageActivity.class);
        assertTrue(toast("编辑成功"));
        TestSupport.waitUntil("the card", () -> text(shown, R.id.bank_card_number).equals("62******00"));
        JsonObject card = card();
        assertEquals("北京西城支行", backend.Store.str(card, "kaihuheng"));
        // The picture stays that of the seeded card, because the bank is never changed during the
        // edit.
        assertEquals("http://api.doctor-app.example/files/bank_icbc.png", backend.Store.str(card, "img"));
    }
}
