/*
 * Checks the doctor's patient-appointment screen against appointment rows in the in-process store.
 * Tests reach the screen from the main screen's tab or build it directly, then wait until a list's
 * data rows reach an expected count before reading them. Helpers add rows, press the load-more
 * footer, drag a list to refresh, and render each row as one pipe-joined string. Tests that switch
 * to another doctor id or add rows switch back and remove them in finally, so the seeded doctor
 * and data stay as they were.
 */
package com.weltelix.kangzhidoctor.patients;

import static com.weltelix.kangzhidoctor.TestSupport.click;
import static com.weltelix.kangzhidoctor.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.FunctionActivity;
import com.weltelix.kangzhidoctor.activity.MySecondPatientYuYueActivity;
import com.weltelix.kangzhidoctor.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import backend.Store;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.signIn();
	}

	/** 我的 → 患者预约: the three tabs list the seeded doctor's appointments, each row as coded. */
	@Test
	public void tabsListTheDoctorsAppointments() {
		MySecondPatientYuYueActivity a = fromMyTab(R.id.rl_patient_yuyue, MySecondPatientYuYueActivity.class).get();
		ListView all = a.findViewById(R.id.person_center_inner_1_my_appoint_all_xlistview1);
		waitUntil("all appointments", () -> rows(all) == 3);
		// Rows come newest first. Only the third is completed, so only it shows the second button.
		assertEquals("[李娜|皮肤美容科|2015-07-02 09:30|13900000011|确认|-, 张伟|皮肤外科|2015-07-01 14:00|13900000012|确认|-, "
				+ "李娜|皮肤美容科|2015-06-20 10:00|13900000011|确认|已完成]", shown(all));

		click(a, R.id.person_center_inner_1_my_appoint_dispose_textview);
		ListView done = a.findViewById(R.id.person_center_inner_1_my_appoint_settled_xlistview2);
		waitUntil("handled appointments", () -> rows(done) == 1);
		assertEquals("[李娜|皮肤美容科|2015-06-20 10:00|13900000011|确认|已完成]", shown(done));

		click(a, R.id.person_center_inner_1_my_appoint_not_dispose_textview);
		ListView open = a.findViewById(R.id.person_center_inner_1_my_appoint_unsettled_xlistview3);
		waitUntil("unhandled appointments", () -> rows(open) == 2);
		// Switching tab shows that tab's list and hides the list shown before.
		assertEquals(View.VISIBLE, open.getVisibility());
		assertEquals(View.GONE, done.getVisibility());
	}

	/** Load-more asks for the next page until the server has no more; pulling down starts again at page 1. */
	@Test
	public void pagesAndPullToRefresh() {
		// A doctor id of its own keeps the 25 added rows apart from the seeded data.
		setDoctor("901");
		try {
			for (int day = 1; day <= 25; day++) {
				appointment("901", String.format("2015-08-%02d 09:00", day));
			}
			MySecondPatientYuYueActivity a = Robolectric.buildActivity(MySecondPatientYuYueActivity.class).setup().get();
			ListView all = a.findViewById(R.id.person_center_inner_1_my_appoint_all_xlistview1);
			// A page holds 20 rows, so 25 rows take a second page of 5. The third request finds
			// nothing and only toasts.
			waitUntil("page 1", () -> rows(all) == 20);
			loadMore(all);
			waitUntil("page 2", () -> rows(all) == 25);
			loadMore(all);
			waitUntil("the end of the list", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(25, rows(all));

			appointment("901", "2015-09-01 08:00");
			// The new row is later than all the others, so after the refresh it heads page 1.
			// Element 2 of the split string is the first row's time.
			pullDown(all);
			waitUntil("page 1 again", () -> rows(all) == 20);
			assertEquals("2015-09-01 08:00", shown(all).split("\\|")[2]);
		} finally {
			synchronized (Store.get()) {
				Store.get().table("appointments").removeIf(r -> Store.str(r, "yid").equals("901"));
			}
			setDoctor(TestSupport.DOCTOR_ID);
		}
	}

	/** A doctor without appointments is told so on every tab. */
	@Test
	public void noAppointmentsSaysSo() {
		setDoctor("2");
		try {
			MySecondPatientYuYueActivity a = Robolectric.buildActivity(MySecondPatientYuYueActivity.class).setup().get();
			waitUntil("the empty notice", () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
			// Clearing toasts makes the second wait depend on the second tab's own notice, not the
			// one already shown.
			ShadowToast.reset();
			click(a, R.id.person_center_inner_1_my_appoint_not_dispose_textview);
			waitUntil("the empty notice", () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(0, rows(a.findViewById(R.id.person_center_inner_1_my_appoint_unsettled_xlistview3)));
		} finally {
			setDoctor(TestSupport.DOCTOR_ID);
		}
	}

	/**
	 * On a device the loading view is drawn before the request thread gets going; the handled tab
	 * must still list its rows (the tasks touched views from their background thread).
	 */
	@Test
	public void handledTabLoadsWhenTheLoadingViewIsDrawnFirst() {
		MySecondPatientYuYueActivity a = Robolectric.buildActivity(MySecondPatientYuYueActivity.class).setup().get();
		ListView all = a.findViewById(R.id.person_center_inner_1_my_appoint_all_xlistview1);
		waitUntil("all appointments", () -> rows(all) == 3);
		// AsyncTask work is collected instead of run, so the looper can first draw the loading
		// view. The first queued task then runs on a real background thread.
		List<Runnable> queued = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		click(a, R.id.person_center_inner_1_my_appoint_dispose_textview);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		new Thread(queued.get(0)).start();
		ListView done = a.findViewById(R.id.person_center_inner_1_my_appoint_settled_xlistview2);
		waitUntil("handled appointments", () -> rows(done) == 1);
		// The loading view is hidden again once the rows are in.
		assertEquals(View.GONE, a.findViewById(R.id.rlt_progress_refresh).getVisibility());
	}

	/** Opens the main screen on its 我的 tab, taps the entry id there and starts the screen it opens. */
	static <T extends Activity> ActivityController<T> fromMyTab(int id, Class<T> screen) {
		// The index extra 3 picks the tab the entry lives on.
		FunctionActivity main = Robolectric.buildActivity(FunctionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class).putExtra("index", 3)).setup().get();
		click(main, id);
		// Robolectric records the started intent without opening the screen. So the intent is
		// checked here, and the screen is then built from it.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup();
	}

	static void setDoctor(String id) {
		RuntimeEnvironment.getApplication().getSharedPreferences("log_Id_Name", Context.MODE_PRIVATE).edit()
				.putString("use_Id", id).commit();
	}

	static void appointment(String yid, String time) {
		JsonObject row = new JsonObject();
		row.addProperty("yid", yid);
		// uid, hid, kid and status are the same for every added row; only yid and see_time vary.
		row.addProperty("uid", 2);
		row.addProperty("hid", 1);
		row.addProperty("kid", 3);
		row.addProperty("see_time", time);
		row.addProperty("status", 1);
		synchronized (Store.get()) {
			Store.get().insert("appointments", row);
		}
	}

	/** Taps the list's "查看更多" footer. */
	static void loadMore(ListView list) {
		// The wrapping adapter counts the footer, so it is the last item. Its first child takes
		// the click.
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.getChildAt(0).performClick();
	}

	/** Drags the list down from its top by 240 pixels and lets go. */
	static void pullDown(ListView list) {
		// Four events 20 ms apart at x 50: down at y 10, moves to 100 and 250, then up at 250.
		// That is a 240-pixel drag.
		long t = SystemClock.uptimeMillis();
		float[] ys = {10, 100, 250, 250};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0));
		}
	}

	static int rows(ListView list) {
		// Unwrapping the header-and-footer adapter counts only the data rows.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Each row as the user sees it: name|office|time|phone|button 1|button 2 ("-" when hidden). */
	static String shown(ListView list) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < rows(list); i++) {
			// Each row view is built fresh from the inner adapter, with no recycled view passed
			// in.
			View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
			TextView bt2 = row.findViewById(R.id.patient_affirm_bt2);
			sb.append(i == 0 ? "" : ", ").append(text(row, R.id.subscribe_ren_yuyue)).append('|')
					.append(text(row, R.id.patient_infirmary_name_tv)).append('|')
					.append(text(row, R.id.time_shijiang_tv)).append('|')
					.append(text(row, R.id.time_shouji_tv_view)).append('|')
					.append(text(row, R.id.patient_affirm_bt1)).append('|')
					.append(bt2.getVisibility() == View.VISIBLE ? bt2.getText() : "-");
		}
		return sb.append(']').toString();
	}

	static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}
}
