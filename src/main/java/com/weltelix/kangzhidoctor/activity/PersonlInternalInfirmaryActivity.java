/*
 * Lets the user pick a hospital in two ways: from a list loaded at startup from the
 * hospitalProvince endpoint, or by a keyword search whose results appear in a popup under the
 * search bar. The hospitalBiz AsyncTask parses the startup list into HospitalEntity objects,
 * stores them in lt and binds them to lv. Tapping a row saves its name and id to the "hosiptal"
 * preferences and, depending on the incoming "flag" extra (48 or 49), opens CapitalCityActivity.
 * Search results are parsed with Gson into the list field and extended with an "add" entry.
 * Tapping one stores the chosen Hospital in BaseApplication.mHospital and finishes.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.adapeter.BrandAdapter;
import com.weltelix.kangzhidoctor.adapeter.SelectKeshi;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.Entity.HospitalEntity;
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

public class PersonlInternalInfirmaryActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv1;
	private ImageView mIv;
	private ListView lv;// 列表框
	private LoadingView loadView;// 加载
	/**
	 * Assigned in onPostExecute at the same moment lv gets its adapter, so a tapped row position
	 * always indexes into this list.
	 */
	private List<HospitalEntity> lt;
	/**
	 * The search popup; a new one is built for each set of results, and the item listener
	 * dismisses it.
	 */
	PopupWindow pop = null;
	/**
	 * 弹出窗口的隐藏事件。
	 */
	public PopupWindow.OnDismissListener DismissListener = new PopupWindow.OnDismissListener() {
		public void onDismiss() {

		}
	};
	private RelativeLayout layout_search;
	private EditText et_search;
	private ImageView btn_search;
	private Hospital mHospital;
	private AQuery aq;
	private ImageView iv_delete;

	/**
	 * initViews must run before hospital(), because hospital() attaches a listener to lv, which is
	 * only looked up in initViews.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personl_administrative_hospital_adapter);
		aq = new AQuery(this);
		initViews();
		hospital();
		BaseApplication.addActivity(this);
	}

	private void hospital() {
		// With no connection only a toast appears and lv stays without rows, but the item listener
		// below is still attached.
		if (Utils.isNetworkConnected(this)) {
			new hospitalBiz().execute(BaseApplication.url + "hospitalProvince"); // 医院列表
		} else {
			Toast.makeText(getApplicationContext(), "请确认网络连接", Toast.LENGTH_SHORT)
					.show();
		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("log", "省会id" + lt.get(position).getId());
				SharedPreferences mySharedPreferences = getSharedPreferences(
						"hosiptal", MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putString("select_hosiptal", lt.get(position).getName());
				editor.putInt("hosiptal_id", lt.get(position).getId());
				editor.commit();
				// The flag comes from the starting intent and defaults to -1. Any value other than
				// 48 or 49 saves the choice but leaves this screen open.
				switch (getIntent().getIntExtra("flag", -1)) {
				// Case 48 forwards with result "FreshDoctorActivity" and case 49 with result "11".
				// Both finish this screen, so pressing back does not return here.
				case 48:
					Intent intent = new Intent(
							PersonlInternalInfirmaryActivity.this,
							CapitalCityActivity.class);
					intent.putExtra("flag", 48);
					intent.putExtra("result", "FreshDoctorActivity");
					startActivity(intent);
					finish();
					break;
				case 49:
					Intent intent1 = new Intent(
							PersonlInternalInfirmaryActivity.this,
							CapitalCityActivity.class);
					intent1.putExtra("result", "11");
					intent1.putExtra("flag", 49);
					startActivity(intent1);
					finish();
					break;
				}
			}
		});
	}

	private void initViews() {
		loadView = new LoadingView(this);// 加载类
		TextView tn = (TextView) findViewById(R.id.title_name);
		tn.setText("选择城市");
		tv1 = (TextView) findViewById(R.id.title_return);
		tv1.setText("返回");
		tv1.setOnClickListener(this);
		mIv = (ImageView) findViewById(R.id.title_imageView1);
		mIv.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.administarative_office_listView1);
		layout_search = (RelativeLayout) findViewById(R.id.layout_search);
		et_search = (EditText) findViewById(R.id.et_search);
		btn_search = (ImageView) findViewById(R.id.iv_search);
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = et_search.getText().toString().trim();
				// The text is trimmed first, so input made only of spaces counts as empty and is
				// rejected with a toast.
				if (content.equals("") || content.length() == 0) {
					Toast.makeText(PersonlInternalInfirmaryActivity.this,"搜索内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (Utils.isNetworkConnected(PersonlInternalInfirmaryActivity.this)) {
					getSearchHospital(content);
				} else {
					showNetworkDialog2();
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

	private void getSearchHospital(final String con) {
		final ProgressDialog dialog = ProgressDialogUtils.showDialog(this, "正在搜索,请稍等...");
		// Uri.encode percent-encodes the keyword so spaces and non-ASCII text survive in the query
		// string; for example, "a b" becomes "a%20b".
		String url = "http://appapi.weltelix.com/app/kzyisheng/searchHospital?keyword="
				+ Uri.encode(con);
		Log.i("log",url);
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The progress dialog is closed first, whether or not a response arrived.
				dialog.dismiss();
				// A null json means the request or its parsing failed; in that case only a toast
				// is shown and no popup opens.
				if (json != null) {
					Gson gson = new Gson();
					SearchHospital result = gson.fromJson(json.toString(),
							SearchHospital.class);
					result.getStatus();
					// The popup's item listener reads this field rather than the adapter, so
					// positions line up only because both refer to this same list.
					list = result.getData();
					// An extra last entry is appended with id, city and province set to "0" and a
					// name of 添加“ plus the keyword. For a search of "abc" it reads 添加“abc”, giving
					// the user a way to add a hospital that was not found.
					mHospital = new Hospital();
					mHospital.setName("添加“" + con + "”");
					mHospital.setCity("0");
					mHospital.setId("0");
					mHospital.setProvince("0");
					list.add(mHospital);
					Log.i("log", list.size()+"");
					showOfficePopWindow(list);
				} else {
					Toast.makeText(getApplicationContext(), "请求失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	List<Hospital> list ;
	String result;

	/**
	 * 显示搜索到的医院列表
	 */
	private void showOfficePopWindow(List<Hospital> data) {
		SelectKeshi mKeshiAdapter;
		// The ListView is built in code and becomes the popup's whole content. It fills the parent
		// in both directions, and the popup is focusable because of the true argument.
		ListView listView = new ListView(this);
		listView.setDividerHeight(1);
		listView.setCacheColorHint(0);
		mKeshiAdapter = new SelectKeshi(PersonlInternalInfirmaryActivity.this, data);
		// 创建一个PopuWidow对象
		pop = new PopupWindow(listView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		listView.setAdapter(mKeshiAdapter);
		// 需要设置一下此参数，点击外边可消失
		pop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// The popup is anchored directly under the search bar, with no offset.
		pop.showAsDropDown(layout_search, 0, 0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped Hospital is published through the static BaseApplication.mHospital
				// field for whichever screen reads it next.
				BaseApplication.mHospital = list.get(position);
				// The appended entry is recognised by the 添加“ prefix in its name, and choosing it
				// also opens AddHospitalActivity. Every tap then finishes this screen and
				// dismisses the popup.
				if (BaseApplication.mHospital.getName().contains("添加“")) {//跳到添加医院的Acitivty
					Intent in = new Intent(PersonlInternalInfirmaryActivity.this,AddHospitalActivity.class);
					startActivity(in);
				}
				Log.i("log",  BaseApplication.mHospital.getProvince()+"--"+
						BaseApplication.mHospital.getCity()+"--"+
				 BaseApplication.mHospital.getId()+"--"+BaseApplication.mHospital.getName()); 
				finish();
				pop.dismiss();
			}
		});

	}

	/**
	 * Both flag branches behave the same: tapping the title's back text or image finishes the
	 * activity. With any other flag value, these clicks do nothing.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent();
		switch (getIntent().getIntExtra("flag", -1)) { // 由选择那个模块的进入这个页面来判断该模块的标示
		case 48:
			switch (id) {
			case R.id.title_return:
			case R.id.title_imageView1:
				finish();
				break;
			}
			break;
		case 49:
			switch (id) {
			case R.id.title_return:
			case R.id.title_imageView1:
				finish();
				break;
			}

		}
	}

	/**
	 * Fetches the province-level hospital list off the UI thread and hands it to onPostExecute.
	 */
	class hospitalBiz extends AsyncTask<String, String, List<HospitalEntity>> {

		@Override
		protected List<HospitalEntity> doInBackground(String... params) {
			List<HospitalEntity> list = new ArrayList<HospitalEntity>();

			HttpEntity entity = null;
			try {
				// Any failure while sending, reading or parsing is caught below. The method then
				// returns whatever rows were added before the error, possibly none.
				entity = HttpTool.send(1, params[0], null);
				String json = EntityUtils.toString(entity);
				JSONObject jsonObject = new JSONObject(json);
				// Only status "10000" counts as success. Each row needs an integer id and a string
				// name; otherwise getInt or getString throws and the remaining rows are skipped.
				if (jsonObject.getString("status").equals("10000")) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					Log.i("log", jsonArray.toString());
					for (int index = 0; index < jsonArray.length(); index++) {
						HospitalEntity et = new HospitalEntity();
						JSONObject jsonObject2 = jsonArray.getJSONObject(index);
						et.setId(jsonObject2.getInt("id"));
						et.setName(jsonObject2.getString("name"));
						list.add(et);
					}
				} else {
					Toast.makeText(getApplicationContext(), "获取失败",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<HospitalEntity> result) {
			super.onPostExecute(result);
			// lt and the adapter get the same list, so a tapped position maps directly to its
			// entity. An empty result shows no rows.
			lt = result;

			BrandAdapter adapter = new BrandAdapter(getApplicationContext(),
					result);
			lv.setAdapter(adapter);
			loadView.hideLoading();
		}

	}

}
