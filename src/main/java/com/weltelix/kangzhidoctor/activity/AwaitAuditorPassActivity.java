/*
 * Shows a newly registered doctor that the account is awaiting review, and offers three ways out:
 * going on to the login screen, opening the profile completion screen, or dialing the support
 * line. onCreate inflates the layout. initViews then fills the title and status texts, routes
 * clicks to this activity, and loads the phone and password that registration stored in
 * register_prefs. The two buttons that need the network only check that an active network exists
 * before they navigate. The inner logDengLu task can log in with the stored credentials, route the
 * user by the server's status code, and save the user id and name for later screens.
 */
package com.weltelix.kangzhidoctor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.Entity.UserEntity;
import com.weltelix.kangzhidoctor.application.Tools;
import com.weltelix.kangzhidoctor.application.listener.UploadDataListener;
import com.weltelix.kangzhidoctor.application.network.HttpTool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AwaitAuditorPassActivity extends BaseActivity implements UploadDataListener {

	private TextView tv1;
	// 标题上的完成控件
	private TextView tv3;
	// 电话
	private TextView tv5;
	
	private TextView tvdsh;
	
	private TextView perfectTv;

	/**
	 * Filled from register_prefs in initViews, with an empty-string default. logDengLu sends it as
	 * the tel and password form fields, so a missing entry posts empty values.
	 */
	String phone;
	String password;

	/**
	 * Request code used when PerfectMessageActivity is started for a result.
	 */
	private static final int TI_JIAO_ZILIAO = 0;
	
	// 标题
	private TextView tv2;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.await_audior_pass_layout);

		initViews();
		initonClick();
		// 添加到Activity容器中
		BaseApplication.addActivity(this);

	}

	private void initonClick() {

	}
	private void initViews() {
		
		// 中间标题
		tv2 = (TextView) findViewById(R.id.title_name);
		// 把内容放进去
		tv2.setText("注册");

		// 标题上的完成控件
		tv3 = (TextView) findViewById(R.id.title_next);
		// 把内容放进去
		tv3.setText("完成");
		// 点击事件
		tv3.setOnClickListener(this);
		
		// 中间电话
		findViewById(R.id.await_auditor_pass_textView5).setOnClickListener(this);
		
		//提示待审核
		tvdsh = (TextView) findViewById(R.id.await_auditor_pass_textView1);
		tvdsh.setText("目前状态 ："+"待审核");
		
		
		perfectTv = (TextView) findViewById(R.id.await_auditor_pass_textView3);
		perfectTv.setText("立刻完善资料");
		perfectTv.setOnClickListener(this);
		
	    tv5 = (TextView) findViewById(R.id.await_auditor_pass_textView5);
		tv5.setOnClickListener(this);
		
		// These keys must match what the registration screen wrote. A missing key gives an empty
		// string, not null.
		SharedPreferences use_id = getSharedPreferences("register_prefs", Context.MODE_PRIVATE);
		phone = use_id.getString("register_phone", "");
		password = use_id.getString("register_password", "");
		
		
	}

	/**
	 * All branches share the one Intent created here. The dial branch turns it into an ACTION_DIAL
	 * intent, which opens the dialer with the number filled in but does not place the call.
	 */
	public void onClick(View v) {

		Intent intent = new Intent();
		switch (v.getId()) {
		
		case R.id.title_return:
		case R.id.title_imageView1:  //后退
			intent.setClass(this, FreshDoctorActivity.class);
			this.startActivity(intent);
			this.finish();
			break;
		case R.id.title_next: // 完成控件
			// 网络状态
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ne = cm.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when there is no default network. Only that case
			// counts as offline: the user stays on this screen and sees a toast.
			if (ne == null) {
				Tools.closeProgressDialog();
				Toast.makeText(this, "请确认网络连接", Toast.LENGTH_SHORT).show();
			} else {
				// Finishing after starting LoginActivity removes this screen from the back stack,
				// so Back from login does not return here.
				Intent intent2 = new Intent(AwaitAuditorPassActivity.this,LoginActivity.class);
				startActivity(intent2);
				this.finish();
			}
			break;
		case R.id.await_auditor_pass_textView3:  //立刻完善资料
			
			// 网络状态
			ConnectivityManager cm2 = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ne2 = cm2.getActiveNetworkInfo();
			if (ne2 == null) {
				Tools.closeProgressDialog();
				Toast.makeText(this, "请确认网络连接", Toast.LENGTH_SHORT).show();
			} else {
				intent.setClass(this, PerfectMessageActivity.class);
				// Started for a result with TI_JIAO_ZILIAO and without finishing, so this screen
				// stays underneath PerfectMessageActivity.
				this.startActivityForResult(intent, TI_JIAO_ZILIAO);

			}
			break;
		case R.id.await_auditor_pass_textView5:
		
			
			Uri riu = Uri.parse("tel:4000000000");
			intent.setData(riu);
			intent.setAction(Intent.ACTION_DIAL);
			startActivity(intent);
			break;

		}
	}

	public void uploadPictureProcess(String imgResult, String imgTag) {

	}

	public void requestCompleted(String result, String url_tag) {

	}
	// 监听返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	       // Handles only the first Back event of a press (repeat count 0). Held-down repeats and
	       // other keys get the default handling. Returning true consumes the event, so the
	       // default Back behavior does not also run.
	       if (keyCode == KeyEvent.KEYCODE_BACK
	               && event.getRepeatCount() == 0) {

	        // finish is called before LoginActivity is started. The new activity still launches
	        // because finish only schedules this one to close.
	        finish();
	        
	        Intent in= new Intent(AwaitAuditorPassActivity.this,LoginActivity.class);
			startActivity(in);
	           return true;
	       } else {
	           return super.onKeyDown(keyCode, event);
	       }

	}

	/**
	 * Runs the login request off the main thread. execute must be given the login URL as its first
	 * parameter. doInBackground returns the server status string that onPostExecute branches on.
	 */
	class logDengLu extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			List<UserEntity> list = new ArrayList<UserEntity>();
			// Stays empty if the request, the read of the entity or the JSON parse throws,
			// including when status is absent. onPostExecute then matches neither known code and
			// does nothing.
			String code = "";
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("tel", phone));
			pairs.add(new BasicNameValuePair("password", password));
			try {
				HttpEntity entity = HttpTool.send(2, params[0],pairs);
				String result = EntityUtils.toString(entity);
				JSONObject object = new JSONObject(result);
				code = object.getString("status");

				// 登录成功
				if (code.equals("10000")) {
					JSONObject data = object.getJSONObject("data");
					UserEntity user = new UserEntity();

					user.setId(data.getInt("id"));
					user.setName(data.getString("name"));

					// The id is read a second time as a string so it can be stored in preferences.
					// org.json's getString turns a numeric value into its text form.
					String userid = data.getString("id");
					String username = data.getString("name");

					list.add(user);

					// log_Id_Name/use_Id is the same store and key CalculationActivity reads its
					// uid from, so the saved id feeds later screens. commit writes synchronously,
					// which runs here on the background thread.
					SharedPreferences idname = getSharedPreferences("log_Id_Name",
							Context.MODE_PRIVATE);

					SharedPreferences.Editor editor1 = idname.edit();

					editor1.putString("use_Id", userid);
					editor1.putString("use_Name", username);
					editor1.commit();

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return code;
		}

		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// 登录成功
			if (result.equals("10000")) {
				Intent intent = new Intent(AwaitAuditorPassActivity.this,
						FunctionActivity.class);
				startActivity(intent);

				Toast.makeText(getApplicationContext(), "登录成功",
						Toast.LENGTH_SHORT).show();
				finish();

			}
			if (result.equals("20001")) {
				Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT)
						.show();
				
				Intent intent = new Intent(AwaitAuditorPassActivity.this,
						NotAuditorPassActivity.class);
				startActivity(intent);
				
				Toast.makeText(getApplicationContext(), "登录成功",
						Toast.LENGTH_SHORT).show();
				finish();

			}
		}

	}
}
