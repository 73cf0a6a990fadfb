/*
 * Builds a screen for inviting other doctors to follow this one. It reads the doctor's name, id
 * and QR-code image path from the launching intent and starts a background request for invite
 * data. It then hands the share content to the OnekeyShare dialog for either SMS or Sina Weibo.
 * The ApplyBiz task fills the shared fields qrcode and url, and only the SMS share reads url, so a
 * tap before that request succeeds passes a null link. Both share buttons check connectivity
 * first; without it they show a dialog whose confirm button closes the screen.
 */
package com.weltelix.kangzhidoctor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.weltelix.kangzhidoctor.application.network.HttpTool;
import com.weltelix.kangzhidoctor.find.util.Utils;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * @Description: 分享
 */
@SuppressLint("ValidFragment")
public class HuanzheShareActivity extends Activity implements
        View.OnClickListener {
    private ImageButton mBt1,WeiBo;
    private TextView tv1;
    private ImageView iv;
    private static boolean Inviteflag = false;
    public static boolean flag=true;
    /**
     * Set once in onCreate from the extras "name", "id" and "codePath", and read by both share
     * methods when building the invite text.
     */
    private String docName;
    private String docId;
    /**
     * Written by ApplyBiz on its worker thread, and only when the server answers with status
     * "10000"; until then they stay null.
     */
    private String qrcode;
    private String url;
    private String codePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OnekeyShare oks = new OnekeyShare();
        setContentView(R.layout.my_sixth_invite_layout);
        Intent intent1=getIntent();
        docName =intent1.getStringExtra("name");
        docId =intent1.getStringExtra("id");
        codePath =intent1.getStringExtra("codePath");

        // initViews also starts the network request, so each creation of the activity fetches the
        // invite data once.
        initViews();
    }

    // 没有网络
    private void showNoNetworkDialog() {
        // Modal notice shown when the connectivity check fails; pressing confirm finishes the
        // activity, so the user goes back to the previous screen rather than retrying here.
        AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
        mDialog.setMessage("网络连接失败，请稍后重试").setTitle("提示");
        mDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        mDialog.create().show();

    }

    private void initViews() {
        TextView tv = (TextView) findViewById(R.id.title_name);
        tv.setText("邀请同行");
        tv1 = (TextView) findViewById(R.id.title_return);
        tv1.setText("返回");
        iv = (ImageView) findViewById(R.id.title_imageView1);
        iv.setOnClickListener(this);
        tv1.setOnClickListener(this);
        mBt1 = (ImageButton) findViewById(R.id.my_sixth_invite_1_message_imagebt3);
        mBt1.setOnClickListener(this);
        WeiBo = (ImageButton) findViewById(R.id.my_sixth_invite_1_microblog_imagebt3);
        WeiBo.setOnClickListener(this);

        final String urlR = "http://appapi.clinic.example/app/kzapi/qrcode";

        // ApplyBiz has no onPostExecute, so the returned status is dropped and the task's only
        // effect is the fields it assigns.
        new ApplyBiz().execute(urlR);
    }

    @Override
    public void onClick(View v) {
        // Both title views just finish; the two share buttons run the same connectivity check
        // before building their share.
        int id = v.getId();
        switch (id) {
            case R.id.title_return:
                finish();
                break;
            case R.id.title_imageView1:
                finish();
                break;
            case R.id.my_sixth_invite_1_message_imagebt3:
                if (Utils.isNetworkConnected(this)) {
                    duanxi();
                } else {
                    // 如果没有网络连接
                    showNoNetworkDialog();
                }

                break;
            case R.id.my_sixth_invite_1_microblog_imagebt3:
                if (Utils.isNetworkConnected(this)) {
                    weibo();
                } else {
                    // 如果没有网络连接
                    showNoNetworkDialog();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Shares the invite text with codePath as the image URL through the SinaWeibo platform in
     * dialog mode, with SSO authorization turned off.
     */
    private void weibo(){
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // text是分享文本，所有平台都需要这个字段

        oks.setText("安和皮肤医生】" + docName + "医生(安和皮肤医生号："+docId+")邀请您关注其安和皮肤医生平台，用微信随时沟通。");
        oks.setImageUrl(codePath);

        // 启动分享GUI
        oks.setDialogMode();
        oks.setPlatform("SinaWeibo");
        oks.show(this);
    }

    /**
     * Shares a title, the invite text and the link from ApplyBiz through the ShortMessage platform
     * in dialog mode.
     */
    private void duanxi() {
        final OnekeyShare oks = new OnekeyShare();
        final SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle("安和医生");
        // text是分享文本，所有平台都需要这个字段
        oks.setText("安和皮肤医生】" + docName + "医生(安和皮肤医生号："+docId+")邀请您关注其安和皮肤医生平台，用微信随时沟通。");
        // url is null until ApplyBiz has received status "10000".
        oks.setUrl(url);

        // 启动分享GUI
        oks.setDialogMode();
        oks.setPlatform("ShortMessage");
        oks.show(this);

    }

    /**
     * Opens the system messaging app with no recipient ("smsto:") and a prefilled body that embeds
     * webUrl, starting it with request code 1002.
     */
    protected void sendSMS( String webUrl) {
        String smsBody = "注册安和医生"+ webUrl + "即送100元认证奖金..";
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
        sendIntent.putExtra("sms_body", smsBody);
        sendIntent.setType("vnd.android-dir/mms-sms");
        startActivityForResult(sendIntent, 1002);

}
    /**
     * Fetches invite data from the URL passed as its first parameter and copies qrcode and url
     * into the activity's fields.
     */
    class ApplyBiz extends AsyncTask<String, String, String>

    {

        @Override
        protected String doInBackground(String... params) {

            String status ="";

            try {

                JSONObject json;

                // Any exception from here on, such as a failed request, bad JSON or a missing key,
                // lands in the catch below.
                HttpEntity entity =HttpTool.send(1, params[0], null);

                String json1  =EntityUtils.toString(entity);
                JSONObject json2 = new JSONObject(json1);
                // getString throws if "status" is absent, which leaves status as "" and skips the
                // data block.
                status = json2.getString("status");

                // Keys are read in order, so if "about" or "service" is missing, qrcode is already
                // set but url is not, because the exception stops the block there.
                if(status.equals("10000"))
                {
                    json=json2.getJSONObject("data");
                    qrcode = json.getString("qrcode");
                    String about= json.getString("about");
                    String service=json.getString("service");
                    url=json.getString("url");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns "" when the request or parse failed before the status was read.
            return status;

        }

    }
}
