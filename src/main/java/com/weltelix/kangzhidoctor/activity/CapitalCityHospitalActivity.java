/*
 * Lists hospitals for the city id saved by CapitalCityActivity under "capital_city_id", and offers
 * the same keyword search popup as that screen. The CapitalCityHospitalBiz task loads the
 * hospitals and stores them in lt alongside the adapter. Tapping a hospital clears
 * BaseApplication.mHospital, saves the hospital's name and id in the "hosiptal" preferences, sets
 * one of two BaseApplication markers chosen by the "result" extra, then finishes. The title bar
 * buttons reopen CapitalCityActivity, passing back the flag that selects the matching branch
 * there.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.weltelix.kangzhidoctor.adapeter.CapitalCityHospitalAdapter;
import com.weltelix.kangzhidoctor.adapeter.SelectKeshi;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.Entity.CapitalCityHospitalEntity;
import com.weltelix.kangzhidoctor.application.network.HttpTool;
import com.weltelix.kangzhidoctor.application.util.LoadingView;
import com.weltelix.kangzhidoctor.find.util.Utils;
import com.weltelix.kangzhidoctor.model.Hospital;
import com.weltelix.kangzhidoctor.model.SearchHospital;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

// 选择省会城市里的医院
public class CapitalCityHospitalActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mIv;
	private ListView lv;
	private TextView tv1;
	private LoadingView loadView;
	/**
	 * Assigned only in onPostExecute with the list the adapter shows, so a row position indexes
	 * the matching hospital.
	 */
	private List<CapitalCityHospitalEntity> lt;
	/**
	 * Copied from the "result" extra in onCreate; CapitalCityActivity sends "FreshDoctorActivity"
	 * or "11".
	 */
	private String result;
	private AQuery aq;
	//搜索功能
	private RelativeLayout layout_search;
	private EditText et_search;
	private ImageView btn_search;
	private ImageView iv_delete;
	private Hospital mHospital;
	/**
	 * Search results plus the appended "add" entry; the popup click handler indexes this field.
	 */
	List<Hospital> list;
	PopupWindow pop=null; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personl_administrative_hospital_adapter);
		result = getIntent().getStringExtra("result");
		initViewCapitalCityHospital();
		initViews();
		CapitalCityHospital();
		BaseApplication.addActivity(this);
	}

	private void initViewCapitalCityHospital() {
		lv = (ListView) findViewById(R.id.administarative_office_listView1);

	}

	private void CapitalCityHospital() {
		SharedPreferences settings = getSharedPreferences("hosiptal", MODE_PRIVATE);
		// The city id written when a row was picked in CapitalCityActivity, or 0 if none was
		// saved.
		int hosiptal = settings.getInt("capital_city_id", 0);
		new CapitalCityHospitalBiz().execute(BaseApplication.url
				+ "hospitalInfo?id=" + hosiptal);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Clears any hospital left in BaseApplication.mHospital by an earlier pick from
				// the search popup.
				BaseApplication.mHospital=null;
				SharedPreferences settings = getSharedPreferences("hosiptal",
						0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("select_capital_city_hospital", lt.get(
						position).getName());
				editor.putInt("capital_city_hospital_id",
						lt.get(position).getId());
				editor.commit();
				// Any other value, such as "11", sets YI_YUAN instead; result must not be null,
				// since equals is called on it.
				if (result.equals("FreshDoctorActivity")) {
					BaseApplication.FRESH_YI_YUAN = "freshyiyuan";
				}else {
					BaseApplication.YI_YUAN = "yiyuan";
				}
				// Starts no new screen, so the user returns to whatever lies below this one in the
				// back stack.
				CapitalCityHospitalActivity.this.finish();
			}
		});
	}

	private void initViews() {
		aq = new AQuery(this);
		loadView = new LoadingView(this);
		((TextView) findViewById(R.id.title_name)).setText("选择医院");
		tv1 = (TextView) findViewById(R.id.title_return);
		tv1.setText("返回");
		tv1.setOnClickListener(this);
		mIv = (ImageView) findViewById(R.id.title_imageView1);
		mIv.setOnClickListener(this);
		//搜索功能
		layout_search = (RelativeLayout) findViewById(R.id.layout_search);
		et_search = (EditText) findViewById(R.id.et_search);
		btn_search = (ImageView) findViewById(R.id.iv_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String con = et_search.getText().toString().trim();
				// Trimming first means whitespace-only input is rejected as empty.
				if(con.equals("")||con.length() == 0){
					Toast.makeText(CapitalCityHospitalActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
				}else {
					if(Utils.isNetworkConnected(CapitalCityHospitalActivity.this)){
						getSearchHospital(con);
					}else{
						showNetworkDialog2();
					}
				}
			}
		});
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_search.setText("");
			}
		});
	}
	//获取搜索结果，并展示
	private void getSearchHospital(String con) {
		final ProgressDialog dialog = ProgressDialogUtils.showDialog(this, "正在搜索,请稍等...");
		// Uri.encode percent-escapes the keyword before it goes into the query string.
		String url = "http://appapi.example/app/doctor/searchHospital?keyword=" + Uri.encode(con);
		Log.i("log", url);
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// Closed first, so the dialog goes away on the failure branch as well.
				dialog.dismiss();
				if (json != null) {
					Gson gson = new Gson();
					SearchHospital result = gson.fromJson(json.toString(), SearchHospital.class);
					result.getStatus();
					list = result.getData(); 
					//为hospital添加自己想要传入的信息
					mHospital=new Hospital();
					mHospital.setName("添加“" +con + "”");
					 mHospital.setCity("0");
					 mHospital.setId("0");
					 mHospital.setProvince("0");
					 list.add(mHospital);
					 Log.i("log", ""+list.size());

					showOfficePopWindow(list);
				}else {
					Toast.makeText(getApplicationContext(), "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
	private void showOfficePopWindow(final List<Hospital> data) {
		ListView listView = new ListView(this);
		listView.setDividerHeight(1);
		listView.setCacheColorHint(0);
		SelectKeshi mKeshiAdapter = new SelectKeshi(this, data);
		 // Focusable (true) so the popup takes input and closes on Back; it fills the area below
		 // the search bar.
		 pop=new PopupWindow(listView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT,true);
		listView.setAdapter(mKeshiAdapter);
		pop.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		pop.showAsDropDown(layout_search, 0, 0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes the field list, the same object passed in as data when this popup
				// opened.
				BaseApplication.mHospital=list.get(position);
				// The placeholder always matches, as would a server name with the same prefix; the
				// entry stays in BaseApplication.mHospital for AddHospitalActivity.
				if(BaseApplication.mHospital.getName().contains("添加“")){
					Intent in =new Intent(CapitalCityHospitalActivity.this, AddHospitalActivity.class);
					startActivity(in);

				}
				Log.i("log", BaseApplication.mHospital.getProvince()+"--"+BaseApplication.mHospital.getCity()+"--"+ BaseApplication.mHospital.getId()+"--"+BaseApplication.mHospital.getName());
				// finish() runs before pop.dismiss(), and both apply whether or not the add screen
				// was started.
				finish();
				pop.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent();
		// Cases compare against chars, so flag 48 or 49 from CapitalCityActivity selects '0' or
		// '1'; the flag sent back keeps that branch when CapitalCityActivity reopens. -1 or any
		// other value reaches default and does nothing.
		switch (getIntent().getIntExtra("flag", -1)) {
		case '0':
			switch (id) {
			case R.id.title_return:
				intent.setClass(this, CapitalCityActivity.class);
				intent.putExtra("flag", 48);
				startActivity(intent);
				finish();
				break;
			case R.id.title_imageView1:
				intent.setClass(this, CapitalCityActivity.class);
				intent.putExtra("flag", 48);
				startActivity(intent);
				finish();
				break;
			}
			break;
		case '1':
			switch (id) {
			case R.id.title_return:
				intent.setClass(this, CapitalCityActivity.class);
				intent.putExtra("flag", 49);
				startActivity(intent);
				finish();
				break;
			case R.id.title_imageView1:
				intent.setClass(this, CapitalCityActivity.class);
				intent.putExtra("flag", 49);
				startActivity(intent);
				finish();
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Requests and parses the hospital list in doInBackground and binds it in onPostExecute on the
	 * UI thread.
	 */
	class CapitalCityHospitalBiz extends
			AsyncTask<String, String, List<CapitalCityHospitalEntity>> {
		protected List<CapitalCityHospitalEntity> doInBackground(
				String... params) {
			List<CapitalCityHospitalEntity> list = new ArrayList<CapitalCityHospitalEntity>();
			try {
				HttpEntity entity = HttpTool.send(1, params[0], null);
				String json = EntityUtils.toString(entity);
				JSONObject jsonObject = new JSONObject(json);
				// Data is parsed only when status equals the string "10000"; on another status or
				// an exception, the empty or partly filled list is returned as is.
				if (jsonObject.getString("status").equals("10000")) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						CapitalCityHospitalEntity et = new CapitalCityHospitalEntity();
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						et.setId(jsonObject2.getInt("id"));
						et.setName(jsonObject2.getString("name"));
						list.add(et);

					}
				} else {
					Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		protected void onPostExecute(List<CapitalCityHospitalEntity> result) {
			super.onPostExecute(result);

			// Shares one list object with the adapter, keeping row positions and lt indices
			// aligned.
			lt = result;
			CapitalCityHospitalAdapter adapter = new CapitalCityHospitalAdapter(
					getApplicationContext(), result);
			lv.setAdapter(adapter);
			loadView.hideLoading();

		}
	}
}
