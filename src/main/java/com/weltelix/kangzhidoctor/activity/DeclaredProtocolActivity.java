/*
 * Shows a web page whose address is fetched from a server. onCreate checks connectivity, starts
 * WebBiz with a fixed API address, and sets up the scrolling title and the back button. WebBiz
 * downloads JSON in the background and takes the "service" string from its data object. Its
 * onPostExecute then loads that string into the WebView on the UI thread. Without a network only a
 * toast appears and the WebView stays empty.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.network.HttpTool;
import com.weltelix.kangzhidoctor.application.util.BusinessUtil;
import com.weltelix.kangzhidoctor.find.util.Utils;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DeclaredProtocolActivity extends Activity {
 /**
  * Assigned in onCreate before WebBiz is started, so onPostExecute can rely on it being set.
  */
 private WebView webView_wl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.declared_protocol_layout);
		webView_wl=(WebView)findViewById(R.id.webView_wl);
		// The request only starts when connected. The task runs asynchronously, so the title setup
		// below finishes before onPostExecute can run on the main thread.
		if(Utils.isNetworkConnected(this)){
			String urlR="http://appapi.example/app/api/qrcode";
			new WebBiz().execute(urlR);
		}
		else {
			Toast.makeText(getApplicationContext(), "请确认网络连接", Toast.LENGTH_SHORT).show();
		}
		TextView textview=(TextView)findViewById(R.id.title_name);
		// Marquee scrolling only runs on a single-line TextView that has focus, which is why these
		// four calls go together.
		textview.setSingleLine(true);
		textview.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		textview.setFocusable(true);
		textview.setFocusableInTouchMode(true);
		textview.setWidth(BusinessUtil.dip2px(200, this));
		textview.setText(getResources().getString(R.string.service_text_title_wanzhang));
		ImageView mBackImage=(ImageView)findViewById(R.id.title_back);
		mBackImage.setVisibility(View.VISIBLE);
		mBackImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		BaseApplication.addActivity(this);
	}
	
	class WebBiz extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... urlArr) {
			// Command starts as an empty string and is only replaced when status equals "10000"
			// and every data field parses. Any exception from the network, the parsing or a
			// missing key leaves it empty and is only logged.
			String status = "";
			HttpEntity httpEnt = null;
			String Command="";
			String qrcode="";
			String about="";
			try {
				httpEnt = HttpTool.send(1,urlArr[0], null);
				String datum = EntityUtils.toString(httpEnt);
				JSONObject jsn_main = new JSONObject(datum);
				status = jsn_main.getString("status");
				if (status.equals("10000")) {
					JSONObject jsonobject_data=jsn_main.getJSONObject("data");
					qrcode=jsonobject_data.getString("qrcode");
					about=jsonobject_data.getString("about");
					Command=jsonobject_data.getString("service");
				
						
					}
				
			}catch (Exception e) {
		e.printStackTrace();
			}
			
			return Command;
			
		}
		

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		
			WebSettings webSettings=webView_wl.getSettings();
		     webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		     webSettings.setSupportZoom(true);
		     webSettings.setDisplayZoomControls(true);
		     // Loads whatever doInBackground returned: the "service" value, or an empty string
		     // when the request or parsing failed.
		     webView_wl.loadUrl(result);
			
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
					}
				});
				
			}
		}

			
		}
