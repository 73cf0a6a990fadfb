/*
 * Robolectric tests that drive the medical circle, the discussion launcher and the messages screen
 * against a test server that is started and signed into before each test. Each test opens a screen
 * through FindSupport and waits for list adapters, which are filled asynchronously. It then
 * compares row text with the server's data, taps rows or buttons, and checks the Intent the screen
 * started or the activity that came next. The discussion test creates a colleague record on the
 * server as a side effect, and its finally block deletes that record so later runs find the same
 * data.
 */
package com.weltelix.kangzhidoctor.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.find.activity.AllCaseAtivity;
import com.weltelix.kangzhidoctor.find.activity.BidWapActivity;
import com.weltelix.kangzhidoctor.find.activity.LaunchDiscussAtivity;
import com.weltelix.kangzhidoctor.find.activity.MedicalCircleActivity;
import com.weltelix.kangzhidoctor.find.activity.MyInformationActivity;
import com.weltelix.kangzhidoctor.find.activity.SystemNotificationActivity;
import com.weltelix.kangzhidoctor.find.huanxinchat.activity.ChatActivity;
import com.weltelix.kangzhidoctor.photo.activity.MainActivity;
import com.weltelix.kangzhidoctor.wenzhen.view.BannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 医疗圈 as the 发现 tab opens it, the discussion screen (works when started) and 我的消息. */
@RunWith(RobolectricTestRunner.class)
public class MedicalCircleTest {

    @Before
    public void setUp() {
        // Every test begins with a running test server and a signed-in doctor. There is no
        // teardown, so server data a test changes stays changed unless the test removes it itself.
        TestSupport.startServer();
        TestSupport.signIn();
    }

