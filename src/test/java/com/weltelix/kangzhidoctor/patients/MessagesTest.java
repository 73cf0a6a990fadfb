/*
 * Tests the patient messages list and the chat screen, reusing the rows and text helpers from
 * AppointmentsTest. The first test reaches the list through the right button on
 * MyInformationActivity, switches its radio tabs, then opens a patient's chat from a row and sends
 * typed text. The second test builds the chat with no extras. It checks that blank text is refused
 * and that the extras panel's camera adds a picture message. Finally, the panel's disease library
 * entry starts FunctionActivity on the records tab.
 */
package com.weltelix.kangzhidoctor.patients;

import static com.weltelix.kangzhidoctor.TestSupport.click;
import static com.weltelix.kangzhidoctor.patients.AppointmentsTest.rows;
import static com.weltelix.kangzhidoctor.patients.AppointmentsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.FunctionActivity;
import com.weltelix.kangzhidoctor.activity.MainChatMyMagesActivity;
import com.weltelix.kangzhidoctor.activity.MyFourthlyInformationActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.find.activity.MyInformationActivity;
import com.weltelix.kangzhidoctor.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.signIn();
	}

	/**
	 * 我的消息: three tabs; a patient's message opens the chat, which shows a typed text as sent,
	 * beside the doctor's head photo.
	 */
	@Test
	public void aMessageOpensTheChatThatSendsTypedText() {
		// The photo path is set on the shared User object for the chat rows, and it is cleared
		// again at the end of the test.
		User.getUser().photoPath = "files/doctor1.png";
		MyInformationActivity messages = Robolectric.buildActivity(MyInformationActivity.class,
				new Intent().putExtra("intent_from", "notification")).setup().get();
		click(messages, R.id.title_right_button);
		MyFourthlyInformationActivity m = TestSupport.next(messages, MyFourthlyInformationActivity.class);
		ListView patients = m.findViewById(R.id.person_center_inner_1_my_message_all_xlistview1);
		// The all-patients list shows 17 rows.
		assertEquals(17, rows(patients));
		// The third radio button shows the settled list and hides the all-patients list. The first
		// button brings that list back before a row is tapped.
		click(m, R.id.person_center_inner_1_my_message_RadioButton3);
		assertEquals(View.VISIBLE, m.findViewById(R.id.person_center_inner_1_my_message_settled_xlistview3).getVisibility());
		assertEquals(View.GONE, patients.getVisibility());
		click(m, R.id.person_center_inner_1_my_message_patients_RadioButton1);

		// Position 1 opens the chat titled with that patient's question.
		patients.performItemClick(null, 1, 0);
		MainChatMyMagesActivity chat = TestSupport.next(m, MainChatMyMagesActivity.class);
		assertEquals("来自李华的提问", text(chat.getWindow().getDecorView(), R.id.title_name).toString());
		((EditText) chat.findViewById(R.id.stretch_chat_main_background_1_et)).setText("您好，请问哪里不舒服？");
		click(chat, R.id.send_chat_button_bt1);
		ListView talk = chat.findViewById(R.id.raise_question_more_question_detail_xlistview);
		// After sending, the chat holds exactly one message row.
		assertEquals(1, talk.getAdapter().getCount());
		View row = talk.getAdapter().getView(0, null, talk);
		assertEquals("您好，请问哪里不舒服？", text(row, R.id.question_content_text).toString());
		// The sent row shows only the question text, with its answer part hidden.
		assertEquals(View.GONE, row.findViewById(R.id.answer_relativelayout).getVisibility());
		// Clears the shared user's photo path so the next test starts without it.
		User.getUser().photoPath = null;
	}

	/**
	 * Blank text is refused; the extras panel opens, its 相机 adds the shot to the chat, and its
	 * 疾病库 opens the records tab.
	 */
	@Test
	public void blankTextIsRefusedAndTheDiseaseLibraryOpensTheRecords() throws Exception {
		MainChatMyMagesActivity chat = Robolectric.buildActivity(MainChatMyMagesActivity.class).setup().get();
		((EditText) chat.findViewById(R.id.stretch_chat_main_background_1_et)).setText("   ");
		click(chat, R.id.send_chat_button_bt1);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) chat.findViewById(R.id.raise_question_more_question_detail_xlistview)).getAdapter().getCount());

		click(chat, R.id.chat_tian_jia_image_view);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.lv1_conceal_show_linarlayout).getVisibility());
		click(chat, R.id.lv2_chat_camera_image_Relativelayout);
		// The camera Intent carries the output Uri that the shot must be written to.
		Intent camera = shadowOf(chat).getNextStartedActivity();
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A real 60 by 80 JPEG is written at that path before the result returns, so the screen
		// has an image to read.
		ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		ListView talk = chat.findViewById(R.id.raise_question_more_question_detail_xlistview);
		assertEquals(1, talk.getAdapter().getCount());
		View shot = talk.getAdapter().getView(0, null, talk);
		// The shot appears as an image row with its text part hidden.
		assertEquals(View.VISIBLE, shot.findViewById(R.id.question_content_image).getVisibility());
		assertEquals(View.GONE, shot.findViewById(R.id.question_content_text).getVisibility());
		click(chat, R.id.lv3_chat_disease_image_RelativeLayout);
		Intent records = shadowOf(chat).getNextStartedActivity();
		assertEquals(FunctionActivity.class.getName(), records.getComponent().getClassName());
		// The records screen is FunctionActivity opened on tab index 1.
		assertEquals(1, records.getIntExtra("index", 0));
	}
}
