/*
 * Tests the patient list on the inquiry tab and the chat it opens, with the chat client logged in
 * to the doctor's chat account in setUp. openWithPatients builds the main screen and waits until
 * the list adapter holds the given count; rowName reads a row's name from a view built by the
 * adapter. QUIET ignores every callback, so the tests wait on visible state instead of on the
 * callbacks. The second test adds a friends row to the store and checks that the list reloads only
 * after a chat message is sent. It removes that row in finally.
 */
package com.weltelix.kangzhidoctor.inquiry;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.JsonObject;
import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.FunctionActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.find.huanxinchat.activity.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** My patients on the inquiry tab and the chat with one of them. */
@RunWith(RobolectricTestRunner.class)
public class PatientsTest {

    static final EMCallBack QUIET = new EMCallBack() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String message) {
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    };

    @Before
    public void setUp() {
        MainScreenTest.signedIn();
        // What LoginActivity does with the account the server gave (hname/hpwd).
        EMChatManager.getInstance().login("kzdoc1", "hx1a2b3c", QUIET);
        // The login result is ignored, so the test instead waits until the client reports the
        // account as its current user.
        TestSupport.waitUntil("chat login", () -> "kzdoc1".equals(EMChatManager.getInstance().getCurrentUser()));
    }

    static FunctionActivity openWithPatients(int count) {
        FunctionActivity main = MainScreenTest.open(new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class));
        ListView list = (ListView) main.findViewById(R.id.wenzhen_list);
        TestSupport.waitUntil(count + " patients", () -> list.getAdapter().getCount() == count);
        return main;
    }

    static String rowName(ListView list, int position) {
        // Builds a fresh row view with nothing to recycle, so it reads the adapter's data even for
        // rows not on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.information_name)).getText().toString();
    }

    @Test
    public void tappingAPatientOpensTheChatWhichKeepsAndShowsWhatIsSent() {
        FunctionActivity main = openWithPatients(2);
        ListView list = (ListView) main.findViewById(R.id.wenzhen_list);
        assertEquals("李娜", rowName(list, 0));
        assertEquals("张伟", rowName(list, 1));

        // Clicking row 0 must open the chat with the patient's chat account in userId, the patient
        // id in touid and chatType 1.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("kzuser1", intent.getStringExtra("userId"));
        assertEquals("1", intent.getStringExtra("touid"));
        assertEquals(1, intent.getIntExtra("chatType", 0));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals("李娜", ((TextView) chat.findViewById(R.id.name)).getText().toString());
        ListView messages = (ListView) chat.findViewById(R.id.list);
        // The count is taken before sending because the conversation may already hold messages;
        // one send must add exactly one row.
        int before = messages.getAdapter().getCount();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("您好，请问哪里不舒服？");
        TestSupport.click(chat, R.id.btn_send);
        TestSupport.waitUntil("message shown", () -> messages.getAdapter().getCount() == before + 1);
        TextView last = (TextView) messages.getAdapter().getView(before, null, messages).findViewById(R.id.tv_chatcontent);
        assertEquals("您好，请问哪里不舒服？", last.getText().toString());
        // The sent text must also be the last message in the client's conversation with kzuser1,
        // sent from kzdoc1.
        List<EMMessage> kept = EMChatManager.getInstance().getConversation("kzuser1").getAllMessages();
        assertEquals("您好，请问哪里不舒服？", kept.get(kept.size() - 1).getText());
        assertEquals("kzdoc1", kept.get(kept.size() - 1).getFrom());

        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("  ");
        TestSupport.click(chat, R.id.btn_send);
        assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, messages.getAdapter().getCount());
    }

    @Test
    public void aNewMessageReloadsThePatientList() {
        FunctionActivity main = openWithPatients(2);
        // Settling first lets the opening loads finish, so any reload seen later cannot be one of
        // them.
        BannerTest.settle();
        JsonObject row = new JsonObject();
        row.addProperty("yid", 1);
        row.addProperty("uid", 3);
        synchronized (backend.Store.get()) {
            backend.Store.get().insert("friends", row);
        }
        try {
            ListView list = (ListView) main.findViewById(R.id.wenzhen_list);
            BannerTest.settle();
            // Without a message the list stays at 2, even though the store already holds a third
            // relation.
            assertEquals("no reload without a message", 2, list.getAdapter().getCount());
            EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage("复诊时间已安排", "kzuser3"), QUIET);
            TestSupport.waitUntil("the new patient", () -> list.getAdapter().getCount() == 3);
            assertEquals("王芳", rowName(list, 2));
        } finally {
            synchronized (backend.Store.get()) {
                // Removing the inserted row object in finally undoes the insert even when an
                // assertion fails.
                backend.Store.get().table("friends").remove(row);
            }
        }
    }
}
