/*
 * Shows one comment with its replies and lets the signed-in user post a reply. onCreate reads the
 * stored user id and the intent extras, then, if a network is available, opens a progress dialog
 * and calls getCommentItem, which fetches the comment and fills the header views and reply list.
 * That load also sets pid, type, Parentid and postuid, which postPinglun later sends, so the reply
 * target defaults to the loaded comment's author. A tap on a list entry, reported through call(),
 * points the target at that entry instead, and a successful post reloads the list.
 */
package com.weltelix.kangzhidoctor.find.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.find.adapter.CommentItemAdapter;
import com.weltelix.kangzhidoctor.find.adapter.CommentItemAdapter.CallB;
import com.weltelix.kangzhidoctor.find.bean.Comment;
import com.weltelix.kangzhidoctor.find.bean.CommentDataInfo;
import com.weltelix.kangzhidoctor.find.bean.CommentItem;
import com.weltelix.kangzhidoctor.find.bean.CommentItemData;
import com.weltelix.kangzhidoctor.find.util.Utils;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Handles clicks on the back controls and send button itself, and receives entry taps from
 * CommentItemAdapter through CallB.
 */
public class CommentItemActivity extends BaseActivity implements OnClickListener,CallB
{
	
	CommentItemData data;
	AQuery aq;
	ProgressDialog progressDialog;
	private TextView mName,mContent,mTime,tv1;
	CommentItemAdapter adpter;
	ListView lv_item_com;
	ImageView title_imageView1,com_detail_image;
	/**
	 * intent_parentId selects which comment is loaded, while pid and type are sent along with
	 * every new reply.
	 */
	String id,userid,pid,type,intent_parentId;
	List<CommentDataInfo> itemData;
	EditText mEd_content;
	Button bt_send_coment;
	/**
	 * Parentid and postuid form the current reply target; getCommentItem sets them from the loaded
	 * comment and call() replaces them.
	 */
	String edit_content,postuid,Parentid;
	View item_detail_line;
	String uid,touid;	
	String name,content;
	CommentItemData commentData;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_comment_item);
		
		//取userID
		SharedPreferences loginInfo = this.getSharedPreferences(
				"log_Id_Name", 0);
		 // Falls back to an empty string when nothing is stored; call() compares this value with
		 // entry uids to block replies to oneself.
		 userid = loginInfo.getString("use_Id", "");
				
		aq=new AQuery(this);
		mName = (TextView) findViewById(R.id.com_item_name);
		mContent = (TextView) findViewById(R.id.com_item_content);
		mTime = (TextView) findViewById(R.id.com_item_time);
		title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);
		com_detail_image=(ImageView) findViewById(R.id.com_detail_image);
		Intent intent=getIntent();
		id=intent.getStringExtra("id");
		intent_parentId=intent.getStringExtra("data");
		type=intent.getStringExtra("type");
		
		lv_item_com=(ListView) findViewById(R.id.lv_item_com);
		// Keeps the keyboard hidden on open and resizes the window so the input row stays visible
		// once the keyboard appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		TextView title_name =(TextView) findViewById(R.id.title_name);
		title_name.setText("评论");
		/* 头部返回 */
		tv1 =(TextView) findViewById(R.id.title_return);
		tv1.setText("返回");
		tv1.setOnClickListener(this);
		
		mEd_content=(EditText) findViewById(R.id.et_item_pinglun);
		item_detail_line=findViewById(R.id.item_detail_line);
		bt_send_coment=(Button) findViewById(R.id.bt_send_coment);
		bt_send_coment.setOnClickListener(this);
		// The progress dialog is created only on this branch, and getCommentItem dismisses it on
		// every outcome.
		if(Utils.isNetworkConnected(CommentItemActivity.this)){
			progressDialog = ProgressDialogUtils.showDialog(CommentItemActivity.this, "正在加载信息,请稍等...");
		getCommentItem();}
		else{
			showNoNetworkDialog();
		}


	}

	private void getCommentItem() {
		// The parent id goes into the query string as it is, without encoding.
		String url = "http://appapi.example/app/kzfound/pingluncontent?parentid=" + intent_parentId;
		
		Log.i("log","评论列表"+ url);
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json,
					AjaxStatus status) {
				// A null json means the request failed or the body was not JSON, which ends in the
				// "请求失败" toast.
				if (json != null) {
					progressDialog.dismiss();
					String res=json.toString();
					Log.i("log","详情=="+ res);
					Gson gson=new Gson();
					CommentItem sta=gson.fromJson(res, CommentItem.class);
					// "10000" means success and "30002" means no data; any other status is
					// reported as a failure.
					if (sta.getStatus().equals("10000")) {
						data=sta.getData();
						item_detail_line.setVisibility(View.VISIBLE);
						pid=data.pid;
						mName.setText(data.name);
						mTime.setText(data.addtime);
						mContent.setText(data.content);
						postuid=data.uid;
						Parentid=data.id;
						// The server's type replaces the one passed in the intent, so replies use
						// the loaded comment's type.
						type=data.type;
						mEd_content.setHint("回复给"+data.name);
						itemData=data.parent;
						Log.i("log","详情2=="+ itemData);
						Utils.loadImage(com_detail_image, data.headimg, R.drawable.mormal_photo0);
						// A new adapter is built on each load, so the list always shows the latest
						// fetch in full.
						adpter=new CommentItemAdapter(CommentItemActivity.this,itemData);
						lv_item_com.setAdapter(adpter);
						adpter.notifyDataSetChanged();
					}	else if(sta.getStatus().equals("30002")){
						progressDialog.dismiss();
						showToast("当前没有数据");
					}else{
						progressDialog.dismiss();
						showToast("获取失败");
					}
				}else {
						progressDialog.dismiss();
						showToast("请求失败");
					}
			}});
	}
	
	private void postPinglun(String parentid,String touid ) {
		progressDialog = ProgressDialogUtils.showDialog(CommentItemActivity.this, "正在发送,请稍等...");
		edit_content=mEd_content.getText().toString().trim();
		// Only the content is passed through Uri.encode, so a text such as "a b" is sent as
		// "a%20b"; the other values go in unchanged.
		String url = "http://appapi.example/app/kzfound/addpinglun?pid=" + pid
				+ "&uid=" +userid + "&content=" + Uri.encode(edit_content)+"&type="+type+"&parentid="+parentid+"&touid="+touid;
		
		Log.i("log", "pinglunItem"+url);
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

		@Override
		public void callback(String url, JSONObject json, AjaxStatus status) {
	
			if (json != null) {
				progressDialog.dismiss();
				String res=json.toString();
				Log.i("log", "item评论"+res);
				Gson gson=new Gson();
				Comment sta=gson.fromJson(res, Comment.class);
				
			if(sta.getStatus().equals("10000")){
				// The list is emptied and fetched again, and the success toast appears before that
				// reload finishes.
				itemData.clear();
				getCommentItem();
				mEd_content.setText("");
				Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();

			}else{
				progressDialog.dismiss();
				showToast("评论失败");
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
		case R.id.bt_send_coment:
			// The text is trimmed first, so input made only of spaces counts as empty and is not
			// sent.
			if(mEd_content.getText().toString().trim().equals("")){
				Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
			}else{
				postPinglun(Parentid, postuid);
			}
			
			// The keyboard is closed whether or not anything was sent.
			closeInputMethod();
			break;
		case R.id.title_return:
			finish();
			break;
		case R.id.title_imageView1:
			finish();
			break;
		}

	
				
	}
	
	@Override
	public void call(int position,int flag) {
		// Flag 1 marks an entry by the thread owner, which is addressed through uid and name;
		// other entries are addressed through touid and toname.
		if(flag==1){//楼主
			// Replying to oneself is refused when the entry's uid equals the stored user id.
			if(itemData.get(position).getUid().equals(userid)){
				Toast.makeText(getApplicationContext(), "不能给自己回复", Toast.LENGTH_SHORT).show();	
			}
			else{
			mEd_content.setHint("回复"+itemData.get(position).getName());
			inPutContent();
			postuid=itemData.get(position).getUid();
			String postuname=itemData.get(position).getName();
			// The entry's parentid becomes the target, so the reply attaches to the same thread as
			// the tapped entry.
			Parentid=itemData.get(position).getParentid();
			Log.i("log", "点击"+postuname+"id="+postuid+"父id="+Parentid);
			}
		}else{//楼层
			if(itemData.get(position).getTouid().equals(userid)){
			Toast.makeText(getApplicationContext(), "不能给自己回复", Toast.LENGTH_SHORT).show();
			
			}
			else{
			mEd_content.setHint("回复"+itemData.get(position).getToname());
			inPutContent();
			postuid=itemData.get(position).getTouid();
			String postuname=itemData.get(position).getToname();
			Parentid=itemData.get(position).getParentid();
			Log.i("log", "点击"+postuname+"id="+postuid+"父id="+Parentid);
			}
		}
			
			
		Log.i("log", mEd_content.getHint().toString());
	}
	private void inPutContent() {
	   // Shows the keyboard 200 ms later on a Timer thread, after the hint has changed.
	   Timer timer = new Timer();
	   timer.schedule(new TimerTask() {
	       public void run() {
	               InputMethodManager inputManager =  (InputMethodManager)mEd_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
	               inputManager.showSoftInput(mEd_content, 0);
	           }
	       }, 200);
	}
	/**
	 * Shown when no network is found at start; confirming it closes the screen, since nothing was
	 * loaded.
	 */
	public void showNoNetworkDialog(){
		AlertDialog.Builder dlog=new AlertDialog.Builder(CommentItemActivity.this);
		dlog.setMessage("网络连接失败，请稍后重试").setTitle("提示");
		dlog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
					finish();
				
			}
		}).create().show();
	}
	private void closeInputMethod(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when a focused view with a window token exists; HIDE_NOT_ALWAYS
		// leaves a keyboard open if the user opened it explicitly.
		if(imm.isActive()){
            if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
            	imm.hideSoftInputFromWindow(CommentItemActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
        }   
	}
	}
}
