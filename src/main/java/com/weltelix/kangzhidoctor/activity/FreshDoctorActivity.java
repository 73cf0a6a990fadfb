/*
 * Collects a newly registered doctor's profile (name, hospital, department, title, landline,
 * speciality and introduction), posts it to the info path under BaseApplication.url, and on an OK
 * reply logs the doctor in with the username and password passed in the launching intent.
 * Hospital, department and title are picked in other screens. onRestart reads those picks back
 * from BaseApplication statics and shared preferences into id fields that SubmitUseMg sends later.
 * The submit task chains into the login task. On success the login task signs in to the Easemob
 * chat server, registers the push channel id and opens FunctionActivity; other status codes lead
 * to audit-state screens or toasts.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.weltelix.kangzhidoctor.adapeter.AdministrativeOfficeAdapter;
import com.weltelix.kangzhidoctor.adapeter.PostAdapter;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.Entity.UserEntity;
import com.weltelix.kangzhidoctor.application.Tools;
import com.weltelix.kangzhidoctor.application.network.HttpTool;
import com.weltelix.kangzhidoctor.application.util.BusinessUtil;
import com.weltelix.kangzhidoctor.application.util.MyApplication;
import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;
import com.weltelix.kangzhidoctor.push.Utils;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/***
 * 医生信息审核界面(新注册)
 *
 */
public class FreshDoctorActivity extends Activity implements View.OnClickListener {
	private EditText name, Area_Code, phone_hao, sChang, introduce;
	private RelativeLayout rlInfirmary, rlAdministrative, rlPost;// 医院,科室,行政
	private TextView tv1, tv2, tvInfirmary, tvAdministrative, tvPost,tv3;
	private SharedPreferences sharedPreferences, shadepartment, shadepost,
			longg, use_id,namelong;
	/**
	 * Form values captured when the next button is pressed; SubmitUseMg reads them on its
	 * background thread, so they must be set before the task starts.
	 */
	private String name1, kShiphone, major, egoIntroduce;
	private EditText names;
	/**
	 * Province and city ids of the chosen hospital, filled in onRestart from
	 * BaseApplication.mHospital or from the hosiptal preferences; they stay 0 and are sent as "0"
	 * if neither source was read.
	 */
	int hospitalIntID, hospitalcapitalIntID;
	private String hospitalId, hospitalcapitalId, hospitalcapitalcityId, department, department1, post, departmentId,
			departmentId1, postId, use_uid, hospital, hospitalcapital,
			hospitalcapitalcity, phoneHao;
	private ProgressDialog dialog;
	private Context context;
	private AQuery aq;
	/**
	 * hname and hpwd are the chat account name and password from a successful login reply, used by
	 * hxLogin.
	 */
	private String uid,hname,hpwd,statu="10000",industryTitl;

