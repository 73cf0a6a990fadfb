/*
 * Shows a doctor the questions patients have asked, split into three tabs (all, unsettled,
 * settled), each backed by its own XListView, adapter, entity list and page counter. onCreate
 * loads page 1 of the all tab, and the other two tabs fetch their first page the first time they
 * are opened. Requests go through AQuery, which calls back the public json* methods by name. Each
 * callback checks the server status, clears its list on a refresh or appends on a load-more, and
 * turns pull-to-load on or off from the list size. The shuzi field picks which tab onRefresh and
 * onLoadMore act on, and the all, not and quiz flags tell the callbacks whether to replace or
 * append.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.adapeter.PatientQuestionAllAdapter;
import com.weltelix.kangzhidoctor.adapeter.PatientQuestionNotSettledAdapter;
import com.weltelix.kangzhidoctor.adapeter.PatientQuestionSettledAdapter;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.Entity.AskQuestionsEntity;
import com.weltelix.kangzhidoctor.application.Entity.NotSolveEntity;
import com.weltelix.kangzhidoctor.application.Entity.SolvedEntity;
import com.weltelix.kangzhidoctor.application.headstatus.PatientData;
import com.weltelix.kangzhidoctor.application.headstatus.SolvedData;
import com.weltelix.kangzhidoctor.application.headstatus.UnsolvedData;
import com.weltelix.kangzhidoctor.application.listener.UploadDataListener;
import com.weltelix.kangzhidoctor.application.util.LoadingView;
import com.weltelix.kangzhidoctor.find.util.Utils;
import com.weltelix.kangzhidoctor.network.FinalBitmap;
import com.weltelix.kangzhidoctor.wenzhen.activity.VisitsMyMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the pull listener for all three lists, so onRefresh and onLoadMore must branch on the
 * active tab rather than on which list fired.
 */
