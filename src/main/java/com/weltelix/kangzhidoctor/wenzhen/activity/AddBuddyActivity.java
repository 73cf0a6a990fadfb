/*
 * Lets the signed-in user add a friend in three ways: by typing an account, by scanning a QR code,
 * or by opening the invite screen. It can also show the user's own QR code in a dialog. onCreate
 * reads the user id and account from two SharedPreferences files before initView, which needs the
 * account for its label. Typed and scanned accounts both go through addFriend. addFriend sends the
 * request with Retrofit and, on status 10000, opens FirstInpuiryActivity with the returned hid.
 * Scan results come back through onActivityResult under SCANNIN_GREQUEST_CODE, and the QR dialog
 * is built lazily by onCreateDialog.
 */
package com.weltelix.kangzhidoctor.wenzhen.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.MySixthInviteActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.AddFriend;
import com.weltelix.kangzhidoctor.model.SdQrcode;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;
import com.weltelix.kangzhidoctor.wenzhen.util.DisplayOptions;
import com.weltelix.kangzhidoctor.wenzhen.zxing.decoding.MipcaActivityCapture;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddBuddyActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = "AddBuddyActivity";
	private TextView title_return;
	private String username;
	private ImageView title_imageView1;
	private TextView title_name;
	private Button yes_button;
	private ImageView add_buddy_ficking_img1;
	private EditText edt_yisheng_id;
	private LinearLayout rl_add_buddy_ficking;
	/**
	 * Set to 2 at the start of every addFriend call and sent as the third argument of addfriends.
	 */
	private int form;
	private String userid;
	private ImageView qrcodeImage;
	private ImageView two_dimension_xiao;
	private SdQrcode sdQrcode;
	// 请求码
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private LinearLayout rl_add_buddy_ficking_yaoqing;
	private ImageView add_buddy_yaoqing_image;
	private TextView wenzhen_my_id;
	SharedPreferences preferences;// 医生ID
	private String userName;
	SharedPreferences personaPreferences;// 用户账号
	private String use_myPersona;
	private String zhanghao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_add_buddy);

		// These reads must run before initView, because initView shows zhanghao in wenzhen_my_id;
		// a missing key yields an empty string, so the label then reads "我的ID：" with nothing after
		// it.
		preferences = getSharedPreferences("log_Id_Name", MODE_PRIVATE);
		userid = preferences.getString("use_Id", "");

		userName = preferences.getString("use_Name", "");

		personaPreferences = getSharedPreferences("use_myPersona", MODE_PRIVATE);
		zhanghao = personaPreferences.getString("username", "");

		initView();
	}

	private void initView() {
		title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("添加朋友");
		title_return = (TextView) findViewById(R.id.title_return);
		title_return.setText("返回");
		title_return.setOnClickListener(this);
		wenzhen_my_id = (TextView) findViewById(R.id.wenzhen_my_id);
		wenzhen_my_id.setText("我的ID：" + zhanghao);
		yes_button = (Button) findViewById(R.id.yes_button);
		yes_button.setOnClickListener(this);
		two_dimension_xiao = (ImageView) findViewById(R.id.two_dimension_xiao);
		two_dimension_xiao.setOnClickListener(this);
		
		
		
		// The field named img1 is bound to the view with id add_buddy_ficking_img3.
		add_buddy_ficking_img1 = (ImageView) findViewById(R.id.add_buddy_ficking_img3);
		add_buddy_ficking_img1.setOnClickListener(this);
		edt_yisheng_id = (EditText) findViewById(R.id.edt_yisheng_id);
		rl_add_buddy_ficking = (LinearLayout) findViewById(R.id.rl_add_buddy_ficking);
		rl_add_buddy_ficking.setOnClickListener(this);
		rl_add_buddy_ficking_yaoqing = (LinearLayout) findViewById(R.id.rl_add_buddy_ficking_yaoqing);
		rl_add_buddy_ficking_yaoqing.setOnClickListener(this);
		add_buddy_yaoqing_image = (ImageView) findViewById(R.id.add_buddy_yaoqing_image);
		add_buddy_yaoqing_image.setOnClickListener(this);
	}

	/**
	 * 添加好友 根据userid
	 * 
	 * @param touid
	 */
	private void addFriend(String touid) {
		// form is reassigned here on each call, so the value sent is always 2 whatever it held
		// before.
		form = 2;
		RetrofitUtils.createApi(WelteLixApi.class).addfriends(userid, touid, form,
				new RetrofitUtils.ActivityCallback<AddFriend>(this) {
					@Override
					public void success(AddFriend addfriend, Response arg1) {
						Log.i(TAG, "Response" + arg1);
						// Only status 10000 leads anywhere; any other status returns silently,
						// while a transport or HTTP error goes to failure and shows "好友不存在".
						if (10000 == addfriend.status) {
							Intent intent = new Intent(AddBuddyActivity.this, FirstInpuiryActivity.class);
							// The hid from the response data is the only extra
							// FirstInpuiryActivity receives.
							intent.putExtra("hid", addfriend.data.hid);
							startActivity(intent);
						}
					}

					@Override
					public void failure(RetrofitError error) {
						showToast("好友不存在");
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
		case R.id.title_imageView1:
			finish();
			break;
		case R.id.yes_button:
			String touid = edt_yisheng_id.getText().toString();
			// TextUtils.isEmpty rejects only null or zero-length text, so an empty field shows a
			// toast and returns without any request; text of spaces is still sent.
			if (TextUtils.isEmpty(touid)) {
				Toast.makeText(getApplicationContext(), "请输入好友账号", Toast.LENGTH_SHORT).show();
				return;
			}
			addFriend(touid);
			break;

		case R.id.two_dimension_xiao:
			// With the managed-dialog API, the first showDialog(0) calls onCreateDialog, and later
			// calls reuse that dialog, so the QR request there runs once per activity instance.
			showDialog(0);
			break;

		case R.id.rl_add_buddy_ficking:
			Intent intent = new Intent();
			intent.setClass(this, MipcaActivityCapture.class);
			// CLEAR_TOP makes an existing capture activity in the task come forward with
			// everything above it removed, instead of stacking a second one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The scanned text returns in onActivityResult under this same request code.
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			break;
		case R.id.rl_add_buddy_ficking_yaoqing:
		case R.id.add_buddy_yaoqing_image:
			Intent canshu_intent = new Intent();
			canshu_intent.setClass(this, MySixthInviteActivity.class);
			startActivity(canshu_intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// A cancelled scan returns a different result code and is ignored; on success the
			// "result" extra is passed straight to addFriend as the friend account.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String touid = bundle.getString("result");
				addFriend(touid);
			}
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = new Dialog(this);
		// requestFeature must come before setContentView, or the window throws an
		// AndroidRuntimeException.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.my_code_layout);
		// The image view is kept in a field so the asynchronous callback below can load the
		// downloaded QR image into it.
		qrcodeImage = (ImageView) dialog.findViewById(R.id.overlay_imageview_id);

		RetrofitUtils.createApi(WelteLixApi.class).qrcode(userid, new RetrofitUtils.ActivityCallback<SdQrcode>(this) {

			@Override
			public void success(SdQrcode sdQrcode, Response response) {
				// 10000 loads the URL in data.qrcode through ImageLoader, 30001 to 30003 each show
				// a toast, and any other status leaves the image empty.
				if (10000 == sdQrcode.status) {
					ImageLoader.getInstance().displayImage(sdQrcode.data.qrcode, qrcodeImage,
							DisplayOptions.getOption());
				} else if (30001 == sdQrcode.status) {

					Toast.makeText(getApplicationContext(), "参数异常", Toast.LENGTH_SHORT).show();

				} else if (30002 == sdQrcode.status) {

					Toast.makeText(getApplicationContext(), "请求的数据不存在", Toast.LENGTH_SHORT).show();

				} else if (30003 == sdQrcode.status) {

					Toast.makeText(getApplicationContext(), "操作无法完成", Toast.LENGTH_SHORT).show();

				}
			}
		});

		// The dialog is returned at once, and the QR image appears later when the request
		// completes.
		return dialog;
	}

	/**
	 * 生成二维码
	 * 
	 * @param content
	 * @return
	 * @throws WriterException
	 */
	public Bitmap Create2DCode(String content) throws WriterException {
		// Encodes content as a QR BitMatrix of the requested 300x300 size and copies it into an
		// ARGB_8888 bitmap; w and h are taken from the matrix rather than the constants.
		int QR_WIDTH = 300;
		int QR_HEIGHT = 300;
		MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
		// encode throws WriterException for content it cannot encode, and this method passes that
		// exception on to its caller.
		BitMatrix bm = multiFormatWriter.encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);
		// 将二维码矩阵转换为像素
		int w = bm.getWidth();
		int h = bm.getHeight();
		int[] pixels = new int[w * h];
		// Row-major fill: cell (x=5, y=2) of a 300-wide matrix lands at index 2*300+5 = 605; unset
		// cells stay 0, which in ARGB_8888 is fully transparent rather than white.
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (bm.get(x, y))
					pixels[y * w + x] = Color.BLACK;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

}
