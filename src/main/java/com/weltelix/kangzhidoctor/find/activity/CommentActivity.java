/*
 * Shows and posts comments for one item named by the intent's "pid" and "type" extras. onResume
 * and pull-to-refresh fetch page 1 and replace the list. Load-more fetches the next page and
 * appends it, and isLeftUpdate tells the shared callback which of the two to do. comResult is the
 * list the adapter was built with, so each response changes it in place and then notifies the
 * adapter. Sending posts the edit text, as a reply if call() picked a target, then reloads page 1.
 */
package com.weltelix.kangzhidoctor.find.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.find.adapter.CommentAdapter;
import com.weltelix.kangzhidoctor.find.adapter.CommentAdapter.CallB;
import com.weltelix.kangzhidoctor.find.adapter.CommentAdapter.CallBack;
import com.weltelix.kangzhidoctor.find.bean.Comment;
import com.weltelix.kangzhidoctor.find.bean.CommentData;
import com.weltelix.kangzhidoctor.find.bean.CommentDataInfo;
import com.weltelix.kangzhidoctor.find.bean.CommentList;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import org.json.JSONObject;

/**
 * 
 * 功能 发现模块 有关评论 的 activity
 */
public class CommentActivity extends BaseActivity implements
		OnClickListener,OnItemClickListener,CallBack,CallB {
	private XListView mLv_comment;
	private AQuery aq;
	private ImageView title_imageView1;
	private TextView tv1;
	/**
	 * Number of the last requested list page; it starts at 1 and is raised before each load-more
	 * request.
	 */
	private int page = 1;
	/**
	 * True means the next response replaces comResult (first load or refresh); false means it is
	 * appended after a load-more.
	 */
	private boolean isLeftUpdate = true;
	/**
	 * Backing list handed to CommentAdapter in initViews; it is cleared and refilled in place,
	 * never reassigned, so the adapter keeps seeing the current rows.
	 */
	private List<CommentData> comResult = new ArrayList<CommentData>();
	private CommentAdapter adapter;
	EditText edit;
	Button send;
	ProgressDialog progressDialog;
	String pid, type, uid;
	/**
	 * Text to send and the reply target; Parentid stays null until call() picks a reply, and only
	 * then are parentid and touid added to the post URL.
	 */
	String content,postuid,Parentid;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		aq = new AQuery(this);
		// 取userID
		SharedPreferences loginInfo = this.getSharedPreferences(
				"log_Id_Name", 0);
		 // Empty string when no login id is stored under "use_Id".
		 uid = loginInfo.getString("use_Id", "");
		
		initViews();
		// onResume runs right after onCreate and dismisses this dialog at once, so the list
		// request that follows is not covered by it.
		progressDialog=ProgressDialogUtils.showDialog(CommentActivity.this,
				"正在加载信息,请稍等...");
	}
	@Override
	protected void onResume() {
		progressDialog.dismiss();
		// Each return to the screen reloads from page 1 and replaces the list.
		isLeftUpdate = true;
		page = 1;
		getCommentList(page);
		super.onResume();
	}
	private void initViews() {
		Intent intent = getIntent();
		pid = intent.getStringExtra("pid");
		type = intent.getStringExtra("type");
		mLv_comment = (XListView) findViewById(R.id.lv_comment);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("评论");

		tv1 = (TextView) findViewById(R.id.title_return);
		tv1.setText("返回");
		tv1.setOnClickListener(this);

		title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);
		mLv_comment.setOnItemClickListener(this);
		// Load-more stays off until a response leaves at least 20 items in the list.
		mLv_comment.setPullLoadEnable(false);
		edit = (EditText) findViewById(R.id.et_pinglun);
		edit.setHint("说两句...");
		send=(Button) findViewById(R.id.send_chat);
		//发送评论
		send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// trim() makes input of only spaces count as empty, so nothing is sent for it.
				content=edit.getText().toString().trim();
				if(content.equals("")){
					Toast.makeText(getApplication(), "内容不能为空", Toast.LENGTH_SHORT).show();
				}else{
					postPinglun();
				}
				// The keyboard is hidden whether or not the post was sent.
				closeInpuetMethod();
			}
		});

		mLv_comment.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				isLeftUpdate = true;
				page = 1;
				getCommentList(page);
				mLv_comment.stopLoadMore();
				mLv_comment.stopRefresh();
			}

			@Override
			public void onLoadMore() {

				isLeftUpdate = false;
				// Pre-increment: after page 1 is shown, the first load-more requests page 2.
				getCommentList(++page);
			}
		});
		adapter = new CommentAdapter(CommentActivity.this, comResult, type);
		mLv_comment.setAdapter(adapter);

	}

	/**
	 * Requests one page; the callback treats status "10000" as rows returned and "30002" as no
	 * rows, and reads isLeftUpdate when the response arrives to decide between replacing and
	 * appending.
	 */
	private void getCommentList(final int pageNum) {
		final String url = "http://appapi.example/app/kzfound/pinglunlist?pid=" + pid
				+ "&type=" + type + "&page=" + pageNum;
		Log.i("log", "评论列表" + url);
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json,
					AjaxStatus status) {
				if (json != null) {
					progressDialog.dismiss();
					String res=json.toString();
					Log.i("log", res);
					Gson gson=new Gson();
					CommentList sta=gson.fromJson(res, CommentList.class);
					if(sta.getStatus().equals("10000")){
						 List<CommentData> tempList = sta.getData();
						 Log.i("log", "xiaoxishu"+comResult.size());

						// Clearing only here, after a good response, keeps the old rows on screen
						// when a refresh fails.
						if (isLeftUpdate) {
							comResult.clear();
						}
				
					
						if(tempList != null) {
							
							comResult.addAll(tempList);
							mLv_comment.setPullLoadEnable(true);
							
						}
						// With an empty list notifyDataSetChanged is not called, so the toast is
						// the only feedback.
						if (comResult.size() == 0 ) {
							
							Toast.makeText(CommentActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
					
						} else {
							Log.d("linjinhan","result===" +String.valueOf(comResult));
							// The check uses the size of the whole list, not this page: 15 rows
							// after page 1 turns load-more off, 40 rows after page 2 keeps it on.
							if (comResult.size() < 20) {
								mLv_comment.setPullLoadEnable(false);
							} else {
								mLv_comment.setPullLoadEnable(true);
							}
							adapter.notifyDataSetChanged();						
						}	
					}else if(sta.getStatus().equals("30002")){
						if(isLeftUpdate){
							Toast.makeText(getApplicationContext(), "当前没有数据", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
						}
						
						mLv_comment.setPullLoadEnable(false);
					}else {
						progressDialog.dismiss();
						showToast("获取失败");
					}
				} else {
					progressDialog.dismiss();
					showToast("请求错误");
				}
			}
		});

	}


	/**
	 * Sends content as a comment, URL-encoded so spaces and symbols survive the query string; on
	 * success it clears the list and reloads page 1 so the new comment shows.
	 */
	private void postPinglun() {
		progressDialog = ProgressDialogUtils.showDialog(CommentActivity.this,
				"正在发送,请稍等...");
		String url = "http://appapi.example/app/kzfound/addpinglun?pid=" + pid
				+ "&uid=" +uid + "&content=" + Uri.encode(content)+"&type="+type;
		// A reply chosen through call() goes under its comment to its person.
		if (Parentid != null) {
			url += "&parentid=" + Parentid + "&touid=" + postuid;
		}
		Log.i("log", "sendComment"+url);
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

		@Override
		public void callback(String url, JSONObject json, AjaxStatus status) {
	
			if (json != null) {
				progressDialog.dismiss();
				String res=json.toString();
				Log.i("log", res);
				Gson gson=new Gson();
				Comment sta=gson.fromJson(res, Comment.class );
				Log.i("log", ""+sta.getStatus());
			if(sta.getStatus().equals("10000")){
				// Clearing and notifying empties the view before the fresh page 1 arrives.
				comResult.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				getCommentList(page);
				// The input is cleared only on success, so a failed post keeps the typed text.
				edit.setText("");
				Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();

			}else if(sta.getStatus().equals("30002")){
				progressDialog.dismiss();
				showToast("当前没有数据");
			}else{
				progressDialog.dismiss();
				showToast("获取失败");
			}
			}else{
				showToast("请求失败");
				progressDialog.dismiss();
			}
		}});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			finish();
			break;
		case R.id.title_imageView1:
			finish();
			break;
		}

	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	
	   
	}
	/**
	 * Only raises the keyboard; the reply target is left as it was.
	 */
	@Override
	public void callBack(int position) {
		inPutContent();
		
	}
	@Override
	public void call(int pPosition,int position, int flag) {
		if(flag==1){//楼主
			edit.setHint("回复"+comResult.get(pPosition).getParent().get(position).getName());
			inPutContent();
	      postuid=comResult.get(pPosition).getParent().get(position).getUid();
	      Parentid=comResult.get(pPosition).getParent().get(position).getParentid();
			
		}else{//楼层
			edit.setHint("回复"+comResult.get(pPosition).getParent().get(position).getToname());
			inPutContent();
			postuid=comResult.get(pPosition).getParent().get(position).getTouid();
			Parentid=comResult.get(pPosition).getParent().get(position).getParentid();
		}

	}
	/**
	 * Showing the keyboard runs 200 ms later on a Timer thread, and each call creates a new Timer.
	 */
	private void inPutContent() {
	   Timer timer = new Timer();
	   timer.schedule(new TimerTask() {
	       public void run() {
	               InputMethodManager inputManager =  (InputMethodManager)edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
	               inputManager.showSoftInput(edit,0);
	           }
	       }, 200);
	}
	//关闭软盘
		private void closeInpuetMethod(){
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard only when a focused view with a window token exists, since
			// hideSoftInputFromWindow needs that token.
			if(imm.isActive()){
	            if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
	            	imm.hideSoftInputFromWindow(CommentActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
	        }   
		}
	}
}
