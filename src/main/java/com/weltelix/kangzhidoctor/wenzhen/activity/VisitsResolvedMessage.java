/*
 * Shows the message thread of one question, identified by the ask_id extra, and lets the user post
 * text replies to it. onCreate reads ask_id, initView wires the title bar, attachment panel, send
 * button and input box to the single onClick handler, and initData fetches the thread using the
 * user id stored in the "log_Id_Name" preferences. A successful fetch keeps the response in entity
 * and fills the list through ChatMsgResolvedAdapter. send depends on that stored entity, and a
 * successful send calls initData again to reload the thread. The attachment panel also starts the
 * gallery and camera apps, whose results come back through onActivityResult.
 */
package com.weltelix.kangzhidoctor.wenzhen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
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
import com.weltelix.kangzhidoctor.model.ChatMsgEntity;
import com.weltelix.kangzhidoctor.model.SendMsgModel;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;
import com.weltelix.kangzhidoctor.wenzhen.adapter.ChatMsgResolvedAdapter;

import java.io.File;
import java.util.Calendar;

import retrofit.client.Response;

public class VisitsResolvedMessage extends BaseActivity implements View.OnClickListener {
	
	private Button mBtnBack;
	private Button mBtnSend;
	private EditText mEditTextContent;
	private ListView mListView;
	private ChatMsgResolvedAdapter mAdapter;
	/**
	 * 标题栏左侧imageView
	 */
	private ImageView title_imageView1;
	private TextView title_name;

	/**添加按钮，切换附加面板*/
	private ImageView chat_tian_jia_button_image;
	private RelativeLayout lv1_chat_photograph_image_RelativeLayout;		/**相册按钮*/
	private RelativeLayout lv2_chat_camera_image_Relativelayout;			/**拍照按钮*/
	private RelativeLayout lv3_chat_disease_image_RelativeLayout;			/**病历按钮*/
	private RelativeLayout lv4_chat_delete_image_linearlayout;			/**删除按钮*/
	private Uri imageUri;
	private LinearLayout lvCH1;

	/**
	 * Question id from the launching intent, 0 when the extra is absent; it is used for the fetch,
	 * as the send target when type is 1, and is forwarded to ChatMsgActivity.
	 */
	private long ask_id;

	private String userid;
	/**
	 * type and aid are recomputed from entity on each send; for a type other than 1 or 2, aid
	 * keeps its previous value, which is 0 before any assignment.
	 */
	private int type;
	private long aid;
	private String content;
	/**
	 * Last thread response whose status was 10000; it stays null until such a response arrives,
	 * and send does nothing while it is null.
	 */
	private ChatMsgEntity entity;
	private SendMsgModel sendmsg;
	/**跳转到点点页面用*/
	private TextView btn_create_diandian;
	private String yid;
	
	private TextView title_return;
	
	private long answer_id;
	
