/*
 * Shows one question-and-answer conversation for the ask_id passed in the launching Intent and
 * lets the doctor reply with text or an image. initData loads the message list through Retrofit
 * and keeps the returned ChatMsgEntity, and every send reuses that entity's type and aid. A text
 * reply goes through sendText, then toobtain, then initData. An image goes from the gallery or
 * camera through onActivityResult, compressImage and sendImage, then initData. While the screen is
 * resumed, a Handler reloads the list without a dialog, first after 30 seconds and then every 40
 * seconds, and the loaded entity, pending image file and list scroll survive recreation through
 * the saved instance state.
 */
package com.weltelix.kangzhidoctor.wenzhen.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.AnsweAskId;
import com.weltelix.kangzhidoctor.model.ChatMsgEntity;
import com.weltelix.kangzhidoctor.model.SendMsgModel;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;
import com.weltelix.kangzhidoctor.wenzhen.adapter.ChatMsgViewAdapter;
import com.weltelix.kangzhidoctor.wenzhen.util.CameraUtil;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;
import com.weltelix.kangzhidoctor.wenzhen.util.UIUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Acts as the click listener for every control wired in initView and as the Handler callback that
 * drives the periodic refresh.
 */
public class VisitsViesToAnswerMessage extends BaseActivity implements View.OnClickListener, Handler.Callback {

    // 发送消息
    private Button mBtnSend;
    // 内容
    private EditText mEditTextContent;
    private ListView mListView;
    private ChatMsgViewAdapter mAdapter; // 消息视图的Adapter
    private View tv_asker_text, rl_answer,rl_asker;
    // 图片
    private View iv_asker_image;
    // 获取时间
    private TextView tv_asker_time;
    /**
     * Holds the last message list from the server. It starts as an empty object and is replaced by
     * each successful load, or restored from saved state so a recreated screen shows the same
     * messages without a reload.
     */
    private ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
    private String yid;
    private String userid;
    private TextView title_return, btn_create_diandian, title_name;
    /**
     * Question id from the Intent extra, 0 when the extra is missing; used to load the list, to
     * mark the reply in toobtain and to open the original question.
     */
    private long ask_id;
    //返回标题
    private String title;
    private ImageView title_imageView1;
    //返回时间
    private String time;
    /**
     * Conversation type taken from the last load. It is sent with each message, and the value 1
     * makes onClick refuse to open the picture panel.
     */
    private int type;
    /**
     * Id sent with every text or image message; it is re-read from chatMsgEntity right before each
     * send.
     */
    private long aid;
    private Uri imageUri;
    private String path;
    private long answer_id;
    private long answer_ask_id;
    private Intent intent;
    private Uri imageFilePath;


    /** 本地图片 **/
    public static final int REQUEST_CODE_LOCAL = 0;
    /** 拍照 **/
    public static final int REQUEST_CODE_CAMERA = 201;
    /** 裁剪 **/
    private static final int REQUEST_CODE_CROP = 200;

    private Object imageLoader;
    private SendMsgModel sendmsg = new SendMsgModel();

