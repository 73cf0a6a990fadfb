/*
 * Shows a "my messages" screen where three radio buttons switch between three XListViews, and
 * starts a background request for the logged-in user's patient data. onCreate reads the stored
 * user id and name, binds views in initViews, wires listeners and adapters in initListener, then
 * calls patient() to launch the Patient task. initListener must run after initViews, because it
 * uses the list views and buttons that initViews looks up. onClick keeps three boolean flags in
 * step with which list is visible and which button is highlighted.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.adapeter.MyMessageInformadapeter;
import com.weltelix.kangzhidoctor.adapeter.MyMessagePatientAdapeter;
import com.weltelix.kangzhidoctor.adapeter.MyMessagePeerAdaoeter;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.network.HttpTool;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyFourthlyInformationActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener {
	private TextView tv1;

	private XListView XLlistview1;
	private XListView XLlistview2;
	private XListView XLlistview3;
	private RadioButton mRadioBt1;
	private RadioButton mRadioBt2;
	private RadioButton mRadioBt3;
	/**
	 * After setup exactly one of these three flags is true; onClick sets all three together so
	 * that one-true rule holds after every tab change.
	 */
	private boolean isAllTVDispose; // 全部
	private boolean isNotDisposeTVSelected; // 未处理
	private boolean isDisposeTVSelected; // 已处理

	private MyMessagePatientAdapeter mMyMessagePatientAdapeter;
	private MyMessagePeerAdaoeter mMyMessagePeerAdaoeter;
	private MyMessageInformadapeter mMyMessageInformadapeter;

	private SharedPreferences logIdname;

	private String use_Id;
	private String use_Name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_fourthly_information_layout);
		// Private preferences written elsewhere; a missing key yields an empty string, so a user
		// who never logged in produces a request with an empty yid.
		logIdname = getSharedPreferences("log_Id_Name", MODE_PRIVATE);
		use_Id = logIdname.getString("use_Id", "");
		use_Name = logIdname.getString("use_Name", "");

		// Order matters: views must be found before initListener attaches listeners and adapters
		// to them.
		initViews();
		initListener();
		// 初始化内容
		patient();
	}

	private void patient() {// 发送用户id请求患者数据
		// Plain concatenation with no URL encoding, e.g. a stored id "42" gives kzfound +
		// "huanzhe?yid=42".
		String path = BaseApplication.kzfound + "huanzhe?yid=" + use_Id;
		new Patient().execute(path);

	}

	private void initListener() {

		// Every list opens the same chat screen, and the clicked position and id are not passed
		// along.
		XLlistview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						MainChatMyMagesActivity.class);
				startActivity(intent);

			}
		});
		XLlistview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						MainChatMyMagesActivity.class);
				startActivity(intent);
			}
		});
		XLlistview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						MainChatMyMagesActivity.class);
				startActivity(intent);
			}
		});

		mRadioBt1.setOnClickListener(this);
		mRadioBt2.setOnClickListener(this);
		mRadioBt3.setOnClickListener(this);

		// Only the later setPullLoadEnable(false) on this list takes effect, so load-more ends up
		// off.
		XLlistview1.setPullLoadEnable(true);

		// Seventeen identical strings that the first list's adapter displays.
		List<String> list = new ArrayList<String>();
		list.add("我通过了你的好友请求，现在我们开始对话吧");
		list.add("我通过了你的好友请求，现在我们开始对话吧");
		list.add("我通过了你的好友请求，现在我们开始对话吧");
		list.add("我通过了你的好友请求，现在我们开始对话吧");
		list.add("我通过了你的好友请求，现在我们开始对话吧");
		list.add("我通过了你的好友请求，现在我们开始对话吧");
		list.add("我通过了你的好友请求，现在我们开始对话吧");
		list.add("我通过了你的好友请求，现在我们开始对话吧");
		list.add("我通过了你的好友请求，现在我们开始对话吧");
		list.add("我通过了你的好友请求，现在我们开始对话吧");
		list.add("我通过了你的好友请求，现在我们开始对话吧");
		list.add("我通过了你的好友请求，现在我们开始对话吧");
		list.add("我通过了你的好友请求，现在我们开始对话吧");
		list.add("我通过了你的好友请求，现在我们开始对话吧");
		list.add("我通过了你的好友请求，现在我们开始对话吧");
		list.add("我通过了你的好友请求，现在我们开始对话吧");
		list.add("我通过了你的好友请求，现在我们开始对话吧");

		// Pull gestures on this list call back into this activity's onRefresh and onLoadMore.
		XLlistview1.setXListViewListener(this);
		XLlistview1.setPullLoadEnable(false);

		mMyMessagePatientAdapeter = new MyMessagePatientAdapeter(this, list);
		XLlistview1.setAdapter(mMyMessagePatientAdapeter);

		// The second list turns pull-to-refresh on explicitly and load-more off.
		XLlistview2.setPullLoadEnable(false);
		XLlistview2.setPullRefreshEnable(true);
		XLlistview2.setXListViewListener(this);
		mMyMessagePeerAdaoeter = new MyMessagePeerAdaoeter(this);
		XLlistview2.setAdapter(mMyMessagePeerAdaoeter);

		XLlistview3.setXListViewListener(this);
		XLlistview3.setPullLoadEnable(false);
		mMyMessageInformadapeter = new MyMessageInformadapeter(this);
		XLlistview3.setAdapter(mMyMessageInformadapeter);

		// Starts with the first tab marked active, so a first tap on button one does nothing until
		// another tab has been chosen.
		isAllTVDispose = true;
		isNotDisposeTVSelected = false;
		isDisposeTVSelected = false;

	}

	/**
	 * Runs the request off the main thread; no onPostExecute is defined, so the null result is
	 * never delivered to the UI.
	 */
	class Patient extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// The first argument of 1 is passed through to HttpTool unchanged; the URL comes
				// from the single execute argument.
				HttpEntity entity = HttpTool.send(1, params[0], null);
				String json = EntityUtils.toString(entity);
				JSONObject json1 = new JSONObject(json);
				// Status is compared as a string, so a numeric 10000 in the JSON would still match
				// only if getString renders it as "10000"; a missing key throws and is caught
				// below.
				if (json1.getString("status").equals("10000")) {
					JSONArray aJson = json1.getJSONArray("data");
					for (int i = 0; i < aJson.length(); i++) {

						// Each element is fetched but not stored, so the loop only checks that
						// every entry is an object.
						aJson.getJSONObject(i);

					}

				}
			} catch (Exception e) {
				// Any network, parsing or JSON failure is swallowed here and the task still
				// returns null.
				e.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * findViewById only works once setContentView has run in onCreate.
	 */
	private void initViews() {
		mRadioBt1 = (RadioButton) findViewById(R.id.person_center_inner_1_my_message_patients_RadioButton1);
		mRadioBt2 = (RadioButton) findViewById(R.id.person_center_inner_1_my_message_peer_RadioButton2);
		mRadioBt3 = (RadioButton) findViewById(R.id.person_center_inner_1_my_message_RadioButton3);
		TextView tv = (TextView) findViewById(R.id.title_name);
		tv.setText("我的消息");

		tv1 = (TextView) findViewById(R.id.title_return);
		tv1.setText("返回");
		tv1.setOnClickListener(this);

		XLlistview1 = (XListView) findViewById(R.id.person_center_inner_1_my_message_all_xlistview1);
		XLlistview2 = (XListView) findViewById(R.id.person_center_inner_1_my_message_unsettled_xlistview2);
		XLlistview3 = (XListView) findViewById(R.id.person_center_inner_1_my_message_settled_xlistview3);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_fourthly_information, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Each tab case is guarded by its flag so re-tapping the active tab changes nothing; e.g.
		// tapping button two while on tab one sets isAllTVDispose false, isDisposeTVSelected true,
		// colors button two purple and shows only the second list.
		switch (v.getId()) {
		case R.id.title_return:
			finish();

			break;
		case R.id.person_center_inner_1_my_message_patients_RadioButton1:
			if (!isAllTVDispose) {
				isAllTVDispose = true;
				isDisposeTVSelected = false;
				isNotDisposeTVSelected = false;
				mRadioBt1.setTextColor(Color.parseColor("#724F9E"));
				mRadioBt2.setTextColor(Color.parseColor("#000000"));
				mRadioBt3.setTextColor(Color.parseColor("#000000"));
				mRadioBt1.setChecked(true);
				mRadioBt2.setChecked(false);
				mRadioBt3.setChecked(false);

				XLlistview1.setVisibility(View.VISIBLE);
				XLlistview2.setVisibility(View.GONE);
				XLlistview3.setVisibility(View.GONE);

			}
			break;
		// Button two drives isDisposeTVSelected and button three drives isNotDisposeTVSelected,
		// regardless of their comments.
		case R.id.person_center_inner_1_my_message_peer_RadioButton2:
			if (!isDisposeTVSelected) {
				isAllTVDispose = false;
				isDisposeTVSelected = true;
				isNotDisposeTVSelected = false;
				mRadioBt1.setTextColor(Color.parseColor("#000000"));
				mRadioBt2.setTextColor(Color.parseColor("#724F9E"));
				mRadioBt3.setTextColor(Color.parseColor("#000000"));
				mRadioBt1.setChecked(false);
				mRadioBt2.setChecked(true);
				mRadioBt3.setChecked(false);
				XLlistview1.setVisibility(View.GONE);
				XLlistview2.setVisibility(View.VISIBLE);
				XLlistview3.setVisibility(View.GONE);

			}
			break;
		case R.id.person_center_inner_1_my_message_RadioButton3:

			if (!isNotDisposeTVSelected) {
				isAllTVDispose = false;
				isDisposeTVSelected = false;
				isNotDisposeTVSelected = true;
				mRadioBt1.setTextColor(Color.parseColor("#000000"));
				mRadioBt2.setTextColor(Color.parseColor("#000000"));
				mRadioBt3.setTextColor(Color.parseColor("#724F9E"));
				mRadioBt1.setChecked(false);
				mRadioBt2.setChecked(false);
				mRadioBt3.setChecked(true);

				XLlistview1.setVisibility(View.GONE);
				XLlistview2.setVisibility(View.GONE);
				XLlistview3.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}

	}

	// 实现上拉和下拉的监听的两个方法
	@Override
	public void onRefresh() {

	}

	/**
	 * All three lists turn load-more off during setup, so this callback is only reachable if that
	 * is enabled again.
	 */
	@Override
	public void onLoadMore() {

	}

}
