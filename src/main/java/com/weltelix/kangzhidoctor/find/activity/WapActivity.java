/*
 * Shows one content page (type "1" or "2") or case page (type "3") in a WebView, with a bottom bar
 * to like, collect, comment on and share it. onCreate reads the stored user id, then initViews
 * reads id, type and the initial like/collect flags from the intent and sets up the bar. The like
 * and collect state lives only in the label text: onClick flips the label at once and calls zan or
 * shoucang. Those send a GET through AQuery and, on a "10000" reply, store the server's record id
 * so a later cancel can send it back.
 */
package com.weltelix.kangzhidoctor.find.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.find.bean.ZanOrShoucang;

import org.json.JSONObject;

public class WapActivity extends BaseActivity implements OnClickListener {
	private WebView webview;
	private String id;
	private String type;
	private TextView tv1, wap_zan_num;
	private ImageView title_imageView1;
	private LinearLayout pinglun,layout_zan, layout_shoucang,layout_fenxiang;
	private String uid;
	private String url;
	private AQuery aq;
	private TextView tv_shoucang;
	/**
	 * intent_shoucang and intent_zan start as the intent's flags ("0" means not yet done). After a
	 * successful request they hold the id the server returned, which the cancel request sends as
	 * sid or zid.
	 */
	private String intent_shoucang, intent_zan,intent_title, intent_pinglunnum;
	private String zanId;
	private TextView tv_pinglun;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_bingli);
		// An empty string is used when no id was stored; it is sent as userid in both toggle
		// requests.
		uid = getSharedPreferences("log_Id_Name", Context.MODE_PRIVATE)
				.getString("use_Id", "");
		aq = new AQuery(WapActivity.this);
		// Must run before the type checks below, because it assigns webview, id and type from the
		// intent.
		initViews();
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false); // 不允许访问文件数据
		webSettings.setBuiltInZoomControls(true); // 设置支持缩放

		// Types "1" and "2" both open the content page by id; "3" opens the case page with bid.
		// Example: type "3", id "42" gives ...bingli?bid=42. Any other type leaves url null.
		if (type.equals("3")) {
			url = "http://appapi.clinicapp.example/kzwap/bingli?bid=" + id;
		} else if (type.equals("1")) {
			url = "http://appapi.clinicapp.example/kzwap/content?id=" + id;

		} else if (type.equals("2")) {
			url = "http://appapi.clinicapp.example/kzwap/content?id=" + id;

		}
		Log.i("log", "web_url" + url);
		webview.loadUrl(url);
		// Links tapped inside the loaded page go through webViewClient below.
		webview.setWebViewClient(new webViewClient());
	}

	private void initViews() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		type = intent.getStringExtra("type");
		intent_shoucang = intent.getStringExtra("shoucang");
		intent_zan = intent.getStringExtra("zan");
		intent_title = intent.getStringExtra("title");
		intent_pinglunnum=intent.getStringExtra("pinglunnum");

		((TextView) findViewById(R.id.title_name)).setText(intent_title);

		tv1 = (TextView) findViewById(R.id.title_return);
		tv1.setText("返回");
		tv1.setOnClickListener(this);
		title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);
		wap_zan_num = (TextView) findViewById(R.id.wap_zan_num);
		layout_zan = (LinearLayout) findViewById(R.id.layout_zan);
		layout_zan.setOnClickListener(this);
		tv_pinglun=(TextView) findViewById(R.id.tv_pinglun);
		tv_pinglun.setText("评论 "+intent_pinglunnum);
		wap_zan_num = (TextView) findViewById(R.id.wap_zan_num);
		// This text is replaced by the branch at the end of initViews, which leaves the label as
		// either 赞 or 已赞.
		wap_zan_num.setText("赞"+intent_zan);

		webview = (WebView) findViewById(R.id.webview);
		pinglun = (LinearLayout) findViewById(R.id.layout_pinglun);
		pinglun.setOnClickListener(this);
		layout_shoucang = (LinearLayout) findViewById(R.id.layout_shoucang);
		layout_shoucang.setOnClickListener(this);
		tv_shoucang = (TextView) findViewById(R.id.tv_shoucang);
		
		layout_fenxiang=(LinearLayout) findViewById(R.id.layout_fenxiang);
		layout_fenxiang.setOnClickListener(this);
		// onClick reads state back from these exact label strings, so any change to the wording
		// here must also be made there.
		if (intent_shoucang.equals("0")) {
			tv_shoucang.setText("收藏");
		} else {
			tv_shoucang.setText("已收藏");
		}
		if (intent_zan.equals("0")) {
			wap_zan_num.setText("赞");
		} else {
			wap_zan_num.setText("已赞");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
		case R.id.title_imageView1:
			finish();
			break;

		case R.id.layout_shoucang:// 收藏
			// The label is flipped before the server answers and is not restored if the request
			// fails. Adding sends sid "0" with status "1". Removing sends the id stored from the
			// last successful reply with status "2".
			if (tv_shoucang.getText().toString().trim().equals("收藏")) {
				tv_shoucang.setText("已收藏");
				shoucang("0", "1");
			} else if (tv_shoucang.getText().toString().trim().equals("已收藏")) {
				tv_shoucang.setText("收藏");
				shoucang(intent_shoucang, "2");
			}
			break;
			
		case R.id.layout_pinglun:// 评论
			Intent intent = new Intent(WapActivity.this,
					CommentActivity.class);
			// Each of the three types puts the same id as pid. A type outside 1–3 sends no pid.
			if (type.equals("3")) {
				intent.putExtra("pid", id);
			} else if (type.equals("1")) {
				intent.putExtra("pid", id);
			} else if (type.equals("2")) {
				intent.putExtra("pid", id);
			}
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case R.id.layout_zan:// 赞
			if (wap_zan_num.getText().toString().trim().equals("赞")) {
				wap_zan_num.setText("已赞");
				zan("0", "1");
			} else if (wap_zan_num.getText().toString().trim().equals("已赞")) {
				wap_zan_num.setText("赞");
				zan(intent_zan, "2");
			}
			break;
		case R.id.layout_fenxiang:
			Intent in=new Intent(WapActivity.this,ShareActivity.class);
			// Shares the page URL built in onCreate, not the URL currently shown in the WebView.
			in.putExtra("url",url);
			startActivity(in);
			break;
		}
	}

	/**
	 * Always returns true, so the WebView never navigates on its own. http and https links are
	 * reloaded in the same view; other schemes and a null url are dropped.
	 */
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String scheme = url == null ? null : Uri.parse(url).getScheme();
			if ("http".equalsIgnoreCase(scheme)
					|| "https".equalsIgnoreCase(scheme)) {
				view.loadUrl(url);
			}
			return true;
		}
	}

	/**
	 * Example: zan("0", "1") with id 42, type 1 and uid 7 requests
	 * ...zan?pid=42&type=1&userid=7&zid=0&status=1.
	 */
	private void zan(String zid, final String status) {
		String url = "http://appapi.clinicapp.example/app/kzfound/zan" + "?pid=" + id + "&type="
				+ type + "&userid=" + uid + "&zid=" + zid + "&status=" + status;

		Log.i("log", "zan" + url);
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {

				// A null json means no JSON came back. Status "10000" is success, "30002" is no
				// data, and anything else is a failure; each non-success case only shows a toast.
				if (json != null) {
					String res = json.toString();
					Gson gson = new Gson();
					ZanOrShoucang sta = gson.fromJson(res,
							ZanOrShoucang.class);
					if (sta.getStatus().equals("10000")) {
						// Kept so that the next un-like in onClick passes this id as zid.
						intent_zan = sta.getData().id;
						Log.i("log", "friends" + zanId);
					} else if (sta.getStatus().equals(
							"30002")) {
						showToast("当前没有数据");
					} else {
						showToast("获取失败");
					}
				} else {
					showToast("请求失败");
				}
			}
		});
	}

	/**
	 * Same flow as zan, but calls the collection endpoint and sends sid.
	 */
	private void shoucang(String sid, final String status) {
		String url = "http://appapi.clinicapp.example/app/kzfound/collection" + "?pid=" + id
				+ "&type=" + type + "&userid=" + uid + "&sid=" + sid
				+ "&status=" + status;

		Log.i("log", "收藏" + url);
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {

				if (json != null) {
					String res = json.toString();
					Gson gson = new Gson();
					ZanOrShoucang sta = gson.fromJson(res,
							ZanOrShoucang.class);
					if (sta.getStatus().equals("10000")) {
						// Kept so that the next un-collect in onClick passes this id as sid.
						intent_shoucang = sta.getData().id;
						Log.i("log", "friends" + zanId);
					} else if (sta.getStatus().equals(
							"30002")) {
						showToast("当前没有数据");
					} else {
						showToast("获取失败");
					}
				} else {
					showToast("请求失败");
				}
			}
		});
	}
}
