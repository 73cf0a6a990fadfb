/*
 * Conversation screen for one question, identified by the "ask_id" extra. initData loads the
 * message list with the logged-in id, stores the response in entity and shows it through
 * ChatMsgNotSolvedAdapter. send takes its type and target id from that stored response, and after
 * a 10000 reply it reloads the whole list. The plus button toggles a panel with gallery, camera,
 * medical-record and close entries. The top-right button opens ChatMsgActivity for the same
 * ask_id, and the back key and title buttons finish the screen.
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
import com.weltelix.kangzhidoctor.wenzhen.adapter.ChatMsgNotSolvedAdapter;

import java.io.File;
import java.util.Calendar;

import retrofit.client.Response;

/*
 * 会话页面
 */


public class VisitsNOtMessage extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = "";

	private EditText mEditTextContent;
	private ListView mListView;
	private ChatMsgNotSolvedAdapter mAdapter;

	private ImageView title_imageView1;
	private TextView title_return;
	private TextView title_name;
	/**
	 * Stays null until the first 10000 list response, and send does nothing while it is null.
	 */
	private ChatMsgEntity entity;
	private Button mBtnSend;
	private Button mBtnBack;
	private TextView btn_create_diandian;
	private LinearLayout lvCH1;
	private RelativeLayout lv1_chat_photograph_image_RelativeLayout,
			lv2_chat_camera_image_Relativelayout,
			lv3_chat_disease_image_RelativeLayout,
			lv4_chat_delete_image_linearlayout;

	private ImageView chat_tian_jia_button_image;

	private String userid;
	/**
	 * type and aid keep their values from one send to the next, which matters when the type is
	 * neither 1 nor 2.
	 */
	private int type;
	private long aid;
	private long answer_id;
	private SendMsgModel sendmsg;
	private String content;
	private long ask_id;
	/**
	 * Set just before the camera is launched and read back when request 201 returns.
	 */
	private Uri imageUri;
	private String yid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_visits_my_message);
		// Defaults to 0 when the intent carries no "ask_id".
		ask_id = getIntent().getLongExtra("ask_id", 0);
		initView();
		initData();
	}

	private void initView() {
		// 初始化顶部view
		title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("来自的提问");
		btn_create_diandian = (TextView) findViewById(R.id.btn_create_diandian);
		btn_create_diandian.setVisibility(View.VISIBLE);
		btn_create_diandian.setOnClickListener(this);
		title_return = (TextView) findViewById(R.id.title_return);
		title_return.setText("返回");
		title_return.setOnClickListener(this);

		// 初始化图库等
		chat_tian_jia_button_image = (ImageView) findViewById(R.id.chat_tian_jia_button_image);
		chat_tian_jia_button_image.setOnClickListener(this);
		lvCH1 = (LinearLayout) findViewById(R.id.lv1_conceal_show_linarlayout);
		lv1_chat_photograph_image_RelativeLayout = (RelativeLayout) findViewById(R.id.lv1_chat_photograph_image_RelativeLayout);
		lv1_chat_photograph_image_RelativeLayout.setOnClickListener(this);

		lv2_chat_camera_image_Relativelayout = (RelativeLayout) findViewById(R.id.lv2_chat_camera_image_Relativelayout);
		lv2_chat_camera_image_Relativelayout.setOnClickListener(this);

		lv3_chat_disease_image_RelativeLayout = (RelativeLayout) findViewById(R.id.lv3_chat_disease_image_RelativeLayout);
		lv3_chat_disease_image_RelativeLayout.setOnClickListener(this);

		lv4_chat_delete_image_linearlayout = (RelativeLayout) findViewById(R.id.lv4_chat_delete_image_linearlayout);
		lv4_chat_delete_image_linearlayout.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.listview);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);

	}

	/**
	 * 请求数据
	 */

	private void initData() {
		SharedPreferences share = getSharedPreferences("log_Id_Name",
				MODE_PRIVATE);
		// The same preference key send reads, so the list and the messages use one user id.
		yid = share.getString("use_Id", "");

		RetrofitUtils.createApi(WelteLixApi.class).questionAndAnswermessagelist(
				ask_id,
				yid,
				new RetrofitUtils.ActivityCallback<ChatMsgEntity>(this) {

					@Override
					public void success(ChatMsgEntity data, Response response) {
						Activity activity = getActivity();
						// Results that arrive when getActivity() returns null are dropped without
						// touching any views.
						if (activity != null) {
							if (10000 == data.status) {
								// Every reload replaces entity and builds a new adapter, so the
								// list shows the server's full message set rather than appending
								// to it.
								entity = data;
								mAdapter = new ChatMsgNotSolvedAdapter(
										VisitsNOtMessage.this, data.data.data);
								mListView.setAdapter(mAdapter);
							} else if (30001 == data.status) {
								Toast.makeText(getApplicationContext(), "参数异常",
										Toast.LENGTH_SHORT).show();
							} else if (30002 == data.status) {
								Toast.makeText(getApplicationContext(),
										"请求的数据不存在", Toast.LENGTH_SHORT).show();
							} else if (30003 == data.status) {
								Toast.makeText(getApplicationContext(), "操作无法完成",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

				});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 发送消息
		case R.id.btn_send:
			// Blocks repeat taps for 1000 ms; a Handler made on the UI thread runs the re-enable
			// there.
			mBtnSend.setClickable(false);

			new Handler().postDelayed(new Runnable() {
				public void run() {
					mBtnSend.setClickable(true);
				}
			}, 1000);

			// Trimming makes whitespace-only input count as empty: "   " becomes "" and shows the
			// toast.
			String contString = mEditTextContent.getText().toString().trim();
			if (contString == null || contString.length() == 0) {
				Toast.makeText(getApplicationContext(), "消息不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				mEditTextContent.getText().toString().trim();
				send();

			}

			break;
		case R.id.chat_tian_jia_button_image:

			// Showing the panel hides the keyboard, and hiding it brings the keyboard back for the
			// text box; a panel set to INVISIBLE matches neither branch.
			if (lvCH1.getVisibility() == View.GONE) {
				lvCH1.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						chat_tian_jia_button_image.getWindowToken(), 0);
			} else if (lvCH1.getVisibility() == View.VISIBLE) {
				lvCH1.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEditTextContent, 0);
			}

			break;
		case R.id.lv1_chat_photograph_image_RelativeLayout:
			Intent picture = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 200 marks a gallery result in onActivityResult.
			startActivityForResult(picture, 200);
			break;
		case R.id.lv2_chat_camera_image_Relativelayout:
			Intent camera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // 输出图片的质量
			// The file name is fixed, so each capture overwrites the same aa.png in external
			// storage.
			imageUri = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), "aa.png"));
			camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // 指定图片输出地址
			// Request code 201 marks a camera result, which is read back through imageUri.
			startActivityForResult(camera, 201); // 启动照相
			break;
		case R.id.lv3_chat_disease_image_RelativeLayout:
			Toast.makeText(getApplicationContext(), "此页面不可以发送病历",
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.lv4_chat_delete_image_linearlayout:
			lvCH1.setVisibility(View.GONE);
			break;
		case R.id.title_imageView1:
			finish();
			break;
		case R.id.title_return:
			finish();
			break;
		case R.id.btn_create_diandian:
			Intent intent = new Intent(this, ChatMsgActivity.class);
			intent.putExtra("ask_id", ask_id);
			startActivity(intent);
			break;

		}

	}

	/**
	 * 发送消息
	 */
	private void send() {
		SharedPreferences share = getSharedPreferences("log_Id_Name",
				MODE_PRIVATE);
		// The user id is read again on each send instead of using yid.
		userid = share.getString("use_Id", "");
		if (entity == null) {
			return;
		}
		// The type comes from the last loaded list response.
		type = entity.data.type.type;
		if (type == 1) {
			// Type 1 sends against the question id and type 2 against the answer's id; any other type
			// keeps the last aid.
			aid = ask_id;
		} else if (type == 2) {
			aid = entity.data.aid.aid;
		}
		// Unlike the empty check, this reads the untrimmed text, so leading and trailing spaces
		// are sent.
		content = mEditTextContent.getText().toString();
		RetrofitUtils.createApi(WelteLixApi.class).sendmsgliaotian(type, userid,
				content, null, aid,
				new RetrofitUtils.ActivityCallback<SendMsgModel>(this) {

					@Override
					public void success(SendMsgModel data, Response response) {

						if (data.status == 10000) {
							// A successful send reloads the whole conversation instead of adding
							// the message locally.
							initData();
						} else if (30001 == data.status) {
							Toast.makeText(getApplicationContext(),
									"参数异常", Toast.LENGTH_SHORT).show();
						} else if (30002 == data.status) {
							Toast.makeText(getApplicationContext(),
									"请求的数据不存在", Toast.LENGTH_SHORT)
									.show();
						} else if (30003 == data.status) {
							Toast.makeText(getApplicationContext(),
									"操作无法完成", Toast.LENGTH_SHORT).show();
						}

					}
				});
	}
	

	/**
	 * 相册或者相机获取图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
			Uri selectedImage = data.getData();
			String[] filePathColumns = { MediaStore.Images.Media.DATA };
			// Resolves the picked content URI to a file path through the MediaStore DATA column,
			// taking the first row.
			Cursor c = getContentResolver().query(selectedImage,
					filePathColumns, null, null, null);
			c.moveToFirst();
			int columnIndex = c.getColumnIndex(filePathColumns[0]);
			String picturePath = c.getString(columnIndex);
			c.close();
			File filess = new File(picturePath);
		}
		// 相机返回的
		if (requestCode == 201 && resultCode == RESULT_OK) {
			String picturePath = imageUri.toString().split("//")[1];
			File filess = new File(picturePath);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取当前的时间
	 */

	private String getDate() {
		Calendar c = Calendar.getInstance();

		String year = String.valueOf(c.get(Calendar.YEAR));
		// Calendar months start at 0, so adding 1 turns January into "1"; no field is zero-padded,
		// so 9 hours and 5 minutes give "9:5".
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));

		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":"
				+ mins);

		return sbBuffer.toString();
	}

	/**
	 * 点击返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key closes the screen; other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			// Returning true consumes the key, so the default back handling does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		finish();
	}

}