public class MyFirstRaiseQuestionActivity extends BaseActivity implements
		UploadDataListener, XListView.IXListViewListener {
	private TextView tv1;
	private ImageView iv;
	private Dialog dialogs;
	private XListView mAllXListView,mNotSettledXListView,mSettledXListView;
	/**
	 * Of these, only settledPullType is read: it is 0 until the settled tab has made its first
	 * request, then 1.
	 */
	private int allPullType = 0, settledPullType = 0, unsettledPullType = 0;
	/**
	 * These lists are handed to the adapters in setViews, so callbacks change them in place and
	 * then notify the adapter; assigning a new list object would leave the adapter showing the old
	 * one.
	 */
	private List<AskQuestionsEntity> questions = new ArrayList<AskQuestionsEntity>();
	private List<NotSolveEntity> NotSolve = new ArrayList<NotSolveEntity>();
	private List<SolvedEntity> solvedQuiz = new ArrayList<SolvedEntity>();
	private FinalBitmap allFB, settledFB;
	private String previousUpdateTimeAll,uid;
	 private PatientQuestionAllAdapter mAllPatientQuestionAdapter;
	 
	private PatientQuestionNotSettledAdapter mNotSettledPatientQuestionAdapter;
	private PatientQuestionSettledAdapter mSettledPatientQuestionAdapter;
	
	private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
	private boolean isLeftUpdate = true, isMiddleUpdate = true,
			isRightUpdate = true;
	
	private RadioButton mRadioBt1, mRadioBt2, mRadioBt3;
	private boolean isAllTVSelected, isNotSettledTVSelected, isSettledTVSelected;
	/**
	 * notsettledEntryCount works as a flag: 0 until the unsettled tab has made its first request,
	 * then 1.
	 */
	private int isSettled,allEntryCount,notsettledEntryCount,settledEntryCount;
	/**
	 * Last requested page for the all tab; onLoadMore pre-increments it and copies it into
	 * pageAll, so the first load-more asks for page 2.
	 */
	private static int refreshCnt = 1;
	/**
	 * Settled-tab counterpart of refreshCnt, feeding quizshuzi.
	 */
	private static int questionrefreshcnt=1;
	/**
	 * Unsettled-tab counterpart of refreshCnt, feeding notpage.
	 */
	private static int norefreshcnt=1;
	/**
	 * Page sent with the next all-tab request; onRefresh sets it back to 1.
	 */
	private int pageAll=1;
	private int notpage=1;
	private int quizshuzi=1;
	private AQuery aq;
	private Handler mHandler,mHandlerQuizSolve,mHandlerNotSettle;
	/**
	 * Replace-or-append flag for the all tab: 1 (set by onRefresh) makes jsonpatientAll clear
	 * questions before adding the page, while the initial 0 and the load-more value 2 append.
	 */
	private int all;
	/**
	 * Same flag for the settled tab, read by jsonpatientQuizSolve.
	 */
	private int quiz;
	/**
	 * Same flag for the unsettled tab, read by jsonpatientNotsolve.
	 */
	private int not;
	private ProgressDialog dialog;
	private  LoadingView loadview;
	/**
	 * Active tab: 1 all, 2 unsettled, 3 settled; set by onClick and setViews, read by onRefresh
	 * and onLoadMore.
	 */
	int shuzi ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_first_raise_question_layout);
		aq=new AQuery(this);
		// Falls back to an empty string when no id is stored; the value is sent as yid in every
		// request.
		uid=getSharedPreferences("log_Id_Name", MODE_PRIVATE).getString("use_Id", "");
		// 初始化组件
		initViews();
		// 初始化监听器
		initListeners();
		// Must run after initViews, since it attaches adapters to the lists found there, and
		// before patientAll, whose callback uses the loadview and adapter created here.
		setViews();
		// A new screen starts from page 1 even if an earlier instance left these counters higher.
		refreshCnt = 1;
		questionrefreshcnt=1;
		norefreshcnt=1;
		patientAll(pageAll);
		 mHandler = new Handler();
	}
	 //全部
	private void patientAll(int pageAll) {
	if (Utils.isNetworkConnected(this)) {
		// Asks the wenti endpoint for one page of this doctor's questions; pages start at 1.
		String url=BaseApplication.wenzhen+"wenti?yid="+uid+"&page="+pageAll+"";
   	 Log.i("Tag", "huanzhe提问"+url); 
   	// AQuery invokes the public method named jsonpatientAll on this activity with (url, json,
   	// status) when the request ends, so renaming that method or changing its parameters breaks the
   	// callback.
   	aq.ajax(url, JSONObject.class, this, "jsonpatientAll");
	}else {
		  showNoNetworkDialog();
		}
	}
	

	/**
	 * Runs on every all-tab response, including failures: it closes the startup progress dialog
	 * and the loading view and ends the pull animations on all three lists before reading the
	 * payload. A body without a status key throws JSONException out of this callback.
	 */
	public void jsonpatientAll(String url, JSONObject json, AjaxStatus status) throws JSONException {
		 dialog.cancel();
		loadview.hideLoading();
		 onLoadAll();
		 mAllPatientQuestionAdapter.notifyDataSetChanged();
		if (json != null) {
			String res = json.toString();
			// Status 10000 means a page of data came back; 30002 means the server has no more
			// pages.
			String statu1=new JSONObject(res).getString("status");
			if (statu1.equals("10000")) {
				
			Log.i("Tag==>=resres=>==>==>", "huanzhe提问"+res);
			
			Gson gson=new Gson();
			PatientData sta = gson.fromJson(res,PatientData.class );
			 Log.i("TAG=====stastastasta==", "status-" + sta.getStatus());
			List<AskQuestionsEntity> deposit=sta.getData();
			// all is 1 only after onRefresh, so a refresh replaces the list while the first load
			// and load-more pages append.
			if (all == 1) {
				questions.clear();
			}
			if (deposit != null) {
				questions.addAll(deposit);
				mAllPatientQuestionAdapter.notifyDataSetChanged();
				mAllXListView.setPullLoadEnable(true);
			}
			
			// An empty list returns here, so the visibility change and the 30002 check below are
			// skipped.
			if (questions.size() == 0) {
				Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
				return;
			} 
			else if (questions.size() < 5) {
				
				// The size test uses the whole accumulated list, not the page just received: with
				// 3 items load-more is switched off, with 12 it stays on.
				mAllXListView.setPullLoadEnable(false);
			} else {
				mAllXListView.setPullLoadEnable(true);
			}
			mAllPatientQuestionAdapter.notifyDataSetChanged();
			 
		Log.i("mAllPatientQuestionAdapter", "result==="+questions);
		mAllXListView.setVisibility(View.VISIBLE);
			}
			// Checked separately from 10000, so on a load-more past the last page the items
			// already shown stay and only pull-to-load is disabled.
			if (statu1.equals("30002")) {
				Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT)
						.show();
				mAllXListView.setPullLoadEnable(false);
			}
		} else {
			 loadview.hideLoading();
			Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Closes the progress dialog, then ends the whole screen once the user confirms; no request is
	 * sent while offline.
	 */
	private void showNoNetworkDialog() {
		dialog.cancel();
		 AlertDialog.Builder dlog=new AlertDialog.Builder(this);
		  dlog.setMessage("网络连接失败，请稍后重试").setTitle("提示");
		   dlog.setPositiveButton("确定", new DialogInterface.OnClickListener(){
		    @Override
		    public void onClick(DialogInterface arg0, int arg1) {
		     finish();
		    }
		   }).create().show();
		
	}

	private void setViews() {
		loadview=new LoadingView(this);
		allFB = FinalBitmap.getInstance(); // 初始化FinalBitmap模块
		settledFB = FinalBitmap.getInstance(); // 初始化FinalBitmap模块
		
		mAllXListView.setPullLoadEnable(true);
		mAllXListView.setXListViewListener(this);
		mAllPatientQuestionAdapter = new PatientQuestionAllAdapter(this,questions);
		mAllXListView.setAdapter(mAllPatientQuestionAdapter);
		
		
		
		mNotSettledXListView.setPullLoadEnable(true);
		mNotSettledXListView.setXListViewListener(this);
		mNotSettledPatientQuestionAdapter = new PatientQuestionNotSettledAdapter(this, NotSolve);
		mNotSettledXListView.setAdapter(mNotSettledPatientQuestionAdapter);

		
		mSettledXListView.setPullLoadEnable(true);
		mSettledXListView.setXListViewListener(this);
		mSettledPatientQuestionAdapter = new PatientQuestionSettledAdapter(this, solvedQuiz);
		mSettledXListView.setAdapter(mSettledPatientQuestionAdapter);

		
		// Starts on the all tab, matching the request patientAll makes right after setViews.
		isAllTVSelected = true;
		isNotSettledTVSelected = false;
		isSettledTVSelected = false;
		isSettled = 0;
		allEntryCount = 0;
		notsettledEntryCount = 0;
		settledEntryCount = 0;
		shuzi=1;
	}

	private void initViews() {
		 // This blocking dialog is dismissed only by jsonpatientAll or showNoNetworkDialog, so the
		 // first all-tab load has to reach one of them.
		 dialog=ProgressDialog.show(this , null,"正在加载，请稍后");
		((TextView) findViewById(R.id.title_name)).setText("患者提问");
		tv1 = (TextView) findViewById(R.id.title_return);
		tv1.setOnClickListener(this);
		tv1.setText("返回");
		iv = (ImageView) findViewById(R.id.title_imageView1);
		iv.setOnClickListener(this);
		mRadioBt1 = (RadioButton) findViewById(R.id.person_center_inner_1_my_question_category_all_textview);
		mRadioBt2 = (RadioButton) findViewById(R.id.person_center_inner_1_my_question_category_unsettled_textview);
		mRadioBt3 = (RadioButton) findViewById(R.id.person_center_inner_1_my_question_category_settled_textview);
		mAllXListView = (XListView) findViewById(R.id.person_center_inner_1_my_question_all_xlistview1);
		mSettledXListView = (XListView) findViewById(R.id.person_center_inner_1_my_question_settled_xlistview3);
		mNotSettledXListView = (XListView) findViewById(R.id.person_center_inner_1_my_question_unsettled_xlistview2);
	}

	private void initListeners() {
		tv1.setOnClickListener(this);
		mRadioBt1.setOnClickListener(this);
		mRadioBt2.setOnClickListener(this);
		mRadioBt3.setOnClickListener(this);
		mAllXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position - 1 skips the list header
				String wid=questions.get(position-1).getAsk_id();
				String name=questions.get(position-1).getName();
				// ask_id arrives as a string; a non-numeric value throws NumberFormatException
				// here. It is passed on as a long extra under the key ask_id, with the patient
				// name beside it.
				long wd = Integer.valueOf(wid);
				Intent intent=new Intent(MyFirstRaiseQuestionActivity.this , VisitsMyMessage.class);
				intent.putExtra("ask_id", wd);
				intent.putExtra("name", name);
				startActivity(intent);
				
			}
		});
		mNotSettledXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same lookup against the unsettled list, with the same header offset and ask_id
				// parsing as the all tab.
				String wid=NotSolve.get(position-1).getAsk_id();
				String name=NotSolve.get(position-1).getName();
				long id1 = Integer.valueOf(wid);
				Intent intent=new Intent(MyFirstRaiseQuestionActivity.this , VisitsMyMessage.class);
				intent.putExtra("ask_id", id1);
				intent.putExtra("name", name);
				startActivity(intent);
				
			}
		});
		mSettledXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			// Same lookup against the settled list.
			String wid=solvedQuiz.get(position-1).getAsk_id();
			String name=solvedQuiz.get(position-1).getName();
				long id2 = Integer.valueOf(wid);
				Intent intent=new Intent(MyFirstRaiseQuestionActivity.this , VisitsMyMessage.class);
				intent.putExtra("ask_id", id2);
				intent.putExtra("name", name);
				startActivity(intent);
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
		case R.id.title_imageView1:
			// The page counters are static, so they outlive this instance; they are set back to 1
			// here and again when the screen is created.
			refreshCnt = 1;
			questionrefreshcnt=1;
			norefreshcnt=1;
			finish();
			break;
		case R.id.person_center_inner_1_my_question_category_all_textview:
			// Returning to the all tab sends no request; it only shows the list already loaded in
			// onCreate.
			if (!isAllTVSelected) {
				stopLoadMoreHot();
				isAllTVSelected = true;
				isNotSettledTVSelected = false;
				isSettledTVSelected = false;
				mRadioBt1.setTextColor(Color.parseColor("#724F9E"));
				mRadioBt2.setTextColor(Color.parseColor("#555555"));
				mRadioBt3.setTextColor(Color.parseColor("#555555"));
				mRadioBt1.setChecked(true);
				mRadioBt2.setChecked(false);
				mRadioBt3.setChecked(false);
				mAllXListView.setVisibility(View.VISIBLE);
				mNotSettledXListView.setVisibility(View.GONE);
				mSettledXListView.setVisibility(View.GONE);
				shuzi=1;
				isSettled=0;
				loadview.hideLoading();
			
				
			}
			break;
		case R.id.person_center_inner_1_my_question_category_unsettled_textview:
			if (!isNotSettledTVSelected) {
				isAllTVSelected = false;
				isNotSettledTVSelected = true;
				isSettledTVSelected = false;
				mRadioBt1.setChecked(false);
				mRadioBt2.setChecked(true);
				mRadioBt3.setChecked(false);
				mRadioBt1.setTextColor(Color.parseColor("#555555"));
				mRadioBt2.setTextColor(Color.parseColor("#724F9E"));
				mRadioBt3.setTextColor(Color.parseColor("#555555"));
				mAllXListView.setVisibility(View.GONE);
				mNotSettledXListView.setVisibility(View.VISIBLE);
				mSettledXListView.setVisibility(View.GONE);
				isSettled=2;
				shuzi=2;
				
				// Only the first visit to this tab fetches data; later visits show the cached
				// NotSolve list, and new data then comes only from pull-to-refresh or load-more.
				if (notsettledEntryCount == 0) {
					loadview.showLoading();
					NotsolveBiz(notpage);

					notsettledEntryCount = 1;
				} else {
					loadview.hideLoading();
				}
			}
			break;
		case R.id.person_center_inner_1_my_question_category_settled_textview:
			if (!isSettledTVSelected) {
				isAllTVSelected = false;
				isSettledTVSelected = true;
				isNotSettledTVSelected = false;
				mRadioBt1.setChecked(false);
				mRadioBt2.setChecked(false);
				mRadioBt3.setChecked(true);
				mRadioBt1.setTextColor(Color.parseColor("#555555"));
				mRadioBt2.setTextColor(Color.parseColor("#555555"));
				mRadioBt3.setTextColor(Color.parseColor("#724F9E"));
				mAllXListView.setVisibility(View.GONE);
				mNotSettledXListView.setVisibility(View.GONE);
				mSettledXListView.setVisibility(View.VISIBLE);
				shuzi=3;
				isSettled=1;
				// Same first-visit rule as the unsettled tab, with settledPullType as the flag.
				if (settledPullType == 0) {
					loadview.showLoading();
					QuizSolve(quizshuzi);
				
					settledPullType = 1;
				} else {
					loadview.hideLoading();
				}
				


			}
			break;
		}
	}
	//已解决
	private void QuizSolve(int quizshuzi) {
		if (Utils.isNetworkConnected(this)) {
		// The yijiejue endpoint returns this doctor's settled questions, one page per request.
		String url=BaseApplication.wenzhen+"yijiejue?yid="+uid+"&page="+quizshuzi+"" ;
	        Log.i("Tag", "weijiejuehuanzhe提问"+url); 
	        aq.ajax( url, JSONObject.class, this, "jsonpatientQuizSolve");
		}else {
			  showNoNetworkDialog();
			}
		}


	/**
	 * Unlike jsonpatientAll, the loading view and the pull animations are cleared only when a
	 * response body arrives; a JSON error is printed and otherwise ignored.
	 */
	public void jsonpatientQuizSolve(String url, JSONObject json,
			AjaxStatus status) {
		if (json != null) {
			loadview.hideLoading();
			 onLoadAll();
			 mSettledPatientQuestionAdapter.notifyDataSetChanged();
			String res = json.toString();
			try {
				String  quizeStatus=new JSONObject(res).getString("status");
				if (quizeStatus.equals("10000")) {
					
				Log.i("Tag==>=resres=>==>==>", "huanzhe提问"+res);
				Gson gson=new Gson();
				SolvedData sta=gson.fromJson(res, SolvedData.class);
				 Log.i("TAG=====stastastasta==", "status-" + sta.getStatus());
				 // The status is checked again on the Gson-mapped object; both checks must pass
				 // for the list to change.
				 if (sta.getStatus().equals("10000")) {
				List<SolvedEntity> solved =sta.getData();
					// quiz is 1 only after a settled-tab refresh; otherwise the page is appended.
					if (quiz == 1) {
						solvedQuiz.clear();
					}
					
					if (solved != null) {
						solvedQuiz.addAll(solved);
						mSettledPatientQuestionAdapter.notifyDataSetChanged();
						mSettledXListView.setPullLoadEnable(true);
					}
					
					if (solvedQuiz.size() == 0) {
						Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
						return;
					} 
					else if (solvedQuiz.size() < 5) {
						mSettledXListView.setPullLoadEnable(false);
					} else {
						mSettledXListView.setPullLoadEnable(true);
					}
					mSettledPatientQuestionAdapter.notifyDataSetChanged();
				Log.i("mNotSettledPatientQuestionAdapter", "result==="+questions);
				mSettledXListView.setVisibility(View.VISIBLE);
					}
					
				}
				 if (quizeStatus.equals("30002")) {
						Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
						mSettledXListView.setPullLoadEnable(false);
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			 loadview.hideLoading();
			Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
		}
		}


	//未解决	
	private void NotsolveBiz(int notpage) {
		if (Utils.isNetworkConnected(this)) {
			// The weijiejue endpoint returns this doctor's unsettled questions, one page per
			// request.
			String url=BaseApplication.wenzhen+"weijiejue?yid="+uid+"&page="+notpage+"" ;
		        Log.i("Tag", "weijiejuehuanzhe提问"+url); 
		        aq.ajax( url, JSONObject.class, this, "jsonpatientNotsolve");
			}else {
				  showNoNetworkDialog();
				}
			}


	/**
	 * Same flow as jsonpatientQuizSolve, but for the unsettled list and the not flag.
	 */
	public void jsonpatientNotsolve(String url, JSONObject json,
			AjaxStatus status) {
		if (json != null) {
			loadview.hideLoading();
			 onLoadAll();
			 mNotSettledPatientQuestionAdapter.notifyDataSetChanged();
			String res = json.toString();
			try {
				String  notStatus=new JSONObject(res).getString("status");
				if (notStatus.equals("10000")) {
					
				Log.i("Tag==>=resres=>==>==>", "huanzhe提问"+res);
				Gson gson=new Gson();
				UnsolvedData sta=gson.fromJson(res, UnsolvedData.class);
				 Log.i("TAG=====stastastasta==", "status-" + sta.getStatus());
				 if (sta.getStatus().equals("10000")) {
				List<NotSolveEntity> deposit =sta.getData();
				// not is 1 only after an unsettled-tab refresh; otherwise the page is appended.
				if (not == 1) {
					NotSolve.clear();
				}
				if (deposit != null) {
					NotSolve.addAll(deposit);
					mNotSettledPatientQuestionAdapter.notifyDataSetChanged();
					mNotSettledXListView.setPullLoadEnable(true);
				}
			
				if (NotSolve.size() == 0) {
					Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
					return;
				} 
				else if (NotSolve.size() < 5) {
					mNotSettledXListView.setPullLoadEnable(false);
				} else {
					mNotSettledXListView.setPullLoadEnable(true);
				}
				mNotSettledPatientQuestionAdapter.notifyDataSetChanged();
				 
			Log.i("mNotSettledPatientQuestionAdapter", "result==="+questions);
			mNotSettledXListView.setVisibility(View.VISIBLE);
				}
				 }
				if (notStatus.equals("30002")) {
						Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT)
								.show();
						mNotSettledXListView.setPullLoadEnable(false);
					}
				} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else {
			 loadview.hideLoading();
			Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT)
					.show();
		}
		// Stops this list's pull animations after every response, including one with a null body.
		mNotSettledXListView.stopLoadMore();
		mNotSettledXListView.stopRefresh();
	}

	
	/**
	 * Required by UploadDataListener; this screen does nothing with it.
	 */
	@Override
	public void requestCompleted(String result, String action) {


	}

	

	@Override
	public void uploadPictureProcess(String path, String imgTag) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_first_raise_question, menu);
		return true;
	}

	private void stopLoadMoreHot() {
		

	}
	/**
	 * Each branch requests page 1 of the active tab. When the tab was past page 1, it also resets
	 * the static counter so the next load-more asks for page 2, and leaves stopping the animation
	 * to the callback.
	 */
	@Override
	public void onRefresh() {
		
		// A refresh always reloads page 1 of the active tab.
		if (shuzi==1) {
			if (pageAll!=1) {
				pageAll=1;
				refreshCnt=1;
				all=1;
				 patientAll(pageAll);
				 mAllPatientQuestionAdapter.notifyDataSetChanged();
			}else {
				all=1;
				 patientAll(pageAll);
				 // Already on page 1, so the pull animation is ended at once instead of waiting
				 // for the response.
				 mAllXListView.stopRefresh();
				 mAllXListView.stopLoadMore();
			}
		}
		if (shuzi==2) {
			if (notpage!=1) {
				notpage=1;
				norefreshcnt=1;
				not=1;
				 NotsolveBiz(notpage);
				 mNotSettledPatientQuestionAdapter.notifyDataSetChanged();
			}else {
				not=1;
				 NotsolveBiz(notpage);
				 mNotSettledXListView.stopRefresh();
				 mNotSettledXListView.stopLoadMore();
			}
		}
		if (shuzi==3) {
			if (quizshuzi!=1) {
				quizshuzi=1;
				questionrefreshcnt=1;
				quiz=1;
				QuizSolve(quizshuzi);
				mSettledPatientQuestionAdapter.notifyDataSetChanged();
			}else {
				quiz=1;
				QuizSolve(quizshuzi);
				 mSettledXListView.stopRefresh();
				 mSettledXListView.stopLoadMore();
			}
		}
		 
		                                           
	}

	/**
	 * Advances the active tab's static counter before the request, so refreshCnt 2 becomes 3 and
	 * page 3 is fetched; the flag value 2 makes the callback append rather than replace.
	 */
	@Override
	public void onLoadMore() {
		if (shuzi==1) {
			all=2;
			pageAll=++refreshCnt;
			 patientAll(pageAll);
		}if (shuzi==2) {
			not=2;
			notpage=++norefreshcnt;
			NotsolveBiz(notpage);
		}if (shuzi==3) {
			quiz=2;
			quizshuzi=++questionrefreshcnt;
			QuizSolve(quizshuzi);
		}
		
	}
	/**
	 * The response callbacks call this so whichever list was pulled stops animating; the same
	 * HH:mm:ss timestamp becomes every list's last-refresh label.
	 */
	protected void onLoadAll() {
		mAllXListView.stopRefresh();
		mAllXListView.stopLoadMore();
		mNotSettledXListView.stopRefresh();
		mNotSettledXListView.stopLoadMore();
		mSettledXListView.stopRefresh();
		mSettledXListView.stopLoadMore();

		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		String LgTime = format.format(date);
		mAllXListView.setRefreshTime(LgTime);
		mNotSettledXListView.setRefreshTime(LgTime);
		mSettledXListView.setRefreshTime(LgTime);
	}
}
