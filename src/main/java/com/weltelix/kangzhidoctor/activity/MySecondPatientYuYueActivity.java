/*
 * Shows a doctor's patient appointments in three tabbed XListViews: all appointments, status 2 and
 * status 1. Each tab is filled page by page from the same "yuyuan" endpoint by its own AsyncTask.
 * onCreate reads the user id from SharedPreferences, builds the views and loads page 1 of the
 * "all" tab. The other two tabs load their first page only when first opened. Pull-to-refresh and
 * load-more set a per-tab mode flag and page number that the tasks read. Each task parses the JSON
 * into a copy of the tab's list, swaps the copy into the adapter-backed list on the UI thread, and
 * rolls the page counter back if a load-more fails.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.adapeter.PatientAppointAllAdapter;
import com.weltelix.kangzhidoctor.adapeter.PatientAppointDisposeAdapter;
import com.weltelix.kangzhidoctor.adapeter.PatientAppointNotDisposeAdapter;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.Entity.YuYueAllEntity;
import com.weltelix.kangzhidoctor.application.Entity.YuYueDisposeEntity;
import com.weltelix.kangzhidoctor.application.Entity.YuYueNotDisposeEntity;
import com.weltelix.kangzhidoctor.application.listener.UploadDataListener;
import com.weltelix.kangzhidoctor.application.network.HttpTool;
import com.weltelix.kangzhidoctor.application.util.LoadingView;
import com.weltelix.kangzhidoctor.find.util.Utils;
import com.weltelix.kangzhidoctor.network.FinalBitmap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 患者预约
 *
 */
public class MySecondPatientYuYueActivity extends BaseActivity implements UploadDataListener, XListView.IXListViewListener{
	
	/** 图片下载器 **/
	private FinalBitmap allFB, settledFB;
	/**
	 * Title "返回" text; together with the title image it is wired to onClick, which resets the page
	 * counters and closes the screen.
	 */
	private TextView tv1; 
	private ImageView iv;
	
	/** 控件和变量  **/
	private XListView mAllXListView, mDisposeXListView, mNotDisposeXListView;
	private RadioButton mRadioBt1, mRadioBt2, mRadioBt3;
	
	/**
	 * Progress dialog opened in initViews and cancelled by the first task's onPreExecute or by
	 * showNoNetworkDialog, so it must exist before either runs.
	 */
	private ProgressDialog dialog;
	
	/** 控件和变量  **/
	private boolean isAllTVDispose; 
	/**
	 * Load mode read by YuYuebiz: 1 (refresh) clears the copied list before adding the page, 2
	 * (load-more) appends to it. adddisposes and addnot do the same for the other two tasks.
	 */
	private  int addall;
	private  int adddisposes;
	private  int addnot;
	/**
	 * These page counters are static, so they outlive one Activity instance. They are reset to 1
	 * in onCreate, by the back button/icon in onClick and by a pull-to-refresh.
	 */
	private static int allAddfreshcnt=1;
	private static int seconddisposesfreshcnt=1;
	private static int notDisposefreshcnt=1;
	
	/** 控件和变量  **/
	private boolean isDisposeTVSelected; 
	private boolean isNotDisposeTVSelected;                                               

	/** 控件和变量  **/
	private PatientAppointAllAdapter mPatientAppointAllAdapter; 
	private PatientAppointDisposeAdapter mPatientAppointDisposeAdapter;
	private PatientAppointNotDisposeAdapter mPatientAppointNotDisposeAdapter;
	
	/** 控件和变量  **/
	private int  settledEntryCount;  //已处理数量
	/**
	 * Set to 1 once a tab has started its first request, so switching back to that tab later
	 * reuses its list instead of fetching again.
	 */
	private int  notsettledEntryCount; //未处理数量  
	private int  allEntryCount; //全部数量  
	private int  isSettled; //头部三种情况
	private int  isSttled;
	private LoadingView loadview;
	
	/** 控件和变量  **/
	private Handler mHandler;
	
	private int allPullType=0;
	private int notsettledPullType=0;
	private int settledPullType=0;
	
