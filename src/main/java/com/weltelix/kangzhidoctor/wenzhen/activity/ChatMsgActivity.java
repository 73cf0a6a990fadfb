/*
 * Lists the messages of one question, chosen by the ask_id intent extra, for the signed-in user.
 * onCreate reads the extras, then initView binds the list and title bar. initData reads the uid
 * from log_Id_Name and calls questionmessagelist with ask_id and uid through Retrofit. On status
 * 10000, the callback wraps the returned data in a ChatMsgAdapter for the list; statuses 30001 to
 * 30003 show toasts instead. Both back controls finish the activity.
 */
package com.weltelix.kangzhidoctor.wenzhen.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.ChaKanWentiModel;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;
import com.weltelix.kangzhidoctor.wenzhen.adapter.ChatMsgAdapter;

import retrofit.client.Response;

public class ChatMsgActivity extends BaseActivity implements View.OnClickListener {
	private TextView title_return;
	private ImageView title_imageView1;
	private TextView title_name;
	private RelativeLayout title_bar_click;
	private ListView msg_list_jilu;
	protected static final String TAG = "ChatMsgActivity";
	private ChatMsgAdapter mAdapter;
	private long ask_id;
	private String uid;
	private String title;
	private String time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_msg_layout);
		// A missing extra yields 0, which is sent to the server unchanged.
		ask_id = getIntent().getLongExtra("ask_id", 0);
		title = getIntent().getStringExtra("title");
		time = getIntent().getStringExtra("time");
		
		initView();
		initData();
	}

	private void initView() {
		msg_list_jilu = (ListView) findViewById(R.id.msg_list_jilu);
		title_return = (TextView) findViewById(R.id.title_return);
		title_return.setOnClickListener(this);
		title_return.setText("返回");
		title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("查看原问题");
	}

	private void initData() {
		SharedPreferences sp = getSharedPreferences("log_Id_Name", MODE_PRIVATE);
		// Read at request time; an absent key gives an empty uid.
		uid = sp.getString("use_Id", "");
		RetrofitUtils.createApi(WelteLixApi.class).questionmessagelist(ask_id, uid,
				new RetrofitUtils.ActivityCallback<ChaKanWentiModel>(this) {
					private ChaKanWentiModel questionModel = new ChaKanWentiModel();

					@Override
					public void success(ChaKanWentiModel ckwt, Response responses) {
						Log.i(TAG, "entity :   " + ckwt);
						// When getActivity returns null, the callback does no UI work at all.
						Activity activity = getActivity();
						if (activity != null) {

							// Every successful response builds a new adapter from ckwt.data; the
							// status values are distinct, so at most one of these branches runs,
							// and other statuses show nothing.
							if (10000 == ckwt.status) {
								mAdapter = new ChatMsgAdapter(ChatMsgActivity.this, ckwt.data);
								msg_list_jilu.setAdapter(mAdapter);
							}
							if (30001 == ckwt.status) {
								Toast.makeText(getApplicationContext(), "参数异常", Toast.LENGTH_SHORT).show();
							} else if (30002 == ckwt.status) {
								Toast.makeText(getApplicationContext(), "请求的数据不存在", Toast.LENGTH_SHORT).show();
							} else if (30003 == ckwt.status) {
								Toast.makeText(getApplicationContext(), "操作无法完成", Toast.LENGTH_SHORT).show();
							}
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imageView1:
		case R.id.title_return:
			finish();
			break;
		}

	}

}
