/*
 * Opens a discussion with the expert named in the intent extras "expert_name" and "expert_id".
 * onCreate reads the stored user id and calls getHid, which posts both ids to an add-friends
 * endpoint. The views and click handlers are set up only when that response succeeds, and its hid
 * is stored. Choosing a case opens AllCaseAtivity for a result, and onActivityResult then shows
 * the returned patient name, age and diagnosis in the case row.
 */
package com.weltelix.kangzhidoctor.find.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.binlie.activiyt.CasesActivity;
import com.weltelix.kangzhidoctor.find.bean.AddFriends;
import com.weltelix.kangzhidoctor.photo.activity.MainActivity;

import org.json.JSONObject;

public class LaunchDiscussAtivity extends BaseActivity implements
		View.OnClickListener {
	private String uid;
	private String expert_id;
	private String expert_name;
	private AQuery aq;
	/**
	 * Set from the add-friends response data when the status is "10000".
	 */
	private String hid;
	private ProgressDialog progressDialog;
	private TextView tv1;
	private RelativeLayout mLayout_case;
	private RelativeLayout mLayout_to_case_list;
	/**
	 * Id of the case returned by AllCaseAtivity under the "id" extra.
	 */
	private String bid;
	private String mPatient_name;
	private String mPatient_age;
	private String mPatient_diagnosis;
	private View line1;
	private View line2;
	private TextView tv_diagnosis;
	private TextView tv_age;
	private TextView tv_name;
	private TextView add_image;
	private ImageView title_imageView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch_discuss);
		aq = new AQuery(this);

		SharedPreferences sp = getSharedPreferences("log_Id_Name", MODE_PRIVATE);
		uid = sp.getString("use_Id", "");

		Intent intent = getIntent();

		expert_name = intent.getStringExtra("expert_name");
		expert_id = intent.getStringExtra("expert_id");
		// initView runs only from getHid's success branch, so until the request succeeds the title
		// is not set and no click handlers are attached.
		getHid();

	}

	private void getHid() {
		String url = "http://api.clinic.example/app/kzfound/addfriends?uid="
				+ uid + "&touid=" + expert_id;
		Log.i("log", "friends" + url);
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {

				if (json != null) {
					String res = json.toString();
					Log.i("log", res);

					Gson gson = new Gson();
					AddFriends sta = gson.fromJson(res, AddFriends.class);
					// Other status codes, and a null JSON response, only show a toast, so the
					// screen stays without handlers.
					if (sta.status.equals("10000")) {
						hid = sta.data.hid;
						Log.i("log", "friends" + hid);
						showToast(hid);
						initView();

					} else if (sta.status.equals("30002")) {
						showToast("当前没有数据");
					} else {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						showToast("获取失败");
					}

				} else {
					showToast("请求失败");
				}
			}
		});
	}

	private void initView() {
		mLayout_case = (RelativeLayout) findViewById(R.id.layout_case);
		mLayout_case.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_diagnosis = (TextView) findViewById(R.id.tv_diagnosis);
		tv1 = (TextView) findViewById(R.id.title_return);
		Button btn = (Button) findViewById(R.id.title_right_button);
		btn.setText("下一步");
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(this);
		tv1.setText("返回");
		tv1.setOnClickListener(this);
		title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);
		mLayout_to_case_list = (RelativeLayout) findViewById(R.id.layout_to_case_list);
		mLayout_to_case_list.setOnClickListener(this);
		line1 = findViewById(R.id.line_top);
		line2 = findViewById(R.id.line_bottom);
		TextView title = (TextView) findViewById(R.id.title_name);
		// Builds the title around expert_name, which comes straight from the intent extra.
		title.setText("向" + expert_name + "发起讨论");

		add_image = (TextView) findViewById(R.id.add_image);
		add_image.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.layout_case:
			Intent ToCase = new Intent(LaunchDiscussAtivity.this,
					CasesActivity.class);
			startActivity(ToCase);

			break;
		case R.id.layout_to_case_list:
			Intent ToAllCaseList = new Intent(LaunchDiscussAtivity.this,
					AllCaseAtivity.class);
			ToAllCaseList.putExtra("expert_id", expert_id);
			// Passes expert_id so the case list can use it. onActivityResult checks the result
			// code rather than this request code.
			startActivityForResult(ToAllCaseList, 2);
			break;

		case R.id.title_return:

			finish();
			break;
		case R.id.title_imageView1:
			finish();
			break;

		case R.id.add_image:
			Intent Tophoto = new Intent(LaunchDiscussAtivity.this,
					MainActivity.class);
			startActivity(Tophoto);
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Shows the raw result code for every returning activity.
		Toast.makeText(LaunchDiscussAtivity.this, resultCode + "",
				Toast.LENGTH_SHORT).show();
		// Only result code 2 carries case data. The row views used here are assigned in initView,
		// so this relies on getHid having succeeded earlier.
		if (resultCode == 2) {
			mLayout_case.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			mPatient_name = data.getStringExtra("mPatient_name");
			mPatient_age = data.getStringExtra("mPatient_age");
			mPatient_diagnosis = data.getStringExtra("mPatient_diagnosis");
			bid = data.getStringExtra("id");

			tv_name.setText(mPatient_name);
			// Appends an age unit to the returned age string, so an age of "45" is shown with the
			// unit after it.
			tv_age.setText(mPatient_age + "岁");
			tv_diagnosis.setText(mPatient_diagnosis);

		}
	}
}
