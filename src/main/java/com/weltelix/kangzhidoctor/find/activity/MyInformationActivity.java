/*
 * Shows the doctor's message centre as three radio-button tabs. Two are paged message lists
 * fetched from the kzfound endpoints (huanzhe and tonghang), and one is a system-notification list
 * fetched from docPush. The intent_from extra picks the opening tab in initViews, and onResume,
 * onRefresh and onLoadMore read the checked radio button to decide what to reload. Paged responses
 * arrive through AQuery's reflective callback jsonhuanzheCallback, which merges them into the
 * shared result list. Tapping a message opens ChatActivity for that row, and tapping a
 * notification opens SystemNotificationActivity.
 */
package com.weltelix.kangzhidoctor.find.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.MyFourthlyInformationActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.listener.UploadDataListener;
import com.weltelix.kangzhidoctor.find.adapter.MyInformationAdapter;
import com.weltelix.kangzhidoctor.find.adapter.SystemNotificationListAdapter;
import com.weltelix.kangzhidoctor.find.bean.MyInformationData;
import com.weltelix.kangzhidoctor.find.bean.MyInformationList;
import com.weltelix.kangzhidoctor.find.bean.SystemNotification;
import com.weltelix.kangzhidoctor.find.bean.SystemNotificationData;
import com.weltelix.kangzhidoctor.find.huanxinchat.activity.ChatActivity;
import com.weltelix.kangzhidoctor.find.util.Utils;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONObject;

