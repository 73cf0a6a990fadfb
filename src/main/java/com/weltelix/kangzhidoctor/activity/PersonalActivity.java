/*
 * Drives a screen that shows either the signed-in user's profile or a settings list, chosen by the
 * integer "flag" extra (1 or 2). On creation it fetches the profile in the background, caches the
 * fields in shared preferences and loads the avatar, while the profile views are filled from
 * another preference file. Edits happen in other screens: on restart, non-empty static strings on
 * BaseApplication make it re-read the matching preference files, and onDestroy clears them. Save
 * posts every field plus a locally saved avatar JPEG. The settings side checks for a new version,
 * downloads the package and installs it only if its signature matches the installed app, and
 * handles logout.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.weltelix.kangzhidoctor.adapeter.AdministrativeOfficeAdapter;
import com.weltelix.kangzhidoctor.adapeter.PostAdapter;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.Entity.perfectHeadEntity;
import com.weltelix.kangzhidoctor.application.listener.UploadDataListener;
import com.weltelix.kangzhidoctor.application.network.HttpTool;
import com.weltelix.kangzhidoctor.application.util.BitmapUtil;
import com.weltelix.kangzhidoctor.application.util.ConstantsUtil;
import com.weltelix.kangzhidoctor.application.util.ImageUtil;
import com.weltelix.kangzhidoctor.application.util.MyApplication;
import com.weltelix.kangzhidoctor.application.util.PopupUtil;
import com.weltelix.kangzhidoctor.find.huanxinchat.chatuidemo.DemoHXSDKHelper;
import com.weltelix.kangzhidoctor.find.util.Utils;
import com.weltelix.kangzhidoctor.model.User;
import com.weltelix.kangzhidoctor.views.SelfIntroductionView;
import com.weltelix.kangzhidoctor.views.SpecializeViews;
import com.weltelix.kangzhidoctor.views.WebViewcollect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息首页
 */
public class PersonalActivity extends BaseActivity implements UploadDataListener {
    /**
     * Display fields for the profile rows. Several are assigned more than once, by inintView,
     * initViewsForMyInfor, setViews and setSubmit, and zhanghao needs them assigned before it
     * writes into them.
     */
    private TextView tvDepartment, tvHosiptal, tvZhiCheng, gZhangHao, mphone, xinMing, Schang, jieShao, tvRegion, mMyName, mOneNickName, mGender, mPhone, tvphone, mOneSignure;
    private Button bt_tuichu;
    private TextView setAccount, mgAccount, tvname;
    private TextView tvText1, tvText2, Zcheng;
    private ImageView iv, mOnePhotoImage;
    /**
     * Copy of the "flag" extra, or -1 when it is absent. onRestart uses it so that only the
     * profile variant (1) re-reads edited values.
     */
    int flag;
    /**
     * One progress dialog slot shared by the version check, the package download and the save
     * request. Each task's onPostExecute cancels or dismisses whatever dialog is held here at that
     * moment.
     */
    private ProgressDialog dialog;
    /**
     * Set by visibleViews to "headPicUpload" for the profile variant or "updateVersion" for
     * settings. getRequestPair reads it to pick the action query.
     */
    private String currentAction;
    private String myName, sex, region, gZH, mPH, xMing, ShanChang, jShao, manId, phone, ZhiCheng, account;
    private String hospital, department, post, regionId, cityId, cityidID, provinceidID, yiyuan, keshi, zhicheng;
    private String hospitalId, departmentId, postId, use_Id, use_Name;
    private String hospitalcapital, hospitalcapitalId, hospitalcapitalcity, hospitalcapitalcityId, city, mPhones;
    private PopupWindow popupPhoto;
    String result;
    private String version;
    SharedPreferences logIdname, Man, sharedPreferencesmyPersona, sharedPreferencesphone, sharedPreferencesYiYuan;
    SharedPreferences sharedPreferencesKeShi, sharedPreferencesZhiCheng, sharedPreferencesDiQu, sharedPreferencesCity;

    /**
     * Status string of the latest version check. UpdateBiz writes it on the worker thread and
     * reads it back in onPostExecute.
     */
    String statusUpdate;

    String diqu;
    /**
     * Bare file name of the last camera capture, created inside
     * ConstantsUtil.IMAGE_CAMERA_SAVE_FILE. onActivityResult needs it to find the photo to crop,
     * because the camera result gives no path.
     */
    private String photoPath = null;
    /**
     * Gives file names such as a 14-digit timestamp followed by ".jpg". Two captures within the
     * same second would get the same name.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    /**
     * Form fields and file fields for the save request. They are built on the UI thread in onClick
     * and read by UpTouXiangBiz on its worker thread.
     */
    List<NameValuePair> list = null;
    List<NameValuePair> listFile = null;
    HttpTool httpTool = new HttpTool();
    private String uploadImagePath = null;
    /**
     * Path of the last avatar written by savePhotoToSDCard, sent as the "image" file field. It
     * stays empty until a photo has been picked or cropped.
     */
    private String pathtouxiang = "";
    /**
     * Download address of the new package, taken from the version check's "data" field and passed
     * to ApkBiz when the user accepts the update.
     */
    private String Apk;
    String msg;
    /**
     * Status of the latest save response. UpTouXiangBiz writes it in the background and checks it
     * in onPostExecute.
     */
    private String status;

    /**
     * The profile fetch starts before the views are looked up. This works because AsyncTask
     * delivers onPostExecute on the main thread after onCreate has returned, so mOnePhotoImage is
     * already assigned when the avatar arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.personal__inner_1_layout);

        // Kept in a field and shadowed by locals of the same name in the tasks. Nothing shown here
        // reads this field.
        result = this.getIntent().getStringExtra("result");

        mNetwork();

        inintView();

        visibleViews();

        // Must run before the user can press update, because the version name is appended to the
        // check URL.
        Version();

        BaseApplication.addActivity(this);

    }

    /**
     * 获取本地当前版本号
     */

