/*
 * Logs a doctor in and routes to the next screen based on the server's status code. Start-up
 * registers the push SDK and a custom notification layout, and initViews skips the form and opens
 * FunctionActivity when a username is already stored. doSubmit checks the input and connectivity,
 * then the login AsyncTask calls the Retrofit API off the UI thread. That task stores ids in the
 * "log_Id_Name" preferences and the chat credentials in fields, and onPostExecute branches on the
 * shared status field. Only status 10000 then saves the credentials, signs in to the chat server
 * and posts the push channel id.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.Entity.UserEntity;
import com.weltelix.kangzhidoctor.application.Tools;
import com.weltelix.kangzhidoctor.application.listener.UploadDataListener;
import com.weltelix.kangzhidoctor.application.util.MyApplication;
import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;
import com.weltelix.kangzhidoctor.push.Utils;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements UploadDataListener {

    private EditText mAccountEdit; // 输入框：账号
    private EditText mPasswordEdit; // 输入框:密码
    /**
     * Chat-server credentials copied from a successful login response in doInBackground and read
     * later by hxLogin; null until then.
     */
    private String hname=null;
    private String hpwd=null;

    /**
     * Holds the saved username and password; an empty stored username means there is no saved
     * login.
     */
    private MyApplication myApplication; // 数据管理

    /**
     * Snapshot of the two edit texts taken in doSubmit on the UI thread and read by the background
     * task.
     */
    private String username;
    private String password;

    private TextView tv;

    private AQuery aq;
    private String uid;
    /**
     * Push channel id appended to the addToken URL by postId; a null value is appended as the text
     * "null".
     */
    public static String channelId;

    /**
     * Status of the latest login attempt, written by doInBackground and read in onPostExecute.
     */
    private int status;

    private static final String TAG = "LoginActivity";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        Resources resource = this.getResources();
        String pkgName = this.getPackageName();

        // Push: 以apikey的方式登录，apikey存放于manifest文件中
        PushManager.startWork(getApplicationContext(),
                0, Utils.getMetaValue(this,
                        "api_key"));
        // Push: 设置自定义的通知样式
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                resource.getIdentifier(
                        "notification_custom_builder", "layout", pkgName),
                resource.getIdentifier("notification_icon", "id",
                        pkgName), resource.getIdentifier(
                "notification_title", "id", pkgName),
                resource.getIdentifier("notification_text", "id", pkgName));
        // The layout and view ids passed to the builder above are looked up by name with
        // getIdentifier, which returns 0 for a missing resource; these flags make the notification
        // clear itself on tap and vibrate by default.
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
        cBuilder.setLayoutDrawable(resource.getIdentifier(
                "simple_notification_icon", "drawable", pkgName));
        // The sound is a URI into the media store's internal audio table.
        cBuilder.setNotificationSound(Uri.withAppendedPath(
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6").toString());
        PushManager.setNotificationBuilder(this, 1, cBuilder);

        // ADJUST_PAN shifts the window to keep the focused field above the keyboard instead of
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        initViews();

        BaseApplication.addActivity(this);
    }

    private void initViews() {
        aq = new AQuery(this);
        tv = (TextView) findViewById(R.id.title_name);
        tv.setText("安和皮肤医生登录");

        findViewById(R.id.login_reverse_account_textview).setOnClickListener(this);
        findViewById(R.id.login_login_button1).setOnClickListener(this);
        findViewById(R.id.person_center_inner_1_service_protocol).setOnClickListener(this);
        findViewById(R.id.login_register_button2).setOnClickListener(this);
        findViewById(R.id.login_forget_password_textview).setOnClickListener(this);

        mAccountEdit = (EditText) findViewById(R.id.login_account_edittext);
        mPasswordEdit = (EditText) findViewById(R.id.login_password_edittext);
        // The check below needs getUsername to return a non-null string; any non-empty value
        // counts as a saved login.
        myApplication = new MyApplication(getApplicationContext());
        // 如果用户名不为空的话，就转入功能主页
        if (!myApplication.getUsername().equals("")) {
            Intent intent = new Intent(getApplicationContext(),
                    FunctionActivity.class);
            startActivity(intent);
            // Finishing here removes the login screen, so pressing Back from the main screen does
            // not return to it.
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = new Intent();
        if (id == R.id.title_back) {
            finish();
        } else if (id == R.id.login_reverse_account_textview) {
            // 直接弹出电话
            intent = new Intent();
            // ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
            Uri uri = Uri.parse("tel:"+"4000000000");
            intent.setData(uri);
            intent.setAction(Intent.ACTION_DIAL);
            startActivity(intent);

        } else if (id == R.id.login_login_button1) {
            // 登录
            doSubmit();

        } else if (id == R.id.login_register_button2) {
            // 到注册界面
            intent.setClass(this, RegisterActivity.class);
            startActivity(intent);
        } else if (id == R.id.person_center_inner_1_service_protocol) {
            // 到声明界面
            intent.setClass(this, DeclaredProtocolActivity.class);
            startActivity(intent);
        } else if (id == R.id.login_forget_password_textview) {
            // 到忘记密码界面
            intent.setClass(this, ForgetPasswordActivity.class);
            startActivity(intent);
        }

    }

    private ProgressDialog dialog;

    // 接口请求方法
    private void doSubmit() {
        username = mAccountEdit.getText().toString();
        password = mPasswordEdit.getText().toString();
        // 检测用户名密码
        if (username.trim().equals("")) {
            Tools.closeProgressDialog();
            Toast.makeText(this, "请输入账号/手机号", Toast.LENGTH_SHORT).show();
            return;
        } else if (password.trim().equals("")) {
            Tools.closeProgressDialog();
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ne = cm.getActiveNetworkInfo();
        if (ne == null) {
            Tools.closeProgressDialog();
            Toast.makeText(this, "请确认网络连接状况", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Only 6- or 11-character accounts reach the server; e.g. a 10-digit number gets the
            // "user does not exist" toast with no request, and the length is measured before
            // trimming.
            if (username.length() != 11 && username.length() != 6) {
                Toast.makeText(this, "用户不存在", Toast.LENGTH_SHORT).show();
            } else {
                // Kept in a field so onPostExecute can close it.
                dialog = ProgressDialogUtils.showDialog(this, "正在登录,请稍等...");
                String loginurl = "login";
                String url = BaseApplication.url + loginurl;
                new login().execute(url);
            }
        }
    }

    // 异步线程
    class login extends AsyncTask<String, String, List<UserEntity>> {
        /**
         * Returns one UserEntity on status 10000 and an empty list otherwise, but onPostExecute
         * branches on status rather than on this list.
         */
        @Override
        protected List<UserEntity> doInBackground(String... params) {

            List<UserEntity> list = new ArrayList<UserEntity>();
            status = 0;
            try {
                WelteLixApi serviceApi = RetrofitUtils.createApi(WelteLixApi.class);
                // The Retrofit call returns its result directly and blocks, which is why it runs
                // in doInBackground.
                LoginResult loginResult = serviceApi.login(username,
                        password);
                // status is a field written on the background thread and read in onPostExecute; it
                // is reset to 0 above, so it stays 0 if the request throws before this line.
                status = loginResult.status;// 获取请求返回状态码

                Log.i("log", "sds" + loginResult);

                if (status == 10000) {
                    UserEntity entity = new UserEntity();
                    entity.setId(loginResult.data.id);
                    entity.setName(loginResult.data.name);
                    entity.setHname(loginResult.data.hname);
                    entity.setHpwd(loginResult.data.hpwd);

                    // Kept in fields because hxLogin runs later, from onPostExecute.
                    hname=loginResult.data.hname;
                    hpwd=loginResult.data.hpwd;

                    list.add(entity);
                    // use_Name is written only here, on success; use_Id is written again just
                    // below.
                    SharedPreferences sp = getSharedPreferences("log_Id_Name",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("use_Id", loginResult.data.id + "");
                    editor.putString("use_Name", loginResult.data.name);
                    editor.commit();
                }
                SharedPreferences sp = getSharedPreferences("log_Id_Name",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Runs for every response; if data is absent, the NullPointerException is
                // swallowed by the catch after status is already set, so onPostExecute still sees
                // codes like 30002.
                editor.putString("use_Id", loginResult.data.id + "");
                editor.commit();
            } catch (Exception e) {
                // On a network or parse failure status stays 0, which matches no branch below, so
                // the user only sees the progress dialog close.
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<UserEntity> list) {
            super.onPostExecute(list);
            ProgressDialog mydialog = dialog;
            // 关闭进度条
            ProgressDialogUtils.Close(mydialog);

            // 跳转,登陆成功之后跳转至首页，同时保存用户名和密码
            if (status == 10000) {
                // Saving the username is what makes initViews skip the form on the next launch.
                myApplication.setUsername(mAccountEdit.getText().toString());
                myApplication.setPassword(mPasswordEdit.getText().toString());
                //登陆环信
                hxLogin();
                // postId reads the use_Id that doInBackground has just stored.
                postId();
                Intent intent = new Intent(getApplicationContext(),
                        FunctionActivity.class);
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT)
                        .show();
            } else if (status == 30002) {
                Toast.makeText(getApplicationContext(), "账号或密码不正确",
                        Toast.LENGTH_SHORT).show();
            } else if (status == 20001) {
                Toast.makeText(getApplicationContext(), "该账号没有被注册",
                        Toast.LENGTH_SHORT).show();
            } else if (status == 40000) {

                // Passes the entered credentials on to FreshDoctorActivity for status 40000.
                Intent intent = new Intent(LoginActivity.this, FreshDoctorActivity.class);
                intent.putExtra("username", mAccountEdit.getText().toString());
                intent.putExtra("password", mPasswordEdit.getText().toString());
                startActivity(intent);
                // Only the branches of unfinished profiles and verification finish the login screen;
                // on success it stays in the back stack.
                finish();
            } else if (status == 50000) {
                startActivity(new Intent(LoginActivity.this, AwaitAuditorPassActivity.class));
                finish();
            } else if (status == 60000) {
                startActivity(new Intent(LoginActivity.this, NotAuditorPassActivity.class));
                finish();
            } else if (status == 70000) {
                startActivity(new Intent(LoginActivity.this, ZhenzaiShengheActivity.class));
                finish();
            }

        }
        // 上传百度云推送的channelId,方法需要用到AQuery
        private void postId() {

            // Reads the use_Id written during the login task; "" if it was never stored.
            SharedPreferences sp = getSharedPreferences("log_Id_Name",
                    Context.MODE_PRIVATE);
            uid = sp.getString("use_Id", "");

            // E.g. uid 12 and channelId "abc" give "...addToken?uid=12&channel_id=abc"; neither
            // value is URL-encoded.
            String url = "http://appapi.clinic.example/app/kzapi/addToken?uid="
                    + uid + "&channel_id=" + channelId;
            Log.i("log", "channelId" + channelId);

            // The callback is empty, so the server's reply is discarded.
            aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

                public void callback(String url, JSONObject json,
                                     AjaxStatus status) {
                }

            });
        }
        //登陆环信
        public void hxLogin() {
            //调用sdk登陆方法登陆聊天服务器
            EMChatManager.getInstance().login(hname, hpwd, new EMCallBack() {

                // Sign-in uses the hname and hpwd captured from the login response; the
                // application-wide credentials are set only after the chat server accepts them.
                @Override
                public void onSuccess() {
                    // The SDK callback may arrive off the UI thread, so the session setup is
                    // posted with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // ** 第一次登录或者之前logout后，加载所有本地群和回话
                            EMChatManager.getInstance().loadAllConversations();
                            BaseApplication.getInstance().setUserName(hname);
                            BaseApplication.getInstance().setPassword(hpwd);
                            Log.i("log", BaseApplication.getInstance().getUserName());
                            Log.d("log", "登陆聊天服务器成功！");
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    // Failure is only logged; onPostExecute has already opened FunctionActivity
                    // regardless.
                    Log.d("log", "登陆聊天服务器失败！");
                }
            });
        }
    }

    /**
     * Shape of the login response: a status code plus data holding the user id, name and chat
     * credentials; msg is mapped but never read here.
     */
    public static class LoginResult {
        public int status;
        public Data data;
        public static class Data{
            public String name;
            public int id;
            public String hname;
            public String hpwd;
            public String msg;
        }
    }

    /**
     * Neither UploadDataListener callback does anything in this activity.
     */
    @Override
    public void uploadPictureProcess(String path, String imgTag) {

    }

    @Override
    public void requestCompleted(String result, String action) {

    }
}
