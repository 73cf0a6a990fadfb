/*
 * Registers a new doctor account by phone number in two network round trips. Tapping the code
 * button checks the number, saves it under phone_hao/phonehao and runs YCodeBiz, which posts the
 * number, starts the 60-second TimeCount on success and leaves the returned code in yard. Tapping
 * next or save re-reads every field through initListener, checks the typed code against yard, the
 * number against the saved one and the two passwords, then saves number and password under
 * register_store and runs RegistBiz. RegistBiz posts the number and hashed password, stores the
 * returned uid under log_Id_Name/use_Id and opens FreshDoctorActivity.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.Tools;
import com.weltelix.kangzhidoctor.application.listener.UploadDataListener;
import com.weltelix.kangzhidoctor.application.network.HttpTool;
import com.weltelix.kangzhidoctor.application.util.BusinessUtil;
import com.weltelix.kangzhidoctor.application.util.MD5Util;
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
 * initViews passes this to setOnClickListener, which compiles only because UploadDataListener
 * brings in View.OnClickListener, so onClick below receives every tap on the title bar and on both
 * buttons.
 */
public class RegisterActivity extends Activity implements UploadDataListener {
	private static final String TAG = RegisterActivity.class.getSimpleName();
	//头部
	private TextView tv1, tv2, tv3;// 设置标题,返回,和下一步
	private Button mgAinBtn, mBt;// 获取验证码 保存
	/**
	 * Written by RegistBiz on its worker thread from the registration response.
	 */
	private String status;// 上传服务器返回的状态码
	private ImageView mResetImage;// 图像
	
	// 注册的账号
	private String AccountName;
	// 密码
	private String Password;
	// 第一次输入的密码
	private String pas;
	// 第二次输入的密码
	private String pasFu;
	// 第二次输入的密码(MD5)
	private String ChongFuPassWord;
	// 验证码
	private String YZM;
	private EditText mAccountName, mPassword, mRegisterCode,
			mChongFuPassWord;
	// 验证码倒计时
	private TimeCount time;
	

	private ArrayList<String> mRegisterCodeList;
	
