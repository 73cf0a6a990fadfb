/*
 * Robolectric tests that drive three question screens: the unsolved-question chat, the
 * resolved-question chat and the 我的消息 tab screen. Each chat test seeds a question through
 * QuestionData and opens the screen with AnswerTest.open. It then waits for the ListView rows to
 * load and compares each row, flattened by shown over SIDES, to a pipe-joined string. Sending a
 * message is checked on screen and also in the store, through messages(q) and QuestionData.stored.
 */
package com.weltelix.kangzhidoctor.questions;

import static com.weltelix.kangzhidoctor.TestSupport.click;
import static com.weltelix.kangzhidoctor.TestSupport.waitUntil;
import static com.weltelix.kangzhidoctor.questions.QuestionData.messages;
import static com.weltelix.kangzhidoctor.questions.QuestionData.row;
import static com.weltelix.kangzhidoctor.questions.QuestionData.rows;
import static com.weltelix.kangzhidoctor.questions.QuestionData.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.wenzhen.activity.ChatMsgActivity;
import com.weltelix.kangzhidoctor.wenzhen.activity.NewsNoticeActivity;
import com.weltelix.kangzhidoctor.wenzhen.activity.OriImageActivity;
import com.weltelix.kangzhidoctor.wenzhen.activity.VisitsNOtMessage;
import com.weltelix.kangzhidoctor.wenzhen.activity.VisitsResolvedMessage;
import com.weltelix.kangzhidoctor.wenzhen.view.PagerTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class OtherQuestionScreensTest {

	/**
	 * View ids read from each chat row, in this order: asker text, asker image, answer text,
	 * answer image; every expected row string has one field per id, so "-|-|可以门诊激光去除。|-" puts the
	 * text in the answer text view only.
	 */
	private static final int[] SIDES = {R.id.tv_asker_text, R.id.iv_asker_image, R.id.tv_answer_text, R.id.iv_answer_image};

	@Before
	public void setUp() {
		// Runs before each test, so every test starts from TestSupport.startServer followed by
		// TestSupport.signIn.
		TestSupport.startServer();
		TestSupport.signIn();
	}

	/** The unsolved-question screen: its conversation, a picture in the viewer, the answer, 原问题. */
	@Test
	public void unsolvedScreenAnswersAQuestion() {
		long q = QuestionData.question(1, "颈部小肉赘", "2015-06-23 09:00", true);
		VisitsNOtMessage a = AnswerTest.open(VisitsNOtMessage.class, q);
		ListView list = a.findViewById(R.id.listview);
		// The rows are not there when open returns, so the test polls for the count instead of
		// asserting at once; for this seeded question the two rows are the question text and, in
		// row 1, a picture.
		waitUntil("the conversation", () -> rows(list) == 2);
		assertEquals("颈部小肉赘，请问怎么办？|-|-|-", shown(list, 0, SIDES));

		// Tapping the picture in row 1 must start OriImageActivity, whose pager is expected to
		// hold exactly one page.
		row(list, 1).findViewById(R.id.iv_asker_image).performClick();
		OriImageActivity viewer = TestSupport.next(a, OriImageActivity.class);
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());

		((EditText) a.findViewById(R.id.et_sendmessage)).setText("可以门诊激光去除。");
		// Sending adds a third row on the answer side and a third stored message (index 2), and
		// the stored question's solved field is expected to become 1.
		click(a, R.id.btn_send);
		waitUntil("the answer shown", () -> rows(list) == 3);
		assertEquals("-|-|可以门诊激光去除。|-", shown(list, 2, SIDES));
		assertEquals("可以门诊激光去除。", Store.str(messages(q).get(2), "content"));
		assertEquals(1, Store.num(QuestionData.stored(q), "solved"));

		click(a, R.id.btn_create_diandian);
		// getLongExtra defaults to 0 here, so a started intent without ask_id fails the comparison
		// with q.
		assertEquals(q, shadowOf(a).getNextStartedActivity().getLongExtra("ask_id", 0));
	}

	/** The resolved-question screen sends a follow-up to the answer given. */
	@Test
	public void resolvedScreenSendsAFollowUp() {
		long q = QuestionData.question(1, "晒后脱皮", "2015-06-24 09:00", false);
		// Seeds an earlier answer, so this screen opens with two rows and the answer sits in row
		// 1.
		QuestionData.message(q, 1, 1, 1, "注意防晒，外用保湿霜。");
		VisitsResolvedMessage a = AnswerTest.open(VisitsResolvedMessage.class, q);
		ListView list = a.findViewById(R.id.listview);
		waitUntil("the conversation", () -> rows(list) == 2);
		assertEquals("-|-|注意防晒，外用保湿霜。|-", shown(list, 1, SIDES));

		((EditText) a.findViewById(R.id.et_sendmessage)).setText("一周内避免日晒。");
		click(a, R.id.btn_send);
		waitUntil("the follow-up shown", () -> rows(list) == 3);
		assertEquals("-|-|一周内避免日晒。|-", shown(list, 2, SIDES));
		// Three stored messages: the question, the seeded answer and the follow-up just sent.
		assertEquals(3, messages(q).size());
		click(a, R.id.btn_create_diandian);
		Intent original = shadowOf(a).getNextStartedActivity();
		// Unlike the unsolved test, this one also checks that the started screen is
		// ChatMsgActivity.
		assertEquals(ChatMsgActivity.class.getName(), original.getComponent().getClassName());
		assertEquals(q, original.getLongExtra("ask_id", 0));
	}

	/** 我的消息: three tabs, a tap on a tab turns the page. */
	@Test
	public void newsNoticeHasThreeTabs() {
		// setup() takes the activity through create, start and resume, so the tabs are already
		// built when they are read.
		ActivityController<NewsNoticeActivity> screen = Robolectric.buildActivity(NewsNoticeActivity.class).setup();
		NewsNoticeActivity a = screen.get();
		PagerTab tabs = a.findViewById(R.id.tabs);
		ViewPager pager = a.findViewById(R.id.pager);
		assertEquals(3, tabs.getChildCount());
		// The first label is compared with its trailing space, so the text must match exactly.
		assertEquals("患者 |同行|通知", ((TextView) tabs.getChildAt(0)).getText() + "|" + ((TextView) tabs.getChildAt(1)).getText()
				+ "|" + ((TextView) tabs.getChildAt(2)).getText());
		tabs.getChildAt(2).performClick();
		// Page index 2 is the third tab, the one just tapped.
		waitUntil("the third page", () -> pager.getCurrentItem() == 2);
		assertEquals("我的消息", ((TextView) a.findViewById(R.id.title_name)).getText().toString());
		// made anew, as after a turn of the device
		assertEquals(3, ((PagerTab) screen.recreate().get().findViewById(R.id.tabs)).getChildCount());
	}
}
