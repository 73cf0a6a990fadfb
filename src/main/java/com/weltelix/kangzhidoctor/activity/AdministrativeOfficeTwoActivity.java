/*
 * Lists the sub-departments under one department and saves the one the doctor picks. The
 * department id and a caller tag arrive as intent extras. DepartmentBiz fetches the officeTwo list
 * off the main thread and hands it to onPostExecute, which fills the ListView and keeps the same
 * list in lt. An item click writes the chosen name and id to the "department" preferences, sets
 * one of two flags on BaseApplication depending on the caller, and closes the screen.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelix.kangzhidoctor.adapeter.DepartmentAdapter;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.Entity.DepartmentEntity;
import com.weltelix.kangzhidoctor.application.network.HttpTool;
import com.weltelix.kangzhidoctor.application.util.LoadingView;
import com.weltelix.kangzhidoctor.find.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行政科室
 * 
 */
public class AdministrativeOfficeTwoActivity extends Activity implements
		View.OnClickListener {
	private ListView lvl;
	// 返回
	private TextView tv1;
	private ImageView mIv;
	/**
	 * Parent department id from the "keshiId" extra; 0 when the extra is missing.
	 */
	int keshiId;
	private LoadingView loadView;
	/**
	 * Caller tag: the value FreshDoctorActivity sets FRESH_KE_SHI on a selection, and any other
	 * value sets KE_SHI.
	 */
	String result;
	/**
	 * Filled only in onPostExecute, and indexed by list position when an item is clicked.
	 */
	private List<DepartmentEntity> lt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personl_administrative_office_adapter);
		result = getIntent().getStringExtra("result");
		keshiId = getIntent().getIntExtra("keshiId", 0);
		// The ListView must be found before setDepartment attaches its click listener.
		initViewKeShi();
		initViews();
		setDepartment();
	}

	private void setDepartment() {
		if (Utils.isNetworkConnected(this)) {
			// For keshiId 12, the request goes to BaseApplication.url followed by officeTwo?id=12.
			new DepartmentBiz().execute(BaseApplication.url + "officeTwo?id="
					+ keshiId);
		} else {
			Toast.makeText(getApplicationContext(), "请确认网络连接",
					Toast.LENGTH_SHORT).show();
		}
		// The listener is attached even without network. In that case no adapter is set, so there
		// is no item to click.
		lvl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SharedPreferences mySharedPreferences = getSharedPreferences(
						"department", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putString("select_department1", lt.get(position)
						.getName());
				editor.putInt("keshi_id1", lt.get(position).getId());
				// commit writes synchronously, so the values are stored before finish is called.
				editor.commit();
				if (result.equals("FreshDoctorActivity")) {
					BaseApplication.FRESH_KE_SHI = "freshkeshi";
				} else {
					BaseApplication.KE_SHI = "keshi";
				}
				finish();
			}

		});
	}

	private void initViews() {
		loadView = new LoadingView(this);
		((TextView) findViewById(R.id.title_name)).setText("科室");
		tv1 = (TextView) findViewById(R.id.title_return);
		tv1.setText("返回");
		tv1.setOnClickListener(this);
		mIv = (ImageView) findViewById(R.id.title_imageView1);
		mIv.setOnClickListener(this);
	}

	private void initViewKeShi() {
		lvl = (ListView) findViewById(R.id.administarative_office_listView1);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		int id = v.getId();
		// Back handling depends on the "flag" extra. Only 50 and 51 close the screen; any other
		// value, including -1 when the extra is missing, leaves both buttons doing nothing.
		switch (getIntent().getIntExtra("flag", -1)) {
		case 50:
			switch (id) {
			case R.id.title_return:
			case R.id.title_imageView1:
				finish();
				break;

			default:
				break;
			}
			break;
		case 51:
			switch (id) {
			case R.id.title_return:
			case R.id.title_imageView1:
				finish();
				break;

			default:
				break;
			}
			break;
		}
	}

	/**
	 * Runs the HTTP request and JSON parsing on a background thread and delivers the parsed
	 * entries to the UI thread.
	 */
	class DepartmentBiz extends AsyncTask<String, String, List<DepartmentEntity>> {

		@Override
		protected List<DepartmentEntity> doInBackground(String... params) {
			List<DepartmentEntity> list = new ArrayList<DepartmentEntity>();
			HttpEntity entity;
			String json;
			try {
				entity = HttpTool.send(1, params[0], null);
				json = EntityUtils.toString(entity);
				JSONObject jsonObject = new JSONObject(json);
				// Each element of "data" must have an integer "id" and a string "name". Any status
				// other than "10000" yields an empty list.
				if (jsonObject.getString("status").equals("10000")) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						DepartmentEntity et = new DepartmentEntity();
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						et.setId(jsonObject2.getInt("id"));
						et.setName(jsonObject2.getString("name"));
						list.add(et);
					}

				} else {
					// toasts must be shown from the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "获取失败",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<DepartmentEntity> result) {
			super.onPostExecute(result);
			// Stored so that item clicks read from the same list the adapter displays.
			lt = result;
			DepartmentAdapter adapter = new DepartmentAdapter(
					getApplicationContext(), result);
			lvl.setAdapter(adapter);
			loadView.hideLoading();
		}
	}

}
