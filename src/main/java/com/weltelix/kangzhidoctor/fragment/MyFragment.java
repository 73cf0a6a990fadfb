/*
 * Builds the personal-center screen of a FunctionActivity host. Clicks on the menu rows open other
 * activities, and each time the view is created two background tasks fetch the doctor's profile
 * and a QR code from the server. MyGe saves the profile into the "use_myPersona" preferences and
 * then fills the name, account and avatar views from those preferences. TwoDimension saves the QR
 * data under "use_two_dimension" and downloads the QR image on a separate thread before posting it
 * to the UI. A "com.person" broadcast reruns both requests, and a connectivity receiver registered
 * on the first onResume starts a login request when the user is marked logged in but has no token.
 */
package com.weltelix.kangzhidoctor.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelix.kangzhidoctor.activity.ChargeManageActivity;
import com.weltelix.kangzhidoctor.activity.FunctionActivity;
import com.weltelix.kangzhidoctor.activity.MyFifthEnshrineMainActivity;
import com.weltelix.kangzhidoctor.activity.MyFirstRaiseQuestionActivity;
import com.weltelix.kangzhidoctor.activity.MySecondPatientYuYueActivity;
import com.weltelix.kangzhidoctor.activity.MySixthInviteActivity;
import com.weltelix.kangzhidoctor.activity.MyThirdlyCheckTwoActivity;
import com.weltelix.kangzhidoctor.activity.PersonalActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.activity.TwoDimensionCodeActivity;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.listener.UploadDataListener;
import com.weltelix.kangzhidoctor.application.network.HttpTool;
import com.weltelix.kangzhidoctor.application.network.RequestTask;
import com.weltelix.kangzhidoctor.application.util.BitmapUtil;
import com.weltelix.kangzhidoctor.application.util.ImageUtil;
import com.weltelix.kangzhidoctor.find.activity.MyInformationActivity;
import com.weltelix.kangzhidoctor.find.util.Utils;
import com.weltelix.kangzhidoctor.model.User;
import com.weltelix.kangzhidoctor.network.FinalBitmap;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * @describe 功能界面---我的界面
 */
