/*
 * Screen that loads a list of entries for the user id stored under "use_Id" and opens one when it
 * is tapped. onCreate builds the views and then starts an AQuery request. AQuery calls back
 * jsonCallback, which parses the reply with Gson into AllCase and, on status "10000", stores its
 * data in result and attaches the inner adapter that draws each row. Tapping a row starts
 * BidWapActivity with that row's bid and keeps the chosen entry in BaseApplication.mAllCaseData,
 * which any key press on this screen clears.
 */
package com.weltelix.kangzhidoctor.find.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.find.bean.AllCase;
import com.weltelix.kangzhidoctor.find.bean.AllCaseData;
import com.weltelix.kangzhidoctor.find.util.Utils;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 全部病例界面
 */
public class AllCaseAtivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * Set to the newest instance in onCreate so other code can reach this screen statically;
	 * nothing here clears it.
	 */
	public  static AllCaseAtivity instance;
	private TextView tv1;
	private ImageView title_imageView1;
	private ListView mAll_case_list;
	private AllCaseAdapter mAllCaseAdapter;
	/**
	 * Filled only by a "10000" reply; the adapter and onItemClick both index into it, so it must
	 * be set before an adapter is attached.
	 */
	private List<AllCaseData> result;
	private ProgressDialog progressDialog;
	private AQuery aq;
	private String expert_id;
	private String uid;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_case);
		instance=this;
		// Falls back to an empty string when nothing is stored, and that empty value is then sent
		// as yid.
		uid = getSharedPreferences("log_Id_Name", Context.MODE_PRIVATE).getString("use_Id", "");
		aq = new AQuery(this);
		initView();
		// Called after initView so that mAll_case_list exists when the callback attaches the
		// adapter.
		asyncAllCaseJson();
	}

	private void initView() {
		// Null if the starting Intent has no "expert_id" extra; here it is only logged.
		expert_id = this.getIntent().getStringExtra("expert_id");
		Log.i("log", "推荐医生"+expert_id);
		((TextView) findViewById(R.id.title_name)).setText("全部病历");
		tv1 = (TextView) findViewById(R.id.title_return);
		tv1.setText("返回");
		tv1.setOnClickListener(this);
		title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);
		mAll_case_list = (ListView)findViewById(R.id.all_case_list);
		mAll_case_list.setOnItemClickListener(this);
	}
	public void asyncAllCaseJson() {
		
		// Without a connection no dialog is shown and no request is made, so progressDialog stays
		// unset.
		if (Utils.isNetworkConnected(this)) {
			progressDialog = ProgressDialogUtils.showDialog(this,
					"正在加载信息,请稍等...");
			// Always requests page 0, and uid is appended without encoding.
			String url =  "http://appapi.example/app/kzfound/thisbingli?yid="+uid+"&page=0";
			Log.i("log", "全部病例"+url);
			// AQuery looks up the handler by the name "jsonCallback" on this object, so that
			// method must keep its name and its public (String, JSONObject, AjaxStatus) signature.
			aq.ajax(url,
					JSONObject.class, this, "jsonCallback");
		} else {
			showNetworkDialog();
		}
	}
	/**
	 * 异步回调方法
	 * 
	 * @param url
	 * @param json
	 * @param status
	 */
	public void jsonCallback(String url, JSONObject json, AjaxStatus status) {

		// A null json means no usable JSON reply arrived; the dialog is dismissed and a toast is
		// shown.
		if (json != null) {
			progressDialog.dismiss();
			// 访问成功
			String res = json.toString();
			Log.i("log", "全部病例"+res);
			Gson gson = new Gson();
			AllCase sta = gson.fromJson(res, AllCase.class);
			// "10000" fills the list, "30002" shows the no-data toast and leaves any earlier list
			// in place, and any other status shows the failure toast.
			if (sta.getStatus().equals("10000")) {
				result = sta.getData();
				// A new adapter is made on each success, after result is assigned, because
				// getCount reads result.
				mAllCaseAdapter = new AllCaseAdapter(this);
				mAll_case_list.setAdapter(mAllCaseAdapter);
			} else if (sta.getStatus().equals("30002")) {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "当前没有数据",
						Toast.LENGTH_SHORT).show();
			} else {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "获取失败",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			progressDialog.dismiss();
			Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Runs for every key, not only Back, and clears the shared selection before the default
		// handling.
		BaseApplication.mAllCaseData = null;
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
		case R.id.title_imageView1:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position maps straight into result because the adapter shows the entries in list order.
		Intent in = new Intent(this,BidWapActivity.class);
		in.putExtra("bid", result.get(position).getBid());
		in.putExtra("type", "2");
		// The full selected entry is shared through a static field, alongside the bid and type "2"
		// extras.
		BaseApplication.mAllCaseData = result.get(position);
		startActivity(in);
	}
	
	// 适配器
	public class AllCaseAdapter extends BaseAdapter {
		private Context context;

		public AllCaseAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return result.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index, not the AllCaseData; code that needs the entry must read result.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler;
			// Inflates the row and caches its five TextViews only for a new row; a recycled row
			// reuses the holder stored in its tag.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_all_case, null);
				hodler = new ViewHodler();
				hodler.name = (TextView)convertView.findViewById(R.id.all_case_name);
				hodler.sex = (TextView)convertView.findViewById(R.id.all_case_sex);
				hodler.age = (TextView)convertView.findViewById(R.id.all_case_age);
				hodler.diagnosis = (TextView)convertView.findViewById(R.id.all_case_diagnosis);
				hodler.time = (TextView)convertView.findViewById(R.id.all_case_time);
			
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			AllCaseData mAllData= result.get(position);
			hodler.name.setText(mAllData.getName());
			hodler.sex.setText(mAllData.getSex());
			hodler.age.setText(mAllData.getAge());
			hodler.diagnosis.setText(mAllData.getDiagnosis());
			hodler.time.setText(mAllData.getShijian());
			
			return convertView;
		}

		class ViewHodler {
			TextView name,sex,age,diagnosis,time;
		}
	}
	
}
