/*
 * Shows one case record as a web page inside a WebView, passing the launching Intent's "bid" extra
 * as the page's query parameter. When the "type" extra is "2", a confirm button appears that
 * closes both this screen and the screen held in AllCaseAtivity.instance. The back key steps back
 * through the WebView history first, and only exits once no history remains.
 */
package com.weltelix.kangzhidoctor.find.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.BaseApplication;

/**
 * 查看全部病例的详细信息
 */
public class BidWapActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv1;
	private ImageView title_imageView1;
	private WebView webview;
	private String intent_bid;
	private Button btn;
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_wap_detail);
		
		Intent intent = getIntent();
		intent_bid = intent.getStringExtra("bid");
		// The launching Intent must carry a "type" extra, because equals is called on it directly;
		// the confirm button is shown and wired only for "2".
		if(intent.getStringExtra("type").equals("2")){
			btn = (Button) findViewById(R.id.title_right_button);
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(this);
			btn.setText("确定");
		}
		tv1 = (TextView) findViewById(R.id.title_return);
		tv1.setText("返回");
		tv1.setOnClickListener(this);
		webview = (WebView) findViewById(R.id.sel_case_wap);

		((TextView) this.findViewById(R.id.title_name)).setText("病历详情页");
		title_imageView1 = (ImageView) this
				.findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);
		
		WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);  
        webSettings.setAllowFileAccess(false);      
        webSettings.setBuiltInZoomControls(true);  
		webview.loadUrl("http://appapi.example/kzwap/bingli?bid="
				+ intent_bid);
		// Every link the page follows is loaded back into this same WebView rather than handed to
		// another app.
		webview.setWebViewClient(new webViewClient());

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With page history, back moves to the previous page and consumes the key, so the screen
		// stays open.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		// Keys other than back get the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Back with no page history clears the shared case data before closing this screen.
		BaseApplication.mAllCaseData = null;
		finish();
		return false;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_return:
		case R.id.title_imageView1:
			finish();
			break;
		// The confirm button exists only when "type" is "2". It also closes the AllCaseAtivity
		// instance, so that instance must be set.
		case R.id.title_right_button:
			AllCaseAtivity.instance.finish();
			finish();
			break;
		default:
			break;
		}
	}

	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
		}
	}
}