public class MyFragment extends Fragment implements UploadDataListener {
    private FinalBitmap fb;
    private RelativeLayout layout;
    private ImageView imageVi;
    private TextView tvMy1;
    private TextView tvMy2;
    private ListPopupWindow myPopupMenu;//弹出式提醒框
    private ProgressDialog dialog;
    /**
     * Set to this in onAttach; used as the RequestTask listener and to reach the host activity
     * when registering and unregistering the "com.person" receiver.
     */
    private MyFragment fragment;
    /**
     * Host activity cast in onAttach, so attaching to any activity that is not a FunctionActivity
     * throws ClassCastException there.
     */
    private FunctionActivity acti;
    private SharedPreferences logIdname;
    private String use_Id;
    private String use_Name;
    private ImageView twoDimension;
    private SharedPreferences personalPreferences;
    private TextView tvName;
    private TextView tvNumber;
    private ImageView mPhotoImage;
    private SharedPreferences myPersona;
    /**
     * Registered in onCreateView and set back to null in onDestroyView, so each created view
     * registers it once and unregisters it once.
     */
    private receiver receiver;
    /**
     * Written by MyGe on its worker thread and read in its onPostExecute; it stays null until a
     * response with a matching status arrives.
     */
    String touxiang;
    private int one;
    /**
     * Reset to true on each attach and cleared after the first onResume, so the connectivity
     * receiver and login() run once per attach, not on every resume.
     */
    private boolean isFirst;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        acti = (FunctionActivity) activity;
        fragment = this;
        isFirst = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Puts Yuan = 1 on the host activity's intent each time the view is created, so any later
        // read of that extra from the activity's intent sees it.
        getActivity().getIntent().putExtra("Yuan", 1);
        View rootView = inflater.inflate(R.layout.function_personal_fragment_fourthly_layout, container, false);
        findViews(rootView);
        // The requests start before the views are filled; the tasks update the views only in their
        // onPostExecute callbacks.
        mNetwork();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.person");
        receiver = new receiver();
        fragment.getActivity().registerReceiver(receiver, intentFilter);
        return rootView;
    }

    /**
     * Wraps the work in runOnUiThread. Calls from onCreateView or from a receiver's onReceive are
     * already on the main thread, so the body runs at once. Both tasks read the user id saved in
     * "log_Id_Name" preferences.
     */
    private void mNetwork() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logIdname = getActivity().getSharedPreferences("log_Id_Name", Context.MODE_PRIVATE);
                use_Id = logIdname.getString("use_Id", "");
                use_Name = logIdname.getString("use_Name", "");
                // If use_Id was never stored, the default empty string makes the query end in
                // "id=" and the server gets no id.
                String url = BaseApplication.url + "yhinfo?id=" + use_Id;//  获取修改个人名称之后的网络数据
                String urlR = "http://appapi.clinic.example/app/kzwenzheng/qrcode?yid=" + use_Id;
                // The profile task is started before the QR task; each stores its own results and
                // updates its own views.
                new MyGe().execute(url);
                new TwoDimension().execute(urlR);
            }
        });

    }

    private void findViews(View rootview) {
        tvMy1 = (TextView) rootview.findViewById(R.id.title_name);
        tvMy1.setText("我的");
        //头像
        rootview.findViewById(R.id.function_toxiang_imagView_relativeLayout).setOnClickListener(this);

        //二维码图片
        twoDimension = (ImageView) rootview.findViewById(R.id.overlay_imageview_id);
        //昵称 姓名
        tvName = (TextView) rootview.findViewById(R.id.personal_name_textView1);
        //账号 医师
        tvNumber = (TextView) rootview.findViewById(R.id.personal_zhanghao_tv2);
        //头像获取图片
        mPhotoImage = (ImageView) rootview.findViewById(R.id.image_toxiang_imageView);

        // 设置
        rootview.findViewById(R.id.set_linearlayout).setOnClickListener(this);
        //患者预约
        rootview.findViewById(R.id.rl_patient_yuyue).setOnClickListener(this);
        //向题提问
        rootview.findViewById(R.id.person_center_raise_question_linearlayout).setOnClickListener(this);
        //我的账单
        rootview.findViewById(R.id.rl_my_bill).setOnClickListener(this);
        //收费管理
        rootview.findViewById(R.id.rl_my_shoufei).setOnClickListener(this);
        //我的消息
        rootview.findViewById(R.id.rl_my_message).setOnClickListener(this);
        //我的消息  我的患者 (设置 )
        rootview.findViewById(R.id.rl_my_message_huanzhe).setOnClickListener(this);
        //我的收藏
        rootview.findViewById(R.id.my_collect_linearlayout).setOnClickListener(this);
        //邀请同行
        rootview.findViewById(R.id.invite_peer_linearlayout).setOnClickListener(this);
        //点击小二维码跳到大图片界面
        rootview.findViewById(R.id.personal_twodimension_imageButton1).setOnClickListener(this);
        // The arrow opens the same screen as the avatar row, with flag 1.
        rootview.findViewById(R.id.personal_next_ImageVIew1).setOnClickListener(this);

        // The overlay container is the only view kept in a field for clicks, because tapping it
        // hides it in onClick.
        layout = (RelativeLayout) rootview.findViewById(R.id.overlay_imageview_id_relativalayout);
        layout.setOnClickListener(this);

        fb = FinalBitmap.getInstance();
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click, and each branch sets its target. An id with no matching
        // branch starts nothing, and the Intent is discarded.
        int id = v.getId();
        Intent intent = new Intent();
        if (id == R.id.function_toxiang_imagView_relativeLayout) {//头像跳进修改个人资与服务
            intent.setClass(acti, PersonalActivity.class);
            // PersonalActivity receives flag 1 from the avatar row and the arrow, and flag 2 from
            // settings, so one activity serves both entries.
            intent.putExtra("flag", 1);
            startActivity(intent);
        } else if (id == R.id.set_linearlayout) {//设置
            intent.setClass(acti, PersonalActivity.class);
            intent.putExtra("flag", 2);
            startActivity(intent);
        } else if (id == R.id.person_center_raise_question_linearlayout) {
            intent.setClass(acti, MyFirstRaiseQuestionActivity.class);//提问
            startActivity(intent);
        } else if (id == R.id.rl_patient_yuyue) {//患者预约
            intent.setClass(acti, MySecondPatientYuYueActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_my_bill) {//我的账单
            intent.setClass(acti, MyThirdlyCheckTwoActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_my_message) {//我的消息
            intent.setClass(acti, MyInformationActivity.class);
            // Both message rows open MyInformationActivity. They differ only in intent_from:
            // "notification" here and "setting" for the patients row.
            intent.putExtra("intent_from", "notification");
            startActivity(intent);
        } else if (id == R.id.my_collect_linearlayout) {//我的收藏
            intent.setClass(acti, MyFifthEnshrineMainActivity.class);
            startActivity(intent);
        } else if (id == R.id.invite_peer_linearlayout) {//邀请同行
            intent.setClass(acti, MySixthInviteActivity.class);
            startActivity(intent);
        } else if (id == R.id.personal_twodimension_imageButton1) {//点击这里进入二维码
            intent.setClass(getActivity(), TwoDimensionCodeActivity.class);
            startActivity(intent);
        } else if (id == R.id.overlay_imageview_id_relativalayout) {//点击退出二维码
            // Hides the overlay without starting any activity.
            layout.setVisibility(View.GONE);
        } else if (id == R.id.personal_next_ImageVIew1) {//箭头
            intent.setClass(acti, PersonalActivity.class);
            intent.putExtra("flag", 1);
            startActivity(intent);
        } else if (id == R.id.rl_my_shoufei) {//收费管理
            intent.setClass(acti, ChargeManageActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_my_message_huanzhe) {//我的患者
            intent.setClass(acti, MyInformationActivity.class);
            intent.putExtra("intent_from", "setting");
            startActivity(intent);
        }


    }

    /**
     * Empty, so the result of the "KB_login" RequestTask started by netWorkReceiver gets no
     * handling in this class.
     */
    @Override
    public void requestCompleted(String result, String action) {
    }

    /**
     * Expects path as "localFile:remotePath" split on ':'. For example, "/sdcard/a.jpg:up/1.jpg"
     * decodes /sdcard/a.jpg into the user's round photo and stores "up/1.jpg" as photoPath. A path
     * with no colon makes infors[1] throw ArrayIndexOutOfBoundsException. With extra colons, only
     * the first two parts are used.
     */
    @Override
    public void uploadPictureProcess(String path, String imgTag) {
        String[] infors = path.split(":");
        Bitmap bm = BitmapFactory.decodeFile(infors[0]);
        User.getUser().photo = ImageUtil.toRoundBitmap(bm);
        BaseApplication.sp.edit().putString("photoPath", infors[1]).commit();
        // The null and isShowing checks let this run whether or not a progress dialog is on
        // screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on every connectivity broadcast. With a usable network, it logs in again using the
     * saved account and password, but only when the user is flagged as logged in and the token is
     * null. Without a network, it shows a toast.
     */
    private BroadcastReceiver netWorkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                if (User.getUser().isLogin && User.getUser().token == null) {
                    String account = BaseApplication.sp.getString("account", null);
                    // No saved account means no login request. The password is read only after
                    // this check and may still be null.
                    if (account != null) {
                        String password = BaseApplication.sp.getString("password", null);
                        // The request pair and body come from the protected builder methods below,
                        // so overriding them changes what is sent.
                        new RequestTask(fragment, "KB_login").execute(getRequestPairForLogin(),
                                getBodyForLogin(account, password));
                    }
                }
            } else {
                // Uses the application context for the toast because the receiver's context can be
                // short-lived.
                Toast.makeText(context.getApplicationContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onResume() {
        // initViews runs on every resume, while the registration below runs only on the first
        // resume after attach.
        initViews();
        if (isFirst) {//第一次定义
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            acti.registerReceiver(netWorkReceiver, intentFilter);
            login();
            isFirst = false;
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the fragment goes away so it is not left attached to the
        // window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // Pairs with the registration in the first onResume after attach; unregistering relies on
        // that registration having happened.
        acti.unregisterReceiver(netWorkReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {//广播接收在销毁时接触
        super.onDestroyView();
        // The null check together with the reset below keeps a second onDestroyView from
        // unregistering the same receiver twice.
        if (receiver != null) {
            fragment.getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }



    private void initViews() {
    }
    private void login() {

    }
    /**
     * Protected, so a subclass can supply the login body that netWorkReceiver passes to
     * RequestTask.
     */
    protected String getBodyForLogin(String account, String password) {
        return null;
    }

    protected String getRequestPairForLogin() {
        return null;
    }


    /**
     * @describe 获取医生信息
     */
    class MyGe extends AsyncTask<String, String, String> {

        /**
         * Sends the request with HttpTool.send(1, url, null) and parses the reply as JSON. Only
         * when status is "10000" does it copy every data field into "use_myPersona". Each
         * getString throws if its key is missing, so one absent field skips the whole save. Any
         * exception is printed, and an empty thumb is returned.
         */
        @Override
        protected String doInBackground(String... params) {
            String thumb = "";
            try {
                HttpEntity mHttpEntity = HttpTool.send(1, params[0], null);
                String mString = EntityUtils.toString(mHttpEntity);
                JSONObject mJSonObject = new JSONObject(mString);
                String status = mJSonObject.getString("status");
                if (status.equals("10000")) {//数据请求成功之后的状态
                    JSONObject mJSonObject1 = mJSonObject.getJSONObject("data");
                    String id = mJSonObject1.getString("id");
                    String tel = mJSonObject1.getString("tel");
                    String name = mJSonObject1.getString("name");
                    String username = mJSonObject1.getString("username");
                    thumb = mJSonObject1.getString("thumb");
                    String diqu = mJSonObject1.getString("diqu");
                    String provinceid = mJSonObject1.getString("provinceid");
                    String cityid = mJSonObject1.getString("cityid");
                    String yiyuan = mJSonObject1.getString("yiyuan");
                    String yiyuanname = mJSonObject1.getString("yiyuanname");
                    String keshi = mJSonObject1.getString("keshi");
                    // The server field "zhuchekeshi" is stored under the key "keshiname", and
                    // touxiang is stored below as "yuantouxiang", so readers must use these
                    // preference keys.
                    String keshiname = mJSonObject1.getString("zhuchekeshi");
                    String zhicheng = mJSonObject1.getString("zhicheng");
                    String zhichengname = mJSonObject1.getString("zhichengname");
                    String jieshao = mJSonObject1.getString("jieshao");
                    String shanchang = mJSonObject1.getString("shanchang");
                    String sex = mJSonObject1.getString("sex");
                    touxiang = mJSonObject1.getString("touxiang");
                    personalPreferences = getActivity().getSharedPreferences("use_myPersona", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = personalPreferences.edit();
                    editor.putString("id", id);
                    editor.putString("tel", tel);
                    editor.putString("name", name);
                    editor.putString("username", username);
                    editor.putString("thumb", thumb);
                    editor.putString("diqu", diqu);
                    editor.putString("provinceid", provinceid);
                    editor.putString("cityid", cityid);
                    editor.putString("yiyuan", yiyuan);
                    editor.putString("yiyuanname", yiyuanname);
                    editor.putString("keshi", keshi);
                    editor.putString("keshiname", keshiname);
                    editor.putString("zhicheng", zhicheng);
                    editor.putString("zhichengname", zhichengname);
                    editor.putString("jieshao", jieshao);
                    editor.putString("shanchang", shanchang);
                    editor.putString("yuantouxiang", touxiang);
                    editor.putString("sex", sex);
                    // commit writes synchronously on this worker thread, so the values are saved
                    // before onPostExecute reads them back.
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return thumb;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            myPersona = getActivity().getSharedPreferences("use_myPersona", Context.MODE_PRIVATE);
            String name = myPersona.getString("name", "");
            String tel = myPersona.getString("username", "");
            // Both texts are updated if either value is non-empty. For example, name "" and
            // username "doc01" set the name to "" and the account to "doc01". Both empty leave the
            // layout's texts untouched.
            if (!name.equals("") || !tel.equals("")) {
                tvName.setText(name);
                tvNumber.setText(tel);
            }
            // Loads the avatar from the touxiang field, not from the returned thumb, with the
            // default drawable when it cannot be shown.
            Utils.loadImage(mPhotoImage,touxiang,R.drawable.mormal_photo0);
        }
    }

    /**
     * @describe 生成二维码
     */
    class TwoDimension extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String qrcode = "";

            try {
                HttpEntity mEntity = HttpTool.send(1, params[0], null);
                String str = EntityUtils.toString(mEntity);
                Log.i("log", str);
                JSONObject mJSonObject = new JSONObject(str);
                String status = mJSonObject.getString("status");
                if (status.equals("10000")) {
                    JSONObject mJSonObject1 = mJSonObject.getJSONObject("data");
                    String userid = mJSonObject1.getString("userid");
                    String touxiang = mJSonObject1.getString("touxiang");
                    String name = mJSonObject1.getString("name");
                    qrcode = mJSonObject1.getString("qrcode");
                    personalPreferences = getActivity().getSharedPreferences("use_two_dimension", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = personalPreferences.edit();
                    // The keys here are reused from the profile layout: the avatar is stored under
                    // "tel" and the QR link under "username". Readers of "use_two_dimension" must
                    // follow this mapping.
                    editor.putString("id", userid);
                    editor.putString("tel", touxiang);
                    editor.putString("name", name);//存储用户的信息
                    editor.putString("username", qrcode);
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return qrcode;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bit = BitmapUtil.getHttpBitmap(result);
                    acti.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            twoDimension.setImageBitmap(bit);
                        }
                    });
                }
            }).start();

        }
    }

    /**
     * Listens for the "com.person" action registered in onCreateView and reruns both requests, so
     * changes made elsewhere show up here without recreating the view.
     */
    class receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Rechecks the action even though the filter already limits it to "com.person".
            if (intent.getAction().equals("com.person")) {
                mNetwork();
            }
        }
    }
}
