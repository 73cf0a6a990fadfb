/*
 * Shows a medical-circle screen with an ad banner, a recommended-expert list requested on creation
 * and a paged, pull-to-refresh peer list. Expert and peer data come from AQuery JSON requests
 * parsed with Gson, and the banner comes from a Retrofit call. Each AQuery request stores its
 * progress dialog in one shared field, which the matching callback dismisses. The peer list and
 * its adapter share the result1 list, and isUpdate and pageNum decide whether a response replaces
 * or extends it. Tapping an expert row opens MainActivity, and tapping a peer row opens
 * ChatActivity.
 */
package com.weltelix.kangzhidoctor.find.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.listener.UploadDataListener;
import com.weltelix.kangzhidoctor.find.adapter.ExpertAdapter;
import com.weltelix.kangzhidoctor.find.adapter.MyInformationAdapter;
import com.weltelix.kangzhidoctor.find.bean.MyInformationData;
import com.weltelix.kangzhidoctor.find.bean.MyInformationList;
import com.weltelix.kangzhidoctor.find.bean.RecommendationExpertData;
import com.weltelix.kangzhidoctor.find.bean.RecommendationExpertList;
import com.weltelix.kangzhidoctor.find.huanxinchat.activity.ChatActivity;
import com.weltelix.kangzhidoctor.find.util.Utils;
import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.Ad;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;
import com.weltelix.kangzhidoctor.photo.activity.MainActivity;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;
import com.weltelix.kangzhidoctor.wenzhen.view.BannerView;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONObject;

import retrofit.client.Response;

/**
 * 医疗圈展示界面
 * 
 */