    private void Version() {

        /** 通过包管理器获得当前包信息 **/
        try {
            // Reads the installed versionName into the version field. If the package lookup fails
            // the field stays null, and string concatenation then puts the text "null" into the
            // update query.
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 校验安装包与当前应用的包名和签名一致
     */
    private boolean isSignedLikeThisApp(File apk) {
        // Accepts a downloaded package only if its archive can be parsed, it carries signatures,
        // it has this app's package name, and its signing certificates equal the installed ones.
        // Any failure returns false.
        try {
            PackageManager manager = getPackageManager();
            PackageInfo archive = manager.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // getPackageArchiveInfo returns null for a truncated or non-package file, for example
            // when the download stopped early, so the check fails instead of throwing.
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Compares sets, so certificate order does not matter. An archive signed by the same
            // single certificate passes; one with an extra or a different certificate fails.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Looks up the title bar and the profile text views that exist in both variants. The back
     * image and the return text both route to onClick, which finishes the activity for those two
     * ids.
     */
    private void inintView() {
        TextView textView = (TextView) findViewById(R.id.title_name);
        textView.setText("个人信息");
        tvText1 = (TextView) findViewById(R.id.title_return);
        tvText1.setText("返回");
        iv = (ImageView) findViewById(R.id.title_imageView1);
        iv.setOnClickListener(this);
        tvText1.setOnClickListener(this);

        // 获取个人信息
        tvHosiptal = (TextView) findViewById(R.id.person_center_inner_1_my_infor_hospital_textview1);
        tvDepartment = (TextView) findViewById(R.id.person_center_inner_1_my_infor_administrative_office_textview1);
        tvZhiCheng = (TextView) findViewById(R.id.person_center_inner_1_my_infor_zhicheng_textview1);
        tvRegion = (TextView) findViewById(R.id.person_center_inner_1_my_infor_site_textview1);
        setAccount = (TextView) findViewById(R.id.person_center_inner_1_setting_account_relativelayout_shezhi_textview_tv);
        mgAccount = (TextView) findViewById(R.id.person_center_inner_1_my_infor_zhanghao_textview);
        tvphone = (TextView) findViewById(R.id.person_center_inner_1_my_infor_phone_textview1);
        mOnePhotoImage = (ImageView) findViewById(R.id.person_center_inner_1_my_infor_photo_imageview);
        mOnePhotoImage.setOnClickListener(this);
    }

    /**
     * The intent built on the next line is never started. The switch shows one of the two layout
     * sections: flag 1 shows the profile, flag 2 shows settings, and any other value, including
     * the default -1, leaves both hidden.
     */
    private void visibleViews() {
        Intent intent = new Intent();
        flag = this.getIntent().getIntExtra("flag", -1);

        View backImage = (ImageView) findViewById(R.id.title_imageView1);
        backImage.setOnClickListener(this);

        // In case 1 the order matters: initViewsForMyInfor assigns mMyName, mOneNickName and
        // mGender, and setViews assigns Schang and jieShao. zhanghao writes into all of these, so
        // calling it earlier would dereference null fields.
        switch (flag) {

            case 1: // 个人信息
                findViewById(R.id.person_center_inner_1_my_infor_relativelayout)
                        .setVisibility(View.VISIBLE);
                TextView titleName = (TextView) findViewById(R.id.title_name);
                titleName.setText("个人信息");
                currentAction = "headPicUpload";

                initViewsForMyInfor();
                setViews();
                zhanghao();
                break;
            case 2: // 设置页面
                findViewById(R.id.person_center_inner_1_setting_relativelayout)
                        .setVisibility(View.VISIBLE);
                TextView titleName1 = (TextView) findViewById(R.id.title_name);
                titleName1.setText("设置");
                currentAction = "updateVersion";
                initViewsForSetting();
                break;
        }
    }

    //获取本地保存的信息
    private void zhanghao() {

        // Fills the profile rows from the "use_myPersona" preference file. The ids for province,
        // city, hospital, department and title are kept in fields as the fallback values that the
        // save request sends when nothing was re-selected.
        sharedPreferencesmyPersona = getSharedPreferences("use_myPersona", Context.MODE_PRIVATE);
        String tel = sharedPreferencesmyPersona.getString("tel", "");
        String name = sharedPreferencesmyPersona.getString("name", "");
        String username = sharedPreferencesmyPersona.getString("username", "");
        String diqu = sharedPreferencesmyPersona.getString("diqu", "");
        Log.i("log", diqu);
        provinceidID = sharedPreferencesmyPersona.getString("provinceid", "");
        cityidID = sharedPreferencesmyPersona.getString("cityid", "");
        yiyuan = sharedPreferencesmyPersona.getString("yiyuan", "");
        String yiyuanname = sharedPreferencesmyPersona.getString("yiyuanname", "");


        keshi = sharedPreferencesmyPersona.getString("keshi", "");
        String keshiname = sharedPreferencesmyPersona.getString("keshiname", "");

        zhicheng = sharedPreferencesmyPersona.getString("zhicheng", "");
        String zhichengname = sharedPreferencesmyPersona
                .getString("zhichengname", "");
        String jieshao = sharedPreferencesmyPersona.getString("jieshao", "");
        String shanchang = sharedPreferencesmyPersona.getString("shanchang", "");

        sex = sharedPreferencesmyPersona.getString("sex", "");

        // When every stored value is empty, nothing is set and the layout texts stay as they are.
        // If any one value is present, all rows are overwritten, so the missing values show as
        // empty text.
        if (zhicheng.equals("") && shanchang.equals("") && jieshao.equals("")
                && yiyuanname.equals("") && keshiname.equals("") && name.equals("")
                && tel.equals("") && username.equals("") && sex.equals("")
                && zhichengname.equals("")) {

        } else {

            tvphone.setText(tel);
            mMyName.setText(name);
            mOneNickName.setText(username);
            mGender.setText(sex);
            tvRegion.setText(diqu);
            tvHosiptal.setText(yiyuanname);
            tvDepartment.setText(keshiname);
            tvZhiCheng.setText(zhichengname);
            Schang.setText(shanchang);
            jieShao.setText(jieshao);
        }


    }

    /**
     * Captures the current text of the phone, name, account, specialty and introduction views into
     * strings. Because it runs before zhanghao, these hold the layout's initial texts; setSubmit
     * reads them again just before saving.
     */
    private void setViews() {

        mphone = (TextView) findViewById(R.id.person_center_inner_1_my_infor_phone_textview1);
        mPH = mphone.getText().toString();
        xinMing = (TextView) findViewById(R.id.person_center_inner_1_my_infor_nickname_textview1);
        xMing = xinMing.getText().toString();
        gZhangHao = (TextView) findViewById(R.id.person_center_inner_1_my_infor_zhanghao_textview);
        gZH = gZhangHao.getText().toString();
        Schang = (TextView) findViewById(R.id.doctor_shangchang_textText8);
        ShanChang = Schang.getText().toString();
        jieShao = (TextView) findViewById(R.id.doctor_my_introduce_textviw8);
        jShao = jieShao.getText().toString();


    }

    //信息地址显示
    private void mNetwork() {

        // 获得本地数据
        logIdname = getSharedPreferences("log_Id_Name", Context.MODE_PRIVATE);
        use_Id = logIdname.getString("use_Id", "");
        use_Name = logIdname.getString("use_Name", "");

        // The id comes from the "log_Id_Name" preferences and defaults to an empty string, which
        // gives a request with an empty id.
        String url = BaseApplication.url + "yhinfo?id=" + use_Id;
        new mNetworkBiz().execute(url);
    }

    /**
     * Wires every settings row and the logout button to onClick. sNumber runs here because
     * setAccount is assigned in inintView, which has already run.
     */
    private void initViewsForSetting() {
        findViewById(
                R.id.person_center_inner_1_setting_account_relativelayout)
                .setOnClickListener(this);
        sNumber();
        findViewById(
                R.id.person_center_inner_1_setting_password_relativelayout)
                .setOnClickListener(this);
        findViewById(
                R.id.person_center_inner_1_about_weltelix_relativelayout)
                .setOnClickListener(this);
        findViewById(R.id.person_center_inner_1_update_relativelayout)
                .setOnClickListener(this);
        findViewById(R.id.person_center_inner_1_callback_relativelayout)
                .setOnClickListener(this);
        findViewById(R.id.person_center_inner_1_code_relativelayout)
                .setOnClickListener(this);
        findViewById(R.id.person_center_inner_1_service_2_protocol)
                .setOnClickListener(this);
        bt_tuichu = (Button) findViewById(R.id.person_center_inner_1__weltelix_button);
        bt_tuichu.setOnClickListener(this);

    }

    /**
     * Shows the username cached by mNetworkBiz in "use_1_myPersona". An empty or missing value
     * leaves the label unchanged. On a first launch the fetch may not have finished yet, so the
     * cache can still be empty.
     */
    private void sNumber() {
        sharedPreferencesmyPersona = getSharedPreferences("use_1_myPersona", Context.MODE_PRIVATE);
        String username = sharedPreferencesmyPersona.getString("username", "");
        if (!username.equals("")) {
            setAccount.setText(username);
        }
    }

    /**
     * Sets the title's "save" button and looks up the profile rows. Only some rows get a click
     * listener; the plain findViewById calls below attach nothing.
     */
    private void initViewsForMyInfor() {
        tvText2 = (TextView) findViewById(R.id.title_next);
        tvText2.setText("保存");
        tvText2.setOnClickListener(this);

        // 显示性别
        tvname = (TextView) findViewById(R.id.person_center_inner_1_my_infor_gender_textview);
        findViewById(
                R.id.person_center_inner_1_my_infor_zhanghao_relativelayout);
        /** 头像点击 */
        mOnePhotoImage = ((ImageView) findViewById(R.id.person_center_inner_1_my_infor_photo_imageview));
        mOnePhotoImage.setOnClickListener(this);
        mMyName = (TextView) findViewById(R.id.person_center_inner_1_my_infor_nickname_textview1);
        mOneNickName = (TextView) findViewById(R.id.person_center_inner_1_my_infor_zhanghao_textview);

        findViewById(
                R.id.person_center_inner_1_my_infor_inforname_relativelayout)
                .setOnClickListener(this);
        findViewById(R.id.person_center_inner_1_my_infor_gender_relativelayout)
                .setOnClickListener(this);
        mGender = (TextView) findViewById(R.id.person_center_inner_1_my_infor_gender_textview);
        findViewById(
                R.id.person_center_inner_1_my_infor_phone_relativelayot)
                .setOnClickListener(this);
        findViewById(
                R.id.person_center_inner_1_my_infor_two_dimension_code_relativelayot)
                .setOnClickListener(this);
        findViewById(R.id.person_center_inner_1_my_infor_site_relativelayot);
        findViewById(
                R.id.person_center_inner_1_my_infor_hospital_relativelayot);
        findViewById(
                R.id.person_center_inner_1_my_infor_administrative_office_relativelayot);
        findViewById(R.id.person_center_inner_1_my_infor_zhicheng_relativelayot);
        findViewById(
                R.id.person_center_inner_1_my_infor_shangchang_relativelayot)
                .setOnClickListener(this);
        findViewById(
                R.id.person_center_inner_1_my_infor_my_introduce_relativelayot)
                .setOnClickListener(this);
    }

    /**
     * One handler serves the title bar, both layout variants and the avatar popup. It branches on
     * the view id, and the intent created here is reused by whichever branch starts a screen.
     */
    @Override
    public void onClick(final View v) {
        int i = v.getId();
        final Intent intent = new Intent();
        // The back image and the return text finish the screen. Every other id goes through the
        // chain below.
        if (i != R.id.title_imageView1 && i != R.id.title_return) {

            {
                /** 照相或者选择相片功能 */
                if (i == R.id.person_center_inner_1_my_infor_photo_imageview) {
                    // The popup is built once and kept for later clicks. This activity is passed
                    // as the listener, and the popup's camera, album and cancel ids are handled
                    // further down in this method.
                    if (popupPhoto == null) {
                        PopupUtil dialogUtil = new PopupUtil(
                                this);
                        popupPhoto = dialogUtil.buildPopupWindow(true,
                                true, false,
                                false, false, false, false);
                        dialogUtil.buildPopupWindowListener(
                                this,
                                this, null, null, null, null, null, this);
                    }
                    popupPhoto.showAtLocation(
                            getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    // 更改昵称
                } else if (i == R.id.person_center_inner_1_my_infor_zhanghao_relativelayout) {
                    // The nickname screen opens only when the stored phone equals the stored
                    // username. The current account text is saved to the "phone" preferences
                    // first, and the result comes back through the else branch of onActivityResult
                    // with request code 1.
                    sharedPreferencesmyPersona = getSharedPreferences("use_myPersona", Context.MODE_PRIVATE);
                    String username = sharedPreferencesmyPersona.getString("username", "");
                    String tel = sharedPreferencesmyPersona.getString("tel", "");
                    if (tel.equals(username)) {
                        SharedPreferences spf = getSharedPreferences("phone", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = spf.edit();
                        editor1.putString(
                                "phone_number_name2",
                                gZH);
                        editor1.commit();
                        intent.setClass(PersonalActivity.this,
                                PersonalInternalActivity.class);
                        intent.putExtra("flag", 1);
                        intent.putExtra("param", mOneNickName.getText()
                                .toString());
                        startActivityForResult(intent, 1);
                    } else {
                        return;
                    }
                    // 姓名修改
                } else if (i == R.id.person_center_inner_1_my_infor_inforname_relativelayout) {

                } else if (i == R.id.person_center_inner_1_my_infor_gender_relativelayout) { // 性别

                    // Opens the shared edit screen in gender mode. Request code 49 also ends in
                    // the generic else branch of onActivityResult.
                    intent.setClass(PersonalActivity.this, PersonalInternalActivity.class);
                    intent.putExtra("flag", 49);
                    intent.putExtra("param", mGender
                            .getText().toString());
                    startActivityForResult(intent, 49);
                } else if (i == R.id.person_center_inner_1_my_infor_phone_relativelayot) {

                } else if (i == R.id.person_center_inner_1_my_infor_two_dimension_code_relativelayot) { // 二维码

                    intent.setClass(
                            PersonalActivity.this,
                            TwoDimensionCodeActivity.class);
                    startActivity(intent);
                } else if (i == R.id.person_center_inner_1_my_infor_site_relativelayot) { // 地址

                    intent.setClass(
                            PersonalActivity.this,
                            PersonlInternalCityActivity.class);
                    startActivity(intent);
                } else if (i == R.id.person_center_inner_1_my_infor_hospital_relativelayot) { // 医院

                    intent.setClass(
                            PersonalActivity.this,
                            PersonlInternalInfirmaryActivity.class);
                    intent.putExtra("flag", 49);
                    intent.putExtra("result", "11");
                    startActivity(intent);
                } else if (i == R.id.person_center_inner_1_my_infor_administrative_office_relativelayot) {   // 行政科室

                    intent.setClass(
                            PersonalActivity.this,
                            AdministrativeOfficeAdapter.class);
                    intent.putExtra("flag", 51);
                    intent.putExtra("result", "");
                    startActivity(intent);
                } else if (i == R.id.person_center_inner_1_my_infor_zhicheng_relativelayot) { // 职称
                    intent.setClass(
                            PersonalActivity.this,
                            PostAdapter.class);
                    intent.putExtra("flag", 53);
                    intent.putExtra("result", "");
                    startActivity(intent);

                } else if (i == R.id.person_center_inner_1_my_infor_shangchang_relativelayot) { // 擅长

                    intent.setClass(
                            PersonalActivity.this,
                            SpecializeViews.class);
                    intent.putExtra("param", Schang
                            .getText().toString());
                    startActivity(intent);

                } else if (i == R.id.person_center_inner_1_my_infor_my_introduce_relativelayot) { // 简介

                    intent.setClass(
                            PersonalActivity.this,
                            SelfIntroductionView.class);
                    intent.putExtra("param",
                            jieShao.getText().toString());
                    startActivity(intent);

                } else if (i == R.id.popup_xiangji_textview) { // 拍照
                    // The capture folder is created if needed. photoPath is assigned inside the
                    // EXTRA_OUTPUT expression, so the name stored is the same one the camera
                    // writes to, and request code 17 later builds the crop path from it.
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (!ConstantsUtil.IMAGE_CAMERA_SAVE_FILE.exists()) {
                        ConstantsUtil.IMAGE_CAMERA_SAVE_FILE.mkdirs();
                    }

                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(ConstantsUtil.IMAGE_CAMERA_SAVE_FILE,
                                    photoPath = simpleDateFormat.format(new Date(System
                                            .currentTimeMillis())) + ".jpg")));

                    startActivityForResult(intent, 17);
                    popupPhoto.dismiss();
                } else if (i == R.id.popup_xiangce_textview) { // 照片
                    // Any image type can be picked. Request code 18 passes the returned URI to
                    // sdsd.
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");

                    startActivityForResult(intent, 18);
                    popupPhoto.dismiss();

                } else if (i == R.id.popup_cancel_textview) { // 取消
                    popupPhoto.dismiss();

                } else if (i == R.id.person_center_inner_1_setting_account_relativelayout) { // 设置
                } else if (i == R.id.person_center_inner_1_setting_password_relativelayout) { // 修改密码

                    intent.setClass(
                            PersonalActivity.this,
                            PersonalInternalSetActivity.class);
                    intent.putExtra("flag", 33);
                    startActivity(intent);
                } else if (i == R.id.person_center_inner_1_about_weltelix_relativelayout) { // 关于康之

                    intent.setClass(
                            PersonalActivity.this,
                            WebViewcollect.class);
                    intent.putExtra("BWlizhang", 3);
                    startActivity(intent);
                } else if (i == R.id.person_center_inner_1_update_relativelayout) { // 跟新
                    if (Utils.isNetworkConnected(PersonalActivity.this)) {
                        dialog = ProgressDialog.show(this, null,
                                "正在检查版本，请稍后...");
                        String url2 = "http://appapi.example/app/versionnumber?version=" + version;
                        new UpdateBiz().execute(url2);
                    } else {
                        Toast.makeText(getApplicationContext(), "请确认网络连接",
                                Toast.LENGTH_SHORT).show();
                    }


                } else if (i == R.id.person_center_inner_1_callback_relativelayout) { // 意见反馈

                    intent.setClass(
                            PersonalActivity.this,
                            PersonalInternalSetActivity.class);
                    intent.putExtra("flag", 35);
                    startActivity(intent);

                } else if (i == R.id.person_center_inner_1_code_relativelayout) { // 二维码

                    intent.setClass(
                            PersonalActivity.this,
                            PersonalInternalSetActivity.class);
                    intent.putExtra("flag", 36);
                    startActivity(intent);
                } else if (i == R.id.person_center_inner_1_service_2_protocol) { // 声明协议

                    intent.setClass(
                            PersonalActivity.this,
                            DeclaredProtocolActivity.class);
                    startActivity(intent);

                } else if (i == R.id.person_center_inner_1__weltelix_button) {


                    // Confirmation cannot be dismissed by tapping outside or by back; only its two
                    // buttons close it.
                    new AlertDialog.Builder(PersonalActivity.this)
                            .setMessage("您确定退出登录吗?")
                            .setCancelable(false)
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int id) {

                                            // Logs the chat manager out and clears the stored
                                            // username before leaving.
                                            EMChatManager.getInstance().logout();
                                            MyApplication.GetInstance(getApplicationContext()).setUsername("");

                                            // The explicit LoginActivity class decides the target;
                                            // the MAIN action and HOME category are only carried
                                            // along. The new-task flag lets the login screen start
                                            // before BaseApplication.exitApp runs on the next
                                            // line.
                                            Intent intent = new Intent(
                                                    Intent.ACTION_MAIN);
                                            intent.addCategory(Intent.CATEGORY_HOME);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setClass(PersonalActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                            BaseApplication.exitApp();
                                        }
                                    })

                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int id) {
                                            dialog.cancel();
                                        }
                                    }).create().show();


                } else if (i == R.id.title_next) { // 保存
                    // Without a connection only a toast is shown and no dialog is opened, so a
                    // request is never sent while offline.
                    if (Utils.isNetworkConnected(PersonalActivity.this)) {
                        dialog = ProgressDialog.show(this, null,
                                "正在加载");
                        dialog.setCanceledOnTouchOutside(true);
                        // Refreshes gZH, xMing, mPH, ShanChang and jShao from the views, so edits
                        // made since setViews are included in the fields below.
                        setSubmit();
                        list = new ArrayList<NameValuePair>();
                        list.add(new BasicNameValuePair("uname", gZH));
                        list.add(new BasicNameValuePair("name", xMing));
                        list.add(new BasicNameValuePair("tel", mPH));

                        // manId stays null until setGender runs. Then the sex text from the cached
                        // profile is mapped: "男" gives "1", any other text, empty included, gives
                        // "2". After setGender, manId holds the stored "Man_1" value, which may be
                        // an empty string and is then sent as it is.
                        if (manId == null) {
                            if (sex.equals("男")) {
                                String manId = "1";
                                list.add(new BasicNameValuePair("sex", manId));
                            } else {
                                String manId = "2";
                                list.add(new BasicNameValuePair("sex", manId));
                            }
                        } else {
                            list.add(new BasicNameValuePair("sex", manId));
                        }
                        // The newly selected region is used only when both ids are non-null.
                        // setDiQu sets them to empty strings rather than null when the keys are
                        // missing, so in that case empty ids are sent.
                        if (regionId == null || cityId == null) {
                            list.add(new BasicNameValuePair("provinceid", provinceidID));
                            list.add(new BasicNameValuePair("cityid", cityidID));
                        } else {
                            list.add(new BasicNameValuePair("provinceid", regionId));
                            list.add(new BasicNameValuePair("cityid", cityId));
                        }

                        // setYiYuan converts a missing id to the text "0", so once it has run, "0"
                        // is sent rather than the cached hospital id. The same holds for
                        // department and title below.
                        if (null == hospitalcapitalcityId) {
                            list.add(new BasicNameValuePair("yiyuan", yiyuan));
                        } else {
                            list.add(new BasicNameValuePair("yiyuan",
                                    hospitalcapitalcityId));

                        }
                        if (departmentId == null) {
                            list.add(new BasicNameValuePair("keshi", keshi));
                        } else {
                            list.add(new BasicNameValuePair("keshi",
                                    departmentId));
                        }
                        if (postId == null) {
                            list.add(new BasicNameValuePair("zhicheng", zhicheng));
                        } else {
                            list.add(new BasicNameValuePair("zhicheng", postId));
                        }

                        list.add(new BasicNameValuePair("shanchang", ShanChang));
                        list.add(new BasicNameValuePair("jieshao",
                                jShao));
                        // Only one file field is sent. Before an avatar is chosen its value is the
                        // empty pathtouxiang.
                        listFile = new ArrayList<NameValuePair>();

                        listFile.add(new BasicNameValuePair("image", pathtouxiang));

                        // The id in the query is the one from "log_Id_Name". The dialog opened
                        // above is dismissed in UpTouXiangBiz.onPostExecute.
                        String url3 = BaseApplication.url + "editInfo?id="
                                + use_Id;
                        new UpTouXiangBiz().execute(url3);
                    } else {
                        Toast.makeText(getApplicationContext(), "请确认网络连接",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            // The extra goes on a local intent that is never delivered; finishing is the only
            // effect.
            intent.putExtra("Yuan", 1);
            finish();
        }
    }

    /**
     * Asks the chat helper to log out and logs success or failure on the UI thread. Progress
     * updates are ignored.
     */
    public void logout() {
        DemoHXSDKHelper.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        Log.i("log", "环信退出成功");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        Log.i("log", "环信退出失败");
                    }
                });
            }
        });
    }

    /**
     * Re-reads the five editable text views into the strings the save request uses. The views are
     * looked up again, so this works even if setViews has not run.
     */
    private void setSubmit() {
        gZhangHao = (TextView) findViewById(R.id.person_center_inner_1_my_infor_zhanghao_textview);
        gZH = gZhangHao.getText().toString();
        xinMing = (TextView) findViewById(R.id.person_center_inner_1_my_infor_nickname_textview1);
        xMing = xinMing.getText().toString();
        mphone = (TextView) findViewById(R.id.person_center_inner_1_my_infor_phone_textview1);
        mPH = mphone.getText().toString();

        Schang = (TextView) findViewById(R.id.doctor_shangchang_textText8);
        ShanChang = Schang.getText().toString();
        jieShao = (TextView) findViewById(R.id.doctor_my_introduce_textviw8);
        jShao = jieShao.getText().toString();


    }

    /**
     * Builds {"body":{"os":1,"app":"skin"},"header":{"version":"1.0"}} as a string. It returns
     * null only if a put throws JSONException.
     */
    private String getBody() {
        JSONObject ob1 = new JSONObject();
        String s = null;
        try {
            JSONObject ob2 = new JSONObject();
            ob2.put("version", "1.0");
            JSONObject ob3 = new JSONObject();
            ob3.put("os", 1);
            ob3.put("app", "skin");
            ob1.put("body", ob3);
            ob1.put("header", ob2);
        } catch (JSONException e) {
            return s;
        }

        s = ob1.toString();
        return s;
    }

    /**
     * 组合拼接接口地址
     */
    private String getRequestPair() {
        // Appends to requestPrefex and "&". For "headPicUpload" it adds
        // "action=headPicUpload&token=" plus the current user's token; for "updateVersion" it adds
        // "action=updateVersion"; for any other value the string ends with "&".
        StringBuilder sb = new StringBuilder(requestPrefex + "&");
        if ("headPicUpload".equals(currentAction)) {
            sb.append("action=headPicUpload&");
            sb.append("token=" + User.getUser().token);
        } else if ("updateVersion".equals(currentAction)) {
            sb.append("action=updateVersion");
        }
        return sb.toString();
    }

    /**
     * 接收返回的信息
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Request codes: 18 comes from the album, 17 from the camera, 19 from the cropper, and
        // every other code falls to the last branch.
        if (requestCode == 18) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                Uri uri = data.getData();
                sdsd(uri);
            }
        } else if (requestCode == 17) { // 相机返回
            // The camera only reports success; the photo is found at the folder plus photoPath.
            // When external storage is not mounted, a toast is shown and nothing is cropped.
            if (resultCode == Activity.RESULT_OK) {
                // 判断SD卡是否可用
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(this, "sd卡不可用！", Toast.LENGTH_SHORT).show();
                } else {
                    // Cropping goes through startCrop, which comes back here with request code 19.
                    startCrop(ConstantsUtil.IMAGE_CAMERA_SAVE_FILE
                            + "/"
                            + photoPath);
                }

            }
        } else if (requestCode == 19) { // 裁剪
            // The crop result is read from the "data" extra, which startCrop requests with
            // return-data. The result code is not checked, and extras could be null on some
            // croppers.
            if (data != null) {
                Bundle extras = data.getExtras();
                Bitmap bitmap = extras.getParcelable("data");
                showPicture(bitmap);
            }
        } else {
            // Every other request code, including 1 and 49 from this class, lands here. A returned
            // "callback" string becomes the nickname text, the user model's nickName and the
            // "nickName" preference.
            if (data != null) {
                String nickname = data.getStringExtra("callback");
                mOneNickName.setText(nickname);
                User.getUser().nickName = nickname;
                BaseApplication.sp.edit().putString("nickName", User.getUser().nickName).commit();
            }
        }
    }

    /**
     * 相册返回功能
     */
    private void sdsd(Uri uri) {
        // A throwaway ImageView built with the application context is used only to decode the URI
        // into a drawable; it is never attached to a window.
        ImageView iv = new ImageView(getApplicationContext());
        iv.setImageURI(uri);
        Drawable drawable = iv.getDrawable();
        // The picked image is measured and drawn through an ImageView drawable. A URI that it
        // cannot read leaves no drawable, and then nothing is shown.
        if (drawable == null) {
            return;
        }
        Bitmap bp = getBitmapFromDrawable(drawable);// 要添加的图片
        showPicture(bp);
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        // 取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        // Target bounds: 480 wide or 800 high. The scale factor is a whole number, integer
        // quotient plus one, so the image is always shrunk below the bound.
        int hh = 800;// 这个参数设置你想要的大小
        int ww = 480;// 这个参数设置你想要的大小
        float be = 1f;// be=1表示不缩放
        // Example: a 1000 x 600 image is wide, 1000/480 = 2 in integer division, be = 3, giving
        // 333 x 200. A 400 x 300 image takes neither branch and keeps be = 1.
        if (w >= h && w >= ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (float) (w / ww) + 1;
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (float) (h / hh) + 1;
        }
        // be starts at 1 and only grows by at least 1, so this guard does not change it in the
        // cases above.
        if (be <= 0) {
            be = 1f;
        }

        // Float division followed by truncation. For example, 1700 high in portrait gives 1700/800
        // = 2, be = 3, and the height becomes 566.
        w = (int) (w / be);
        h = (int) (h / be);
        // 取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // The bounds match the bitmap size, so the drawable is scaled into the smaller bitmap
        // rather than clipped.
        drawable.setBounds(0, 0, w, h);
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    // 图片处理
    private void showPicture(Bitmap smallBitmap) {
        // The view shows a rounded copy, but the unrounded bitmap is what gets saved and uploaded.
        mOnePhotoImage.setImageBitmap(ImageUtil
                .toRoundBitmap(smallBitmap));
        // Each new picture replaces the path that the save request will send. Older files in the
        // capture folder remain on disk.
        pathtouxiang = savePhotoToSDCard(smallBitmap);
    }

    private String savePhotoToSDCard(Bitmap bitmap) {
        FileOutputStream fileOutputStream = null;
        // The same folder as the camera output is used, created if missing.
        if (!ConstantsUtil.IMAGE_CAMERA_SAVE_FILE.exists()) {
            ConstantsUtil.IMAGE_CAMERA_SAVE_FILE.mkdirs();
        }
        // The local uploadImagePath shadows the field of the same name, which is not changed here.
        // Names come from the shared timestamp formatter.
        String uploadImagePath = ConstantsUtil.IMAGE_CAMERA_SAVE_FILE
                .getAbsolutePath()
                + "/"
                + simpleDateFormat.format(new Date(System.currentTimeMillis())) + ".jpg";
        try {
            fileOutputStream = new FileOutputStream(uploadImagePath);
            if (fileOutputStream != null) {
                // JPEG at quality 100. The path is returned even when writing failed, because
                // exceptions are only printed.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                        fileOutputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uploadImagePath;
    }

    private void startCrop(String path) {
        // Uses the crop action with a 1:1 aspect and a 160 x 160 output, and asks for the bitmap
        // inline ("return-data") instead of a file. The answer arrives as request code 19.
        Intent intent = new Intent("com.android.camera.action.CROP"); // 系统自带的可以拿过来调用
        Uri uri = Uri.fromFile(new File(path));
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 160);
        intent.putExtra("outputY", 160);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 19);
    }

    /**
     * Both UploadDataListener callbacks are implemented with empty bodies.
     */
    @Override
    public void requestCompleted(String result, String action) {
    }

    @Override
    public void uploadPictureProcess(String path, String imgTag) {
    }

    /**
     * Only the profile variant refreshes. Each BaseApplication string that is non-empty triggers
     * the setter that re-reads that field from its own preference file. A screen that never set
     * its string leaves the view untouched.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (flag == 1) {
            if (!BaseApplication.mZhangHao.equals("")) {
                setNumber();

            }
            if (!BaseApplication.namexiugai.equals("")) {
                setName();
            }
            if (!BaseApplication.mGenderMan
                    .equals("")) {
                setGender();
            }
            if (!BaseApplication.DI_QU_CHENGSHI
                    .equals("")) {
                setDiQu();
            }
            if (!BaseApplication.YI_YUAN
                    .equals("")) {
                setYiYuan();
            }

            if (!BaseApplication.KE_SHI.equals("")) {
                setKeShi();
            }
            if (!BaseApplication.ZHI_CHENG
                    .equals("")) {
                setZhiCheng();
            }
            if (!BaseApplication.SHANG_CHANG
                    .equals("")) {
                setSanChang();
            }
            if (!BaseApplication.JIE_SHAO
                    .equals("")) {
                setSelfIntroduction();
            }

        }

    }

    // 销毁接收到的数据信息
    @Override
    protected void onDestroy() {
        // Resets all the marker strings, so a later instance of this screen does not re-apply
        // edits from this one on its first restart.
        super.onDestroy();
        BaseApplication.mZhangHao = "";
        BaseApplication.namexiugai = "";
        BaseApplication.mGenderMan = "";
        BaseApplication.DI_QU_CHENGSHI = "";
        BaseApplication.YI_YUAN = "";
        BaseApplication.KE_SHI = "";
        BaseApplication.ZHI_CHENG = "";
        BaseApplication.SHANG_CHANG = "";
        BaseApplication.JIE_SHAO = "";
    }

    /**
     * Shows the account from "phone" / "phone_number_Name" when non-empty. The nickname click
     * writes a different key, "phone_number_name2".
     */
    private void setNumber() {
        sharedPreferencesphone = getSharedPreferences("phone", Context.MODE_PRIVATE);
        phone = sharedPreferencesphone.getString("phone_number_Name", "");
        if (!phone.equals("")) {
            mgAccount.setText(phone);
        }

    }

    /**
     * Shows the name from "phone" / "phone_Name_xingming" when non-empty; otherwise the current
     * text stays.
     */
    private void setName() {
        sharedPreferencesphone = this.getSharedPreferences("phone",
                Context.MODE_PRIVATE);
        String phone_Name_xingming = sharedPreferencesphone.getString(
                "phone_Name_xingming", "");
        if (!phone_Name_xingming.equals("")) {
            mMyName.setText(phone_Name_xingming);
        }
    }

    private void setGender() {
        Man = getSharedPreferences("person", Context.MODE_PRIVATE);
        // manId becomes non-null here, an empty string when the key is missing, so the save
        // request stops deriving sex from the cached text and sends this value instead.
        manId = Man.getString("Man_1", "");
        String manName = Man.getString("Man_Name", "");
        if (!manName.equals("")) {
            tvname.setText(manName);
        }
    }

    /**
     * Reads three name/id pairs from "hosiptal". Ids are stored as ints and turned into strings,
     * so a missing id becomes "0".
     */
    private void setYiYuan() {
        sharedPreferencesYiYuan = getSharedPreferences("hosiptal", Context.MODE_PRIVATE);
        hospital = sharedPreferencesYiYuan.getString("select_hosiptal", "");
        // Only hospitalcapitalcityId is used later, as the "yiyuan" field of the save request.
        // hospitalId and hospitalcapitalId are only logged or kept.
        int hospitalIntID = sharedPreferencesYiYuan.getInt("hosiptal_id", 0);
        hospitalId = Integer.toString(hospitalIntID);

        hospitalcapital = sharedPreferencesYiYuan.getString("select_capital_city", "");
        int hospitalcapitalIntID = sharedPreferencesYiYuan.getInt("capital_city_id", 0);
        hospitalcapitalId = Integer.toString(hospitalcapitalIntID);

        hospitalcapitalcity = sharedPreferencesYiYuan.getString("select_capital_city_hospital", "");
        int hospitalcapitalcityIntID = sharedPreferencesYiYuan.getInt("capital_city_hospital_id", 0);
        hospitalcapitalcityId = Integer.toString(hospitalcapitalcityIntID);

        Log.i("hospitalId.........................................", hospitalId);
        // The check looks at "select_hosiptal" but displays "select_capital_city_hospital". If the
        // first is empty, nothing is shown even when the second is set.
        if (!hospital.equals("")) {
            tvHosiptal.setText(hospitalcapitalcity);
        }

    }

    /**
     * Reads the department name and int id from "department". A missing id becomes "0"; the view
     * changes only when the name is non-empty.
     */
    private void setKeShi() {
        sharedPreferencesKeShi = getSharedPreferences("department", Context.MODE_PRIVATE);
        department = sharedPreferencesKeShi.getString("select_department", "");
        int departmentIntId = sharedPreferencesKeShi.getInt("keshi_id", 0);
        departmentId = Integer.toString(departmentIntId);
        Log.i("departmentId.........................................", departmentId);
        if (!department.equals("")) {
            tvDepartment.setText(department);
        }
    }

    /**
     * Reads the title name and int id from "post", like setKeShi. A missing id gives "0", and that
     * value is sent as "zhicheng" on save.
     */
    private void setZhiCheng() {
        sharedPreferencesZhiCheng = getSharedPreferences("post", Context.MODE_PRIVATE);
        post = sharedPreferencesZhiCheng.getString("post_zhicheng", "");
        int postIntId = sharedPreferencesZhiCheng.getInt("post_id", 0);
        postId = Integer.toString(postIntId);
        Log.i("postId........................................", postId);
        if (!post.equals("")) {
            tvZhiCheng.setText(post);
        }
    }

    private void setSelfIntroduction() {
        // Looks up the text view inside its row so that only the introduction row's copy is
        // matched. "22" is the default that means nothing was stored, so that exact value is never
        // displayed.
        TextView tv = (TextView) findViewById(
                R.id.person_center_inner_1_my_infor_my_introduce_relativelayot)
                .findViewById(R.id.doctor_my_introduce_textviw8);
        String url = getSharedPreferences("sp", Context.MODE_PRIVATE)
                .getString("introduction", "22");
        // getString returns null here only if the stored value itself is null.
        if (null != url && !url.equals("22")) {
            tv.setText(url);
        }
    }

    /**
     * Like setSelfIntroduction, but reads key "hong" of the "sc" file into the specialty row, with
     * "22" again meaning no stored value.
     */
    private void setSanChang() {
        TextView tv = (TextView) findViewById(
                R.id.person_center_inner_1_my_infor_shangchang_relativelayot)
                .findViewById(R.id.doctor_shangchang_textText8);
        String url = getSharedPreferences("sc", Context.MODE_PRIVATE)
                .getString("hong", "22");
        if (null != url && !url.equals("22")) {
            tv.setText(url);
        }
    }

    /**
     * The province comes from "capital" and the city from "polis". Both ids default to empty
     * strings, which makes them non-null for the save request.
     */
    private void setDiQu() {
        sharedPreferencesDiQu = getSharedPreferences("capital", Context.MODE_PRIVATE);
        region = sharedPreferencesDiQu.getString("select_capital_name", "");
        regionId = sharedPreferencesDiQu.getString("select_capital_id", "");

        Log.i("regionId............regionId............................", regionId);

        sharedPreferencesCity = this.getSharedPreferences("polis",
                Context.MODE_PRIVATE);
        cityId = sharedPreferencesCity.getString(
                "select_polis_Cityid", "");
        Log.i("log", "cityid" + cityId);

        city = sharedPreferencesCity.getString("select_polis_Cityname", "");

        // Shows the names joined without a separator, for example region "A" and city "B" show as
        // "AB". The view is left alone only when both names are empty.
        if (region.equals("") && city.equals("")) {

        } else {
            tvRegion.setText(region + city);

        }
    }


    /**
     * Fetches the profile in the background and caches it in "use_1_myPersona". It returns the
     * "thumb" address, or an empty string when the request, parsing or status fails.
     */
    class mNetworkBiz extends AsyncTask<String, String, String> {

        private SharedPreferences spf;

        @Override
        protected String doInBackground(String... params) {

            String thumb = "";
            try {
                // HttpTool.send is given mode 1, the URL and no parameters, and the body is read
                // as a string. Any exception, including a missing JSON key, skips caching and
                // keeps thumb empty.
                HttpEntity httpEntity = HttpTool.send(1, params[0], null);
                String json = EntityUtils.toString(httpEntity);

                JSONObject json1 = new JSONObject(json);
                String status = json1.getString("status");

                // Only status "10000" is cached. Any other status returns an empty thumb and
                // leaves the preferences unchanged.
                if (status.equals("10000")) {
                    JSONObject json2 = json1.getJSONObject("data");
                    String id = json2.getString("id");
                    String tel = json2.getString("tel");
                    String name = json2.getString("name");
                    String username = json2.getString("username");
                    thumb = json2.getString("thumb");
                    String sex = json2.getString("sex");
                    String keshi = json2.getString("keshi");
                    String jieshao = json2.getString("jieshao");
                    String yiyuan = json2.getString("yiyuan");
                    String shanchang = json2.getString("shanchang");
                    String touxiang = json2.getString("touxiang");
                    String zhicheng = json2.getString("zhicheng");
                    String diqu = json2.getString("diqu");

                    //获取本地数据
                    spf = getSharedPreferences("use_1_myPersona", Context.MODE_PRIVATE);
                    // Every field is written together and committed synchronously on this worker
                    // thread, so the file is complete before onPostExecute runs.
                    SharedPreferences.Editor editor = spf.edit();
                    //重新写入数据
                    editor.putString("id", id);
                    editor.putString("tel", tel);
                    editor.putString("name", name);
                    editor.putString("username", username);
                    editor.putString("thumb", thumb);
                    editor.putString("sex", sex);
                    editor.putString("keshi", keshi);
                    editor.putString("jieshao", jieshao);
                    editor.putString("yiyuan", yiyuan);
                    editor.putString("shanchang", shanchang);
                    // The "touxiang" field is stored under a different key, "yuantouxiang".
                    editor.putString("yuantouxiang", touxiang);
                    editor.putString("zhicheng", zhicheng);
                    editor.putString("diqu", diqu);
                    //提交
                    editor.commit();


                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A getString failure partway through can still leave thumb set, because it is
            // assigned before the later fields are read.
            return thumb;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            // Avatar cached on external storage under "kangzhitouxiang/a.jpg". Without a thumb
            // address it is decoded with 60, 60 as a placeholder.
            File f = new File(Environment.getExternalStorageDirectory() + "/kangzhitouxiang/", "a.jpg");
            if (result.equals("")) {
                if (f.exists()) {
                    Uri u = Uri.fromFile(f);
                    Bitmap bit = BitmapUtil.decodeBitmap(u, 60, 60);
                    mOnePhotoImage.setImageBitmap(bit);
                }
            }

            // The download runs on a plain thread even when result is empty, and whatever bitmap
            // comes back is set on the UI thread. That replaces the cached placeholder.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    final Bitmap bitmap = BitmapUtil.getHttpBitmaptouxiang(result);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            mOnePhotoImage.setImageBitmap(bitmap);
                        }
                    });
                }

            }).start();
        }

    }

    /**
     * 升级检查更新器
     */
    class UpdateBiz extends AsyncTask<String, String, String> {

        /**
         * Sends the check with mode 1. statusUpdate is written here, on the worker thread, for
         * onPostExecute to read. The return value is the "data" field, or an empty string when
         * anything fails.
         */
        @Override
        protected String doInBackground(String... params) {
            String getUlr = null;
            List<NameValuePair> list = new ArrayList<NameValuePair>();

            // Starting from an empty string means the task returns "" rather than null on failure,
            // so the null branch in onPostExecute is reached only if getString itself returns
            // null.
            getUlr = "";
            try {
                HttpEntity httpEntity = HttpTool.send(1,
                        params[0], null);

                String json = EntityUtils.toString(httpEntity);

                JSONObject ob1 = new JSONObject(json);

                statusUpdate = ob1.getString("status");

                getUlr = ob1.getString("data");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return getUlr;
        }

        @Override
        protected void onPostExecute(String result) {

            // Apk is stored before the branch so that the update button's listener can read it
            // later.
            Apk = result;
            super.onPostExecute(result);
            if (result == null) {
                Toast.makeText(getApplicationContext(), "更新失败", Toast.LENGTH_LONG).show();
            } else {
                // "10001" and "10000" are the only handled statuses. For any other value, null
                // included, the check dialog is left open.
                if ("10001".equals(statusUpdate)) {
                    dialog.cancel();
                    Toast.makeText(getApplicationContext(), "当前已是最新版本", Toast.LENGTH_SHORT).show();

                } else if ("10000".equals(statusUpdate)) {
                    dialog.cancel();
                    AlertDialog.Builder mDialog = new AlertDialog.Builder(
                            PersonalActivity.this);
                    mDialog.setMessage("检测到最新版本,请及时更新!");
                    mDialog.setPositiveButton("更新",
                            new DialogInterface.OnClickListener() {

                                // ApkBiz is started before the progress dialog is assigned. Its
                                // onPostExecute runs on the main thread only after this listener
                                // returns, so it cancels this download dialog and not the one from
                                // the check.
                                @Override
                                public void onClick(DialogInterface mDialog,
                                                    int which) {
                                    // 执行下载操作
                                    new ApkBiz().execute(Apk);
                                    dialog = ProgressDialog.show(
                                            PersonalActivity.this, null,
                                            "正在下载，请稍后...");
                                }

                            });

                    mDialog.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    mDialog.show();
                }
            }
        }

    }

    /**
     * 下载apk数据
     */
    class ApkBiz extends AsyncTask<String, String, String> {

        /**
         * Streams the package to "Test.apk" on external storage using plain HttpClient. It always
         * returns null; success is judged in onPostExecute by inspecting the file.
         */
        @Override
        protected String doInBackground(String... params) {

            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(params[0]);
            try {
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is = httpEntity.getContent();
                FileOutputStream fileOutputStream = null;
                if (is != null) {
                    // A fixed name means each download overwrites the previous file. Any exception
                    // is only printed, so a partial file can remain for the signature check to
                    // reject.
                    File file = new File(Environment.getExternalStorageDirectory(), "Test.apk");
                    fileOutputStream = new FileOutputStream(file);
                    /** 
                    * 内存中的字节流写到磁盘中 
                    */
                    byte[] buf = new byte[1024 * 4];
                    // Copies in 4 KB chunks until read returns -1. A 10000-byte body needs at
                    // least three reads, for example 4096, 4096 and 1808 bytes.
                    int ch = -1;
                    while ((ch = is.read(buf)) != -1) {
                        fileOutputStream.write(buf, 0, ch);
                    }

                }
                fileOutputStream.flush();
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The download dialog is closed whether or not the file is usable.
            dialog.cancel();
            File apk = new File(Environment.getExternalStorageDirectory(), "Test.apk");
            // Installation is offered only when the file parses as a package with this app's name
            // and the same signing certificates. Otherwise a failure toast is shown.
            if (!isSignedLikeThisApp(apk)) {
                Toast.makeText(getApplicationContext(), "更新失败", Toast.LENGTH_LONG).show();
                return;
            }
            // Hands the file to the system installer using the package-archive MIME type and a
            // file URI.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            //指定安装文件
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            //开始安装
            startActivity(intent);
        }
    }

    /**
     * 提交个人信息及头像任务
     */
    class UpTouXiangBiz extends
            AsyncTask<String, String, List<perfectHeadEntity>> {

        // 做开始加载数据

        @Override
        protected List<perfectHeadEntity> doInBackground(String... param) {

            String result = null;

            // Posts the form fields and the avatar file with UTF-8 encoding to the URL built in
            // onClick. The outer list and listFile are read here, on the worker thread.
            result = httpTool.requestPostHttpClientEx(param[0], "UTF-8", list, listFile);
            List<perfectHeadEntity> tList = new ArrayList<perfectHeadEntity>();

            try {
                JSONObject jObject1 = new JSONObject(result);
                // The outer status field keeps the previous value when parsing fails.
                status = jObject1.getString("status");
                Log.i("TAG==>==>==>==>==>", status);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }


            // The returned list is always empty; onPostExecute checks status only.
            return tList;

        }

        // 做数据返回之后的处理数据

        @Override
        protected void onPostExecute(List<perfectHeadEntity> tList) {

            super.onPostExecute(tList);
            // The loading dialog closes for every outcome. The screen stays open unless the status
            // is "10000".
            dialog.dismiss();
            if ("10000".equals(status)) {

                Intent intent = new Intent();
                // On success, a broadcast with action "com.person" is sent to notify other
                // components, then a toast is shown and the screen finishes.
                intent.setAction("com.person");
                PersonalActivity.this.sendBroadcast(intent);
                Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                finish();

            }
        }

    }
}
