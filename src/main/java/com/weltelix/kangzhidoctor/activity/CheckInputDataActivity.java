/*
 * Loads the logged-in doctor's verification images and shows them: the qualification images fill a
 * grid through CheckDataAdapter, and the identity image is loaded into one ImageView. The request
 * runs through AQuery behind a progress dialog that is closed on either outcome, and the back text
 * closes the screen.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.adapeter.CheckDataAdapter;
import com.weltelix.kangzhidoctor.find.util.Utils;
import com.weltelix.kangzhidoctor.model.DataBean;
import com.weltelix.kangzhidoctor.model.JsonBean;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;

import org.json.JSONObject;

public class CheckInputDataActivity extends BaseActivity implements View.OnClickListener {

    private GridView zigezheng;
    private TextView text1, text2;
    ImageView head_ic;
    private AQuery aq;
    String uid;
    private DataBean data;
    CheckDataAdapter dataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_input_data);

        // The user id is an empty string when none is stored; it is appended to the request URL as
        // uid.
        uid = getSharedPreferences("log_Id_Name", MODE_PRIVATE).getString("use_Id", "");
        aq = new AQuery(CheckInputDataActivity.this);

        zigezheng = (GridView) findViewById(R.id.zigezheng);
        head_ic = (ImageView) findViewById(R.id.head_ic);

        text1 = (TextView) findViewById(R.id.title_return);
        text1.setText("返回");
        text1.setOnClickListener(this);

        text2 = (TextView) findViewById(R.id.title_name);
        text2.setText("医生认证");
        getCheckData();
    }

    private void getCheckData() {
        String url = "http://appapi.clinic.example/app/kzyisheng/imginfo?uid=" + uid;
        Log.i("log", "zan" + url);
        final ProgressDialog dialog = ProgressDialogUtils.showDialog(CheckInputDataActivity.this, "正在加载信息,请稍等...");
        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // A null json is treated as a failed request, which shows a toast and closes the
                // dialog.
                if (json != null) {
                    ProgressDialogUtils.Close(dialog);
                    String res = json.toString();
                    Gson gson = new Gson();
                    // The JSONObject text is parsed again with Gson into a JsonBean. A missing
                    // bean or data field shows the failure toast; the dialog is already closed at
                    // this point.
                    JsonBean sta = gson.fromJson(res, JsonBean.class);
                    Log.i("log", res);
                    if (sta == null || sta.data == null) {
                        showToast("请求失败");
                        return;
                    }
                    // A new adapter is built on each load from the list of qualification images.
                    dataAdapter = new CheckDataAdapter(CheckInputDataActivity.this, sta.data.getQualificationImg());
                    zigezheng.setAdapter(dataAdapter);
                    
                    Utils.loadImage(head_ic, sta.data.getIdentityimg(), R.drawable.none_pic);
                } else {
                    showToast("请求失败");
                    ProgressDialogUtils.Close(dialog);
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_return:
                finish();
                break;
            default:
                break;
        }
    }

}
