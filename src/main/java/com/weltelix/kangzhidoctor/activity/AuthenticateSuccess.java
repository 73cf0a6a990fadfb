/*
 * Confirms a successful doctor authentication by showing the doctor's name, hospital, title and
 * avatar. The user id is read from the "log_Id_Name" preferences; getDocInfo fetches the yhinfo
 * record in the background, and onPostExecute fills the views. Both the title back button and the
 * hardware back key go to FunctionActivity on index 0 rather than returning to the previous
 * screen.
 */
package com.weltelix.kangzhidoctor.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.network.HttpTool;
import com.weltelix.kangzhidoctor.find.util.Utils;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticateSuccess extends BaseActivity implements
		View.OnClickListener {

	private TextView text1, text2;

	private TextView doc_name, doc_zhicheng, doc_hospital;

	private ImageView doc_head_image;

	private String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authenticate_success);
		// Falls back to an empty id when no "use_Id" value has been stored.
		user_id = getSharedPreferences("log_Id_Name", MODE_PRIVATE)
				.getString("use_Id", "");
		text1 = (TextView) findViewById(R.id.title_return);
		text1.setText("返回");
		text1.setOnClickListener(this);
		text2 = (TextView) findViewById(R.id.title_name);
		text2.setText("认证成功");
		doc_name = (TextView) findViewById(R.id.doc_name);
		doc_zhicheng = (TextView) findViewById(R.id.doc_zhicheng);
		doc_hospital = (TextView) findViewById(R.id.doc_hospital);
		doc_head_image = (ImageView) findViewById(R.id.doc_head_image);

		String url = BaseApplication.url + "yhinfo?id=" + user_id;
		Log.i("log", "获取认证信息" + url);
		new getDocInfo().execute(url);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			Intent i = new Intent(this, FunctionActivity.class);
			// CLEAR_TOP removes any activities above an existing FunctionActivity, and index 0 is
			// passed as an extra for it to read.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("index", 0);
			startActivity(i);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back event and ignores repeats while the key is held. Returning
		// false without calling super skips the default key handling, so the finish here is what
		// closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent i = new Intent(this, FunctionActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("index", 0);
			startActivity(i);
			finish();
		}
		return false;
	}

	class getDocInfo extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String json = null;
			try {
				HttpEntity entity = HttpTool.send(1, params[0], null);
				json = EntityUtils.toString(entity);
				JSONObject json1 = new JSONObject(json);
				if (json1.getString("status").equals("10000")) {
					JSONObject json2 = json1.getJSONObject("data");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// request failed, nothing to show
			if (result == null) {
				return;
			}
			JSONObject json1;
			try {
				json1 = new JSONObject(result);
				Log.i("log", "用户资料返回" + result);
				String status = json1.getString("status");
				// Expects data to hold name, yiyuanname, zhichengname and touxiang. A missing key
				// throws, and the views after it are left unset.
				JSONObject json2 = json1.getJSONObject("data");
				doc_name.setText(json2.getString("name"));
				doc_hospital.setText(json2.getString("yiyuanname"));
				doc_zhicheng.setText(json2.getString("zhichengname"));
				String path = json2.getString("touxiang");
				// The touxiang value is used as the image path, passed along with the none_pic
				// drawable.
				Utils.loadImage(doc_head_image, path, R.drawable.none_pic);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}
