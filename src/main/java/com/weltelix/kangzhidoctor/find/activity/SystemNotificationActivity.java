/*
 * Lists the user's system notifications under a titled header. onCreate reads the stored user id,
 * wires the back controls, then requests the pushList endpoint. The asynchronous callback parses
 * the JSON with Gson into SystemNotification and, on status 10000, binds its data to a new
 * NotificationInfoAdapter on the list view.
 */
package com.weltelix.kangzhidoctor.find.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.weltelix.kangzhidoctor.find.adapter.NotificationInfoAdapter;
import com.weltelix.kangzhidoctor.find.bean.SystemNotification;
import com.weltelix.kangzhidoctor.find.bean.SystemNotificationData;

import java.util.List;

import org.json.JSONObject;

public class SystemNotificationActivity extends BaseActivity implements
View.OnClickListener{
	private ListView notification_info;
	private NotificationInfoAdapter notificationInfoAdapter;
	private List<SystemNotificationData> notificationData;
	private TextView tv1;
	private ImageView title_imageView1;
	private AQuery aq;//AJAX
	private String uid;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_notification);
		aq=new AQuery(this);
		// Reads the id saved under use_Id in log_Id_Name, the same entry MyInformationActivity
		// uses; it goes into the request url unencoded.
		uid = getSharedPreferences("log_Id_Name", MODE_PRIVATE).getString("use_Id",
				"");
		notification_info = (ListView) findViewById(R.id.notification_info);
		//头部
		TextView tv = (TextView) findViewById(R.id.title_name);
		tv.setText("健安小助手");
		tv1 = (TextView) findViewById(R.id.title_return);
		tv1.setText("返回");
		tv1.setOnClickListener(this);
		title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);
		// Runs last because the callback sets an adapter on notification_info, which must already
		// be bound.
		getKzSystemNotification();
	}
 /**
    * 系统通知Json数据
    */
	private void getKzSystemNotification() {
		// This screen loads pushList, while the notification tab that opens it loads docPush.
		String url = "http://api.example/app/kzuser/pushList?uid="+uid;
		aq.ajax(url,JSONObject.class,new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject json,
					AjaxStatus status) {
				if(json!=null){
					progressDialog.dismiss();
					Log.i("log", "系统消息"+json.toString());
					String res = json.toString();
					Gson gson = new Gson();
					SystemNotification sta = gson.fromJson(res,
							SystemNotification.class);
					// Assigned for every parsed response, but only status 10000 replaces the
					// adapter; any status other than 10000 or 30002 leaves the screen unchanged
					// with no message.
					notificationData = sta.data;
					if ((sta.status).equals("10000")) {
						notificationInfoAdapter = new NotificationInfoAdapter(
								SystemNotificationActivity.this,notificationData);
						notification_info.setAdapter(notificationInfoAdapter);
					}else if(sta.status.equals("30002")){
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), "当前没有数据", Toast.LENGTH_SHORT).show();
					}
				} else {
					// A null json is treated as a failed request and only shows a toast.
					Toast.makeText(getApplicationContext(), "请求失败",
							Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
				}
			}
			
		});
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_imageView1:
		case R.id.title_return:
			finish();
			break;

		default:
			break;
		}
		
	}
}
