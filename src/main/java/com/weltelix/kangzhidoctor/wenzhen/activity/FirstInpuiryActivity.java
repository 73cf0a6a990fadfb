/*
 * Shows a user's profile and lets the doctor start a chat with that user. onCreate takes "hid"
 * from the launching intent and the logged-in id from the "log_Id_Name" preferences, and initData
 * sends both to addfriendsUserInfo. A 10000 response fills the name, title, head image and
 * description views and keeps the userid, name and guanxi. The send button later hands those three
 * values to ChatActivity together with hid. Until a 10000 response arrives, touid, title and
 * guanxi stay null, so a tap before then passes null extras.
 */
package com.weltelix.kangzhidoctor.wenzhen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.find.huanxinchat.activity.ChatActivity;
import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.UserInfo;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;
import com.weltelix.kangzhidoctor.wenzhen.util.DisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit.client.Response;

public class FirstInpuiryActivity extends BaseActivity implements View.OnClickListener {

	UserInfo userInfo = new UserInfo();
	private TextView title_return;

	private ImageView iv_buddy_msg_touxiang;
	private TextView tv_buddy_user;
	private TextView tv_buddy_user_zhiwu;

	private TextView gerenjieshao;
	private Button btn_send_msg;
	/**
	 * hid comes from the intent and uid from shared preferences; both go to the profile request
	 * unchanged.
	 */
	private String hid, uid;

	private RelativeLayout title_bar_click;
	private ImageView title_imageView1;
	private TextView title_name;
	/**
	 * This field, title and guanxi are written only by the success callback and read only by the
	 * send-message click.
	 */
	private String touid;
	private String title;
	private String guanxi;
	public static final String TAG = "FirstInpuiryActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_first_item);
		hid = getIntent().getStringExtra("hid");
		// The empty string is the default when no "use_Id" has been saved.
		uid = getSharedPreferences("log_Id_Name", MODE_PRIVATE).getString(
				"use_Id", "");

		// initView must run first, because the callback in initData writes into the views it looks
		// up.
		initView();
		initData();

	}

	private void initView() {
		title_bar_click = (RelativeLayout) findViewById(R.id.title_bar_click);
		title_bar_click.setOnClickListener(this);
		title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("用户信息");
		title_return = (TextView) findViewById(R.id.title_return);
		title_return.setText("返回");

		tv_buddy_user = (TextView) findViewById(R.id.tv_buddy_user);
		tv_buddy_user_zhiwu = (TextView) findViewById(R.id.tv_buddy_user_zhiwu);

		btn_send_msg = (Button) findViewById(R.id.btn_send_msg);
		iv_buddy_msg_touxiang = (ImageView) findViewById(R.id.iv_buddy_msg_touxiang);
		gerenjieshao = (TextView) findViewById(R.id.tv_buddy_user_zhiwu_detrl);
		btn_send_msg.setOnClickListener(this);
	}

	private void initData() {
		RetrofitUtils
				.createApi(WelteLixApi.class)
				.addfriendsUserInfo(hid, uid,
						new RetrofitUtils.ActivityCallback<UserInfo>(this) {

							@Override
							public void success(UserInfo data, Response response) {
								// 10000 is the success code; 30001 to 30003 each show a toast, and
								// any other status changes nothing on screen.
								if (10000 == data.status) {
									Log.i(TAG, "userInfo:  " + data.data.headimg);
									tv_buddy_user.setText(data.data.name);
									tv_buddy_user_zhiwu
											.setText(data.data.zhicheng);

									ImageLoader.getInstance().displayImage(
											data.data.headimg,
											iv_buddy_msg_touxiang,
											DisplayOptions.getOption());

									gerenjieshao.setText(data.data.shanchang);
									touid = data.data.userid;
									title = data.data.name;
									guanxi = data.data.guanxi;
								} else if (30001 == data.status) {
									Toast.makeText(getApplicationContext(),
											"参数异常", Toast.LENGTH_SHORT).show();
								} else if (30002 == data.status) {
									Toast.makeText(getApplicationContext(),
											"请求的数据不存在", Toast.LENGTH_SHORT)
											.show();
								} else if (30003 == data.status) {
									Toast.makeText(getApplicationContext(),
											"操作无法完成", Toast.LENGTH_SHORT).show();
								}

							}
						});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 发送消息
		case R.id.btn_send_msg:
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("hid", hid);
			intent.putExtra("touid", touid);
			intent.putExtra("title", title);
			// The relation value from the profile is sent under the key "type", not "guanxi".
			intent.putExtra("type", guanxi);
			startActivity(intent);
			break;
		// Only the title bar finishes the screen; title_imageView1 also reports here but matches
		// no case.
		case R.id.title_bar_click:
			finish();
			break;

		default:
			break;
		}
	}

}
