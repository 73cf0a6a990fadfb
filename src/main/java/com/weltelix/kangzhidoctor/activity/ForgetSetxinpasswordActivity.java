/*
 * Lets a user set a new password after the forgot-password step: onCreate loads the phone number
 * saved in private preferences, and the "done" title button checks the network, validates the two
 * entered passwords, and starts PresentBiz. PresentBiz posts the phone number and new password to
 * the server's writePassword endpoint off the UI thread, then reads the JSON "status". The
 * background task reads the ph and setPasswordE fields, so phone() must run before any click and
 * password() must fill them before the task starts.
 */
package com.weltelix.kangzhidoctor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.BaseApplication;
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

/**
 * 忘记密码--设置新密码
 */
public class ForgetSetxinpasswordActivity extends BaseActivity implements
		UploadDataListener {

	/**
	 * tv1 is the back link and tv3 the "done" link, both handled by onClick; tv2 only shows the
	 * title.
	 */
	private TextView tv1, tv2, tv3;

	private EditText setPassword, repetitionPassword;

	/**
	 * Copies of the two fields taken by password() on each "done" click; the task sends
	 * setPasswordE from the click that started it.
	 */
	private String setPasswordE, repetitionPasswordE;

	private Button bt1;

	/**
	 * ph is read once in onCreate and is "" when no number was saved under the key.
	 */
	private SharedPreferences phone;
	private String ph;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget1_set_xin_password_layout);
		initView();
		initlistner();
		phone();
		BaseApplication.addActivity(this);
	}

	private void phone() {
		phone = getSharedPreferences("Yuanjinglong", MODE_PRIVATE);
		ph = phone.getString("modification_phone", "");

	}

	private void initView() {
		tv1 = (TextView) findViewById(R.id.title_return);
		tv1.setText("上一步");
		tv1.setOnClickListener(this);

		tv2 = (TextView) findViewById(R.id.title_name);
		tv2.setText("设置新密码");
		
		tv3 = (TextView) findViewById(R.id.title_next);
		tv3.setText("完成");
		tv3.setOnClickListener(this);
		
		setPassword = (EditText) findViewById(R.id.set_xin_password_edittext1);

		repetitionPassword = (EditText) findViewById(R.id.repetition_password_edittext1);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		Intent intent = new Intent();
		
		if (id == R.id.title_return) {// 上一步

			intent.setClass(this, ForgetPasswordActivity.class);
			startActivity(intent);
			finish();
		}
		
		if (id == R.id.title_next) {// 完成
							
			// When there is no active network, no request is sent; a toast asks the user to check
			// the connection.
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ne = cm.getActiveNetworkInfo();

			if (ne == null) {
				Tools.closeProgressDialog();
				Toast.makeText(this, "请确认网络连接", Toast.LENGTH_SHORT).show();
			} else {
				password();
				// Checks run in order: empty, then mismatch, then length. For example, "abc12"
				// typed twice matches but has length 5, which is not greater than 5, so the
				// six-character toast shows; "abc123" is sent.
				if (!TextUtils.isEmpty(setPasswordE)
						&& !TextUtils.isEmpty(repetitionPasswordE)) {
					if (!setPasswordE.equals(repetitionPasswordE)) {
						Toast.makeText(getApplicationContext(), "密码请输入一致",
								Toast.LENGTH_SHORT).show();
					} else if (!TextUtils.isEmpty(setPasswordE)
							&& setPasswordE.length() > 5) {
						String url = BaseApplication.url + "writePassword";
						// Each valid click starts a new task instance.
						new PresentBiz().execute(url);

					} else {
						Toast.makeText(getApplicationContext(), "密码请输入六位以上字符",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(getApplicationContext(), "密码不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

		}
	}

	private void password() {
		
		setPasswordE = setPassword.getText().toString();

		repetitionPasswordE = repetitionPassword.getText().toString();

	}

	/**
	 * Left empty; the click listeners are attached in initView.
	 */
	private void initlistner() {
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.forget_setxin_password, menu);
		return true;
	}

	class PresentBiz extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// status stays "" if any step throws, such as a network error, bad JSON or a missing
			// "status" key, so onPostExecute matches no branch and shows nothing.
			String status = "";
			try {
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("phone", ph));
				pair.add(new BasicNameValuePair("new_password", setPasswordE));

				// Sends the phone and new_password pairs to the URL passed to execute.
				HttpEntity send = HttpTool.send(2, params[0],
						pair);
				String result = EntityUtils.toString(send);
				JSONObject json = new JSONObject(result);

				status = json.getString("status");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return status;

		}
	    @Override
	    protected void onPostExecute(String result) {
	    	super.onPostExecute(result);
	    	// Runs on the UI thread. "10000" and "20001" both open LoginActivity and close this
	    	// screen, differing only in the toast; "20002" keeps the user here with a toast.
	    	if (result.equals("10000")) {
				Intent intent = new Intent(ForgetSetxinpasswordActivity.this, LoginActivity.class);
				ForgetSetxinpasswordActivity.this.startActivity(intent);
				ForgetSetxinpasswordActivity.this.finish();
				Toast.makeText(getApplicationContext(), "密码修改成功", Toast.LENGTH_SHORT).show();

			}
	    	if (result.equals("20001")) {
				Intent intent = new Intent(ForgetSetxinpasswordActivity.this, LoginActivity.class);
				ForgetSetxinpasswordActivity.this.startActivity(intent);
				ForgetSetxinpasswordActivity.this.finish();
				Toast.makeText(getApplicationContext(), "对不起，申请失败", Toast.LENGTH_SHORT).show();
			}
	    	if (result.equals("20002")) {
				Toast.makeText(getApplicationContext(), "用户不存在", Toast.LENGTH_SHORT).show();
			}

	    }
		
	}

	/**
	 * Both listener callbacks are empty; the request result is handled in PresentBiz instead.
	 */
	@Override
	public void requestCompleted(String result, String action) {

	}

	@Override
	public void uploadPictureProcess(String path, String imgTag) {

	}

}