    @Test
    public void showsExpertsBannerAndColleaguesAndItsTapsOpenWhatTheCodeNames() {
        MedicalCircleActivity circle = FindSupport.open(MedicalCircleActivity.class);
        ListView experts = (ListView) circle.findViewById(R.id.lv_recommendation_expert);
        // The expert list's adapter is set only after the server answers, so reading rows before
        // this wait would see no adapter.
        TestSupport.waitUntil("the experts", () -> experts.getAdapter() != null);
        // Row 1 is the second expert, the one whose id 902 is checked below when that row is
        // tapped.
        assertEquals("上海仁和医院", FindSupport.text(experts, 1, R.id.yiyuan));
        // The ViewPager is taken as the BannerView's first child. Its page count must equal the
        // number of ad records on the server with from 1 and position 4.
        ViewPager banner = (ViewPager) ((BannerView) circle.findViewById(R.id.banner)).getChildAt(0);
        TestSupport.waitUntil("the ad", () -> banner.getAdapter() != null);
        assertEquals(FindSupport.where("ads", "from", "1", "position", "4").size(), banner.getAdapter().getCount());

        ListView peers = (ListView) circle.findViewById(R.id.lv_tonghang);
        // The colleague list fills only after a pull, so its rows are counted after pulling.
        FindSupport.pull(peers);
        TestSupport.waitUntil("the colleagues", () -> FindSupport.rows(peers) > 0);
        assertEquals("陈静", FindSupport.text(peers, 0, R.id.information_name));
        FindSupport.tapRow(peers, 0);
        // Tapping a colleague opens ChatActivity with that colleague's id, 901, in the touid
        // extra.
        Intent chat = FindSupport.started(circle);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("901", chat.getStringExtra("touid"));

        // Tapping an expert opens the photo MainActivity instead of a chat, carrying expert_id
        // 902.
        FindSupport.tapRow(experts, 1);
        Intent picker = FindSupport.started(circle);
        assertEquals(MainActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("902", picker.getStringExtra("expert_id"));
        // The title's right button starts a screen and marks where it came from with intent_from
        // set to list.
        TestSupport.click(circle, R.id.title_right_button);
        assertEquals("list", FindSupport.started(circle).getStringExtra("intent_from"));
    }

    @Test
    public void discussionMakesTheExpertAColleagueAndPicksOneOfTheDoctorsCases() {
        try {
            // Opening the launcher for expert 902 adds a colleagues record with yid 1 and touid
            // 902. The finally block deletes it.
            LaunchDiscussAtivity launch = FindSupport.open(LaunchDiscussAtivity.class, "expert_name", "刘洋", "expert_id", "902");
            TextView title = (TextView) launch.findViewById(R.id.title_name);
            // The title is built from the expert_name extra, so the test waits for the full prompt
            // text.
            TestSupport.waitUntil("the discussion", () -> "向刘洋发起讨论".equals(title.getText().toString()));
            // Exactly one matching record must exist, so opening the launcher does not add a
            // duplicate.
            assertEquals(1, FindSupport.where("colleagues", "yid", "1", "touid", "902").size());
            TestSupport.click(launch, R.id.add_image);
            assertEquals(MainActivity.class.getName(), FindSupport.started(launch).getComponent().getClassName());

            TestSupport.click(launch, R.id.layout_to_case_list);
            AllCaseAtivity cases = TestSupport.next(launch, AllCaseAtivity.class);
            ListView list = (ListView) cases.findViewById(R.id.all_case_list);
            TestSupport.waitUntil("the doctor's cases", () -> list.getAdapter() != null);
            // The case list holds exactly the server's records for yid 1, and its first row's
            // diagnosis is checked next.
            assertEquals(FindSupport.where("records", "yid", "1").size(), list.getAdapter().getCount());
            assertEquals("寻常型银屑病", FindSupport.text(list, 0, R.id.all_case_diagnosis));
            FindSupport.tapRow(list, 0);
            BidWapActivity page = TestSupport.next(cases, BidWapActivity.class);
            // Tapping the first case opens a BidWapActivity whose web view loads the page for bid
            // 2.
            assertEquals("http://appapi.example/kzwap/bingli?bid=2",
                    FindSupport.loadedUrl(page, R.id.sel_case_wap));
            assertFalse(((WebView) page.findViewById(R.id.sel_case_wap)).getSettings().getAllowFileAccess());
            assertEquals(View.VISIBLE, page.findViewById(R.id.title_right_button).getVisibility());
            TestSupport.click(page, R.id.title_right_button);
            // The page's right button must finish both the case page and the case list, which
            // returns the user to the launcher.
            assertTrue(cases.isFinishing() && page.isFinishing());
        } finally {
            // This runs even when an assertion fails, so the colleague record never outlives the
            // test.
            FindSupport.remove("colleagues", FindSupport.where("colleagues", "yid", "1", "touid", "902"));
        }
    }

    @Test
    public void messagesShowNoticesPatientsAndColleaguesAndOpenTheirScreens() {
        // With intent_from set to notification, the screen shows notices. Exactly one row
        // summarises them, with the sender name and the latest content.
        MyInformationActivity messages = FindSupport.open(MyInformationActivity.class, "intent_from", "notification");
        ListView notices = (ListView) messages.findViewById(R.id.lv_tongzhi);
        TestSupport.waitUntil("the notices", () -> notices.getAdapter() != null);
        assertEquals(1, notices.getAdapter().getCount());
        assertEquals("健安小助手", FindSupport.text(notices, 0, R.id.notification_name));
        assertEquals("康知学院上线新课程《皮肤镜检查入门》。", FindSupport.text(notices, 0, R.id.notification_content));
        // Tapping the summary opens the full list, which holds two notices.
        FindSupport.tapRow(notices, 0);
        SystemNotificationActivity all = TestSupport.next(messages, SystemNotificationActivity.class);
        ListView bubbles = (ListView) all.findViewById(R.id.notification_info);
        TestSupport.waitUntil("every notice", () -> bubbles.getAdapter() != null);
        assertEquals(2, bubbles.getAdapter().getCount());
        assertEquals("您的执业资格认证已通过。", FindSupport.text(bubbles, 0, R.id.chat_content));

        ListView people = (ListView) messages.findViewById(R.id.lv_tonghang);
        // The patients button refills the same lv_tonghang list that also holds colleagues. Two
        // patient rows are expected.
        TestSupport.click(messages, R.id.bt_huanzhe);
        TestSupport.waitUntil("the patients", () -> FindSupport.rows(people) == 2);
        assertEquals("李娜", FindSupport.text(people, 0, R.id.information_name));
        FindSupport.tapRow(people, 0);
        Intent chat = FindSupport.started(messages);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // A patient chat is addressed through userId and chatType 1. A colleague chat uses touid
        // instead.
        assertEquals("kzuser1", chat.getStringExtra("userId"));
        assertEquals(1, chat.getIntExtra("chatType", 0));
        // The wait also checks the first name, because the patient rows may still be shown until
        // the colleague list replaces them.
        TestSupport.click(messages, R.id.bt_tonghang);
        TestSupport.waitUntil("the colleagues", () -> FindSupport.rows(people) > 0
                && "陈静".equals(FindSupport.text(people, 0, R.id.information_name)));
    }
}