	private SharedPreferences logIdname;
	private String use_Id, use_Name;
	/**
	 * These three lists are the adapters' backing lists, set in setViews. They are only changed in
	 * place (clear/addAll) on the UI thread, so the adapters keep seeing them.
	 */
	private List<YuYueAllEntity> yuYue = new ArrayList<YuYueAllEntity>();
	private int statusyuyue;
	private List<YuYueDisposeEntity> yuYuedispose = new ArrayList<YuYueDisposeEntity>();
	private List<YuYueNotDisposeEntity> yuyueNot = new ArrayList<YuYueNotDisposeEntity>();
	/**
	 * Server status codes of the last response, written in doInBackground and read in
	 * onPostExecute of the matching task.
	 */
	private String status;
	private String disposesStatus;
	private String notStatus;
	private boolean isLeftUpdate = true;
	private boolean isMiddleUpdate = true;
	private boolean isRightUpdate = true;
	/**
	 * Page numbers last requested per tab; load-more sets them from the static counters, and a
	 * failed load-more rolls them back.
	 */
	private int all = 1;
	private int second = 1;
	private int notdispose = 1;

	/**
	 * Order matters: initViews creates the dialog and finds the views before initListeners and
	 * setViews use them, and the list adapters exist before the first request's result arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_second_patient_yu_yue_layout);
		// use_Id defaults to an empty string when nothing is stored, and it is then sent as an
		// empty id parameter.
		logIdname = getSharedPreferences("log_Id_Name", MODE_PRIVATE);
		use_Id = logIdname.getString("use_Id", "");
		use_Name = logIdname.getString("use_Name", "");
		initViews();
		initListeners();
		setViews();
		// Reset after setViews so a new instance always starts each tab at page 1.
		allAddfreshcnt=1;
		seconddisposesfreshcnt=1;
		notDisposefreshcnt=1;
		// all is 1 here and addall is still 0, so this first result is appended to the empty list
		// rather than cleared first.
		Yuyue(all);
		mHandler = new Handler();
	}

	/**
	 * Requests one page of the "all" tab; the status key is sent without a value, unlike the other
	 * two tabs.
	 */
	private void Yuyue(int i) {
		if (Utils.isNetworkConnected(this)) {
			// For example, page 2 produces BaseApplication.url +
			// "yuyuan?id=<use_Id>&page=2&status".
			String url = BaseApplication.url + "yuyuan?id=" + use_Id + "&page=" + i + "&status";
			new YuYuebiz().execute(url);
		} else {
			showNoNetworkDialog();
		}
	}

