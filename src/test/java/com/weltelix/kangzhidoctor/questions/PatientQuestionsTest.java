/*
 * Tests the patient-questions screen, whose three tabs (all, unsettled, settled) each have their
 * own ListView. Rows are read through QuestionData.shown with the ROW ids, which gives
 * "title|name|time" strings, and titles() collects these for every data row. Two tests switch the
 * signed-in doctor by writing use_Id into the log_Id_Name preferences before building the screen,
 * then seed questions with QuestionData.question. Paging is driven by tapping the view that
 * footer() returns, and refreshing by the synthetic drag that pull() sends to the list.
 */
package com.weltelix.kangzhidoctor.questions;

import static com.weltelix.kangzhidoctor.TestSupport.click;
import static com.weltelix.kangzhidoctor.TestSupport.waitUntil;
import static com.weltelix.kangzhidoctor.questions.QuestionData.row;
import static com.weltelix.kangzhidoctor.questions.QuestionData.rows;
import static com.weltelix.kangzhidoctor.questions.QuestionData.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.MyFirstRaiseQuestionActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.wenzhen.activity.VisitsMyMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PatientQuestionsTest {

	/**
	 * Title, name and time ids, in the order that shown() joins them.
	 */
	private static final int[] ROW = {R.id.patient_text_weizi_tv1, R.id.patient_name_text_tv2, R.id.time_tv_textView};

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.signIn();
	}

	/** 我的 → 患者提问: the tabs list the doctor's questions with thumbnails; a row opens its answer screen. */
	@Test
	public void tabsListTheDoctorsQuestions() {
		// Relies on the questions seeded for the default doctor on the server.
		MyFirstRaiseQuestionActivity a = Robolectric.buildActivity(MyFirstRaiseQuestionActivity.class).setup().get();
		ListView all = a.findViewById(R.id.person_center_inner_1_my_question_all_xlistview1);
		waitUntil("all questions", () -> rows(all) > 0);
		List<String> titles = titles(all);
		assertTrue(titles.toString(), titles.contains("脸上反复长痘，需要吃药吗？|张伟|2015-06-12 14:05"));
		assertTrue(titles.toString(), titles.contains("手背红斑瘙痒两年，最近加重怎么办？|李娜|2015-06-10 09:30"));
		// Newer questions come first: the later-dated question must precede the earlier one.
		assertTrue(titles.indexOf("脸上反复长痘，需要吃药吗？|张伟|2015-06-12 14:05") < titles.indexOf("手背红斑瘙痒两年，最近加重怎么办？|李娜|2015-06-10 09:30"));
		// A question not yet assigned to a doctor must not appear in this doctor's list.
		assertTrue("an open question is nobody's yet", titles.stream().noneMatch(t -> t.startsWith("头皮屑多")));
		GridView thumbs = row(all, titles.indexOf("脸上反复长痘，需要吃药吗？|张伟|2015-06-12 14:05")).findViewById(R.id.patient_layout_gv1);
		// The row's grid holds one thumbnail per picture of that question, 4 here.
		assertEquals(4, thumbs.getAdapter().getCount());

		click(a, R.id.person_center_inner_1_my_question_category_unsettled_textview);
		ListView open = a.findViewById(R.id.person_center_inner_1_my_question_unsettled_xlistview2);
		waitUntil("unsettled questions", () -> rows(open) > 0);
		assertTrue(titles(open).contains("脸上反复长痘，需要吃药吗？|张伟|2015-06-12 14:05"));
		assertTrue(titles(open).stream().noneMatch(t -> t.startsWith("手背红斑")));
		// Choosing another tab hides the list of the "all" tab.
		assertEquals(View.GONE, all.getVisibility());

		click(a, R.id.person_center_inner_1_my_question_category_settled_textview);
		ListView settled = a.findViewById(R.id.person_center_inner_1_my_question_settled_xlistview3);
		waitUntil("settled questions", () -> rows(settled) > 0);
		int answered = titles(settled).indexOf("手背红斑瘙痒两年，最近加重怎么办？|李娜|2015-06-10 09:30");
		assertTrue(titles(settled).toString(), answered >= 0);

		// Item clicks count the header, so data row answered sits at list position answered + 1.
		settled.performItemClick(null, answered + 1, 0);
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(VisitsMyMessage.class.getName(), opened.getComponent().getClassName());
		assertEquals(1L, opened.getLongExtra("ask_id", 0));
		assertEquals("李娜", opened.getStringExtra("name"));
		GridView gv = row(settled, answered).findViewById(R.id.patient_layout_gv1);
		// Tapping a thumbnail in the grid opens the same question as tapping the row.
		gv.performItemClick(null, 0, 0);
		assertEquals(1L, shadowOf(a).getNextStartedActivity().getLongExtra("ask_id", 0));
	}

	/** Load-more pages by 20 until "没有更多数据"; pulling down then starts again from page 1. */
	@Test
	public void pagesUntilNoMoreAndRefreshes() {
		// commit() writes synchronously, so the screen built below already reads doctor 913.
		RuntimeEnvironment.getApplication().getSharedPreferences("log_Id_Name", Context.MODE_PRIVATE).edit()
				.putString("use_Id", "913").commit();
		// 22 questions timed at minutes 01 to 22; newest first, so page 1 shows questions 22 down
		// to 3 and page 2 adds 2 and 1.
		for (int i = 1; i <= 22; i++) {
			QuestionData.question(913, "问题" + i, String.format("2015-07-01 10:%02d", i), false);
		}
		MyFirstRaiseQuestionActivity a = Robolectric.buildActivity(MyFirstRaiseQuestionActivity.class).setup().get();
		ListView all = a.findViewById(R.id.person_center_inner_1_my_question_all_xlistview1);
		waitUntil("page 1", () -> rows(all) == 20);
		assertEquals("问题22|李娜|2015-07-01 10:22", shown(all, 0, ROW));
		// The footer's first child holds the "查看更多" text and takes the tap.
		View more = footer(all);
		assertEquals("查看更多", ((TextView) more).getText().toString());

		more.performClick();
		waitUntil("page 2", () -> rows(all) == 22);
		assertEquals("问题1|李娜|2015-07-01 10:01", shown(all, 21, ROW));
		more.performClick();
		// A third tap gets an empty page: a toast, the footer hidden, and still 22 rows.
		waitUntil("no more", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, more.getVisibility());
		assertEquals(22, rows(all));
		// A second screen starts its own paging from page 1, so the paging state of screen a is
		// not shared with it.
		MyFirstRaiseQuestionActivity b = Robolectric.buildActivity(MyFirstRaiseQuestionActivity.class).setup().get();
		ListView again = b.findViewById(R.id.person_center_inner_1_my_question_all_xlistview1);
		waitUntil("page 1 on reopening", () -> rows(again) == 20);
		footer(again).performClick();
		waitUntil("page 2 on reopening", () -> rows(again) == 22);

		// A question added after paging; pulling screen a fetches page 1 again, giving 20 rows
		// with the new question on top instead of 23 rows.
		QuestionData.question(913, "新问题", "2015-07-02 08:00", false);
		pull(all);
		waitUntil("page 1 again", () -> rows(all) == 20 && "新问题".equals(titles(all).get(0).split("\\|")[0]));
	}

	/** A pull on the first page fetches it again, so a question asked meanwhile shows. */
	@Test
	public void aPullOnTheFirstPageShowsANewQuestion() {
		// Doctor 914 starts with a single question, so any added row shows clearly.
		RuntimeEnvironment.getApplication().getSharedPreferences("log_Id_Name", Context.MODE_PRIVATE).edit()
				.putString("use_Id", "914").commit();
		QuestionData.question(914, "问题1", "2015-07-01 10:01", false);
		MyFirstRaiseQuestionActivity a = Robolectric.buildActivity(MyFirstRaiseQuestionActivity.class).setup().get();
		ListView all = a.findViewById(R.id.person_center_inner_1_my_question_all_xlistview1);
		waitUntil("page 1", () -> rows(all) == 1);
		QuestionData.question(914, "新问题", "2015-07-02 08:00", false);
		pull(all);
		waitUntil("the new question", () -> rows(all) == 2 && "新问题".equals(titles(all).get(0).split("\\|")[0]));
	}

	/**
	 * Iterates over the data rows only, excluding headers and footer.
	 */
	static List<String> titles(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows(list); i++) {
			out.add(shown(list, i, ROW));
		}
		return out;
	}

	/** The load-more footer's text, as the user taps it. */
	static View footer(ListView list) {
		// Uses the list's own adapter, not the wrapped data adapter, so the last item is the
		// footer; it is assumed to be a ViewGroup with the text at child 0.
		ViewGroup f = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return f.getChildAt(0);
	}

	/** A finger drawn down the list from its top. */
	static void pull(ListView list) {
		// A drag from y=10 that moves to y=60, 110 and so on up to 410 (8 moves), then lifts at
		// 410; event times rise with y so the drag reads as a pull-down.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 410; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 410, 0));
	}
}