public class MedicalCircleActivity extends BaseActivity implements
		UploadDataListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private TextView mRadioBt3;
	private ImageView title_imageView1;

	private boolean isNotDisposeTVSelected, isDisposeTVSelected, isAllTVDispose;
	private ListView mtodayListView, mRecommendationListView;
	private XListView mtonghangListView;
	/** 存储"今日专家"、"明日专家"listview的适配器可公用 **/
	private ExpertAdapter mTodayExpertAdapter, mTomorrowExpertAdapter,
			mRecommendationAdapter;
	/**
	 * 同行（lv_tonghang）的listview的适配器
	 */
	private MyInformationAdapter mHuanzheAdapter;
	/**
	 * Every AQuery request overwrites this reference, so a callback dismisses only the dialog
	 * shown most recently.
	 */
	private ProgressDialog progressDialog;
	private AQuery aq;

	/**
	 * Filled only by a status "10000" response in jsonCallback and read by position in
	 * onItemClick, so it stays null until such a response arrives.
	 */
	private List<RecommendationExpertData> result;
	/** 当前用户id */
	String uid;
	/** 页数 */
	private int pageNum = 1;
	/** 是否为刷新 */
	private boolean isUpdate = true;
	/**
	 * The same list instance is handed to mHuanzheAdapter in initViews, so it must be changed in
	 * place and never reassigned, or the adapter stops seeing updates.
	 */
	private List<MyInformationData> result1 = new ArrayList<MyInformationData>();
	private TextView tv1;
	private BannerView mBannerView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_circle);
		aq = new AQuery(this);
		// When no id was saved, uid is the empty string and is still sent as the yid parameter.
		SharedPreferences sp = getSharedPreferences("log_Id_Name",
				Context.MODE_PRIVATE);
		uid = sp.getString("use_Id", "");

		// Views and the peer adapter must exist before any request is started, because the
		// callbacks use them.
		initViews();
		mBannerView= (BannerView) findViewById(R.id.banner);

		asyncTuiJianJson();
		initData();
	}

	private void initData() {
		RetrofitUtils.createApi(WelteLixApi.class).ad(1,4, new RetrofitUtils.ActivityCallback<Ad>(this) {
			private Ad ad;
			@Override
			public void success(Ad ad, Response response) {
				// Skips the update when the callback reports no activity, so the banner is not
				// touched after the screen is gone.
				if (getActivity() == null) {
					return;
				}
				// 10000 is the success code every response here is checked for; any other status
				// leaves the banner unchanged.
				if (ad.status == 10000) {
					mBannerView.setData(ad.data);
				}
			}
		});
	}

	/**
	 * “今日专家”、“明日专家”listview的数据源 更多专家的异步请求
	 */
	public void asyncZhuanjiaJson(String date) {
		// 判断网络是否连接
		if (Utils.isNetworkConnected(this)) {
			progressDialog = ProgressDialogUtils.showDialog(this,
					"正在加载信息,请稍等...");
			// The date is appended unencoded as the day parameter, and the reply goes to
			// jsonCallback, so it fills the recommendation list view.
			String url = "http://appapi.doctorapp.example/app/kzfound/todaydoc?day="+date;
			Log.i("log", "今日/明日专家"+url);
			// AQuery finds the callback by this method name with a (String, JSONObject,
			// AjaxStatus) signature, so renaming jsonCallback breaks delivery without a compile
			// error.
			aq.ajax(url, JSONObject.class, this, "jsonCallback");
		} else {
			// 提示网络请求失败对话框
			showNetworkDialog();
		}

	}
	/**
	 * “推荐专家”listview的数据源的异步请求
	 */
	public void asyncTuiJianJson() {
		// 判断网络是否连接
		if (Utils.isNetworkConnected(this)) {
			progressDialog = ProgressDialogUtils.showDialog(this,
					"正在加载信息,请稍等...");
			String url = "http://appapi.doctorapp.example/app/kzfound/tuiji";
			Log.i("log", "推荐专家"+url);
			aq.ajax(url, JSONObject.class, this, "jsonCallback");
		} else {
			// 提示网络请求失败对话框
			showNetworkDialog();
		}
	}
	/**
	 * 专家接口请求的回调
	 */
	public void jsonCallback(String url, JSONObject json, AjaxStatus status) {
		// A null json means the request or its parsing failed, and only the dialog and a toast are
		// handled then.
		if (json != null) {
			progressDialog.dismiss();
			String res = json.toString();
			Log.i("log", "推荐医生" + res.toString());
			Gson gson = new Gson();
			RecommendationExpertList sta = gson.fromJson(res,
					RecommendationExpertList.class);
			Log.i("log", "status-" + sta.getStatus());
			if (sta.getStatus().equals("10000")) {
					result = sta.getData();
					Log.i("log", "result===" +result);
					// A new adapter is built for each response, so the shown experts are replaced,
					// not appended.
					mRecommendationAdapter = new ExpertAdapter(
							MedicalCircleActivity.this, result);
				mRecommendationListView.setAdapter(mRecommendationAdapter);
				mRecommendationListView.setVisibility(View.VISIBLE);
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
			Toast.makeText(getApplicationContext(), "请求失败",
					Toast.LENGTH_SHORT).show();
		}
	}




	public void asyncJson(String tabname, int listSize) {
		// 判断网络是否连接
		if (Utils.isNetworkConnected(this)) {
			progressDialog = ProgressDialogUtils.showDialog(this,
					"正在加载信息,请稍等...");
			// For example, tabname "tonghang", uid "42" and listSize 2 give
			// .../kzfound/tonghang?yid=42&page=2, so listSize is really a page number.
			String url = "http://appapi.doctorapp.example/app/kzfound/" + tabname + "?yid="
					+ uid + "&page=" + listSize;
			Log.i("log", url);
			aq.ajax(url, JSONObject.class, this, "jsonhuanzheCallback");
		} else {
			// 提示网络请求失败对话框
			showNetworkDialog();
		}
	}

	public void jsonhuanzheCallback(String url, JSONObject json,
			AjaxStatus status) {
		if (json != null) {
			progressDialog.dismiss();
			String res = json.toString();
			Log.i("log", "患者" + res.toString());
			Gson gson = new Gson();
			MyInformationList sta = gson.fromJson(res,
					MyInformationList.class);
			Log.i("log", "status-" + sta.getStatus());

			if (sta.getStatus().equals("10000")) {
				List<MyInformationData> tempList = sta.getData();
				// On refresh the old rows are dropped before the new page is added; on load-more
				// the page is appended.
				if (isUpdate) {
					result1.clear();
				}
				if (tempList != null) {

					result1.addAll(tempList);
					mtonghangListView.setPullLoadEnable(true);
				}
				if (result1.size() == 0) {
					Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
					mtonghangListView.setPullLoadEnable(false);
				}else {
					// The accumulated size is checked, not the page size: a first page of 12 rows
					// disables load-more, while 20 or more rows keep it enabled.
					if(result1.size()< 20){
						mtonghangListView.setPullLoadEnable(false);
					}else{
						mtonghangListView.setPullLoadEnable(true);
					}
					mHuanzheAdapter.notifyDataSetChanged();
					mtonghangListView.setVisibility(View.VISIBLE);
				}
			} else if (sta.getStatus().equals("30002")) {
				// Status 30002 means no rows; the message depends on whether a refresh or a
				// load-more asked for them.
				if (isUpdate) {
					Toast.makeText(getApplicationContext(), "当前没有数据",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "没有更多数据了",
							Toast.LENGTH_SHORT).show();
				}
				mtonghangListView.setPullLoadEnable(false);
				progressDialog.dismiss();
			}
		} else {
			Toast.makeText(getApplicationContext(), "请求失败",
					Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		}
	}
	private void initViews() {

		((TextView) findViewById(R.id.title_name)).setText("医疗圈");
		tv1 = (TextView) findViewById(R.id.title_return);
		Button btn = ((Button) findViewById(R.id.title_right_button));
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(this);
		tv1.setText("返回");
		tv1.setOnClickListener(this);
		title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);

		// 推荐专家
		mRadioBt3 = (TextView) findViewById(R.id.recommendation_expert);
		mRadioBt3.setOnClickListener(this);

		// 今日专家、推荐专家、明日专家的listView
		mtodayListView = (ListView) findViewById(R.id.lv_today_expert);
		mRecommendationListView = (ListView) findViewById(R.id.lv_recommendation_expert);
		mRecommendationListView.setOnItemClickListener(this);
		mtodayListView.setOnItemClickListener(this);

		mtonghangListView = (XListView) findViewById(R.id.lv_tonghang);
		mtonghangListView.setPullLoadEnable(true);// 设置是否加载更多为true
		mtonghangListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 跳转聊天界面
						int i=position-1;
						String expert_name = result1.get(i).getUsername();
						String  touid = result1.get(i).getTouid();
						String  hid = result1.get(i).getHid();

						Intent ToLaunchDiscuss = new Intent(
								MedicalCircleActivity.this,
								ChatActivity.class);
						ToLaunchDiscuss.putExtra("hid", hid);
						ToLaunchDiscuss.putExtra("touid",touid);
						ToLaunchDiscuss.putExtra("title",expert_name);//医生
						// Type "2" is the value sent to ChatActivity for peer conversations.
						ToLaunchDiscuss.putExtra("type","2");
						startActivity(ToLaunchDiscuss);
					}

				});
		mtonghangListView.setXListViewListener(this);
		mHuanzheAdapter = new MyInformationAdapter(this, result1);
		mtonghangListView.setAdapter(mHuanzheAdapter);
	}

	@Override
	public void onClick(View v) {
		// Both the image and the text in the title bar close the screen, and the right button
		// opens MyInformationActivity in list mode.
		switch (v.getId()) {
		// 返回上一页
		case R.id.title_imageView1:
		case R.id.title_return:
			finish();
			break;
		case R.id.title_right_button:
			Intent ToMyDiscuss = new Intent(this,
					MyInformationActivity.class);
			ToMyDiscuss.putExtra("intent_from", "list");
			startActivity(ToMyDiscuss);
			break;
		}
	}

	@Override
	public void requestCompleted(String result, String action) {

	}

	@Override
	public void uploadPictureProcess(String path, String imgTag) {

	}



	/**
	 * 同行圈下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Refresh restarts at page 1, so the response clears result1 before adding rows.
		isUpdate = true;
		pageNum = 1;
		asyncJson("tonghang", pageNum);
		// The refresh and load-more indicators stop as soon as the request is sent, not when the
		// response arrives.
		mtonghangListView.stopLoadMore();
		mtonghangListView.stopRefresh();
	}

	/**
	 * 同行圈加载更多
	 */
	@Override
	public void onLoadMore() {
		// Clearing isUpdate makes the callback append, and the pre-increment means the first
		// load-more after a refresh asks for page 2.
		isUpdate = false;// 表示当前为加载更多
		asyncJson("tonghang", ++pageNum);
	}

	// 专家列表点击监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The recommendation list has no header row, so position indexes result directly;
		// mtodayListView shares this listener and also reads from result.
		String expert_name = result.get(position).getName();
		Intent ToLaunchDiscuss = new Intent(MedicalCircleActivity.this,
				MainActivity.class);
		ToLaunchDiscuss.putExtra("expert_name", expert_name);
		ToLaunchDiscuss.putExtra("expert_id", result.get(position).getId());
		Log.i("log", "推荐医生" + result.get(position).getId());
		// 传递医生信息过去
		startActivity(ToLaunchDiscuss);

	}
}
