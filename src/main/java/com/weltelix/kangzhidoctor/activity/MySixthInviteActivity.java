/*
 * Lets the user invite colleagues by SMS or by a Sina Weibo share, and attaches a link from the
 * server to the invite text. While the screen is being created, an AsyncTask requests the invite
 * data and writes the url and qrcode fields from the JSON response. The two share methods read
 * those fields only when a button is tapped. Each tap first checks connectivity. With no network,
 * a dialog appears whose button closes the screen.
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

import com.weltelix.kangzhidoctor.application.network.HttpTool;
import com.weltelix.kangzhidoctor.find.util.Utils;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MySixthInviteActivity extends Activity implements View.OnClickListener {
  private TextView tv1;
  private ImageView iv;
  private ImageButton mBt1,WeiBo;
  /**
   * Both fields are written by ApplyBiz on its background thread and read by weibo() and duanxi().
   * They hold null until a response with status "10000" sets them.
   */
  private String url, qrcode;

  public static boolean flag = true;
  private static boolean Inviteflag = false;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    OnekeyShare oks = new OnekeyShare();
    setContentView(R.layout.my_sixth_invite_layout);
    initViews();
  }

  /**
   * The only button finishes the activity, so a failed connectivity check ends the invite screen
   * instead of offering a retry.
   */
  private void showNoNetworkDialog() {

		AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
		mDialog.setMessage("网络连接失败，请稍后重试").setTitle("提示");
		mDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface mDialog, int which) {
				finish();
			}
		});
		mDialog.create().show();    
	}
  private void initViews() {
    TextView name = (TextView) findViewById(R.id.title_name);
    name.setText("邀请同行");
    tv1 = (TextView) findViewById(R.id.title_return);
    tv1.setText("返回");
    iv = (ImageView) findViewById(R.id.title_imageView1);
    iv.setOnClickListener(this);
    tv1.setOnClickListener(this);

    mBt1 = (ImageButton) findViewById(R.id.my_sixth_invite_1_message_imagebt3);
    mBt1.setOnClickListener(this);
    WeiBo = (ImageButton) findViewById(R.id.my_sixth_invite_1_microblog_imagebt3);
    WeiBo.setOnClickListener(this);

    // The request is started once per creation and its result is not awaited. A share uses
    // whatever url and qrcode hold at the moment of the tap.
    String urlR = "http://appapi.medshare.example/app/api/qrcode";
    new ApplyBiz().execute(urlR);

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.title_return:
      case R.id.title_imageView1:
        finish();
        break;
      case R.id.my_sixth_invite_1_message_imagebt3:
    	  // Connectivity is checked again on every tap, so the same button can share once and show
    	  // the dialog the next time.
    	  if(Utils.isNetworkConnected(MySixthInviteActivity.this)){
    		  duanxi(); 
      	     }else{
      	    	 showNoNetworkDialog();
      	     }
        break;
      case R.id.my_sixth_invite_1_microblog_imagebt3:
    	  if(Utils.isNetworkConnected(MySixthInviteActivity.this)){
    		  weibo(); 
      	     }else{
      	    	 showNoNetworkDialog();
      	     }
        break;
      default:
        break;
    }
  }

  private void weibo() {
    OnekeyShare oks = new OnekeyShare();
    oks.disableSSOWhenAuthorize();
    oks.setText("我现在使用禾安皮肤医生APP在手机上就能记录病历和管理患者了，在禾安皮肤医生APP，有海量的皮肤科专业文献可以免费阅读查看，还能和同行专家讨论病历，推荐你试试" + url);
    // The image is the QR code address returned by the server, not a local file.
    oks.setImageUrl(qrcode);
    oks.setDialogMode();
    oks.setPlatform("SinaWeibo");
    oks.show(this);
  }

  private void duanxi() {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // This only opens the messaging app with the body filled in; the user still chooses the
    // recipient and sends it.
    intent.setType("vnd.android-dir/mms-sms");
    intent.putExtra("sms_body", "我现在使用禾安皮肤医生APP在手机上就能记录病历和管理患者了，还能免费阅读皮肤科医学文献，你也下载试试吧：" + url);
    startActivity(intent);

  }

  /**
   * This differs from duanxi() in that it addresses an empty "smsto:" recipient, takes the link as
   * a parameter and launches for a result with request code 1002.
   */
  protected void sendSMS(String webUrl) {
    String smsBody = "注册禾安医生" + webUrl + "即送100元认证奖金..";
    Uri smsToUri = Uri.parse("smsto:");// 联系人地址

    Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
    // 设置内容
    sendIntent.putExtra("sms_body", smsBody);
    sendIntent.setType("vnd.android-dir/mms-sms");
    startActivityForResult(sendIntent, 1002);
  }

  /**
   * The request address is passed as params[0]. Any exception from the network call, the body read
   * or the JSON parsing is printed and swallowed, and the status read so far is returned, or "" if
   * none was read.
   */
  class ApplyBiz extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... params) {
      String status = "";
      try {
        HttpEntity entity = HttpTool.send(1, params[0], null);
        String json = EntityUtils.toString(entity);
        JSONObject json1 = new JSONObject(json);
        status = json1.getString("status");
        // Only the string "10000" counts as success. Any other status leaves url and qrcode
        // unchanged.
        if (status.equals("10000")) {
          JSONObject json2 = json1.getJSONObject("data");
          qrcode = json2.getString("qrcode");
          // getString throws a JSONException when a key is absent, so a data object without about
          // or service skips the url assignment and ends in the catch.
          json2.getString("about");
          json2.getString("service");
          url = json2.getString("url");

        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return status;
    }

  }

}