public class MyInformationActivity extends BaseActivity implements
		UploadDataListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private TextView tv1;
	private ImageView title_imageView1;
	private XListView mtonghangListView;
	private XListView mhuanzheListView;
	private MyInformationAdapter mHuanzheAdapter;
	private RadioButton mRadioBt1, mRadioBt2,mRadioBt3;
	private MyInformationAdapter mTonghang;
	/**
	 * Backing list handed to mHuanzheAdapter in initViews; both paged tabs fill it, so a tab
	 * switch clears it before the new request.
	 */
	private List<MyInformationData> result = new ArrayList<MyInformationData>();
	private String uid;
	private SystemNotificationListAdapter notificationAdapter;
	private List<SystemNotificationData> notificationData;
	private ListView mNotificationListView;
	private AQuery aq;//AJAX
	private String mIntent_from;//来源：setting、list 或 notification
	/**
	 * Starts at 1; onLoadMore pre-increments it, and each tab switch or refresh resets it to 1.
	 */
	private int pageNum = 1;//当前页数
	/**
	 * True when the next paged response should replace result (refresh), false when it should be
	 * appended (load-more); it also picks the 30002 message.
	 */
	private boolean isUpdate = true;
	private ProgressDialog progressDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_information);
		aq=new AQuery(this);
		uid = getSharedPreferences("log_Id_Name", MODE_PRIVATE).getString("use_Id", "");
		initViews();
	}
	
	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so this dismisses the dialog initViews just
		// showed, and the branch below requests the checked tab again; a checked tonghang tab
		// matches no branch and is not reloaded here.
		progressDialog.dismiss();
		if(mRadioBt1.isChecked()==true){
			// #724F9E marks the selected tab and black the others; the same pattern repeats in
			// initViews and onClick, so keep them in step.
			mRadioBt1.setTextColor(Color.parseColor("#724F9E"));
			mRadioBt2.setTextColor(Color.parseColor("#000000"));
			mRadioBt3.setTextColor(Color.parseColor("#000000"));
			mRadioBt1.setChecked(true);
			mRadioBt2.setChecked(false);
			mRadioBt3.setChecked(false);
			mhuanzheListView.setVisibility(View.VISIBLE);
			mtonghangListView.setVisibility(View.GONE);
			mNotificationListView.setVisibility(View.GONE);
			result.clear();
			pageNum=1;
			asyncJson("huanzhe", pageNum);
		}else if(mRadioBt3.isChecked()==true){//系统通知
			mRadioBt1.setChecked(false);
			mRadioBt2.setChecked(false);
			mRadioBt3.setChecked(true);
			mRadioBt1.setTextColor(Color.parseColor("#000000"));
			mRadioBt2.setTextColor(Color.parseColor("#000000"));
			mRadioBt3.setTextColor(Color.parseColor("#724F9E"));
			mhuanzheListView.setVisibility(View.GONE);
			mtonghangListView.setVisibility(View.GONE);
			mNotificationListView.setVisibility(View.VISIBLE);
			  getKzSystemNotification();
		}
		super.onResume();
	}
	
	  /**
	    * 系统通知Json数据
	    */
		private void getKzSystemNotification() {
			// This tab loads docPush, while SystemNotificationActivity loads pushList; uid is
			// appended unencoded.
			String url = "http://api.example/app/kzuser/docPush?uid="+uid;
			aq.ajax(url,JSONObject.class,new AjaxCallback<JSONObject>(){
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					if(json!=null){
						progressDialog.dismiss();
						Log.i("log", json.toString());
						String res = json.toString();
						Gson gson = new Gson();
						SystemNotification sta = gson.fromJson(res,
								SystemNotification.class);
						// notificationData is taken before the status check, but only status 10000
						// builds a new adapter, so other statuses keep the list already shown.
						notificationData = sta.data;
						if ((sta.status).equals("10000")) {
							notificationAdapter = new SystemNotificationListAdapter(
									MyInformationActivity.this,notificationData);
							mNotificationListView.setAdapter(notificationAdapter);
						}else if(sta.status.equals("30002")){
							progressDialog.dismiss();
							Toast.makeText(getApplicationContext(), "当前没有数据", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
						progressDialog.dismiss();
					}
				}
				
			});
		}
	
	// 发起获取数据的异步请求，tabname 为 huanzhe 或 tonghang
	public void asyncJson(String tabname,int listSize) {
		// Offline, no request is sent and showNetworkDialog is called instead.
		if (Utils.isNetworkConnected(this)) {
			// listSize is the page number; for example, tab tonghang and page 2 give
			// .../kzfound/tonghang?yid=<uid>&page=2.
			String url = "http://api.example/app/kzfound/" + tabname
					+ "?yid=" + uid + "&page=" + listSize;

			Log.i("log", url);
			
			// AQuery finds the handler by reflection on this object, so jsonhuanzheCallback must
			// stay public, keep the (String, JSONObject, AjaxStatus) signature and match this
			// name.
			aq.ajax(url,JSONObject.class,this,"jsonhuanzheCallback");
		}else{
			showNetworkDialog();
		}
	}

	/**
	 * Handles paged responses for both tabs. Status 10000 merges the data into result, 30002 means
	 * the server has nothing for this page, and a null json counts as failure. Rows are shown
	 * through mtonghangListView whatever tab was requested.
	 */
	public void jsonhuanzheCallback(String url, JSONObject json,
			AjaxStatus status) {
		if (json != null) {
			progressDialog.dismiss();
			// gson解析
			String res = json.toString();
			mtonghangListView.setVisibility(View.VISIBLE);
			Log.i("log", "患者" + res);
			Gson gson = new Gson();
			MyInformationList sta = gson.fromJson(res, MyInformationList.class);
			Log.i("log", "status-" + sta.getStatus());
			if (sta.getStatus().equals("10000")) {
				List<MyInformationData> tempList = sta.getData();
				// A refresh clears the earlier rows first; a load-more keeps them and appends.
				if(isUpdate)
					result.clear();
				if (tempList != null) {
					result.addAll(tempList);
					mtonghangListView.setPullLoadEnable(true);
				}
	
				if (result.size() == 0) {
					Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
					mtonghangListView.setPullLoadEnable(false);
				} else {
					// The accumulated total is checked, not this page's size. Example: a first
					// page of 15 rows gives 15 < 20, so pull-up loading is switched off; a first
					// page of 20 keeps it on, and after page 2 adds 5 more, the total of 25 still
					// keeps it on.
					if(result.size()<20){
						mtonghangListView.setPullLoadEnable(false);
					} else{
						mtonghangListView.setPullLoadEnable(true);
					}
					mHuanzheAdapter.notifyDataSetChanged();
					mtonghangListView.setVisibility(View.VISIBLE);
				}
			} else if (sta.getStatus().equals("30002")) {
				// With isUpdate set, the first page is empty; without it, a later page ran out.
				// Either way, load-more is switched off.
				if(isUpdate)
					Toast.makeText(getApplicationContext(), "当前没有数据", Toast.LENGTH_SHORT)
					.show();
				else
					Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT)
					.show();
				mtonghangListView.setPullLoadEnable(false);
				progressDialog.dismiss();
			}
		} else {
			Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT)
					.show();
			progressDialog.dismiss();
		}
	}

	private void initViews() {
		Intent in = getIntent();
		// setting and list both open the huanzhe tab, and notification opens the system tab; the
		// progress dialog is created only inside these branches.
		mIntent_from = in.getStringExtra("intent_from");
		TextView tv = (TextView) findViewById(R.id.title_name);
		tv.setText("我的消息");
		tv1 = (TextView) findViewById(R.id.title_return);
		tv1.setText("返回");
		tv1.setOnClickListener(this);
		title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);
		mRadioBt1 = (RadioButton) findViewById(R.id.bt_huanzhe);
		mRadioBt2 = (RadioButton) findViewById(R.id.bt_tonghang);
		mRadioBt3 = (RadioButton) findViewById(R.id.bt_tongzhi);//系统通知
		mRadioBt1.setOnClickListener(this);
		mRadioBt2.setOnClickListener(this);
		mRadioBt3.setOnClickListener(this);
		mhuanzheListView = (XListView) findViewById(R.id.lv_huanzhe);
		mtonghangListView = (XListView) findViewById(R.id.lv_tonghang);
		mNotificationListView = (ListView) findViewById(R.id.lv_tongzhi);//系统通知
		// Every notification row opens the same SystemNotificationActivity, whatever its position,
		// with no extras.
		mNotificationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent in=new Intent(MyInformationActivity.this, SystemNotificationActivity.class);
				startActivity(in);
			}
		});
		// Only mtonghangListView gets the adapter, the item-click handler and the
		// refresh/load-more listener, so both paged tabs render through it.
		mtonghangListView.setPullLoadEnable(true);// 设置可以上拉加载
		mhuanzheListView.setPullLoadEnable(true);
		mtonghangListView.setOnItemClickListener(this);
		mtonghangListView.setXListViewListener(this);

		mHuanzheAdapter =new MyInformationAdapter(this, result);
		mtonghangListView.setAdapter(mHuanzheAdapter);
		if (mIntent_from.equals("setting")) {
			mRadioBt1.setChecked(true);
			mRadioBt2.setChecked(false);
			mRadioBt3.setChecked(false);
			mRadioBt1.setTextColor(Color.parseColor("#724F9E"));
			mRadioBt2.setTextColor(Color.parseColor("#000000"));
			mRadioBt3.setTextColor(Color.parseColor("#000000"));
			progressDialog=ProgressDialogUtils.showDialog(this, "正在加载信息,请稍等...");
			asyncJson("huanzhe", pageNum);
		} else if ("list".equals(mIntent_from)) {
			mRadioBt1.setChecked(true);
			mRadioBt2.setChecked(false);
			mRadioBt3.setChecked(false);
			mRadioBt1.setTextColor(Color.parseColor("#724F9E"));
			mRadioBt2.setTextColor(Color.parseColor("#000000"));
			mRadioBt3.setTextColor(Color.parseColor("#000000"));
			progressDialog=ProgressDialogUtils.showDialog(this, "正在加载信息,请稍等...");
			asyncJson("huanzhe", pageNum);
		} else if ("notification".equals(mIntent_from)) {//系统通知
			mRadioBt1.setChecked(false);
			mRadioBt2.setChecked(false);
			mRadioBt3.setChecked(true);
			mRadioBt1.setTextColor(Color.parseColor("#000000"));
			mRadioBt2.setTextColor(Color.parseColor("#000000"));
			mRadioBt3.setTextColor(Color.parseColor("#724F9E"));
			mhuanzheListView.setVisibility(View.GONE);
			mtonghangListView.setVisibility(View.GONE);
			mNotificationListView.setVisibility(View.VISIBLE);
			progressDialog=ProgressDialogUtils.showDialog(this, "正在加载信息,请稍等...");
			getKzSystemNotification();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_huanzhe:
			mRadioBt1.setTextColor(Color.parseColor("#724F9E"));
			mRadioBt2.setTextColor(Color.parseColor("#000000"));
			mRadioBt3.setTextColor(Color.parseColor("#000000"));
			mRadioBt1.setChecked(true);
			mRadioBt2.setChecked(false);
			mRadioBt3.setChecked(false);
			mhuanzheListView.setVisibility(View.VISIBLE);
			mtonghangListView.setVisibility(View.GONE);
			mNotificationListView.setVisibility(View.GONE);
			// Clearing result and resetting pageNum here makes the callback start from an empty
			// page-1 list, even if isUpdate is still false from an earlier load-more.
			result.clear();
			pageNum=1;
			asyncJson("huanzhe", pageNum);
			break;
		case R.id.bt_tonghang:
			mRadioBt1.setChecked(false);
			mRadioBt2.setChecked(true);
			mRadioBt3.setChecked(false);
			mRadioBt1.setTextColor(Color.parseColor("#000000"));
			mRadioBt2.setTextColor(Color.parseColor("#724F9E"));
			mRadioBt3.setTextColor(Color.parseColor("#000000"));
			mhuanzheListView.setVisibility(View.GONE);
			mtonghangListView.setVisibility(View.VISIBLE);
			mNotificationListView.setVisibility(View.GONE);
			result.clear();
			// The list stays hidden until jsonhuanzheCallback makes it visible again on a non-null
			// response.
			mtonghangListView.setVisibility(View.GONE);
			pageNum=1;
			asyncJson("tonghang", pageNum);
			break;
		case R.id.bt_tongzhi:
			mRadioBt1.setChecked(false);
			mRadioBt2.setChecked(false);
			mRadioBt3.setChecked(true);
			mRadioBt1.setTextColor(Color.parseColor("#000000"));
			mRadioBt2.setTextColor(Color.parseColor("#000000"));
			mRadioBt3.setTextColor(Color.parseColor("#724F9E"));
			mhuanzheListView.setVisibility(View.GONE);
			mtonghangListView.setVisibility(View.GONE);
			mNotificationListView.setVisibility(View.VISIBLE);
			  getKzSystemNotification();		
			break;
		case R.id.title_imageView1:// 返回按钮
		case R.id.title_return:
			this.finish();
			break;
		case R.id.title_right_button:
			Intent ToMyDiscuss = new Intent(this,
					MyFourthlyInformationActivity.class);
			startActivity(ToMyDiscuss);
			break;
		default:
			break;
		}
	}

	

	@Override
	public void requestCompleted(String result, String action) {

	}

	@Override
	public void uploadPictureProcess(String path, String imgTag) {

	}

	// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~上拉加载下拉刷新部分~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~`

	@Override
	public void onRefresh() {
		isUpdate = true;
		pageNum = 1;
		if (mRadioBt1.isChecked())
			asyncJson("huanzhe", pageNum);
		else if (mRadioBt2.isChecked()) {
			asyncJson("tonghang", pageNum);
		}
		// Both indicators stop right after the asynchronous request is queued, not when its
		// response arrives; on the system tab no request is sent.
		mtonghangListView.stopLoadMore();
		mtonghangListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		isUpdate = false;
		// ++pageNum increments before the call, so from page 1 the request asks for page 2 and
		// pageNum stays at 2 afterwards.
		if (mRadioBt1.isChecked())
			asyncJson("huanzhe", ++pageNum);
		else if (mRadioBt2.isChecked()) {
			asyncJson("tonghang",++pageNum);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// 列表带有头部，位置需减一
		int j = arg2 - 1;
		// Example: tapping the first data row gives arg2 = 1, so j = 0 and result.get(0) supplies
		// the extras; hname is sent as userId and chatType is fixed at 1.
		String hname = result.get(j).getHname();		
		String expert_name=result.get(j).getUsername();
		String to_uid=result.get(j).getTouid();
		String userimg=result.get(j).getUserimg();
		String hid=result.get(j).getHid();
		String yimg=result.get(j).getYimg();
		 Intent in = new Intent(this, ChatActivity.class);
	        in.putExtra("hid", hid);
	        in.putExtra("yimg", yimg);
    		in.putExtra("userimg", userimg);
    		in.putExtra("expert_name", expert_name);
	        in.putExtra("userId", hname);
	        in.putExtra("touid", to_uid);
	        in.putExtra("chatType", 1);
	        Log.i("log", "tuUserName"+hname+"touid"+to_uid);
	        startActivity(in);
	}
}
