/*
 * Shows a list of cities fetched from the server for the region id stored under "hosiptal_id", and
 * lets the user either pick a city or search hospitals by keyword. The CapitalCity task loads the
 * cities, and its result fills both the list adapter and the field lt, so a tapped row position
 * indexes the same entry. Picking a city saves its name and id to the "hosiptal" preferences and
 * opens CapitalCityHospitalActivity with flag 48 or 49, chosen by this screen's own incoming
 * "flag". A search instead shows results in a popup and puts the chosen entry in
 * BaseApplication.mHospital.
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
import com.weltelix.kangzhidoctor.adapeter.CapitalCityAdapter;
import com.weltelix.kangzhidoctor.adapeter.SelectKeshi;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.Entity.CapitalCityEntity;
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

/*
 * 
 * 选择省会城市
 */

public class CapitalCityActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mIv;
	private ListView lv;
	private TextView tv1;
	private LoadingView loadView;
	/**
	 * Assigned only in onPostExecute, with the same list given to the adapter, so row positions
	 * map directly onto it; it stays null until the fetch returns.
	 */
	private List<CapitalCityEntity> lt;
	private LoadingView loading;
	private AQuery aq;
	//搜索功能
	private RelativeLayout layout_search;
	private EditText et_search;
	private ImageView btn_search;
	private ImageView iv_delete;
	private Hospital mHospital;
	/**
	 * Latest search results plus the appended "add" entry; the popup's click handler reads from
	 * this field rather than from its own parameter.
	 */
	List<Hospital> list;
	/**
	 * Kept as a field so the popup's item listener can dismiss it after a pick.
	 */
	PopupWindow pop=null; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personl_administrative_hospital_adapter);
		// Order matters: lv must be found before capitalCity() attaches its listener, and
		// initViews() creates aq before any search can use it.
		initViewCapital();
		initViews();
		capitalCity();
	}

	private void initViewCapital() {
		lv = (ListView) findViewById(R.id.administarative_office_listView1);

	}

	private void capitalCity() {
		SharedPreferences settings = getSharedPreferences("hosiptal", MODE_PRIVATE);
		// Defaults to 0 when no region id was stored, and the request is still sent, as id=0.
		int cityId = settings.getInt("hosiptal_id", 0);
		new CapitalCity().execute(BaseApplication.url + "hospitalCity?id="
				+ cityId);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("log", "城市id" + lt.get(position).getId());
				SharedPreferences settings = getSharedPreferences("hosiptal",
						0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("select_capital_city", lt.get(position)
						.getName());
				// CapitalCityHospitalActivity reads this key back to build its hospital query.
				editor.putInt("capital_city_id", lt.get(position).getId());
				editor.commit();
				Intent intent;
				// The cases are char literals, so they match the ints 48 ('0') and 49 ('1'): a
				// caller passing flag 48 takes the first branch. Any other value, including the
				// default -1, saves the preferences but opens nothing.
				switch (getIntent().getIntExtra("flag", -1)) {
				case '0':
					 intent = new Intent(CapitalCityActivity.this,
							CapitalCityHospitalActivity.class);
					// 48 and the "FreshDoctorActivity" result tell the hospital screen which back
					// branch to take and which BaseApplication marker to set on selection.
					intent.putExtra("flag", 48);
					intent.putExtra("result", "FreshDoctorActivity");
					startActivity(intent);
					finish();
					break;
				case '1':
					 intent = new Intent(CapitalCityActivity.this,
							CapitalCityHospitalActivity.class);
					intent.putExtra("result", "11");
					intent.putExtra("flag", 49);
					startActivity(intent);
					finish();
					break;

				}
			}
		});
	}

	private void initViews() {
		aq = new AQuery(this);
		loadView = new LoadingView(this);
		((TextView) findViewById(R.id.title_name)).setText("选择区域");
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
				// Trimming first means input made only of spaces is rejected as empty.
				String con = et_search.getText().toString().trim();
				if(con.equals("")||con.length() == 0){
					Toast.makeText(CapitalCityActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
				}else {
					if(Utils.isNetworkConnected(CapitalCityActivity.this)){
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
			// Uri.encode percent-escapes the keyword, so spaces and non-ASCII text are safe to put
			// in the query string.
			String url = "http://appapi.example/app/doctor/searchHospital?keyword=" + Uri.encode(con);
			Log.i("log", url);
			aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					// Dismissed before json is checked, so the dialog also closes when a null json
					// takes the failure branch.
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
			// The final true makes the popup focusable, so it takes input and closes on Back;
			// MATCH_PARENT in both directions fills the space below the search bar.
			pop=new PopupWindow(listView, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT,true);
			listView.setAdapter(mKeshiAdapter);
			// Setting a background drawable makes the popup draw opaque white behind the list.
			pop.setBackgroundDrawable(new ColorDrawable(0xffffffff));
			pop.showAsDropDown(layout_search, 0, 0);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Reads the field list, which is the same list passed in as data when this
					// popup was shown.
					BaseApplication.mHospital=list.get(position);
					// The appended placeholder always matches this prefix, and a server name
					// containing it would match too; either way the entry is left in
					// BaseApplication.mHospital for AddHospitalActivity.
					if(BaseApplication.mHospital.getName().contains("添加“")){
						Intent in =new Intent(CapitalCityActivity.this, AddHospitalActivity.class);
						startActivity(in);

					}
					Log.i("log", BaseApplication.mHospital.getProvince()+"--"+BaseApplication.mHospital.getCity()+"--"+ BaseApplication.mHospital.getId()+"--"+BaseApplication.mHospital.getName());
				
					    // Runs in both cases, so this screen closes whether a hospital was picked
					    // or the add screen was opened.
					    finish();
		
					pop.dismiss();
				}
			});
		}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent();
		// Uses the same char cases as the row click: flag 48 returns to
		// PersonlInternalInfirmaryActivity with 48, flag 49 with 49; any other flag makes both
		// title buttons do nothing.
		switch (getIntent().getIntExtra("flag", -1)) {
		case '0':
			switch (id) {
			case R.id.title_return:
				intent.setClass(this, PersonlInternalInfirmaryActivity.class);
				intent.putExtra("flag", 48);
				startActivity(intent);
				finish();
				break;
			case R.id.title_imageView1:
				intent.setClass(this, PersonlInternalInfirmaryActivity.class);
				intent.putExtra("flag", 48);
				startActivity(intent);
				finish();
				break;
			}
			break;
		case '1':
			switch (id) {
			case R.id.title_return:
				intent.setClass(this, PersonlInternalInfirmaryActivity.class);
				// Both puts use the key "flag", so the second replaces the first and the intent
				// carries 49.
				intent.putExtra("flag", 1);
				intent.putExtra("flag", 49);
				startActivity(intent);
				finish();
				break;
			case R.id.title_imageView1:
				intent.setClass(this, PersonlInternalInfirmaryActivity.class);
				intent.putExtra("flag", 1);
				intent.putExtra("flag", 49);
				startActivity(intent);
				finish();
				break;
			}
			break;
		}
	}
	/**
	 * Requests and parses the city list in doInBackground; onPostExecute then binds it to the list
	 * on the UI thread.
	 */
	class CapitalCity extends AsyncTask<String, String, List<CapitalCityEntity>> {
		protected List<CapitalCityEntity> doInBackground(String... params) {
			List<CapitalCityEntity> list = new ArrayList<CapitalCityEntity>();
			try {
				HttpEntity entity = HttpTool.send(1, params[0], null);
				String json = EntityUtils.toString(entity);
				JSONObject jsonObject = new JSONObject(json);
				// Rows are parsed only when status is the string "10000". Another status or an
				// exception leaves list empty, or partly filled if parsing stopped midway, and it
				// is still returned.
				if (jsonObject.getString("status").equals("10000")) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						CapitalCityEntity et = new CapitalCityEntity();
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

		@Override
		protected void onPostExecute(List<CapitalCityEntity> result) {
			super.onPostExecute(result);

			// lt and the adapter share one list object, keeping row positions and lt indices in
			// step.
			lt = result;
			CapitalCityAdapter adapter = new CapitalCityAdapter(
					getApplicationContext(), result);
			lv.setAdapter(adapter);
			loadView.hideLoading();

		}
	}
}
