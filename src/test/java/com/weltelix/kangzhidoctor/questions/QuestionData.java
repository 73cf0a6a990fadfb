package com.weltelix.kangzhidoctor.questions;

import static com.weltelix.kangzhidoctor.TestSupport.waitUntil;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import backend.Store;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Questions made for one test, and reading what the question screens show. */
final class QuestionData {

	/**
	 * Content of every picture message added by question(); the viewer receives this string.
	 */
	static final String PICTURE = "http://api.doctor-app.example/files/question2.png";

	private QuestionData() {
	}

	/** A new question of patient 1 to doctor yid (0 = open): one text and, with picture, one picture. */
	static long question(long yid, String title, String time, boolean picture) {
		// Every Store access locks it, since the app's requests are answered from the same Store
		// while a test runs.
		synchronized (Store.get()) {
			JsonObject q = new JsonObject();
			q.addProperty("uid", 1);
			q.addProperty("yid", yid);
			q.addProperty("title", title);
			q.addProperty("pub_time", time);
			// New questions start unsolved.
			q.addProperty("solved", 0);
			long id = Store.num(Store.get().insert("questions", q), "id");
			// Position 0 and userid 1 mark the patient's side; status 1 is text and 2 is a
			// picture.
			message(id, 0, 1, 1, title + "，请问怎么办？");
			if (picture) {
				message(id, 0, 1, 2, PICTURE);
			}
			return id;
		}
	}

	/** Adds a message to question askId as it is stored; returns its id. */
	static long message(long askId, int position, long userid, int status, String content) {
		synchronized (Store.get()) {
			JsonObject m = new JsonObject();
			m.addProperty("ask_id", askId);
			m.addProperty("position", position);
			m.addProperty("userid", userid);
			m.addProperty("status", status);
			m.addProperty("content", content);
			m.addProperty("pub_time", "2015-06-20 10:00");
			return Store.num(Store.get().insert("question_msgs", m), "id");
		}
	}

	static List<JsonObject> messages(long askId) {
		synchronized (Store.get()) {
			// Copied so callers can read the list after the lock is released.
			return new ArrayList<>(Store.get().where("question_msgs", "ask_id", String.valueOf(askId)));
		}
	}

	static JsonObject stored(long askId) {
		synchronized (Store.get()) {
			// Deep copy, so later writes to the question don't change this snapshot.
			return Store.get().find("questions", "id", String.valueOf(askId)).deepCopy();
		}
	}

	static ListAdapter data(ListView list) {
		ListAdapter a = list.getAdapter();
		// Unwraps header and footer adapters so counts and indices cover data rows only.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int rows(ListView list) {
		// No adapter yet, before the first load, counts as 0 rows.
		return data(list) == null ? 0 : data(list).getCount();
	}

	static View row(ListView list, int i) {
		return data(list).getView(i, null, list);
	}

	/** The visible texts of the given ids in row i, joined with "|" ("-" for a hidden view). */
	static String shown(ListView list, int i, int... ids) {
		View row = row(list, i);
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			View v = row.findViewById(id);
			// "-" for a view hidden by itself or an ancestor; otherwise a TextView's text, or
			// "shown" for any other view.
			sb.append(sb.length() == 0 ? "" : "|").append(!shows(v) ? "-" : v instanceof TextView ? ((TextView) v).getText() : "shown");
		}
		return sb.toString();
	}

	static boolean shows(View v) {
		// Walks up the parents until a parent is not a View.
		for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	/** Makes one call of the app's API and waits for its reply (null on a network failure). */
	@SuppressWarnings("unchecked")
	static <T> T call(Consumer<Callback<T>> request) {
		// Arrays, so the anonymous callback can set the results.
		Object[] reply = new Object[1];
		boolean[] done = new boolean[1];
		request.accept(new Callback<T>() {
			@Override
			public void success(T t, Response response) {
				reply[0] = t;
				done[0] = true;
			}

			@Override
			public void failure(RetrofitError error) {
				// A failure leaves the reply null.
				done[0] = true;
			}
		});
		waitUntil("a reply", () -> done[0]);
		return (T) reply[0];
	}
}
