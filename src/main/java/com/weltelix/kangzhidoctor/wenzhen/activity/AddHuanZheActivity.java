/*
 * Shows the signed-in doctor's own card so patients can add them. It makes two independent
 * requests from onCreate. An AQuery call to the qrcode endpoint fills the QR image and account
 * number, keeps codePath, docName and docId, and saves the QR path to SharedPreferences. An
 * AsyncTask calls the yhinfo endpoint through HttpTool and fills the name, hospital and title
 * views. Both requests need the views from initView and the uid read from log_Id_Name, so those
 * steps come first. The share entry is hidden, but its handler forwards docName, docId and
 * codePath to HuanzheShareActivity.
 */
package com.weltelix.kangzhidoctor.wenzhen.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.HuanzheShareActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.network.HttpTool;
import com.weltelix.kangzhidoctor.find.util.Utils;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加患者页面
 */
public class AddHuanZheActivity extends BaseActivity implements View.OnClickListener {
	private AQuery aq;

	private String docId, docName;

	private TextView title_name, zhicheng, hospital, name, number, tv_back, tv2, tv3;
	private ImageView renzheng, qcode;
	private SharedPreferences preferences;
	private String uid;
	/**
	 * Filled in by getQcode's callback, then saved to the wenzheng_qrcode preferences and passed
	 * to the share screen.
	 */
	private String codePath;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_huan_zhe_layout);
		aq = new AQuery(this);
		preferences = getSharedPreferences("log_Id_Name", MODE_PRIVATE);
		uid = preferences.getString("use_Id", "");
		// initView must run before either request starts, because both callbacks write into the
		// views it binds.
		initView();
		// codePath has not been assigned yet when onCreate reaches this check, so the else branch
		// runs and fetches the code from the server.
		if (codePath != null) {
			codePath = preferences.getString("qrcode", codePath);
		} else {
			getQcode();
		}

		// Built from the base URL in BaseApplication plus the uid; getDocInfo runs it on a
		// background thread and fills the views in onPostExecute.
		String url = BaseApplication.url + "yhinfo?id=" + uid;
		Log.i("log", "获取认证信息" + url);
		new getDocInfo().execute(url);
	}

	public void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		name = (TextView) findViewById(R.id.add_huan_zhe_dcotor_name);
		zhicheng = (TextView) findViewById(R.id.add_huan_zhe_dcotor_zhicheng);
		renzheng = (ImageView) findViewById(R.id.add_huan_zhe_dcotor_renzheng);
		hospital = (TextView) findViewById(R.id.add_huan_zhe_dcotor_hospital);
		number = (TextView) findViewById(R.id.add_huan_zhe_dcotor_number);
		qcode = (ImageView) findViewById(R.id.add_huan_zhe_dcotor_qcode);

		tv_back = (TextView) findViewById(R.id.title_return);
		tv_back.setText("返回");
		tv_back.setOnClickListener(this);
		// tv2 is bound to the same view as title_name, so this text is what the title shows.
		tv2 = (TextView) findViewById(R.id.title_name);
		tv2.setText("添加患者");
		tv3 = (TextView) findViewById(R.id.title_next);
		tv3.setText("分享");
		tv3.setOnClickListener(this);
		// Hidden here, so the title_next case in onClick only runs if this view is made visible
		// again.
		tv3.setVisibility(View.GONE);

	}

	/**
	 * 获取二维码
	 */
	private void getQcode() {
		String url = "http://appapi.weltelix.com/app/kzwenzheng/qrcode?yid=" + uid;
		Log.i("log", url);
		// The progress dialog is closed on every path of the callback: when json is null, and in
		// the second try before any field is read.
		final ProgressDialog dialog = ProgressDialogUtils.showDialog(this, "正在加载信息,请稍等...");
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// AQuery passes a null json when the request or parsing fails.
				if (json != null) {
					String res = json.toString();
					JSONObject objStr = null;
					try {
						objStr = new JSONObject(res);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {

						ProgressDialogUtils.Close(dialog);
						objStr.getString("status");
						JSONObject json2 = objStr.getJSONObject("data");
						Log.i("log", json2 + "");
						// data.qrcode supplies the image path, and data.userid fills both the
						// number label and docId.
						codePath = json2.getString("qrcode");
						Utils.loadImage(qcode, codePath, R.drawable.none_pic);
						number.setText("康知医生号" + json2.getString("userid"));
						docName = json2.getString("name");
						docId = json2.getString("userid");

						
						//二维码存入本地（wenzheng_qrcode）
						preferences = getSharedPreferences("wenzheng_qrcode", MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("qrcode", codePath);
						editor.commit();

					} catch (JSONException e) {
						ProgressDialogUtils.Close(dialog);
						e.printStackTrace();
					}
				} else {
					// 请求失败时也关闭加载框
					ProgressDialogUtils.Close(dialog);
				}
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.title_return:
				finish();
				break;
			case R.id.title_next:
				// The extras are whatever getQcode stored; they are still null if that request has
				// not finished or failed.
				Intent intent = new Intent(this, HuanzheShareActivity.class);
				intent.putExtra("name", docName);
				intent.putExtra("id", docId);
				intent.putExtra("codePath", codePath);
				startActivity(intent);
				break;
		}
	}

	/**
	 * 获取医生信息
	 */
	class getDocInfo extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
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
			if (result != null) {
				try {
					JSONObject json1 = new JSONObject(result);
					Log.i("log", "用户资料返回" + result);
					json1.getString("status");
					JSONObject json2 = json1.getJSONObject("data");
					name.setText(json2.getString("name"));
					hospital.setText(json2.getString("yiyuanname"));
					zhicheng.setText(json2.getString("zhichengname"));

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * 显示无网络对话框
	 */
	private void showNoNetworkDialog() {
		// Builds a dialog whose single button finishes this activity.
		AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
		mDialog.setMessage("网络连接失败，请稍后重试").setTitle("提示");
		mDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface mDialog, int which) {
				AddHuanZheActivity.this.finish();
			}
		});
		mDialog.create().show();
	}

}
