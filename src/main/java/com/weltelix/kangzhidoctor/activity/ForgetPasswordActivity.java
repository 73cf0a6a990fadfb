/*
 * Runs the first step of password recovery by phone. The code button checks the number with
 * isTask, saves it in shared preferences and starts YCodeBiz, which posts the number to the
 * "newphone" endpoint. On status 10000 it starts the 60-second TimeCount that disables the button,
 * and onPostExecute keeps the returned code in yard. The next button requires a network, a valid
 * number, a typed code equal to yard, and the same number that requested the code. It then saves
 * the number, opens ForgetSetxinpasswordActivity and finishes.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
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
import com.weltelix.kangzhidoctor.application.util.BusinessUtil;
import com.weltelix.kangzhidoctor.find.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级界面-找回密码界面1
 */
public class ForgetPasswordActivity extends Activity implements
		UploadDataListener {
	/**
	 * Created by YCodeBiz on the UI thread after each successful code request.
	 */
	private TimeCount time;
	private EditText phoneEditText, Yzheng;
	/**
	 * yard stays null until a code response is parsed. Until then YZM.equals(yard) is false, so
	 * the next button reports a wrong code.
	 */
	private String mAccountName,YZM,yard;// 输入的手机号，输入的验证码，从服务器取得的验证码
	private Button acquisitionBt;
	private TextView tv1, tv2, tv3; // 标题栏的控件
	/**
	 * Button backgrounds: enabledColor after the countdown ends, disabledColor on every tick while
	 * it runs.
	 */
	String enabledColor = "#A092BB";
	String disabledColor = "#898989";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_layout);
		initView();
		initlistener();
	}

	private void initlistener() {
	}

	private void initView() {
		// 上一步／找回密码／下一步
		tv1 = (TextView) findViewById(R.id.title_return);
		tv1.setText("上一步");
		tv1.setOnClickListener(this);

		tv2 = (TextView) findViewById(R.id.title_name);
		tv2.setText("找回密码");

		tv3 = (TextView) findViewById(R.id.title_next);
		tv3.setText("下一步");
		tv3.setOnClickListener(this);

		// 获取验证码的按钮
		acquisitionBt = (Button) findViewById(R.id.huode_yangzhengma_Button1);
		acquisitionBt.setOnClickListener(this);

		phoneEditText = (EditText) findViewById(R.id.qingshuru_phone_hao_edittext1);// 输入手机号
		Yzheng = (EditText) findViewById(R.id.qingshuru_yangzheng_hao_edittext1);// 输入验证码

	}

	@Override
	public void uploadPictureProcess(String process, String picture) {

	}

	@Override
	public void requestCompleted(String requestResult, String picture) {

	}

	@Override
	public void onClick(View v) {
		// Captured on every click, so both branches use the number as it is currently typed.
		mAccountName = phoneEditText.getText().toString();
		int id = v.getId();
		// Evaluated once per click, whichever control was pressed.
		int istast = isTask();
		Intent intent = new Intent();
		switch (id) {
			case R.id.title_return: // 上一步
				finish();
				break;
			case R.id.title_next: // 下一步
				YZM = Yzheng.getText().toString().trim();

				SharedPreferences sharedLog1 = getSharedPreferences("Yuanjinglong",
                        0);
				// This is the number saved when the code was requested. It is compared below, so
				// the code only works with that same number.
				String haoma = sharedLog1.getString("oph_shoujihao", "");
				String  shoujin = phoneEditText.getText().toString();
				ConnectivityManager cm = (ConnectivityManager) getSystemService(
						Context.CONNECTIVITY_SERVICE);
				NetworkInfo ne = cm.getActiveNetworkInfo();
				// With no active network the user only sees a toast and none of the checks run.
				if (ne == null) {
					Tools.closeProgressDialog();
					Toast.makeText(ForgetPasswordActivity.this, "请确认网络连接",
                            Toast.LENGTH_SHORT).show();
				} else {
					// The checks run in order: number format, code match, then same number as
					// requested. Only the first failing one shows a toast.
					if (istast == 1) {
						Toast.makeText(getApplicationContext(), "请输入正确的手机号",
                                Toast.LENGTH_SHORT).show();
					}else if (!YZM.equals(yard)){
						Toast.makeText(getApplicationContext(), "验证码有误，请重新输入",
								Toast.LENGTH_SHORT).show();
					}else if(!haoma.equals(shoujin)){
						Toast.makeText(getApplicationContext(), "手机号不正确",
								Toast.LENGTH_SHORT).show();
					} else {
						SharedPreferences sharedLog = getSharedPreferences(
								"Yuanjinglong",
								0);
						SharedPreferences.Editor editor = sharedLog.edit();
						// Saved under modification_phone before ForgetSetxinpasswordActivity
						// starts. finish then removes this step from the back stack.
						editor.putString("modification_phone", mAccountName);
						editor.commit();
						intent.setClass(ForgetPasswordActivity.this,
								ForgetSetxinpasswordActivity.class);
						startActivity(intent);
						finish();
					}
				}
				break;
			case R.id.huode_yangzhengma_Button1:
				if (istast == 1) {
					Toast.makeText(getApplicationContext(), "请输入正确手机号",
                            Toast.LENGTH_SHORT).show();
				} else if (istast == 2) {
					if (Utils.isNetworkConnected(ForgetPasswordActivity.this)) {
						SharedPreferences sharedLog = getSharedPreferences("Yuanjinglong",
								0);
						SharedPreferences.Editor editor = sharedLog.edit();
						// Stored before the request so the next button can compare against the
						// number that received the code.
						editor.putString("oph_shoujihao", mAccountName);
						editor.commit();
						String url = BaseApplication.url + "newphone";
						new YCodeBiz().execute(url);
					} else {
						Toast.makeText(this, "请确认网络连接", Toast.LENGTH_SHORT).show();
					}

			}

		}
	}

	/**
	 * 判断电话号码是否正确
	 *
	 * @return 1 号码有误，2 号码正确
	 */
	private int isTask() {
		// Null text, or a trimmed number that BusinessUtil.vertifyTelePhoneNumber rejects, gives
		// 1. Anything else gives 2.
		if (phoneEditText.getText() == null
				|| !BusinessUtil.vertifyTelePhoneNumber(phoneEditText.getText().toString().trim())) {
			return 1;
		} else {
			return 2;
		}
	}


	/**
	 * 请求服务器发送验证码
	 */
	class YCodeBiz extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... urlArr) {
			HttpEntity httpEnt = null;
			String result = "";
			try {
				List<NameValuePair> nameValoursList = new ArrayList<NameValuePair>();
				nameValoursList.add(new BasicNameValuePair("phone",
						mAccountName));
				// Posts a single phone pair. result keeps the raw body, which onPostExecute parses
				// again.
				httpEnt = HttpTool.send(2, urlArr[0], nameValoursList);
				result = EntityUtils.toString(httpEnt);

				// 获取验证码的解析
				JSONObject jsobj = new JSONObject(result);
				String status = jsobj.getString("status");
				if (status.equals("10000")) {
					// CountDownTimer works through a Handler, so it is created and started on the
					// main thread instead of in this background thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							time = new TimeCount(60000, 1000);
							time.start();
						}
					});
					JSONObject jsonobj = jsobj.getJSONObject("data");
					String msg = jsonobj.getString("msg");
					String verify = jsonobj.getString("code");
				}else if (status.equals("30002")){
					// On status 30002 the body is replaced by the plain string "30002", which
					// onPostExecute checks for.
					result="30002";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			// 获取验证码的解析
			try {
				// Parses the body again on the UI thread to set yard. A "30002" or empty result is
				// not a JSON object, so parsing throws, the exception is caught, and yard keeps
				// its previous value.
				JSONObject jsobj = new JSONObject(result);
				String status = jsobj.getString("status");
					JSONObject jsonobj = jsobj.getJSONObject("data");
					String msg = jsonobj.getString("msg");
					yard = jsonobj.getString("code");

			} catch (JSONException e) {
				e.printStackTrace();
			}



			super.onPostExecute(result);
			Log.i("log", "找回密码请求完成");
			// This check runs after the parsing attempt. The 30002 marker produces the
			// not-registered toast and stops there.
			if (result.equals("30002")){
				Toast.makeText(getApplicationContext(), "该手机号还未注册",Toast.LENGTH_SHORT).show();
				return;
			}


		}
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {


		/**
		 * Called with 60000 ms in total and a 1000 ms interval, so onTick fires about once a
		 * second for a minute.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends the button is made clickable again, its text changes and the
			// enabled colour returns.
			acquisitionBt.setClickable(true);
			acquisitionBt.setText("重新发送");
			acquisitionBt.setClickable(true);
			acquisitionBt.setBackgroundColor(Color.parseColor(enabledColor));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			acquisitionBt.setClickable(false);
			acquisitionBt.setBackgroundColor(Color.parseColor(disabledColor));

			acquisitionBt.setClickable(false);
			// For example, 42000 ms remaining shows 42 followed by the label text.
			acquisitionBt.setText(millisUntilFinished / 1000 + "正在获取");

		}
	}
}
