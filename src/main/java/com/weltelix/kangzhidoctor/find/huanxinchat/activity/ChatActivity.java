/*
 * Runs a one-to-one text conversation through the Easemob chat SDK. onCreate reads the peer's chat
 * name and the title from the intent, falling back to a second extra when the first is absent, and
 * fetches the SDK conversation. onResume registers for new-message events and onPause unregisters,
 * so only a screen in front refreshes. Every change goes through refresh, which reloads the
 * conversation's whole message list into messages, clears its unread count and scrolls to the end.
 * The inner adapter reads that list and picks a sent or received row layout from each message's
 * recipient.
 */
package com.weltelix.kangzhidoctor.find.huanxinchat.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.wenzhen.util.DisplayOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天页面：one-to-one text chat with a patient or a colleague through the chat service.
 * Callers from the message lists hand the peer's chat name (userId), the avatars (userimg of the
 * peer, yimg of the doctor) and the name to show (expert_name); the others hand touid and title.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, EMEventListener {

	/**
	 * View type ids returned by getItemViewType. ListView needs them in 0 to getViewTypeCount() -
	 * 1, so with two types they must stay 0 and 1.
	 */
	private static final int TYPE_SENT = 0;
	private static final int TYPE_RECEIVED = 1;

	private ListView mListView;
	private EditText mEditTextContent;
	private Button mBtnSend;
	private TextView title_return;
	private TextView name;

	private String toChatUsername;
	private String userimg;
	private String yimg;
	private EMConversation conversation;
	private MessageAdapter adapter;
	/**
	 * refresh replaces this list rather than filling it. It starts empty, so the adapter shows
	 * zero rows until the first refresh in onResume.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	/**
	 * Formats each message's time to the minute. Only getView uses it, on the UI thread.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// Callers pass the peer either as userId or as touid, and userId wins when both are
		// present.
		toChatUsername = getIntent().getStringExtra("userId");
		if (toChatUsername == null) {
			toChatUsername = getIntent().getStringExtra("touid");
		}
		userimg = getIntent().getStringExtra("userimg");
		yimg = getIntent().getStringExtra("yimg");
		String title = getIntent().getStringExtra("expert_name");
		if (title == null) {
			title = getIntent().getStringExtra("title");
		}

		name = (TextView) findViewById(R.id.name);
		name.setText(title);
		title_return = (TextView) findViewById(R.id.title_return);
		title_return.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.list);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);

		// Runs before onResume, whose refresh reads and clears this conversation.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		adapter = new MessageAdapter();
		mListView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listens only for new-message events, and only while the screen is in front; onPause
		// removes the listener again.
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
		// Refreshing here also shows messages that arrived while the screen was paused.
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(this);
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// The SDK calls this method, and views may only be changed on the UI thread, so the
		// refresh is posted there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			String content = mEditTextContent.getText().toString().trim();
			// The text is trimmed first, so input of only spaces is refused with a toast.
			if (content.length() == 0) {
				Toast.makeText(getApplicationContext(), "消息不能为空", Toast.LENGTH_SHORT).show();
			} else {
				sendText(content);
			}
			break;
		case R.id.title_return:
			finish();
			break;
		}
	}

	private void sendText(String content) {
		// The message is handed to the SDK, and the list is refreshed at once without waiting for
		// onSuccess. A failure only shows a toast; by then the input box has already been cleared.
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		mEditTextContent.setText("");
		refresh();
	}

	/** Shows the conversation as it is now, newest message at the bottom, and counts it as read. */
	private void refresh() {
		messages = conversation.getAllMessages();
		conversation.resetUnreadMsgCount();
		adapter.notifyDataSetChanged();
		// Moves to the last row so the newest message is visible.
		mListView.setSelection(adapter.getCount() - 1);
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// In a conversation with one user, what goes to that user was sent from here.
			return toChatUsername.equals(getItem(position).getTo()) ? TYPE_SENT : TYPE_RECEIVED;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			boolean sent = getItemViewType(position) == TYPE_SENT;
			ViewHolder holder;
			// ListView recycles rows per view type, so a recycled row here already has the layout
			// for sent or received.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(
						sent ? R.layout.row_sent_message : R.layout.row_received_message, parent, false);
				holder = new ViewHolder();
				holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
				holder.iv_userhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
				holder.tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// getMsgTime is used as milliseconds, which is what Date(long) takes.
			holder.timestamp.setText(format.format(new Date(message.getMsgTime())));
			holder.tv_chatcontent.setText(message.getText());
			// Sent rows show yimg and received rows userimg. Either one is null when the intent
			// lacked that extra.
			ImageLoader.getInstance().displayImage(sent ? yimg : userimg, holder.iv_userhead,
					DisplayOptions.getOption());
			return convertView;
		}
	}

	static class ViewHolder {
		TextView timestamp;
		ImageView iv_userhead;
		TextView tv_chatcontent;
	}
}