    protected static final String TAG = "VisitsViesToAnswerMessage";
    private LinearLayout lvCH1;
    /**
     * Created in onResume and set to null in onPause. Besides polling, initData checks whether it
     * is null to decide between jumping to the newest message and restoring the previous scroll
     * offset.
     */
    private Handler mHandler;
    private ProgressDialog mProgressDialog;
    /**
     * Target file for the next picture, chosen by getImageFilePath before the gallery or camera
     * opens; the camera writes into it and a gallery pick is compressed into it.
     */
    private File cameraFile;
    private TypedFile image;
    private RelativeLayout relativeLayout;
    private ImageView chat_tian_jia_button_image;
    private RelativeLayout lv1_chat_photograph_image_RelativeLayout;
    private RelativeLayout lv2_chat_camera_image_Relativelayout;
    private RelativeLayout lv4_chat_delete_image_linearlayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_visits_my_message);
        // A missing extra gives 0 here, which is then sent as the question id to every request.
        ask_id = getIntent().getLongExtra("ask_id", 0);
        title = getIntent().getStringExtra("title");
        time = getIntent().getStringExtra("time");
        // initView must run before the restore branch, because that branch uses mAdapter,
        // mListView and mEditTextContent.
        initView();
        if (savedInstanceState != null) {
            Log.i(TAG, "savedInstanceState: ");
            // On recreation the saved entity is shown directly with no network call, and type and
            // aid are taken from it the same way initData would.
            chatMsgEntity = (ChatMsgEntity) savedInstanceState.getSerializable("ChatMsgEntity");
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
            type = chatMsgEntity.data.type.type;
            aid = chatMsgEntity.data.aid.aid;
            mAdapter.addDatas(chatMsgEntity.data.data);
            mListView.setScrollY(savedInstanceState.getInt("ScrollY"));
            mEditTextContent.setText("");
        }else{
            // First start: load from the server, requesting the progress dialog and a jump to the
            // newest message.
            initData(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "onSaveInstanceState: ");
        outState.putSerializable("ChatMsgEntity", chatMsgEntity);
        // The file path is kept so that a camera or gallery result delivered after recreation
        // still finds the file the picker was told to write to.
        outState.putSerializable("cameraFile", cameraFile);
        outState.putInt("ScrollY", mListView.getScrollY());
    }

    private void initView() {
        title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
        title_imageView1.setOnClickListener(this);
        // 标题
        title_name = (TextView) findViewById(R.id.title_name);
        String name = getIntent().getStringExtra("name");
        if (name != null) {
            // The title reads "question from <name>", and falls back to "anonymous user" when no
            // name extra was passed.
            title_name.setText("来自" + name + "的提问");
        } else {
            title_name.setText("来自匿名用户的提问");
        }
        title_name.setTextSize(16);
        // 原始问题的textview
        btn_create_diandian = (TextView) findViewById(R.id.btn_create_diandian);
        btn_create_diandian.setVisibility(View.VISIBLE);
        btn_create_diandian.setText("原问题");
        btn_create_diandian.setOnClickListener(this);
        // 返回键
        title_return = (TextView) findViewById(R.id.title_return);
        title_return.setText("返回");
        title_return.setOnClickListener(this);

        // 添加按钮
        chat_tian_jia_button_image = (ImageView) findViewById(R.id.chat_tian_jia_button_image);
        chat_tian_jia_button_image.setOnClickListener(this);
        // Picture source panel that the add button shows and hides; it is hidden again as soon as
        // one of its options is tapped.
        lvCH1 = (LinearLayout) findViewById(R.id.lv1_conceal_show_linarlayout);
        // 打开相册
        lv1_chat_photograph_image_RelativeLayout = (RelativeLayout) findViewById(R.id.lv1_chat_photograph_image_RelativeLayout);
        lv1_chat_photograph_image_RelativeLayout.setOnClickListener(this);
        // 打开照相机
        lv2_chat_camera_image_Relativelayout = (RelativeLayout) findViewById(R.id.lv2_chat_camera_image_Relativelayout);
        lv2_chat_camera_image_Relativelayout.setOnClickListener(this);
        // 隐藏图片选择面板
        lv4_chat_delete_image_linearlayout = (RelativeLayout) findViewById(R.id.lv4_chat_delete_image_linearlayout);
        lv4_chat_delete_image_linearlayout.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.listview);
        mBtnSend = (Button) findViewById(R.id.btn_send);
        mBtnSend.setOnClickListener(this);
        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
        mAdapter = new ChatMsgViewAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    private void initData(final boolean showProgress) {
        // User id stored at login, or an empty string if none was saved.
        yid = getSharedPreferences("log_Id_Name", MODE_PRIVATE).getString("use_Id", "");
        if(showProgress){
            if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                mProgressDialog = ProgressDialogUtils.showDialog(this, "正在加载信息,请稍等...");
            }
        }
        // The scroll offset is captured before the request so that it can be put back when the
        // response arrives and no Handler exists.
        final int y = mListView.getScrollY();
        RetrofitUtils.createApi(WelteLixApi.class)
                .questionAndAnswermessagelist(ask_id, yid,
                        new RetrofitUtils.ActivityCallback<ChatMsgEntity>(this) {

                            @Override
                            public void success(final ChatMsgEntity entity, Response response) {
                                Log.i(TAG, "response" + response);
                                Activity activity = getActivity();
                                // The response may arrive after the activity has gone away; in
                                // that case nothing is touched.
                                if (activity == null) return;
                                if (10000 == entity.status) {
                                    if (mProgressDialog != null) {
                                        ProgressDialogUtils.Close(mProgressDialog);
                                        mProgressDialog = null;
                                    }
                                    chatMsgEntity = entity;
                                    type = entity.data.type.type;
                                    aid = entity.data.aid.aid;
                                    // The new entity's rows are handed to the adapter, and type
                                    // and aid are updated first so later sends use the freshest
                                    // values.
                                    mAdapter.addDatas(chatMsgEntity.data.data);
                                    if (showProgress) {
                                        if (mHandler != null) {
                                            // Selecting position getCount() after a 300 ms delay
                                            // moves the list to the last row once the new rows are
                                            // in place.
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // 滚动到最新消息
                                                    mListView.setSelection(mAdapter.getCount());
                                                }
                                            }, 300);
                                            // The input field is cleared only in this branch, that
                                            // is after a shown load while the screen is resumed,
                                            // as happens after a send.
                                            mEditTextContent.setText("");
                                        }else{
                                            //重置界面位置
                                            mListView.scrollTo(0, y);
                                        }
                                    }
                                } else if (30001 == entity.status) {
                                    // Statuses 30001 to 30003 show a toast: parameter error,
                                    // requested data does not exist, and operation could not be
                                    // completed; any other status is ignored.
                                    Toast.makeText(getApplicationContext(), "参数异常",
                                            Toast.LENGTH_SHORT).show();
                                } else if (30002 == entity.status) {
                                    Toast.makeText(getApplicationContext(),
                                            "请求的数据不存在", Toast.LENGTH_SHORT)
                                            .show();
                                } else if (30003 == entity.status) {
                                    Toast.makeText(getApplicationContext(),
                                            "操作无法完成", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 发送消息
            case R.id.btn_send:
                // Send is disabled for one second to absorb repeated taps. This happens before the
                // empty check, so a tap with empty input also locks the button.
                mBtnSend.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBtnSend.setClickable(true);
                    }
                }, 1000);
                String contString = mEditTextContent.getText().toString().trim();
                // Input made only of whitespace is trimmed to nothing and rejected with a "message
                // cannot be empty" toast.
                if (contString == null || contString.length() == 0) {
                    Toast.makeText(getApplicationContext(), "消息不能为空",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                sendText(contString);
                break;
            // 显示或隐藏图片选择面板
            case R.id.chat_tian_jia_button_image:
                // A conversation of type 1 refuses images with a toast, so the panel never opens
                // for it.
                if (type == 1) {
                    Toast.makeText(getApplicationContext(), "回答不能发图片",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Opening the panel hides the soft keyboard, and closing it brings the
                    // keyboard back for the text field, so the two never cover each other.
                    if (lvCH1.getVisibility() == View.GONE) {
                        lvCH1.setVisibility(View.VISIBLE);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(chat_tian_jia_button_image.getWindowToken(), 0);
                    } else if (lvCH1.getVisibility() == View.VISIBLE) {
                        lvCH1.setVisibility(View.GONE);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mEditTextContent, 0);
                    }
                }
                break;
            // Each picture option hides the panel before leaving for the gallery or camera.
            case R.id.lv1_chat_photograph_image_RelativeLayout:
                lvCH1.setVisibility(View.GONE);
                selectPicFromLocal();
                break;
            case R.id.lv2_chat_camera_image_Relativelayout:
                lvCH1.setVisibility(View.GONE);
                selectPicFromCamera();
                break;
            case R.id.lv4_chat_delete_image_linearlayout:
                lvCH1.setVisibility(View.GONE);
                break;
            case R.id.title_return:
            case R.id.title_imageView1:
                // 返回键
                finish();
                break;
            case R.id.btn_create_diandian:
                // 跳转到原始问题
                Intent intent = new Intent(VisitsViesToAnswerMessage.this,
                        ChatMsgActivity.class);
                intent.putExtra("ask_id", ask_id);
                intent.putExtra("title", title);
                intent.putExtra("time", time);
                startActivity(intent);

                break;
        }
    }

    /**
     * 从图库获取图片
     */
    private void selectPicFromLocal() {
        // The picker opens only if a target file could be chosen; the picked image is later
        // compressed into cameraFile in onActivityResult.
        if (getImageFilePath()) {
            Intent albumIntent = new Intent(Intent.ACTION_PICK);
            albumIntent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            albumIntent
                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(albumIntent, REQUEST_CODE_LOCAL);

        }


    }

    /**
     * 通过拍照获取图片
     */
    private void selectPicFromCamera() {
        if (getImageFilePath()) {
            Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The photo is written at full size into cameraFile, and onActivityResult then shrinks
            // it in place.
            imageUri = Uri.fromFile(cameraFile);
            cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(cameraintent, REQUEST_CODE_CAMERA);
        }
    }

    /**
     * 生成图片文件路径，SD卡不存在时返回false
     *
     * @return
     */

    private boolean getImageFilePath() {
        boolean flag = false;
        if (!UIUtils.isExitsSdcard()) {
            Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照",
                    Toast.LENGTH_SHORT).show();
        } else {
            // Only the path is built here, in the public DCIM folder and named by the current time
            // in milliseconds; the file itself appears when the camera or compressImage writes to
            // it.
            cameraFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), System.currentTimeMillis()+".jpg");
            flag = true;
        }
        return flag;
    }


    private void sendText(String contString) {
        userid = getSharedPreferences("log_Id_Name", MODE_PRIVATE).getString("use_Id",
                "");
        // type and aid are re-read from the last loaded entity so the message goes to the
        // conversation on screen.
        type = chatMsgEntity.data.type.type;
        aid = chatMsgEntity.data.aid.aid;
        // The field is read again without trimming; the trimmed copy from onClick served only for
        // the empty check.
        String str = mEditTextContent.getText().toString();
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog = ProgressDialogUtils.showDialog(this, "正在加载信息,请稍等...");
        }
        // Text is sent with a null image part. On status 10000 the reply is then marked through
        // toobtain, and only after that is the list reloaded.
        RetrofitUtils.createApi(WelteLixApi.class).sendmsgliaotian(type, userid, str, null, aid, new RetrofitUtils.ActivityCallback<SendMsgModel>(VisitsViesToAnswerMessage.this) {
            @Override
            public void success(SendMsgModel sendmsg, Response response) {
                if (sendmsg.status == 10000) {
                    VisitsViesToAnswerMessage.this.sendmsg = sendmsg;
                    toobtain();
                } else if (30001 == sendmsg.status) {
                    Toast.makeText(getApplicationContext(), "参数异常",
                            Toast.LENGTH_SHORT).show();
                } else if (30002 == sendmsg.status) {
                    Toast.makeText(getApplicationContext(),
                            "请求的数据不存在", Toast.LENGTH_SHORT)
                            .show();
                } else if (30003 == sendmsg.status) {
                    Toast.makeText(getApplicationContext(),
                            "操作无法完成", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Any status outside 10000 and 30001 to 30003 closes the shared dialog if one
                    // is set.
                    if (mProgressDialog != null) {
                        ProgressDialogUtils.Close(mProgressDialog);
                        mProgressDialog = null;
                    }
                }

            }
        });
    }

    /**
     * Second step of a text reply: calls answerreply for ask_id and the current user, and reloads
     * the list with initData(true) on status 10000.
     */
    private void toobtain() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog = ProgressDialogUtils.showDialog(this, "正在加载信息,请稍等...");
        }
        RetrofitUtils.createApi(WelteLixApi.class).answerreply(ask_id, userid, new RetrofitUtils.ActivityCallback<AnsweAskId>(this) {
            @Override
            public void success(AnsweAskId aaid, Response arg1) {
                Log.i(TAG, "aaid" + aaid.data);
                if (10000 == aaid.status) {
                    initData(true);
                } else if (30001 == aaid.status) {
                    Toast.makeText(getApplicationContext(), "参数异常",
                            Toast.LENGTH_SHORT).show();
                } else if (30002 == aaid.status) {
                    Toast.makeText(getApplicationContext(),
                            "请求的数据不存在", Toast.LENGTH_SHORT)
                            .show();
                } else if (30003 == aaid.status) {
                    Toast.makeText(getApplicationContext(),
                            "操作无法完成", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (mProgressDialog != null) {
                        ProgressDialogUtils.Close(mProgressDialog);
                        mProgressDialog = null;
                    }
                }
            }
        });
    }

    private void sendImage(File file) {
        Log.i(TAG, "PATH: " + file);
        userid = getSharedPreferences("log_Id_Name", MODE_PRIVATE).getString("use_Id", "");
        type = chatMsgEntity.data.type.type;
        aid = chatMsgEntity.data.aid.aid;
        // The image send uses its own dialog. It is closed whenever a status arrives; statuses
        // 30001 to 30003 also show a toast.
        final ProgressDialog dialog = ProgressDialogUtils.showDialog(this, "正在加载信息,请稍等...");
        RetrofitUtils.createApi(WelteLixApi.class).sendmsgliaotian(type, userid, null, new TypedFile("image/*", file), aid, new RetrofitUtils.ActivityCallback<SendMsgModel>(VisitsViesToAnswerMessage.this) {
            @Override
            public void success(SendMsgModel sendmsg, Response response) {
                // The dialog is closed before any status check, so every response dismisses it.
                ProgressDialogUtils.Close(dialog);
                if (sendmsg.status == 10000) {
                    VisitsViesToAnswerMessage.this.sendmsg = sendmsg;
                    // Unlike a text reply, a successful image goes straight to the reload without
                    // the answerreply step.
                    initData(true);
                } else if (30001 == sendmsg.status) {
                    Toast.makeText(getApplicationContext(), "参数异常",
                            Toast.LENGTH_SHORT).show();
                } else if (30002 == sendmsg.status) {
                    Toast.makeText(getApplicationContext(),
                            "请求的数据不存在", Toast.LENGTH_SHORT)
                            .show();
                } else if (30003 == sendmsg.status) {
                    Toast.makeText(getApplicationContext(),
                            "操作无法完成", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode);
        switch (requestCode) {
            case REQUEST_CODE_LOCAL:
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery URI is resolved to a filesystem path so a compressed copy can be
                    // written to cameraFile and uploaded as a File.
                    String filePath = CameraUtil.getImageAbsolutePath(this, data.getData());
                    // A gallery image is uploaded only when decoding and writing the reduced copy
                    // both succeeded.
                    if (compressImage(filePath, cameraFile.getAbsolutePath())) {
                        sendImage(cameraFile);
                    }
                }
            break;
            case REQUEST_CODE_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera photo is shrunk in place and then uploaded; the boolean result of
                    // compressImage is not checked on this path.
                    compressImage(cameraFile.getAbsolutePath());
                    sendImage(cameraFile);
                }
                break;
            case REQUEST_CODE_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    // A crop result uploads cameraFile as it stands, with no compression step.
                    sendImage(cameraFile);
                }
        }
    }

        @Override
    public boolean onKeyDown ( int keyCode, KeyEvent event){
        // Back is consumed here and finishes through back(); every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        finish();
    }


    /**
     * Shrinks the image file in place before upload. The first decode with inJustDecodeBounds
     * reads only the dimensions. The second decodes at a reduced sample size, and the result is
     * written back over srcPath, or to dstPath when given, as JPEG at quality 100.
     */
    private void compressImage(String srcPath) {
        compressImage(srcPath, srcPath);
    }

    private boolean compressImage(String srcPath, String dstPath) {
        // 先压缩图片大小
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        // The bounds-only decode fills outWidth and outHeight without allocating pixels. If the
        // file can't be read they stay -1, so be stays 1, the second decode returns null and the
        // method returns false.
        BitmapFactory.decodeFile(srcPath, newOpts);
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;

        int hh = 800;// 可以根据实际需求调整
        int ww = 480;// 可以根据实际需求调整
        int be = 1;//be=1表示不缩放
        // The sample size is chosen from the longer side only. For example, a 3264x2448 landscape
        // photo gives 3264 / 480 + 1 = 7. A 2448x3264 portrait photo gives 3264 / 800 + 1 = 5. A
        // square image is scaled by its width; one already within 480x800 stays at 1.
        if (w >= h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = newOpts.outWidth / ww + 1;
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = newOpts.outHeight / hh + 1;
        } else {
            Log.i(TAG, "w ...");
        }
        Log.i(TAG, "w= " + w + ", h= " + h + ", be= " + be);
        // This guard keeps inSampleSize at least 1, so the second decode never receives a zero or
        // negative sample size.
        if (be <= 0)
            be = 1;
        // The decoder rounds the sample size down to a power of two, so be = 7 for a 3264x2448
        // photo decodes at 4, giving 816x612.
        newOpts.inSampleSize = be;// 设置采样率

        // 根据配置数组重新创建图片
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        // A null bitmap means the image couldn't be decoded, and nothing is written to dstPath.
        if (bitmap == null) {
            return false;
        }

        FileOutputStream fos = null;
        try {
            // 保存至目标文件
            fos = new FileOutputStream(dstPath);
            // This writes the resized copy to dstPath, replacing the camera file or filling
            // cameraFile for a gallery pick, and sendImage then uploads it.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            // A destination that can't be opened for writing ends in false after the stack trace
            // is printed.
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    // The stream is closed on every path, whether compress succeeded, returned
                    // false or the open failed.
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A fresh Handler is made on each resume, and the first background refresh comes 30
        // seconds later.
        mHandler = new Handler(this);
        mHandler.sendEmptyMessageDelayed(0, 30000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending message and nulling the handler stop polling while paused, and make
        // initData take its scroll-restore branch.
        mHandler.removeMessages(0);
        mHandler = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            // Polled reloads pass false, so they show no dialog and leave the scroll and input
            // field alone.
            initData(false);
            // Clearing before re-arming leaves at most one refresh pending, and the next comes 40
            // seconds later, repeating until onPause.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 40000);
            return true;
        }
        return false;
    }
}
