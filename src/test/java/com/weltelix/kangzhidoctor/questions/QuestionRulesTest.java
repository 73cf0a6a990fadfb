package com.weltelix.kangzhidoctor.questions;

import static com.weltelix.kangzhidoctor.questions.QuestionData.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.AllWenTiModel;
import com.weltelix.kangzhidoctor.model.AnsweAskId;
import com.weltelix.kangzhidoctor.model.ChaKanWentiModel;
import com.weltelix.kangzhidoctor.model.ChatMsgEntity;
import com.weltelix.kangzhidoctor.model.SendMsgModel;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import retrofit.mime.TypedFile;

/** The server's rules behind the answer screens, through the app's own API. */
@RunWith(RobolectricTestRunner.class)
public class QuestionRulesTest {

	private WelteLixApi api;

	@Before
	public void setUp() {
		TestSupport.startServer();
		api = RetrofitUtils.createApi(WelteLixApi.class);
	}

	private int send(int type, String userid, String text, long aid) {
		return QuestionData.<SendMsgModel>call(cb -> api.sendmsgliaotian(type, userid, text, null, aid, cb)).status;
	}

	private ChatMsgEntity conversation(long q, String uid) {
		return call(cb -> api.questionAndAnswermessagelist(q, uid, cb));
	}

	/** An open question is any doctor's until one answers; then it is that doctor's, answered. */
	@Test
	public void openQuestionBelongsToTheDoctorWhoAnswers() {
		long q = QuestionData.question(0, "指甲周围红肿", "2015-06-25 09:00", false);
		ChatMsgEntity before = conversation(q, "2");
		assertEquals(1, before.data.type.type);
		assertEquals(q, before.data.aid.aid);
		assertEquals(30003, QuestionData.<AnsweAskId>call(cb -> api.answerreply(q, "2", cb)).status);

		assertEquals(10000, send(1, "2", "考虑甲沟炎，外用莫匹罗星。", q));
		assertEquals(10000, QuestionData.<AnsweAskId>call(cb -> api.answerreply(q, "2", cb)).status);
		assertEquals(30003, QuestionData.<AnsweAskId>call(cb -> api.answerreply(q, "1", cb)).status);
		ChatMsgEntity after = conversation(q, "2");
		assertEquals(2, after.data.type.type);
		assertEquals(1, after.data.data.get(1).type);
		assertEquals(2, after.data.data.get(0).type);
		assertEquals(30002, conversation(q, "1").status);
		AllWenTiModel settled = call(cb -> api.resolvedWenti(1, "2", cb));
		assertTrue(settled.data.stream().anyMatch(d -> d.ask_id == q));
	}

	/** The answer is text, given once, by the question's doctor; follow-ups only by that doctor. */
	@Test
	public void answerAndFollowUpRules() throws IOException {
		long q = QuestionData.question(1, "手掌脱皮", "2015-06-26 09:00", false);
		assertEquals(30003, send(1, "2", "别人的问题", q));
		File f = File.createTempFile("answer", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[] {1, 2, 3});
		}
		assertEquals(30003, QuestionData.<SendMsgModel>call(
				cb -> api.sendmsgliaotian(1, "1", null, new TypedFile("image/*", f), q, cb)).status);
		assertEquals(30001, send(1, "1", null, q));
		assertEquals(30002, send(1, "1", "不存在的问题", 999999));

		assertEquals(10000, send(1, "1", "考虑汗疱疹。", q));
		assertEquals(30003, send(1, "1", "第二个回答", q));
		long answer = conversation(q, "1").data.aid.aid;
		assertEquals(30003, send(2, "2", "别人的追问", answer));
		assertEquals(30002, send(2, "1", "不是回答", answer - 1));
		assertEquals(10000, send(2, "1", "注意保湿。", answer));
		assertEquals(3, QuestionData.messages(q).size());
	}

	/** Who may read a question, and what the lists need. */
	@Test
	public void readingNeedsTheDoctor() {
		assertEquals(30001, conversation(1, "").status);
		assertEquals(30002, conversation(1, "2").status);
		assertEquals(30002, QuestionData.<ChaKanWentiModel>call(cb -> api.questionmessagelist(1, "2", cb)).status);
		ChaKanWentiModel original = call(cb -> api.questionmessagelist(1, "1", cb));
		assertEquals(2, original.data.size());
		assertEquals(30001, QuestionData.<AllWenTiModel>call(cb -> api.allWenti(1, "", cb)).status);
		assertEquals(30002, QuestionData.<AllWenTiModel>call(cb -> api.notresolvedWenti(99, "1", cb)).status);
	}
}
