/*
 * Checks the monthly bill screens against bills seeded relative to the current month. Expected
 * month labels are computed from the clock, so the tests follow the calendar. The month steps go
 * back and forward with two radio buttons, and step waits for the header label so each check reads
 * the answer for that month. Further tests cover the grouped detail list, the two reward web
 * pages, and the two-page view of last and this month.
 */
package com.weltelix.kangzhidoctor.money;

import static com.weltelix.kangzhidoctor.money.MoneyState.text;
import static com.weltelix.kangzhidoctor.money.MoneyState.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.MyThirdlyBillActivity;
import com.weltelix.kangzhidoctor.activity.MyThirdlyCheckTwoActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.activity.TheBillingDetailsActivity;
import com.weltelix.kangzhidoctor.views.CollectWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

/** 我的账单: the month's totals, stepping between months, the details and the reward pages. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {

    /**
     * Formats a month as the bill header shows it: the four-digit year, then 年, then the two-digit
     * month, then 月.
     */
    private static final DateTimeFormatter LABEL = DateTimeFormatter.ofPattern("yyyy年MM月");

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.signIn();
    }

    /**
     * 0 is this month, 1 is last month, 2 is two months back.
     */
    private static String label(int monthsAgo) {
        return YearMonth.now().minusMonths(monthsAgo).format(LABEL);
    }

    /**
     * radio0 steps one month back and radio1 one month forward. The wait ends when the header
     * shows the expected month, that is, when the step's reply has been applied.
     */
    private static void step(MyThirdlyCheckTwoActivity bill, int radio, int monthsAgo) {
        TestSupport.click(bill, radio);
        TestSupport.waitUntil("the month", () -> text(bill, R.id.year_month_day_textview).equals(label(monthsAgo)));
    }

    /**
     * Opening waits for this month's label, so every test starts on the current month.
     */
    private static MyThirdlyCheckTwoActivity open() {
        MyThirdlyCheckTwoActivity bill = Robolectric.buildActivity(MyThirdlyCheckTwoActivity.class).setup().get();
        TestSupport.waitUntil("the bill", () -> text(bill, R.id.year_month_day_textview).equals(label(0)));
        return bill;
    }

    @Test
    public void theMonthShowsItsTotalsPerServiceAndStepsNoFurtherThanNow() {
        MyThirdlyCheckTwoActivity bill = open();
        assertEquals("收￥265.00", text(bill, R.id.my_aggregate_textview));
        assertEquals("收￥60.00", text(bill, R.id.textView_msg_zixun_mony));
        assertEquals("2 次", text(bill, R.id.zixin_cishu));
        assertEquals("收￥ 0.00", text(bill, R.id.textView_tel_zixin_mony));
        assertEquals("收￥ 200.00", text(bill, R.id.private_nomy));
        assertEquals("1 次", text(bill, R.id.generalize_textView1));
        assertEquals("￥50.00", text(bill, R.id.textView4));

        // Already on the current month, the forward button only toasts. Nothing changes, so no
        // wait is needed before the next step.
        TestSupport.click(bill, R.id.my_thirdly_bill_radio1);
        assertEquals(true, toast("已经是当前最大月份"));
        step(bill, R.id.my_thirdly_bill_radio0, 1);
        assertEquals("收￥22.00", text(bill, R.id.my_aggregate_textview));
        assertEquals("收￥ 2.00", text(bill, R.id.matter_huifu_textview1));
        step(bill, R.id.my_thirdly_bill_radio1, 0);
        assertEquals("收￥265.00", text(bill, R.id.my_aggregate_textview));
    }

    @Test
    public void beforeTheFirstBillTheServerRefusesAndTheMonthStays() {
        MyThirdlyCheckTwoActivity bill = open();
        step(bill, R.id.my_thirdly_bill_radio0, 1);
        step(bill, R.id.my_thirdly_bill_radio0, 2);
        assertEquals("收￥ 10.00", text(bill, R.id.make_nomy));
        // A third step back asks for a month the server has no bill for. It refuses, and the
        // header keeps showing two months back.
        TestSupport.click(bill, R.id.my_thirdly_bill_radio0);
        TestSupport.waitUntil("the refusal", () -> toast("没有更早的账单了"));
        assertEquals(label(2), text(bill, R.id.year_month_day_textview));
        // Stepping forward still works after the refusal.
        step(bill, R.id.my_thirdly_bill_radio1, 1);
        assertEquals("收￥22.00", text(bill, R.id.my_aggregate_textview));
    }

    @Test
    public void theDetailsAreGroupedByMonth() {
        MyThirdlyCheckTwoActivity bill = open();
        TestSupport.click(bill, R.id.biling_details);
        TheBillingDetailsActivity details = TestSupport.next(bill, TheBillingDetailsActivity.class);
        ListView list = details.findViewById(R.id.bill_listview);
        TestSupport.waitUntil("the details", () -> list.getAdapter() != null);
        ListAdapter rows = list.getAdapter();
        // The 11 rows include the month header rows counted below.
        assertEquals(11, rows.getCount());
        View header = rows.getView(0, null, list);
        // The header row shows its month in the yyyy-MM form of YearMonth.toString, not the 年/月
        // label. Its amount matches this month's total on the bill screen.
        assertEquals(YearMonth.now().toString(), ((TextView) header.findViewById(R.id.bill_date)).getText().toString());
        assertEquals("265.00元", ((TextView) header.findViewById(R.id.bill_motn_mony)).getText().toString());
        // Each row is built fresh. A header row is one that has a bill_date view; a refund is
        // counted only when that row's refund view is visible.
        int refunded = 0;
        int headers = 0;
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            headers += row.findViewById(R.id.bill_date) != null ? 1 : 0;
            View refund = row.findViewById(R.id.refund);
            refunded += refund != null && refund.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(3, headers);
        assertEquals(1, refunded);
        // The empty-list notice stays hidden while there are rows.
        assertEquals(View.GONE, details.findViewById(R.id.ralt_nobingli).getVisibility());
    }

    @Test
    public void theRewardPagesLoadTheServersPages() {
        MyThirdlyCheckTwoActivity bill = open();
        TestSupport.click(bill, R.id.button1_jiangli);
        CollectWebView reward = TestSupport.next(bill, CollectWebView.class);
        assertEquals("如何获得奖励", text(reward, R.id.title_name));
        WebView web = reward.findViewById(R.id.add_web_view);
        TestSupport.waitUntil("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://api.doctor-app.example/kzwap/page?name=doc_reward", shadowOf(web).getLastLoadedUrl());

        // The second button opens another web screen from the same bill screen, this time with the
        // rules page.
        TestSupport.click(bill, R.id.button2_guanli_tv);
        CollectWebView rules = TestSupport.next(bill, CollectWebView.class);
        WebView rulesWeb = rules.findViewById(R.id.add_web_view);
        TestSupport.waitUntil("the page", () -> shadowOf(rulesWeb).getLastLoadedUrl() != null);
        assertEquals("http://api.doctor-app.example/kzwap/page?name=doc_rules", shadowOf(rulesWeb).getLastLoadedUrl());
    }

    @Test
    public void theTwoMonthBillPagesShowLastAndThisMonth() {
        MyThirdlyBillActivity bill = Robolectric.buildActivity(MyThirdlyBillActivity.class).setup().get();
        // findViewById is checked first because the pager's pages may not exist yet, and text
        // would then fail on a null view. The wait ends only when both totals have arrived.
        TestSupport.waitUntil("both months", () -> bill.findViewById(R.id.my_1_aggregate_textview) != null
                && text(bill, R.id.my_1_aggregate_textview).equals("收￥ 265.00")
                && text(bill, R.id.my_aggregate_textview).equals("收￥ 22.00"));
        // The first page shows last month and the second page this month. radio1 moves the pager
        // to the second page.
        assertEquals(label(1), text(bill, R.id.year_month_day_textview));
        assertEquals(label(0), text(bill, R.id.year_1_month_day_textview));
        TestSupport.click(bill, R.id.my_thirdly_bill_radio1);
        assertEquals(1, ((ViewPager) bill.findViewById(R.id.my_thirdly_bill_viewPager)).getCurrentItem());
    }
}
