/*
 * Shows one of four web pages in a WebView, chosen by the int extra "BWlizhang" of the starting
 * intent. Cases 1 and 2 build the page address from the int extra "id" and load it straight away.
 * Cases 3 and 4 first fetch JSON on an AsyncTask and load a string taken from it. In cases 3 and 4
 * the WebView is looked up and configured only in onPostExecute, on the main thread, after
 * doInBackground returns. Every case sets the title text and makes the back image finish the
 * activity.
 */
package com.weltelix.kangzhidoctor.views;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.network.HttpTool;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 我的收藏 页面
 */
public class CollectWebView extends Activity {
    private WebView webVieBingLi;
    private TextView name;
    private ImageView Imag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_web_view);
        bingli();
    }

    private void bingli() {
        // The default -1 matches no case, so a missing extra leaves the title unset and the
        // WebView blank.
        int id = getIntent().getIntExtra("BWlizhang", -1);
        switch (id) {
            case 1:
//			bingli
                name = (TextView) findViewById(R.id.title_name);
                Imag = (ImageView) findViewById(R.id.title_back);
                name.setText("病历");
                Imag.setVisibility(View.VISIBLE);

                Imag.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                webVieBingLi = (WebView) findViewById(R.id.add_web_view);
                // A missing "id" extra falls back to 3, giving an address ending in bid=3.
                String url = "http://appapi.doctorsite.example/kzwap/bingli?bid=" +
                        getIntent().getIntExtra("id", 3);

                // Lets page scripts open windows without a user gesture and turns on pinch zoom
                // with on-screen zoom buttons; the other cases repeat these three settings.
                WebSettings webSettings = webVieBingLi.getSettings();
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setSupportZoom(true);
                webSettings.setDisplayZoomControls(true);
                webVieBingLi.loadUrl(url);


                break;
            case 2:
//			wenzhang
                name = (TextView) findViewById(R.id.title_name);
                Imag = (ImageView) findViewById(R.id.title_back);
                name.setText("文章");
                Imag.setVisibility(View.VISIBLE);

                Imag.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                webVieBingLi = (WebView) findViewById(R.id.add_web_view);
                String url1 = "http://appapi.doctorsite.example/kzwap/content?id=" +
                        getIntent().getIntExtra("id", 3);

                WebSettings webSettings1 = webVieBingLi.getSettings();
                webSettings1.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings1.setSupportZoom(true);
                webSettings1.setDisplayZoomControls(true);
                webVieBingLi.loadUrl(url1);
                break;
            case 3:
//			奖励
                name = (TextView) findViewById(R.id.title_name);
                Imag = (ImageView) findViewById(R.id.title_back);
                name.setText("如何获得奖励");
                Imag.setVisibility(View.VISIBLE);

                Imag.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Cases 3 and 4 request the same address; the two tasks differ only in which field
                // of "data" they return as the page to load.
                String url2 = "http://appapi.doctorsite.example/app/kzapi/docWap?money";
                new AwardBiz().execute(url2);
                break;
            case 4:
//			管理
                name = (TextView) findViewById(R.id.title_name);
                Imag = (ImageView) findViewById(R.id.title_back);
                name.setText("问答及病理管理细则");
                Imag.setVisibility(View.VISIBLE);

                Imag.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

                String url3 = "http://appapi.doctorsite.example/app/kzapi/docWap?money";
                new ManageBiz().execute(url3);
                break;
        }

    }

    /**
     * Returns the "ask" field of the response's "data" object, which onPostExecute then loads as
     * the page address.
     */
    class ManageBiz extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... param) {
            String ask = "";
            try {

                HttpEntity entity = HttpTool.send(1, param[0],
                        null);
                String result = EntityUtils.toString(entity);
                JSONObject json = new JSONObject(result);
                String status = json.getString("status");
                // Only status "10000" is accepted. Any other status, or a network or parse error,
                // leaves ask empty, so an empty address is loaded.
                if (status.equals("10000")) {
                    JSONObject json1 = json.getJSONObject("data");
                    ask = json1.getString("ask");
                    // getString throws when "money" is absent, but ask is already set by then, so
                    // the catch still lets it be returned.
                    json1.getString("money");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ask;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            webVieBingLi = (WebView) findViewById(R.id.add_web_view);
            super.onPostExecute(result);

            WebSettings webSettings = webVieBingLi.getSettings();
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setSupportZoom(true);
            webSettings.setDisplayZoomControls(true);
            webVieBingLi.loadUrl(result);
        }

    }

    /**
     * Makes the same request as ManageBiz but returns the "money" field of "data" instead.
     */
    class AwardBiz extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... param) {
            String money = "";
            try {
                HttpEntity entity = HttpTool.send(
                        1, param[0], null);
                String result = EntityUtils.toString(entity);
                JSONObject json = new JSONObject(result);
                String status = json.getString("status");
                if (status.equals("10000")) {
                    JSONObject json1 = json.getJSONObject("data");
                    // Here "ask" is read first, so a response without it throws before money is
                    // assigned, and the task returns the empty string.
                    json1.getString("ask");
                    money = json1.getString("money");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return money;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, which is why the WebView is touched here and not in
            // doInBackground.
            webVieBingLi = (WebView) findViewById(R.id.add_web_view);
            super.onPostExecute(result);

            WebSettings webSettings = webVieBingLi.getSettings();
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setSupportZoom(true);
            webSettings.setDisplayZoomControls(true);
            webVieBingLi.loadUrl(result);
        }

    }
}
