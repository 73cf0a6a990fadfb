/*
 * Lets the doctor type a custom price and saves it with type 1 instead of the monthly type 3. The
 * field starts with the "sfmanger" extra, and the watcher trims leading characters on every edit.
 * Save sends the trimmed text to openOrClose with open 1. On a status 10000 reply a toast is shown
 * and ChargeManageActivity opens with the price under "price1". An empty field only gets a prompt
 * toast.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.BannderBankCardMondel;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

/** 自定义价格*/
public class TheCustomPriceActivity extends BaseActivity implements
View.OnClickListener {

	private TextView title_name, title_return;
	private ImageView title_imageView1;
	private Button btn_create_complete;
	private EditText edt_custm_price;
	private String sfmanger;
	/**
	 * Shared by the watcher, initData and the success callback, which reads the field when the
	 * reply arrives.
	 */
	private String price;
	private String uid;
	int type;
	private int open;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_the_custom_price);
		initView();
		
	}

		private void initView() {
		title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("自定义价格");
		title_return = (TextView) findViewById(R.id.title_return);
		title_return.setOnClickListener(this);
		title_return.setText("返回");
		btn_create_complete = (Button) findViewById(R.id.btn_create_complete);
		btn_create_complete.setVisibility(View.VISIBLE);
		btn_create_complete.setOnClickListener(this);
		btn_create_complete.setText("保存");
		edt_custm_price = (EditText) findViewById(R.id.edt_custm_price);
		//获取EditText的文字改变事件
		edt_custm_price.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			int count)
			{
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
			int count, int after)
			{
			}
			@Override
			public void afterTextChanged(Editable s)
			{
				price = s.toString();
			//开头是0、.或-则移除
			while (price.startsWith("0")||price.startsWith(".")
			|| price.startsWith("-") && price.length() > 1)
				{
					price = price.substring(1);
					// This call re-enters the watcher, which finishes the stripping and updates
					// price before this loop checks it again.
					edt_custm_price.setText(price);
				}
			}
		});
		
			sfmanger = this.getIntent().getStringExtra("sfmanger");
			// Goes through the watcher, so the initial value is trimmed the same way as typed
			// text.
			edt_custm_price.setText(sfmanger);

		}
		private void initData(){

			SharedPreferences lognamepwd = getSharedPreferences("log_Id_Name",
					MODE_PRIVATE);
			uid = lognamepwd.getString("use_Id", "");
			price = edt_custm_price.getText().toString();
			// An empty field, such as one where "0" was stripped away, stops here without a
			// request.
			if(TextUtils.isEmpty(price)){
				showToast("请输入价格");
			}else{
			final ProgressDialog dialog = ProgressDialogUtils.showDialog(this, "正在加载信息,请稍等...");
			// Type 1 pairs with the "price1" extra passed on success.
			type = 1;
			open = 1;
			 RetrofitUtils.createApi(WelteLixApi.class).openOrClose(uid, type,
	              open, price, new RetrofitUtils.ActivityCallback<BannderBankCardMondel>(this) {

			@Override
			public void success(BannderBankCardMondel bc,Response response) {
				ProgressDialogUtils.Close(dialog);
				//10000 为正常
				if(10000 == bc.status){
					showToast("价格设定成功");
					Intent intent = new Intent(TheCustomPriceActivity.this,ChargeManageActivity.class);
					intent.putExtra("price1", price);
					startActivity(intent);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				ProgressDialogUtils.Close(dialog);
				// The dialog is closed before the base callback handles the error.
				super.failure(error);
			}
		
	    });
	 }
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_imageView1:
		case R.id.title_return:
			finish();
		break;
		
		// Save runs the check and the request in initData.
		case R.id.btn_create_complete:
			//点击保存
			initData();
			break;
		}
	}

}
