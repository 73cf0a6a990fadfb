/*
 * Robolectric tests of the favourites screen, each run against a started local server with a
 * signed-in doctor. The screen loads its lists asynchronously, so every check first polls with
 * waitUntil until a list has the expected row count, then compares row texts joined with "|". The
 * first test follows a collected case onto the reading page and un-collects it there; its finally
 * block puts a matching collection back into the shared Store, so later tests still find one
 * collected case. The second test seeds 26 articles with collections for a separate doctor under
 * the Store lock, pages through them, then removes them and restores the default doctor.
 */
package com.weltelix.kangzhidoctor.patients;

import static com.weltelix.kangzhidoctor.TestSupport.click;
import static com.weltelix.kangzhidoctor.TestSupport.waitUntil;
import static com.weltelix.kangzhidoctor.patients.AppointmentsTest.loadMore;
import static com.weltelix.kangzhidoctor.patients.AppointmentsTest.rows;
import static com.weltelix.kangzhidoctor.patients.AppointmentsTest.setDoctor;
import static com.weltelix.kangzhidoctor.patients.AppointmentsTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.MyFifthEnshrineMainActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.find.activity.WapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@Before
	public void setUp() {
		// Every test needs the server up and a signed-in doctor before it builds any screen,
		// because the screens fetch their lists as soon as they are created.
		TestSupport.startServer();
		TestSupport.signIn();
	}

	/**
	 * 我的 → 我的收藏: both tabs list what the doctor collected; a case opens the reading page, and
	 * un-collecting it there takes it off the list.
	 */
	@Test
	public void listsCollectedCasesAndArticlesAndFollowsTheReadingPage() {
		// The favourites screen is opened from the My tab entry with this view id, and its
		// controller is kept so the screen can be paused and resumed later around the reading
		// page.
		ActivityController<MyFifthEnshrineMainActivity> c = AppointmentsTest.fromMyTab(R.id.my_collect_linearlayout,
				MyFifthEnshrineMainActivity.class);
		MyFifthEnshrineMainActivity fav = c.get();
		ListView cases = fav.findViewById(R.id.store_bingli_xlistview);
		// The seeded data give the default doctor exactly one collected case; the list fills only
		// when the server replies, so the row count is polled instead of read once.
		waitUntil("the collected cases", () -> rows(cases) == 1);
		// row() reads the adapter that the header adapter wraps, so index 0 here is the first data
		// row whatever headers the list carries.
		View row = row(cases, 0);
		assertEquals("慢性湿疹|李娜|2015-06-02", text(row, R.id.textView1_title_tv) + "|" + text(row, R.id.my_enshrine_name_tv)
				+ "|" + text(row, R.id.textView3_shijian));

		click(fav, R.id.store_article_RadioButton2);
		ListView articles = fav.findViewById(R.id.store_article_xlistview);
		waitUntil("the collected articles", () -> rows(articles) == 1);
		assertEquals("慢性手部湿疹外用治疗进展", text(row(articles, 0), R.id.my_enshrine_patient_question_tv1).toString());
		// Switches back to the cases tab, because the item click below goes to the cases list.
		click(fav, R.id.store_bingli_RadioButton1);

		// The finally block restores the collection even when an assertion fails midway, because
		// the Store is shared by every test in the run.
		try {
			// List positions count the header ahead of the data, so position 1 is the same case
			// that row() read as index 0.
			cases.performItemClick(null, 1, 0);
			// The favourites screen is paused and stopped while the reading page is on top; the
			// restart().resume() call below then runs its resume path again, which reloads the
			// list.
			c.pause().stop();
			WapActivity wap = TestSupport.next(fav, WapActivity.class);
			Intent shown = wap.getIntent();
			// All five extras are compared as one joined string, so a mismatch shows every value
			// at once.
			assertEquals("1|3|2|病例内容页|2", shown.getStringExtra("id") + "|" + shown.getStringExtra("type") + "|"
					+ shown.getStringExtra("shoucang") + "|" + shown.getStringExtra("title") + "|" + shown.getStringExtra("pinglunnum"));
			assertEquals("已收藏", text(wap.getWindow().getDecorView(), R.id.tv_shoucang).toString());
			click(wap, R.id.layout_shoucang);
			// Un-collecting writes through the server, so the test polls until doctor 1 has no
			// collection left for pid 1 of type 3.
			waitUntil("the case un-collected", () -> collections("1", "3").isEmpty());
			wap.finish();
			c.restart().resume();
			// An empty result is reported with the "暂无数据" toast rather than an empty row, so the
			// test waits for that toast before counting rows.
			waitUntil("the empty list", () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(0, rows(cases));
		} finally {
			// The seed is only re-inserted when the collection is gone, so a test that failed
			// before un-collecting does not leave a duplicate behind.
			if (collections("1", "3").isEmpty()) {
				JsonObject seed = new JsonObject();
				seed.addProperty("id", 2);
				seed.addProperty("uid", 1);
				seed.addProperty("pid", 1);
				seed.addProperty("type", 3);
				// Writes to the shared Store are made under its monitor, as every Store access in
				// these tests is.
				synchronized (Store.get()) {
					Store.get().insert("collections", seed);
				}
			}
		}
	}

	/**
	 * The articles tab pages the papers collected, latest first, until the server has no more; a
	 * collected college article is not one of them.
	 */
	@Test
	public void articlesPageUntilTheEnd() {
		// A doctor with no other collections, so the row counts below come only from the rows
		// seeded here.
		setDoctor("902");
		List<JsonObject> added = new ArrayList<>();
		try {
			synchronized (Store.get()) {
				// Items 1 to 25 are papers (kind 1, collection type 1) and item 26 is kind 2 with
				// collection type 2, so 25 rows qualify: a first page of 20, then 5.
				for (int i = 1; i <= 26; i++) {
					JsonObject a = new JsonObject();
					a.addProperty("kind", i == 26 ? 2 : 1);
					a.addProperty("title", "论文" + i);
					// added holds both the articles and the collections, so the finally block can
					// remove them from both tables.
					added.add(Store.get().insert("articles", a));
					JsonObject c = new JsonObject();
					c.addProperty("uid", 902);
					// pid points to the id the Store assigned to the article on insert.
					c.addProperty("pid", Store.num(a, "id"));
					c.addProperty("type", i == 26 ? 2 : 1);
					added.add(Store.get().insert("collections", c));
				}
			}
			MyFifthEnshrineMainActivity fav = Robolectric.buildActivity(MyFifthEnshrineMainActivity.class).setup().get();
			click(fav, R.id.store_article_RadioButton2);
			ListView articles = fav.findViewById(R.id.store_article_xlistview);
			waitUntil("page 1", () -> rows(articles) == 20);
			// Latest first, and the kind-2 item 26 is excluded, so the top row is paper 25.
			assertEquals("论文25", text(row(articles, 0), R.id.my_enshrine_patient_question_tv1).toString());
			loadMore(articles);
			// The second page adds the remaining 5 rows: 20 + 5 = 25.
			waitUntil("page 2", () -> rows(articles) == 25);
			loadMore(articles);
			// A third load finds nothing more and is reported by toast, and the row count stays at
			// 25.
			waitUntil("the end of the list", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(25, rows(articles));
			click(fav, R.id.title_return);
		} finally {
			synchronized (Store.get()) {
				// Both tables are given the whole added list; each one removes only the entries it
				// actually holds.
				Store.get().table("articles").removeAll(added);
				Store.get().table("collections").removeAll(added);
			}
			// Restores the default doctor even on failure, so later tests sign in as the doctor
			// they expect.
			setDoctor(TestSupport.DOCTOR_ID);
		}
	}

	static View row(ListView list, int i) {
		// Builds row i's view from the wrapped data adapter; the cast fails if the list's adapter
		// is not a HeaderViewListAdapter.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
	}

	/** doctor 1's collections of record 1 (type 3) or paper 1 (type 1). */
	static List<JsonObject> collections(String pid, String type) {
		// Matches pid and type as strings through Store.str, so callers pass "1" and "3" rather
		// than numbers.
		List<JsonObject> out = new ArrayList<>();
		synchronized (Store.get()) {
			// The uid is fixed at "1", not a parameter, so only the default doctor's collections
			// are searched.
			for (JsonObject c : Store.get().where("collections", "uid", "1")) {
				if (Store.str(c, "pid").equals(pid) && Store.str(c, "type").equals(type)) {
					out.add(c);
				}
			}
		}
		return out;
	}
}
