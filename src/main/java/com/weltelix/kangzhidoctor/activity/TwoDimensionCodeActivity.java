/*
 * Shows the signed-in user's QR code screen: it fills a name label from stored preferences, then,
 * if a network connection is present, requests QR data for the stored user id on a background
 * AsyncTask. The task parses the JSON reply, caches its fields in the "use_two_dimension"
 * preferences and returns the qrcode string. onPostExecute hands that string to a plain thread,
 * which loads it as a bitmap and posts it back to the UI thread. A share button toggles a popup
 * anchored to the title bar, and the back key closes that popup before it would close the screen.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelix.kangzhidoctor.application.listener.UploadDataListener;
import com.weltelix.kangzhidoctor.application.network.HttpTool;
import com.weltelix.kangzhidoctor.application.util.BitmapUtil;
import com.weltelix.kangzhidoctor.find.util.Utils;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 我的二维码
 */
public class TwoDimensionCodeActivity extends Activity implements UploadDataListener {
    private TextView tPeronalText;
    private TextView idTV;
    private ImageView twoCode;
    private ImageView tShare;
    private RelativeLayout title;
    private ImageView titleMenu;
    private TwoDimensionCodeActivity acti;
    private SharedPreferences logIdname;
    private String use_Id;
    private String use_Name;
    /**
     * Written from the background task when a reply succeeds; holds the cached QR data fields.
     */
    private SharedPreferences personalPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.personal_two_dimension_code_inner_layout);
        // initViews must run before mNetwork so that twoCode is assigned before the task's result
        // tries to set its image.
        this.initViews();
        this.mNetwork();
    }

    private void mNetwork() {
        if (Utils.isNetworkConnected(TwoDimensionCodeActivity.this)) {
            // The user id comes from the "log_Id_Name" preferences; if it is absent the empty
            // string is appended to the query and the request is still sent.
            logIdname = getSharedPreferences("log_Id_Name",
                    Activity.MODE_PRIVATE);
            use_Id = logIdname.getString("use_Id", "");
            use_Name = logIdname.getString("use_Name", "");
            String urlR = "http://appapi.clinic.example/app/kzwenzheng/qrcode?yid=" + use_Id;
            // A fresh task instance is created per call, since an AsyncTask can only be executed
            // once.
            new twoDimension().execute(urlR);

        } else {
            // When offline no request is made, so the QR image stays empty for the life of this
            // screen.
            Toast.makeText(this.getApplicationContext(), "请确认网络连接", Toast.LENGTH_SHORT).show();
        }
    }

    private void initViews() {
        idTV = (TextView) findViewById(R.id.textView1_yi_sheng_id_tv);
        tPeronalText = (TextView) this.findViewById(R.id.title_information);
        tPeronalText.setText("个人信息");
        // Taps on the back label are routed to onClick below, which finishes the activity.
        tPeronalText.setOnClickListener(this);
        ((TextView) this.findViewById(R.id.title_name)).setText("二维码");
        title = (RelativeLayout) this.findViewById(R.id.title_fenxiang_relativelayout);
        twoCode = (ImageView) findViewById(R.id.person_center_inner_2_setting_er_wei_code_imageview);
        // The displayed name is read from a different preferences file, "use_myPersona", and shows
        // empty text if no username was stored.
        SharedPreferences personal_preferences = getSharedPreferences("use_myPersona", MODE_PRIVATE);
        String idnames = personal_preferences.getString("username", "");
        idTV.setText(idnames);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.two_dimension_code, menu);
        return true;
    }

    @Override
    public void requestCompleted(String result, String action) {

    }

    @Override
    public void uploadPictureProcess(String path, String imgTag) {

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_next:// 分享
                try {
                    // Acts as a toggle: the first tap builds and shows the popup, the next tap
                    // dismisses it and nulls the field, so the following tap builds a new one.
                    if (popupWindow == null) {
                        View view = View.inflate(this, R.layout.personal_my_two_dimension, null);
                        popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        // With RIGHT|TOP gravity the offsets are measured from the window's
                        // top-right corner: x = title.getLeft() + 12, y = title.getBottom() + 20.
                        popupWindow.showAtLocation(title, Gravity.RIGHT | Gravity.TOP, title.getLeft() + 12, title.getBottom() + 20);
                    } else {
                        closePopupWindow();
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.title_information:// 返回
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Null means no popup exists; closePopupWindow resets it to null after dismissing.
     */
    private PopupWindow popupWindow;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isNeedCloseActivity;
        // Returning true consumes the back press, so a visible popup is closed and the activity
        // stays open; otherwise the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null && popupWindow.isShowing()) {
            closePopupWindow();
            isNeedCloseActivity = true;
        } else {
            isNeedCloseActivity = super.onKeyDown(keyCode, event);
        }

        return isNeedCloseActivity;
    }

    private void closePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }


    /**
     * Takes the request URL and returns the qrcode string, or an empty string when the status is
     * not success or any step throws.
     */
    class twoDimension extends AsyncTask<String, String, String> {

        protected String doInBackground(String... params) {
            String qrcode = "";
            try {
                HttpEntity he = HttpTool.send(1, params[0], null);
                String result = EntityUtils.toString(he);
                JSONObject jsonResult = new JSONObject(result);
                String status = jsonResult.getString("status");
                // Only status "10000" counts as success; any other status leaves qrcode empty and
                // the preferences untouched.
                if (status.equals("10000")) {
                    JSONObject jsonData = jsonResult.getJSONObject("data");
                    String id = jsonData.getString("userid");
                    String touxiang = jsonData.getString("touxiang");
                    String name = jsonData.getString("name");
                    // The qrcode value is also stored under the key "username", and touxiang under
                    // "tel".
                    qrcode = jsonData.getString("qrcode");
                    //二维码的信息保存到sp中
                    personalPreferences = getSharedPreferences(
                            "use_two_dimension", MODE_PRIVATE);
                    SharedPreferences.Editor editor = personalPreferences
                            .edit();
                    editor.putString("id", id);
                    editor.putString("tel", touxiang);
                    editor.putString("name", name);
                    editor.putString("username", qrcode);
                    // commit writes synchronously, which is acceptable here because doInBackground
                    // is off the UI thread.
                    editor.commit();

                }
            } catch (Exception e) {
                // Network, parse or missing-key errors are only logged, and the empty qrcode is
                // returned.
                e.printStackTrace();
            }
            return qrcode;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            // onPostExecute runs on the UI thread, so the bitmap download is moved to a separate
            // thread to avoid blocking it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = BitmapUtil.getHttpBitmap(result);

                    // View updates must happen on the UI thread, so the loaded bitmap is posted
                    // back here.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            twoCode.setImageBitmap(bitmap);
                        }
                    });
                }
            }).start();


        }
    }
}