	/**
	 * Used by all three loaders when there is no network; it closes the loading dialog, and its OK
	 * button finishes the activity rather than retrying.
	 */
	private void showNoNetworkDialog() {
		dialog.cancel();
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setMessage("网络连接失败，请稍后重试").setTitle("提示");
		dlog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {
				MySecondPatientYuYueActivity.this.finish();
			}
		}).create().show();
	}

	/**
	 * The three adapters are bound to the field lists, so later in-place changes to those lists
	 * show after notifyDataSetChanged.
	 */
	private void setViews() {
		loadview = new LoadingView(this);
		
		/** mAllXListView相关 **/
		mAllXListView.setPullLoadEnable(true);
		mAllXListView.setXListViewListener(this);
		mPatientAppointAllAdapter = new PatientAppointAllAdapter(this, yuYue);
		mAllXListView.setAdapter(mPatientAppointAllAdapter);
		
		/**未处理**/
		mPatientAppointNotDisposeAdapter = new PatientAppointNotDisposeAdapter(this, yuyueNot);
		mNotDisposeXListView.setPullLoadEnable(true);
		mNotDisposeXListView.setXListViewListener(this);
		mNotDisposeXListView.setAdapter(mPatientAppointNotDisposeAdapter);
		
		/**已处理**/
		mPatientAppointDisposeAdapter = new PatientAppointDisposeAdapter(this, yuYuedispose);
		mDisposeXListView.setPullLoadEnable(true);
		mDisposeXListView.setXListViewListener(this);
		mDisposeXListView.setAdapter(mPatientAppointDisposeAdapter);
		
		// The "all" tab starts selected, which matches statusyuyue = 1 from initViews.
		isAllTVDispose = true;
		isNotDisposeTVSelected = false;
		isDisposeTVSelected = false;
		isSettled = 0;
		// Zero counts mark the status tabs as not yet loaded, so their first click triggers a
		// fetch.
		allEntryCount =0;
		notsettledEntryCount = 0; //未处理数量
		settledEntryCount = 0; //已处理数量
	}

	/**
	 * All three tab buttons route to onClick, which tells them apart by view id.
	 */
	private void initListeners() {
		mRadioBt1.setOnClickListener(this);
		mRadioBt2.setOnClickListener(this);
		mRadioBt3.setOnClickListener(this);
	}

	private void initViews() {
		// Shown before any request; it stays up until a task's onPreExecute cancels it.
		dialog = ProgressDialog.show(this, null,"正在加载，请稍后");
		((TextView) findViewById(R.id.title_name)).setText("患者预约");
		tv1 = (TextView) findViewById(R.id.title_return);
		tv1.setText("返回");
		tv1.setOnClickListener(this);
		iv = (ImageView) findViewById(R.id.title_imageView1);
		iv.setOnClickListener(this);
		
		mRadioBt1 = (RadioButton) findViewById(R.id.person_center_inner_1_my_appoint_all_textview);
		mRadioBt2 = (RadioButton) findViewById(R.id.person_center_inner_1_my_appoint_dispose_textview);
		mRadioBt3 = (RadioButton) findViewById(R.id.person_center_inner_1_my_appoint_not_dispose_textview);
		mAllXListView = (XListView) findViewById(R.id.person_center_inner_1_my_appoint_all_xlistview1);
		mDisposeXListView = (XListView) findViewById(R.id.person_center_inner_1_my_appoint_settled_xlistview2);
		mNotDisposeXListView = (XListView) findViewById(R.id.person_center_inner_1_my_appoint_unsettled_xlistview3);
		// Tab code used by onRefresh and onLoadMore: 1 all, 2 the status-2 tab, 3 the status-1
		// tab.
		statusyuyue = 1;
	}

	/**
	 * Each tab branch runs only when that tab is not already selected. It then updates the three
	 * selection flags, check states, colours (#724F9E for the chosen tab, #555555 for the rest)
	 * and list visibility together.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the title text and the title image reset the static page counters before finishing,
		// so the next visit starts again at page 1.
		case R.id.title_return:
		case R.id.title_imageView1:
			allAddfreshcnt=1;
			seconddisposesfreshcnt=1;
			notDisposefreshcnt=1;
			finish();
			break;

		case R.id.person_center_inner_1_my_appoint_all_textview:
			if (!isAllTVDispose) {
				isAllTVDispose = true;
				isDisposeTVSelected = false;
				isNotDisposeTVSelected = false;
				// 设置颜色
				mRadioBt1.setTextColor(Color.parseColor("#724F9E"));
				mRadioBt2.setTextColor(Color.parseColor("#555555"));
				mRadioBt3.setTextColor(Color.parseColor("#555555"));
				// 设置选中状态
				mRadioBt1.setChecked(true);
				mRadioBt2.setChecked(false);
				mRadioBt3.setChecked(false);
				// 设置XListViw
				mAllXListView.setVisibility(View.VISIBLE);
				mDisposeXListView.setVisibility(View.GONE);
				mNotDisposeXListView.setVisibility(View.GONE);
				statusyuyue = 1;
				isSttled = 0;
				// The "all" tab never fetches on a switch; its data comes from onCreate, refresh
				// or load-more.
				loadview.hideLoading();
			}
			break;

		case R.id.person_center_inner_1_my_appoint_dispose_textview:
			if (!isDisposeTVSelected) {
				isAllTVDispose = false;
				isDisposeTVSelected = true;
				isNotDisposeTVSelected = false;
				// 设置选中状态
				mRadioBt1.setChecked(false);
				mRadioBt2.setChecked(true);
				mRadioBt3.setChecked(false);
				// 设置颜色
				mRadioBt1.setTextColor(Color.parseColor("#555555"));
				mRadioBt2.setTextColor(Color.parseColor("#724F9E"));
				mRadioBt3.setTextColor(Color.parseColor("#555555"));
				// 设置XListView
				mAllXListView.setVisibility(View.GONE);
				mDisposeXListView.setVisibility(View.VISIBLE);
				mNotDisposeXListView.setVisibility(View.GONE);

				statusyuyue = 2;
				isSettled = 1;
				// First visit: shows the loading view, requests page `second` (1 unless changed by
				// refresh or load-more) and marks the tab as loaded. Later visits only hide the
				// loading view.
				if(settledEntryCount==0){
					loadview.showLoading();
					dispose(second);
					settledEntryCount=1;
				}else if(settledPullType==0){
					loadview.hideLoading();
				}
			}
			break;

		case R.id.person_center_inner_1_my_appoint_not_dispose_textview:
			if (!isNotDisposeTVSelected) {
				isAllTVDispose = false;
				isDisposeTVSelected = false;
				isNotDisposeTVSelected = true;
				// 设置选中状态
				mRadioBt1.setChecked(false);
				mRadioBt2.setChecked(false);
				mRadioBt3.setChecked(true);
				// 设置颜色
				mRadioBt1.setTextColor(Color.parseColor("#555555"));
				mRadioBt2.setTextColor(Color.parseColor("#555555"));
				mRadioBt3.setTextColor(Color.parseColor("#724F9E"));
				// 设置XListView
				mAllXListView.setVisibility(View.GONE);
				mDisposeXListView.setVisibility(View.GONE);
				mNotDisposeXListView.setVisibility(View.VISIBLE);
				statusyuyue = 3;
				isSettled = 2;
				if(notsettledEntryCount==0){
					loadview.showLoading();
					notDispose(notdispose);
					notsettledEntryCount=1;
				}else if(notsettledPullType==0){
					loadview.hideLoading();
				}
			}
			break;
		}
	}

	// 未处理
	private void notDispose(int page) {
		// Same flow as dispose but with status "1"; results go to NotBiz and the yuyueNot list.
		if (Utils.isNetworkConnected(this)) {
			String status = "1";
			String url = BaseApplication.url + "yuyuan?id=" + use_Id + "&page=" + page + "&status=" + status;
			new NotBiz().execute(url);
		} else {
			showNoNetworkDialog();
		}
	}

	// 已处理
	private void dispose(int page) {
		// Requests one page of the status-2 tab, e.g. page 1 gives "...&page=1&status=2", and
		// hands the URL to DisposeHttpBiz.
		if (Utils.isNetworkConnected(this)) {
			String status = "2";
			String url = BaseApplication.url + "yuyuan?id=" + use_Id + "&page=" + page + "&status=" + status;
			new DisposeHttpBiz().execute(url);
		} else {
			showNoNetworkDialog();
		}
	}

	/**
	 * Both UploadDataListener callbacks are empty; this screen gets its data only through the
	 * AsyncTasks below.
	 */
	@Override
	public void requestCompleted(String result, String action) {
	}

	@Override
	public void uploadPictureProcess(String path, String imgTag) {
	}

	/**
	 * Only the branch for the visible tab (statusyuyue) runs. Each branch resets its page to 1 and
	 * sets its mode flag to 1, so the task clears the copied list and shows page 1 alone. For
	 * example, with all = 3, a pull sets all, allAddfreshcnt and addall to 1 and requests page 1.
	 */
	@Override
	public void onRefresh() {
		if(statusyuyue == 1){  //全部
			if(all != 1){
				allAddfreshcnt=1;
				all = 1;
				addall = 1;
				Yuyue(all);
				mPatientAppointAllAdapter.notifyDataSetChanged();
			}else{
				// When the page is already 1 the animations are stopped at once; the task's
				// onPreExecute stops them again anyway.
				mAllXListView.stopRefresh();
				mAllXListView.stopLoadMore();
				allAddfreshcnt=1;
				addall = 1;
				Yuyue(all);
			}
		}
		
		if(statusyuyue == 2){  //已处理
			if(second != 1){
				seconddisposesfreshcnt=1;
				second = 1;
				adddisposes = 1;
				dispose(second);
				mPatientAppointAllAdapter.notifyDataSetChanged();
			}else{
				mDisposeXListView.stopRefresh();
				mDisposeXListView.stopLoadMore();
				seconddisposesfreshcnt=1;
				adddisposes = 1;
				dispose(second);
			}
		}
		
		if(statusyuyue== 3){  //未处理
			if(notdispose != 1){
				notDisposefreshcnt=1;
				notdispose = 1;
				addnot = 1;
				notDispose(notdispose);
				mPatientAppointNotDisposeAdapter.notifyDataSetChanged();
			}else{
				mNotDisposeXListView.stopRefresh();
				mNotDisposeXListView.stopLoadMore();
				notDisposefreshcnt=1;
				addnot = 1;
				notDispose(notdispose);
			}
		}
	}

	/**
	 * Mode 2 makes the task append. The shared counter is pre-incremented, so with allAddfreshcnt
	 * = 1 the next request is page 2 and the counter becomes 2.
	 */
	@Override
	public void onLoadMore() {
		if(statusyuyue == 1){  //全部
			addall = 2;
			// all and allAddfreshcnt move together; a failed load-more decrements both in
			// onPostExecute so the same page is asked for again.
			all=++allAddfreshcnt;
			Yuyue(all);
		}
		if(statusyuyue == 2){  //已处理
			adddisposes = 2;
			second=++seconddisposesfreshcnt;
			dispose(second);
		}
		if(statusyuyue == 3){    //未处理
			addnot = 2;
			notdispose =++notDisposefreshcnt;
			notDispose(notdispose);
		}
	}
	
	/**
	 * Stops every list's refresh and load-more animations and stamps them with the current time as
	 * HH:mm:ss, for example "14:05:09". The request tasks call this from onPreExecute before the
	 * HTTP call, so it runs before any data arrives.
	 */
	protected void onLoadAll() {
		mAllXListView.stopRefresh();
		mAllXListView.stopLoadMore();
		mDisposeXListView.stopRefresh();
		mDisposeXListView.stopLoadMore();
		mNotDisposeXListView.stopRefresh();
		mNotDisposeXListView.stopLoadMore();
		
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		String LgTime = format.format(date);
		mAllXListView.setRefreshTime(LgTime);
		mDisposeXListView.setRefreshTime(LgTime);
		mNotDisposeXListView.setRefreshTime(LgTime);
	}

	/**
	 * Loads one page of the status-2 tab; the flow is the same in NotBiz and YuYuebiz apart from
	 * the list, the status field and the mode flag each uses.
	 */
	class DisposeHttpBiz extends AsyncTask<String, String, List<YuYueDisposeEntity>> {
		/**
		 * Set only when the request or parsing throws, and checked in onPostExecute on the UI
		 * thread; each execute uses a new task instance, so it starts false.
		 */
		private boolean failed;

		/**
		 * Runs on the UI thread before the request: it closes the loading views and the dialog,
		 * then stops the list animations through onLoadAll.
		 */
		@Override
		protected void onPreExecute() {
			loadview.hideLoading();
			onLoadAll();
			dialog.cancel();
		}

		@Override
		protected List<YuYueDisposeEntity> doInBackground(String... params) {
			// The background thread works on a copy, so the adapter's list is never changed off
			// the UI thread.
			List<YuYueDisposeEntity> yuYuedispose = new ArrayList<YuYueDisposeEntity>(MySecondPatientYuYueActivity.this.yuYuedispose);
			try {
				HttpEntity entity = HttpTool.send(1, params[0], null);
				String json = EntityUtils.toString(entity);
				JSONObject json1 = new JSONObject(json);
				// Rows are parsed only when this status is "10000". Any other status returns the
				// copy unchanged, for example still holding the earlier pages.
				disposesStatus = json1.getString("status");
				if (disposesStatus.equals("10000")) {
					// Refresh mode: e.g. with 10 items shown and 10 rows returned, a refresh ends
					// with 10 items, while a load-more (mode 2) ends with 20.
					if (adddisposes == 1) {
						yuYuedispose.clear();
					}
					JSONArray json2 = json1.getJSONArray("data");
					// A missing key or wrong type in any row throws, sets failed and leaves only
					// the rows added before it.
					for (int i = 0; i < json2.length(); i++) {
						JSONObject json3 = json2.getJSONObject(i);
						YuYueDisposeEntity dispose = new YuYueDisposeEntity();
						dispose.setHid(json3.getInt("hid"));
						dispose.setHospital(json3.getString("hospital"));
						dispose.setUsername(json3.getString("username"));
						dispose.setSee_time(json3.getString("see_time"));
						dispose.setOffice(json3.getString("office"));
						dispose.setTel(json3.getString("tel"));
						dispose.setStatus(json3.getString("status"));
						yuYuedispose.add(dispose);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			}
			// The copy of the field list is returned even when the request or parsing throws.
			// onPostExecute then shows the previous contents, with at most a partial page added
			// before the failure.
			return yuYuedispose;
		}

		@Override
		protected void onPostExecute(List<YuYueDisposeEntity> result) {
			super.onPostExecute(result);
			// Replaces the contents in place because the adapter holds this exact list object.
			yuYuedispose.clear();
			yuYuedispose.addAll(result);
			mPatientAppointDisposeAdapter.notifyDataSetChanged();
			// Load-more is disabled first, then enabled only when the list holds 5 or more items
			// in total; e.g. 3 items keep it off, 12 turn it on.
			mDisposeXListView.setPullLoadEnable(false);
			if(yuYuedispose.size() == 0){
				Toast.makeText(MySecondPatientYuYueActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
				mDisposeXListView.setPullLoadEnable(false);
			}
			else{
				if(yuYuedispose.size()< 5)
				{
					mDisposeXListView.setPullLoadEnable(false);
				}
				else{
					mDisposeXListView.setPullLoadEnable(true);
				}
				// Checked only for a non-empty list. Status "30002" shows a toast and turns
				// load-more off even when the size rule above turned it on.
				if (  disposesStatus.equals("30002")) {
					Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
					mDisposeXListView.setPullLoadEnable(false);
					onLoadAll();
				}
			}
			// Failure shows the network toast. The list still shows the copied contents, possibly
			// with part of a page added.
			if (failed) {
				// Only a load-more is rolled back: e.g. seconddisposesfreshcnt 3 becomes 2, so the
				// next load-more asks for page 3 again. A failed refresh keeps page 1.
				if (adddisposes == 2) {
					second = --seconddisposesfreshcnt;
				}
				Toast.makeText(MySecondPatientYuYueActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Loads one page of the status-1 tab into yuyueNot, using addnot for the mode and notStatus
	 * for the server code.
	 */
	class NotBiz extends AsyncTask<String, String, List<YuYueNotDisposeEntity>> {
		private boolean failed;

		@Override
		protected void onPreExecute() {
			loadview.hideLoading();
			onLoadAll();
			dialog.cancel();
		}

		@Override
		protected List<YuYueNotDisposeEntity> doInBackground(String... params) {
			// Copy of the current list; addnot == 1 clears it below, otherwise new rows are
			// appended to the earlier pages.
			List<YuYueNotDisposeEntity> yuyueNot = new ArrayList<YuYueNotDisposeEntity>(MySecondPatientYuYueActivity.this.yuyueNot);
			try {
				HttpEntity entity = HttpTool.send(1, params[0], null);
				String json1 = EntityUtils.toString(entity);
				JSONObject json2 = new JSONObject(json1);
				notStatus = json2.getString("status");
				if (notStatus.equals("10000")) {
					if (addnot == 1) {
						yuyueNot.clear();
					}
					JSONArray json3 = json2.getJSONArray("data");
					for (int i = 0; i < json3.length(); i++) {
						JSONObject json4 = json3.getJSONObject(i);
						YuYueNotDisposeEntity disposeEntity = new YuYueNotDisposeEntity();
						disposeEntity.setHid(json4.getInt("hid"));
						disposeEntity.setHospital(json4.getString("hospital"));
						disposeEntity.setUsername(json4.getString("username"));
						disposeEntity.setSee_time(json4.getString("see_time"));
						disposeEntity.setOffice(json4.getString("office"));
						disposeEntity.setTel(json4.getString("tel"));
						disposeEntity.setStatus(json4.getString("status"));
						yuyueNot.add(disposeEntity);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			}
			return yuyueNot;
		}

		@Override
		protected void onPostExecute(List<YuYueNotDisposeEntity> result) {
			super.onPostExecute(result);
			// Swapped in on the UI thread just as in DisposeHttpBiz; the extra
			// notifyDataSetChanged below repeats the refresh after load-more is disabled.
			yuyueNot.clear();
			yuyueNot.addAll(result);
			mPatientAppointNotDisposeAdapter.notifyDataSetChanged();
			mNotDisposeXListView.setPullLoadEnable(false);
			mPatientAppointNotDisposeAdapter.notifyDataSetChanged();
			if(yuyueNot.size() == 0){
				Toast.makeText(MySecondPatientYuYueActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
				mNotDisposeXListView.setPullLoadEnable(false);
			}else{
				// Same threshold of 5 total items for enabling load-more on this tab.
				if(yuyueNot.size()< 5)
				{
					mNotDisposeXListView.setPullLoadEnable(false);
				}
				else{
					mNotDisposeXListView.setPullLoadEnable(true);
				}
				if ( notStatus.equals("30002")) {
					Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
					mNotDisposeXListView.setPullLoadEnable(false);
					onLoadAll();
				}
			}
			if (failed) {
				// Rolls back notdispose and notDisposefreshcnt together after a failed load-more,
				// so the same page is requested next time.
				if (addnot == 2) {
					notdispose = --notDisposefreshcnt;
				}
				Toast.makeText(MySecondPatientYuYueActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	/**
	 * Loads one page of the "all" tab into yuYue, using addall for the mode and status for the
	 * server code.
	 */
	class YuYuebiz extends AsyncTask<String, String, List<YuYueAllEntity>> {
		private boolean failed;

		@Override
		protected void onPreExecute() {
			dialog.cancel();
			loadview.hideLoading();
			onLoadAll();
		}

		@Override
		protected List<YuYueAllEntity> doInBackground(String... params) {
			// Copy of the current list; on the first load from onCreate addall is 0, so the page
			// is simply appended to the empty copy.
			List<YuYueAllEntity> yuYue = new ArrayList<YuYueAllEntity>(MySecondPatientYuYueActivity.this.yuYue);
			try {
				HttpEntity entity = HttpTool.send(1, params[0], null);
				String json = EntityUtils.toString(entity);
				JSONObject json1 = new JSONObject(json);
				status = json1.getString("status");
				if (status.equals("10000")) {
					if (addall == 1) {
						yuYue.clear();
					}
					JSONArray array = json1.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						YuYueAllEntity yuyue = new YuYueAllEntity();
						JSONObject jObject = array.getJSONObject(i);
						yuyue.setHid(jObject.getInt("hid"));
						yuyue.setHospital(jObject.getString("hospital"));
						// Only the "all" entries also store uid; the two status tabs parse the
						// other seven fields.
						yuyue.setUid(jObject.getString("uid"));
						yuyue.setUsername(jObject.getString("username"));
						yuyue.setSee_time(jObject.getString("see_time"));
						yuyue.setOffice(jObject.getString("office"));
						yuyue.setTel(jObject.getString("tel"));
						yuyue.setStatus(jObject.getString("status"));

						yuYue.add(yuyue);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			}
			return yuYue;
		}

		// onPostExecute方法用于在执行完后台任务后更新UI,显示结果
		@Override
		protected void onPostExecute(List<YuYueAllEntity> result) {
			super.onPostExecute(result);
			// The result replaces yuYue in place, keeping the list object that
			// mPatientAppointAllAdapter holds.
			yuYue.clear();
			yuYue.addAll(result);
			mPatientAppointAllAdapter.notifyDataSetChanged();
			mAllXListView.setPullLoadEnable(false);
			if(yuYue.size() == 0){
				Toast.makeText(MySecondPatientYuYueActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
				mAllXListView.setPullLoadEnable(false);
			}else{
				if(yuYue.size()< 5)
				{
					mAllXListView.setPullLoadEnable(false);
				}
				else{
					mAllXListView.setPullLoadEnable(true);
				}
				// "30002" turns load-more off for the "all" list and calls onLoadAll again to stop
				// its animations and refresh the time stamps.
				if (status.equals("30002")) {
					Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
					mAllXListView.setPullLoadEnable(false);
					onLoadAll();
				}
			}
			if (failed) {
				// For example, after a failed load-more of page 4, all and allAddfreshcnt both
				// drop back to 3.
				if (addall == 2) {
					all = --allAddfreshcnt;
				}
				Toast.makeText(MySecondPatientYuYueActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}

	}
}
