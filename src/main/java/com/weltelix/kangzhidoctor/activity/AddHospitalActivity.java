/*
 * Lets a doctor submit a new hospital name during registration. The edit box is prefilled from
 * BaseApplication.mHospital. The next button posts the trimmed text to the addHospital endpoint
 * through AQuery, and the JSON status decides which toast appears and whether the screen closes.
 * The back button instead returns to PersonlInternalInfirmaryActivity and clears the shared
 * mHospital.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.find.util.Utils;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AddHospitalActivity extends BaseActivity implements View.OnClickListener
{
    private TextView title_return;
    private TextView tv2, tv3;
    private EditText et_name;
    private AQuery aq;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_hospital);
        aq = new AQuery(this);
        title_return = (TextView) findViewById(R.id.title_return);
        title_return.setText("返回");
        title_return.setOnClickListener(this);
        tv2 = (TextView) findViewById(R.id.title_name);
        tv2.setText("注册");
        tv3 = (TextView) findViewById(R.id.title_next);
        tv3.setText("下一步");
        tv3.setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        // Requires BaseApplication.mHospital to have been set before this screen opens.
        String name = BaseApplication.mHospital.getName();

        // Drops the first three characters and the last one. A name of length 10 keeps indexes 3
        // to 8, and a name shorter than 4 characters makes substring throw.
        name = name.substring(3, name.length() - 1);
        et_name.setText(name);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_return:
                Intent intent = new Intent();
                intent.setClass(this, PersonlInternalInfirmaryActivity.class);
                // Passes flag 48 and the result tag FreshDoctorActivity to the hospital screen.
                // mHospital is cleared after starting it, so the shared field no longer holds the
                // old hospital.
                intent.putExtra("flag", 48);
                intent.putExtra("result", "FreshDoctorActivity");
                startActivity(intent);
                BaseApplication.mHospital = null;
                finish();
                break;

            case R.id.title_next:
                String name = et_name.getText().toString().trim();
                Log.i("log", name);
                if (Utils.isNetworkConnected(this))
                {
                    // The dialog goes into the inherited progressDialog field because the request
                    // callback dismisses it from there.
                    progressDialog = ProgressDialogUtils.showDialog(AddHospitalActivity.this, "正在添加,请稍等...");
                    postHospital(name);
                }
                else
                {
                    shownoNetworkDialog();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sends the name as a GET query parameter and reports the server status with a toast; only
     * status 10000 closes the screen.
     */
    private void postHospital(String content)
    {
        // the hospital name goes into the query string, so it is encoded
        String encoded;
        try
        {
            // Spaces and non-ASCII characters would otherwise break the query string. If UTF-8 is
            // unavailable, the raw text is sent instead.
            encoded = URLEncoder.encode(content, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            encoded = content;
        }
        String url = "http://appapi.clinic.example/app/yisheng/addHospital?hospital_name=" + encoded;
        Log.i("log", "postHospital" + url);
        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>()
        {

            public void callback(String url, JSONObject json, AjaxStatus status)
            {
                // Dismissed first, so the dialog closes on every outcome, including a null
                // response or a parse error.
                progressDialog.dismiss();
                if (json != null)
                {
                    try
                    {
                        JSONObject js = new JSONObject(json.toString());
                        String statuas = js.getString("status");
                        int stu = Integer.parseInt(statuas);
                        // 10000 means the hospital was added and finishes the activity. 30001
                        // means it already exists and keeps the screen open so the name can be
                        // edited. Any other code shows a generic failure.
                        if (stu == 10000)
                        {
                            Toast.makeText(AddHospitalActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                            AddHospitalActivity.this.finish();
                        }
                        else if (stu == 30001)
                        {
                            Toast.makeText(AddHospitalActivity.this, "医院已经存在", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(AddHospitalActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                }
                else
                {
                    // A null json means AQuery produced no parsed response for this request.
                    Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
                }

            }

        });
    }

    /**
     * Tells the user the network is unavailable; the OK button only closes the dialog.
     */
    public void shownoNetworkDialog()
    {
        AlertDialog.Builder dlog = new AlertDialog.Builder(this);
        dlog.setMessage("网络连接失败，请稍后重试").setTitle("提示");
        dlog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        }).create().show();
    }

}