	private String username,password,abnormalstatus;
	/**
	 * Status code of the last login reply, written in login.doInBackground and branched on in
	 * onPostExecute; it keeps its previous value, 0 at first, when the request throws before
	 * assignment.
	 */
	private int status;
	private String begoodat,introduction,Area,doctorID,officeId,industryTitle,keshi,officename,hospitalID,ktel,phone;
	private MyApplication myApplication;
	/**
	 * Push channel id read by postId; it is not assigned anywhere in this class, and string
	 * concatenation turns a null into the text null in the request URL.
	 */
	public static String channelId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fresh_doctor_layout);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		aq = new AQuery(this);
		Resources resource = this.getResources();
		String pkgName = this.getPackageName();

		// 推送服务 start 初始化sdk
		PushManager.startWork(this.getApplicationContext(),
				PushConstants.LOGIN_TYPE_API_KEY,
				Utils.getMetaValue(this, "api_key"));

		// 推送服务 notify_builder用来构建你想要展现样式
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				resource.getIdentifier("notification_custom_builder", "layout",
						pkgName), resource.getIdentifier("notification_icon",
						"id", pkgName), resource.getIdentifier(
						"notification_title", "id", pkgName),
				resource.getIdentifier("notification_text", "id", pkgName));
		// Notifications built with this builder clear themselves when tapped and vibrate using the
		// device default.
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(resource.getIdentifier(
				"simple_notification_icon", "drawable", pkgName));

		// The sound is a content URI into the device's internal audio store, built by appending a
		// fixed media id.
		cBuilder.setNotificationSound(Uri
				.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6")
				.toString());

		// Registers the custom builder with the push SDK under builder id 1.
		PushManager.setNotificationBuilder(this, 1, cBuilder);

        // This second call replaces the whole soft input mode set earlier, leaving pan adjustment
        // in effect.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_ADJUST_PAN);

		// use_uid becomes the doctorID field of the submitted form; an empty string is sent when
		// no id has been stored.
		SharedPreferences use = getSharedPreferences("log_Id_Name", MODE_PRIVATE);
		use_uid = use.getString("use_Id", "");
		myApplication = new MyApplication(getApplicationContext());

		//得到医生端上注册的用户密码
		username = getIntent().getStringExtra("username");
		// username and password are used only by the login task and are stored in MyApplication
		// when that login succeeds.
		password = getIntent().getStringExtra("password");
		initView();
		initlistener();
		BaseApplication.addActivity(this);
		setHospitalDepartmentKeShi();
	}


	private void initView() {
		rlInfirmary = (RelativeLayout) this
				.findViewById(R.id.infirmary_TextView1_Relativelayout);
		rlInfirmary.setOnClickListener(this);
		rlAdministrative = (RelativeLayout) this
				.findViewById(R.id.administrative_TextView2_Relativelayout);
		rlAdministrative.setOnClickListener(this);
		rlPost = (RelativeLayout) this
				.findViewById(R.id.post_TextView3_RelativeLayout);
		rlPost.setOnClickListener(this);
		
		tvInfirmary = (TextView) this.findViewById(R.id.infirmary_TextView_1);
		tvAdministrative = (TextView) this
				.findViewById(R.id.administrative_TextView_2);
		tvPost = (TextView) this.findViewById(R.id.post_TextView_3);
		Area_Code = (EditText) this.findViewById(R.id.doctor_quhao_editText5);
		phone_hao = (EditText) this.findViewById(R.id.doctor_phonel_editText6);
		
		sChang = (EditText) this.findViewById(R.id.doctor_shangchang_editText8);
		introduce = (EditText) this
				.findViewById(R.id.doctor_introduce_editText7);

		name = (EditText) this.findViewById(R.id.doctor_name_editText1);

		tv2 = (TextView) this.findViewById(R.id.title_name);
		tv2.setText("注册");
		tv3 = (TextView) this.findViewById(R.id.title_next);
		tv3.setText("下一步");
		tv3.setOnClickListener(this);
	}

	/*************
	 * 坐机能否无规则进行验证
	 * 
	 * @return
	 */
	private int isOK() {
		// Returns 1 when the area-code text is null or fails BusinessUtil.vertifyTelePhoneNumber1
		// on its trimmed value, otherwise 2.
		if (Area_Code.getText() == null
				|| !BusinessUtil.vertifyTelePhoneNumber1(Area_Code.getText()
						.toString().trim())) {
			return 1;
		} else
			return 2;
	}

	/*************
	 * 手机号是否有无成功进行验证
	 * 
	 * @return
	 */
	private int ok() {

		// Returns 1 when the phone text is null or fails BusinessUtil.PhoneNumber on its trimmed
		// value, otherwise 2.
		if (phone_hao.getText() == null
				|| !BusinessUtil.PhoneNumber(phone_hao.getText().toString()
						.trim())) {
			return 1;
		} else
			return 2;
	}

	private void initlistener() {

	}

	@Override
	public void onClick(View v) {
		ok();
		isOK();
		int id = v.getId();
		Intent intent = new Intent();
		if (id == R.id.title_return) {
			this.finish();
		} else if (id == R.id.title_next) {

			name1 = name.getText().toString();
			phoneHao = phone_hao.getText().toString();
			Area_Code.getText().toString();
			phone_hao.getText().toString();
			// The landline is sent as area code, hyphen, number only when both parts are filled;
			// for example "010" and "12345678" give "010-12345678", while an empty part gives an
			// empty string.
			if (Area_Code.getText().toString().equals("")
					|| phone_hao.getText().toString().equals("")) {
				kShiphone = "";
			} else {
				kShiphone = Area_Code.getText().toString() + "-"
						+ phone_hao.getText().toString();
			}
				major =sChang.getText().toString();
				egoIntroduce = introduce.getText().toString();
			// Name, the three picked labels and speciality are required; the landline and
			// introduction may be empty.
			if (!TextUtils.isEmpty(name1)
					&& !tvInfirmary.getText().toString().equals("")
					&& !tvAdministrative.getText().toString().equals("")
					&& !tvPost.getText().toString().equals("")
				 	&& !sChang.getText().toString().equals("")) {

				ConnectivityManager cm = (ConnectivityManager) this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo ne = cm.getActiveNetworkInfo();
				// A null active network means no connection, so the request is not started.
				if (ne == null) {
					Tools.closeProgressDialog();
					Toast.makeText(this, "请确认网络连接", Toast.LENGTH_SHORT).show();
				} else {
					dialog = ProgressDialogUtils.showDialog(this,"正在提交,请稍等...");
					// The dialog shown here is closed in SubmitUseMg.onPostExecute.
					new SubmitUseMg().execute(BaseApplication.url + "info");
				}
			} else {
				Toast.makeText(getApplicationContext(), "请完善个人信息",
						Toast.LENGTH_SHORT).show();
			}
		} else if (id==R.id.infirmary_TextView1_Relativelayout){
			// The hospital picker is started without a result; onRestart reads its choice back
			// when this screen returns.
			intent.setClass(this, PersonlInternalInfirmaryActivity.class);
			intent.putExtra("flag", 48);
			intent.putExtra("result","FreshDoctorActivity");
			startActivity(intent);
		} else if(id == R.id.administrative_TextView2_Relativelayout){
			intent.setClass(this, AdministrativeOfficeAdapter.class);
			intent.putExtra("flag", 50);
			intent.putExtra("result", "FreshDoctorActivity");
			// The department and title pickers use request codes 50 and 52, matching their flag
			// extras; onRestart reads the chosen label and ids from shared preferences.
			startActivityForResult(intent, 50);
		} else if(id == R.id.post_TextView3_RelativeLayout){
			intent.setClass(getApplicationContext(), PostAdapter.class);
			intent.putExtra("flag", 52);
			intent.putExtra("result", "FreshDoctorActivity");
			startActivityForResult(intent, 52);
		}
	}

	/******************** 将光标移到姓名输入框末尾 ********************************/
	private void setHospitalDepartmentKeShi() {
		names = (EditText) findViewById(R.id.doctor_name_editText1);
		CharSequence text = names.getText();
		// The cast relies on EditText holding Editable text, which is Spannable, so the cursor can
		// be placed after the last character.
		Spannable spanText = (Spannable) text;
		Selection.setSelection(spanText, text.length());
	}

	private void setUseId() {

	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Each block runs only when its BaseApplication flag is non-empty; onDestroy clears the
		// flags.
		if (!BaseApplication.FRESH_KE_SHI.equals("")) {
			shadepartment = getSharedPreferences("department", MODE_PRIVATE);
			department = shadepartment.getString("select_department1", "");
			// Missing ids default to 0 and are then sent as the string "0".
			int departmentIntId = shadepartment.getInt("keshi_id", 0);
			int departmentIntId1 = shadepartment.getInt("keshi_id1", 0);
			departmentId = Integer.toString(departmentIntId);
			departmentId1 = Integer.toString(departmentIntId1);
		    Log.i("log", "一级科室" + shadepartment.getString("select_department", "") + "id" + shadepartment.getInt("keshi_id" , 0));
			Log.i("log", "er级科室" + shadepartment.getString("select_department1", "") + "id" + shadepartment.getInt("keshi_id1" , 0));
			if (!department.equals("")) {
				tvAdministrative.setText(department);
			}
		}
		if (!BaseApplication.FRESH_ZHI_CHENG.equals("")) {
			shadepost = getSharedPreferences("post", MODE_PRIVATE);
			post = shadepost.getString("post_zhicheng", "");
			int postIntId = shadepost.getInt("post_id", 0);
			postId = Integer.toString(postIntId);
			if (!post.equals("")) {
				tvPost.setText(post);
			}
		}
		// A hospital object held in BaseApplication takes priority over the stored hospital
		// preferences.
		if(BaseApplication.mHospital != null){
			String str = BaseApplication.mHospital.getName();
			// Names of the form 添加“ABC” lose their three-character prefix and closing quote,
			// giving ABC.
			if(str.contains("添加“")){
				str = str.substring(3, str.length()-1);
			} else {
				str = BaseApplication.mHospital.getName();
			}
			tvInfirmary.setText(str);
			// Province and city must be numeric strings; parseInt throws NumberFormatException
			// otherwise, and nothing here catches it.
			hospitalIntID = Integer.parseInt(BaseApplication.mHospital.getProvince());
			hospitalcapitalIntID = Integer
					.parseInt(BaseApplication.mHospital.getCity());
			hospitalcapitalcityId = BaseApplication.mHospital.getId();
			Log.i("log",hospitalIntID + "省会") ;
			Log.i("log",hospitalcapitalIntID + "城市") ;
			Log.i("log",hospitalcapitalcityId + "医院") ;
		}else if (!BaseApplication.FRESH_YI_YUAN.equals("")) {
			sharedPreferences = getSharedPreferences("hosiptal", MODE_PRIVATE);
			hospital = sharedPreferences.getString("select_hosiptal", "");
			hospitalIntID = sharedPreferences.getInt("hosiptal_id", 0);
			Log.i("log","省会" + hospital + "id" + hospitalIntID) ;
			hospitalId = Integer.toString(hospitalIntID);
			hospitalcapital = sharedPreferences.getString("select_capital_city", "");
			hospitalcapitalIntID = sharedPreferences.getInt("capital_city_id", 0);
			Log.i("log","城市" + hospitalcapital + "id" + hospitalcapitalIntID) ;
			hospitalcapitalId = Integer.toString(hospitalcapitalIntID);
			hospitalcapitalcity = sharedPreferences.getString("select_capital_city_hospital","");
			int hospitalcapitalcityIntID = sharedPreferences.getInt("capital_city_hospital_id",0);
			hospitalcapitalcityId = Integer.toString(hospitalcapitalcityIntID);
			if (!hospital.equals("")) {
				tvInfirmary.setText(hospitalcapitalcity);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clearing the flags makes a later onRestart skip the department, title and
		// preference-based hospital reads until the flags are set again.
		BaseApplication.FRESH_YI_YUAN = "";
		BaseApplication.FRESH_KE_SHI = "";
		BaseApplication.FRESH_ZHI_CHENG = "";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event is handled: the screen closes and LoginActivity opens, and
		// returning true stops the default back handling; repeated events go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.finish();
			Intent in = new Intent(this, LoginActivity.class);
			startActivity(in);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}


	/**
	 * ChannelId推送
	 */
	private void postId() {
		// Reads the id stored by the login task and sends it with the push channel id in a GET
		// request; the callback is empty, so the reply and any failure are ignored.
		SharedPreferences preferences = getSharedPreferences("log_Id_Name", MODE_PRIVATE);
		uid = preferences.getString("use_Id", "");
		String url = "http://appapi.clinic.example/app/api/addToken?uid=" + uid
				+ "&channel_id=" + channelId;
		Log.i("log", "postchannelId" + url);
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json,
								 AjaxStatus status) {
			}
		});
	}
	/**
	 * 登陆,跳转选择首页
	 */
	class login extends AsyncTask<String, String, List<UserEntity>> {
		@Override
		protected List<UserEntity> doInBackground(String... params) {
			// The list stays empty when the status is not 10000 or the call throws.
			List<UserEntity> list = new ArrayList<UserEntity>();
			try {
				WelteLixApi api = RetrofitUtils.createApi(WelteLixApi.class);
				// The Retrofit call runs synchronously on the background thread; any exception,
				// including one from a reply without data, is caught below.
				LoginActivity.LoginResult result = api.login(username, password);
				status = result.status;
				Log.i("log", "sds" + result);
				if (status == 10000) {
					UserEntity entity = new UserEntity();
					entity.setId(result.data.id);
					entity.setName(result.data.name);
					entity.setHname(result.data.hname);
					entity.setHpwd(result.data.hpwd);
					hname = result.data.hname;
					hpwd = result.data.hpwd;
					list.add(entity);
					SharedPreferences sp = getSharedPreferences("log_Id_Name",
							0);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("use_Id", "" + result.data.id);
					editor.putString("use_Name", result.data.name);
					editor.commit();
				}

				// This write runs for every status, so a reply that carries data stores its id
				// even when login is refused.
				SharedPreferences sp = getSharedPreferences("log_Id_Name", MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("use_Id", "" + result.data.id);
				editor.commit();
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<UserEntity> result) {
			super.onPostExecute(result);
			ProgressDialogUtils.Close(dialog);
			Log.i("log", "" + result);
			// 10000 logs in, 30002 and 20001 show toasts, 50000 and 60000 open audit screens and
			// finish, 70000 opens ZhenzaiShengheActivity without finishing; any other value only
			// closes the dialog.
			if (status == 10000) {
				Log.i("log", "status jfdhf   " + status);
				// The chat login starts asynchronously, then postId sends the use_Id just stored
				// in doInBackground before FunctionActivity opens.
				myApplication.setUsername(username);
				myApplication.setPassword(password);
				hxLogin();
				postId();

				Intent Log = new Intent(getApplicationContext(),
						FunctionActivity.class);
				startActivity(Log);
				finish();
			} else if (status == 30002) {
				Toast.makeText(getApplicationContext(), "账号或密码不正确",
						Toast.LENGTH_SHORT).show();
			} else if (status == 20001) {
				Toast.makeText(getApplicationContext(), "该账号没有被注册",
						Toast.LENGTH_SHORT).show();
			} else if (status == 50000) {
				Intent intent = new Intent(FreshDoctorActivity.this,
						AwaitAuditorPassActivity.class);
				startActivity(intent);
				finish();
			} else if (status == 60000) {
				Intent intent = new Intent(FreshDoctorActivity.this,
						NotAuditorPassActivity.class);
				startActivity(intent);
				finish();
			} else if (status == 70000) {
				Intent intent = new Intent(FreshDoctorActivity.this,
						ZhenzaiShengheActivity.class);
				startActivity(intent);
			}
		}

		/**
		 * hname and hpwd are set in doInBackground only for status 10000, the only branch that
		 * calls this method.
		 */
		public void hxLogin() {
				Log.i("log", "zhanghao-->" + hname);
			EMChatManager.getInstance().login(hname, hpwd,new EMCallBack(){
				@Override
				public void onSuccess() {
					// The success callback moves to the UI thread before loading conversations and
					// storing the chat credentials in BaseApplication.
					runOnUiThread(new Runnable() {
						public void run() {
							EMChatManager.getInstance().loadAllConversations();
							BaseApplication.getInstance().setUserName(hname);
							BaseApplication.getInstance().setPassword(hpwd);
							Log.i("log", BaseApplication.getInstance().getUserName());
							Log.d("log", "登陆聊天服务器成功！");
						}
					});
				}
				
				@Override
				public void onProgress(int progress, String status) {
					
				}
				
				@Override
				public void onError(int code, String message) {
					Log.d("log", "登陆聊天服务器失败！");
				}
			});
		}
	}

	/**
	 * 获取医生信息
	 *
	 */
	class getDocInfo extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// The raw body is returned. It is null if sending or reading fails, but a JSON parse
			// failure after reading still returns the text.
			String json = null;
			try {
				HttpEntity entity = HttpTool.send(1, params[0], null);
				json = EntityUtils.toString(entity);
				JSONObject json1 = new JSONObject(json);
				if (json1.getString("status").equals("10000")) {
					json1.getJSONObject("data");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Submission of information authentication
	 */
	class SubmitUseMg extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// "error" stays the result when sending, reading or parsing fails, so onPostExecute
			// never gets null, since getString either returns a value or throws.
			String zhTaiMa = "error";
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("doctorID", use_uid));
			Log.i("log", "信息提交" + use_uid);
			pair.add(new BasicNameValuePair("name", name1));
			pair.add(new BasicNameValuePair("provinceid", hospitalIntID + ""));
			Log.i("log", "省会id====" + hospitalIntID);
			pair.add(new BasicNameValuePair("cityid", hospitalcapitalIntID + ""));
			Log.i("log", "城市id====" + hospitalcapitalIntID);
			pair.add(new BasicNameValuePair("hospitalID",
					hospitalcapitalcityId));
			pair.add(new BasicNameValuePair("keshi", departmentId));
			pair.add(new BasicNameValuePair("keshi1", departmentId1));
			pair.add(new BasicNameValuePair("IndustryTitle", postId));
			pair.add(new BasicNameValuePair("ktel", kShiphone));
			pair.add(new BasicNameValuePair("Begoodat", major));
			pair.add(new BasicNameValuePair("Introduction", egoIntroduce));

			try {
				HttpEntity entity = HttpTool.send(2, params[0], pair);
				String json = EntityUtils.toString(entity);
				JSONObject jsonObject = new JSONObject(json);
				 // The status string is kept in abnormalstatus, while the data string becomes the
				 // result that onPostExecute branches on.
				 abnormalstatus = jsonObject.getString("status");
				zhTaiMa = jsonObject.getString("data");

			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
			}
			return zhTaiMa;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ProgressDialogUtils.Close(dialog);
			// "OK" starts automatic login and reuses the dialog field for a progress dialog that
			// the login task closes; "no" opens NotAuditorPassActivity; "30001" and "20001" show
			// toasts; "error" or any other value only closes the dialog.
			if (result.equals("OK")) {
				Log.i("log", result);
				Toast.makeText(getApplicationContext(), "您已注册成功",
						Toast.LENGTH_SHORT).show();

				SharedPreferences pf = getSharedPreferences("log_Id_Name", MODE_PRIVATE);
				String use_Id = pf.getString("use_Id", "");
				dialog = ProgressDialogUtils.showDialog(
						FreshDoctorActivity.this, "正在登录,请稍等...");
				//自动登录.提交后的
				new login().execute(BaseApplication.url + "login");
			} else if (result.equals("no")) {
				Intent intents = new Intent(getApplicationContext(),
						NotAuditorPassActivity.class);
				startActivity(intents);
				finish();
			} else if (result.equals("30001")) {
				Toast.makeText(getApplicationContext(), "参数异常",
						Toast.LENGTH_SHORT).show();
			} else if (result.equals("20001")) {
				Toast.makeText(getApplicationContext(), "用户验证失败",
						Toast.LENGTH_SHORT).show();
			}

		}
	}
}