	private TextView mNoReceiveCode;//收不到验证码
	/**
	 * Verification code from the last YCodeBiz response; null until one parses, and since onClick
	 * compares the typed code with it, a null here rejects any entry.
	 */
	private String yard;
	/**
	 * Button background while it is clickable; countdownColor replaces it on each countdown tick.
	 */
	private String normalColor="#724F9E";
	private String countdownColor="#898989";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		initViews();
		BaseApplication.addActivity(this);
	}

	/**
	 * 获取控件中的内容
	 */
	private void initListener() {
		// Snapshot of every input field; onClick calls this first on each tap so the checks and
		// RegistBiz see the current text. Password and ChongFuPassWord hold MD5Util.MD51 results,
		// while pas and pasFu keep the raw text used for the length and equality checks.
		AccountName = mAccountName.getText().toString();// 获取手机号
		YZM = mRegisterCode.getText().toString();// 获取验证码
		Password = MD5Util.MD51(mPassword.getText().toString());// 获取账户密码
		ChongFuPassWord = MD5Util.MD51(mChongFuPassWord.getText().toString());// 再次输入密码
		pas = mPassword.getText().toString();
		pasFu = mChongFuPassWord.getText().toString();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		tv1 = (TextView) findViewById(R.id.title_name);
		tv1.setText("新医生注册");
		tv2 = (TextView) findViewById(R.id.title_return);
		tv2.setText("返回");
		tv3 = (TextView) findViewById(R.id.title_next);
		tv3.setText("下一步");
		
		findViewById(R.id.title_imageView1).setOnClickListener(this);
		findViewById(R.id.title_return).setOnClickListener(this);
		findViewById(R.id.title_next).setOnClickListener(this);
		mgAinBtn = (Button) findViewById(R.id.gain_verification_code_Button1);
		mgAinBtn.setOnClickListener(RegisterActivity.this);

		mResetImage = (ImageView) findViewById(R.id.register_reset_imageview);
		mAccountName = (EditText) findViewById(R.id.register_phonel_text1);
		mBt = (Button) findViewById(R.id.registe_baocui_button1);
		mBt.setOnClickListener(RegisterActivity.this);
		mPassword = (EditText) findViewById(R.id.register_password1_text3);
		mRegisterCode = (EditText) findViewById(R.id.register_vierfication_cod_text2);
		mChongFuPassWord = (EditText) findViewById(R.id.register_password2_text4);
	}

	/**
	 * 注册控件的点击事件
	 */
	@Override
	public void onClick(View v) {

		Intent intent = new Intent();  
		int id=v.getId();
		initListener();
		if (id==R.id.gain_verification_code_Button1) {// 是否点击了获取验证码
			// isOK gives 1 for a rejected number and 2 for an accepted one; only 2 can start a
			// code request.
			int flag = isOK();
			if (flag == 1) {
				Toast.makeText(RegisterActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return;
			} else if (flag == 2) {
				if (Utils.isNetworkConnected(this)) {
					// 获取填入手机号
					String phone = mAccountName.getText().toString().trim();
					// Saved at request time so the submit path can require that the code was
					// requested for the same number still in the field.
					SharedPreferences ph = getSharedPreferences("phone_hao", MODE_PRIVATE);
					SharedPreferences.Editor pho = ph.edit();
					pho.putString("phonehao", phone);
					pho.commit();
					String url = BaseApplication.url + "phone";
					Log.i("log", url);
					// YCodeBiz sends AccountName as filled by initListener, not the trimmed phone
					// saved just above.
					new YCodeBiz().execute(url);// 请求网络
				} else {
					Toast.makeText(getApplicationContext(), "请确认网络连接",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		} else if(id==R.id.title_imageView1){
			// The title image goes to LoginActivity and closes this screen, whereas title_return
			// only closes it.
			intent.setClass( RegisterActivity.this,LoginActivity.class);
			startActivity(intent);
			finish();
			
		} else if(id==R.id.title_return){
			finish();
		} else if(id==R.id.title_next || id==R.id.registe_baocui_button1){
			SharedPreferences hao = getSharedPreferences("phone_hao", MODE_PRIVATE);
			String hao_ma = hao.getString("phonehao", "");
			String phone = mAccountName.getText().toString().trim();
			if (isOK() == 1) {
				Toast.makeText(RegisterActivity.this, "请输入正确的手机号",
						Toast.LENGTH_SHORT).show();
			} else {

				// Checked before the number and passwords, so a wrong or never-fetched code is
				// reported first.
				if (!YZM.equals(yard)) {
					Toast.makeText(getApplicationContext(), "验证码不正确",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					// The length test uses the untrimmed text while isOK trims, so eleven digits
					// plus a leading space pass isOK but give length 12 and fail here.
					if (!TextUtils.isEmpty(AccountName) &&AccountName.length() == 11) {

											// If no code was ever requested, the default read into
											// hao_ma cannot equal an 11-character number, so this
											// check fails.
											if (!hao_ma.equals(phone)) {
												Toast.makeText(getApplicationContext(),
														"手机号码不正确",
														Toast.LENGTH_SHORT).show();
												return;
											} else {
												if (TextUtils.isEmpty(pas)) {
													Toast.makeText(getApplicationContext(),
															"密码不能为空",
															Toast.LENGTH_SHORT).show();
													return;
												} else {
													// Length must exceed 5: "abc12" (5 characters) gets
													// the six-or-more toast, "abc123" goes on.
													if (!TextUtils.isEmpty(pas)
															&& pas.length() > 5) {
														if (TextUtils.isEmpty(pasFu)) {

															Toast.makeText(
																	getApplicationContext(),
																	"重复密码不能为空",
																	Toast.LENGTH_SHORT)
																	.show();
															return;

														} else {
															if (!pas.equals(pasFu)) {
																Toast.makeText(
																		getApplicationContext(),
																		"密码请输入一致", Toast.LENGTH_SHORT)
																		.show();
																return;
															} else {
																ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
																NetworkInfo ne = cm
																		.getActiveNetworkInfo();
																// A null active network closes any Tools progress
																// dialog and shows the submit-failed toast;
																// otherwise Utils.isNetworkConnected makes the final
																// check.
																if (ne == null) {

																	Tools.closeProgressDialog();

																	Toast.makeText(
																					RegisterActivity.this,
																					"提交失败,请确认网络连接状况",
																					Toast.LENGTH_SHORT)
																					.show();

																} else if (Utils
																		.isNetworkConnected(this)) {
																	// 保存注册的手机号和密码
																	SharedPreferences PassWord = getSharedPreferences(
																			"register_store",
																			Context.MODE_PRIVATE);
																	// register_store keeps the raw password, not the
																	// MD5Util.MD51 value that RegistBiz sends.
																	SharedPreferences.Editor editor = PassWord.edit();
																	editor.putString(
																			"register_phone",
																			AccountName);
																	editor.putString(
																			"register_password",
																			pas);
																	editor.commit();
																	new RegistBiz()
																			.execute(BaseApplication.url
																					+ "reg");

																} else {
																	Toast.makeText(
																					getApplicationContext(),
																					"请确认网络连接",
																					Toast.LENGTH_SHORT)
																					.show();
																}

															}

														}
													} else {
														Toast.makeText(
																getApplicationContext(),
																"密码请输入六位以上字符",
																Toast.LENGTH_SHORT).show();
														return;
													}

												}
											}

					} else {
						Toast.makeText(getApplicationContext(), "请输入正确的手机号",
								Toast.LENGTH_SHORT).show();
						return;
					}

				}
			}
		}
	}

	/**
	 * 判断手机号是否正确
	 * 
	 * @return 1为手机号不正确,2为手机号正确
	 */
	private int isOK() {
		// Returns 1 when getText is null or BusinessUtil.vertifyTelePhoneNumber rejects the
		// trimmed text, otherwise 2.
		return mAccountName.getText() != null
				&& BusinessUtil.vertifyTelePhoneNumber(mAccountName.getText()
						.toString().trim()) ? 2 : 1;
	}

	


	/**
	 * 获取手机验证码
	 */
	class YCodeBiz extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			// Returned as the raw body on most paths, replaced by "20002" on that status, and left
			// as whatever was read when an exception is thrown; onPostExecute copes with all of
			// these.
			String result = "";
			try {
				List<NameValuePair> pair = new ArrayList<NameValuePair>();

				pair.add(new BasicNameValuePair("phone", AccountName));

				HttpEntity send = HttpTool.send(2, params[0], pair);
				result = EntityUtils.toString(send);
				Log.i("log", "result" + result);
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.getString("status");
				if (status.equals("10000")) {
					// The CountDownTimer is built on the main thread so its tick and finish
					// callbacks, which change mgAinBtn, run there; doInBackground runs on a worker
					// thread. 60000 and 1000 give a 60-second countdown with one tick per second.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							time = new TimeCount(60000, 1000);
							time.start();

						}
					});

					JSONObject object = jsonObject.getJSONObject("data");
					String msg = object.getString("msg");
					String code = object.getString("code");

				} else if (status.equals("20002")) {
					// Replacing the body with the bare status lets onPostExecute detect it; that
					// text is not a JSON object, so the parse there throws, is caught, and yard
					// keeps its old value.
					result = "20002";
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			try {
				// For any body that parses with a data.code field, including the raw body passed
				// on after status 10000, the code lands in yard for onClick to compare against.
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.getString("status");
				JSONObject object = jsonObject.getJSONObject("data");
				String msg = object.getString("msg");
				 yard = object.getString("code");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i("log", "result-->" + result);
			if (result.equals("20002")) {

				Toast.makeText(getApplicationContext(), "用户手机已存在",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 上传，注册服务器
	 */
	class RegistBiz extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			ArrayList<String> mArrayList = new ArrayList();
			// Returned when the request or parsing throws before a status is read; it matches none
			// of the codes in onPostExecute, so no toast appears.
			String zhTaiMa = "error";
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("tel", AccountName));
			pair.add(new BasicNameValuePair("password", Password));
			try {

			} finally {

				try {
					HttpEntity send = HttpTool.send(2, params[0],
							pair);
					String result = EntityUtils.toString(send);
					JSONObject jsonObject = new JSONObject(result);
					status = jsonObject.getString("status");
					if (status.equals("10000")) {
						JSONObject object = jsonObject.getJSONObject("data");
						String use_id = object.getString("uid");

						// The uid saved here under log_Id_Name/use_Id is what SetThePriceActivity
						// reads back for its price request.
						SharedPreferences use=getSharedPreferences("log_Id_Name", MODE_PRIVATE);
						SharedPreferences.Editor us=use.edit();
						us.putString("use_Id", use_id);
						us.commit();
						
						Log.i("log", "注册返回"+use_id);
					}
					// Any parsed status, success or not, becomes the return value that
					// onPostExecute switches on.
					zhTaiMa = status;
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

			return zhTaiMa;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			if (result.equals("10000")) {

				Intent intent = new Intent(getApplicationContext(),
						FreshDoctorActivity.class);
				// FreshDoctorActivity receives the trimmed number and the trimmed, unhashed
				// password text.
				intent.putExtra("username", mAccountName.getText().toString()
						.trim());
				intent.putExtra("password", mPassword.getText().toString()
						.trim());
				startActivity(intent);
				finish();
			} else if (result.equals("20001")) {
				Toast.makeText(getApplicationContext(), "用户验证失败",
						Toast.LENGTH_SHORT).show();
			} else if (result.equals("20002")) {
				Toast.makeText(getApplicationContext(), "用户手机已存在",
						Toast.LENGTH_SHORT).show();
			} else if (result.equals("30001")) {
				Toast.makeText(getApplicationContext(), "请求参数异常",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void uploadPictureProcess(String path, String imgTag) {

	}

	@Override
	public void requestCompleted(String result, String action) {

	}

	// 验证码倒计时
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mgAinBtn.setClickable(true);
			mgAinBtn.setText("重新发送");
			mgAinBtn.setClickable(true);
			mgAinBtn.setBackgroundColor(Color.parseColor(normalColor));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			// setClickable(false) is reapplied on every tick, so the button stays disabled for the
			// whole countdown until onFinish turns it back on.
			mgAinBtn.setClickable(false);
			mgAinBtn.setBackgroundColor(Color.parseColor(countdownColor));
			mgAinBtn.setClickable(false);
			// Integer division drops the remainder, so 42500 ms left shows as 42.
			mgAinBtn.setText(millisUntilFinished / 1000 + "正在获取");
		}
	}

}
