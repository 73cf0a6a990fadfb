/*
 * Tests of the answer screens of a patient question. Each test seeds a fresh question with
 * QuestionData, opens a screen through open with the ask_id and name extras, and polls until the
 * conversation list reaches the expected row count. Every row is read through SIDES, whose four
 * ids are asker text, asker image, answer text and answer image, so the shown string tells which
 * side a message is drawn on and whether it is text or a picture. Sent answers are then checked in
 * the Store: their position, userid, status and content fields, and the question's solved flag.
 * The picture flow marks external storage as mounted and answers the pick request with a JPEG that
 * photo() generates.
 */
package com.weltelix.kangzhidoctor.questions;

import static com.weltelix.kangzhidoctor.TestSupport.click;
import static com.weltelix.kangzhidoctor.TestSupport.waitUntil;
import static com.weltelix.kangzhidoctor.questions.QuestionData.messages;
import static com.weltelix.kangzhidoctor.questions.QuestionData.row;
import static com.weltelix.kangzhidoctor.questions.QuestionData.rows;
import static com.weltelix.kangzhidoctor.questions.QuestionData.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.wenzhen.activity.ChatMsgActivity;
import com.weltelix.kangzhidoctor.wenzhen.activity.OriImageActivity;
import com.weltelix.kangzhidoctor.wenzhen.activity.VisitsMyMessage;
import com.weltelix.kangzhidoctor.wenzhen.activity.VisitsViesToAnswerMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class AnswerTest {

	/**
	 * Fixed order for shown(): an asker picture reads "-|shown|-|-" and an answer text reads
	 * "-|-|text|-".
	 */
	private static final int[] SIDES = {R.id.tv_asker_text, R.id.iv_asker_image, R.id.tv_answer_text, R.id.iv_answer_image};

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.signIn();
	}

	/**
	 * The name extra is always the same value, and the screen's title "来自…的提问" is built from it.
	 */
	static <T extends Activity> T open(Class<T> screen, long askId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ask_id", askId).putExtra("name", "李娜");
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** A question's row → its conversation; the answer is sent as text, then a picture follows. */
	@Test
	public void answersWithTextThenAPicture() throws IOException {
		// With picture set, QuestionData.question stores two asker messages, the text and then the
		// picture, so the conversation opens with 2 rows.
		long q = QuestionData.question(1, "手臂起红疹", "2015-06-20 09:00", true);
		VisitsMyMessage a = open(VisitsMyMessage.class, q);
		ListView list = a.findViewById(R.id.listview);
		waitUntil("the conversation", () -> rows(list) == 2);
		assertEquals("来自李娜的提问", ((TextView) a.findViewById(R.id.title_name)).getText().toString());
		// The seeded text is the title followed by "，请问怎么办？", as QuestionData.question builds it.
		assertEquals("手臂起红疹，请问怎么办？|-|-|-", shown(list, 0, SIDES));
		assertEquals("-|shown|-|-", shown(list, 1, SIDES));

		((EditText) a.findViewById(R.id.et_sendmessage)).setText("外用炉甘石洗剂，一周后复诊。");
		click(a, R.id.btn_send);
		waitUntil("the answer shown", () -> rows(list) == 3);
		assertEquals("-|-|外用炉甘石洗剂，一周后复诊。|-", shown(list, 2, SIDES));
		// messages(q) returns the stored messages; index 2 is the one just sent, after the two
		// seeded ones.
		JsonObject answer = messages(q).get(2);
		// An answer is stored with position 1 and status 1 (text); the seeded asker messages use
		// position 0, with status 1 for text and 2 for a picture.
		assertEquals("1|1|1|外用炉甘石洗剂，一周后复诊。", Store.str(answer, "position") + "|" + Store.str(answer, "userid") + "|"
				+ Store.str(answer, "status") + "|" + Store.str(answer, "content"));
		// Sending the first answer marks the question solved.
		assertEquals(1, Store.num(QuestionData.stored(q), "solved"));
		assertEquals("", ((EditText) a.findViewById(R.id.et_sendmessage)).getText().toString());

		// External storage is reported as mounted before the picture flow starts, since the flow
		// writes a picture file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(a, R.id.chat_tian_jia_button_image);
		// The + button opens the hidden panel that holds the photo option.
		assertEquals(View.VISIBLE, a.findViewById(R.id.lv1_conceal_show_linarlayout).getVisibility());
		click(a, R.id.lv1_chat_photograph_image_RelativeLayout);
		// The pick request is taken from the shadow and answered directly with RESULT_OK and a
		// file Uri, so no gallery screen runs.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
		waitUntil("the picture shown", () -> rows(list) == 4);
		assertEquals("-|-|-|shown", shown(list, 3, SIDES));
		JsonObject picture = messages(q).get(3);
		// Status 2 marks a picture message, the same code QuestionData uses for seeded pictures.
		assertEquals(2, Store.num(picture, "status"));
		// The content is the uploaded file's URL under FILE_BASE/uploads/, and fetching it proves
		// the server serves non-empty bytes.
		assertTrue(Store.str(picture, "content"), Store.str(picture, "content").startsWith(Store.FILE_BASE + "/uploads/"));
		try (InputStream served = new URL(Store.str(picture, "content")).openStream()) {
			assertTrue(served.readAllBytes().length > 0);
		}
	}

	/** From the quick-answer list: a picture opens the viewer, 原问题 shows what the patient first asked. */
	@Test
	public void opensAPictureAndTheOriginalQuestion() {
		// The seeded question has two asker messages, then an answer (position 1) and a patient
		// reply (position 0), so 4 rows are expected.
		long q = QuestionData.question(1, "脚趾甲变厚发黄", "2015-06-21 09:00", true);
		QuestionData.message(q, 1, 1, 1, "考虑甲真菌病，建议做真菌镜检。");
		QuestionData.message(q, 0, 1, 1, "好的，谢谢医生");
		VisitsViesToAnswerMessage a = open(VisitsViesToAnswerMessage.class, q);
		ListView list = a.findViewById(R.id.listview);
		waitUntil("the conversation", () -> rows(list) == 4);
		assertEquals("好的，谢谢医生|-|-|-", shown(list, 3, SIDES));

		// Row 1 is the seeded picture; its asker image opens the viewer with a single page whose
		// url extra is PICTURE.
		row(list, 1).findViewById(R.id.iv_asker_image).performClick();
		OriImageActivity viewer = TestSupport.next(a, OriImageActivity.class);
		ViewPager pager = viewer.findViewById(R.id.pager);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(QuestionData.PICTURE, viewer.getIntent().getStringArrayListExtra("url").get(0));

		// This button opens the original question on its own screen, which must show only the two
		// first asker messages, not the later answer and reply.
		click(a, R.id.btn_create_diandian);
		ChatMsgActivity original = TestSupport.next(a, ChatMsgActivity.class);
		ListView asked = original.findViewById(R.id.msg_list_jilu);
		// The wait only requires some rows; the exact count of 2 is asserted next, so any extra
		// rows fail the test.
		waitUntil("the original question", () -> rows(asked) > 0);
		assertEquals(2, rows(asked));
		assertEquals("脚趾甲变厚发黄，请问怎么办？|-|-|-", shown(asked, 0, SIDES));
		assertEquals("-|shown|-|-", shown(asked, 1, SIDES));
	}

	/** Before the answer: blank text is not sent and the + panel refuses pictures. */
	@Test
	public void blankTextIsNotSentAndTheAnswerTakesNoPicture() {
		// A question without a picture, so the conversation holds a single row.
		long q = QuestionData.question(1, "嘴唇干裂", "2015-06-22 09:00", false);
		VisitsMyMessage a = open(VisitsMyMessage.class, q);
		ListView list = a.findViewById(R.id.listview);
		waitUntil("the conversation", () -> rows(list) == 1);
		((EditText) a.findViewById(R.id.et_sendmessage)).setText("   ");
		click(a, R.id.btn_send);
		assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());
		click(a, R.id.chat_tian_jia_button_image);
		assertEquals("回答不能发图片", ShadowToast.getTextOfLatestToast());
		// When pictures are refused, the + panel stays GONE instead of opening.
		assertEquals(View.GONE, a.findViewById(R.id.lv1_conceal_show_linarlayout).getVisibility());
		// Nothing is stored and the question stays unsolved, so refused input leaves the Store
		// untouched.
		assertEquals(1, messages(q).size());
		assertEquals(0, Store.num(QuestionData.stored(q), "solved"));
	}

	static File photo() throws IOException {
		// Uses a fixed name in the cache directory, so each call overwrites the same file with a
		// 64×48 red JPEG at quality 90.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rash.jpg");
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}
}