	protected static final String TAG = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setContentView must come after requestWindowFeature, because Android rejects window
		// features requested once content is set; ask_id is then read before initData, which sends
		// it.
		setContentView(R.layout.activity_visits_my_message);
		ask_id = getIntent().getLongExtra("ask_id", 0);
		initView();
		initData();
	}
	
	
	private void initView(){
		/**初始化左上角标题栏按钮*/
		title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);
		/**左侧title标题*/
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("来自的提问");
		/*跳转点点页面按钮*/
		btn_create_diandian = (TextView) findViewById(R.id.btn_create_diandian);
		btn_create_diandian.setVisibility(View.VISIBLE);;
		btn_create_diandian.setOnClickListener(this);
		/**返回按钮*/
		title_return = (TextView) findViewById(R.id.title_return);
		title_return.setText("返回");
		title_return.setOnClickListener(this);
		/**添加按钮及附加面板*/
		chat_tian_jia_button_image  = (ImageView) findViewById(R.id.chat_tian_jia_button_image);
		chat_tian_jia_button_image.setOnClickListener(this);
		// Attachment panel: opened and closed by the add button, and closed by its own close
		// button.
		lvCH1 = (LinearLayout) findViewById(R.id.lv1_conceal_show_linarlayout);
		
		lv1_chat_photograph_image_RelativeLayout = (RelativeLayout) findViewById(R.id.lv1_chat_photograph_image_RelativeLayout);/**相册*/
		lv1_chat_photograph_image_RelativeLayout.setOnClickListener(this);
		lv2_chat_camera_image_Relativelayout = (RelativeLayout) findViewById(R.id.lv2_chat_camera_image_Relativelayout);/**拍照*/
		lv2_chat_camera_image_Relativelayout.setOnClickListener(this);
		lv3_chat_disease_image_RelativeLayout = (RelativeLayout) findViewById(R.id.lv3_chat_disease_image_RelativeLayout);/**病历*/
		lv3_chat_disease_image_RelativeLayout.setOnClickListener(this);
		lv4_chat_delete_image_linearlayout = (RelativeLayout) findViewById(R.id.lv4_chat_delete_image_linearlayout);/**关闭面板*/
		lv4_chat_delete_image_linearlayout.setOnClickListener(this);
			
		mListView = (ListView) findViewById(R.id.listview);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		
	}
	private void initData(){
		SharedPreferences preferences = getSharedPreferences("log_Id_Name",MODE_PRIVATE);
		yid = preferences.getString("use_Id", "");
		// The callback is bound to this activity, and success touches views only when
		// getActivity() returns non-null.
		RetrofitUtils.createApi(WelteLixApi.class).questionAndAnswermessagelist(ask_id, yid, new RetrofitUtils.ActivityCallback<ChatMsgEntity>(this) {
			@Override
			public void success(ChatMsgEntity entity, retrofit.client.Response arg1) {
				Activity activity = getActivity();
				if (activity != null) {
					ChatMsgEntity entity1 = entity;
					// Status 10000 builds a new adapter from entity1.data.data, so each reload
					// rebuilds the whole list; 30001 to 30003 each show a toast, and any other
					// status leaves the screen unchanged.
					if (10000 == entity1.status) {
						VisitsResolvedMessage.this.entity = entity1;
						mAdapter = new ChatMsgResolvedAdapter(VisitsResolvedMessage.this, entity1.data.data);
						mListView.setAdapter(mAdapter);
					}else if(30001 == entity1.status){
                		Toast.makeText(getApplicationContext(), "参数异常", Toast.LENGTH_SHORT).show();
                	}else if(30002 == entity1.status){
                		Toast.makeText(getApplicationContext(), "请求的数据不存在", Toast.LENGTH_SHORT).show();
                	}else if(30003 == entity1.status){
                		Toast.makeText(getApplicationContext(), "操作无法完成", Toast.LENGTH_SHORT).show();
                	}
				}

			}
		});
	}


	/**设置按钮监听事件*/

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_send:  //发送消息
				// The button is disabled for 1000 ms and re-enabled by a Handler on the main
				// thread; this runs before the empty check, so even an empty attempt blocks the
				// button for a second.
				mBtnSend.setClickable(false);        //防止重复点击
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mBtnSend.setClickable(true);
					}
				}, 1000);
				String content = mEditTextContent.getText().toString().trim();
				// Whitespace-only input trims to an empty string and only shows the toast; send
				// itself reads the text again, without trimming.
				if (content == null || content.length() == 0) {
					Toast.makeText(getApplicationContext(), "消息不能为空", Toast.LENGTH_SHORT).show();
				} else {
					String msg = mEditTextContent.getText().toString().trim();
					send();
				}
				break;

			case R.id.chat_tian_jia_button_image:  //附加面板与软键盘切换
				// Opening the panel hides the keyboard using the add button's window token, and
				// closing it asks for the keyboard on the input box, so the two take turns in the
				// same space.
				if (lvCH1.getVisibility() == View.GONE) {
					lvCH1.setVisibility(View.VISIBLE);
					InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm2.hideSoftInputFromWindow(chat_tian_jia_button_image.getWindowToken(), 0);
				} else if (lvCH1.getVisibility() == View.VISIBLE) {
					lvCH1.setVisibility(View.GONE);
					InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm2.showSoftInput(mEditTextContent, 0);
				}
				break;
			case R.id.lv1_chat_photograph_image_RelativeLayout:
				// Request codes 200 (gallery) and 201 (camera) are the values matched in
				// onActivityResult.
				Intent intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 200);
				break;
			case R.id.lv2_chat_camera_image_Relativelayout:
				Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent1.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);//1是高质量
				// The camera writes its full-size image to aa.png at the external storage root;
				// imageUri is kept in a field so the result handler can find the file, and each
				// capture overwrites the same file.
				imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "aa.png"));
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				//启动相机程序
				startActivityForResult(intent1, 201);
				break;
			case R.id.lv4_chat_delete_image_linearlayout:  //删除选择时的面板
				lvCH1.setVisibility(View.GONE);
				break;
			case R.id.title_imageView1:       //返回
				finish();
				break;
			case R.id.title_return:       //返回
				finish();
				break;
			case R.id.btn_create_diandian:  //发表点点按钮
				// Opens the reply screen for the same question by passing ask_id along.
				Intent intent2 = new Intent(this	,ChatMsgActivity.class);
				intent2.putExtra("ask_id", ask_id);
				startActivity(intent2);
				break;
			case R.id.lv3_chat_disease_image_RelativeLayout:  //发送病例按钮
				Toast.makeText(getApplicationContext(), "此页面不可以发送病历", Toast.LENGTH_SHORT).show();
				break;
			
		}

	}
	/**
	 * 发送消息
	 */
	private void send() {
		SharedPreferences preferences = getSharedPreferences("log_Id_Name",MODE_PRIVATE);
		userid = preferences.getString("use_Id", "");
		// Without a loaded thread there is no way to tell the type or target id, so the send is
		// dropped silently.
		if (entity == null) {
			return;
		}
		type = entity.data.type.type;
		// Type 1 sends to the question itself; type 2 sends to the answer id carried in the
		// response.
		if(type == 1){
			aid = ask_id;
		}else if(type == 2){
			aid = entity.data.aid.aid;
		}
		content = mEditTextContent.getText().toString();
		// The fourth argument is passed as null; a 10000 reply triggers a full reload through
		// initData, and the three error codes show the same toasts as the fetch.
		RetrofitUtils.createApi(WelteLixApi.class).sendmsgliaotian(type, userid, content, null, aid,new RetrofitUtils.ActivityCallback<SendMsgModel>(this) {
			@Override
			public void success(SendMsgModel sendmsg, Response arg1) {
				if(sendmsg.status == 10000){
					//发表成功后，刷新页面
					initData();
				}else if(30001 == sendmsg.status){
            		Toast.makeText(getApplicationContext(), "参数异常", Toast.LENGTH_SHORT).show();
            	}else if(30002 == sendmsg.status){
            		Toast.makeText(getApplicationContext(), "请求的数据不存在", Toast.LENGTH_SHORT).show();
            	}else if(30003 == sendmsg.status){
            		Toast.makeText(getApplicationContext(), "操作无法完成", Toast.LENGTH_SHORT).show();
            	}
			}
		});
	}
	/**
	 * 重写接收内部调用发来数据的方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		/**相册返回结果*/
		if(requestCode ==200 && resultCode == RESULT_OK && null !=data){
			// Resolves the picked image to a file path by reading the MediaStore DATA column of
			// the first result row.
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor c = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			c.moveToFirst();
			int columnIndex = c.getColumnIndex(filePathColumn[0]);  
			String picturePath = c.getString(columnIndex);   
			c.close();   
			File file = new File(picturePath);
		}
		/**相机返回结果*/
		if(requestCode ==201 &&resultCode == RESULT_OK){
			String imageString = imageUri.toString();
			String[] imageStrings = imageString.split("//");
			File file = new File(imageStrings[1]);
		}
		// super is called after both branches, so the base class still receives every result.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 获取当前日期
	 */
	private String getDate() {
		Calendar c = Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, hence the +1; no field is zero-padded, so hour 9 and
		// minute 7 give "9:7".
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":" + mins);
		return sbBuffer.toString();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is consumed here and closes the screen; other keys keep their normal function.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void back(){
		finish();
	}
}
