/*
 * Hosts several personal-settings screens in one activity and picks one from the integer "flag"
 * extra of the launching intent: 32 account, 33 change password, 34 about, 35 feedback, 36 QR
 * code. onCreate shows and wires the chosen panel, loads the saved user id and name from the
 * "log_Id_Name" preferences, then starts the QR-code download whenever the network is up, whatever
 * the flag. onClick rereads the same flag to decide whether a click means a password change or a
 * feedback submit. Each is checked locally and then sent by an AsyncTask whose onPostExecute acts
 * on the server's status code. The tasks read activity fields (hashed passwords, opinion text, the
 * progress dialog) instead of parameters, so those fields must be set before execute is called.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.listener.UploadDataListener;
import com.weltelix.kangzhidoctor.application.network.HttpTool;
import com.weltelix.kangzhidoctor.application.util.BitmapUtil;
import com.weltelix.kangzhidoctor.application.util.MD5Util;
import com.weltelix.kangzhidoctor.application.util.MyApplication;
import com.weltelix.kangzhidoctor.find.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * onClick is the single handler for every view registered here with setOnClickListener(this), and
 * it branches first on the flag and then on the view id.
 */
public class PersonalInternalSetActivity extends BaseActivity implements UploadDataListener {
    //返回按钮
    private TextView reText;
    private ImageView iv;
    //手机号，账号
    private TextView mPhoneTV;
    //意见反馈
    private EditText mCallbackET;
    private TextView mCallbackTV;
    private Button mSubmitCallbackBtn;
    private ProgressDialog dialog;
    /**
     * Sent as the "from" form field with every feedback post.
     */
    private String from="医生端android";
    /**
     * Set in onClick just before OpinionBiz starts; the task reads this field on its worker thread
     * as the "content" field.
     */
    private String opinion;
    //修改密码
    private EditText mOldPasswordET, mNewPassword, mConfirmPassword;
    /**
     * Read once in mNetwork; use_Id is appended to the password and feedback URLs, so with no
     * saved login both requests carry an empty id.
     */
    private SharedPreferences logIdname;
    private String use_Id;
    private String use_Name;
    /**
     * Raw text of the three password fields, refreshed by initListener on each click in mode 33
     * and used only for the local checks.
     */
    private String mOldPasswordET_MSG, mNewPassword_MSG, mConfirmPassword_MSG;
    /**
     * MD5Util.MD51 digests of the same fields; the old and new digests become the "passwd" and
     * "newpasswd" form fields.
     */
    private String mOldPasswordET_MSG_JAMI, mNewPassword_MSG_JAMI, mConfirmPassword_JAMI;
    //二维码
    private ImageView er_wei_code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_internal_set_layout);
        // visibleViews has to run after setContentView because it looks up views, and mNetwork
        // fills use_Id before any click can build a request URL.
        visibleViews();
        mNetwork();
        // Runs for every flag, not only 36; the QR image view is part of the inflated layout
        // whether or not its panel is shown.
        initViewsForCode();

    }
    private void mNetwork() {
        // Private preferences file; both keys fall back to an empty string when they are absent.
        logIdname = getSharedPreferences("log_Id_Name", MODE_PRIVATE);
        use_Id = logIdname.getString("use_Id", "");
        use_Name = logIdname.getString("use_Name", "");
		
	}

	private void visibleViews() {
        //接收过来的标识
        int flag = getIntent().getIntExtra("flag", -1);
        TextView titleName = (TextView) findViewById(R.id.title_name);

        //返回事件
        reText = (TextView) findViewById(R.id.title_return);
        reText.setText("返回");
        // The return text and the title image both end the activity at the bottom of onClick, in
        // every mode.
        reText.setOnClickListener(this);

        iv = (ImageView) findViewById(R.id.title_imageView1);
        iv.setOnClickListener(this);


        // The feedback button gets the listener for every flag, but onClick only acts on it when
        // flag is 35.
        findViewById(R.id.person_center_inner_2_setting_save_callback_button).setOnClickListener(this);

        switch (flag){
            case 32:
                titleName.setText("账号");
                findViewById(R.id.person_center_inner_2_setting_account_relativelayout).setVisibility(View.VISIBLE);
                getbindInfo();
                initListenersForAccount();
                break;
            case 33:
                ((TextView)findViewById(R.id.title_next)).setText("保存");
                titleName.setText("修改密码");
                findViewById(R.id.person_center_inner_2_setting_update_password_relativelayout).setVisibility(View.VISIBLE);
                initViewsForPassword();
                break;
            case 34:
                titleName.setText("关于康知皮肤医生医生端");
                findViewById(R.id.person_center_inner_2_setting_about_weltelix_relativelayout).setVisibility(View.VISIBLE);
                break;
            case 35:
                titleName.setText("意见反馈");
                findViewById(R.id.person_center_inner_1_setting_callback_relativelayout).setVisibility(View.VISIBLE);
                // Must run before initListenersForCallback, which dereferences mCallbackET and
                // mSubmitCallbackBtn; in the other order those are still null.
                initViewsForCallback();
                initListenersForCallback();
                setViewsForCallback();
                break;
            case 36:
                titleName.setText("二维码");
                findViewById(R.id.person_center_inner_2_setting_er_wei_code_relativelayout_dire).setVisibility(View.VISIBLE);
                setViewsForCode();
                break;
            default:
                break;
        }
    }

    /**
     * Same layout view as er_wei_code, looked up again for mode 36.
     */
    private ImageView mCodeImage;
    private void setViewsForCode(){
        mCodeImage = (ImageView) findViewById(R.id.person_center_inner_2_setting_er_wei_code_imageview);
    }

    /**
	 * 下载二维码
	 */
    private  void initViewsForCode(){

        // Without a connection only a toast is shown and the QR image stays empty.
        if (Utils.isNetworkConnected(this)) {

            String urlR="http://appapi.doctorclient.example/app/kzapi/qrcode";
            er_wei_code = (ImageView) findViewById(R.id.person_center_inner_2_setting_er_wei_code_imageview);

            // doInBackground returns the image URL and onPostExecute turns it into a Bitmap.
            new CreateQRImage().execute(urlR);

        } else {
            Toast.makeText(getApplicationContext(), "请确认网络连接", Toast.LENGTH_SHORT).show();
        }


    }

    private void setViewsForCallback(){

    }

    private void initListenersForCallback(){
        mSubmitCallbackBtn.setOnClickListener(this);
        // Caps the feedback at 140 characters and shows the remaining count in mCallbackTV.
        mCallbackET.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps a reference to the field's text, so the length checked in afterTextChanged
                // is the length after the edit.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mCallbackET.getSelectionStart();
                editEnd = mCallbackET.getSelectionEnd();
                // Past the limit, the character just before the cursor (editStart - 1 up to
                // editEnd) is removed and the text is put back into the field.
                if (temp.length() > 140) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mCallbackET.setText(s);
                    mCallbackET.setSelection(tempSelection);
                    Toast.makeText(PersonalInternalSetActivity.this, "已经超出输入范围", Toast.LENGTH_SHORT).show();
                }else{
                    // Remaining count, e.g. 100 characters typed shows 40.
                    mCallbackTV.setText((140 - temp.length())+"");

                }
            }


        });

    }

    private void initViewsForCallback(){
        mCallbackET = (EditText) findViewById(R.id.person_center_inner_2_setting_callback_edittext);
        mSubmitCallbackBtn = (Button) findViewById(R.id.person_center_inner_2_setting_save_callback_button);
        mCallbackTV = (TextView) findViewById(R.id.person_center_inner_2_setting_callback_textview);

    }


    private void initViewsForPassword() {
        mOldPasswordET = (EditText) findViewById(R.id.person_center_inner_2_setting_update_password_orininal_edittext);
        mNewPassword = (EditText) findViewById(R.id.person_center_inner_2_setting_update_password_new_edittext);
        mConfirmPassword = (EditText) findViewById(R.id.person_center_inner_2_setting_update_password_confirm_edittext);
        // The title save text and the in-panel button are handled alike in onClick.
        findViewById(R.id.title_next).setOnClickListener(this);
        findViewById(R.id.xiu_gai_password_bt).setOnClickListener(this);
    }

    /**
     * Called at the start of each mode-33 click, so the checks and the task use the text present
     * at click time; the digests are computed even for empty fields.
     */
    private void initListener(){

        mOldPasswordET_MSG = mOldPasswordET.getText().toString();
        mNewPassword_MSG = mNewPassword.getText().toString();
        mConfirmPassword_MSG = mConfirmPassword.getText().toString();
        mOldPasswordET_MSG_JAMI = MD5Util.MD51(mOldPasswordET.getText().toString());
        mNewPassword_MSG_JAMI = MD5Util.MD51(mNewPassword.getText().toString());
        mConfirmPassword_JAMI = MD5Util.MD51(mConfirmPassword.getText().toString());
    }

    private void initListenersForAccount(){

    }

    private void getbindInfo() {
        mPhoneTV = (TextView) findViewById(R.id.person_center_inner_2_setting_phone_textview);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Read again from the intent on each click, so it always matches the panel chosen in
        // visibleViews.
        int flag = getIntent().getIntExtra("flag", -1);
        switch (flag){
            case 33:
                // Runs for every click in this mode, including return, before the id is tested.
                initListener();
                if(id == R.id.title_next||id == R.id.xiu_gai_password_bt){
                    // Checks run in order: old password present, new and confirm present, new
                    // equals confirm, then a length of 6 to 25; e.g. "abc12" (5 characters) stops
                    // at the length check with no request sent.
                    if (TextUtils.isEmpty(mOldPasswordET_MSG)) {
                        Toast.makeText(getApplicationContext(), "请输入原始密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(mNewPassword_MSG) || TextUtils.isEmpty(mConfirmPassword_MSG)) {
                        Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!mNewPassword_MSG.equals(mConfirmPassword_MSG)) {
                        Toast.makeText(getApplicationContext(), "密码请输入一致", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(mNewPassword_MSG.length() < 6){
                        Toast.makeText(getApplicationContext(), "密码不能少于六位", Toast.LENGTH_SHORT).show();
                        return ;
                    }
                    if(mNewPassword_MSG.length() < 6){
                        Toast.makeText(getApplicationContext(), "密码不能少于六位", Toast.LENGTH_SHORT).show();
                        return ;
                    }
                    if(mNewPassword_MSG.length() > 25 )
                    {
                        Toast.makeText(getApplicationContext(), "密码已超范围", Toast.LENGTH_SHORT).show();
                        return ;
                    }
                    if(mNewPassword_MSG.length() > 25 )
                    {
                        Toast.makeText(getApplicationContext(), "密码已超范围", Toast.LENGTH_SHORT).show();
                        return ;
                    }

                    if (Utils.isNetworkConnected(this)) {
                        // Kept in the dialog field so ModificationPassword.onPostExecute can
                        // cancel it.
                        dialog=ProgressDialog.show(this, null,"正在修改，请稍后");
                        // The user id travels in the query string and the two digests in the form
                        // pairs built by the task.
                        new ModificationPassword().execute(
                                BaseApplication.url+ "editPwd?id=" + use_Id);
                        Log.i("log", "修改密码url"+BaseApplication.url+ "editPwd?id=" + use_Id );
                    } else {
                        Toast.makeText(getApplicationContext(), "请确认网络连接", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 35:
                if(id==R.id.person_center_inner_2_setting_save_callback_button){
                    // Stored in the field that OpinionBiz reads on its worker thread.
                    opinion=mCallbackET.getText().toString();
                    if (TextUtils.isEmpty(opinion)) {
                        Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (Utils.isNetworkConnected(this)) {
                        String url = "http://appapi.doctorclient.example/app/kzapi/opinion";
                        // The user id is sent as the "uid" query parameter.
                        new OpinionBiz().execute(url+"?uid="+use_Id);

                    } else {
                        Toast.makeText(getApplicationContext(), "请确认网络连接", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }

        // Runs after the switch for every flag; the early returns above only happen when a save
        // button was clicked, so they never block closing.
        if (id == R.id.title_return || id == R.id.title_imageView1) {
            finish();
        }

    }


    @Override
    public void requestCompleted(String result, String action) {

    }

    @Override
    public void uploadPictureProcess(String percentage, String fileName) {

    }
    // 网络连接失败对话查询对话
    private void showNoNetworkDialog() {
        AlertDialog.Builder dlog = new AlertDialog.Builder(this);
        dlog.setMessage("网络连接失败，请稍后重试").setTitle("提示");
        dlog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                finish();
            }
        }).create().show();
    }

    /**
	 * 显示二维码
	 *
	 */
    class  CreateQRImage extends AsyncTask<String,String,String> {
        @Override
        protected String doInBackground(String... params) {
            HttpEntity entity;
            String reString="";
            try {
                // Mode 1 with no parameter list; the response body is parsed as JSON.
                entity = HttpTool.send(1, params[0], null);
                String string = EntityUtils.toString(entity);
                JSONObject jo=new JSONObject(string);
                // Only status "10000" yields the "qrcode" value from the data object; any other
                // status leaves the result empty.
                if (jo.getString("status").equals("10000")) {
                    JSONObject jo1  =  jo.getJSONObject("data");
                    reString=jo1.getString("qrcode");
                    String about=jo1.getString("about");
                    String service=jo1.getString("service");
                }


            } catch (Exception e) {
                // Any network or parse failure also ends with an empty string.
                e.printStackTrace();
            }

            return reString;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, where Android forbids network access, so the
            // bitmap is fetched on a new thread and handed back through runOnUiThread to set the
            // image.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = BitmapUtil.getHttpBitmap(result);
                    runOnUiThread(new Runnable() {


                        @Override
                        public void run() {
                            er_wei_code.setImageBitmap(bitmap);
                        }
                    });

                }
            }).start();
        }

    }


    /**
	 * 意见反馈	异步类   网络请求

	 */
    class OpinionBiz extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {

            HttpEntity entity;
            //初始码
            String status = "";

            // Form fields for the feedback post: the fixed client label and the typed opinion.
            List<NameValuePair> pair = new ArrayList<NameValuePair>();
            pair.add(new BasicNameValuePair("from",from));
            pair.add(new BasicNameValuePair("content", opinion));

            try {

                try {


                    entity = HttpTool.send(2,
                            params[0], pair);

                    // 获取返回的数据
                    String result = EntityUtils.toString(entity);
                    JSONObject jsonObject = new JSONObject(result);

                    // 获取提示码
                    status = jsonObject.getString("status");

                    // On success the server's "msg" text is saved under "msg" in the "OpinionBiz"
                    // preferences.
                    if (status.equals("10000")) {
                        JSONObject js = jsonObject.getJSONObject("data");
                        // 获取提示信息
                        String msg = js.getString("msg");
                        SharedPreferences Op=getSharedPreferences("OpinionBiz", Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed=Op.edit();
                        ed.putString("msg", msg);
                        // commit writes synchronously, which is acceptable here because this runs
                        // on the worker thread.
                        ed.commit();

                    }

                } catch (Exception e) {

                    e.printStackTrace();

                }

            } catch (Throwable e) {

            }
            // Stays "" when the request or parsing fails, so onPostExecute matches no branch and
            // shows nothing.
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // "10000" opens PersonalActivity with flag 2 and closes this screen; "30001" and
            // "30003" only show a message and keep the form.
            if (result.equals("10000")) {
                Intent intent=new Intent(PersonalInternalSetActivity.this, PersonalActivity.class);
                intent.putExtra("flag", 2);
                startActivity(intent);
                finish();
                Toast.makeText(PersonalInternalSetActivity.this, "反馈成功", Toast.LENGTH_SHORT).show();
            } else if (result.equals("30001")) {
                Toast.makeText(PersonalInternalSetActivity.this, "请求参数异常", Toast.LENGTH_SHORT).show();

            } else if (result.equals("30003")) {
                Toast.makeText(PersonalInternalSetActivity.this, "操作无法完成", Toast.LENGTH_SHORT).show();

            }

        }
    }

    /**
	 * 修改密码异步类
	 */
    class ModificationPassword extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            HttpEntity entity;

            List<NameValuePair> list = new ArrayList<NameValuePair>();

            // 申明返回的状态码
            String status = "error";
            // 修改密码接口需要的参数
            List<NameValuePair> pair = new ArrayList<NameValuePair>();
            // Only digests are sent: the old password as "passwd" and the new one as "newpasswd".
            pair.add(new BasicNameValuePair("passwd", mOldPasswordET_MSG_JAMI));
            pair.add(new BasicNameValuePair("newpasswd", mNewPassword_MSG_JAMI));

            try {

                try {

                    entity = HttpTool.send(2,
                            params[0], pair);

                    // 获取返回的数据
                    String result = EntityUtils.toString(entity);
                    JSONObject jsonObject = new JSONObject(result);

                    // 获取提示码
                    String code = jsonObject.getString("status");

                    if (code.equals("10000")) {
                        JSONObject js = jsonObject.getJSONObject("data");
                        // 获取提示信息
                        String msg = js.getString("msg");

                    }
                    // Reached only when the response parsed, so a failure before this point
                    // returns "error".
                    status = code;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Throwable e) {
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismisses the progress dialog shown in onClick for every result.
            dialog.cancel();
            if (result.equals("10000")) {

                Toast.makeText(getApplicationContext(), "修改成功 ", Toast.LENGTH_SHORT).show();
                // A successful change logs out of the chat session, clears the stored username,
                // starts LoginActivity in a new task, exits the app and finishes this activity.
                EMChatManager.getInstance().logout();
                MyApplication.GetInstance(getApplicationContext()).setUsername("");
                Intent exit=new Intent(Intent.ACTION_MAIN);
                exit.addCategory(Intent.CATEGORY_HOME);
                exit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                exit.setClass(PersonalInternalSetActivity.this, LoginActivity.class);
                startActivity(exit);
                BaseApplication.exitApp();
                finish();
            } else if (result.equals("20001")) {
                // "20001" means the old password was wrong and "40001" means the new one equals
                // the old; other codes end silently.
                Toast.makeText(getApplicationContext(), "原密码错误", Toast.LENGTH_SHORT).show();
            } else if (result.equals("40001")) {
                Toast.makeText(getApplicationContext(), "新密码不能和旧密码一致", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
