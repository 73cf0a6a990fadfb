/*
 * Shows a web page whose address comes from a JSON endpoint. If the device is online, onCreate
 * starts WebBiz, which fetches the response on a background thread and returns the "doc_about"
 * field of "data"; otherwise a toast asks the user to check the connection and nothing loads.
 * doInBackground writes the status field and onPostExecute reads it, loading the address only when
 * it equals "10000" and showing a failure toast otherwise. The title scrolls as a marquee, and
 * both title controls close the screen.
 */
package com.weltelix.kangzhidoctor.views;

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

/**
 * 我的收藏 页面
 */
public class WebViewcollect extends Activity implements View.OnClickListener {
    private WebView webView_wl;
    private TextView rtv;
    private ImageView iv;
    /**
     * Written from the response in doInBackground. It stays null if the request fails before
     * parsing, and onPostExecute treats that as a failure.
     */
    private String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_collect_1_layout);
        webView_wl = (WebView) findViewById(R.id.webView_wl_1);

        if (Utils.isNetworkConnected(WebViewcollect.this)) {
            String urlR = "http://appapi.doctorsite.example/app/kzapi/qrcode";
            new WebBiz().execute(urlR);
        } else {
            Toast.makeText(getApplicationContext(), "请确认网络连接", Toast.LENGTH_SHORT).show();
        }
        TextView textview = (TextView) findViewById(R.id.title_name);

        // Marquee scrolling needs a single line, the MARQUEE ellipsize mode and focus, so these
        // calls work together. The fixed width of 200dp in pixels lets longer titles overflow and
        // scroll.
        textview.setSingleLine(true);

        textview.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        textview.setFocusable(true);

        textview.setFocusableInTouchMode(true);

        textview.setWidth(BusinessUtil.dip2px(200.0F, WebViewcollect.this));

        textview.setText(getResources().getString(R.string.service_text_title_nenrong));
        rtv = (TextView) findViewById(R.id.title_return);
        rtv.setText("返回");
        rtv.setOnClickListener(this);

        iv = (ImageView) findViewById(R.id.title_imageView1);
        iv.setOnClickListener(this);
        BaseApplication.addActivity(this);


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

    class WebBiz extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... param) {
            String doc_about = "";
            try {
                HttpEntity entity = HttpTool.send(1, param[0],
                        null);
                String result = EntityUtils.toString(entity);
                JSONObject json = new JSONObject(result);
                status = json.getString("status");
                if (status.equals("10000")) {
                    JSONObject json1 = json.getJSONObject("data");
                    // "qrcode" is read before doc_about, so a response without it throws and an
                    // empty address is returned. A missing "service" throws only after doc_about
                    // is set and does not change the result.
                    json1.getString("qrcode");
                    doc_about = json1.getString("doc_about");
                    json1.getString("service");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return doc_about;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The literal is compared first, so a status that was never set gives false here
            // instead of a NullPointerException.
            if ("10000".equals(status)) {


                WebSettings webSettings = webView_wl.getSettings();
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setSupportZoom(true);
                webSettings.setDisplayZoomControls(true);
                webView_wl.loadUrl(result);
            } else {
                Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();

            }
        }

    }
}
